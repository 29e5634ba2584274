/*
 * Statistics are on unless the usrChooseStats preference is false.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;

public class StatsHelper {
    public static boolean hasStats(Activity activity) {
        return CommonUtils.getPreferences(activity).getBoolean("usrChooseStats",true);
    }
}
