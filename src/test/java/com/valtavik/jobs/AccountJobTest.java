/*
 * Signs in, opens personal details from the account menu and waits for the profile to show, then
 * edits the city and tries to save it three times: with no password, with a wrong one and with the
 * right one. Next it works through the change-password screen with a table of five attempts. After
 * each step it checks the dialog message and the account record held by the backend, so a change
 * that is only shown locally would not pass.
 */
package com.valtavik.jobs;

import android.support.v4.view.ViewPager;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.ChangePasswordActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.PersonalDataActivity;
import com.renbevia.slotes.utils.PrefUtils;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.backend.SwarmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal data shown and edited with the password, and the password changed, from the drawer's account menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Test
    public void personalDataAndChangePassword() throws Exception {
        MainActivity lobby = Host.signIn("demo", "Secret123");
        // This is the backend's own record of the account; reading its profile and password shows
        // what actually reached the server.
        final SwarmServer.Account account = Host.backend().swarm.accounts.get("demo");
        lobby.findViewById(R.id.header_section).performClick();
        lobby.findViewById(R.id.item_personal_details).performClick();
        final PersonalDataActivity data = Host.follow(PersonalDataActivity.class);
        // The checked values arrive asynchronously, and waitUntil treats a NullPointerException
        // from the condition as not yet, so reading a half-built screen is harmless.
        Host.waitUntil("the profile and its settings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = Host.allText(data);
                return shown.contains("Petrosyan") && shown.contains("AB123456") && shown.contains("1990-04-12");
            }
        });
        ((ViewPager) data.findViewById(R.id.viewPager)).setCurrentItem(1);
        // "Yerevan" is checked only after the pager moves to page 1, which is where the city is
        // shown.
        assertTrue(Host.allText(data).contains("Yerevan"));
        AccountSteps.tapMenu(data, R.id.data_edit);
        Host.type(data.findViewById(R.id.edit_city_value), "Gyumri");
        AccountSteps.tapMenu(data, R.id.data_save);
        // With the password field empty the save is refused with fill_password, and no server
        // answer is needed.
        assertEquals(data.getString(R.string.fill_password), AccountSteps.closeDialog(data));
        Host.type(data.findViewById(R.id.edit_password__value), "Wrong999");
        AccountSteps.tapMenu(data, R.id.data_save);
        assertEquals(data.getString(R.string.networker_error_wrong_password), AccountSteps.closeDialog(data));
        // The wrong-password attempt has been refused, so the stored city is still the old value.
        assertEquals("Yerevan", account.profile.get("city").asText());
        Host.type(data.findViewById(R.id.edit_password__value), "Secret123");
        AccountSteps.tapMenu(data, R.id.data_save);
        assertEquals(data.getString(R.string.personal_data_update), AccountSteps.closeDialog(data));
        assertEquals("Gyumri", account.profile.get("city").asText());
        data.finish();
        // finish alone does not resume the lobby under Robolectric, so backTo resumes it before
        // its menu items are tapped.
        AccountSteps.backTo(lobby);

        lobby.findViewById(R.id.item_change_password).performClick();
        final ChangePasswordActivity change = Host.follow(ChangePasswordActivity.class);
        // Each row gives the current password, the new one, the repeated one and the expected
        // message: an empty field, a new password that is too short, repeats that do not match, a
        // wrong current password, and finally a valid change.
        String[][] tries = {
                {"", "Newpass123", "Newpass123", change.getString(R.string.fill_all_fields)},
                {"Secret123", "newpass", "newpass", change.getString(R.string.invalid_reg_password_length)},
                {"Secret123", "Newpass123", "Newpass124", change.getString(R.string.msg_change_password_not_match)},
                {"Wrong999", "Newpass123", "Newpass123", change.getString(R.string.networker_error_wrong_password)},
                {"Secret123", "Newpass123", "Newpass123", change.getString(R.string.msg_success_change_password_view)}};
        for (String[] t : tries) {
            Host.type(change.findViewById(R.id.current_password), t[0]);
            Host.type(change.findViewById(R.id.new_password), t[1]);
            Host.type(change.findViewById(R.id.repeated_new_password), t[2]);
            change.findViewById(R.id.change_password_button).performClick();
            assertEquals(t[3], AccountSteps.closeDialog(change));
            // Only the last row, found by identity with tries[4], changes the stored password; the
            // order matters, since after a success the later rows' current password "Secret123"
            // would be wrong.
            assertEquals(t == tries[4] ? "Newpass123" : "Secret123", account.password);
        }
        assertTrue(change.isFinishing());
        // After the change succeeds the screen closes itself and the preference holds the new
        // password.
        assertEquals("Newpass123", PrefUtils.getString(change, "__PASSWORD__", null));
    }
}
