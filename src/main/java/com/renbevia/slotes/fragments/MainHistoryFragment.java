/*
 * Shows the cashier's transaction history for a date window, with an optional type filter picked
 * from a spinner. onCreateView stores a code-to-label map in DataController, picks the spinner's
 * index array by server flavor, builds the list with a header and footer, registers the fragment
 * with ViewController and sends the first request. historyCall shows the activity's loader and
 * passes NetworkController a request string built from the from/to window plus the stored type
 * fragment. drawMainHistoryList then reads the list held by DataController, rebinds it, switches
 * the empty-data text and hides the loader. The window and the filter stay in fields between
 * calls, so each request reuses them until they are replaced.
 */
package com.renbevia.slotes.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.History;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.adapters.HistoryListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.rey.material.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MainHistoryFragment extends Fragment {

    private List<History> historyList;
    private TextView noHistoryData;
    private ListView historyListView;
    private HistoryListAdapter historyListAdapter;
    private Spinner transactionsSpinner;
    private ViewController viewController;
    private FragmentActivity context;
    private String[] transactionIndex;
    /**
     * Text appended after the date fields of each request; empty means no type filter. It is set
     * from the spinner and kept for every later historyCall, including those made after the dates
     * change.
     */
    private String type = "";
    private String[] spinnerData;
    private Resources resource;
    /**
     * Bounds of the history window. They are null until the first request, and setting either one
     * to null through the setters makes the next request rebuild both to the default week.
     */
    private Calendar from;
    private Calendar to;

    public static MainHistoryFragment newInstance() {
        return new MainHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_history, container, false);
        historyListView = (ListView) view.findViewById(R.id.history_listView);
        context = getActivity();
        resource = context.getResources();
        viewController = ViewController.getViewController();
        // Runs after resource is assigned above, because initTransactionTypeMap reads its label
        // strings through that field.
        DataController.getInstance().setTransTypeMap(initTransactionTypeMap());

        // Only the index array depends on the server flavor and both branches use the same labels,
        // so the label at a spinner position pairs with the code at the same position in the
        // chosen index array.
        if (DataController.getInstance().getAppConfig().getMain().isServerSpring()) {
            transactionIndex = context.getResources().getStringArray(R.array.history_transactions_menu_index_spring);
            spinnerData = context.getResources().getStringArray(R.array.history_transactions_menu);
        } else {
            transactionIndex = context.getResources().getStringArray(R.array.history_transactions_menu_index_basalt);
            spinnerData = context.getResources().getStringArray(R.array.history_transactions_menu);
        }
        View headerView = inflater.inflate(R.layout.history_listview_header, historyListView, false);
        View footerView = inflater.inflate(R.layout.fragment_list_header_footer_view, null, false);
        // Passing false makes the header row not selectable, so taps on it are ignored.
        historyListView.addHeaderView(headerView, null, false);
        historyListView.addFooterView(footerView);

        transactionsSpinner = (Spinner) view.findViewById(R.id.transactions_spinner);

        final ArrayAdapter<String> transactionsAdapter = new ArrayAdapter<String>(getContext(), R.layout.row_spn, spinnerData);
        transactionsAdapter.setDropDownViewResource(R.layout.row_spn_dropdown_dark);
        transactionsSpinner.setAdapter(transactionsAdapter);

        transactionsSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                transactionsSpinner.setSelection(position);
                // Reset first so that choosing position 0 drops any earlier filter; any other
                // position appends its code, e.g. an index entry of 3 gives ,"type":3.
                type = "";
                if (position != 0) {
                    type = ",\"type\":" + transactionIndex[position];
                }
                historyCall();
                return false;
            }
        });

        noHistoryData = (TextView) view.findViewById(R.id.no_data);
        viewController.setMainHistoryFragment(this);
        // Sends a request with whatever window and filter are stored; on first creation these are
        // the default week and no filter.
        historyCall();

        return view;
    }

    /**
     * Shows the loader before sending, and drawMainHistoryList hides it once a list is available.
     * The host activity must be a CashierTabsActivity, or the cast fails.
     */
    public void historyCall() {
        ((CashierTabsActivity) getActivity()).startLoader();
        NetworkController.getNetworkController().getTransactionHistoryCall(getHistoryCallString() + type);
    }

    private String getHistoryCallString() {
        // When either bound is missing, both are reset: from six days ago at 00:00:00 to today at
        // 23:59:59. They are then kept, so later calls reuse the same window unless setFrom or setTo
        // replace it; ending the window with the day lets a later call (after a transfer) list what
        // happened since.
        if (from == null || to == null) {
            from = Calendar.getInstance();
            from.add(Calendar.DATE, -6);
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);

            to = Calendar.getInstance();
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            to.set(Calendar.SECOND, 59);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each millisecond time is cut to its first ten digits, which for a 13-digit value is
        // whole seconds: 1234567890123 becomes 1234567890. The result has no braces, and
        // historyCall appends the type text after it.
        return "\"from_date\":" + Long.toString(from.getTimeInMillis()).substring(0, 10) +
                ",\"to_date\":" + Long.toString(to.getTimeInMillis()).substring(0, 10);
    }

    /**
     * Builds a new adapter from whatever list DataController holds. When that list is null nothing
     * changes, and the loader stays shown.
     */
    public void drawMainHistoryList() {
        historyList = DataController.getInstance().getMainHistoryList();
        if (historyList != null) {
            historyListAdapter = new HistoryListAdapter(historyList, context);

            System.out.println("historyList" + historyList);
            historyListView.setAdapter(historyListAdapter);
            historyListAdapter.notifyDataSetChanged();
            if (historyList.size() == 0) {
                noHistoryData.setVisibility(View.VISIBLE);
            } else {
                noHistoryData.setVisibility(View.GONE);
            }
            // If the fragment is no longer attached, getActivity() is null and the call throws;
            // catching the exception lets the redraw finish.
            try {
                ((CashierTabsActivity) getActivity()).disableLoader();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Maps numeric transaction type codes to display labels: eight codes for the Spring flavor and
     * twenty otherwise. It reads resource, so it must run after onCreateView has set that field.
     */
    public HashMap initTransactionTypeMap() {
        HashMap transTypeMap = new HashMap<Integer, String>();
        if (DataController.getInstance().getAppConfig().getMain().isServerSpring()) {
            transTypeMap.put(0, resource.getString(R.string.trans_type_0));
            transTypeMap.put(1, resource.getString(R.string.trans_type_1));
            transTypeMap.put(3, resource.getString(R.string.trans_type_3));
            transTypeMap.put(9, resource.getString(R.string.trans_type_9));
            transTypeMap.put(10, resource.getString(R.string.trans_type_10));
            transTypeMap.put(12, resource.getString(R.string.trans_type_12));
            transTypeMap.put(14, resource.getString(R.string.trans_type_14));
            transTypeMap.put(15, resource.getString(R.string.trans_type_15));
        } else {
            transTypeMap.put(0, resource.getString(R.string.trans_type_0));
            transTypeMap.put(1, resource.getString(R.string.trans_type_1));
            transTypeMap.put(2, resource.getString(R.string.trans_type_2));
            transTypeMap.put(3, resource.getString(R.string.trans_type_3));
            transTypeMap.put(5, resource.getString(R.string.trans_type_5));
            transTypeMap.put(6, resource.getString(R.string.trans_type_6));
            transTypeMap.put(7, resource.getString(R.string.trans_type_7));
            transTypeMap.put(8, resource.getString(R.string.trans_type_8));
            transTypeMap.put(9, resource.getString(R.string.trans_type_9));
            transTypeMap.put(10, resource.getString(R.string.trans_type_10));
            transTypeMap.put(12, resource.getString(R.string.trans_type_12));
            transTypeMap.put(13, resource.getString(R.string.trans_type_13));
            transTypeMap.put(14, resource.getString(R.string.trans_type_14));
            transTypeMap.put(15, resource.getString(R.string.trans_type_15));
            transTypeMap.put(16, resource.getString(R.string.trans_type_16));
            transTypeMap.put(17, resource.getString(R.string.trans_type_17));
            transTypeMap.put(31, resource.getString(R.string.trans_type_31));
            transTypeMap.put(32, resource.getString(R.string.trans_type_32));
            transTypeMap.put(37, resource.getString(R.string.trans_type_37));
            transTypeMap.put(40, resource.getString(R.string.trans_type_40));
        }
        return transTypeMap;
    }

    public Calendar getTo() {
        return to;
    }

    /**
     * The new bound takes effect on the next historyCall; a null bound makes that call rebuild
     * both bounds to the default window.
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
