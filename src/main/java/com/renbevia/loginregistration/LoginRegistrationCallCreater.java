package com.renbevia.loginregistration;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the socket commands {"command":"…","params":{…},"rid":<rid>}; the server echoes the rid
 * in its reply {"code":0,"rid":<rid>,"data":{…}}. Commands and params (reply data after "->"):
 * <pre>
 * login                         username, password, product_type, game_id (absent in the 4-argument
 *                               form) -> {"auth_token":"…","user_id":"…"}
 * register_user                 user_info (RegistrationUserProfile keys), product_type, password,
 *                               captcha, promo_code, sso_token, gdpr_accepted; rid 2 -> {"result":"OK"}
 * get_user                      subscribe -> {"subid":"…","data":{"profile":[UserProfileGlobal]}};
 *                               later balance pushes: rid 0, data {"<subid>":{"profile":[{"balance":…,
 *                               "casino_balance":…}]}}
 * get_user_casino_data          game_id
 * get_user_settings             (none) -> UserProfileGlobal keys
 * update_user                   user_info {country_code, city, address, phone}, password
 *                               -> the changed UserProfileGlobal keys
 * update_user_subscriptions     password, subscribe_internal_message, subscribe_notification,
 *                               subscribe_call, subscribe_email, subscribe_sms -> {"result":0}
 * update_gdpr_terms             the same five subscribe_* flags -> {"result":0}
 * change_user_password          password, new_password -> {"result":0}
 * reset_password                email -> {"result":0}
 * get_balance                   (none) -> {"balance":…,"points_balance":…} (the casino wallet)
 * get_poker_balance             (none)
 * logout                        (none)
 * balance_history               from_date, to_date (epoch seconds), optional type
 *                               -> {"details":[History]} (History keys: id, bet_id, date_time (epoch
 *                               seconds), operation, operation_name, amount, balance, game, round)
 * casino_balance_history        from_date, to_date -> {"details":[History]}
 * transfer                      amount, from_wallet, to_wallet ("Sport" or "Casino") -> {"result":0}
 * get_deposit_limits            (none) -> {"details":{DepositLimits}} (max_single_deposit,
 *                               max_day_deposit, max_week_deposit, max_month_deposit, as text)
 * set_deposit_limits            the DepositLimits keys -> {"result":"OK"}
 * self_exclusion                the screen's fragment, e.g. days, exc_type -> {"result":"OK"}
 * time_out                      the screen's fragment, e.g. days, exc_type -> {"result":"OK"}
 * user_messages                 folder ("inbox" or "sent") -> {"details":[Message]} (Message keys:
 *                               id, subject, body (HTML), date (epoch seconds), checked ("1" read,
 *                               "0" unread, absent for info), info)
 * read_user_message             message_id -> {"result":0}
 * send_user_message             subject, body -> {"result":0}
 * verify_phone                  phone, code
 * send_phone_verification_code  phone
 * update_user_active_time       active_time_in_casino (seconds) -> {"result":0}
 * </pre>
 * Refusals: see com.renbevia.networker.validators.ResponseCodeValidator.
 */
public class LoginRegistrationCallCreater {

    private static final int REGISTRATION_RID = 2;

    private static final ObjectMapper mapper = new ObjectMapper();

    public static String getLoginCall(String user, String pass, int rid, int gameId, int productType) {
        return command("login", params("username", user, "password", pass, "product_type", productType,
                "game_id", gameId), rid);
    }

    public static String getLoginCall(String user, String pass, int rid, int productType) {
        return command("login", params("username", user, "password", pass, "product_type", productType), rid);
    }

    public static String getRegistrationCall(RegistrationUserProfile profile, int productType, String password,
                                             String captcha, String promoCode, String ssoToken, boolean gdprAccepted) {
        return command("register_user", params("user_info", toJson(profile), "product_type", productType,
                "password", password, "captcha", captcha, "promo_code", promoCode, "sso_token", ssoToken,
                "gdpr_accepted", gdprAccepted), REGISTRATION_RID);
    }

    public static String getUserProfileCall(boolean subscribe, int rid) {
        return command("get_user", params("subscribe", subscribe), rid);
    }

    public static String getUserCasinoData(int gameId, int rid) {
        return command("get_user_casino_data", params("game_id", gameId), rid);
    }

    public static String getUserProfileSettingsCall(int rid) {
        return command("get_user_settings", params(), rid);
    }

