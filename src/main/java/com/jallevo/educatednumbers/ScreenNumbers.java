/*
 * Copies the highest number from a screen's config when constructed.
 */
package com.jallevo.educatednumbers;

public class ScreenNumbers {
    int maxNumber;

    public ScreenNumbers(NumbersScreen screen) {
        maxNumber=screen.config.maxNumber;
    }
}
