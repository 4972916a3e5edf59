/*
 * Shows the top winners held by the shared DataController in a ListView, or a no-data message when
 * that list is null or empty. onCreateView inflates the layout, adds the spacer header and footer
 * on non-mobile devices, fills the list through initInfo and then registers the fragment with
 * ViewController. initInfo is public and also ends the loader of the host activity, so the
 * fragment has to be attached to a WinnersTabsActivity whenever it runs.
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
import com.renbevia.slotes.entities.slots.WinnerPlayer;

import java.util.List;

public class TopWinnersFragment extends Fragment{

    private DataController dataController = DataController.getInstance();

    private ViewController viewController;

    private List<WinnerPlayer> winnerPlayersList;

    private WinnersListAdapter winnersListAdapter;

    private TextView noDataLayout;

    private ListView winnersListView;

    private String checked = "1";

    public TopWinnersFragment() {
    }

    public static Fragment newInstance(){
        return new TopWinnersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_winners, container, false);

        noDataLayout = (TextView) rootView.findViewById(R.id.no_data_winners);
        winnersListView = (ListView) rootView.findViewById(R.id.winners_list);
        // On non-mobile devices this spacer is added as a non-selectable footer, and another as
        // the header. They must be added before setAdapter in drawPlayersList, because older
        // Android versions reject header views added after an adapter is set.
        View footer = inflater.inflate(R.layout.fragment_list_header_footer_view, null, false);
        if (!DataController.isMobile()){
            winnersListView.addFooterView(footer, null, false);
            winnersListView.addHeaderView(inflater.inflate(R.layout.fragment_list_header_footer_view, null, false), null, false);

        }

        viewController = ViewController.getViewController();

        // Must run after winnersListView and noDataLayout are assigned above, since initInfo uses
        // both of them.
        initInfo();

        viewController.setTopWinnersFragment(this);

        return rootView;
    }

    /**
     * Reads the current list from DataController; a list with at least one entry goes to
     * drawPlayersList, otherwise the no-data text is made visible.
     */
    public void initInfo(){
        winnerPlayersList = dataController.getTopWinnersList();
        if (winnerPlayersList !=null && winnerPlayersList.size()>0){
            drawPlayersList();
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        // Posted to the UI thread and reached on both branches, so the host activity's loader is
        // ended whether or not any winners were found.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WinnersTabsActivity) getActivity()).getLoader().end();
            }
        });
    }

    private void drawPlayersList(){
        // The first call builds the adapter from winnerPlayersList; later calls keep the same
        // adapter and hand it a list fetched again from DataController.
        if (winnersListAdapter==null){
            winnersListAdapter = new WinnersListAdapter(winnerPlayersList, getActivity(),true);
        } else {
            winnersListAdapter.setWinnersList(dataController.getTopWinnersList());
        }
        // View changes are posted with runOnUiThread, so they happen on the main thread even when
        // the caller is on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                winnersListView.setAdapter(winnersListAdapter);
                noDataLayout.setVisibility(View.GONE);
            }
        });
    }
}
