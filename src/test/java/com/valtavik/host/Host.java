package com.valtavik.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.thirdview.Loader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.backend.CasinoBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the backend stand-in, runs the main looper while the
 * app's network threads answer, and starts the activities the app asks for, as Android would.
 */
public final class Host {

    private static final long TIMEOUT_MS = 20000;

    private Host() {
    }

    public static CasinoBackend backend() {
        try {
            return CasinoBackend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content server stops answering its pages (an error status), and the app's cached replies are dropped. */
    public static void failCms() {
        backend().http.removeContext("/cms/api");
        for (File cached : new File(RuntimeEnvironment.getApplication().getCacheDir(), "responses").listFiles()) {
            cached.delete();
        }
    }

    /** Starts the app from its launcher against the stand-in; returns the welcome screen once the session and country are set. */
    public static WelcomeViewActivity startApp() throws Exception {
        backend();
        launch(com.valtavik.MainActivity.class);
        final WelcomeViewActivity welcome = follow(WelcomeViewActivity.class);
        waitUntil("the session and the country details", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getCountryDetails() != null
                        && !((Loader) welcome.findViewById(com.renbevia.slotes.R.id.loading_view)).isStarting();
            }
        });
        return welcome;
    }

    /** Signs in from the welcome screen as a user does, and returns the lobby. */
    public static MainActivity signIn(String username, String password) throws Exception {
        submitSignIn(startApp(), username, password);
        final MainActivity lobby = follow(MainActivity.class);
        waitUntil("the signed-in profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataController.getInstance().getProfileData().getUserProfileGlobal().getCasinoToken() != null;
            }
        });
        return lobby;
    }

    /** Opens the sign-in screen from the welcome screen, submits the credentials, and returns the sign-in screen. */
    public static SignInActivity submitSignIn(WelcomeViewActivity welcome, String username, String password) throws Exception {
        welcome.findViewById(com.renbevia.slotes.R.id.welcome_sign_in_btn).performClick();
        SignInActivity signIn = follow(SignInActivity.class);
        type(signIn.findViewById(com.renbevia.slotes.R.id.login_user_name), username);
        type(signIn.findViewById(com.renbevia.slotes.R.id.login_user_password), password);
        signIn.findViewById(com.renbevia.slotes.R.id.sign_in_btn).performClick();
        return signIn;
    }

    /** Types text into a field, a rey EditText or a plain TextView. */
    public static void type(View field, String text) {
        if (field instanceof com.rey.material.widget.EditText) {
            ((com.rey.material.widget.EditText) field).setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    /** Starts an activity from its intent and brings it to the resumed state. */
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> type) throws ClassNotFoundException {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits until the app starts an activity of the given class, and launches it. */
    public static <T extends Activity> T follow(final Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                Application app = RuntimeEnvironment.getApplication();
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return launch(found[0]);
    }

    /** Forgets the activity starts recorded so far. */
    public static void clearStarted() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** Runs the main looper, with pauses for the network threads, until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (NullPointerException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending work run for a while (network replies that are not awaited by a condition). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
    }

    /** The first view in the tree that shows exactly this text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String allText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (String s : texts(activity.getWindow().getDecorView())) {
            sb.append(s).append('\n');
        }
        for (Fragment f : dialogs(activity)) {
            if (f.getView() != null) {
                for (String s : texts(f.getView())) {
                    sb.append(s).append('\n');
                }
            }
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null
                    && ((android.support.v4.app.DialogFragment) f).getDialog().getWindow() != null) {
                for (String s : texts(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView())) {
                    sb.append(s).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** The fragments the activity shows (dialogs among them). */
    public static List<Fragment> dialogs(Activity activity) {
        List<Fragment> out = new ArrayList<>();
        if (activity instanceof AppCompatActivity) {
            out.addAll(((AppCompatActivity) activity).getSupportFragmentManager().getFragments());
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
