// Stand-in for the app store's billing service: every purchase is unpaid unless a test calls setPaid.
package com.jallevo.educatednumbers;

import android.app.Activity;

public class BillingHelper {
    static boolean paid;

    public static void setPaid(boolean answer) {
        paid=answer;
    }

    public boolean purchase(Activity activity, String product) {
        return paid;
    }
}
