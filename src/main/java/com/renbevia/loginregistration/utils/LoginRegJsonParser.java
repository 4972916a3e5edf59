package com.renbevia.loginregistration.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.History;
import com.renbevia.loginregistration.entity.Message;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserProfileGlobal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "data" of socket replies (the reply shapes are listed in LoginRegistrationCallCreater).
 */
public class LoginRegJsonParser {

    private static final LoginRegJsonParser jsonParser = new LoginRegJsonParser();

    private final ObjectMapper mapper = new ObjectMapper();

    public static LoginRegJsonParser getJsonParser() {
        return jsonParser;
    }

    /**
     * get_user: {"subid":"…","data":{"profile":[{…}]}}.
     */
    public ArrayList<UserProfileGlobal> parseUserProfile(String data) throws IOException {
        JsonNode profile = mapper.readTree(data).path("data").path("profile");
        return mapper.readerFor(new TypeReference<ArrayList<UserProfileGlobal>>() {
        }).readValue(profile);
    }

    /**
     * A profile object; null when data is not one.
     */
    public RegistrationUserProfile convertSettingsProfile(String data) {
        try {
            return mapper.readValue(data, RegistrationUserProfile.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * balance_history and casino_balance_history: {"details":[{…}, …]}; an empty list when
     * details is missing or null.
     */
    public List<History> convertTransactionHistory(String data) throws IOException {
        return readDetailsList(data, new TypeReference<List<History>>() {
        });
    }

    /**
     * get_balance: {"balance":12.5,"points_balance":0}.
     */
    public UserCasinoBalance convertUserBalance(String data) throws IOException {
        return mapper.readValue(data, UserCasinoBalance.class);
    }

    /**
     * get_deposit_limits: the text of the reply's details, {"max_day_deposit":"100",…}.
     */
    public DepositLimits convertDepositLimits(String details) throws IOException {
        return mapper.readValue(details, DepositLimits.class);
    }

    /**
     * user_messages: {"details":[{…}, …]}; an empty list when details is missing or null.
     */
    public List<Message> convertMessages(String data) throws IOException {
        return readDetailsList(data, new TypeReference<List<Message>>() {
        });
    }

    private <T> List<T> readDetailsList(String data, TypeReference<List<T>> type) throws IOException {
        JsonNode details = mapper.readTree(data).path("details");
        if (!details.isArray()) {
            return new ArrayList<T>();
        }
        return mapper.readerFor(type).readValue(details);
    }
}
