/*
 * Shows a statistics screen in combination mode. onCreateView loads the stats in the background
 * through StatsEngine.LoadTask, and it can show an upgrade notice when the upgrade level is above
 * zero. statsQuery, statsState and statsAdapter are created in onCreateView and then shared by
 * onClick and by the export menu action, so those handlers rely on the view having been created
 * first. A click is first offered to StatsEngine.handleClick. If that returns null, the click
 * opens the numbers popup instead, and a long click always opens the popup.
 */
package com.jallevo.lottosuperena;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.Exporter;
import com.jallevo.educatednumbers.NumbersPopup;
import com.jallevo.educatednumbers.PurchaseHelper;
import com.jallevo.educatednumbers.ScreenNumbers;
import com.jallevo.educatednumbers.SelectionUtils;
import com.jallevo.educatednumbers.StatsEngine;
import com.jallevo.educatednumbers.UserNumbersView;

import java.text.MessageFormat;

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The inflated layout is kept here because the query, the popup options and the export all
     * need it after onCreateView returns.
     */
    private View rootView;
    private StatsEngine.Query statsQuery;
    private StatsEngine.State statsState;
    private StatsEngine statsAdapter;


    /**
     * Builds fresh display options from a new UserStats on every call. It reads the current
     * selection from the activity's UserNumbersView and passes the clicked view's id so
     * NumbersPopup knows which control was pressed.
     */
    private void showPopup(final View view) {
        PurchaseHelper.DisplayOptions optionsParam= new UserStats(getActivity(),"jallevo.lottosuperena.db",MainActivityFragment.numbersScreen,MainActivityFragment.purchaseInfo,null,rootView).getOptions();
        UserNumbersView uView = ((MainActivityFragment) getActivity()).getUserNumbersView();
        NumbersPopup.show(getActivity(), MainActivityFragment.numbersScreen, optionsParam, view.getId(), SelectionUtils.getSelection(uView, new ScreenNumbers(MainActivityFragment.numbersScreen), true), uView,null);
    }

    @Override
    public void onClick(View v) {
        // These fields are assigned again on every click so that handleClick always works with
        // this fragment's current activity, screen, database name and root view.
        statsQuery.activity=getActivity();
        statsQuery.screen=MainActivityFragment.numbersScreen;
        statsQuery.dbName="jallevo.lottosuperena.db";
        statsQuery.rootView=rootView;
        StatsEngine.Query tempStatsQuery=StatsEngine.handleClick(v.getId(),statsQuery,statsAdapter,statsState);
        // A null result means the click was not a stats control, so the popup opens. Otherwise the
        // returned query replaces the stored one, and later clicks and reloads build on it.
        if (tempStatsQuery==null) showPopup(v); else statsQuery=tempStatsQuery;
    }

    @Override
    public boolean onLongClick(View v) {
        showPopup(v);
        // Returning false leaves the long click unconsumed, so the framework may still run its own
        // handling for it after the popup opens.
        return false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        StatsEngine.createOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment, and the export action would not appear.
        setHasOptionsMenu(true);

        ((MainActivityFragment)getActivity()).setCurrentScreen(5,true);
        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);

        NumbersScreenBuilder.applyScreen(MainActivityFragment.numbersScreen,MainActivityFragment.numbersView,rootView,5);

        // upgrade advertisement
        if (MainActivityFragment.numbersScreen.options.upgradeLevel >0) {
            TextView tv=rootView.findViewById(R.id.popupWindowTvUpgrade);
            // MessageFormat fills any {0} placeholder in the string with upgradeLevel. For a level
            // of 2, "{0}" becomes "2".
            String upgradeMessage= MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion),MainActivityFragment.numbersScreen.options.upgradeLevel);
            tv.setText(upgradeMessage);

            // upgrade button in advertisement
            Button upgradeBtn=rootView.findViewById(R.id.popupWindowBtnUpgrade);
            upgradeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The saved user level defaults to 1 when the preference has never been
                    // stored.
                    PurchaseHelper.showUpgradeDialog(getActivity(),((MainActivityFragment)getActivity()).getBillingHelper(),MainActivityFragment.appSettings,MainActivityFragment.purchaseInfo,null, CommonUtils.getPreferences(getActivity()).getInt("savedUserLevel",1),rootView);
                }
            });
        } else {
            ImageView imgView=rootView.findViewById(R.id.upgradeButtonSeperator);
            imgView.setVisibility(View.GONE);
            LinearLayout ll=rootView.findViewById(R.id.upgradeMsgContainer);
            ll.setVisibility(View.GONE);
        }
        // Every view whose id appears in options.hiddenViewIds is hidden after the upgrade section
        // is handled, so the config can also hide parts of that section.
        StatsEngine.setVisibility(rootView,MainActivityFragment.numbersScreen.options.hiddenViewIds,View.GONE);


        statsAdapter=new StatsEngine(getActivity());
        statsState=new StatsEngine.State();

        statsQuery=new StatsEngine.Query();
        // The query asks for combinations ordered by the lastAppearDrawID column, with bonus
        // numbers left out.
        statsQuery.combinationMode=true;
        statsQuery.orderBy="order by lastAppearDrawID";
        statsQuery.includeBonus=false;

        statsQuery.activity=getActivity();
        statsQuery.screen=MainActivityFragment.numbersScreen;
        statsQuery.dbName="jallevo.lottosuperena.db";
        statsQuery.rootView=rootView;
        StatsEngine.LoadTask statsTask= new StatsEngine.LoadTask(statsAdapter,statsQuery,statsState,null);
        // The thread pool executor lets this load run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue. The argument array holds the query followed by two
        // null entries.
        statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new StatsEngine.Query[] { statsQuery,null,null} );

        // Passing this fragment makes its onClick and onLongClick receive the events from the
        // color and group popups.
        StatsEngine.attachColorPopup(rootView,this);

        StatsEngine.attachGroupPopup(rootView,this);


        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.actionBar_exportData:
                // Exports whatever statsAdapter holds at that moment, which is the result of the
                // latest load task.
                Exporter.exportStats(getActivity(),statsAdapter,rootView);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(),getResources().getString(R.string.screenCombinations));
    }
}
