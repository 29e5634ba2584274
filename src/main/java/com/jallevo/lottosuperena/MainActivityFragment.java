/*
 * Runs the app's single activity, which swaps in fragments for four screens picked from the
 * options menu. onCreate sets static state that other code reads: one default preferences object
 * under four names, the title colours, and two main-thread handlers. The refresh handler shows the
 * current screen again and the progress handler toggles a busy subtitle. Downloads go through
 * CommonUtils.downloadDraws and report back by dialog or by refresh.
 */
package com.jallevo.lottosuperena;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallevo.educatednumbers.BillingHelper;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataManager;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.NumbersScreen;
import com.jallevo.educatednumbers.NumbersView;
import com.jallevo.educatednumbers.UserNumbersView;

import java.util.Arrays;
import java.util.Locale;

public class MainActivityFragment extends Activity {
    static NumbersScreen numbersScreen;
    static NumbersView numbersView;
    static SharedPreferences purchaseInfo, appSettings, statsSettings, listSettings;
    static Handler refreshHandler, progressHandler;
    /**
     * Screen ids, also used as menu item ids; they must stay in ascending order for the
     * binarySearch in onOptionsItemSelected.
     */
    static final int[] screens={ 3, 5, 9, 16 };
    int currentScreen;
    UserNumbersView userNumbersView=new UserNumbersView();
    BillingHelper billingHelper=new BillingHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four names point to one default preferences object, so a key written through one is
        // seen through the others.
        purchaseInfo=appSettings=statsSettings=listSettings=CommonUtils.getPreferences(this);
        numbersView=new NumbersView();
        numbersView.titleColors=NumbersScreenBuilder.getTitleColors(this);
        refreshHandler=new Handler(Looper.getMainLooper(),message -> {
            // A refresh replaces the fragment with a new one for the current screen.
            showScreen(currentScreen);
            return true;
        });
        progressHandler=new Handler(Looper.getMainLooper(),message -> {
            // Message 1 shows an ellipsis as subtitle and any other value clears it.
            getActionBar().setSubtitle(message.what==1 ? "\u2026" : null);
            return true;
        });
        showScreen(3);
    }

    void showScreen(int screenId) {
        currentScreen=screenId;
        // Ids 5, 9 and 16 get their own fragments; any other id, 3 included, shows the draws list.
        Fragment screen=screenId==5 ? new CombinationsFragment() : screenId==9 ? new DataInfoFragment() : screenId==16 ? new AffiliatesFragment() : new DrawsListFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content,screen).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int[] titles={ R.string.screenDrawslist, R.string.screenCombinations, R.string.screenDataInfo, R.string.affiliatesTitle };
        // Each item's id is its screen id, and its order, 100 plus the index, keeps these items in
        // screen order.
        for (int i=0;i<screens.length;i++) menu.add(Menu.NONE,screens[i],100+i,titles[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items whose id is not a screen id go to the default handling.
        if (Arrays.binarySearch(screens,item.getItemId())<0) return super.onOptionsItemSelected(item);
        showScreen(item.getItemId());
        return true;
    }

    void setCurrentScreen(int screenId, boolean keepScreenOn) {
        // The callback lets the built screen ask for a refresh through the handler.
        numbersScreen=new NumbersScreenBuilder().createScreen(screenId,this,() -> refreshHandler.sendEmptyMessage(0));
        if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static void setScreenTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    static Handler getRefreshHandler() {
        return refreshHandler;
    }

    static Handler getProgressHandler() {
        return progressHandler;
    }

    static boolean isRemoteUpdateEnabled() {
        return appSettings.getBoolean("remoteUpdate",true);
    }

    UserNumbersView getUserNumbersView() {
        return userNumbersView;
    }

    BillingHelper getBillingHelper() {
        return billingHelper;
    }

    void startInternetUpdate(final Activity activity, DataManager dataManager, Button backup, Button restore, Button deleteUserArchive) {
        // after=0 asks for every draw, but stored IDs are ignored on insert, so the dialog counts
        // only new rows.
        CommonUtils.downloadDraws(activity,"https://lotto-server.example","jallevo.lottosuperena.db",false,stored -> DialogHelper.showMessage(activity,getString(R.string.drawsDownloaded,stored)));
    }

    void checkRemoteForNewDraw(Activity activity, LinearLayout drawsTable, View rootView, boolean hasStats) {
        // Only draws after the highest stored ID are requested, and the screen is refreshed even
        // when none arrive.
        CommonUtils.downloadDraws(activity,"https://lotto-server.example","jallevo.lottosuperena.db",true,stored -> refreshHandler.sendEmptyMessage(0));
    }

    void reinsertDrawData(Object unused, Object unused2, Object unused3, Object unused4) {
        SQLiteDatabase db=CommonUtils.openDatabase(this,numbersScreen,"jallevo.lottosuperena.db");
        // Base draws are inserted with overwrite, restoring their original values, while rows with
        // other IDs stay as they are.
        CommonUtils.insertBaseDraws(this,db);
        db.close();
    }
}
