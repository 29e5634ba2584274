/*
 * Asks whether to add or remove one number from the user's chosen numbers, showing the current
 * selection.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.TreeSet;

public class NumbersPopup {
    public static void show(Activity activity, NumbersScreen screen, PurchaseHelper.DisplayOptions options, final int number, TreeSet<Integer> selection, final UserNumbersView view, Object unused) {
        // Add or remove is decided when the dialog opens, from selection, while the OK button
        // edits view.numbers.
        final boolean chosen=selection.contains(number);
        new AlertDialog.Builder(activity).setTitle(String.valueOf(number)).setMessage(activity.getString(R.string.userChosenNumbersTitle)+": "+selection)
            .setPositiveButton(chosen ? R.string.removeNumber : R.string.addNumber, (dialog, which) -> {
                if (chosen) view.numbers.remove(number); else view.numbers.add(number);
            }).show();
    }
}
