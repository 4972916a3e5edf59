package com.renbevia.payment;

import com.renbevia.payment.entities.PaymentMethod;

import java.util.List;

/**
 * Receives what the payment system answers. PaymentGateway calls every method except
 * resultHandlerPayment on the UI thread; resultHandlerPayment gets the URL the payment page ended on.
 */
public interface IPaymentSystemHandler {

    void resultHandlerPayment(String result);

    void drawPaymentMethods(List<PaymentMethod> result);

    /**
     * @param fields a DepositPaymentFields (where to send the user) or a WithdrawSecondStepFields
     *               (a second form)
     */
    void drawPaymentMethodFields(Object fields);

    void paymentError(String error);

    void paymentFinish(String result);
}
