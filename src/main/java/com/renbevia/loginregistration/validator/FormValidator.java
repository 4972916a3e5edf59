package com.renbevia.loginregistration.validator;

import java.util.regex.Pattern;

public class FormValidator {

    /**
     * True when the whole password matches the pattern.
     */
    public static boolean isValidPassword(String pass, String regex) {
        return Pattern.compile(regex).matcher(pass).matches();
    }
}
