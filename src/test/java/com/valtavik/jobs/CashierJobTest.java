package com.valtavik.jobs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.History;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.networker.Update;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 6, cashier wallet: the lobby's toolbar balance opens the cashier, whose wallet shows the main,
 * casino and total balances; a transfer over the balance is refused, a transfer either way moves the
 * money (the stand-in pushes the new balances as rid 0 updates) and both histories list it; a pushed
 * update with one balance changes only that one.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierJobTest {

    @Test
    public void walletAndTransfers() throws Exception {
        Host.backend().swarm.accounts.get("demo").profile.put("points_balance", 5);
        Host.signIn("demo", "Secret123").findViewById(R.id.toolbar_balance).performClick();
        final CashierTabsActivity cashier = Host.follow(CashierTabsActivity.class);
        waitForText(R.id.balance_total, "290 USD");
        assertEquals("250 USD", text(R.id.balance_main));
        assertEquals("40 USD", text(R.id.balance_casino));
        // points: 5 on the main profile, none in the casino wallet (also in the no-main-balance layout)
        assertEquals("5.0", text(R.id.points_main));
        assertEquals("0.0", text(R.id.points_balance));

        View wallet = ViewController.getViewController().getWalletFragment().getView();
        wallet.findViewById(R.id.btn_transfer_funds).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.transfer_layout).getVisibility());
        assertEquals("Max available: 250 USD", text(R.id.hint_transfer));

        // over the main balance: refused, nothing sent
        Host.type(wallet.findViewById(R.id.et_transfer_amount), "300");
        wallet.findViewById(R.id.btn_transfer).performClick();
        closeDialog(cashier, cashier.getString(R.string.amount_shortage));
        Host.settle(300);
        assertEquals(250.0, Host.backend().swarm.accounts.get("demo").profile.get("balance").asDouble(), 0);

        // main to casino
        Host.type(wallet.findViewById(R.id.et_transfer_amount), "100");
        wallet.findViewById(R.id.btn_transfer).performClick();
        closeDialog(cashier, cashier.getString(R.string.msg_transfer_completed_wallet_child_view));
        waitForText(R.id.balance_casino, "140 USD");
        assertEquals("150 USD", text(R.id.balance_main));
        assertEquals("290 USD", text(R.id.balance_total));
        assertEquals("", ((EditText) wallet.findViewById(R.id.et_transfer_amount)).getText().toString());
        waitForRecord(true, "-100.0");
        waitForRecord(false, "100.0");

        // casino to main
        ((Spinner) wallet.findViewById(R.id.transfer_option_spinner)).setSelection(1);
        Host.type(wallet.findViewById(R.id.et_transfer_amount), "40");
        wallet.findViewById(R.id.btn_transfer).performClick();
        closeDialog(cashier, cashier.getString(R.string.msg_transfer_completed_wallet_child_view));
        waitForText(R.id.balance_casino, "100 USD");
        assertEquals("190 USD", text(R.id.balance_main));
        assertEquals("Max available: 100 USD", text(R.id.hint_transfer));
        waitForRecord(true, "40.0");
        waitForRecord(false, "-40.0");

        // Pushed updates: a profile that is not a list is skipped; one balance alone changes only itself.
        push("{\"balance\":500.0}");
        push("[{\"balance\":180.0}]");
        waitForText(R.id.balance_main, "180 USD");
        assertEquals("100 USD", text(R.id.balance_casino));
        push("[{\"casino_balance\":90.0}]");
        waitForText(R.id.balance_casino, "90 USD");
        assertEquals("180 USD", text(R.id.balance_main));
        assertFalse(ShadowToast.showedToast("UNKNOWN EXCEPTION"));
    }

    /** The stand-in pushes a balance update with this profile on the app's subscription. */
    private static void push(String profile) {
        Host.backend().swarm.broadcast("{\"code\":0,\"rid\":0,\"data\":{\"" + Update.BALANCE_SUID + "\":{\"profile\":" + profile + "}}}");
    }

    private static String text(int id) {
        return ((TextView) ViewController.getViewController().getWalletFragment().getView().findViewById(id)).getText().toString();
    }

    private static void waitForText(final int id, final String expected) throws Exception {
        Host.waitUntil(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(id));
            }
        });
    }

    /** Waits until the main (or casino) history the app holds lists a record of this amount. */
    private static void waitForRecord(final boolean main, final String amount) throws Exception {
        Host.waitUntil((main ? "main" : "casino") + " history record " + amount, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<History> list = main ? DataController.getInstance().getMainHistoryList()
                        : DataController.getInstance().getCasinoHistoryList();
                for (History h : list) {
                    if (amount.equals(h.getAmount())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits for the dialog showing this message and presses its button. */
    static void closeDialog(final CashierTabsActivity activity, final String message) throws Exception {
        Host.waitUntil("dialog " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.allText(activity).contains(message);
            }
        });
        for (Fragment f : Host.dialogs(activity)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View button = ((DialogFragment) f).getDialog().findViewById(R.id.dialog_btn);
                if (button != null && Host.texts(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains(message)) {
                    button.performClick();
                    Host.idle();
                    assertTrue(!Host.allText(activity).contains(message));
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button for " + message);
    }
}
