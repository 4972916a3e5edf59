/*
 * Lists the last winners from DataController, adding spacer rows on non-mobile layouts and showing
 * a text when the list is missing or empty. initInfo always ends the WinnersTabsActivity loader
 * once it has decided what to show, so the host activity must be a WinnersTabsActivity. The
 * adapter is built once and given fresh lists on later calls.
 */
package com.renbevia.slotes.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.WinnersTabsActivity;
import com.renbevia.slotes.adapters.WinnersListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;

public class LastWinnersFragment extends Fragment {
    private ViewController viewController;
    private DataController dataController = DataController.getInstance();

    private ListView winnersListView;
    private WinnersListAdapter winnersListAdapter;

    private TextView noDataLayout;
    /**
     * Set here but not read anywhere in this class.
     */
    private String checked = "1";


    public LastWinnersFragment() {
    }

    public static Fragment newInstance() {
        return new LastWinnersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_winners, container, false);

        noDataLayout = (TextView) rootView.findViewById(R.id.no_data_winners);
        winnersListView = (ListView) rootView.findViewById(R.id.winners_list);

        View footer = inflater.inflate(R.layout.fragment_list_header_footer_view, null, false);
        if (!DataController.isMobile()){
            // Passing false for isSelectable keeps the spacer rows from reacting to taps.
            winnersListView.addFooterView(footer, null, false);
            winnersListView.addHeaderView(inflater.inflate(R.layout.fragment_list_header_footer_view, null, false), null, false);
        }

        viewController = ViewController.getViewController();
        initInfo();

        ViewController.getViewController().setLastWinnersFragment(this);
        return rootView;
    }

    /**
     * Reads the winners list twice from DataController; a null or empty list shows the empty text.
     */
    public void initInfo(){
        if(dataController.getLastWinnersList() != null&&dataController.getLastWinnersList().size() > 0){
            drawPlayersList();
        }else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        // The loader ends in both branches, posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WinnersTabsActivity)getActivity()).getLoader().end();
            }
        });

    }

    private void drawPlayersList(){
        // The first call builds the adapter; later calls hand it the current list from
        // DataController.
        if(winnersListAdapter == null){
            winnersListAdapter = new WinnersListAdapter(dataController.getLastWinnersList(), getActivity(),true);
        }else {
            winnersListAdapter.setWinnersList(dataController.getLastWinnersList());
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setAdapter is called on each redraw, which makes the list rebuild its rows from
                // the adapter.
                winnersListView.setAdapter(winnersListAdapter);
                noDataLayout.setVisibility(View.GONE);
            }
        });
    }
}
