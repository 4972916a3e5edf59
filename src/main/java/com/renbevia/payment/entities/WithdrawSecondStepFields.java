package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A second form to fill before a withdraw goes through. A non-null status means the payment
 * system refused, and message says why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawSecondStepFields {

    private String status;
    private String message;
    private List<WithdrawFields> fields;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<WithdrawFields> getFields() {
        return fields;
    }
}
