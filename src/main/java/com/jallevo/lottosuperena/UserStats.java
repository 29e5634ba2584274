/*
 * Checks draws typed by the user and writes the valid ones into the screen's SQLite database.
 * insertDraws opens the database once, checks each map entry with isValid against the limits in
 * the screen's config, and reports any rejected or already stored draw in a dialog. It then closes
 * the database. Both methods read the screen given to the constructor, so that screen's config
 * must be set before any draw is inserted.
 */
package com.jallevo.lottosuperena;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.NumbersScreen;
import com.jallevo.educatednumbers.PurchaseHelper;

import java.util.HashSet;
import java.util.Map;

public class UserStats {
    Activity activity;
    String dbName;
    NumbersScreen screen;

    public UserStats(Context context, String dbName, NumbersScreen screen, SharedPreferences purchaseInfo, Object unused, View rootView) {
        activity=(Activity)context;
        this.dbName=dbName;
        this.screen=screen;
    }

    PurchaseHelper.DisplayOptions getOptions() {
        return screen.options;
    }

    void insertDraws(Map<Integer,String> drawsArray, String IDTitle, String dateFormat, String isBonusDrawDigitPosName, String bonusDrawForRanks, boolean overwrite) {
        // The one connection serves every entry in the map. If one draw is rejected, the loop
        // shows its message and goes on to the next entry.
        SQLiteDatabase db=CommonUtils.openDatabase(activity,screen,dbName);
        for (Map.Entry<Integer,String> draw : drawsArray.entrySet())
            if (!isValid(draw.getKey(),draw.getValue().split(",",-1)))
                DialogHelper.showMessage(activity,activity.getString(R.string.wrongDraw));
            else if (!CommonUtils.insertDraw(db,draw.getKey(),draw.getValue(),1,overwrite))
                DialogHelper.showMessage(activity,activity.getString(R.string.userDrawExists));
        db.close();
    }

    /**
     * fields[0] is the date and must not be empty. Positions 1 to drawn hold the main and extra
     * numbers, which must be distinct and at most maxNumber. Any later position is a bonus number
     * capped by maxBonusNumber, and it may repeat a main number.
     */
    boolean isValid(int drawID, String[] fields) {
        NumbersScreen.GenerateConfig config=screen.config;
        int drawn=config.numbersCount+config.extraCount;
        HashSet<String> numbers=new HashSet<>();
        for (int i=1;i<fields.length;i++) {
            String number=fields[i].trim();
            // The regex allows only 1 to 99 with no leading zero, so "0", "07", "100" and "" all
            // fail. Because of that, comparing numbers as trimmed strings finds every duplicate.
            if (!number.matches("[1-9]\\d?") || Integer.parseInt(number)>(i>drawn ? config.maxBonusNumber : config.maxNumber) || i<=drawn && !numbers.add(number)) return false;
        }
        // The count is checked after the loop, so a row whose numbers are all valid but too few or
        // too many still fails here.
        return drawID>0 && !fields[0].isEmpty() && fields.length==drawn+config.bonusCount+1;
    }
}
