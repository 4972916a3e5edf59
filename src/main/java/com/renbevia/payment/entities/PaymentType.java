package com.renbevia.payment.entities;

/**
 * toString() is the value sent to the payment system as the request type.
 */
public enum PaymentType {
    DEPOSIT,
    WITHDRAW
}
