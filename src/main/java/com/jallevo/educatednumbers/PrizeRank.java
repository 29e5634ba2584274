/*
 * Plain data: a rank's title and its required main, extra and bonus matches.
 */
package com.jallevo.educatednumbers;

public class PrizeRank {
    public String title;
    public int mainMatches, extraMatches, bonusMatches;
}
