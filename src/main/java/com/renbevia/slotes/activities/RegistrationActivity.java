/*
 * Collects a new player's details, checks them and sends one registration request through
 * NetworkController. onCreate needs the loaded app config, registers the screen with
 * ViewController, fills the country and currency spinners, shows the document field only when the
 * config requires it, and asks for the terms text. register reads every field, stops at the first
 * broken rule, builds a RegistrationUserProfile and sends it when connected. The network side then
 * drives the screen through startLoader, disableLoader, updateTermsInfo and
 * showSuccessRegistration.
 */
package com.renbevia.slotes.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.slotes.R;
import com.renbevia.slotes.contries.CountriesItem;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.constants.NetworkConstants;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.UtilsDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registration form. The fields are checked with the rules the app already has before the
 * registration command is sent; the reply (rid 2) ends in showSuccessRegistration.
 */
public class RegistrationActivity extends AppCompatActivity {

    private EditText userNameEditText;
    private EditText emailEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText birthDateEditText;
    private RadioButton femaleRadioButton;
    private EditText docNumberEditText;
    private EditText cityEditText;
    private EditText addressEditText;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private Spinner countrySpinner;
    private Spinner currencySpinner;
    private TextView termsTextView;
    private CheckBox termsCheckBox;
    private Loader loader;
    /**
     * Read once in onCreate; it decides both whether the document field is visible and whether
     * register requires and sends its value.
     */
    private boolean requireDocNumber;

    private ViewController viewController;
    private DataController dataController;

    /**
     * With isClearTask true, NEW_TASK|CLEAR_TASK replaces the whole back stack and this screen
     * becomes the root. With false, it is pushed on top of the current task.
     */
    public static void startActivity(Context context, boolean isClearTask) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        if (isClearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();
        // Without the loaded config this screen can't be built, so go back to the welcome screen
        if (dataController.getAppConfig() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        // Registered only after the config check, so a screen that is about to finish is never
        // handed to ViewController.
        viewController.setRegistrationActivity(this);

        initToolbar();
        loader = (Loader) findViewById(R.id.loading_view);
        userNameEditText = (EditText) findViewById(R.id.registration_username);
        emailEditText = (EditText) findViewById(R.id.registration_email);
        firstNameEditText = (EditText) findViewById(R.id.registration_first_name);
        lastNameEditText = (EditText) findViewById(R.id.registration_last_name);
        birthDateEditText = (EditText) findViewById(R.id.registration_birth_date);
        femaleRadioButton = (RadioButton) findViewById(R.id.registration_gender_female);
        docNumberEditText = (EditText) findViewById(R.id.registration_doc_number);
        cityEditText = (EditText) findViewById(R.id.registration_city);
        addressEditText = (EditText) findViewById(R.id.registration_address);
        phoneEditText = (EditText) findViewById(R.id.registration_phone);
        passwordEditText = (EditText) findViewById(R.id.registration_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.registration_confirm_password);
        termsTextView = (TextView) findViewById(R.id.registration_terms_text);
        termsCheckBox = (CheckBox) findViewById(R.id.registration_terms_accept);
        requireDocNumber = dataController.getAppConfig().getMain().getRegistrationConfig().isRequireDocNumber();
        // GONE also removes the field from the layout, so the fields below it close up.
        docNumberEditText.setVisibility(requireDocNumber ? View.VISIBLE : View.GONE);

        countrySpinner = (Spinner) findViewById(R.id.registration_country);
        // Spinner positions follow the order of this name list; register maps the chosen position
        // back to a CountriesItem with returnCountryItemByPosition, so both must come from the
        // same list.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                dataController.getCountryManager().getCountyNameList());
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);

        NetworkConstants networkConstants = dataController.getNetworkConstants();
        currencySpinner = (Spinner) findViewById(R.id.registration_currency);
        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                networkConstants.getCurrency());
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
        // indexOf compares with equals: for currencies {"USD", "EUR"} and currency name "EUR" it
        // gives 1, while a name missing from the list gives -1 and leaves the spinner on its first
        // item.
        int defaultCurrency = Arrays.asList(networkConstants.getCurrency()).indexOf(networkConstants.getCurrencyName());
        if (defaultCurrency >= 0) {
            currencySpinner.setSelection(defaultCurrency);
        }

