/*
 * Holds a casino wallet, read whole from get_balance or built by UserProfileGlobal from
 * casino_balance; in the built one only balance is set, so points_balance stays 0.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The casino wallet: {"balance":12.5,"points_balance":0}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCasinoBalance {

    @JsonProperty("balance")
    private float balance;
    @JsonProperty("points_balance")
    private float pointsBalance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getPointsBalance() {
        return pointsBalance;
    }
}
