/*
 * Holds the user's chosen numbers, kept sorted and without duplicates.
 */
package com.jallevo.educatednumbers;

import java.util.TreeSet;

public class UserNumbersView {
    public TreeSet<Integer> numbers=new TreeSet<>();
}
