/*
 * Holds a screen's settings as public fields with no logic: the generation config, which may nest
 * a secondary config, the display options and a map of extra values.
 */
package com.jallevo.educatednumbers;

import java.util.HashMap;

public class NumbersScreen {
    public GenerateConfig config;
    public PurchaseHelper.DisplayOptions options;
    public HashMap<String,Integer> extras;

    public static class GenerateConfig {
        public HashMap<String,Integer> defaults, tableSizes;
        public boolean active, hasExtra, hasBonus, showStats, showHistory;
        public int layout, baseDrawId, startOffset, pageSize, rowCount, numbersCount, maxPicks, minPicks, extraCount, bonusCount, maxNumber, maxBonusNumber;
        public PrizeRank[] prizeRanks;
        public GenerateConfig secondaryConfig;
    }
}
