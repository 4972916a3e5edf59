package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One transaction of a balance history. date_time is in epoch seconds; amount and balance are
 * text, a loss starting with '-'.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class History {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("bet_id")
    private String betId;
    @JsonProperty("date_time")
    private String dateTime;
    @JsonProperty("operation")
    private String operation;
    @JsonProperty("operation_name")
    private String operationName;
    @JsonProperty("amount")
    private String amount;
    @JsonProperty("balance")
    private String balance;
    @JsonProperty("game")
    private String game;
    @JsonProperty("round")
    private String round;

    /** The formatted date, cached here by the list that shows it. */
    @JsonIgnore
    private String formattedDate;

    public Integer getId() {
        return id;
    }

    public String getBet_id() {
        return betId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount as a number, 0 when it is not one.
     */
    @JsonIgnore
    public float getFloatAmount() {
        try {
            return Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getBalance() {
        return balance;
    }

    public String getGame() {
        return game;
    }

    public String getRound() {
        return round;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }
}
