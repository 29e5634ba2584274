/*
 * Counts how often each number, pair or triple appears in the stored draws and lists the results
 * in statsList. handleClick turns a hot, cold or grouping choice into changes on the shared Query
 * and starts a LoadTask. State keeps the running task so a new one cancels it. The task builds and
 * runs the SQL in the background, then refills this adapter, whose rows hold the numbers, the
 * count and the last draw ID.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StatsEngine extends ArrayAdapter<int[]> {
    public StatsEngine(Activity activity) {
        super(activity,0);
    }

    public static class Query {
        public Activity activity;
        public NumbersScreen screen;
        public String dbName, orderBy;
        public View rootView;
        public boolean combinationMode, includeBonus;
        /**
         * Group size used only in combination mode; handleClick sets 2 for pairs and 3 for
         * triples.
         */
        public int group=2;
    }

    public static class State {
        LoadTask task;
    }

    public static class LoadTask extends AsyncTask<Query,Void,List<int[]>> {
        StatsEngine adapter;
        View rootView;

        public LoadTask(StatsEngine adapter, Query query, State state, Object unused) {
            this.adapter=adapter;
            rootView=query.rootView;
            // Cancelling the earlier task stops its onPostExecute, so only the latest query
            // refills the adapter.
            if (state.task!=null) state.task.cancel(true);
            state.task=this;
        }

        @Override
        protected List<int[]> doInBackground(Query... queries) {
            Query q=queries[0];
            int size=q.combinationMode ? q.group : 1;
            String numbers="(select drawID,n1 n from draws", group="t0.n", where="";
            // The subquery turns each draw into one row per drawn number, n1 to n6 plus bonus when
            // included, so every number can be grouped on a single column.
            for (String column : ("n2,n3,n4,n5,n6"+(q.includeBonus ? ",bonus" : "")).split(",")) numbers+=" union all select drawID,"+column+" from draws";
            String from=numbers+") t0";
            // Each extra copy must share t0's draw and hold a larger number than the one before
            // it, so each set counts once per draw: a draw with 4, 9 and 21 gives the pairs (4,9),
            // (4,21) and (9,21).
            for (int i=1;i<size;i++) {
                group+=",t"+i+".n";
                from+=","+numbers+") t"+i;
                where+=(i>1 ? " and " : " where ")+"t"+i+".drawID=t0.drawID and t"+i+".n>t"+(i-1)+".n";
            }
            SQLiteDatabase db=CommonUtils.openDatabase(q.activity,q.screen,q.dbName);
            // Each result row is the group's numbers, the count of draws containing them and the
            // highest drawID among those draws.
            Cursor c=db.rawQuery("select "+group+",count(*) appearances,max(t0.drawID) lastAppearDrawID from "+from+where+" group by "+group+" "+q.orderBy,null);
            List<int[]> rows=new ArrayList<>();
            while (c.moveToNext()) {
                // The row holds size numbers followed by appearances and lastAppearDrawID.
                int[] row=new int[size+2];
                for (int i=0;i<row.length;i++) row[i]=c.getInt(i);
                rows.add(row);
            }
            c.close();
            db.close();
            return rows;
        }

        @Override
        protected void onPostExecute(List<int[]> rows) {
            adapter.clear();
            adapter.addAll(rows);
            ((ListView)rootView.findViewById(R.id.statsList)).setAdapter(adapter);
        }
    }

    public static Query handleClick(int viewId, Query query, StatsEngine adapter, State state) {
        // Hot sorts by most appearances and cold puts the oldest last appearance first; any id not
        // handled here returns null and starts no task.
        if (viewId==R.id.colorHot) query.orderBy="order by appearances desc";
        else if (viewId==R.id.colorCold) query.orderBy="order by lastAppearDrawID";
        else if (viewId==R.id.groupSingles) query.combinationMode=false;
        else if (viewId==R.id.groupPairs || viewId==R.id.groupTriples) {
            query.combinationMode=true;
            query.group=viewId==R.id.groupPairs ? 2 : 3;
        } else return null;
        new LoadTask(adapter,query,state,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,query);
        return query;
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stats,menu);
    }

    public static void setVisibility(View rootView, int[] ids, int visibility) {
        for (int id : ids) rootView.findViewById(id).setVisibility(visibility);
    }

    public static void attachColorPopup(View rootView, View.OnClickListener listener) {
        attach(rootView,listener,R.id.colorHot,R.id.colorCold);
    }

    public static void attachGroupPopup(View rootView, View.OnClickListener listener) {
        attach(rootView,listener,R.id.groupSingles,R.id.groupPairs,R.id.groupTriples);
    }

    static void attach(View rootView, View.OnClickListener listener, int... ids) {
        for (int id : ids) rootView.findViewById(id).setOnClickListener(listener);
        // The listener is kept as the list's tag so getView can hand it to every number cell.
        rootView.findViewById(R.id.statsList).setTag(listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout line=new LinearLayout(getContext());
        int[] row=getItem(position);
        for (int i=0;i<row.length;i++) {
            TextView cell=new TextView(getContext());
            cell.setPadding(0,0,32,0);
            // Number cells show the number, the count cell "x" plus the count and the last cell
            // "#" plus the draw ID, so {4, 9, 37, 1502} shows 4 9 x37 #1502.
            cell.setText(i<row.length-2 ? ""+row[i] : i==row.length-2 ? "x"+row[i] : "#"+row[i]);
            if (i<row.length-2) {
                // Each number cell takes its number as view id, so the shared listener can tell
                // which number was tapped.
                cell.setId(row[i]);
                cell.setOnClickListener((View.OnClickListener)parent.getTag());
                cell.setOnLongClickListener((View.OnLongClickListener)parent.getTag());
            }
            line.addView(cell);
        }
        return line;
    }
}
