package com.renbevia.networker.validators;

import android.content.Context;

import com.renbevia.networker.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Error texts for socket replies {"code":C,"rid":R,"data":D}. A refusal is reported either as
 * envelope code N (C = N) or as a success envelope whose data carries a negative result
 * (C = 0, D = {"result":-N} or {"result":"-N"}, other keys ignored). N means:
 * <pre>
 *   N   meaning                          envelope code N (app behaviour)      data result -N
 *   1   generic failure                  error dialog                         error dialog
 *   5   session unknown or expired       reconnect, no dialog                 error dialog
 *   12  wrong username or password       warning dialog; on login (rid 1/14)  error dialog
 *                                        the saved credentials are cleared
 *   20  user not found                   error dialog                         error dialog
 *   21  no account with this email       error dialog                         error dialog (rid 7:
 *                                                                             "invalid email address")
 *   22  insufficient balance             error dialog                         error dialog
 *   23  current password does not match  error dialog                         error dialog
 *   24  username or email already used   error dialog                         error dialog
 * </pre>
 * Other envelope codes (6 and 7 included) give null, so the app drops the reply; any other
 * negative result gives the generic text. A result that is not a negative integer ("OK", 0, "0",
 * an object) and data that is not an object are success: null.
 */
public class ResponseCodeValidator {

    private static ResponseCodeValidator instance;

    private Context context;

    private ResponseCodeValidator() {
    }

    /**
     * Texts are read in the language of the context given last.
     */
    public static synchronized ResponseCodeValidator getInstance(Context context) {
        if (instance == null) {
            instance = new ResponseCodeValidator();
        }
        instance.context = context;
        return instance;
    }

    public String getSwarmCodeinfo(String code) {
        int textId = textId(code);
        return textId == 0 ? null : context.getString(textId);
    }

    public String validateBasaltResponseCode(String data) {
        try {
            Object value = new JSONTokener(data).nextValue();
            if (!(value instanceof JSONObject)) {
                return null;
            }
            int result = Integer.parseInt(((JSONObject) value).optString("result", "0").trim());
            if (result >= 0) {
                return null;
            }
            int textId = textId(String.valueOf(-result));
            return context.getString(textId == 0 ? R.string.networker_error_generic : textId);
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }

    private static int textId(String code) {
        switch (code) {
            case "1":
                return R.string.networker_error_generic;
            case "5":
                return R.string.networker_error_session;
            case "12":
                return R.string.networker_error_credentials;
            case "20":
                return R.string.networker_error_user_not_found;
            case "21":
                return R.string.networker_error_email_not_found;
            case "22":
                return R.string.networker_error_insufficient_balance;
            case "23":
                return R.string.networker_error_wrong_password;
            case "24":
                return R.string.networker_error_user_exists;
            default:
                return 0;
        }
    }
}
