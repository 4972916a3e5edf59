/*
 * One entry of the payment system's method list, filled by Jackson from an element of the JSON
 * array; keys it does not know are skipped.
 */
package com.renbevia.payment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethod {

    /**
     * The underscore keeps the getter name getPaymentSystem_id, which Jackson maps to the JSON key
     * paymentSystem_id.
     */
    private int paymentSystem_id;
    private String name;
    private String paymentSystemIconUrl;
    /**
     * Read through isHasAmount, which Jackson maps to the JSON key hasAmount.
     */
    private boolean hasAmount;
    private String amountFieldTitle;
    /**
     * HTML; may be null.
     */
    private String infoText;
    /**
     * The form inputs shown for this method.
     */
    private List<PaymentField> fields;

    public int getPaymentSystem_id() {
        return paymentSystem_id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentSystemIconUrl() {
        return paymentSystemIconUrl;
    }

    public boolean isHasAmount() {
        return hasAmount;
    }

    public String getAmountFieldTitle() {
        return amountFieldTitle;
    }

    public String getInfoText() {
        return infoText;
    }

    public List<PaymentField> getFields() {
        return fields;
    }
}
