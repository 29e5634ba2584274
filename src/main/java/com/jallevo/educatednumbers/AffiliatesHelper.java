/*
 * Requests the affiliates text for the device language from the server and puts the answer into
 * the affiliatesList view once it arrives.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class AffiliatesHelper {
    public static void showAffiliates(Activity activity, final View rootView, String serverURL, String language) {
        CommonUtils.fetch(activity,serverURL,"/affiliates?lang="+language,null,answer -> ((TextView)rootView.findViewById(R.id.affiliatesList)).setText(answer));
    }
}
