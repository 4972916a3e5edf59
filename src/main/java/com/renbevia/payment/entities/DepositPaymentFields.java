package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Where to send the user to pay: the page at action, opened with method ("post" or a GET),
 * carrying fields. A non-null status means the payment system refused, and message says why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DepositPaymentFields {

    private String status;
    private String message;
    private String method;
    private String action;
    private List<DepositFields> fields;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    public String getAction() {
        return action;
    }

    public List<DepositFields> getFields() {
        return fields;
    }
}
