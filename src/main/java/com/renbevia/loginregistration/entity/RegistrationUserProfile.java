/*
 * Collects a new user's details through setters only, and getRegistrationCall turns it with
 * Jackson into the user_info object of register_user. LoginRegJsonParser.convertSettingsProfile
 * also reads a profile object into it, skipping keys it does not know.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The profile a registration sends (the register_user command's "user_info"); the keys are those
 * of UserProfileGlobal. The password goes beside it in the command, not in here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationUserProfile {

    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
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
    @JsonProperty("currency_name")
    private String currencyName;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** "M" or "F". */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /** "yyyy-MM-dd". */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    /** ISO 3166 alpha-2, e.g. "AM". */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** e.g. "USD". */
    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
}
