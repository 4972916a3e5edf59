package com.valtavik.jobs;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.SettingsActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.MyApplication;
import com.renbevia.slotes.entities.LanguageTypes;
import com.renbevia.slotes.entities.settings.AppSettings;
import com.renbevia.slotes.entities.settings.SaveAppSettings;
import com.renbevia.slotes.utils.PrefUtils;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.Spinner;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, settings: sound effects, play-for and reset, then a language change restarting through the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void soundResetAndLanguage() throws Exception {
        MainActivity lobby = Host.signIn("demo", "Secret123");
        lobby.findViewById(R.id.item_settings).performClick();
        SettingsActivity settings = Host.follow(SettingsActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        Spinner languages = (Spinner) settings.findViewById(R.id.sett_league_spinner);
        assertEquals("English", languages.getSelectedItem());
        // Opening the screen on the current language does not restart it.
        Host.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Sound effects: on by default; tapping the row turns them off and saves it.
        SwitchCompat sound = (SwitchCompat) settings.findViewById(R.id.sound_effects_switch);
        assertTrue(sound.isChecked());
        settings.findViewById(R.id.sound_effects_item_view).performClick();
        assertFalse(sound.isChecked());
        assertFalse(PrefUtils.getBoolean(app, "sound_effects", true));

        // Play for: the dialog's choice is saved and shown.
        settings.findViewById(R.id.play_for).performClick();
        Host.idle();
        View dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog().getWindow().getDecorView();
        click(dialog, "Free play");
        click(dialog, "OK");
        Host.idle();
        TextView playFor = (TextView) settings.findViewById(R.id.video_mode_value);
        assertEquals(2, PrefUtils.getInt(app, "play_for_mode", 0));
        assertEquals("Free play", playFor.getText().toString());

        // Video quality: the spinner's choice is saved apart from play for.
        Spinner quality = (Spinner) settings.findViewById(R.id.video_mode_spinner);
        assertEquals("High", quality.getSelectedItem());
        quality.performItemClick(null, 1, 1);
        assertEquals(1, PrefUtils.getInt(app, "video_mode", 0));
        assertEquals(2, PrefUtils.getInt(app, "play_for_mode", 0));

        // Reset restores the defaults.
        settings.findViewById(R.id.reset_settings).performClick();
        assertTrue(sound.isChecked());
        assertTrue(PrefUtils.getBoolean(app, "sound_effects", false));
        assertEquals(0, PrefUtils.getInt(app, "play_for_mode", 2));
        assertEquals("Ask every time", playFor.getText().toString());

        // Language: picking Russian saves it and restarts through the welcome screen in Russian.
        languages.performItemClick(null, 1, 1);
        WelcomeViewActivity welcome = Host.follow(WelcomeViewActivity.class);
        // Its CLEAR_TASK flag closes the old screens, which Robolectric leaves to the test.
        lobby.finish();
        settings.finish();
        assertEquals(LanguageTypes.RUS, AppSettings.getInstance().getCurrentLanguageType());
        assertEquals("rus", DataController.getInstance().getNetworkConstants().getLanguage());
        assertEquals("ru", MyApplication.locale.getLanguage());
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", welcome.getResources().getConfiguration().locale.getLanguage());
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "SettingsFileSlots")))) {
            assertEquals(LanguageTypes.RUS, ((AppSettings) in.readObject()).getCurrentLanguageType());
        }
        // The restarted screens read in Russian.
        assertEquals("Войти", ((TextView) welcome.findViewById(R.id.welcome_sign_in_btn)).getText().toString());
        assertEquals("Играть без входа", ((TextView) welcome.findViewById(R.id.welcome_guest_btn)).getText().toString());
        // After the reconnect the saved sign-in comes back by itself and reopens the lobby.
        lobby = Host.follow(MainActivity.class);
        assertEquals("Казино", ((TextView) lobby.findViewById(R.id.title)).getText().toString());
        assertEquals("Лобби", ((TextView) lobby.findViewById(R.id.text_lobby)).getText().toString());
        lobby.findViewById(R.id.item_settings).performClick();
        settings = Host.follow(SettingsActivity.class);
        assertEquals("Спрашивать каждый раз", ((TextView) settings.findViewById(R.id.video_mode_value)).getText().toString());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.video_mode_spinner)).getSelectedItemPosition());
        assertNotNull(Host.withText(settings.getWindow().getDecorView(), "Язык"));

        // Back to English: the texts read English again.
        ((Spinner) settings.findViewById(R.id.sett_league_spinner)).performItemClick(null, 0, 0);
        // The restart waits 100 ms, which the paused main looper's clock only reaches when advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        welcome = Host.follow(WelcomeViewActivity.class);
        lobby.finish();
        settings.finish();
        assertEquals("Sign in", ((TextView) welcome.findViewById(R.id.welcome_sign_in_btn)).getText().toString());
        lobby = Host.follow(MainActivity.class);
        assertEquals("Casino", ((TextView) lobby.findViewById(R.id.title)).getText().toString());

        // A saved language the config does not list (German) opens the screen on the first listed one.
        AppSettings.getInstance().setCurrentLanguageType(LanguageTypes.GER);
        SaveAppSettings.saveAppSettingsInfo(AppSettings.getInstance(), app);
        Host.launch(com.valtavik.MainActivity.class);
        Host.clearStarted();
        lobby.findViewById(R.id.item_settings).performClick();
        settings = Host.follow(SettingsActivity.class);
        assertEquals("English", ((Spinner) settings.findViewById(R.id.sett_league_spinner)).getSelectedItem());
    }

    private static void click(View root, String text) {
        View found = Host.withText(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        found.performClick();
    }
}
