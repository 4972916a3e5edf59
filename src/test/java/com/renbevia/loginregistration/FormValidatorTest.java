/*
 * Checks that FormValidator.isValidPassword accepts a password only when the given pattern matches
 * the whole of it, not just a part.
 */
package com.renbevia.loginregistration;

import com.renbevia.loginregistration.validator.FormValidator;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FormValidatorTest {

    @Test
    public void theWholePasswordMustMatch() {
        String pattern = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,30})";
        assertTrue(FormValidator.isValidPassword("Secret123", pattern));
        assertFalse(FormValidator.isValidPassword("secret123", pattern));
        assertFalse(FormValidator.isValidPassword("Secret 123", pattern));
        // "abc" alone would match, so a check that looks for a part would pass here; the digit
        // must make it fail.
        assertFalse(FormValidator.isValidPassword("abc1", "[a-z]+"));
    }
}
