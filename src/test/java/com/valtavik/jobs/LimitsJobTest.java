/*
 * Signs in the demo user and walks the drawer's deposit limits, time-out and self-exclusion
 * screens. Each step checks both the dialog shown and what the in-process backend's account
 * recorded. The exclude and pick helpers set a spinner, tap the screen's button and answer the
 * warning through AccountSteps.closeDialog, which returns the dialog's text. The test then sets
 * the last option of each exclusion config to a null limit and swaps in a fresh account so sign-in
 * works again. It signs in once more and checks that exclusions sent for those options carry only
 * their type.
 */
package com.valtavik.jobs;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.DepositLimitsActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.SelfExclusionActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.TimeOutActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.AppConfig;
import com.rey.material.widget.Spinner;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.SwarmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Deposit limits read and set, time-out and self-exclusion with the config's options, from the drawer's account menu. */
@RunWith(RobolectricTestRunner.class)
public class LimitsJobTest {

    @Test
    public void depositLimitsTimeOutAndSelfExclusion() throws Exception {
        MainActivity lobby = Host.signIn("demo", "Secret123");
        // This account object is kept so that its depositLimits and exclusions can show what the
        // app actually sent.
        SwarmServer.Account account = Host.backend().swarm.accounts.get("demo");
        lobby.findViewById(R.id.header_section).performClick();

        lobby.findViewById(R.id.item_deposit_limits).performClick();
        final DepositLimitsActivity limits = Host.follow(DepositLimitsActivity.class);
        // Any text containing 9000 on the screen shows that the current limits have arrived from
        // the backend.
        Host.waitUntil("the limits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.allText(limits).contains("9000");
            }
        });
        Host.idle();
        // a phone shows no edit entry in the menu: the limits are typed in the panel and sent with its button
        assertFalse(((Toolbar) limits.findViewById(R.id.toolbar)).getMenu().findItem(R.id.data_edit).isVisible());
        assertEquals(View.VISIBLE, limits.findViewById(R.id.editable_data).getVisibility());
        // An empty day field makes the button show the fill-all-fields message instead of sending.
        Host.type(limits.findViewById(R.id.edit_day_value), "");
        limits.findViewById(R.id.set_limits).performClick();
        assertEquals(limits.getString(R.string.fill_all_fields_message_view), AccountSteps.closeDialog(limits));
        Host.type(limits.findViewById(R.id.edit_day_value), "800");
        Host.type(limits.findViewById(R.id.edit_week_value), "2500");
        Host.type(limits.findViewById(R.id.edit_mount_value), "7000");
        limits.findViewById(R.id.set_limits).performClick();
        assertEquals(limits.getString(R.string.ok), AccountSteps.closeDialog(limits));
        // Only three fields were typed; the single-deposit value of 500 is the one already on the
        // account, so it must be kept and sent back unchanged.
        assertEquals("800 2500 7000 500", account.depositLimits.get("max_day_deposit").asText() + " "
                + account.depositLimits.get("max_week_deposit").asText() + " "
                + account.depositLimits.get("max_month_deposit").asText() + " "
                + account.depositLimits.get("max_single_deposit").asText());
        limits.finish();
        AccountSteps.backTo(lobby);

        lobby.findViewById(R.id.item_time_out).performClick();
        TimeOutActivity timeOut = Host.follow(TimeOutActivity.class);
        // The helper confirms option 1, "1 week", which is sent as "weeks":1.
        exclude(timeOut, R.id.time_out_period_spinner, R.id.set_time_out_button, "1 day|1 week|1 month");
        assertEquals(timeOut.getString(R.string.timeout_period_set), AccountSteps.closeDialog(timeOut));
        assertTrue(timeOut.isFinishing());
        // A time-out leaves the user signed in; the self-exclusion below signs them out.
        assertTrue(DataController.getInstance().isSignIn());
        AccountSteps.backTo(lobby);

        lobby.findViewById(R.id.item_self_exclusion).performClick();
        SelfExclusionActivity exclusion = Host.follow(SelfExclusionActivity.class);
        exclude(exclusion, R.id.self_exclusion_period_spinner, R.id.set_exclusion_button, "6 months|1 year|5 years");
        assertEquals(exclusion.getString(R.string.self_exclusion_period_set), AccountSteps.closeDialog(exclusion));
        assertTrue(exclusion.isFinishing());
        assertFalse(DataController.getInstance().isSignIn());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.guest_menu).getVisibility());

        List<JsonNode> sent = account.exclusions;
        // The commands appear in the order sent: 1 week gives weeks 1 with exc_type 1, and 1 year
        // gives years 1 with exc_type 2.
        assertEquals("[{\"command\":\"time_out\",\"weeks\":1,\"exc_type\":1}, {\"command\":\"self_exclusion\",\"years\":1,\"exc_type\":2}]",
                sent.toString());

        // Excluded, the same user's sign-in is refused until the exclusion ends.
        SignInActivity signIn = AccountSteps.signInFromDrawer(lobby, "demo", "Secret123");
        // The refusal shows only the generic network error text.
        assertEquals(signIn.getString(R.string.networker_error_generic), AccountSteps.closeDialog(signIn));
        assertFalse(DataController.getInstance().isSignIn());

        // Options the config gives no limit (here the last of each) send the exclusion type alone:
        // as the first pick, and after another option's warning was cancelled. A fresh copy of the
        // account stands for one whose exclusion has ended.
        AppConfig.MainConfig main = DataController.getInstance().getAppConfig().getMain();
        // readerForUpdating writes into the live option object, so the app's loaded config itself
        // now has option 2 with a null limit.
        new ObjectMapper().readerForUpdating(main.getTimeOutConfig().getOptions()[2]).readValue("{\"limit\":null}");
        new ObjectMapper().readerForUpdating(main.getSelfExclusionConfig().getOptions()[2]).readValue("{\"limit\":null}");
        // The fresh account copies only the password, profile and limits. Its exclusions list ends
        // up holding just the two commands sent below.
        SwarmServer.Account ended = new SwarmServer.Account();
        ended.password = account.password;
        ended.profile = account.profile;
        ended.depositLimits = account.depositLimits;
        Host.backend().swarm.accounts.put("demo", ended);
        // The sign-in screen is still open from the refused attempt, and tapping again retries
        // with the same credentials.
        signIn.findViewById(R.id.sign_in_btn).performClick();
        Host.waitUntil("the sign-in", () -> DataController.getInstance().isSignIn());
        AccountSteps.backTo(lobby);
        lobby.findViewById(R.id.item_time_out).performClick();
        timeOut = Host.follow(TimeOutActivity.class);
        pick(timeOut, R.id.time_out_period_spinner, 2, R.id.set_time_out_button, R.id.dialog_btn_ok);
        assertEquals(timeOut.getString(R.string.timeout_period_set), AccountSteps.closeDialog(timeOut));
        AccountSteps.backTo(lobby);
        lobby.findViewById(R.id.item_self_exclusion).performClick();
        exclusion = Host.follow(SelfExclusionActivity.class);
        // The warning for option 1 is cancelled before option 2 is confirmed; the final assertion
        // shows that the cancelled option left no period in the command that was sent.
        pick(exclusion, R.id.self_exclusion_period_spinner, 1, R.id.set_exclusion_button, R.id.dialog_btn_cancel);
        pick(exclusion, R.id.self_exclusion_period_spinner, 2, R.id.set_exclusion_button, R.id.dialog_btn_ok);
        assertEquals(exclusion.getString(R.string.self_exclusion_period_set), AccountSteps.closeDialog(exclusion));
        assertEquals("[{\"command\":\"time_out\",\"exc_type\":1}, {\"command\":\"self_exclusion\",\"exc_type\":2}]",
                ended.exclusions.toString());
    }

    /** Picks an option, taps the screen's button and then the given button of the warning. */
    private static void pick(Activity screen, int spinnerId, int position, int buttonId, int dialogButton) throws Exception {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        screen.findViewById(buttonId).performClick();
        AccountSteps.closeDialog(screen, dialogButton);
    }

    /** Checks the options, cancels the warning once (nothing is sent), then picks the second option and confirms. */
    private static void exclude(Activity screen, int spinnerId, int buttonId, String options) throws Exception {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        StringBuilder shown = new StringBuilder();
        // Joins the spinner's items with '|' so that the whole option list is compared in one
        // string.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            shown.append(i == 0 ? "" : "|").append(spinner.getAdapter().getItem(i));
        }
        assertEquals(options, shown.toString());
        spinner.setSelection(1);
        // The exclusion count before the first tap proves that the cancelled warning sent nothing.
        int before = Host.backend().swarm.accounts.get("demo").exclusions.size();
        screen.findViewById(buttonId).performClick();
        // The warning names the chosen option, for example "1 week" for the time-out list.
        assertTrue(AccountSteps.closeDialog(screen, R.id.dialog_btn_cancel).contains(options.split("\\|")[1]));
        assertEquals(before, Host.backend().swarm.accounts.get("demo").exclusions.size());
        screen.findViewById(buttonId).performClick();
        AccountSteps.closeDialog(screen, R.id.dialog_btn_ok);
    }
}
