/*
 * Hosts a PaymentView set up for withdrawals. onCreateView inflates the layout and hands it to
 * initVar, which finds the PaymentView, starts its payment call with the WITHDRAW type and
 * registers the fragment with ViewController.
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

public class WithdrawFragment extends Fragment{

    private ViewController viewController;

    private PaymentView paymentView;

    public WithdrawFragment() {
    }

    public static WithdrawFragment newInstance(){
        return new WithdrawFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_widthraw, container, false);
        initVar(rootView);
        return rootView;
    }

    /**
     * Needs the inflated root, since the PaymentView is looked up in it; the payment call starts
     * again on each view creation.
     */
    private void initVar(View rootView){
        viewController = ViewController.getViewController();
        paymentView = (PaymentView) rootView.findViewById(R.id.paymentView);
        paymentView.paymentCall(PaymentType.WITHDRAW);
        viewController.setWithdrawFragment(this);
    }
}
