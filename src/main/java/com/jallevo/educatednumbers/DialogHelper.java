/*
 * Shows a plain alert with the given message and a single OK button that only closes it.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper {
    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok,null).show();
    }
}
