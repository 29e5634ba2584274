/*
 * Callbacks a screen provides to DrawsList: storing entered draws, tracking the running StatsTask
 * and reloading the list.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawsListHost {
    void insertDraws(Map<Integer,String> drawsArray, String IDTitle, String dateFormat, String isBonusDrawDigitPosName, String bonusDrawForRanks, boolean overwrite);

    DrawsList.StatsTask getStatsTask();

    void setStatsTask(DrawsList.StatsTask task);

    void loadDraws();
}
