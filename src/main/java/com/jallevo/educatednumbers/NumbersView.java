/*
 * Holds per-column title colours and applies them to the children of the titles row when that row
 * exists.
 */
package com.jallevo.educatednumbers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class NumbersView {
    public int[] titleColors;

    public static HashMap<String,Integer> createExtras() {
        return new HashMap<>();
    }

    public static void apply(boolean premium, NumbersView numbersView, View rootView) {
        ViewGroup titles=rootView.findViewById(R.id.titles);
        // titleColors needs at least as many entries as the row has children, and every child must
        // be a TextView.
        for (int i=0; titles!=null && i<titles.getChildCount(); i++)
            ((TextView)titles.getChildAt(i)).setTextColor(numbersView.titleColors[i]);
    }
}
