/*
 * Provides the data management screen. Its buttons run a backup, restore from a file the user
 * picks, delete the user archive, start an internet update or reinsert the base draw data.
 * onCreateView wires every button to onClick and creates the shared DataManager. Restore takes two
 * steps: onClick opens the system document picker with request code 9, and onActivityResult hands
 * the chosen document to DataManager.restoreBackup.
 */
package com.jallevo.lottosuperena;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.ConnectionDetector;
import com.jallevo.educatednumbers.DataManager;

public class DataInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Created in onCreateView, and used by the backup and internet update branches of onClick, so
     * those branches need the view to exist.
     */
    DataManager dataManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request code 9 matches the one used in onClick. A cancelled pick returns a result other
        // than RESULT_OK and does nothing.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK)
            DataManager.restoreBackup(getActivity(),MainActivityFragment.numbersScreen,"jallevo.lottosuperena.db",rootView,NumbersScreenBuilder.enabled,MainActivityFragment.getRefreshHandler(),MainActivityFragment.getProgressHandler(),resultData);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btnBackup) {
            // The manager receives the backup, restore and delete buttons so it can act on all
            // three during the backup.
            dataManager.backup(rootView.findViewById(R.id.btnBackup),rootView.findViewById(R.id.btnRestore),rootView.findViewById(R.id.btnDeleteUserArchive));
        } else
        if (view.getId() == R.id.btnRestore) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, 9);
        } else
        if (view.getId() == R.id.btnDeleteUserArchive) {
            DataManager.deleteUserArchive(getActivity(), MainActivityFragment.numbersScreen, "jallevo.lottosuperena.db",rootView,NumbersScreenBuilder.enabled, MainActivityFragment.getRefreshHandler(),MainActivityFragment.getProgressHandler());
        } else
        if (view.getId() == R.id.doInternetUpdate) {
            // Connectivity is checked before the update starts. When offline, a long toast shows
            // the no-internet title and message on two lines.
            ConnectionDetector cd=new ConnectionDetector(getActivity());
            if (cd.isConnected())
                ((MainActivityFragment)getActivity()).startInternetUpdate(getActivity(),dataManager,rootView.findViewById(R.id.btnBackup),rootView.findViewById(R.id.btnRestore),rootView.findViewById(R.id.btnDeleteUserArchive));
            else
                Toast.makeText(getActivity(), getResources().getString(R.string.noInternetTitle)+"\n"+getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
        } else
        if (view.getId() == R.id.btnReInsertDrawData) {
            ((MainActivityFragment)getActivity()).reinsertDrawData(null,null,null,null);  // Reinstall base data
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivityFragment)getActivity()).setCurrentScreen(9,true);
        rootView = inflater.inflate(R.layout.data_info_main, container, false);

        NumbersScreenBuilder.applyScreen(MainActivityFragment.numbersScreen,MainActivityFragment.numbersView,rootView,9);

        Button btnBackup=rootView.findViewById(R.id.btnBackup);
        btnBackup.setOnClickListener(this);

        Button btnRestore=rootView.findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(this);

        Button btnInternetUpdate=rootView.findViewById(R.id.doInternetUpdate);
        btnInternetUpdate.setOnClickListener(this);

        Button btnDeleteUserArchive=rootView.findViewById(R.id.btnDeleteUserArchive);
        btnDeleteUserArchive.setOnClickListener(this);

        Button btnReInsertDrawData=rootView.findViewById(R.id.btnReInsertDrawData);
        btnReInsertDrawData.setOnClickListener(this);

        // The update button is set up before the DataManager exists, so this step cannot depend on
        // that instance.
        DataManager.setupUpdateButton(getActivity(),btnInternetUpdate,rootView);

        // The manager receives the same database name and screen as the static DataManager calls
        // above, so both work on the same data.
        dataManager=new DataManager(getActivity(),"jallevo.lottosuperena.db",MainActivityFragment.numbersScreen,rootView,NumbersScreenBuilder.enabled);
        dataManager.initButtons(btnBackup,btnRestore,btnDeleteUserArchive);

        // Fills the info section of the layout from the server base address in the current app
        // language.
        DataManager.showDataInfo(getActivity(),rootView, "https://lotto-server.example", MainActivityFragment.getLanguage());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(),getResources().getString(R.string.screenDataInfo));
    }

}
