/*
 * Static helpers that read and write single typed values in one private SharedPreferences file, so
 * every caller shares one key space, including the keys declared here. Each put method opens the
 * file, writes through an editor and commits with apply, which persists asynchronously. Each get
 * method returns the stored value, or the supplied default when the key is absent. Favorites are
 * stored as one JSON array string built from each item's getStrinJson. They are read back by
 * handing that string to ParseJson's parseFavoriteArray instead of returning it.
 */
package com.renbevia.slotes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renbevia.slotes.entities.slots.GameItem;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class PrefUtils {

    /**
     * Name of the preferences file shared by every method here; changing it makes all previously
     * stored values unreachable.
     */
    private static final String PREFS_NAME = "LiveDealer";

    /**
     * The get methods only find a value under the exact key it was written with, so these key
     * strings must stay stable once values have been saved under them.
     */
    public static final String PREFS_USER_ID_KEY = "__USER_ID__";
    public static final String PREFS_USERNAME_KEY = "__USERNAME__";
    public static final String PREFS_PASSWORD_KEY = "__PASSWORD__";
    public static final String PREFS_REMEMBER_ME_KEY = "__REMEMBER_ME__";
    public static final String PREFS_USER_TOKEN_KEY = "__USER_TOKEN__";
    public static final String VIDEO_MODE = "video_mode";
    public static final String PLAYERS_CHAT = "player_chat";
    public static final String CHAT = "chat";
    public static final String LIVE_ROULETTE_VIDEO_ENLARGE = "live_roulette_video_enlarge";
    public static final String BACKGROUND_MUSIC = "background_music";
    public static final String SOUND_EFFECTS = "sound_effects";


    public static final String LIVE_BACCARAT_BONUS_BET = "live_baccarat_bonus_bets";
    public static final String PLAY_FOR_MODE = "play_for_mode";
    public static final String GAME_FAVORITES = "game_favorites";

    private PrefUtils() {
    }

    /**
     * The key is deleted asynchronously through apply; removing a key that does not exist leaves
     * the file unchanged.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.remove(key);
        editor.apply();
        return;
    }

    public static void putString(Context context, String stringKey, String stringValue ) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        // A null value is skipped instead of written, so the key keeps whatever it held before and
        // apply commits an empty edit.
        if (stringValue != null) {
            editor.putString(stringKey, stringValue);
        }
        editor.apply();
        return;
    }
    public static void putGameItems(Context context, String stringKey, HashSet<String> stringValue ) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        if (stringValue != null) {
            // Same null rule as putString: a null set leaves the stored set untouched.
            editor.putStringSet(stringKey, stringValue);
        }
        editor.apply();
        return;
    }

    public static HashSet<String> getGameItems(Context context,String stringKey, HashSet<String> stringValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When the key is absent, the passed default set itself is returned.
        return (HashSet<String>) sprefs.getStringSet(stringKey, stringValue);
    }

    public static String getString(Context context,String stringKey, String stringValue ) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the stored string, or the passed default when the key is absent.
        stringValue = sprefs.getString(stringKey, stringValue);
        return stringValue;
    }

    public static void putBoolean(Context context, String stringKey, boolean booleanValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putBoolean(stringKey, booleanValue);
        editor.apply();
        return;
    }

    public static boolean getBoolean(Context context,String stringKey, boolean booleanValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        booleanValue = sprefs.getBoolean(stringKey, booleanValue);
        return booleanValue;
    }

    public static void putInt(Context context, String stringKey, int intValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putInt(stringKey, intValue);
        editor.apply();
        return;
    }

    public static int getInt(Context context,String stringKey, int intValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // instead of returning the default; the same holds for the other typed getters.
        intValue = sprefs.getInt(stringKey, intValue);
        return intValue;
    }

    public static void putLong(Context context, String stringKey, long longValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putLong(stringKey, longValue);
        editor.apply();
        return;
    }
    public static long getLong(Context context,String stringKey, long longValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        longValue = sprefs.getLong(stringKey, longValue);
        return longValue;
    }

    public static void putFloat(Context context, String stringKey, float floatValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putFloat(stringKey, floatValue);
        editor.apply();
        return;
    }
    public static float getFloat(Context context,String stringKey, float floatValue) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        floatValue = sprefs.getFloat(stringKey, floatValue);
        return floatValue;
    }

    public static void putFavorItemsArray(Context context, String stringKey, ArrayList<GameItem> gameItems) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        JSONArray jsonArray = new JSONArray();
        // Nothing is written for a null list, so the previous favorites stay; an empty list stores
        // "[]".
        if (gameItems != null) {

            for (int i = 0; i < gameItems.size(); i++) {
                // Each item adds whatever getStrinJson returns as one element, in list order, so
                // three items give a three-element array.
                jsonArray.put(gameItems.get(i).getStrinJson());
            }
            // The array is serialized once after the loop, so the whole list is stored under the
            // single key.
            editor.putString(stringKey, jsonArray.toString());
            editor.apply();
        }
    }

    public static void getFavoritesArray(Context context, String stringKey) {
        SharedPreferences sprefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // An empty string is passed on when nothing was saved, so the parser receives "" in that
        // case. This method returns nothing; the call to parseFavoriteArray is its only effect.
        String  jsonString = sprefs.getString(stringKey, "");
        ParseJson.getInstance().parseFavoriteArray(jsonString);

    }
}
