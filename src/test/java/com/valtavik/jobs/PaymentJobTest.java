package com.valtavik.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.activities.GoToPaymentPageActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.fragments.DepositFragment;
import com.renbevia.slotes.fragments.WithdrawFragment;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6, deposit and withdraw through the payment stand-in, which declines (unpaid): the methods are
 * listed, a form without an amount is refused with the stand-in's message, a deposit goes to the
 * payment page, whose link back to the return URL (status=fail) ends in the "transaction failed"
 * dialog (and, switched to paid by the test, in the success dialog and the credited balance); a
 * withdrawal's second form is answered with the declined error.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    @Test
    public void depositAndWithdrawDeclined() throws Exception {
        Host.signIn("demo", "Secret123").findViewById(R.id.toolbar_balance).performClick();
        CashierTabsActivity cashier = Host.follow(CashierTabsActivity.class);

        // deposit: the card method, its holder field and the amount; empty amount first
        View deposit = form(cashier, DepositFragment.class, "Card");
        Host.type(deposit.findViewWithTag("card_holder"), "Anna Petrosyan");
        deposit.findViewById(R.id.payment_submit_button).performClick();
        CashierJobTest.closeDialog(cashier, "Enter an amount");
        Host.type(deposit.findViewWithTag("amount"), "25");
        throughPaymentPage(cashier, deposit, "status=fail");
        CashierJobTest.closeDialog(cashier, cashier.getString(R.string.transaction_failed));
        // once paid (a test's switch), the same deposit succeeds and the pushed balance follows
        Host.backend().payments.paid = true;
        try {
            throughPaymentPage(cashier, deposit, "status=ok");
        } finally {
            Host.backend().payments.paid = false;
        }
        CashierJobTest.closeDialog(cashier, cashier.getString(R.string.transaction_success));
        Host.waitUntil("the paid balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance() == 275f;
            }
        });

        // withdraw: bank and amount, then the second form's account number
        View withdraw = form(cashier, WithdrawFragment.class, "Bank transfer");
        Host.type(withdraw.findViewWithTag("amount"), "20");
        withdraw.findViewById(R.id.payment_submit_button).performClick();
        final View fields = withdraw.findViewById(R.id.fields);
        Host.waitUntil("the second form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fields.findViewWithTag("account") != null;
            }
        });
        Host.type(fields.findViewWithTag("account"), "AM0012345678");
        withdraw.findViewById(R.id.payment_submit_button).performClick();
        CashierJobTest.closeDialog(cashier, "Payment declined");
        assertEquals(275.0, Host.backend().swarm.accounts.get("demo").profile.get("balance").asDouble(), 0);
    }

    /** Submits the deposit form, confirms, and follows the payment page back to the cashier. */
    private static void throughPaymentPage(CashierTabsActivity cashier, View deposit, String status) throws Exception {
        deposit.findViewById(R.id.payment_submit_button).performClick();
        waitVisible(deposit.findViewById(R.id.payment_confirm_button));
        Host.clearStarted();
        deposit.findViewById(R.id.payment_confirm_button).performClick();
        GoToPaymentPageActivity page = Host.follow(GoToPaymentPageActivity.class);
        Intent request = page.getIntent();
        assertEquals("post", request.getStringExtra("method"));
        String back = backLink(request.getStringExtra("action"), request.getStringExtra("data"));
        assertTrue(back, back.startsWith(cashier.getString(R.string.return_url) + "?") && back.endsWith(status));
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page loads (its loading dialog shows) and is left at once, back with its own token after the status.
        shadowOf(web).getWebViewClient().onLoadResource(web, request.getStringExtra("action"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back + "&token=EC-5A7");
        assertTrue(page.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(cashier).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The payment view of the tab, once its methods are listed and the first one is chosen. */
    private static View form(CashierTabsActivity cashier, Class<? extends Fragment> tab, final String method) throws Exception {
        View view = null;
        for (Fragment f : cashier.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                view = f.getView().findViewById(R.id.paymentView);
            }
        }
        final View payment = view;
        Host.waitUntil("payment method " + method, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.texts(payment).contains(method) && payment.findViewWithTag("amount") != null;
            }
        });
        return payment;
    }

    private static void waitVisible(final View view) throws Exception {
        Host.waitUntil("visible " + view, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown();
            }
        });
    }

    /** Posts the form to the payment page as the WebView would, and returns its "back" link. */
    private static String backLink(String action, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        String html = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher m = Pattern.compile("id=\"back\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1).replace("&amp;", "&");
    }
}
