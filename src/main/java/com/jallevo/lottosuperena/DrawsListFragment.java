/*
 * Shows the list of draws and hosts DrawsList through DrawsListHost. DrawsList calls back into
 * insertDraws and loadDraws, and keeps its running stats task through getStatsTask and
 * setStatsTask. onCreateView decides hasStats and sets up the list view. Draws load only when the
 * usrChooseStats preference is true, and it is true by default. Otherwise a message is shown, and
 * the options menu is never enabled, so no action bar actions appear.
 */
package com.jallevo.lottosuperena;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.DrawsList;
import com.jallevo.educatednumbers.DrawsListHost;
import com.jallevo.educatednumbers.Exporter;
import com.jallevo.educatednumbers.StatsHelper;

import java.util.Map;

public class DrawsListFragment extends Fragment implements DrawsListHost {
    private View rootView;
    /**
     * Starts as true but is replaced in onCreateView. It is then passed to the load task, the
     * add-draw dialog and the remote check.
     */
    boolean hasStats=true;
    /**
     * Holds whatever task DrawsList last stored through setStatsTask. It stays null until then.
     */
    private DrawsList.StatsTask statsTask;
    @Override
    public void insertDraws(Map<Integer,String> drawsArray, String IDTitle, String dateFormat, String isBonusDrawDigitPosName, String bonusDrawForRanks, boolean overwrite) {
        UserStats userStats = new UserStats(getActivity(), "jallevo.lottosuperena.db", MainActivityFragment.numbersScreen, MainActivityFragment.purchaseInfo, null, rootView);
        // Every occurrence of the R.string.userDrawExists text is removed from
        // isBonusDrawDigitPosName before insertion. A name that carries that text is inserted
        // without it.
        userStats.insertDraws(drawsArray, IDTitle, dateFormat, isBonusDrawDigitPosName.replace(getActivity().getResources().getString(R.string.userDrawExists), ""), bonusDrawForRanks, overwrite);
    }

    @Override
    public DrawsList.StatsTask getStatsTask() { return statsTask; }

    @Override
    public void setStatsTask(DrawsList.StatsTask task) { statsTask = task; }

    @Override
    public void loadDraws() {
        // This fragment is passed as the host, so the task can call back into loadDraws,
        // insertDraws and the stats task accessors.
        DrawsList.LoadTask task=new DrawsList.LoadTask(getActivity(),MainActivityFragment.numbersScreen,"jallevo.lottosuperena.db","https://lotto-server.example",rootView,this,MainActivityFragment.getRefreshHandler(),MainActivityFragment.getProgressHandler(),MainActivityFragment.isRemoteUpdateEnabled(),MainActivityFragment.purchaseInfo,MainActivityFragment.statsSettings,MainActivityFragment.appSettings,hasStats,NumbersScreenBuilder.enabled);
        // Runs on the thread pool rather than the serial default executor. The parameters are one
        // int pair {0, 30} followed by two null entries.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][] { { 0, 30  } , null , null } );
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DrawsList.createOptionsMenu(getActivity(),menu,MainActivityFragment.numbersScreen,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivityFragment)getActivity()).setCurrentScreen(3,false);

        rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);

        hasStats= StatsHelper.hasStats(getActivity());

        NumbersScreenBuilder.applyScreen(MainActivityFragment.numbersScreen,MainActivityFragment.numbersView,rootView,3);

        DrawsList.setupView(getActivity(),MainActivityFragment.numbersScreen,rootView,MainActivityFragment.appSettings,MainActivityFragment.listSettings,hasStats);

        SharedPreferences sharedPreferences= CommonUtils.getPreferences(getActivity());
       // A missing preference counts as true, so a fresh install loads the draws.
       if (sharedPreferences.getBoolean("usrChooseStats", true))
       {
           // The menu is enabled only on this branch, so its actions exist only when draws were
           // loaded.
           setHasOptionsMenu(true);
           loadDraws();
       } else
           DialogHelper.showMessage(getActivity(),getString(R.string.noDataChosenMsg));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        switch(item.getItemId()) {
            case R.id.actionBar_addNewDraw:
                DrawsList.showAddDrawDialog(getActivity(),MainActivityFragment.numbersScreen,"jallevo.lottosuperena.db",MainActivityFragment.getRefreshHandler(),MainActivityFragment.getProgressHandler(),"","",rootView,this,hasStats);
                return true;

            case R.id.actionBar_checkRemoteForNewDraw:
                // When remote update is disabled, nothing runs, but the item still returns true
                // and counts as handled.
                if (MainActivityFragment.isRemoteUpdateEnabled() ) ((MainActivityFragment)getActivity()).checkRemoteForNewDraw(getActivity(),DrawsList.getDrawsTable(rootView),rootView,hasStats);
                return true;

            case R.id.actionBar_search:
                // The search dialog gets this fragment as host so its results can be applied
                // through the host callbacks.
                DrawsList.showSearchDialog(getActivity(),MainActivityFragment.numbersScreen,"jallevo.lottosuperena.db",rootView,this);
                return true;

            case R.id.actionBar_exportData:
                Exporter.exportDraws(getActivity(),MainActivityFragment.numbersScreen,"jallevo.lottosuperena.db");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(),getResources().getString(R.string.screenDrawslist));
    }

}
