/*
 * Opens the forgot-password form from sign-in and submits three emails through send. send
 * dismisses any dialog left from the last try, types the email, taps send and waits until the
 * expected message is shown anywhere on the form. An empty, an unknown and a known email each
 * bring a different message. The success dialog's card colour and the window's translucent-status
 * flag are then checked.
 */
package com.valtavik.jobs;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.ForgetPasswordActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: reset the password from the sign-in screen's forgot-password button. An empty email is
 * refused on the form, an unknown email with the app's message, a known one gets the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {

    @Test
    public void resetPasswordForKnownAndUnknownEmail() throws Exception {
        WelcomeViewActivity welcome = Host.startApp();
        welcome.findViewById(R.id.welcome_sign_in_btn).performClick();
        SignInActivity signIn = Host.follow(SignInActivity.class);
        signIn.findViewById(R.id.forget_password_btn).performClick();
        ForgetPasswordActivity form = Host.follow(ForgetPasswordActivity.class);

        // An empty email is refused on the form.
        send(form, "", form.getString(R.string.forget_password_email_empty));
        // An unknown email brings the invalid-address message.
        send(form, "nobody@example.org", form.getString(R.string.invalid_email_address));
        send(form, "demo@example.com", form.getString(R.string.msg_success_forgot_password_view));

        // The configured site's dialogs take its own colour, and the status bar over the form is
        // translucent.
        Dialog shown = GamesGridJobTest.dialogWith(form, form.getString(R.string.msg_success_forgot_password_view));
        // GamesGridJobTest.dialogWith finds the dialog that shows the success text.
        assertEquals(ContextCompat.getColor(form, R.color.babeDialogColor), dialogColour(shown));
        // Masks the window flags, so the assert holds whatever other flags are set.
        assertTrue((form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    /**
     * Climbs from the message view to the nearest enclosing CardView and returns its background's
     * default colour.
     */
    private static int dialogColour(Dialog dialog) {
        View card = dialog.findViewById(R.id.info_msg);
        while (!(card instanceof CardView)) {
            card = (View) card.getParent();
        }
        return ((CardView) card).getCardBackgroundColor().getDefaultColor();
    }

    private static void send(final ForgetPasswordActivity form, String email, final String message) throws Exception {
        // Clears leftover dialogs so the previous message cannot satisfy this wait.
        for (Fragment f : Host.dialogs(form)) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        Host.idle();
        Host.type(form.findViewById(R.id.forget_password_email), email);
        form.findViewById(R.id.forget_password_send).performClick();
        Host.waitUntil(message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.allText(form).contains(message);
            }
        });
    }
}
