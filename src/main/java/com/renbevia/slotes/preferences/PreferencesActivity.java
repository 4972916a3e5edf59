/*
 * Lets the user answer yes or no for five contact channels and sends the answers through
 * NetworkController. A Boolean extra picks one of two modes: from profile settings, the groups are
 * pre-filled from stored profile data, a password is required and a back arrow is shown; otherwise
 * a remind-me-later button appears and GDPR terms are sent without a password. The activity
 * registers itself with ViewController so later replies can reach it, and disableLoader stops the
 * loader from any thread.
 */
package com.renbevia.slotes.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;

public class PreferencesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key; its value must be a Boolean.
     */
    public static String EXTRA_PREFERENCES = "isFromProfileSetting";

    private Context context;

    private RadioGroup rgInternalMessages;
    private RadioGroup rgEmails;
    private RadioGroup rgSms;
    private RadioGroup rgPushNotifications;
    private RadioGroup rgCalls;
    private RadioButton rbInternalMessagesYes;
    private RadioButton rbInternalMessagesNo;
    private RadioButton rbEmailsYes;
    private RadioButton rbEmailsNo;
    private RadioButton rbSmsYes;
    private RadioButton rbSmsNo;
    private RadioButton rbPushNotificationsYes;
    private RadioButton rbPushNotificationsNo;
    private RadioButton rbCallsYes;
    private RadioButton rbCallsNo;
    private Button bConfirm;
    private Button bRemindMeLater;
    private LinearLayout llPrivacyPolicy;
    private EditText passwordEditText;
    private TextInputLayout passwordInputLayout;
    private Loader loader;

    /**
     * Stays false when the intent has no extras.
     */
    private boolean isFromProfileSetting;

    private TextView title;
    private View toolbarContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // Any intent that carries extras must include this key as a Boolean; a missing key
            // returns null and the unboxing throws.
            isFromProfileSetting = (Boolean) extras.get(EXTRA_PREFERENCES);
        }
        context = this;
        ViewController.getViewController().setPreferencesActivity(this);
        // initToolbar reads isFromProfileSetting, so it has to run after the extras are read.
        initToolbar();
        loader = (Loader) findViewById(R.id.loading_view_preferans);
        rgInternalMessages = (RadioGroup) findViewById(R.id.messages_radio_group);
        rgEmails = (RadioGroup) findViewById(R.id.emails_radio_group);
        rgSms = (RadioGroup) findViewById(R.id.sms_radio_group);
        rgPushNotifications = (RadioGroup) findViewById(R.id.push_notifications_radio_group);
        rgCalls = (RadioGroup) findViewById(R.id.calls_radio_group);

        rbInternalMessagesYes = (RadioButton) findViewById(R.id.messages_radio_button_yes);
        rbInternalMessagesNo = (RadioButton) findViewById(R.id.messages_radio_button_no);
        rbEmailsYes = (RadioButton) findViewById(R.id.emails_radio_button_yes);
        rbEmailsNo = (RadioButton) findViewById(R.id.emails_radio_button_no);
        rbSmsYes = (RadioButton) findViewById(R.id.sms_radio_button_yes);
        rbSmsNo = (RadioButton) findViewById(R.id.sms_radio_button_no);
        rbPushNotificationsYes = (RadioButton) findViewById(R.id.push_notifications_radio_button_yes);
        rbPushNotificationsNo = (RadioButton) findViewById(R.id.push_notifications_radio_button_no);
        rbCallsYes = (RadioButton) findViewById(R.id.calls_radio_button_yes);
        rbCallsNo = (RadioButton) findViewById(R.id.calls_radio_button_no);

        bConfirm = (Button) findViewById(R.id.b_confirm);
        bRemindMeLater = (Button) findViewById(R.id.b_remind_mr_later);
        llPrivacyPolicy = (LinearLayout) findViewById(R.id.ll_privacy_policy);
        passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        passwordInputLayout = (TextInputLayout) findViewById(R.id.password_input_layout);

        bConfirm.setOnClickListener(this);
        bRemindMeLater.setOnClickListener(this);
        llPrivacyPolicy.setOnClickListener(this);
        // Typing in the password field clears the error that confirm sets when the field is empty.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordInputLayout.isErrorEnabled()){
                    passwordInputLayout.setError(null);
                }
            }
        });

        // Profile mode shows the password field and hides remind-me-later; the other mode does the
        // reverse.
        passwordInputLayout.setVisibility(isFromProfileSetting ? View.VISIBLE : View.GONE);
        bRemindMeLater.setVisibility(isFromProfileSetting ? View.GONE : View.VISIBLE);
        if (isFromProfileSetting){
            // Relies on DataController already holding profile data; the stored flags decide which
            // option of each group starts checked.
            initProfileInfo();
        }
    }

    /**
     * Set on every resume (not only in onCreate), so after the privacy policy closes the replies'
     * dialogs and the loader reach this screen again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }

    private void initToolbar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.preferences));
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only profile mode gets the back arrow, which onOptionsItemSelected turns into a back
        // press.
        if (isFromProfileSetting) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initProfileInfo() {
        UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();
        setRadioGroupCheck(userProfileGlobal.isSubscribeInternalMessage(), rgInternalMessages);
        setRadioGroupCheck(userProfileGlobal.isSubscribeEmail(), rgEmails);
        setRadioGroupCheck(userProfileGlobal.isSubscribeSms(), rgSms);
        setRadioGroupCheck(userProfileGlobal.isSubscribeNotification(), rgPushNotifications);
        setRadioGroupCheck(userProfileGlobal.isSubscribeCall(), rgCalls);
    }

    // The first child of each group is the "yes" option, the second the "no" option
    public void setRadioGroupCheck(boolean isSubscribe, RadioGroup radioGroup) {
        // For example true checks child 0; RadioGroup then unchecks the other button, so exactly
        // one stays checked.
        if (isSubscribe) {
            RadioButton radioBtn = (RadioButton) radioGroup.getChildAt(0);
            radioBtn.setChecked(true);
        }
        else {
            RadioButton radioBtn = (RadioButton) radioGroup.getChildAt(1);
            radioBtn.setChecked(true);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_confirm:
                // -1 means nothing is checked in that group, so all five groups need an answer
                // before anything is sent.
                if (rgInternalMessages.getCheckedRadioButtonId() != -1
                        && rgEmails.getCheckedRadioButtonId() != -1
                        && rgSms.getCheckedRadioButtonId() != -1
                        && rgPushNotifications.getCheckedRadioButtonId() != -1
                        && rgCalls.getCheckedRadioButtonId() != -1) {
                    if (isFromProfileSetting){
                        // A whitespace-only password counts as empty, but the untrimmed text is
                        // what gets sent.
                        if (passwordEditText.getText().toString().trim().length() != 0){
                            // The loader keeps running until disableLoader is called.
                            loader.start();
                            // Each channel is sent as whether its yes button is checked, in the
                            // order messages, push, calls, emails, SMS, which differs from the
                            // on-screen order and must match the method's parameters.
                            NetworkController.getNetworkController().updateProfileSubscribtion(passwordEditText.getText().toString(),
                                    rbInternalMessagesYes.isChecked(), rbPushNotificationsYes.isChecked(),
                                    rbCallsYes.isChecked(), rbEmailsYes.isChecked(), rbSmsYes.isChecked());
                        }else {
                            passwordInputLayout.setError(getString(R.string.enter_your_password));
                        }
                    }else{
                        loader.start();
                        // Same argument order as above, with no password.
                        NetworkController.getNetworkController().updateClientGdprTerms(rbInternalMessagesYes.isChecked(),
                                rbPushNotificationsYes.isChecked(), rbCallsYes.isChecked(), rbEmailsYes.isChecked(), rbSmsYes.isChecked());
                    }
                } else {
                    DialogUtils.showWarningDialog(getSupportFragmentManager(), context.getString(R.string.preferences_error_messages));
                }
                break;
            case R.id.b_remind_mr_later:
                // Closes the screen without sending any answers.
                finish();
                break;
            case R.id.ll_privacy_policy:
                    startActivity(new Intent(this, PrivacyPolicyActivity.class));
                    break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The super result is returned even after the home press has been handled.
        return super.onOptionsItemSelected(item);
    }

    public void disableLoader() {
        // Posting to the UI thread makes this callable from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }
}
