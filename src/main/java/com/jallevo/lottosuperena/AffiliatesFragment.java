/*
 * Builds the affiliates screen: it inflates the layout, lets the screen turn off when idle,
 * applies the shared screen settings and has AffiliatesHelper fill the view using the server base
 * address and the app language. The title is set later, in onStart, so it is applied each time the
 * fragment becomes visible.
 */
package com.jallevo.lottosuperena;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.AffiliatesHelper;

public class AffiliatesFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            ((MainActivityFragment)getActivity()).setCurrentScreen(16,false);
            View rootView = inflater.inflate(R.layout.affiliates, container, false);

            // clear the no sleep flag
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // apply screen properties
            NumbersScreenBuilder.applyScreen(MainActivityFragment.numbersScreen,MainActivityFragment.numbersView,rootView,16);

            // The helper fills the already inflated root view, so this call must come after
            // inflate and after applyScreen has styled that view.
            AffiliatesHelper.showAffiliates(getActivity(),rootView,"https://lotto-server.example", MainActivityFragment.getLanguage());

            return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Setting the title here rather than in onCreateView means it is set again when the
        // fragment restarts without rebuilding its view.
        MainActivityFragment.setScreenTitle(getActivity(),getResources().getString(R.string.affiliatesTitle));
    }

}
