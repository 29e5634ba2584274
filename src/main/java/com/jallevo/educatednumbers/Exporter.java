/*
 * Writes the statistics rows or all draws as CSV into the app's internal files directory,
 * replacing an earlier export, then shows the saved path or the error.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class Exporter {
    public static void exportStats(Activity activity, StatsEngine engine, View rootView) {
        String csv="";
        // Arrays.toString gives "[3, 17, 42, 950]"; stripping brackets and spaces leaves
        // "3,17,42,950".
        for (int i=0;i<engine.getCount();i++) csv+=Arrays.toString(engine.getItem(i)).replaceAll("[\\[\\] ]","")+"\n";
        write(activity,"statistics.csv",csv);
    }

    public static void exportDraws(Activity activity, NumbersScreen screen, String dbName) {
        // Draws are written oldest first, one per line, ending with a newline.
        write(activity,"draws.csv",String.join("\n",CommonUtils.draws(activity,dbName,"order by drawID"))+"\n");
    }

    static void write(Activity activity, String name, String csv) {
        File file=new File(activity.getFilesDir(),name);
        try (FileWriter writer=new FileWriter(file)) {
            writer.write(csv);
            DialogHelper.showMessage(activity,activity.getString(R.string.exported,file.getPath()));
        } catch (IOException e) {
            DialogHelper.showMessage(activity,e.toString());
        }
    }
}
