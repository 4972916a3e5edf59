/*
 * Requests the casino transaction history for a date range as soon as its view is built, showing
 * the cashier activity's loader meanwhile. The range comes from the from and to calendars, which
 * callers may set beforehand; if either is missing, both are reset to the last seven days. Once
 * the history lands in DataController, drawCasinoHistoryList binds it to the list, toggles the
 * empty message and ends the loader. The host activity must be a CashierTabsActivity.
 */
package com.renbevia.slotes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.History;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.adapters.CasinoHistoryListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CasinoHistoryFragment extends Fragment {
    private List<History> historyList;
    private CasinoHistoryListAdapter historyListAdapter;
    /**
     * Static, so it holds the list view of whichever instance last created its view.
     */
    private static ListView historyListView;
    private ViewController viewController;
    private TextView noData;
    private Context context;

    private Calendar from;
    private Calendar to;


    public CasinoHistoryFragment() {}

    public static CasinoHistoryFragment newInstance() {
        return new CasinoHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_casino_history, container, false);
        historyListView = (ListView) rootView.findViewById(R.id.casino_history_listView);

        View headerFooterView = inflater.inflate(R.layout.fragment_list_header_footer_view, null, false);

        // Spacer header and footer rows are added only on non-mobile layouts.
        if (!DataController.isMobile()){
            historyListView.addFooterView(headerFooterView);
            historyListView.addHeaderView(inflater.inflate(R.layout.fragment_list_header_footer_view, null, false));
        }

        noData = (TextView) rootView.findViewById(R.id.no_data);
        viewController = ViewController.getViewController();
        ViewController.getViewController().setCasinoHistoryFragment(this);
        historyCall();

        return rootView;
    }

    public void historyCall(){
        // The cast fails with ClassCastException if the host activity is not a
        // CashierTabsActivity.
        CashierTabsActivity cashierActivity = (CashierTabsActivity) getActivity();
        cashierActivity.startLoader();

        String callString = getHistoryCallString();

        NetworkController.getNetworkController().getCasinoTransactionHistoryCall(callString);
    }


    /**
     * Builds the date range part of the history request, as epoch seconds.
     * Defaults to the last seven days when no range is set.
     */
    private String getHistoryCallString() {
        // Setting only one bound is not enough, because a missing bound resets both of them.
        if (from == null || to == null) {
            from = Calendar.getInstance();
            // Six days back at 00:00:00 plus the current day gives seven calendar days.
            from.add(Calendar.DAY_OF_MONTH, -6);
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            to = Calendar.getInstance();
        }
        // The upper bound is worked on a copy so the stored to calendar stays unchanged.
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(to.getTime());
        // Calendar is lenient, so hour 24 rolls over to 00:00 on the following day, making the
        // upper bound the end of the to day.
        toCal.set(Calendar.HOUR_OF_DAY, 24);
        toCal.set(Calendar.MINUTE, 0);
        toCal.set(Calendar.SECOND, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Millisecond values have 13 digits in the present era, so keeping the first ten gives
        // seconds; for example, 1234567890123 becomes 1234567890.
        String toDate = Long.toString(toCal.getTimeInMillis()).substring(0, 10);
        String fromDate = Long.toString(from.getTimeInMillis()).substring(0, 10);
        // Returns bare JSON members without braces, ready to be embedded by
        // getCasinoTransactionHistoryCall.
        return "\"from_date\":" + fromDate + ",\"to_date\":" + toDate;
    }

    public void drawCasinoHistoryList(){
        historyList = DataController.getInstance().getCasinoHistoryList();

        // With no list or no activity, the list is left as it was, but the loader is still ended
        // below if an activity is present.
        if(historyList != null &&getActivity() != null){
                    // A fresh adapter is built on every draw instead of reusing the previous one.
                    historyListAdapter = new CasinoHistoryListAdapter(historyList, context);


                    historyListView.setAdapter(historyListAdapter);
                    historyListAdapter.notifyDataSetChanged();

                    if (historyList.size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.GONE);
                    }
        }

        if (getActivity() != null) {
            CashierTabsActivity cashierActivity = (CashierTabsActivity) getActivity();
            cashierActivity.disableLoader();
        }
    }

    public Calendar getTo() {
        return to;
    }

    /**
     * A new bound takes effect on the next historyCall. The Calendar is stored as passed, so later
     * changes to it by the caller also affect the range.
     */
    public void setTo(Calendar to) {
        this.to = to;
    }

    public Calendar getFrom() {
        return from;
    }

    public void setFrom(Calendar from) {
        this.from = from;
    }
}
