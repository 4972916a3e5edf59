package com.valtavik.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.DetailsActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.WebViewActivity;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: play options, free play as a guest, real money asks to sign in, details and real play; a game restored from its intent. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobTest {

    /** The launch URL's start for the first lobby game (language as the app set it). */
    private static String base() {
        return "http://127.0.0.1:18080/game?language=" + Locale.getDefault().getLanguage() + "&partnerid=1&gameid=5001&openType=";
    }

    @Test
    public void playFreeAsGuestThenSignInForRealFromDetails() throws Exception {
        Host.startApp().findViewById(R.id.welcome_guest_btn).performClick();
        ActivityController<MainActivity> lobby = open(MainActivity.class, null);

        // Free play from the play-options dialog: the game page for fun, no token, no balance box.
        tapFirstCard(lobby.get());
        inDialog(lobby.get(), R.id.play_for_free_btn).performClick();
        ActivityController<WebViewActivity> game = open(WebViewActivity.class, lobby);
        Intent freeGame = game.get().getIntent();
        assertEquals(base() + "fun&isMobile=true&devicetypeid=4&exitURL=https://comExampleCasino://casino", loadedUrl(game.get()));
        assertEquals(View.GONE, game.get().findViewById(R.id.game_inside_balance_ll).getVisibility());
        back(game, lobby);

        // Real money while signed out: no game, the sign-in dialog instead, which leads to sign in.
        tapFirstCard(lobby.get());
        inDialog(lobby.get(), R.id.play_now_btn).performClick();
        Host.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        inDialog(lobby.get(), R.id.sign_in).performClick();
        ActivityController<SignInActivity> signIn = open(SignInActivity.class, lobby);
        Host.type(signIn.get().findViewById(R.id.login_user_name), "demo");
        Host.type(signIn.get().findViewById(R.id.login_user_password), "Secret123");
        signIn.get().findViewById(R.id.sign_in_btn).performClick();
        Host.waitUntil("sign-in closes", () -> signIn.get().isFinishing());
        back(signIn, lobby);

        // Signed in: details from the dialog, then real play there with the login's auth token.
        tapFirstCard(lobby.get());
        inDialog(lobby.get(), R.id.see_details_btn).performClick();
        ActivityController<DetailsActivity> details = open(DetailsActivity.class, lobby);
        assertEquals("Golden Sevens", Host.texts(details.get().findViewById(R.id.details_name)).get(0));
        assertEquals("Provider: Nova Play", Host.texts(details.get().findViewById(R.id.details_provider)).get(0));
        details.get().findViewById(R.id.details_play_now).performClick();
        game = open(WebViewActivity.class, details);
        String token = Host.backend().swarm.accounts.get("demo").profile.get("auth_token").asText();
        assertEquals(base() + "real&isMobile=true&devicetypeid=4&token=" + token + "&exitURL=comExampleCasino://casino",
                loadedUrl(game.get()));
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.game_inside_balance_ll).getVisibility());

        // The free game's screen, restored from its intent (as after a process restart), loads its own page.
        assertEquals(base() + "fun&isMobile=true&devicetypeid=4&exitURL=https://comExampleCasino://casino",
                loadedUrl(Robolectric.buildActivity(WebViewActivity.class, freeGame).setup().get()));
    }

    static void tapFirstCard(MainActivity lobby) throws Exception {
        final RecyclerView cards = (RecyclerView) lobby.findViewById(R.id.horizontal_game_list);
        Host.waitUntil("the lobby's cards", () -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        Host.idle();
    }

    static String loadedUrl(WebViewActivity game) {
        return shadowOf((WebView) game.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** A view of the shown dialog on that screen. */
    static View inDialog(Activity activity, int id) {
        for (Fragment f : Host.dialogs(activity)) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        throw new AssertionError("no shown dialog with " + activity.getResources().getResourceEntryName(id));
    }

    /** Waits for the app to start that screen and opens it over the one below (paused), as Android would. */
    static <T extends Activity> ActivityController<T> open(final Class<T> type, ActivityController<?> below) throws Exception {
        final Intent[] found = new Intent[1];
        Host.waitUntil("start of " + type.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        if (below != null) {
            below.pause();
        }
        ActivityController<T> opened = Robolectric.buildActivity(type, found[0]).setup();
        Host.idle();
        assertNotNull(opened.get());
        return opened;
    }

    /** Back from the top screen to the one below it. */
    static void back(ActivityController<?> top, ActivityController<?> below) {
        top.pause();
        below.resume();
        top.stop().destroy();
        Host.idle();
    }
}
