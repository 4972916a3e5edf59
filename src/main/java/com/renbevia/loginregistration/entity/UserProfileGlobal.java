/*
 * Holds the signed-in user's profile. It starts either from the login reply's user_id and
 * auth_token or as an empty bean that Jackson fills from the get_user profile keys, skipping
 * unknown ones. A casino_balance number becomes a UserCasinoBalance owned by the profile.
 * updateProfileCall later reads the four editable address fields back out of it to build
 * update_user.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user's profile, as in the get_user reply's profile[0] and the balance pushes.
 * casino_balance is a number (the casino wallet's balance); birth_date is "yyyy-MM-dd";
 * country_code is ISO 3166 alpha-2; active_time_in_casino is in seconds. The casino token and id
 * are set by the app from casino_auth.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileGlobal {

    @JsonProperty("id")
    private String id;
    @JsonProperty("unique_id")
    private String uniqueId;
    @JsonProperty("auth_token")
    private String authToken;
    @JsonProperty("username")
    private String username;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("email")
    private String email;
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("birth_date")
    private String birthDate;
    @JsonProperty("doc_number")
    private String docNumber;
    @JsonProperty("country_code")
    private String countryCode;
    @JsonProperty("city")
    private String city;
    @JsonProperty("address")
    private String address;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("currency_id")
    private String currencyId;
    @JsonProperty("currency_name")
    private String currencyName;
    @JsonProperty("balance")
    private float balance;
    @JsonProperty("points_balance")
    private float pointsBalance;
    @JsonProperty("active_time_in_casino")
    private int activeTimeInCasino;
    @JsonProperty("unread_count")
    private int unreadCount;
    /**
     * This flag and the five subscribe_* flags below are only read from replies;
     * updateProfileSubscribtionCall and updateClientGdprTerms take the new values as arguments
     * instead.
     */
    @JsonProperty("gdpr_passed")
    private boolean gdprPassed;
    @JsonProperty("subscribe_internal_message")
    private boolean subscribeInternalMessage;
    @JsonProperty("subscribe_email")
    private boolean subscribeEmail;
    @JsonProperty("subscribe_sms")
    private boolean subscribeSms;
    @JsonProperty("subscribe_notification")
    private boolean subscribeNotification;
    @JsonProperty("subscribe_call")
    private boolean subscribeCall;

    /**
     * Has no JSON key of its own. It is null until a casino_balance value or
     * setCasinoBalance(UserCasinoBalance) gives it a value, so readers must allow for null.
     */
    private UserCasinoBalance casinoBalance;
    private String casinoToken;
    private String casinoId;

    /**
     * Jackson needs this no-argument constructor to create the bean before filling its fields.
     * Because another constructor is declared, Java would not supply one without it.
     */
    public UserProfileGlobal() {
    }

    /**
     * The profile known right after login, from the reply's user_id and auth_token.
     */
    public UserProfileGlobal(String userId, String authToken) {
        // Every other field keeps its default: null text, 0 balances and time, false flags and no
        // casino wallet.
        this.id = userId;
        this.authToken = authToken;
    }

    public String getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * These four setters change exactly the fields that updateProfileCall sends as user_info, so
     * an edit is made here first and then sent.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getPointsBalance() {
        return pointsBalance;
    }

    public UserCasinoBalance getCasinoBalance() {
        return casinoBalance;
    }

    @JsonIgnore
    public void setCasinoBalance(UserCasinoBalance casinoBalance) {
        this.casinoBalance = casinoBalance;
    }

    /**
     * Sets the casino wallet's balance, creating the wallet if there is none yet.
     */
    @JsonProperty("casino_balance")
    public void setCasinoBalance(float balance) {
        // For example, a first casino_balance of 12.5 creates a wallet with balance 12.5 and
        // points_balance 0. A later value reuses that object and replaces only its balance, so a
        // points_balance set through the other overload is kept.
        if (casinoBalance == null) {
            casinoBalance = new UserCasinoBalance();
        }
        casinoBalance.setBalance(balance);
    }

    public String getCasinoToken() {
        return casinoToken;
    }

    public void setCasinoToken(String casinoToken) {
        this.casinoToken = casinoToken;
    }

    public void setCasinoId(String casinoId) {
        this.casinoId = casinoId;
    }

    public int getActiveTimeInCasino() {
        return activeTimeInCasino;
    }

    public void setActiveTimeInCasino(int activeTimeInCasino) {
        this.activeTimeInCasino = activeTimeInCasino;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isGdprPassed() {
        return gdprPassed;
    }

    public boolean isSubscribeInternalMessage() {
        return subscribeInternalMessage;
    }

    public boolean isSubscribeEmail() {
        return subscribeEmail;
    }

    public boolean isSubscribeSms() {
        return subscribeSms;
    }

    public boolean isSubscribeNotification() {
        return subscribeNotification;
    }

    public boolean isSubscribeCall() {
        return subscribeCall;
    }
}
