/*
 * Reads the command strings from LoginRegistrationCallCreater back with org.json, so each case
 * fails both when a builder writes invalid JSON and when a value lands under the wrong key.
 */
package com.renbevia.loginregistration;

import com.renbevia.loginregistration.entity.RegistrationUserProfile;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginRegistrationCallCreaterTest {

    @Test
    public void commandCarriesItsRidAndValuesAsGiven() throws Exception {
        // A quote, a backslash and "</x>" in the credentials must be escaped in the command and
        // read back unchanged, beside rid 14 and game_id 102.
        JSONObject login = new JSONObject(LoginRegistrationCallCreater.getLoginCall("a\"b", "p\\w</x>", 14, 102, 2));
        assertEquals("login", login.getString("command"));
        assertEquals(14, login.getInt("rid"));
        assertEquals("a\"b", login.getJSONObject("params").getString("username"));
        assertEquals("p\\w</x>", login.getJSONObject("params").getString("password"));
        assertEquals(102, login.getJSONObject("params").getInt("game_id"));

        // A newline and quotes in a message body must round-trip the same way.
        JSONObject message = new JSONObject(LoginRegistrationCallCreater.sendNewMessage("S", "line\n\"q\"", 24));
        assertEquals("line\n\"q\"", message.getJSONObject("params").getString("body"));
    }

    @Test
    public void registrationPutsEachValueByPosition() throws Exception {
        RegistrationUserProfile profile = new RegistrationUserProfile();
        profile.setUsername("neo");
        // The positional arguments must land under password, captcha, promo_code, a JSON null
        // sso_token and gdpr_accepted, with the profile under user_info and with rid and
        // product_type both 2.
        JSONObject call = new JSONObject(LoginRegistrationCallCreater.getRegistrationCall(profile, 2, "Secret12",
                "cap", "PROMO", null, true));
        JSONObject params = call.getJSONObject("params");
        assertEquals(2, call.getInt("rid"));
        assertEquals("neo", params.getJSONObject("user_info").getString("username"));
        assertEquals(2, params.getInt("product_type"));
        assertEquals("Secret12", params.getString("password"));
        assertEquals("cap", params.getString("captcha"));
        assertEquals("PROMO", params.getString("promo_code"));
        assertTrue(params.isNull("sso_token"));
        assertTrue(params.getBoolean("gdpr_accepted"));
    }

    @Test
    public void screenFragmentsBecomeParams() throws Exception {
        // These builders take a ready fragment of key-value pairs that must go into params as
        // written: numbers stay numbers, and a space after a colon is allowed.
        JSONObject history = new JSONObject(LoginRegistrationCallCreater.getTransactionsHistory(
                "\"from_date\":123,\"to_date\":456,\"type\":3", 9));
        assertEquals(123, history.getJSONObject("params").getLong("from_date"));
        assertEquals(456, history.getJSONObject("params").getLong("to_date"));
        assertEquals(3, history.getJSONObject("params").getInt("type"));

        JSONObject exclusion = new JSONObject(LoginRegistrationCallCreater.setClientSelfExclusion(21, "\"days\": 7, \"exc_type\":2"));
        assertEquals(21, exclusion.getInt("rid"));
        assertEquals(7, exclusion.getJSONObject("params").getInt("days"));
        assertEquals(2, exclusion.getJSONObject("params").getInt("exc_type"));
    }
}
