/*
 * Drives the preferences screen under Robolectric against the test backend. It runs first as the
 * consent screen, forced by clearing the account's gdpr_passed flag before sign-in, and then twice
 * more from the drawer, where saving needs the account password. YES, NO and KEYS line up by
 * index, so answer turns a five-letter Y/N string into radio clicks and flags reads the backend
 * profile back into a string of the same shape. The profile node held through the test is the
 * backend's own record, so it shows what the server saved. The test ends by making the content
 * server fail and checking that the policy screen's spinner is hidden.
 */
package com.valtavik.jobs;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.preferences.PreferencesActivity;
import com.renbevia.slotes.preferences.PrivacyPolicyActivity;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The GDPR consent screen after signing in, the privacy policy from it, preferences from the drawer,
 * and a policy the server fails to send.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesJobTest {

    /**
     * Yes buttons of the five channels. Index i matches NO[i] and KEYS[i], so a new channel needs
     * an entry at the same position in all three arrays.
     */
    private static final int[] YES = {R.id.messages_radio_button_yes, R.id.emails_radio_button_yes, R.id.sms_radio_button_yes,
            R.id.push_notifications_radio_button_yes, R.id.calls_radio_button_yes};
    /**
     * No buttons. The drawer check reads each one's parent as the channel's RadioGroup, so each
     * sits in the same group as its yes button.
     */
    private static final int[] NO = {R.id.messages_radio_button_no, R.id.emails_radio_button_no, R.id.sms_radio_button_no,
            R.id.push_notifications_radio_button_no, R.id.calls_radio_button_no};
    /**
     * Profile fields that flags reads, in button order. profile.get returns null for a missing
     * key, so flags would throw if the server left one out.
     */
    private static final String[] KEYS = {"subscribe_internal_message", "subscribe_email", "subscribe_sms",
            "subscribe_notification", "subscribe_call"};

    @Test
    public void gdprConsentPrivacyPolicyAndPreferences() throws Exception {
        // The node is taken once, before sign-in, so every later assert reads the server's current
        // record rather than the app's copy.
        ObjectNode profile = Host.backend().swarm.accounts.get("demo").profile;
        // With gdpr_passed false at sign-in, the consent screen opens over the lobby.
        profile.put("gdpr_passed", false);
        MainActivity lobby = Host.signIn("demo", "Secret123");
        PreferencesActivity gdpr = Host.follow(PreferencesActivity.class);
        // On the consent screen the password field is hidden and remind-later is shown; the drawer
        // screen below reverses both.
        assertEquals(View.GONE, gdpr.findViewById(R.id.password_input_layout).getVisibility());
        assertEquals(View.VISIBLE, gdpr.findViewById(R.id.b_remind_mr_later).getVisibility());
        // Confirming before any channel is answered is refused with a dialog, whose message
        // closeDialog returns.
        gdpr.findViewById(R.id.b_confirm).performClick();
        assertEquals(gdpr.getString(R.string.preferences_error_messages), AccountSteps.closeDialog(gdpr));

        // Messages yes, emails yes, SMS no, push no, calls yes.
        answer(gdpr, "YYNNY");
        waitUntilFinishing(gdpr);
        // Checks both the consent flag and the five saved choices in one string, for example "true
        // YYNNY".
        assertEquals("true YYNNY", profile.get("gdpr_passed").asText() + " " + flags(profile));
        AccountSteps.backTo(lobby);

        lobby.findViewById(R.id.header_section).performClick();
        lobby.findViewById(R.id.item_preferences).performClick();
        PreferencesActivity preferences = Host.follow(PreferencesActivity.class);
        assertEquals(View.GONE, preferences.findViewById(R.id.b_remind_mr_later).getVisibility());
        // Opened from the drawer, every group already has a checked button, loaded from the saved
        // profile.
        for (int no : NO) {
            assertNotEquals(-1, ((RadioGroup) preferences.findViewById(no).getParent()).getCheckedRadioButtonId());
        }
        // With no password typed, confirm only shows the field error; the YYNNY check after the
        // wrong password shows nothing was saved.
        answer(preferences, "NYYNY");
        TextInputLayout password = (TextInputLayout) preferences.findViewById(R.id.password_input_layout);
        assertEquals(preferences.getString(R.string.enter_your_password), String.valueOf(password.getError()));
        preferences.findViewById(R.id.ll_privacy_policy).performClick();
        PrivacyPolicyActivity policy = Host.follow(PrivacyPolicyActivity.class);
        waitForText(policy, R.id.activity_privacy_policy_content_tv, "Your personal data is kept only to run your account.");
        policy.finish();
        AccountSteps.backTo(preferences);
        Host.type(preferences.findViewById(R.id.password_edit_text), "Wrong999");
        preferences.findViewById(R.id.b_confirm).performClick();
        // A wrong password brings the server's error dialog, and the flags keep the first answers.
        assertEquals(preferences.getString(R.string.networker_error_wrong_password), AccountSteps.closeDialog(preferences));
        assertEquals("YYNNY", flags(profile));
        Host.type(preferences.findViewById(R.id.password_edit_text), "Secret123");
        preferences.findViewById(R.id.b_confirm).performClick();
        waitUntilFinishing(preferences);
        assertEquals("NYYNY", flags(profile));

        // Reopened, the screen shows the saved choices, so a second save keeps the first change.
        Host.waitUntil("the profile asked again", () -> !DataController.getInstance().getProfileData().getUserProfileGlobal().isSubscribeInternalMessage());
        // The lobby is resumed before the drawer is used again.
        AccountSteps.backTo(lobby);
        lobby.findViewById(R.id.header_section).performClick();
        lobby.findViewById(R.id.item_preferences).performClick();
        PreferencesActivity reopened = Host.follow(PreferencesActivity.class);
        StringBuilder shown = new StringBuilder();
        for (int yes : YES) {
            shown.append(((RadioButton) reopened.findViewById(yes)).isChecked() ? 'Y' : 'N');
        }
        assertEquals("NYYNY", shown.toString());
        // NO[4] is the calls button, so only the last letter changes: NYYNY becomes NYYNN.
        reopened.findViewById(NO[4]).performClick();
        Host.type(reopened.findViewById(R.id.password_edit_text), "Secret123");
        reopened.findViewById(R.id.b_confirm).performClick();
        waitUntilFinishing(reopened);
        assertEquals("NYYNN", flags(profile));

        // The content server answers the policy with an error status (its earlier reply dropped
        // from the cache): the policy screen stops loading.
        Host.failCms();
        PrivacyPolicyActivity failed = Host.launch(PrivacyPolicyActivity.class);
        // A hidden progress bar is the only sign checked that loading ended after the error.
        Host.waitUntil("the policy loader stopped",
                () -> failed.findViewById(R.id.activity_privacy_policy_progressbar).getVisibility() == View.GONE);
    }

    /** Answers the five channels (Y or N each, in the order of KEYS) and confirms. */
    private static void answer(Activity screen, String answers) {
        // Letter i picks YES[i] or NO[i], and any letter but 'Y' counts as no. A string longer
        // than five runs past the arrays.
        for (int i = 0; i < answers.length(); i++) {
            screen.findViewById(answers.charAt(i) == 'Y' ? YES[i] : NO[i]).performClick();
        }
        // Confirm is clicked even when no letter was given. Host.idle then lets the click's
        // main-thread work run before the caller checks the result.
        screen.findViewById(R.id.b_confirm).performClick();
        Host.idle();
    }

    /**
     * For example, false, true, true, false, true in KEYS order gives "NYYNY".
     */
    private static String flags(ObjectNode profile) {
        StringBuilder sb = new StringBuilder();
        for (String key : KEYS) {
            sb.append(profile.get(key).asBoolean() ? 'Y' : 'N');
        }
        return sb.toString();
    }

    /**
     * A saved screen closes itself, so finishing is the sign that the save was accepted.
     */
    private static void waitUntilFinishing(final Activity screen) throws Exception {
        Host.waitUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
        Host.waitUntil("the page from the CMS", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contains, not equals, so other text on the page does not matter.
                return ((TextView) screen.findViewById(id)).getText().toString().contains(text);
            }
        });
    }
}
