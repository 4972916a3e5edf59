/*
 * Walks through registration from the welcome screen against the test backend. The backend's
 * account count is taken before and after the refused attempts to show that nothing was sent. fill
 * types every field. submitAndExpect first dismisses open dialogs and then waits for the expected
 * message anywhere on the form, so an old dialog cannot satisfy the wait. After success, the
 * dialog's button returns to welcome. Signing in with the new account then opens the consent
 * screen over the lobby, and remind-later closes it.
 */
package com.valtavik.jobs;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.RegistrationActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.preferences.PreferencesActivity;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: register from the welcome screen (the form refuses a weak password and a mismatch without
 * sending), the success dialog's OK goes back to the welcome screen, and the new account signs in
 * (a new account has not passed GDPR, so the preferences screen opens over the lobby).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void registerThenSignInWithTheNewAccount() throws Exception {
        WelcomeViewActivity welcome = Host.startApp();
        // Baseline for the check that refused forms create no account.
        int accounts = Host.backend().swarm.accounts.size();
        welcome.findViewById(R.id.welcome_registration_btn).performClick();
        final RegistrationActivity form = Host.follow(RegistrationActivity.class);
        // The form is filled only once the terms text has loaded.
        Host.waitUntil("the terms from the CMS", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) form.findViewById(R.id.registration_terms_text)).getText().length() > 0;
            }
        });

        // A password the form calls weak, entered in both fields.
        fill(form, "newbie", "Weak1", "Weak1");
        submitAndExpect(form, form.getString(R.string.registration_invalid_password));
        // The two passwords differ only in the last digit.
        fill(form, "newbie", "Newbie123", "Newbie124");
        submitAndExpect(form, form.getString(R.string.msg_change_password_not_match));
        Host.settle(300);
        // Settling first gives any stray request time to reach the backend before the count is
        // compared.
        assertEquals("nothing sent for a refused form", accounts, Host.backend().swarm.accounts.size());
        // A registration reply without a result is no success and no error.
        Host.backend().swarm.broadcast("{\"code\":0,\"rid\":2,\"data\":{}}");
        // demo already exists on the backend, so the server answers that the user exists.
        fill(form, "demo", "Newbie123", "Newbie123");
        submitAndExpect(form, form.getString(R.string.networker_error_user_exists));
        // The reply broadcast above must show neither a generic exception toast nor the success
        // message.
        assertFalse(ShadowToast.showedToast("UNKNOWN EXCEPTION"));
        assertFalse(Host.allText(form).contains(form.getString(R.string.registration_success)));

        fill(form, "newbie", "Newbie123", "Newbie123");
        submitAndExpect(form, form.getString(R.string.registration_success));
        // The backend now holds the new account.
        assertTrue(Host.backend().swarm.accounts.containsKey("newbie"));

        // Presses the success dialog's OK, which returns to the welcome screen.
        clickDialogButton(form);
        welcome = Host.follow(WelcomeViewActivity.class);
        assertTrue(form.isFinishing());
        welcome.findViewById(R.id.welcome_sign_in_btn).performClick();
        SignInActivity signIn = Host.follow(SignInActivity.class);
        // Opens the form from sign-in's register link and closes it again, staying on sign-in.
        signIn.findViewById(R.id.registration).performClick();
        Host.follow(RegistrationActivity.class).finish();

        Host.type(signIn.findViewById(R.id.login_user_name), "newbie");
        Host.type(signIn.findViewById(R.id.login_user_password), "Newbie123");
        signIn.findViewById(R.id.sign_in_btn).performClick();
        MainActivity lobby = Host.follow(MainActivity.class);
        // The lobby opens first and the consent screen over it, as the account has not passed
        // GDPR.
        PreferencesActivity gdpr = Host.follow(PreferencesActivity.class);
        assertEquals("newbie", DataController.getInstance().getProfileData().getUserProfileGlobal().getUsername());
        assertFalse(DataController.getInstance().getProfileData().getUserProfileGlobal().isGdprPassed());
        // Remind-later closes only the consent screen and leaves the lobby open.
        gdpr.findViewById(R.id.b_remind_mr_later).performClick();
        assertTrue(gdpr.isFinishing());
        assertFalse(lobby.isFinishing());
    }

    private static void fill(RegistrationActivity form, String user, String password, String confirm) {
        Host.type(form.findViewById(R.id.registration_username), user);
        Host.type(form.findViewById(R.id.registration_email), user + "@example.org");
        Host.type(form.findViewById(R.id.registration_first_name), "New");
        Host.type(form.findViewById(R.id.registration_last_name), "Player");
        Host.type(form.findViewById(R.id.registration_birth_date), "1990-04-12");
        Host.type(form.findViewById(R.id.registration_doc_number), "AB123456");
        Host.type(form.findViewById(R.id.registration_phone), "+37491000000");
        Host.type(form.findViewById(R.id.registration_password), password);
        Host.type(form.findViewById(R.id.registration_confirm_password), confirm);
        ((Spinner) form.findViewById(R.id.registration_country)).setSelection(0);
        ((CheckBox) form.findViewById(R.id.registration_terms_accept)).setChecked(true);
    }

    private static void submitAndExpect(final RegistrationActivity form, final String message) throws Exception {
        dismissDialogs(form);
        form.findViewById(R.id.registration_submit).performClick();
        // Host.allText covers all shown text, so a message in a dialog or on the form both count.
        Host.waitUntil(message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.allText(form).contains(message);
            }
        });
    }

    private static void dismissDialogs(Activity activity) {
        for (Fragment f : Host.dialogs(activity)) {
            // dismissAllowingStateLoss dismisses even after the activity's state was saved, where
            // dismiss would throw.
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        Host.idle();
    }

    /**
     * Clicks dialog_btn in every shown dialog that has one. Unlike tapInDialog, finding none is no
     * failure.
     */
    private static void clickDialogButton(Activity activity) {
        for (Fragment f : Host.dialogs(activity)) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View ok = ((DialogFragment) f).getDialog().findViewById(R.id.dialog_btn);
                if (ok != null) {
                    ok.performClick();
                }
            }
        }
        // Idles so that navigation from the click runs.
        Host.idle();
    }
}
