/*
 * Carries the four deposit limits both ways: LoginRegJsonParser reads the get_deposit_limits
 * details into it, and setDepositLimitsCall turns it with Jackson into the params of
 * set_deposit_limits. Keys it does not know are skipped when read.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Deposit limits as amounts in text, e.g. {"max_day_deposit":"100","max_week_deposit":"500",...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepositLimits {

    /**
     * Has no setter, so Jackson fills and writes it through the annotated field; a limit never
     * read stays null and is sent as JSON null.
     */
    @JsonProperty("max_single_deposit")
    private String maxSingleDeposit;
    @JsonProperty("max_day_deposit")
    private String maxDayDeposit;
    @JsonProperty("max_week_deposit")
    private String maxWeekDeposit;
    @JsonProperty("max_month_deposit")
    private String maxMonthDeposit;

    public String getMaxSingleDeposit() {
        return maxSingleDeposit;
    }

    public String getMaxDayDeposit() {
        return maxDayDeposit;
    }

    public void setMaxDayDeposit(String maxDayDeposit) {
        this.maxDayDeposit = maxDayDeposit;
    }

    public String getMaxWeekDeposit() {
        return maxWeekDeposit;
    }

    public void setMaxWeekDeposit(String maxWeekDeposit) {
        this.maxWeekDeposit = maxWeekDeposit;
    }

    public String getMaxMonthDeposit() {
        return maxMonthDeposit;
    }

    public void setMaxMonthDeposit(String maxMonthDeposit) {
        this.maxMonthDeposit = maxMonthDeposit;
    }
}
