/*
 * Mirrors the JSON tree of the app settings. The root holds sections for main behaviour, payments,
 * licence, endpoints, game URLs, Android paths and the list of other apps, and MainConfig nests
 * the registration, exclusion and personal-details sections. The classes have getters but no
 * setters, so Jackson fills the private fields directly and nothing here changes them after
 * loading. ignoreUnknown on every class lets the file carry extra keys, while a missing key leaves
 * an object null, a number 0 and a boolean false, so an absent feature flag reads as switched off.
 */
package com.renbevia.slotes.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The app's settings, read with Jackson from assets/app_config.json. Every nested section is a
 * plain bean whose JSON keys are its property names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfig {
    private MainConfig main;
    private PaymentConfig payment;
    private CasinoLicenseConfig casinoLicenseConfig;
    private EndPointConfig endPointConfig;
    private CasinoGameBaseUrls casinoGameBaseUrls;
    private AndroidUrls androidUrls;
    /**
     * Null when the file has no availableApps key; each element describes one app.
     */
    private AvailableAppsConfig[] availableApps;

    public MainConfig getMain() {
        return main;
    }

    public PaymentConfig getPayment() {
        return payment;
    }

    /**
     * Null when the config has no casino licence section.
     */
    public CasinoLicenseConfig getCasinoLicenseConfig() {
        return casinoLicenseConfig;
    }

    public EndPointConfig getEndPointConfig() {
        return endPointConfig;
    }

    public CasinoGameBaseUrls getCasinoGameBaseUrls() {
        return casinoGameBaseUrls;
    }

    public AndroidUrls getAndroidUrls() {
        return androidUrls;
    }

    public AvailableAppsConfig[] getAvailableApps() {
        return availableApps;
    }

    /**
     * The boolean fields are switches, each false when its key is missing from the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MainConfig {
        /**
         * Plain strings copied from the JSON; a missing key leaves each one null.
         */
        private String siteId;
        private String source;
        private String cmsHost;
        private String hostName;
        private String liveChatUrl;
        private String partnerSharedKey;
        /**
         * Two date patterns, one for 12-hour and one for 24-hour display; this class only holds
         * them.
         */
        private String dateFormat12Hour;
        private String dateFormat24Hour;
        /**
         * Kept in the order the JSON lists them.
         */
        private String[] availableCurrenciesString;
        // Full names for the settings spinner, in the same order as the locale codes below.
        private AvailableLanguagesConfig[] availableLanguages;
        /**
         * Keep this array and availableLanguages the same length and order, since an index in one
         * names the same language in the other.
         */
        private String[] availableLanguagesArray;
        private RegistrationConfig registrationConfig;
        /**
         * Self-exclusion and time-out share the ExclusionConfig shape and differ only in the JSON
         * each key holds.
         */
        private ExclusionConfig selfExclusionConfig;
        private ExclusionConfig timeOutConfig;
        private PersonalDetailsConfig personalDetails;
        private boolean haveDeposit;
        private boolean haveWithdraw;
        private boolean haveRealityCheck;
        private boolean haveSelfExclusion;
        private boolean haveTimeOut;
        private boolean haveOurApps;
        private boolean haveLiveChat;
        private boolean haveWinners;
        private boolean haveMessages;
        private boolean haveOnlyInboxMessages;
        private boolean haveCashir;
        private boolean havePreferences;
        private boolean haveSettings;
        private boolean haveFaq;
        private boolean haveCopyrightAndCredit;
        private boolean haveVerifyAccount;
        /**
         * Named without the have prefix, so its getter is isDepositLimits and Jackson maps it to
         * the JSON key depositLimits.
         */
        private boolean depositLimits;
        private boolean serverSpring;

        public String getSiteId() {
            return siteId;
        }

        public String getSource() {
            return source;
        }

        public String getCmsHost() {
            return cmsHost;
        }

        public String getHostName() {
            return hostName;
        }

        public String getLiveChatUrl() {
            return liveChatUrl;
        }

        public String getPartnerSharedKey() {
            return partnerSharedKey;
        }

        public String getDateFormat12Hour() {
            return dateFormat12Hour;
        }

        public String getDateFormat24Hour() {
            return dateFormat24Hour;
        }

        /**
         * The array getters return the stored arrays themselves, so writing into one changes the
         * config every other reader sees.
         */
        public String[] getAvailableCurrenciesString() {
            return availableCurrenciesString;
        }

        public AvailableLanguagesConfig[] getAvailableLanguages() {
            return availableLanguages;
        }

        public String[] getAvailableLanguagesArray() {
            return availableLanguagesArray;
        }

        /**
         * The welcome and registration screens read this in onCreate for the registration button
         * and the document-number rule.
         */
        public RegistrationConfig getRegistrationConfig() {
            return registrationConfig;
        }

        public ExclusionConfig getSelfExclusionConfig() {
            return selfExclusionConfig;
        }

        public ExclusionConfig getTimeOutConfig() {
            return timeOutConfig;
        }

        public PersonalDetailsConfig getPersonalDetails() {
            return personalDetails;
        }

        public boolean isHaveDeposit() {
            return haveDeposit;
        }

        public boolean isHaveWithdraw() {
            return haveWithdraw;
        }

        public boolean isHaveRealityCheck() {
            return haveRealityCheck;
        }

        public boolean isHaveSelfExclusion() {
            return haveSelfExclusion;
        }

        public boolean isHaveTimeOut() {
            return haveTimeOut;
        }

        public boolean isHaveOurApps() {
            return haveOurApps;
        }

        public boolean isHaveLiveChat() {
            return haveLiveChat;
        }

        public boolean isHaveWinners() {
            return haveWinners;
        }

        public boolean isHaveMessages() {
            return haveMessages;
        }

        public boolean isHaveOnlyInboxMessages() {
            return haveOnlyInboxMessages;
        }

        public boolean isHaveCashir() {
            return haveCashir;
        }

        public boolean isHavePreferences() {
            return havePreferences;
        }

        public boolean isHaveSettings() {
            return haveSettings;
        }

        public boolean isHaveFaq() {
            return haveFaq;
        }

        public boolean isHaveCopyrightAndCredit() {
            return haveCopyrightAndCredit;
        }

        public boolean isHaveVerifyAccount() {
            return haveVerifyAccount;
        }

        public boolean isDepositLimits() {
            return depositLimits;
        }

        public boolean isServerSpring() {
            return serverSpring;
        }

        /**
         * Only fullName is kept from each language entry; other keys are dropped by ignoreUnknown.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class AvailableLanguagesConfig {
            private String fullName;

            public String getFullName() {
                return fullName;
            }
        }
    }

    /**
     * paymentSystemBaseUrl is taken as written and is null when its key is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaymentConfig {
        private boolean haveMainBalance;
        private String paymentSystemBaseUrl;

        public boolean isHaveMainBalance() {
            return haveMainBalance;
        }

        public String getPaymentSystemBaseUrl() {
            return paymentSystemBaseUrl;
        }
    }

    /**
     * One flag, false when the section exists without it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CasinoLicenseConfig {
        private boolean haveGamblingCommission;

        public boolean isHaveGamblingCommission() {
            return haveGamblingCommission;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EndPointConfig {
        /**
         * Both URLs are taken as written in the JSON; nothing here parses or checks them.
         */
        private String swarmWebsocketWrl;
        private String geoApiUrl;

        public String getSwarmWebsocketWrl() {
            return swarmWebsocketWrl;
        }

        public String getGeoApiUrl() {
            return geoApiUrl;
        }
    }

    /**
     * The app appends query text to these, so gameBaseUrl and sliderHost end in "?" and slotsHost
     * in "/".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CasinoGameBaseUrls {
        /**
         * Kept as written, so a value without the trailing character named above yields joined
         * URLs with no separator.
         */
        private String gameBaseUrl;
        private String slotsHost;
        private String sliderHost;

        public String getGameBaseUrl() {
            return gameBaseUrl;
        }

        public String getSlotsHost() {
            return slotsHost;
        }

        public String getSliderHost() {
            return sliderHost;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AndroidUrls {
        // Local file the "our apps" download is written to.
        private String filePathBaseUrl;

        public String getFilePathBaseUrl() {
            return filePathBaseUrl;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AvailableAppsConfig {
        /**
         * Each entry pairs a package name with its image and the URL its APK is fetched from.
         */
        private String packageName;
        private String imageUrl;
        private String apkPathDownloadUrl;

        public String getPackageName() {
            return packageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getApkPathDownloadUrl() {
            return apkPathDownloadUrl;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RegistrationConfig {
        /**
         * Whole years; 0 when the key is missing.
         */
        private int minimumAllowedAge;
        private String defaultCurrency;
        private String phoneNumberPattern;
        /**
         * Read by the welcome screen: false, a missing key included, sets its registration button
         * to GONE.
         */
        private boolean haveRegButton;
        /**
         * True makes the registration screen show the document field, require it and put it in the
         * profile.
         */
        private boolean requireDocNumber;

        public int getMinimumAllowedAge() {
            return minimumAllowedAge;
        }

        public String getDefaultCurrency() {
            return defaultCurrency;
        }

        public String getPhoneNumberPattern() {
            return phoneNumberPattern;
        }

        public boolean isHaveRegButton() {
            return haveRegButton;
        }

        public boolean isRequireDocNumber() {
            return requireDocNumber;
        }
    }

    /**
     * Shared by self-exclusion and time-out. type is sent as "exc_type" with the chosen option.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExclusionConfig {
        private int type;
        /**
         * Each option pairs a label key with the limit it applies; null when the key is missing.
         */
        private Options[] options;

        public int getType() {
            return type;
        }

        public Options[] getOptions() {
            return options;
        }
    }

    /**
     * nameKey is the name of a string resource that labels the option.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Options {
        private String nameKey;
        private Limit limit;

        public String getNameKey() {
            return nameKey;
        }

        public Limit getLimit() {
            return limit;
        }
    }

    /**
     * Sent as "type": period, e.g. "months": 6.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Limit {
        private String type;
        /**
         * A count of the unit named by type; 0 when missing.
         */
        private int period;

        public String getType() {
            return type;
        }

        public int getPeriod() {
            return period;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PersonalDetailsConfig {
        /**
         * False when the key is missing, the same as an explicit false.
         */
        private boolean disableEditing;

        public boolean isDisableEditing() {
            return disableEditing;
        }
    }
}