        Button registrationBtn = (Button) findViewById(R.id.registration_submit);
        registrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        // Registered above, because this calls back startLoader, updateTermsInfo and disableLoader.
        NetworkController.getNetworkController().getTermsInfo(this, true);
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setLayoutParams(UtilsDevice.setStatusBar(toolBar, this));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.registration_title));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    /**
     * Checks the form and sends the registration command; the first failed rule is shown in a
     * warning dialog.
     */
    private void register() {
        // Text fields are trimmed so input of only spaces counts as empty; the two passwords are
        // not, so spaces are part of the password and must match exactly.
        String userName = userNameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String birthDateText = birthDateEditText.getText().toString().trim();
        String docNumber = docNumberEditText.getText().toString().trim();
        String city = cityEditText.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        // An empty spinner reports position -1; the result is checked for null below together with
        // the required fields.
        CountriesItem country = dataController.getCountryManager().returnCountryItemByPosition(countrySpinner.getSelectedItemPosition());
        // getSelectedItem is null when the spinner has no selection, for example with an empty
        // currency list.
        String currency = (String) currencySpinner.getSelectedItem();

        // City and address are not part of this check; the document number counts only when
        // requireDocNumber is set.
        if (userName.isEmpty() || email.isEmpty() || firstName.isEmpty() || lastName.isEmpty() || birthDateText.isEmpty()
                || (requireDocNumber && docNumber.isEmpty()) || phone.isEmpty() || password.isEmpty() || confirmPassword.isEmpty() || country == null || currency == null) {
            showWarning(getString(R.string.fill_all_fields));
            return;
        }
        // Strength is checked before the match, so two different weak passwords get the
        // invalid-password warning first.
        if (!dataController.isValidPassword(password)) {
            showWarning(getString(R.string.registration_invalid_password));
            return;
        }
        if (!password.equals(confirmPassword)) {
            showWarning(getString(R.string.msg_change_password_not_match));
            return;
        }
        // String.matches must match the whole phone text, so a pattern that fits only part of the
        // number rejects it.
        if (!phone.matches(dataController.getNetworkConstants().getRegExp())) {
            showWarning(getString(R.string.registration_invalid_phone));
            return;
        }
        // The parsed Date is used only for the age check; the profile gets the text as typed,
        // which this parse has confirmed.
        Date birthDate = parseBirthDate(birthDateText);
        if (birthDate == null) {
            showWarning(getString(R.string.registration_invalid_birth_date));
            return;
        }
        if (!isOldEnough(birthDate)) {
            // An age failure uses ViewController's own dialog instead of the warning dialog the
            // other rules use.
            viewController.showErrorDialogForAgeCheck();
            return;
        }
        if (!termsCheckBox.isChecked()) {
            showWarning(getString(R.string.registration_terms_not_accepted));
            return;
        }

        RegistrationUserProfile profile = new RegistrationUserProfile();
        profile.setUsername(userName);
        profile.setEmail(email);
        profile.setFirstName(firstName);
        profile.setLastName(lastName);
        // Anything but a checked female button sends "M", including the case where neither button
        // is checked.
        profile.setGender(femaleRadioButton.isChecked() ? "F" : "M");
        profile.setBirthDate(birthDateText);
        if (requireDocNumber) {
            profile.setDocNumber(docNumber);
        }
        profile.setCountryCode(country.getCountyCode());
        // City and address are optional.
        if (!city.isEmpty()) {
            profile.setCity(city);
        }
        if (!address.isEmpty()) {
            profile.setAddress(address);
        }
        profile.setPhone(phone);
        profile.setCurrencyName(currency);

        // Without a connection nothing is sent and the form keeps its contents, so pressing the
        // button again retries.
        if (NetworkController.getNetworkController().isConnected(true)) {
            // On the UI thread runOnUiThread runs the loader start at once, so it is visible
            // before the request goes out.
            startLoader();
            // The currency travels in the profile; no captcha, promo code or SSO token, and the
            // GDPR choices are made later on the preferences screen.
            NetworkController.getNetworkController().registration(profile, password, "", "", true, "", false);
        }
    }

    private void showWarning(String message) {
        DialogUtils.showWarningDialog(getSupportFragmentManager(), message);
    }

    /**
     * Returns null unless the text is a real "yyyy-MM-dd" date.
     */
    private Date parseBirthDate(String text) {
        // Locale.US keeps the digits and separators fixed whatever the device language; a new
        // formatter per call avoids sharing SimpleDateFormat's mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient parsing rejects impossible dates: a thirtieth of February throws instead of
        // rolling over into March.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // A ParseException becomes null, which register turns into the invalid-birth-date
            // warning.
            return null;
        }
    }

    /**
     * Adds the minimum age in whole years to the birth date and checks that this day is not after
     * now. Someone born on today's date that many years ago gets a result at midnight today, which
     * is earlier than the current time, so they pass; a birthday falling tomorrow fails.
     */
    private boolean isOldEnough(Date birthDate) {
        Calendar adultFrom = Calendar.getInstance();
        adultFrom.setTime(birthDate);
        adultFrom.add(Calendar.YEAR, dataController.getNetworkConstants().getMinimumAllowedAge());
        // Using !after lets the exact moment of coming of age count as old enough.
        return !adultFrom.after(Calendar.getInstance());
    }

    /**
     * runOnUiThread lets startLoader and disableLoader be called from the network threads.
     */
    public void startLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        });
    }

    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }

    /**
     * Called on the main thread.
     */
    public void updateTermsInfo(Spanned terms) {
        // Spanned keeps the styling of the terms text that a plain String would drop.
        termsTextView.setText(terms);
    }

    /**
     * The dialog's OK goes back to the welcome screen and closes this one.
     */
    public void showSuccessRegistration(final String msg) {
        // Posted to the UI thread like the loader calls, since the registration reply reaches this
        // method through the network code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showSuccessDialog(getSupportFragmentManager(), msg, false);
            }
        });
    }
}
