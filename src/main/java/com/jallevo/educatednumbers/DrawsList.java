/*
 * Shows draws as text lines in the drawsTable layout and offers dialogs to add and search draws.
 * StatsTask reads a page in the background and fills the table, sending progress 1 before and 0
 * after. LoadTask registers itself with the host so only the newest load survives. The add dialog
 * hands its text to the host, while search queries the database directly and fills the same table.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawsList {
    /** Loads a range {offset, count} of the draws, newest first, into the draws table. */
    public static class StatsTask extends AsyncTask<int[],Void,List<String>> {
        Activity activity;
        String dbName;
        View rootView;
        Handler progress;

        @Override
        protected void onPreExecute() {
            progress.sendEmptyMessage(1);
        }

        @Override
        protected List<String> doInBackground(int[]... range) {
            // SQLite reads limit ?,? as offset, count, so range {20,10} gives the 21st to 30th
            // draws counting from the newest.
            return CommonUtils.draws(activity,dbName,"order by drawID desc limit ?,?",""+range[0][0],""+range[0][1]);
        }

        @Override
        protected void onPostExecute(List<String> draws) {
            fill(rootView,draws);
            progress.sendEmptyMessage(0);
        }
    }

    public static class LoadTask extends StatsTask {
        public LoadTask(Activity activity, NumbersScreen screen, String dbName, String serverURL, View rootView, DrawsListHost host, Handler refresh, Handler progress, boolean remoteUpdate, SharedPreferences purchaseInfo, SharedPreferences statsSettings, SharedPreferences appSettings, boolean hasStats, boolean enabled) {
            this.activity=activity;
            this.dbName=dbName;
            this.rootView=rootView;
            this.progress=progress;
            // Cancelling the earlier task stops its onPostExecute, so a slow older load cannot
            // overwrite the table filled by this one.
            if (host.getStatsTask()!=null) host.getStatsTask().cancel(true);
            host.setStatsTask(this);
        }
    }

    static void fill(View rootView, List<String> draws) {
        LinearLayout table=getDrawsTable(rootView);
        table.removeAllViews();
        for (String draw : draws) {
            // Each line holds the ten fields produced by CommonUtils.draws: ID, date, six numbers,
            // extra and bonus.
            String[] d=draw.split(",");
            TextView line=new TextView(table.getContext());
            // For ID 7, numbers 1 to 6, extra 40 and bonus 12 this shows "7  dd/MM/yyyy   1 2 3 4
            // 5 6   40   12", with the date reordered by formatDate.
            line.setText(d[0]+"  "+DateUtils.formatDate(d[1])+"   "+TextUtils.join(" ",Arrays.copyOfRange(d,2,8))+"   "+d[8]+"   "+d[9]);
            table.addView(line);
        }
    }

    public static void createOptionsMenu(Activity activity, Menu menu, NumbersScreen screen, MenuInflater inflater) {
        inflater.inflate(R.menu.draws,menu);
    }

    public static void setupView(Activity activity, NumbersScreen screen, View rootView, SharedPreferences appSettings, SharedPreferences listSettings, boolean hasStats) {
        rootView.findViewById(R.id.titles).setVisibility(hasStats ? View.VISIBLE : View.GONE);
    }

    public static LinearLayout getDrawsTable(View rootView) {
        return rootView.findViewById(R.id.drawsTable);
    }

    public static void showAddDrawDialog(Activity activity, NumbersScreen screen, String dbName, Handler refresh, Handler progress, String text, String title, View rootView, final DrawsListHost host, boolean hasStats) {
        LinearLayout form=new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText draw=new EditText(activity);
        draw.setHint("ID,yyyy-MM-dd,1,2,3,4,5,6,"+activity.getString(R.string.extraNumber)+","+activity.getString(R.string.bonusNumber));
        draw.setText(text);
        final CheckBox overwrite=new CheckBox(activity);
        overwrite.setText(R.string.overwrite);
        form.addView(draw);
        form.addView(overwrite);
        new AlertDialog.Builder(activity).setTitle(title).setView(form).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // The text is split at the first comma: the first field becomes the key when it has
            // one to nine digits, else 0, and the value is the rest, or the whole text when there
            // is no comma.
            String[] fields=draw.getText().toString().split(",",2);
            Map<Integer,String> draws=new HashMap<>();
            draws.put(fields[0].trim().matches("\\d{1,9}") ? Integer.valueOf(fields[0].trim()) : 0,fields[fields.length-1].trim());
            host.insertDraws(draws,fields[0],"yyyy-MM-dd","","",overwrite.isChecked());
            host.loadDraws();
        }).show();
    }

    public static void showSearchDialog(final Activity activity, NumbersScreen screen, final String dbName, final View rootView, final DrawsListHost host) {
        final EditText numbers=new EditText(activity);
        numbers.setHint("1,2");
        new AlertDialog.Builder(activity).setView(numbers).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Numbers may be separated by spaces, commas or both; an empty entry still yields one
            // element.
            String[] wanted=numbers.getText().toString().trim().split("[ ,]+");
            String where="";
            // Each number adds a condition, so a draw matches only when every wanted number is
            // among its six main numbers; the cast makes each bound string compare as an integer,
            // an empty entry becoming 0.
            for (String number : wanted) where+=(where.isEmpty() ? "where " : " and ")+"cast(? as integer) in (n1,n2,n3,n4,n5,n6)";
            fill(rootView,CommonUtils.draws(activity,dbName,where+" order by drawID desc",wanted));
        }).show();
    }
}
