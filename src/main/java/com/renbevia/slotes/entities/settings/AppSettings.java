package com.renbevia.slotes.entities.settings;

import android.content.Context;

import com.renbevia.slotes.entities.FormatTypes;
import com.renbevia.slotes.entities.LanguageTypes;
import com.renbevia.slotes.utils.PrefUtils;

import java.io.Serializable;

/**
 * A class is responsible for storing settings parameters.
 */
public class AppSettings implements Serializable {

    /**
     * Devise resources context.
     */
    Context context;

    /**
     * Object of this class.
     */
    private static AppSettings instance = null;

    /**
     * Current language type.
     */
    private LanguageTypes currentLanguageType = LanguageTypes.NON;

    /**
     * Date format type.
     */
    private FormatTypes currentFormatType = FormatTypes.HOURS12;

    /**
     * Current video mode.
     */

    private int videoMode;

    /**
     * A method is responsible for replacing the settings instance with one read from a file.
     */
    static void setAppSettingsInfo(AppSettings appSettingsInfo) {
        // Package-private, so only classes in this package, such as SaveAppSettings, can replace
        // the shared instance.
        instance = appSettingsInfo;

    }

    /**
     * A method is responsible for determining of permission to use the chat in accordance with the set preferences.
     */
    public boolean chatIsSwitch() {
        // The switches below are read from preferences on every call, not kept in fields, so they
        // are not part of the serialized settings file. An unset key counts as on.
        return PrefUtils.getBoolean(context, PrefUtils.CHAT, true);
    }

    /**
     * A method is responsible for determining of permission to use the player chat in accordance with the set preferences.
     */
    public boolean playerChatIsSwitch() {
        return PrefUtils.getBoolean(context, PrefUtils.PLAYERS_CHAT, true);
    }

    /**
     * A method is responsible for determining of permission to use the sound effects in accordance with the set preferences.
     */
    public boolean soundEffectsIsSwitch() {
        return PrefUtils.getBoolean(context, PrefUtils.SOUND_EFFECTS, true);
    }

    /**
     * A method is responsible for determining of permission to use the backgroud music in accordance with the set
     * preferences.
     */
    public boolean backgroundMusicIsSwitch() {
        return PrefUtils.getBoolean(context, PrefUtils.BACKGROUND_MUSIC, true);
    }

    /**
     * A method is responsible for determining of permission to use the roulette automatic video enlarging in accordance with the set preferences.
     */
    public boolean liveRouletteVideoEnlargeIsSwitch() {
        return PrefUtils.getBoolean(context, PrefUtils.LIVE_ROULETTE_VIDEO_ENLARGE, true);
    }

    /**
     * A method is responsible for determining of permission to use the live baccarat bonus bets in accordance with the set preferences.
     */
    public boolean baccaratBonusIsSwitch() {
        return PrefUtils.getBoolean(context, PrefUtils.LIVE_BACCARAT_BONUS_BET, true);
    }

    /**
     * A method is responsible for getting of FormatTypes.
     */
    public FormatTypes getCurrentFormatType() {
        return currentFormatType;
    }

    /**
     * A method is responsible for getting of LanguageTypes.
     */
    public LanguageTypes getCurrentLanguageType() {
        // Starts as LanguageTypes.NON until a language is set or a saved instance is loaded.
        System.out.println("get_language: " + currentLanguageType);
        return currentLanguageType;
    }

    /**
     * A method is responsible for setting of LanguageTypes.
     */
    public void setCurrentLanguageType(LanguageTypes currentLanguageType) {
        System.out.println("set_language: " + currentLanguageType);
        this.currentLanguageType = currentLanguageType;
    }

    /**
     * A method is responsible for getting of AppSettings.
     */
    public static AppSettings getInstance() {
        // Lazy creation gives the defaults: language NON and format HOURS12.
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
