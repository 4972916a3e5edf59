package com.valtavik.jobs;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.GameActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.TermsAndConditionsActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.PrefUtils;
import com.valtavik.host.Host;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: the welcome screen's link opens the terms; sign in from the welcome screen through
 * SignInActivity (empty fields send nothing, a wrong password shows the stand-in's refusal) → the
 * lobby's toolbar shows the balance and currency and the drawer the name and id; sign out from the
 * drawer; then in and out from the games screen's drawer; terms the server fails to send stop loading.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    private final DataController data = DataController.getInstance();

    @Test
    public void signInShowsTheAccountAndSignOutForgetsIt() throws Exception {
        WelcomeViewActivity welcome = Host.startApp();
        welcome.findViewById(R.id.welcome_terms_link).performClick();
        TermsAndConditionsActivity terms = Host.follow(TermsAndConditionsActivity.class);
        Host.waitUntil("the terms", () -> ((TextView) terms.findViewById(R.id.activity_terms_and_conditions_content_tv)).getText().toString()
                .contains("You must be 18 or older to play. Play responsibly."));
        terms.finish();

        welcome.findViewById(R.id.welcome_sign_in_btn).performClick();
        SignInActivity signIn = Host.follow(SignInActivity.class);

        submit(signIn, "", "");
        okWarning(signIn, R.string.msg_username_empty_login_view);
        submit(signIn, "demo", "");
        okWarning(signIn, R.string.msg_password_empty_login_view);
        assertFalse("nothing sent", ((Loader) signIn.findViewById(R.id.loading_view)).isStarting());

        // A second tap while the request is pending sends nothing more: one refusal comes back.
        // The stand-in answers only once both taps are made.
        Host.type(signIn.findViewById(R.id.login_user_password), "Wrong1234");
        synchronized (Host.backend().swarm) {
            signIn.findViewById(R.id.sign_in_btn).performClick();
            signIn.findViewById(R.id.sign_in_btn).performClick();
        }
        Host.waitUntil("the refusal", refusalShown(signIn));
        Host.settle(500);
        String shown = Host.allText(signIn), refusal = signIn.getString(R.string.networker_error_credentials);
        assertEquals("one refusal", shown.indexOf(refusal), shown.lastIndexOf(refusal));
        okWarning(signIn, R.string.networker_error_credentials);
        assertFalse(data.isSignIn());

        submit(signIn, "demo", "Secret123");
        MainActivity lobby = Host.follow(MainActivity.class);
        showsAccount(lobby);
        assertTrue(signIn.isFinishing());
        assertEquals("USD", text(lobby, R.id.currency_symbol));
        assertEquals("demo", PrefUtils.getString(lobby, PrefUtils.PREFS_USERNAME_KEY, ""));

        lobby.findViewById(R.id.item_logout).performClick();
        Host.idle();
        assertFalse(data.isSignIn());
        assertEquals("", PrefUtils.getString(lobby, PrefUtils.PREFS_PASSWORD_KEY, ""));
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.signin).getVisibility());
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.balance_value).getVisibility());
        showsGuest(lobby);

        // In and out again from the games screen's drawer: the lobby's drawer follows.
        lobby.findViewById(R.id.item_favorites).performClick();
        GameActivity games = Host.follow(GameActivity.class);
        games.findViewById(R.id.item_sign_in).performClick();
        Host.follow(WelcomeViewActivity.class).findViewById(R.id.welcome_sign_in_btn).performClick();
        submit(Host.follow(SignInActivity.class), "demo", "Secret123");
        showsAccount(lobby);
        // The sign-in screens finished: the games screen is in front again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(games);
        games.findViewById(R.id.item_logout).performClick();
        Host.idle();
        assertTrue(games.isFinishing());
        showsGuest(lobby);

        // The content server answers the terms with an error status (their earlier reply dropped
        // from the cache): the terms screen stops loading.
        Host.failCms();
        TermsAndConditionsActivity failed = Host.launch(TermsAndConditionsActivity.class);
        Host.waitUntil("the terms loader stopped",
                () -> failed.findViewById(R.id.activity_terms_and_conditions_progressbar).getVisibility() == View.GONE);
    }

    /** Waits until the lobby shows the seeded account: balance on the toolbar, name and id in the drawer. */
    private static void showsAccount(final MainActivity lobby) throws Exception {
        Host.waitUntil("the account in the lobby", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Anna Petrosyan".equals(text(lobby, R.id.account_name)) && "40".equals(text(lobby, R.id.balance_value));
            }
        });
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.balance_value).getVisibility());
        assertEquals("100501", text(lobby, R.id.account_id));
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.user_menu).getVisibility());
    }

    private static void showsGuest(MainActivity lobby) {
        assertEquals(View.GONE, lobby.findViewById(R.id.account_name).getVisibility());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.guest_menu).getVisibility());
        assertEquals(View.GONE, lobby.findViewById(R.id.user_menu).getVisibility());
    }

    private static void submit(SignInActivity signIn, String user, String password) {
        Host.type(signIn.findViewById(R.id.login_user_name), user);
        Host.type(signIn.findViewById(R.id.login_user_password), password);
        signIn.findViewById(R.id.sign_in_btn).performClick();
        Host.idle();
    }

    private static Callable<Boolean> refusalShown(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.allText(activity).contains(activity.getString(R.string.networker_error_credentials));
            }
        };
    }

    /** Checks the warning dialog shows the message and taps its OK. */
    private static void okWarning(Activity activity, int message) {
        for (Fragment f : Host.dialogs(activity)) {
            View root = ((DialogFragment) f).getDialog().getWindow().getDecorView();
            if (root.findViewById(R.id.dialog_btn) != null && root.isShown()) {
                assertEquals(activity.getString(message), ((TextView) root.findViewById(R.id.error_msg)).getText().toString());
                root.findViewById(R.id.dialog_btn).performClick();
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no warning shown");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
