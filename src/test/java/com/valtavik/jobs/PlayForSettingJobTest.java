/*
 * Sets the play-for preference through the settings screen and checks what tapping the first lobby
 * card then does, first with real money and then with free play. Screens are driven by hand as
 * ActivityControllers through the PlayJobTest helpers: open builds each screen from the intent the
 * app started and pauses the one below, and back resumes it and destroys the top. The order
 * matters, because real play is first tried signed out, then signed in, and the free setting is
 * applied to the signed-in session.
 */
package com.valtavik.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.SettingsActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.WebViewActivity;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.valtavik.jobs.PlayJobTest.back;
import static com.valtavik.jobs.PlayJobTest.inDialog;
import static com.valtavik.jobs.PlayJobTest.loadedUrl;
import static com.valtavik.jobs.PlayJobTest.open;
import static com.valtavik.jobs.PlayJobTest.tapFirstCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5, the play-for setting: real goes straight to real play (sign-in asked first), free straight to free play. */
@RunWith(RobolectricTestRunner.class)
public class PlayForSettingJobTest {

    @Test
    public void playForRealThenFree() throws Exception {
        Host.startApp().findViewById(R.id.welcome_guest_btn).performClick();
        // With no screen below, open pauses nothing and only builds the lobby from its started
        // intent.
        ActivityController<MainActivity> lobby = open(MainActivity.class, null);

        choosePlayFor(lobby, R.id.item_sign_out_settings, "Real money");
        // Signed out, a tap asks to sign in (no play options); signed in, it opens real play.
        tapFirstCard(lobby.get());
        // No "Play now" text shows that the play-options dialog was skipped, so the sign-in dialog
        // is what the tap brought up.
        assertFalse(Host.allText(lobby.get()).contains("Play now"));
        inDialog(lobby.get(), R.id.sign_in).performClick();
        ActivityController<SignInActivity> signIn = open(SignInActivity.class, lobby);
        Host.type(signIn.get().findViewById(R.id.login_user_name), "demo");
        Host.type(signIn.get().findViewById(R.id.login_user_password), "Secret123");
        signIn.get().findViewById(R.id.sign_in_btn).performClick();
        // Sign-in finishing itself is the signal that the login went through; back then resumes
        // the lobby before the next tap.
        Host.waitUntil("sign-in closes", () -> signIn.get().isFinishing());
        back(signIn, lobby);
        tapFirstCard(lobby.get());
        ActivityController<WebViewActivity> game = open(WebViewActivity.class, lobby);
        String url = loadedUrl(game.get());
        // gameid 5001 is the first lobby card, and real play must carry the session token.
        assertTrue(url, url.contains("&gameid=5001&openType=real&") && url.contains("&token="));
        back(game, lobby);

        // Now signed in, settings is reached through item_settings, not the signed-out drawer item
        // used above.
        choosePlayFor(lobby, R.id.item_settings, "Free play");
        tapFirstCard(lobby.get());
        url = loadedUrl(open(WebViewActivity.class, lobby).get());
        assertTrue(url, url.contains("&gameid=5001&openType=fun&") && !url.contains("token="));
    }

    /** From the drawer's settings item: the play-for row, the choice, OK, and back to the lobby. */
    private static void choosePlayFor(ActivityController<MainActivity> lobby, int drawerItem, String choice) throws Exception {
        lobby.get().findViewById(drawerItem).performClick();
        ActivityController<SettingsActivity> settings = open(SettingsActivity.class, lobby);
        settings.get().findViewById(R.id.play_for).performClick();
        Host.idle();
        Dialog dialog = ((com.rey.material.app.DialogFragment) Host.dialogs(settings.get()).get(0)).getDialog();
        // Every touchable whose text equals the choice is clicked; if none matches, nothing
        // changes and the check on video_mode_value fails.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && choice.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        Host.idle();
        assertEquals(choice, ((TextView) settings.get().findViewById(R.id.video_mode_value)).getText().toString());
        back(settings, lobby);
    }
}
