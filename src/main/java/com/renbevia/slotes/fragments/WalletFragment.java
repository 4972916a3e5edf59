/*
 * Shows the user's main and casino balances and points and lets the user move money between the
 * two. onCreateView reads the profile from DataController, binds the views, registers the fragment
 * with ViewController and wires the controls: the spinner picks the direction and the matching
 * maximum, the transfer funds and cancel buttons swap between the info panel and the transfer
 * panel, and the transfer button validates the amount, starts the loader of the host
 * CashierTabsActivity and asks NetworkController to perform the transfer. drawDataView, called at
 * the end of onCreateView and public for later refreshes, re-reads the profile and rewrites every
 * figure on the UI thread.
 */
package com.renbevia.slotes.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import java.math.BigDecimal;

public class WalletFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Direction labels passed as the from and to values of initBalanceTransfer.
     */
    private static String TRANSFER_MAIN = "Sport";
    private static String TRANSFER_CASINO = "Casino";

    private UserProfileGlobal userProfile;

    private UserCasinoBalance userCasinoBalance;

    private Spinner transferOptionSpinner;
    private ArrayAdapter transferSpinnerAdapter;

    private  RadioButton casinoToMain;

    private RadioButton mainToCasino;

    private EditText amountTextView;

    private LinearLayout haveMainLayout;

    private LinearLayout infoLayout;

    private LinearLayout transferLayout;

    private LinearLayout noHaveMainLayout;

    private TextView totalValue;

    private TextView mainValue;

    private TextView casinoValue;

    private TextView totalPoints;

    private TextView mainPoints;

    private TextView casinoPoints;

    private TextView totalCurrency;

    private TextView mainCurrency;

    private TextView casinoCurrency;

    private TextView haveCasinoBalance;

    private TextView haveCasinoPointBalance;

    private TextView maxAvailable;

    private ViewController viewController;

    /**
     * Set from the spinner on every transfer click before being sent, so the values assigned in
     * onCreateView only act as defaults.
     */
    private String transferFrom;

    private String transferTo;

    private Resources res;

    public static Fragment newInstance(){
        return new WalletFragment();
    }

    public WalletFragment() {
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallet, container, false);

        res = getContext().getResources();

        viewController = ViewController.getViewController();
        viewController.setWalletFragment(this);
        // The profile must be non-null here because its casino balance is read on the next line;
        // only the casino balance may be null, and later code checks for it.
        userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();

        userCasinoBalance = userProfile.getCasinoBalance();

        haveMainLayout = (LinearLayout) rootView.findViewById(R.id.have_main);
        maxAvailable = (TextView) rootView.findViewById(R.id.hint_transfer);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.info_layout);
        transferLayout = (LinearLayout) rootView.findViewById(R.id.transfer_layout);

        totalValue = (TextView) rootView.findViewById(R.id.balance_total);
        mainValue = (TextView) rootView.findViewById(R.id.balance_main);
        casinoValue = (TextView) rootView.findViewById(R.id.balance_casino);
        totalPoints = (TextView) rootView.findViewById(R.id.points_total);
        mainPoints = (TextView) rootView.findViewById(R.id.points_main);
        casinoPoints = (TextView) rootView.findViewById(R.id.points_casino);
        totalCurrency = (TextView) rootView.findViewById(R.id.total_currency);
        mainCurrency = (TextView) rootView.findViewById(R.id.main_currency);
        casinoCurrency = (TextView) rootView.findViewById(R.id.casino_currency);

        Button transferFunds = (Button) rootView.findViewById(R.id.btn_transfer_funds);

        Button transfer = (Button) rootView.findViewById(R.id.btn_transfer);
        Button cancel = (Button) rootView.findViewById(R.id.btn_cancel);

        amountTextView = (EditText) rootView.findViewById(R.id.et_transfer_amount);

        noHaveMainLayout = (LinearLayout)rootView.findViewById(R.id.no_have_main);

        haveCasinoBalance = (TextView) rootView.findViewById(R.id.balance_casino_wallet);
        haveCasinoPointBalance = (TextView) rootView.findViewById(R.id.points_balance);

        // Restricts what can be typed; the text is later read with Float.parseFloat in
        // isValidTransfer and in the transfer handler.
        amountTextView.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});

        // Defaults match spinner position 0, which the transfer handler maps to main to casino.
        transferFrom = TRANSFER_MAIN;
        transferTo = TRANSFER_CASINO;

        // The first hint uses the main balance to match the default position 0, and is only
        // written when a casino balance exists; the format string receives the formatted balance
        // and the currency id.
        if (userCasinoBalance!=null) {
            maxAvailable.setText(String.format(res.getString(R.string.max_available),
                    UtilsDevice.balanceWithFormat(userProfile.getBalance()), userProfile.getCurrencyId()));
        }
        transferOptionSpinner = (Spinner) rootView.findViewById(R.id.transfer_option_spinner);
        // Spinner positions carry meaning elsewhere: 0 is main to casino and any other position is
        // casino to main, so the order of R.array.transfer_options has to follow that.
        transferSpinnerAdapter = new ArrayAdapter(getContext(),R.layout.row_spn,DataController.getResources().getStringArray(R.array.transfer_options));
        transferSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown_dark);
        transferOptionSpinner.setAdapter(transferSpinnerAdapter);
        transferOptionSpinner.setOnItemSelectedListener(new com.rey.material.widget.Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int position, long id) {
                // Position 0 shows the main balance as the maximum; other positions show the
                // casino balance, and the hint is left unchanged when there is no casino balance.
                if (position==0){
                    maxAvailable.setText(String.format(res.getString(R.string.max_available),
                            UtilsDevice.balanceWithFormat(userProfile.getBalance()), userProfile.getCurrencyId()));
                } else {
                    if (userCasinoBalance!=null) {
                    maxAvailable.setText(String.format(res.getString(R.string.max_available),
                            UtilsDevice.balanceWithFormat(userCasinoBalance.getBalance()), userProfile.getCurrencyId()));
                }
                }
            }
        });


        transferFunds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
                transferLayout.setVisibility(View.VISIBLE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.VISIBLE);
                transferLayout.setVisibility(View.GONE);
            }
        });

        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direction is read from the spinner only after validation passes, the loader is
                // started before the network request, and the amount text is parsed again for the
                // request.
                if (isValidTransfer(amountTextView.getText().toString())) {
                    if (transferOptionSpinner.getSelectedItemPosition()==0) {
                        transferFrom = TRANSFER_MAIN;
                        transferTo = TRANSFER_CASINO;
                    } else {
                        transferFrom = TRANSFER_CASINO;
                        transferTo = TRANSFER_MAIN;
                    }
                    ((CashierTabsActivity) getActivity()).startLoader();
                    NetworkController.getNetworkController().initBalanceTransfer(Float.parseFloat(amountTextView.getText().toString()), transferFrom, transferTo);
                }
            }
        });

        // A null config leaves both layouts at the visibility given by the layout file; otherwise
        // the payment flag picks which of the two is shown.
        AppConfig appConfig = DataController.getInstance().getAppConfig();
         if (appConfig!=null){
            if (!appConfig.getPayment().isHaveMainBalance()){
                haveMainLayout.setVisibility(View.GONE);
                noHaveMainLayout.setVisibility(View.VISIBLE);
            } else {
                haveMainLayout.setVisibility(View.VISIBLE);
                noHaveMainLayout.setVisibility(View.GONE);
            }
        }

        drawDataView();
        return rootView;
    }

    /**
     * Shows an error dialog and returns false when the amount is below 1 or above the source
     * balance for the selected direction. An empty field counts as 0 and so fails the minimum
     * check; with no casino balance that side counts as 0, so any casino to main amount is
     * refused. Example: main balance 10 and text "12" at position 0 pass the minimum check but
     * fail the shortage check.
     */
    private boolean isValidTransfer(String value){
        float amount =(value.equals("")? 0 :Float.parseFloat(value));
        float mainBalance = userProfile.getBalance();
        float casinoBalance = userCasinoBalance!=null? userCasinoBalance.getBalance() : 0;
        System.out.println("vvv amount" + amount);
        System.out.println("vvv mainBalance" + mainBalance);
        if (amount<1){
            DialogUtils.showErrorDialog(getFragmentManager(),getResources().getString(R.string.amount_min_value),false);
            return false;
        } else if (transferOptionSpinner.getSelectedItemPosition()==0 && mainBalance<amount){
            DialogUtils.showErrorDialog(getFragmentManager(),getResources().getString(R.string.amount_shortage),false);
            return false;
        } else if (transferOptionSpinner.getSelectedItemPosition()==1 && casinoBalance<amount){
            DialogUtils.showErrorDialog(getFragmentManager(),getResources().getString(R.string.amount_shortage),false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Re-reads the profile so the figures reflect any update since creation, and does nothing when
     * the profile or its casino balance is missing.
     */
    public void drawDataView(){
        userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (userProfile != null && userProfile.getCasinoBalance() != null) {
            userCasinoBalance = userProfile.getCasinoBalance();

            final String currencyValue = userProfile.getCurrencyName();
            // Each float becomes its shortest decimal string before being added, so the sum is
            // exact in decimal: main 1.5 and casino 2.25 give 3.75. The points sum is later shown
            // through BigDecimal.toString, which keeps the larger scale, so 10.0 and 5.0 give
            // 15.0.
            final BigDecimal total = new BigDecimal(Float.toString(userProfile.getBalance())).add(new BigDecimal(Float.toString(userCasinoBalance.getBalance())));
            final BigDecimal totalPoint = new BigDecimal(Float.toString(userCasinoBalance.getPointsBalance())).add(new BigDecimal(Float.toString(userProfile.getPointsBalance())));

            // Skipped when the fragment is detached or its activity is finishing, because both the
            // views and runOnUiThread need a live activity.
            if (getActivity() != null && !getActivity().isFinishing()){

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each balance text is the formatted amount, a space and the currency
                        // name.
                        totalValue.setText(UtilsDevice.balanceWithFormat(total.floatValue()).concat(" " + currencyValue));
                        mainValue.setText(UtilsDevice.balanceWithFormat(userProfile.getBalance()).concat(" " + currencyValue));
                        casinoValue.setText(UtilsDevice.balanceWithFormat(userCasinoBalance.getBalance()).concat(" " + currencyValue));
                        haveCasinoBalance.setText(UtilsDevice.balanceWithFormat(userProfile.getCasinoBalance().getBalance()).concat(" " + currencyValue));

                        // The hint follows whichever direction the spinner currently shows, the
                        // same rule as in the spinner listener.
                        if (transferOptionSpinner.getSelectedItemPosition()==0) {
                            maxAvailable.setText(String.format(res.getString(R.string.max_available),
                                    UtilsDevice.balanceWithFormat(userProfile.getBalance()), userProfile.getCurrencyId()));
                        } else {
                            if (userCasinoBalance!=null) {
                                maxAvailable.setText(String.format(res.getString(R.string.max_available),
                                        UtilsDevice.balanceWithFormat(userCasinoBalance.getBalance()), userProfile.getCurrencyId()));
                            }
                        }

                        // Points are shown as plain float or BigDecimal strings, unlike balances,
                        // which go through balanceWithFormat.
                        totalPoints.setText(totalPoint.toString());
                        mainPoints.setText(Float.toString(userProfile.getPointsBalance()));
                        casinoPoints.setText(Float.toString(userCasinoBalance.getPointsBalance()));
                        haveCasinoPointBalance.setText(Float.toString(userCasinoBalance.getPointsBalance()));

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        setAllChildUnchecked();
    }

    public void setAllChildUnchecked(){
        mainToCasino.setChecked(false);
        casinoToMain.setChecked(false);
    }

    /**
     * Empties the amount field; public so code outside the fragment can reset it.
     */
    public void clearTransferData(){
        amountTextView.setText("");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
