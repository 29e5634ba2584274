/*
 * Holds the display options of a screen and shows the dialog offering the upgrade purchase.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

public class PurchaseHelper {
    public static class DisplayOptions {
        public boolean premium;
        public int upgradeLevel;
        public int[] hiddenViewIds;
    }

    /** Offers the full version, level 4, saved only when the billing answers paid. */
    public static void showUpgradeDialog(final Activity activity, final BillingHelper billing, SharedPreferences appSettings, final SharedPreferences purchaseInfo, Object unused, int savedUserLevel, View rootView) {
        new AlertDialog.Builder(activity).setMessage(R.string.upgradeDialogMsg)
            .setPositiveButton(R.string.upgradeBuy, (dialog, which) -> {
                if (billing.purchase(activity,"level4")) {
                    // commit writes the level synchronously, so it is stored before
                    // ScreenFactory.listener, which must already be set, is notified and
                    // createOptions reads level 4.
                    purchaseInfo.edit().putInt("savedUserLevel",4).commit();
                    ScreenFactory.listener.onScreenChanged();
                } else
                    DialogHelper.showMessage(activity,activity.getString(R.string.purchaseNotPaid));
            }).show();
    }
}
