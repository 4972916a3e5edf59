package com.renbevia.slotes.entities.constants;

import android.content.res.Resources;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.entities.LanguageTypes;
import com.renbevia.slotes.entities.settings.AppSettings;

public class NetworkConstants {
    private final String socketHost;
    private final String siteId;

    private final String noConnectionMsg;
    private final String returnUrl;
    private final int partnerId;
    /**
     * Unlike the other URLs, this one is not final and can be replaced through setGameMainUrl.
     */
    private String gameMainUrl;
    private String gameSliderMainUrl;
    private final String language;
    private final int minimumAllowedAge;
    private final String currency[];
    private final String source;
    private final String currencyName;
    private final String regExp;

    /**
     * These defaults matter only for gameRuleEnabled. The constructor overwrites the other four
     * from the config, while gameRuleEnabled stays true until setGameRuleEnabled is called.
     */
    private boolean faqEnabled = false;
    private boolean copyrightEnabled = false;
    private boolean verifyEnabled = false;
    private boolean depositLimitsEnabled = false;
    private boolean gameRuleEnabled = true;

    private final String cmsHost;
    private final String CMS_BASE_HOST;
    private final String CMS_SSL;
    private final String CMS_JSON;
    private final String CMS_SLUG_COPYRIGHT;
    private final String CMS_SLUG_TERMS_AND_CONDITIONS;
    private final String CMS_SLUG_PRIVACY_POLICY;
    private final String CMS_CHILDREN;
    private final String CMS_SLIDER_JSON;
    private final String CMS_LANG;
    private final String CMS_SLIDER_ID;

    public NetworkConstants(Resources resources) {
        AppConfig appConfig = DataController.getInstance().getAppConfig();
        // A null at any step of these config chains, such as a missing endpoint config, ends in
        // NullPointerException here.
        socketHost = appConfig.getEndPointConfig().
                getSwarmWebsocketWrl();
        // The configured site id is turned into a string by appending an empty string, then parsed
        // back to an int for partnerId below. A value that is not a plain integer makes
        // Integer.valueOf throw NumberFormatException, and the constructor fails.
        siteId = appConfig.getMain().getSiteId() + "";
        noConnectionMsg = resources.getString(R.string.no_connection);
        returnUrl = resources.getString(R.string.return_url);
        partnerId = Integer.valueOf(siteId);
        gameMainUrl = DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getSlotsHost();
        gameSliderMainUrl = DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getSliderHost();
        faqEnabled = appConfig.getMain().isHaveFaq();
        copyrightEnabled = appConfig.getMain().isHaveCopyrightAndCredit();
        verifyEnabled = appConfig.getMain().isHaveVerifyAccount();
        depositLimitsEnabled = appConfig.getMain().isDepositLimits();
        language = resources.getString(R.string.site_language);
        minimumAllowedAge = appConfig.getMain().getRegistrationConfig().getMinimumAllowedAge();
        currency = appConfig.getMain().getAvailableCurrenciesString();
        source = appConfig.getMain().getSource();
        currencyName = appConfig.getMain().getRegistrationConfig().getDefaultCurrency();
        regExp = appConfig.getMain().getRegistrationConfig().getPhoneNumberPattern();
        cmsHost = DataController.getInstance().getAppConfig().getMain().getCmsHost();
        CMS_BASE_HOST = DataController.getInstance().getAppConfig().getMain().getHostName();
        CMS_SSL = resources.getString(R.string.cms_ssl_string);
        CMS_JSON = resources.getString(R.string.cms_json_get_page);
        // The language code is appended at construction, so with RUS current the slug is the
        // resource value followed by "rus". A later language switch does not change it.
        CMS_SLUG_COPYRIGHT = resources.getString(R.string.cms_slug_copyright).concat(getLanguage());
        CMS_SLUG_TERMS_AND_CONDITIONS = resources.getString(R.string.cms_slug_terms_and_conditions);
        CMS_SLUG_PRIVACY_POLICY = resources.getString(R.string.cms_slug_privacy_policy);
        CMS_CHILDREN = resources.getString(R.string.cms_children);
        // The slider path and, below, the slider id are literals, not read from resources or
        // config.
        CMS_SLIDER_JSON = "widgets/get_sidebar";
        // Same frozen value, so getCmsLang can differ from getLanguage after a language switch.
        CMS_LANG = getLanguage();
        CMS_SLIDER_ID = "casino-app-eng";
    }

    public boolean isFaqEnabled() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public String getSocketHost() {
        return socketHost;
    }

    public String getSiteId() {
        return siteId;
    }

    /**
     * Recomputed on each call from the language in AppSettings, so it follows language switches;
     * e.g. POR2BR gives "por_2", and NON gives "eng".
     */
    public String getLanguage() {
        return LanguageTypes.getSwarmByLanguageType(AppSettings.getInstance().getCurrentLanguageType());
    }

    public String noConnectionMsg() {
        return noConnectionMsg;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public int getMinimumAllowedAge() {
        return minimumAllowedAge;
    }

    public String getRegExp() {
        return regExp;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes the currencies seen
     * by every later caller.
     */
    public String[] getCurrency() {
        return currency;
    }

    public String getSource() {
        return source;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getNoConnectionMsg() {
        return noConnectionMsg;
    }

    public String getGameSliderMainUrl() {
        return gameSliderMainUrl;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public boolean isCopyrightEnabled() {
        return false;
    }

    public void setCopyrightEnabled(boolean copyrightEnabled) {
        this.copyrightEnabled = copyrightEnabled;
    }

    public void setFaqEnabled(boolean faqEnabled) {
        this.faqEnabled = faqEnabled;
    }

    public boolean isVerifyEnabled() {
        return verifyEnabled;
    }

    public void setVerifyEnabled(boolean verifyEnabled) {
        this.verifyEnabled = verifyEnabled;
    }

    public boolean isDepositLimitsEnabled() {
        return depositLimitsEnabled;
    }

    public void setDepositLimitsEnabled(boolean depositLimitsEnabled) {
        this.depositLimitsEnabled = depositLimitsEnabled;
    }

    public boolean isGameRuleEnabled() {
        return false;
    }

    public void setGameRuleEnabled(boolean gameRuleEnabled) {
        this.gameRuleEnabled = gameRuleEnabled;
    }

    public String getGameMainUrl() {
        return gameMainUrl;
    }

    public void setGameMainUrl(String gameMainUrl) {
        this.gameMainUrl = gameMainUrl;
    }

    public String getCmsHost() {
        return cmsHost;
    }

    public String getCmsBaseHost() {
        return CMS_BASE_HOST;
    }

    public String getCmsSsl() {
        return CMS_SSL;
    }

    public String getCmsJson() {
        return CMS_JSON;
    }

    public String getCmsSlugCopyright() {
        return CMS_SLUG_COPYRIGHT;
    }

    public String getCmsChildren() {
        return CMS_CHILDREN;
    }

    public String getCmsSlugTermsAndConditions() {
        return CMS_SLUG_TERMS_AND_CONDITIONS;
    }

    public String getCmsSliderJson() {
        return CMS_SLIDER_JSON;
    }

    public String getCmsLang() {
        return CMS_LANG;
    }

    public String getCmsSliderId() {
        return CMS_SLIDER_ID;
    }

    public String getCmsSlugPrivacyPolicy() {
        return CMS_SLUG_PRIVACY_POLICY;
    }
}
