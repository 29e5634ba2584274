/*
 * Builds per-screen display options from the saved user level and holds the listener told when
 * that level changes.
 */
package com.jallevo.educatednumbers;

public class ScreenFactory {
    static ScreenListener listener;

    public static int createLayout(int layoutId) {
        return layoutId;
    }

    /** Below the full version, level 4, the combinations screen (5) offers it and hides the triples. */
    public static PurchaseHelper.DisplayOptions createOptions(int screenId, NumbersScreen.GenerateConfig config) {
        PurchaseHelper.DisplayOptions options=new PurchaseHelper.DisplayOptions();
        // Reads CommonUtils.preferences, so getPreferences must have run first; a missing level
        // counts as 1, which on screen 5 gives premium false, upgradeLevel 4 and the triples
        // button hidden.
        boolean full=CommonUtils.preferences.getInt("savedUserLevel",1)>=4;
        options.premium=screenId==5 && full;
        options.upgradeLevel=screenId==5 && !full ? 4 : 0;
        options.hiddenViewIds=full ? new int[0] : new int[] { R.id.groupTriples };
        return options;
    }

    public static void setListener(ScreenListener screenListener) {
        listener=screenListener;
    }
}
