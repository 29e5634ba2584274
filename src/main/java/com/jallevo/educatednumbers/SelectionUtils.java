/*
 * Returns a copy of the user's numbers, limited when withinScreen to those not above the screen's
 * highest number.
 */
package com.jallevo.educatednumbers;

import java.util.TreeSet;

public class SelectionUtils {
    public static TreeSet<Integer> getSelection(UserNumbersView view, ScreenNumbers screenNumbers, boolean withinScreen) {
        return new TreeSet<>(withinScreen ? view.numbers.headSet(screenNumbers.maxNumber,true) : view.numbers);
    }
}
