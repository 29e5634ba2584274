/*
 * Turns a draw received as JSON into a table row through CommonUtils.insertDraw, replacing any row
 * with the same drawID.
 */
package com.jallevo.lottosuperena;

import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.CommonUtils;

import org.json.JSONObject;

public class DrawStats {
    SQLiteDatabase db;

    public DrawStats(SQLiteDatabase db) {
        this.db=db;
    }

    public static class Draw {
        int[] numbers=new int[6];
        int extraNumber, bonusNumber;
    }

    Draw insertDraw(JSONObject json) {
        Draw draw=new Draw();
        String[] numbers=json.optString("numbers").split(",");
        // numbers must hold at least six comma-separated integers, else parsing throws; a missing
        // extraNumber or bonusNumber reads as 0.
        for (int i=0;i<draw.numbers.length;i++) draw.numbers[i]=Integer.parseInt(numbers[i].trim());
        draw.extraNumber=json.optInt("extraNumber");
        draw.bonusNumber=json.optInt("bonusNumber");
        CommonUtils.insertDraw(db,json.optInt("drawID"),json.optString("drawDate")+","+json.optString("numbers")+","+draw.extraNumber+","+draw.bonusNumber,0,true);
        return draw;
    }
}