    public static String updateProfileCall(UserProfileGlobal profile, String password, int rid) {
        JSONObject userInfo = params("country_code", profile.getCountryCode(), "city", profile.getCity(),
                "address", profile.getAddress(), "phone", profile.getPhone());
        return command("update_user", params("user_info", userInfo, "password", password), rid);
    }

    public static String updateProfileSubscribtionCall(String password, boolean internalMessage, boolean notification,
                                                       boolean call, boolean email, boolean sms, int rid) {
        return command("update_user_subscriptions", params("password", password,
                "subscribe_internal_message", internalMessage, "subscribe_notification", notification,
                "subscribe_call", call, "subscribe_email", email, "subscribe_sms", sms), rid);
    }

    public static String updateClientGdprTerms(boolean internalMessage, boolean notification, boolean call,
                                               boolean email, boolean sms, int rid) {
        return command("update_gdpr_terms", params("subscribe_internal_message", internalMessage,
                "subscribe_notification", notification, "subscribe_call", call, "subscribe_email", email,
                "subscribe_sms", sms), rid);
    }

    public static String changePasswordCall(String oldPass, String newPass, int rid) {
        return command("change_user_password", params("password", oldPass, "new_password", newPass), rid);
    }

    public static String resetUserPasswordCall(String email, int rid) {
        return command("reset_password", params("email", email), rid);
    }

    public static String getUserBalanceCall(int rid) {
        return command("get_balance", params(), rid);
    }

    public static String getUserBalancePokerCall(int rid) {
        return command("get_poker_balance", params(), rid);
    }

    public static String userLogout(int rid) {
        return command("logout", params(), rid);
    }

    public static String getTransactionsHistory(String params, int rid) {
        return command("balance_history", fragment(params), rid);
    }

    public static String getCasinoTransactionsHistory(String params, int rid) {
        return command("casino_balance_history", fragment(params), rid);
    }

    public static String initBalanceTransfer(float amount, String from, String to, int rid) {
        return command("transfer", params("amount", amount, "from_wallet", from, "to_wallet", to), rid);
    }

    public static String getDepositLimiitsCall(int rid) {
        return command("get_deposit_limits", params(), rid);
    }

    public static String setDepositLimitsCall(DepositLimits limits, int rid) {
        return command("set_deposit_limits", toJson(limits), rid);
    }

    public static String setClientSelfExclusion(int rid, String params) {
        return command("self_exclusion", fragment(params), rid);
    }

    public static String setClientTimeOut(int rid, String params) {
        return command("time_out", fragment(params), rid);
    }

    public static String getInboxMessages(int rid) {
        return command("user_messages", params("folder", "inbox"), rid);
    }

    public static String getSentMessages(int rid) {
        return command("user_messages", params("folder", "sent"), rid);
    }

    public static String readNewMessage(String messageId, int rid) {
        return command("read_user_message", params("message_id", messageId), rid);
    }

    public static String sendNewMessage(String subject, String body, int rid) {
        return command("send_user_message", params("subject", subject, "body", body), rid);
    }

    public static String verifyUserByPhone(String phone, String code, int rid) {
        return command("verify_phone", params("phone", phone, "code", code), rid);
    }

    public static String getUserPhoneVerificationCode(String phone, int rid) {
        return command("send_phone_verification_code", params("phone", phone), rid);
    }

    public static String updateUserActiveTime(int seconds, int rid) {
        return command("update_user_active_time", params("active_time_in_casino", seconds), rid);
    }

    private static String command(String name, JSONObject params, int rid) {
        try {
            JSONObject command = new JSONObject();
            command.put("command", name);
            command.put("params", params);
            command.put("rid", rid);
            return command.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Pairs of key and value; a null value is sent as JSON null.
     */
    private static JSONObject params(Object... keysAndValues) {
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object value = keysAndValues[i + 1];
                params.put((String) keysAndValues[i], value != null ? value : JSONObject.NULL);
            }
            return params;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A fragment of JSON members built by a screen, e.g. "\"from_date\":1,\"to_date\":2".
     */
    private static JSONObject fragment(String members) {
        try {
            return new JSONObject("{" + members + "}");
        } catch (JSONException e) {
            throw new IllegalArgumentException(members, e);
        }
    }

    private static JSONObject toJson(Object bean) {
        try {
            return new JSONObject(mapper.writeValueAsString(bean));
        } catch (JsonProcessingException | JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
