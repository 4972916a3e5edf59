/*
 * Runs under Robolectric because getInstance takes the application context. Checks that
 * getSwarmCodeinfo maps an envelope code to its message and that validateBasaltResponseCode gives
 * text only for a failing result.
 */
package com.renbevia.networker;

import com.renbevia.networker.validators.ResponseCodeValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResponseCodeValidatorTest {

    private final ResponseCodeValidator validator = ResponseCodeValidator.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void envelopeCodeGivesItsTextOrNull() {
        assertEquals("Wrong username or password", validator.getSwarmCodeinfo("12"));
        assertEquals("Insufficient balance", validator.getSwarmCodeinfo("22"));
        // An unmapped code gives null, not a generic message.
        assertNull(validator.getSwarmCodeinfo("7"));
    }

    @Test
    public void negativeResultGivesItsText() {
        assertEquals("No account uses this email address", validator.validateBasaltResponseCode("{\"result\":-21}"));
        // A result can be a number or a string; -1 gives the generic message even when details
        // carry an error.
        assertEquals("Something went wrong. Please try again later.",
                validator.validateBasaltResponseCode("{\"result\":\"-1\",\"details\":{\"error\":\"x\"}}"));
    }

    @Test
    public void successDataGivesNull() {
        // Every success shape yields null: OK, zero as a number or a string, an object result, no
        // result key, or a bare number or null in place of an object.
        assertNull(validator.validateBasaltResponseCode("{\"result\":\"OK\"}"));
        assertNull(validator.validateBasaltResponseCode("{\"result\":0}"));
        assertNull(validator.validateBasaltResponseCode("{\"result\":\"0\"}"));
        assertNull(validator.validateBasaltResponseCode("{\"result\":{\"token\":\"t\",\"id\":1}}"));
        assertNull(validator.validateBasaltResponseCode("{\"sid\":\"s\"}"));
        assertNull(validator.validateBasaltResponseCode("60003"));
        assertNull(validator.validateBasaltResponseCode("null"));
    }
}
