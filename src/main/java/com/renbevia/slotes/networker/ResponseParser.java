/*
 * Turns server reply strings into app entities. The simple conversions pass the text to
 * LoginRegJsonParser. The rest use one shared Jackson ObjectMapper to build new objects, to merge
 * a reply into an existing UserProfileGlobal with readerForUpdating, or to store winners lists in
 * DataController. Lookups keyed by Update.BALANCE_SUID depend on MessageReceiver having handled
 * the rid 3 reply first. Methods that catch their own errors print them and return an empty list,
 * null or a new object instead of throwing.
 */
package com.renbevia.slotes.networker;

import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.History;
import com.renbevia.loginregistration.entity.Message;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.loginregistration.utils.LoginRegJsonParser;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.CountryDetails;
import com.renbevia.slotes.entities.slots.WinnerPlayer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    private static ResponseParser responseParser = new ResponseParser();
    /**
     * Index of the only profile entry that updateUserProfileAll reads.
     */
    private static int FIRST_ELEMENT = 0;
    private ObjectMapper mapper;

    public static ResponseParser getInstance() {
        return responseParser;
    }

    private ResponseParser() {
        mapper = new ObjectMapper();
    }

    /**
     * Declares IOException, so failures reach the catch in MessageReceiver.onReceive, which ends
     * handling of that reply.
     */
    public ArrayList<UserProfileGlobal> convertUserProfile(String data) throws IOException {
        return LoginRegJsonParser.getJsonParser().parseUserProfile(data);
    }

    public RegistrationUserProfile convertSettingsProfile(String data){
        return LoginRegJsonParser.getJsonParser().convertSettingsProfile(data);
    }

    /**
     * Uses the same parser as convertTransactionHistory below, but lets IOException reach the
     * caller instead of returning an empty list.
     */
    public List<History> convertCasinoTransactionHistory(String data) throws IOException {
        return LoginRegJsonParser.getJsonParser().convertTransactionHistory(data);
    }

    public UserCasinoBalance convertUserBalance(String data) throws IOException {
        return LoginRegJsonParser.getJsonParser().convertUserBalance(data);
    }

    public DepositLimits convertDepositLimits(String data) throws IOException {
        return LoginRegJsonParser.getJsonParser().convertDepositLimits(data);
    }

    public List<Message> convertMessages(String data) throws IOException {
        return LoginRegJsonParser.getJsonParser().convertMessages(data);
    }

    /**
     * Looks for fieldName under root[BALANCE_SUID].profile, either in any element when that node
     * is an array or on the node itself. For example, {"<subid>":{"profile":[{"email":1}]}} with
     * "email" gives true. BALANCE_SUID is set by the rid 3 reply.
     */
    public boolean hasJsonField(String data, String fieldName) {
        try {
            JsonNode node = mapper.readTree(data);
            JsonNode profileNode = node.get(Update.BALANCE_SUID).get("profile");

            if (profileNode.getNodeType() == JsonNodeType.ARRAY) {
                int arrayLength = profileNode.size();
                for (int i = 0; i < arrayLength; i++) {
                    if (profileNode.get(i).has(fieldName)) {
                        return true;
                    }
                }
            }
            // Also reached after an array search finds nothing; an array node has no named fields,
            // so has is false there.
            if (profileNode.has(fieldName)) {
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads root[BALANCE_SUID].profile, which must be an array to map to a list; a parse or
     * mapping failure gives an empty list.
     */
    public List<UserProfileGlobal> convertUserBalanceForUpdate(String data) {
        try {
            JsonNode node = mapper.readTree(data);
            JsonNode nodeBalance = node.get(Update.BALANCE_SUID).get("profile");
            return mapper.readValue(nodeBalance.toString(), new TypeReference<List<UserProfileGlobal>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<UserProfileGlobal>();
    }

    public ArrayList<UserProfileGlobal> convertUserProfileGlobalFromProfile(String data) {
        try {
            JsonNode node = mapper.readTree(data);
            JsonNode profile = node.get("profile");
            // Jackson builds a List target as an ArrayList by default, and the cast relies on
            // that. Any failure, including a reply without "profile", returns null.
            return (ArrayList<UserProfileGlobal>) mapper.readValue(profile.toString(), new TypeReference<List<UserProfileGlobal>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * MessageReceiver cases 4 and 5 merge their whole reply body through here.
     */
    public void updateUserProfile(String data, UserProfileGlobal userProfile) {
        try {
            ObjectReader objectReader = mapper.readerForUpdating(userProfile);
            // Fields present in data overwrite those on userProfile, and all other fields keep
            // their values. On failure the error is printed, and any fields already read stay set.
            objectReader.readValue(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only data.profile[0] is merged: for {"data":{"profile":[{...},{...}]}}, the second object is
     * ignored. A missing step in that path throws before the merge, leaving the profile untouched.
     */
    public void updateUserProfileAll(String data, UserProfileGlobal userProfile) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONObject jsonData = jsonObj.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray("profile");
            String profileDetail = jsonArray.getJSONObject(FIRST_ELEMENT).toString();

            ObjectReader objectReader = mapper.readerForUpdating(userProfile);
            objectReader.readValue(profileDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<History> convertTransactionHistory(String data) {
        System.out.println("convertTransactionHistory" + data);
        try {
            return LoginRegJsonParser.getJsonParser().convertTransactionHistory(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<History>();
    }

    public void updateTopWinnersList(String data) {
        try {
            JsonNode node = mapper.readTree(data);
            JsonNode nodeDetails = node.get("details");
            // A reply without details leaves the stored list as it was; when present, details must
            // be a JSON array.
            if (nodeDetails != null) {
                ArrayList<WinnerPlayer> winners = (ArrayList<WinnerPlayer>) mapper.readValue(nodeDetails.toString(),
                        new TypeReference<List<WinnerPlayer>>() {});
                DataController.getInstance().setTopWinnersList(winners);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as updateTopWinnersList, differing only in which DataController list it replaces.
     */
    public void updateLastWinnersList(String data) {
        try {
            JsonNode node = mapper.readTree(data);
            JsonNode nodeDetails = node.get("details");
            if (nodeDetails != null) {
                ArrayList<WinnerPlayer> winners = (ArrayList<WinnerPlayer>) mapper.readValue(nodeDetails.toString(),
                        new TypeReference<List<WinnerPlayer>>() {});
                DataController.getInstance().setLastWinnersList(winners);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public CountryDetails countryDetails(String data) {
        try {
            return mapper.readValue(data.toString(), CountryDetails.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed parse gives a new default-constructed CountryDetails rather than null.
        return new CountryDetails();
    }
}
