package com.valtavik.jobs;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.adapters.CasinoHistoryListAdapter;
import com.renbevia.slotes.adapters.HistoryListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.thirdview.CustomCalendar;
import com.rey.material.widget.Spinner;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6, histories: the main history tab lists the last week's records and filters them by the type
 * picked in the spinner and by the date range picked in the calendar (a range without records of
 * that type shows "no data"); the casino history tab filters by its own range.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    @Test
    public void mainAndCasinoHistory() throws Exception {
        Host.signIn("demo", "Secret123").findViewById(R.id.toolbar_balance).performClick();
        CashierTabsActivity cashier = Host.follow(CashierTabsActivity.class);
        View calendar = cashier.findViewById(R.id.action_open_calendar_view);
        assertEquals(View.GONE, calendar.getVisibility());

        // main history: deposit 2 days ago and transfer to casino 1 day ago
        openTab(cashier, 1);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        ListView main = (ListView) cashier.findViewById(R.id.history_listView);
        waitForRows(main, "300 USD|-50 USD");
        assertTrue(Host.texts(main.getAdapter().getView(1, null, main)).toString().contains(" ( ID 100601 )"));
        // a row's popup closed with back, not its button, lets the next tap open another
        openPopup(cashier, main, 1).onBackPressed();
        openPopup(cashier, main, 1).onBackPressed();
        // a shorter list handed to the adapter is the one it counts and shows
        ((HistoryListAdapter) ((HeaderViewListAdapter) main.getAdapter()).getWrappedAdapter())
                .setHistoryList(DataController.getInstance().getMainHistoryList().subList(0, 1));
        waitForRows(main, "300 USD");

        // by type: "Transfer to casino" (index 14)
        Spinner type = (Spinner) cashier.findViewById(R.id.transactions_spinner);
        type.performItemClick(null, 7, 7);
        waitForRows(main, "-50 USD");

        // by date: two days ago only, the type kept: nothing
        pickRange(cashier, 2, 2);
        waitForRows(main, "");
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.no_data).getVisibility());
        type.performItemClick(null, 0, 0);
        waitForRows(main, "300 USD");

        // casino history: transfer in 1 day ago, bet today; the range today only keeps the bet
        openTab(cashier, 2);
        ListView casino = (ListView) cashier.findViewById(R.id.casino_history_listView);
        waitForRows(casino, "50 USD|-10 USD");
        // the casino list's adapter too
        ((CasinoHistoryListAdapter) casino.getAdapter()).setHistoryList(DataController.getInstance().getCasinoHistoryList().subList(0, 1));
        waitForRows(casino, "50 USD");
        pickRange(cashier, 0, 0);
        waitForRows(casino, "-10 USD");

        // a row's popup shows the record's id; closed with back, the next tap opens another
        Dialog popup = openPopup(cashier, casino, 0);
        assertEquals("100604", ((TextView) popup.findViewById(R.id.id_value)).getText().toString());
        popup.onBackPressed();
        openPopup(cashier, casino, 0);
    }

    /** Taps the row at this list position and returns the popup it opens, once shown. */
    private static Dialog openPopup(CashierTabsActivity cashier, ListView list, int position) throws Exception {
        Host.idle();
        list.getAdapter().getView(position, null, list).findViewById(R.id.history_item_click_view).performClick();
        final Dialog[] shown = new Dialog[1];
        Host.waitUntil("the popup", () -> {
            for (Fragment f : Host.dialogs(cashier)) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.id_value) != null) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static void openTab(CashierTabsActivity cashier, int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) cashier.findViewById(R.id.main_tpi)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        Host.idle();
    }

    /** Opens the calendar, picks the days (days ago) and presses Done. */
    private static void pickRange(CashierTabsActivity cashier, int fromDaysAgo, int toDaysAgo) {
        cashier.findViewById(R.id.action_open_calendar_view).performClick();
        Host.idle();
        CustomCalendar dialog = (CustomCalendar) cashier.getSupportFragmentManager().findFragmentByTag("dialog");
        pick((DatePicker) dialog.getView().findViewById(R.id.custom_calendar_from), fromDaysAgo);
        pick((DatePicker) dialog.getView().findViewById(R.id.custom_calendar_to), toDaysAgo);
        dialog.getView().findViewById(R.id.custom_calendar_done).performClick();
        Host.idle();
    }

    private static void pick(DatePicker picker, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Waits until the list's rows show these amounts (joined by '|'), in order. */
    private static void waitForRows(final ListView list, final String amounts) throws Exception {
        final List<String> seen = new ArrayList<>();
        try {
            Host.waitUntil("rows " + amounts, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    seen.clear();
                    ListAdapter adapter = list.getAdapter();
                    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                        if (adapter.getItem(i) != null) {
                            View row = adapter.getView(i, null, list);
                            seen.add(Host.texts(row.findViewById(R.id.amount)).get(0));
                        }
                    }
                    return amounts.equals(String.join("|", seen));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", shown: " + seen);
        }
    }
}
