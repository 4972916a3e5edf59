/*
 * Hosts a PaymentView and, each time its view is built, registers with ViewController and starts a
 * deposit payment request through that view.
 */
package com.renbevia.slotes.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevia.payment.entities.PaymentType;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.views.PaymentView;

public class DepositFragment extends Fragment {
    private ViewController viewController;

    /**
     * Null until onCreateView has run.
     */
    public PaymentView getPaymentView() {
        return paymentView;
    }

    public PaymentView paymentView;
    public DepositFragment() {
    }

    public static DepositFragment newInstance() {
        return new DepositFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deposit, container, false);
        initVar(rootView);
        return rootView;
    }

    private void initVar(View rootView) {
        viewController = ViewController.getViewController();
        viewController.setDepositFragment(this);

        paymentView = (PaymentView) rootView.findViewById(R.id.paymentView);

        // Runs on every view creation, so recreating the view sends the deposit request again.
        paymentView.paymentCall(PaymentType.DEPOSIT);
    }
}
