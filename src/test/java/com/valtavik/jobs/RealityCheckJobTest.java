/*
 * Tests the reality-check timer by advancing the main looper's clock instead of waiting in real
 * time. saveInterval picks an interval on the drawer's reality-check screen and waits for it to
 * close. play starts real play of the lobby's first card and builds the game activity from the
 * intent the app started. ended runs the clock past ten minutes and returns the dialog. The cases
 * run in order on one signed-in session: the dialog during play, the timer going on in the
 * cashier, no timer after "no limit", and an unlisted interval that cannot be confirmed. Each
 * ShadowDialog.reset makes getLatestDialog report only dialogs shown after it.
 */
package com.valtavik.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.RealityCheckActivity;
import com.renbevia.slotes.activities.WebViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reality-check interval saved from the drawer's account menu, and its dialog when the timer ends
 * during real play or in the cashier opened from the game.
 */
@RunWith(RobolectricTestRunner.class)
public class RealityCheckJobTest {

    @Test
    public void intervalSavedAndDialogDuringPlay() throws Exception {
        final MainActivity lobby = Host.signIn("demo", "Secret123");
        lobby.findViewById(R.id.header_section).performClick();
        // No limit is checked at first, and ten minutes is saved; the backend stores it as 600
        // seconds.
        saveInterval(lobby, R.id.reality_checks_radio_button_no_limit, R.id.reality_checks_radio_button_10mins);
        assertEquals(600, Host.backend().swarm.accounts.get("demo").profile.get("active_time_in_casino").asInt());

        // Returns the controller so the test drives the game's lifecycle itself.
        ActivityController<WebViewActivity> play = play(lobby);
        WebViewActivity game = play.get();
        // The expected message is filled in with the ten-minute label.
        String expected = game.getString(R.string.reality_check_dialog_message, game.getString(R.string.reality_check_10_mins));

        ShadowDialog.reset();
        // At 599 seconds, one short of 600, no dialog has appeared yet.
        ShadowLooper.idleMainLooper(599, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        // ended adds 601 seconds, taking play past the 600-second mark.
        Dialog dialog = ended();
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Continue closes the dialog and leaves the game running; the next ended, 601 seconds
        // later, shows the dialog again.
        dialog.findViewById(R.id.dialog_continue_bt).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        dialog = ended();
        // The second dialog's end button reads as ending and opening the cashier.
        assertEquals(game.getString(R.string.end_and_open_cashier), ((TextView) dialog.findViewById(R.id.dialog_end)).getText().toString());
        dialog.findViewById(R.id.dialog_end).performClick();
        // Ending finishes the game at once; the cashier it opens is followed and closed below.
        assertTrue(game.isFinishing());
        // The game was built through its controller, so the test moves it through pause, stop and
        // destroy itself.
        play.pause().stop().destroy();
        Host.follow(CashierTabsActivity.class).finish();
        AccountSteps.backTo(lobby);

        // half the interval played, the balance box opens the cashier, whose timer goes on with the other half
        play = play(lobby);
        // Half of the 600-second interval is played in the game.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        play.get().findViewById(R.id.game_inside_balance_ll).performClick();
        Host.idle();
        // Pauses the game, as the cashier covering it would.
        play.pause();
        CashierTabsActivity cashier = Host.follow(CashierTabsActivity.class);
        ShadowDialog.reset();
        // Another 301 seconds makes 601 in total, past 600, so the dialog shows over the cashier
        // only if the game's time carried over.
        ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.dialog_end).performClick();
        // Ending from the cashier finishes the game activity.
        assertTrue(play.get().isFinishing());
        cashier.finish();
        play.stop().destroy();
        AccountSteps.backTo(lobby);

        // a game left midway, then "no limit" saved: the next real game runs no timer, and leaving it is safe
        play = play(lobby);
        // The game is left after 60 seconds, with its timer still running.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        play.pause().stop().destroy();
        AccountSteps.backTo(lobby);
        // Ten minutes is checked now, and no limit is saved, which the backend stores as 0.
        saveInterval(lobby, R.id.reality_checks_radio_button_10mins, R.id.reality_checks_radio_button_no_limit);
        assertEquals(0, Host.backend().swarm.accounts.get("demo").profile.get("active_time_in_casino").asInt());
        play = play(lobby);
        ShadowDialog.reset();
        // Past the old interval by one second, yet no dialog appears.
        ShadowLooper.idleMainLooper(601, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        play.pause().stop().destroy();
        AccountSteps.backTo(lobby);

        // An interval the screen does not offer, read at the next sign-in, checks no button:
        // confirming sends nothing and the screen stays open.
        Host.backend().swarm.accounts.get("demo").profile.put("active_time_in_casino", 900);
        // Logs out and back in so the app reads the 900 put on the backend.
        lobby.findViewById(R.id.item_logout).performClick();
        AccountSteps.signInFromDrawer(lobby, "demo", "Secret123");
        // Waits until the app's own profile copy shows 900.
        Host.waitUntil("the signed-in profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getProfileData().getUserProfileGlobal().getActiveTimeInCasino() == 900;
            }
        });
        AccountSteps.backTo(lobby);
        lobby.findViewById(R.id.item_reality_check).performClick();
        RealityCheckActivity check = Host.follow(RealityCheckActivity.class);
        // -1 means no button in the group is checked, since 900 matches none of them.
        assertEquals(-1, ((RadioGroup) check.findViewById(R.id.reality_checks_radio_group)).getCheckedRadioButtonId());
        check.findViewById(R.id.reality_checks_confirm_b).performClick();
        // Gives the confirm click time to act before checking that it had no effect.
        Host.settle(300);
        assertFalse(check.isFinishing());
        // The backend still holds 900, so nothing was sent.
        assertEquals(900, Host.backend().swarm.accounts.get("demo").profile.get("active_time_in_casino").asInt());
    }

    /** Opens the reality check from the drawer's account menu, where the saved interval is checked, and saves another. */
    private static void saveInterval(MainActivity lobby, int saved, int button) throws Exception {
        lobby.findViewById(R.id.item_reality_check).performClick();
        final RealityCheckActivity check = Host.follow(RealityCheckActivity.class);
        // The button for the current interval must be checked before the new one is clicked.
        assertTrue(((RadioButton) check.findViewById(saved)).isChecked());
        check.findViewById(button).performClick();
        check.findViewById(R.id.reality_checks_confirm_b).performClick();
        // The screen closes only once the save is accepted.
        Host.waitUntil("the interval saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.isFinishing();
            }
        });
        AccountSteps.backTo(lobby);
    }

    /** Real play of the lobby's first game, from its play-options dialog. */
    private static ActivityController<WebViewActivity> play(MainActivity lobby) throws Exception {
        // Cards load later, so the wait runs until the list has at least one child.
        final RecyclerView cards = (RecyclerView) lobby.findViewById(R.id.horizontal_game_list);
        Host.waitUntil("the lobby's cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getChildCount() > 0;
            }
        });
        // Clears earlier started activities so getNextStartedActivity below returns the intent
        // from play-now.
        Host.clearStarted();
        cards.getChildAt(0).performClick();
        Host.idle();
        tapInDialog(lobby, R.id.play_now_btn);
        // Robolectric records the started intent without launching it; building from that intent
        // gives the game the app's extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(WebViewActivity.class, started).setup();
    }

    /** Lets the ten minutes of play run out and returns the reality-check dialog shown then. */
    private static Dialog ended() {
        ShadowDialog.reset();
        // 601 seconds is one more than the 600-second interval saved at the start.
        ShadowLooper.idleMainLooper(601, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Taps a view of the play-options dialog on the lobby. */
    private static void tapInDialog(MainActivity lobby, int id) {
        // Clicks the view in the first lobby dialog fragment whose dialog contains it, then idles.
        for (Fragment f : Host.dialogs(lobby)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().findViewById(id) != null) {
                ((DialogFragment) f).getDialog().findViewById(id).performClick();
                Host.idle();
                return;
            }
        }
        // Reached only when no shown dialog holds the view.
        throw new AssertionError("no play-options dialog");
    }
}
