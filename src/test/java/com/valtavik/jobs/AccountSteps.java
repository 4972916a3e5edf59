package com.valtavik.jobs;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.valtavik.host.Host;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Steps the account, limits, reality-check and preferences job tests share. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** The screen below comes back to the front when the one over it closes (Robolectric does not resume it by itself). */
    static void backTo(Activity below) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        Host.idle();
    }

    /** Signs in again from the lobby's drawer through the welcome and sign-in screens, and returns the sign-in screen. */
    static SignInActivity signInFromDrawer(Activity lobby, String username, String password) throws Exception {
        lobby.findViewById(R.id.item_sign_in).performClick();
        return Host.submitSignIn(Host.follow(WelcomeViewActivity.class), username, password);
    }

    /** Taps a toolbar menu entry the user can see. */
    static void tapMenu(AppCompatActivity activity, int id) {
        Host.idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue("menu item shown", item.isVisible());
        activity.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    /** Waits for a shown dialog, taps its button and returns its message. */
    static String closeDialog(final Activity activity) throws Exception {
        return closeDialog(activity, R.id.dialog_btn);
    }

    /** Waits for a shown dialog, taps the given button of it and returns its message. */
    static String closeDialog(final Activity activity, final int buttonId) throws Exception {
        final View[] button = new View[1];
        final String[] message = new String[1];
        Host.waitUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : Host.dialogs(activity)) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                        View root = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                        for (int id : new int[]{R.id.error_msg, R.id.info_msg}) {
                            if (root.findViewById(id) != null) {
                                message[0] = ((TextView) root.findViewById(id)).getText().toString();
                            }
                        }
                        button[0] = root.findViewById(buttonId);
                        return message[0] != null;
                    }
                }
                return false;
            }
        });
        button[0].performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return message[0];
    }
}
