/*
 * Copies the draws database file to and from a backup, deletes user rows and shows server data
 * info. The backup sits in the app's external files directory as "backup-" plus the database name.
 * Whether it exists decides which buttons are enabled, so initButtons runs again after each
 * backup. Restore and delete end by sending refresh, which redraws the current screen.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DataManager {
    Activity activity;
    String dbName;
    File backupFile;

    public DataManager(Activity activity, String dbName, NumbersScreen screen, View rootView, boolean enabled) {
        this.activity=activity;
        this.dbName=dbName;
        backupFile=new File(activity.getExternalFilesDir(null),"backup-"+dbName);
    }

    public void initButtons(Button backup, Button restore, Button deleteUserArchive) {
        restore.setEnabled(backupFile.exists());
        deleteUserArchive.setEnabled(backupFile.exists());
    }

    public void backup(Button backup, Button restore, Button deleteUserArchive) {
        try {
            // The database file replaces any earlier backup; on failure the error is shown and the
            // buttons are still updated.
            copy(new FileInputStream(activity.getDatabasePath(dbName)),backupFile);
        } catch (IOException e) {
            DialogHelper.showMessage(activity,e.toString());
        }
        initButtons(backup,restore,deleteUserArchive);
    }

    static void copy(InputStream in, File to) throws IOException {
        Files.copy(in,to.toPath(),StandardCopyOption.REPLACE_EXISTING);
        in.close();
    }

    public static void restoreBackup(Activity activity, NumbersScreen screen, String dbName, View rootView, boolean enabled, Handler refresh, Handler progress, Intent pickerResult) {
        try {
            // The picked document overwrites the database file itself; refresh is sent even after
            // a failed copy.
            copy(activity.getContentResolver().openInputStream(pickerResult.getData()),activity.getDatabasePath(dbName));
        } catch (IOException e) {
            DialogHelper.showMessage(activity,e.toString());
        }
        refresh.sendEmptyMessage(0);
    }

    public static void deleteUserArchive(Activity activity, NumbersScreen screen, String dbName, View rootView, boolean enabled, Handler refresh, Handler progress) {
        SQLiteDatabase db=CommonUtils.openDatabase(activity,screen,dbName);
        // Only rows flagged user=1 are removed; the other rows stay.
        db.delete("draws","user=?",new String[] { "1" });
        db.close();
        refresh.sendEmptyMessage(0);
    }

    public static void setupUpdateButton(Activity activity, Button button, View rootView) {
        // The button is enabled unless the remoteUpdate preference is false, which defaults to
        // true.
        button.setEnabled(CommonUtils.getPreferences(activity).getBoolean("remoteUpdate",true));
    }

    public static void showDataInfo(Activity activity, final View rootView, String serverURL, String language) {
        CommonUtils.fetch(activity,serverURL,"/info?lang="+language,null,answer -> ((TextView)rootView.findViewById(R.id.dataInfo)).setText(answer));
    }
}
