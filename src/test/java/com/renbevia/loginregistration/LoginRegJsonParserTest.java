/*
 * Feeds literal JSON to the shared LoginRegJsonParser and checks the history, message and profile
 * entities it builds; each history and profile payload carries an extra new_key that must not
 * break parsing.
 */
package com.renbevia.loginregistration;

import com.renbevia.loginregistration.entity.History;
import com.renbevia.loginregistration.entity.Message;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.loginregistration.utils.LoginRegJsonParser;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginRegJsonParserTest {

    private final LoginRegJsonParser parser = LoginRegJsonParser.getJsonParser();

    @Test
    public void historyParsesWithItsAmountAsNumber() throws Exception {
        // id is a number and becomes an Integer, bet_id and date_time stay the strings sent, and
        // the string "-12.50" must read back as the float -12.5.
        List<History> history = parser.convertTransactionHistory("{\"details\":[{\"id\":3,\"bet_id\":\"77\","
                + "\"date_time\":\"1700000000\",\"amount\":\"-12.50\",\"balance\":\"87.50\",\"new_key\":1}]}");
        assertEquals(1, history.size());
        assertEquals(Integer.valueOf(3), history.get(0).getId());
        assertEquals("77", history.get(0).getBet_id());
        assertEquals("1700000000", history.get(0).getDateTime());
        assertEquals(-12.5f, history.get(0).getFloatAmount(), 0f);
        // A null details array gives an empty list, not null.
        assertTrue(parser.convertTransactionHistory("{\"details\":null}").isEmpty());
    }

    @Test
    public void messagesParseWithTheirReadState() throws Exception {
        // checked comes as number 1, as string "0" or not at all; isChecked reads the first two as
        // true and false, and getChecked stays null when the key is absent.
        List<Message> messages = parser.convertMessages("{\"details\":[{\"id\":\"1\",\"subject\":\"Hi\",\"checked\":1,"
                + "\"date\":1700000000},{\"id\":\"2\",\"checked\":\"0\"},{\"id\":\"3\",\"info\":true}]}");
        assertTrue(messages.get(0).isChecked());
        assertFalse(messages.get(1).isChecked());
        assertNull(messages.get(2).getChecked());
        assertTrue(messages.get(2).isInfo());
    }

    @Test
    public void profileCasinoBalanceNumberFillsTheCasinoWallet() throws Exception {
        // casino_balance arrives as a bare number, yet it must fill the balance of the wallet
        // object that getCasinoBalance returns.
        UserProfileGlobal profile = parser.parseUserProfile("{\"subid\":\"s1\",\"data\":{\"profile\":[{\"id\":\"5\","
                + "\"balance\":10.5,\"casino_balance\":3.25,\"gdpr_passed\":true,\"new_key\":1}]}}").get(0);
        assertEquals("5", profile.getId());
        assertEquals(10.5f, profile.getBalance(), 0f);
        assertEquals(3.25f, profile.getCasinoBalance().getBalance(), 0f);
        assertTrue(profile.isGdprPassed());
    }
}
