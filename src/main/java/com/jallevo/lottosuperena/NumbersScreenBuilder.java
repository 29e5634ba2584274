/*
 * Builds the NumbersScreen for this game. The generate config fixes six main picks with a highest
 * number of 90, one extra number and one bonus number, along with a 14-entry prize rank table and
 * a table-size map. createScreen joins that config with options for a screen id and decides
 * whether extras are created. applyScreen then passes the options' premium flag to NumbersView for
 * each inflated fragment view. The static enabled flag is passed by the fragments to DataManager
 * and DrawsList.
 */
package com.jallevo.lottosuperena;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.NumbersScreen;
import com.jallevo.educatednumbers.NumbersView;
import com.jallevo.educatednumbers.PrizeRank;
import com.jallevo.educatednumbers.ScreenFactory;
import com.jallevo.educatednumbers.ScreenListener;

import java.util.HashMap;

public class NumbersScreenBuilder {

    /**
     * Static and shared across the whole app. It starts as false, and nothing in this class
     * changes it.
     */
    public static boolean enabled=false;

    NumbersScreenBuilder() {
    }

    /**
     * Returns a new config on each call, so no two screens share the same config object.
     */
    private NumbersScreen.GenerateConfig buildGenerateConfig() {
        NumbersScreen.GenerateConfig generateConfig=new NumbersScreen.GenerateConfig();

        generateConfig.defaults=CommonUtils.createDefaults(null);
        generateConfig.active=true;
        generateConfig.layout= ScreenFactory.createLayout(R.layout.generate_main_container_ver_1b);
        generateConfig.baseDrawId= 0x0A63;
        generateConfig.startOffset=0;
        generateConfig.pageSize= 30;
        generateConfig.rowCount=5;
        generateConfig.numbersCount=6;
        // minPicks and maxPicks are both 6, equal to numbersCount, so a selection must contain
        // exactly six numbers.
        generateConfig.maxPicks= 6;
        generateConfig.minPicks=6;
        generateConfig.extraCount=1;
        generateConfig.bonusCount=1;
        generateConfig.maxNumber=90;
        generateConfig.maxBonusNumber=90;
        generateConfig.hasExtra=true;
        generateConfig.hasBonus=true;
        generateConfig.showStats=true;
        generateConfig.showHistory=false;
        generateConfig.prizeRanks=buildRankTable();
        generateConfig.secondaryConfig=null;
        // The keys are strings, so a lookup must use the same text. For example, "1.33" finds 503,
        // but "1.330" finds nothing.
        generateConfig.tableSizes= new HashMap<String, Integer>();
        generateConfig.tableSizes.put("0.9",334);
        generateConfig.tableSizes.put("1.33",503);
        generateConfig.tableSizes.put("9.1",9999);
        return generateConfig;
    }
    protected static final float[] weights = { 0.7f,0.8f,0.8f,0.8f,0.75f,0.9f,0.8f,0.95f    };


    /**
     * Returns four colors: red first, then the numbers title color three times.
     */
    static int[] getTitleColors(Context context) {
        return new int[] { context.getResources().getColor(R.color.red) , context.getResources().getColor(R.color.numbersTitleColor) ,context.getResources().getColor(R.color.numbersTitleColor) , context.getResources().getColor(R.color.numbersTitleColor)};
    }

    /**
     * Ranks are stored from lowest at index 0 ("14th") to highest at index 13 ("1st"). For
     * example, five main matches with both the extra and the bonus is index 11, "3rd". Six main
     * matches with the bonus is "1st", and without it "2nd".
     */
    private PrizeRank[] buildRankTable() {
        PrizeRank[] rankTable= new PrizeRank[14];
        rankTable[13]=new PrizeRank();    rankTable[13].title="1st"; rankTable[13].mainMatches=6; rankTable[13].extraMatches=0; rankTable[13].bonusMatches=1;
        rankTable[12]=new PrizeRank();    rankTable[12].title="2nd";  rankTable[12].mainMatches=6;    rankTable[12].extraMatches=0;  rankTable[12].bonusMatches=0;
        rankTable[11]=new PrizeRank();    rankTable[11].title="3rd";  rankTable[11].mainMatches=5;    rankTable[11].extraMatches=1;  rankTable[11].bonusMatches=1;
        rankTable[10]=new PrizeRank();    rankTable[10].title="4th";  rankTable[10].mainMatches=5;    rankTable[10].extraMatches=0;  rankTable[10].bonusMatches=1;
        rankTable[9]=new PrizeRank();    rankTable[9].title="5th";  rankTable[9].mainMatches=5;    rankTable[9].extraMatches=1;  rankTable[9].bonusMatches=0;
        rankTable[8]=new PrizeRank();    rankTable[8].title="6th";  rankTable[8].mainMatches=5;    rankTable[8].extraMatches=0;  rankTable[8].bonusMatches=0;
        rankTable[7]=new PrizeRank();    rankTable[7].title="7th";  rankTable[7].mainMatches=4;    rankTable[7].extraMatches=0;  rankTable[7].bonusMatches=1;
        rankTable[6]=new PrizeRank();    rankTable[6].title="8th";  rankTable[6].mainMatches=4;    rankTable[6].extraMatches=0;  rankTable[6].bonusMatches=0;
        rankTable[5]=new PrizeRank();    rankTable[5].title="9th";  rankTable[5].mainMatches=3;    rankTable[5].extraMatches=0;  rankTable[5].bonusMatches=1;
        rankTable[4]=new PrizeRank();    rankTable[4].title="10th";  rankTable[4].mainMatches=3;    rankTable[4].extraMatches=0;  rankTable[4].bonusMatches=0;
        rankTable[3]=new PrizeRank();    rankTable[3].title="11th";  rankTable[3].mainMatches=2;    rankTable[3].extraMatches=0;  rankTable[3].bonusMatches=1;
        rankTable[2]=new PrizeRank();    rankTable[2].title="12th";  rankTable[2].mainMatches=2;    rankTable[2].extraMatches=0;  rankTable[2].bonusMatches=0;
        rankTable[1]=new PrizeRank();    rankTable[1].title="13th";  rankTable[1].mainMatches=1;    rankTable[1].extraMatches=0;  rankTable[1].bonusMatches=1;
        rankTable[0]=new PrizeRank();    rankTable[0].title="14th";  rankTable[0].mainMatches=0;    rankTable[0].extraMatches=0;  rankTable[0].bonusMatches=1;
        return rankTable;
    }


    /**
     * The config is built first because createOptions reads it. Extras are left null only for a
     * non-premium screen whose saved user level is 4 or more. A user at level 4 without premium
     * gets null, while the default level 1 gets createExtras().
     */
    NumbersScreen createScreen(int currentScreenId, Context context, ScreenListener listener) {
        NumbersScreen screen=new NumbersScreen();
        screen.config=buildGenerateConfig();
        screen.options= ScreenFactory.createOptions(currentScreenId,screen.config);

        if (!screen.options.premium && CommonUtils.getPreferences(context).getInt("savedUserLevel",1)>=4)
            screen.extras=null;
        else
            screen.extras=NumbersView.createExtras();

        // The listener is registered through a static ScreenFactory call, so the most recently
        // created screen's listener replaces any earlier one.
        ScreenFactory.setListener(listener);
        return screen;
    }


    /**
     * Of the screen, only options.premium is passed on, together with the shared NumbersView and
     * this fragment's root view.
     */
    static void applyScreen(NumbersScreen screen, NumbersView numbersView, View rootView, int currentScreenId) {
        NumbersView.apply(screen.options.premium,numbersView,rootView);
    }



}
