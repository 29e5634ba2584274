/*
 * Keeps the draws table in a local SQLite database and talks to the server. openDatabase creates
 * the table and seeds it from the bundled raw resource when it is empty. insertDraws and
 * insertDraw parse comma text into rows, and draws reads rows back as comma lines in the same
 * column order. fetch runs an HTTP request off the main thread and returns the body on it, and
 * downloadDraws chains fetch into insertDraws. getPreferences sets the static preferences field
 * that other classes read, so it must run before them.
 */
package com.jallevo.educatednumbers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

public class CommonUtils {
    /**
     * The eight number columns in table order; the table definition, insertDraw and draws all rely
     * on this order.
     */
    static final String COLUMNS="n1,n2,n3,n4,n5,n6,extra,bonus";
    static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        return preferences=PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void log(String tag, String message) {
        Log.w(tag,message);
    }

    public static void pause(int millis, Object unused, Object unused2) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static HashMap<String,Integer> createDefaults(Object unused) {
        return new HashMap<>();
    }

    public static SQLiteDatabase openDatabase(Context context, NumbersScreen screen, String dbName) {
        SQLiteDatabase db=context.openOrCreateDatabase(dbName,0,null);
        db.execSQL("create table if not exists draws (drawID integer primary key, drawDate text, n1 integer, n2 integer, n3 integer, n4 integer, n5 integer, n6 integer, extra integer, bonus integer, user integer)");
        // Seeding happens only on an empty table, so a database that already holds any draw is
        // never reseeded here.
        if (DatabaseUtils.queryNumEntries(db,"draws")==0) insertBaseDraws(context,db);
        return db;
    }

    public static void insertBaseDraws(Context context, SQLiteDatabase db) {
        insertDraws(db,read(context.getResources().openRawResource(R.raw.draws)),true);
    }

    /** line: the date, then COLUMNS. */
    public static boolean insertDraw(SQLiteDatabase db, int drawID, String line, int user, boolean overwrite) {
        // A line needs at least nine fields, the date plus one per column; fewer throw
        // ArrayIndexOutOfBoundsException and a non-numeric value throws NumberFormatException,
        // while trimming also drops a trailing carriage return.
        String[] values=line.split(","), columns=COLUMNS.split(",");
        ContentValues draw=new ContentValues();
        draw.put("drawID",drawID);
        draw.put("drawDate",values[0].trim());
        for (int i=0;i<columns.length;i++) draw.put(columns[i],Integer.parseInt(values[i+1].trim()));
        draw.put("user",user);
        // With overwrite an existing row with the same drawID is replaced, otherwise the old row
        // is kept; the result is true only when the insert does not return -1.
        return db.insertWithOnConflict("draws",null,draw,overwrite ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE)!=-1;
    }

    static int insertDraws(SQLiteDatabase db, String lines, boolean overwrite) {
        int stored=0;
        for (String line : lines.split("\n")) {
            // The split is at the first comma only, so "12,<date>,1,2,…" gives ID 12 and the rest
            // goes to insertDraw; a line with no comma, such as a trailing blank one, is skipped.
            String[] draw=line.split(",",2);
            if (draw.length==2 && insertDraw(db,Integer.parseInt(draw[0]),draw[1],0,overwrite)) stored++;
        }
        return stored;
    }

    public static List<String> draws(Context context, String dbName, String where, String... args) {
        SQLiteDatabase db=openDatabase(context,null,dbName);
        // The where text is pasted into the SQL while args bind to its ? marks; each line comes
        // out as drawID, date, then the eight columns, ten fields in all.
        Cursor c=db.rawQuery("select drawID,drawDate,"+COLUMNS+" from draws "+where,args);
        List<String> lines=new ArrayList<>();
        while (c.moveToNext()) {
            String line=c.getString(0);
            for (int i=1;i<c.getColumnCount();i++) line+=","+c.getString(i);
            lines.add(line);
        }
        c.close();
        db.close();
        return lines;
    }

    public static void downloadDraws(final Context context, String serverURL, final String dbName, boolean onlyNewer, final Consumer<Integer> done) {
        SQLiteDatabase db=openDatabase(context,null,dbName);
        // With onlyNewer the server is asked only for draws after the highest stored drawID;
        // otherwise after=0 asks for everything.
        long after=onlyNewer ? DatabaseUtils.longForQuery(db,"select max(drawID) from draws",null) : 0;
        db.close();
        fetch(context,serverURL,"/draws?after="+after,null,answer -> {
            SQLiteDatabase store=openDatabase(context,null,dbName);
            // A failed request gives null and so a count of 0; IDs already stored are ignored, so
            // done receives only the number of new rows.
            int stored=answer==null ? 0 : insertDraws(store,answer,false);
            store.close();
            done.accept(stored);
        });
    }

    /** The one place that reaches the server: the "serverURL" preference, where set, replaces serverURL. */
    public static void fetch(Context context, String serverURL, final String path, final String post, final Consumer<String> done) {
        final String server=getPreferences(context).getString("serverURL",serverURL);
        // The task runs on the shared thread pool so it does not queue behind other AsyncTasks;
        // done always runs on the main thread, with null after an IOException.
        new AsyncTask<Void,Void,String>() {
            @Override
            protected String doInBackground(Void... none) {
                try {
                    HttpURLConnection con=(HttpURLConnection)new URL(server+path).openConnection();
                    if (post!=null) {
                        con.setDoOutput(true);
                        con.getOutputStream().write(post.getBytes("UTF-8"));
                    }
                    return read(con.getInputStream());
                } catch (IOException e) {
                    log("CommonUtils fetch",e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String answer) {
                done.accept(answer);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static String read(InputStream in) {
        // The \A delimiter makes the whole stream a single token; an empty stream has no token and
        // yields an empty string.
        Scanner s=new Scanner(in,"UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
