/*
 * Shows the cashier's payment methods as selectable items and builds an input form for the chosen
 * one, for either a deposit or a withdraw. paymentCall starts a PaymentGateway task for the method
 * list and passes this view as its IPaymentSystemHandler. drawPaymentMethods then draws one item
 * per method and selects the first, and each selection rebuilds the form, adding an amount field
 * and a submit button when the method takes an amount. Submitting collects every form row into a
 * key/value map and sends it in a second gateway task. A withdraw reply may replace the form with
 * second-step fields, while a deposit reply prepares a payment page intent that the confirm button
 * launches. The selection state is held in three maps keyed by payment system id together with
 * currentPaymentMethod and selectedId, and layoutInflater is only set once drawPaymentMethods has
 * run.
 */
package com.renbevia.slotes.views;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.payment.IPaymentSystemHandler;
import com.renbevia.payment.entities.ActionType;
import com.renbevia.payment.entities.DepositFields;
import com.renbevia.payment.entities.DepositPaymentFields;
import com.renbevia.payment.entities.Opts;
import com.renbevia.payment.entities.PaymentField;
import com.renbevia.payment.entities.PaymentMethod;
import com.renbevia.payment.entities.PaymentType;
import com.renbevia.payment.entities.WithdrawFields;
import com.renbevia.payment.entities.WithdrawSecondStepFields;
import com.renbevia.payment.utils.PaymentGateway;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.activities.GoToPaymentPageActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.utils.IconsUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.neovisionaries.i18n.CountryCode;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be inflated inside a CashierTabsActivity, because init casts its context to that type; the
 * view both renders the cashier form and receives the gateway's callbacks.
 */
public class PaymentView extends RelativeLayout implements IPaymentSystemHandler {

    private Button paymentButton, confirmButton, discardButton;
    private TextView noPaymentMethod, infoTextView;
    private TextView infoIcon;
    private LinearLayout paymentItems, fields, headerView, paymentSubmitContainer, infoLayout, fieldsContainer;
    private Button infoButton;
    /**
     * Checkmark per method, keyed by payment system id; filled by drawPaymentItem and read by
     * setGreenChooserOnRadioButton, so every id that can be selected must have been drawn first.
     */
    private Map<Integer, ImageView> greenIcons = new HashMap<>();
    /**
     * Overlay that stays visible on unselected methods and is hidden on the selected one, keyed
     * like greenIcons.
     */
    private Map<Integer, ImageView> darkCovers = new HashMap<>();
    /**
     * Name area of each method item; on mobile it also holds the info row and the info icon that
     * are looked up on selection.
     */
    private Map<Integer, FrameLayout> pmNamesContainer = new HashMap<>();
    private List<PaymentMethod> paymentMethodList;
    /**
     * Method whose form is on screen; null until the first selection, which is why the first
     * highlight change has no old item to reset.
     */
    private PaymentMethod currentPaymentMethod;
    /**
     * paymentType holds the enum's toString value so later code compares strings; the other values
     * are captured by paymentCall and reused for the submit request.
     */
    private String paymentType, currency, lang, paymentUrl, passwordHash;
    /**
     * Set in drawPaymentMethods; drawDataField and withdrawFields use it for select rows, so no
     * form can be built before the method list has arrived.
     */
    private LayoutInflater layoutInflater;
    private CashierTabsActivity activity;
    /**
     * selectedId is the payment system id of the highlighted radio button, 0 before any selection;
     * radio clicks carrying this id are ignored.
     */
    private int uniqueId, siteId, selectedId;
    /**
     * Payment page intent built by depositFields and launched by the confirm button; null until a
     * deposit reply with fields arrives.
     */
    private Intent intent;

    /**
     * Each of the three constructors runs init, so the view is wired the same way whether it is
     * created in code or from XML.
     */
    public PaymentView(Context context) {
        super(context);
        init();
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Loads the method list for a deposit or withdraw. Every profile and config value is read
     * inside the try, so on any exception no request is sent and the "no payment method" text is
     * shown. One example is a unique id that Integer.parseInt rejects.
     */
    public void paymentCall(PaymentType paymentType) {
        // Kept as a string because setSubmitButton compares it with the DEPOSIT and WITHDRAW
        // toString values to label the button.
        this.paymentType = paymentType.toString();
        // This lookup sits outside the try, so an exception here reaches the caller instead of
        // showing the no-method text.
        UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();

        try {
            siteId = DataController.getInstance().getNetworkConstants().getPartnerId();
            currency = profile.getCurrencyName();
            String country = CountryCode.getByCode(profile.getCountryCode()).getName();
            uniqueId = Integer.parseInt(profile.getUniqueId());
            lang = DataController.getInstance().getNetworkConstants().getLanguage();
            passwordHash = profile.getCasinoToken();
            paymentUrl = DataController.getInstance().getAppConfig().getPayment().getPaymentSystemBaseUrl();

            PaymentGateway paymentGateway = new PaymentGateway(paymentUrl, this, uniqueId, siteId, currency, country,
                    this.paymentType, ActionType.GET_PAYMENT_LIST, lang, getContext(), false,
                    DataController.getInstance().getAppConfig().getMain().getPartnerSharedKey());
            // Runs on the shared thread pool, so the list request does not queue behind other
            // tasks on AsyncTask's serial executor.
            paymentGateway.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            noPaymentMethod.setVisibility(VISIBLE);
        }
    }

    private void init() {
        // Inflates payment_view with this view as parent, so every later findViewById searches
        // that layout.
        inflate(getContext(), R.layout.payment_view, this);
        // The activity is used to start and stop the loader around the submit request; any other
        // host context makes this cast throw.
        activity = (CashierTabsActivity) getContext();

        noPaymentMethod = (TextView) findViewById(R.id.no_payment_method);

        headerView = (LinearLayout) findViewById(R.id.payment_header_view);

        // The fields, info and submit areas all live inside the header view, which is hidden as a
        // whole when no method is available.
        fieldsContainer = (LinearLayout) headerView.findViewById(R.id.fields_container);
        infoButton = (Button) headerView.findViewById(R.id.payment_info_button);
        infoTextView = (TextView) headerView.findViewById(R.id.info_text);

        fields = (LinearLayout) fieldsContainer.findViewById(R.id.fields);
        paymentItems = (LinearLayout) headerView.findViewById(R.id.payments_methods_items);
        paymentSubmitContainer = (LinearLayout) headerView.findViewById(R.id.payment_submit);

        // The info button toggles the info text between visible and gone; choosePaymentMethods
        // fills that text.
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoTextView.getVisibility() == VISIBLE) {
                    infoTextView.setVisibility(GONE);
                } else {
                    infoTextView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Linear search over the list from the last drawPaymentMethods call, returning the first
     * method with the id or null when none matches; the list must already be set, or size() is
     * called on null.
     */
    public PaymentMethod getPaymentMethodById(int pId) {
        for (int i = 0; i < paymentMethodList.size(); i++) {
            if (paymentMethodList.get(i).getPaymentSystem_id() == pId) {
                return paymentMethodList.get(i);
            }
        }
        return null;
    }

    /**
     * Moves the highlight from the old method's item to the new one; with oldPaymentMethod null,
     * as on the first selection, only the new item changes. Every map lookup assumes
     * drawPaymentItem registered that id.
     */
    private void setGreenChooserOnRadioButton(PaymentMethod oldPaymentMethod, int newPaymentMethodId) {
        if (oldPaymentMethod != null) {
            greenIcons.get(oldPaymentMethod.getPaymentSystem_id()).setVisibility(GONE);
            darkCovers.get(oldPaymentMethod.getPaymentSystem_id()).setVisibility(VISIBLE);

            // Desktop layout: the old name area goes back to the footer color.
            if (!DataController.isMobile()) {
                pmNamesContainer.get(oldPaymentMethod.getPaymentSystem_id())
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.payment_method_footer_color));
            } else {
                // Mobile layout: the old info row is recolored, and the info icon remembered from
                // the previous selection is hidden.
                infoLayout = (LinearLayout) pmNamesContainer.get(oldPaymentMethod.getPaymentSystem_id())
                        .findViewById(R.id.item_name_info_view);

                infoLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.payment_method_footer_color_mobile));
                infoIcon.setVisibility(GONE);
            }
        }

        // On desktop the checkmark is shown; on mobile only the colors change and the new item's
        // info icon is looked up.
        if (!DataController.isMobile()) {
            greenIcons.get(newPaymentMethodId).setVisibility(VISIBLE);
            pmNamesContainer.get(newPaymentMethodId)
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.payment_methods_name_background_color_check));
        } else {
            infoLayout = (LinearLayout) pmNamesContainer.get(newPaymentMethodId)
                    .findViewById(R.id.item_name_info_view);

            // infoIcon is assigned only here and only on mobile; choosePaymentMethods calls this
            // method first and then shows the icon and sets its listener.
            infoIcon = (TextView) pmNamesContainer.get(newPaymentMethodId).findViewById(R.id.item_info);
            IconsUtils.setIcon(infoIcon, DataController.getInstance().getIconsConteyner(getContext()).icon_info, IconsTypeEnum.icon_info);

            pmNamesContainer.get(newPaymentMethodId).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            infoLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.money_and_live_score_color));
        }
        // Recorded so the radio listener in drawPaymentItem ignores further taps on this same
        // item.
        selectedId = newPaymentMethodId;
        darkCovers.get(newPaymentMethodId).setVisibility(GONE);
    }

    /**
     * Only the status value is inspected: it is checked for starting with "ok", then "cancelled",
     * then "fail", so the parameters after it play no part. With no status, or any other value,
     * nothing is shown.
     */
    @Override
    public void resultHandlerPayment(String result) {

        // Only the first occurrence of status= is checked, so for a result such as
        // a=1&status=cancelled&b=2 the index points at the cancelled value and the cancel message
        // is chosen.
        final int index = result.indexOf("status=");

        if (index == -1) {
            return;
        }

        if (result.startsWith("status=ok", index)) {
            final String msg = getContext().getString(R.string.transaction_success);
            // A new Handler binds to the calling thread's Looper, so the dialog appears in a later
            // message on that thread rather than inside this callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ViewController.getViewController().paymentSuccessDialog(msg);
                }
            });
        } else if (result.startsWith("status=cancelled", index)) {
            final String msg = getContext().getString(R.string.transaction_cancel);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ViewController.getViewController().paymentErrorDialog(msg);
                }
            });
        } else if (result.startsWith("status=fail", index)) {
            final String msg = getContext().getString(R.string.transaction_failed);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ViewController.getViewController().paymentErrorDialog(msg);
                }
            });
        }
    }

    @Override
    public void drawPaymentMethods(List<PaymentMethod> result) {
        // Keeps the list for getPaymentMethodById; a null or empty list hides the header and shows
        // the no-method text instead.
        paymentMethodList = result;
        // From here on layoutInflater is available to drawDataField and withdrawFields.
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (result != null && result.size() > 0) {
            headerView.setVisibility(VISIBLE);
            noPaymentMethod.setVisibility(GONE);
            for (int i = 0; i < result.size(); i++) {
                drawPaymentItem(result.get(i));
            }
        } else {
            noPaymentMethod.setVisibility(VISIBLE);
            headerView.setVisibility(GONE);
        }
        // Selects the first item automatically, so a form is on screen as soon as the list is
        // drawn; the child path 0, 0, 0, 1 follows the nesting of payment_item_view, and changing
        // that layout means changing these indexes.
        if (paymentItems.getChildCount() > 0) {
            // Radio button of the first payment item
            View view = ((RelativeLayout) ((LinearLayout) ((RelativeLayout) paymentItems.getChildAt(0))
                    .getChildAt(0)).getChildAt(0)).getChildAt(1);
            // choosePaymentMethods reads the radio's id, which drawPaymentItem set to the payment
            // system id.
            choosePaymentMethods(view);
        }
    }

    /**
     * Builds one method item and registers its checkmark, cover and name area in the three maps
     * under the method's payment system id.
     */
    private void drawPaymentItem(PaymentMethod method) {
        final RelativeLayout methodItem = (RelativeLayout) inflate(getContext(), R.layout.payment_item_view, null);
        final RadioButton paymentMethodItem = (RadioButton) methodItem.findViewById(R.id.payment_item_radio);
        LinearLayout container = (LinearLayout) methodItem.findViewById(R.id.item_cont);
        ImageView greenChoose = (ImageView) methodItem.findViewById(R.id.payment_methode_chooser);
        ImageView paymentIcon = (ImageView) methodItem.findViewById(R.id.payment_icon);

        if (method.getPaymentSystemIconUrl() != null) {
            // Picasso loads the icon asynchronously into the image view; without an icon URL the
            // view is left as inflated.
            Picasso.with(getContext()).load(method.getPaymentSystemIconUrl()).into(paymentIcon);
        }

        greenIcons.put(method.getPaymentSystem_id(), greenChoose);
        ImageView darkCover = (ImageView) methodItem.findViewById(R.id.payment_dark_cover);
        darkCovers.put(method.getPaymentSystem_id(), darkCover);

        FrameLayout nameContainer = (FrameLayout) methodItem.findViewById(R.id.pm_name_container);
        pmNamesContainer.put(method.getPaymentSystem_id(), nameContainer);

        TextView pmNameItem = (TextView) methodItem.findViewById(R.id.item_name);
        pmNameItem.setText(method.getName());
        // The radio's view id is the payment system id, which click handling and
        // getPaymentMethodById use to find the method again, so ids must be unique within one
        // list.
        paymentMethodItem.setId(method.getPaymentSystem_id());

        // Tapping anywhere in the item forwards to the radio, so both paths share the radio's
        // listener.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethodItem.performClick();
            }
        });

        paymentMethodItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Taps on the method already selected are ignored, so its form and typed values
                // are not rebuilt.
                if (pView.getId() != selectedId) {
                    choosePaymentMethods(pView);
                }
            }
        });

        paymentItems.addView(methodItem);
    }

    /**
     * Switches the form to the method whose payment system id equals the view's id. The highlight
     * moves using the previous currentPaymentMethod before that field is overwritten, so these two
     * lines must stay in this order.
     */
    private void choosePaymentMethods(View pView) {

        setGreenChooserOnRadioButton(currentPaymentMethod, pView.getId());
        currentPaymentMethod = getPaymentMethodById(pView.getId());
        fields.removeAllViews();

        // Copied into a new list so the amount field added below does not change the method's own
        // field list; each reselection starts again from the original fields.
        List<PaymentField> fieldsList = new ArrayList<>(currentPaymentMethod.getFields());
        // The old submit button is removed first, so a method without an amount ends up with no
        // submit button.
        paymentSubmitContainer.removeAllViews();
        if (currentPaymentMethod.isHasAmount()) {
            setSubmitButton();
            // The amount is added as a number field keyed amount, so drawDataField gives it
            // decimal input with the currency filter and the submit map carries it under amount;
            // being added last, it is drawn at the bottom.
            PaymentField amountField = new PaymentField();
            amountField.setTitle(currentPaymentMethod.getAmountFieldTitle());
            amountField.setKey("amount");
            amountField.setType("number");
            fieldsList.add(amountField);
        }

        if (currentPaymentMethod.getInfoText() != null && !currentPaymentMethod.getInfoText().isEmpty()) {
            if (!DataController.isMobile()) {
                infoButton.setVisibility(VISIBLE);

                try {
                    // getBytes uses the platform charset and the bytes are decoded again as UTF-8,
                    // then parsed as HTML for the info text.
                    infoTextView.setText(Html.fromHtml(new String(currentPaymentMethod.getInfoText().getBytes(), "UTF-8")));
                } catch (UnsupportedEncodingException pE) {
                    pE.printStackTrace();
                }
            } else {
                // On mobile the info opens through the icon found by setGreenChooserOnRadioButton,
                // and the listener reads currentPaymentMethod at tap time.
                infoTextView.setVisibility(GONE);
                infoButton.setVisibility(GONE);
                infoIcon.setVisibility(VISIBLE);
                infoIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewController.getViewController().showInfoLayout(currentPaymentMethod.getInfoText());
                    }
                });
            }
        } else {
            // A method without info text hides the previous method's info button and text.
            infoButton.setVisibility(GONE);
            infoTextView.setVisibility(GONE);
        }

        // Rows are drawn in list order; a method with no fields and no amount hides the container.
        if (fieldsList.size() > 0) {
            fieldsContainer.setVisibility(VISIBLE);
            for (int i = 0; i < fieldsList.size(); i++) {
                View view = drawDataField(fieldsList.get(i));
                fields.addView(view);
            }
        } else {
            fieldsContainer.setVisibility(GONE);
        }
    }

    /**
     * Adds the submit, discard and confirm buttons for the current method and keeps them in the
     * button fields, replacing any earlier references.
     */
    private void setSubmitButton() {
        View submitButtonView = inflate(getContext(), R.layout.payment_submit_button, null);
        paymentSubmitContainer.addView(submitButtonView);

        paymentButton = (Button) submitButtonView.findViewById(R.id.payment_submit_button);
        discardButton = (Button) submitButtonView.findViewById(R.id.payment_discard_button);
        confirmButton = (Button) submitButtonView.findViewById(R.id.payment_confirm_button);

        // A paymentType matching neither value leaves the button with its layout text.
        if (paymentType.equals(PaymentType.DEPOSIT.toString())) {
            paymentButton.setText(getResources().getString(R.string.btn_deposit));
        } else if (paymentType.equals(PaymentType.WITHDRAW.toString())) {
            paymentButton.setText(getResources().getString(R.string.btn_withdraw));
        }

        paymentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard of this window before the request is sent.
                InputMethodManager inputManager = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(PaymentView.this.getWindowToken(),
                        0);

                Map<String, String> map = new HashMap<>();
                // Reads one entry per form row by checking the row's first child, so each row
                // layout must be a LinearLayout with its input as first child; hidden text rows
                // are still read, because only the type is checked, not the visibility.
                for (int index = 0; index < fields.getChildCount(); index++) {
                    LinearLayout item = (LinearLayout) fields.getChildAt(index);

                    if (item.getChildAt(0) instanceof EditText) {
                        EditText editText = (EditText) fields.getChildAt(index)
                                .findViewById(R.id.editText);

                        // The key is the field key stored in the tag, and all spaces are removed
                        // from the value, so 1 000 is sent as 1000.
                        map.put(editText.getTag().toString(), editText.getText().toString().replace(" ", ""));
                    } else if (item.getChildAt(0) instanceof Spinner) {
                        Spinner spinner = (Spinner) fields.getChildAt(index)
                                .findViewById(R.id.payment_spinner);

                        String value;

                        // A bankCode spinner carries its Opts array, so the selected position
                        // picks that option's key, e.g. position 2 sends the third option's key,
                        // always under bankCode.
                        if (spinner.getTag() instanceof Opts[]) {
                            value = ((Opts[]) spinner.getTag())[spinner.getSelectedItemPosition()].getKey();
                            map.put("bankCode", value);
                        } else {
                            // The tag holds the field key, so conversion happens only for a field
                            // keyed country: the selected name is looked up with
                            // CountryCode.findByName and the first match's enum constant name is
                            // sent.
                            value = spinner.getTag().toString().equals("country")
                                    ? CountryCode.findByName(spinner.getSelectedItem().toString()).get(0).name()
                                    : spinner.getSelectedItem().toString();
                            map.put(spinner.getTag().toString(), value.replace(" ", ""));
                        }
                    }
                }

                // The loader stays up until drawPaymentMethodFields, paymentError or paymentFinish
                // calls disableLoader.
                activity.startLoader();
                PaymentGateway gateway = new PaymentGateway(paymentUrl, PaymentView.this, uniqueId,
                        siteId, currency, map, lang, currentPaymentMethod.getPaymentSystem_id(),
                        DataController.getInstance().getNetworkConstants().getReturnUrl(),
                        paymentType, passwordHash, getContext(), false,
                        DataController.getInstance().getAppConfig().getMain().getPartnerSharedKey());
                // Unlike the list request, execute uses AsyncTask's default serial executor;
                // SEND_PAYMENT_FIELDS is the action.
                gateway.execute(ActionType.SEND_PAYMENT_FIELDS);
            }
        });

        // Discard returns to the single submit button; the prepared intent stays in its field.
        discardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentButton.setVisibility(VISIBLE);
                discardButton.setVisibility(GONE);
                confirmButton.setVisibility(GONE);
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentButton.setVisibility(VISIBLE);
                discardButton.setVisibility(GONE);
                confirmButton.setVisibility(GONE);
                ((Activity) getContext()).startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Builds one form row: select and country types get a spinner, any other type an edit text
     * whose tag is the field key.
     */
    private View drawDataField(PaymentField pField) {

        View item;

        if (pField.getType().equals("select")) {
            item = layoutInflater.inflate(R.layout.payment_spinner, null);
            Spinner spinner = (Spinner) item.findViewById(R.id.payment_spinner);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    R.layout.row_spn, pField.getOptsTitles());
            adapter.setDropDownViewResource(R.layout.row_spn_dropdown);

            if (pField.getKey().equals("bankCode")) {
                // bankCode keeps the whole Opts array as its tag so the submit handler can map the
                // selected position to an option key.
                spinner.setTag(pField.getOpts());
            } else {
                spinner.setTag(pField.getKey());
            }

            spinner.setAdapter(adapter);
        } else if (pField.getType().equals("country")) {
            item = layoutInflater.inflate(R.layout.payment_spinner, null);
            Spinner spinner = (Spinner) item.findViewById(R.id.payment_spinner);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    R.layout.row_spn, getContext().getResources().getStringArray(R.array.countries));
            adapter.setDropDownViewResource(R.layout.row_spn_dropdown);

            spinner.setTag(pField.getKey());
            spinner.setAdapter(adapter);
        } else {
            item = inflate(getContext(), R.layout.payment_edit_text, null);
            final EditText editText = (EditText) item.findViewById(R.id.editText);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setTag(pField.getKey());
            editText.setHint(pField.getTitle());
            editText.requestFocusFromTouch();

            if (pField.getType().equals("number")) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
            } else if (pField.getType().equals("time")) {
                final Calendar calendar = Calendar.getInstance();
                // Hour and minute are captured when the row is drawn, so the picker opens at that
                // time on every tap, not at the tap time or the last chosen value.
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minute = calendar.get(Calendar.MINUTE);

                // Not focusable, so a tap opens the time picker instead of the keyboard.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker pView, int hourOfDay, int minuteOfHour) {
                                        // Hours and minutes are written without zero padding, e.g.
                                        // 9 and 5 become 9:5.
                                        editText.setText(hourOfDay + ":" + minuteOfHour);
                                    }
                                }, hour, minute, true);
                        timePickerDialog.setTitle("");
                        timePickerDialog.show();
                    }
                });
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTag(pField.getKey());
                // Hidden fields get a preset value and take no space in the layout, yet are still
                // sent on submit.
                if (pField.getType().equals("hidden")) {
                    editText.setText(pField.getValue());
                    editText.setVisibility(GONE);
                }
            }
            editText.setTag(pField.getKey());
        }
        return item;
    }

    @Override
    public void drawPaymentMethodFields(Object pFields) {
        // The loader started by the submit handler is closed before the reply is shown.
        activity.disableLoader();
        withdrawFields(pFields);
    }

    private void withdrawFields(Object fields) {

        System.out.println("Instanse_OF: " + (fields instanceof WithdrawSecondStepFields) + "   fildes: " + fields.toString());

        // Any reply that is not a second withdraw step is cast to DepositPaymentFields, so another
        // type throws ClassCastException.
        if (!(fields instanceof WithdrawSecondStepFields)) {
            depositFields((DepositPaymentFields) fields);
        } else {

            final WithdrawSecondStepFields secondStep = (WithdrawSecondStepFields) fields;

            // A non-null status is treated as an error and its message is shown, leaving the
            // current form as it is.
            if (secondStep.getStatus() != null) {
                ViewController.getViewController().paymentErrorDialog(secondStep.getMessage());
            } else if (secondStep.getFields().size() > 0) {

                List<WithdrawFields> fieldsList = secondStep.getFields();

                fieldsContainer.setVisibility(VISIBLE);

                // The first-step rows are replaced by the second-step fields; the submit button
                // stays, so the next submit sends these values.
                this.fields.removeAllViews();

                for (int i = 0; i < secondStep.getFields().size(); i++) {
                    if (fieldsList.get(i).getType().equals("select")) {
                        View item = layoutInflater.inflate(R.layout.payment_spinner, null);

                        Spinner spinner = (Spinner) item.findViewById(R.id.payment_spinner);

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                                R.layout.row_spn, fieldsList.get(i).getOptsTitles());
                        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);

                        if (fieldsList.get(i).getKey().equals("bankCode")) {
                            spinner.setTag(fieldsList.get(i).getOpts());
                        } else {
                            spinner.setTag(fieldsList.get(i).getKey());
                        }

                        spinner.setAdapter(adapter);
                        this.fields.addView(item);
                    } else if (fieldsList.get(i).getType().equals("country")) {
                        View item = inflate(getContext(), R.layout.payment_spinner, null);
                        Spinner spinner = (Spinner) item.findViewById(R.id.payment_spinner);

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                                R.layout.row_spn, getContext().getResources().getStringArray(R.array.countries));
                        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);

                        spinner.setTag(fieldsList.get(i).getKey());
                        spinner.setAdapter(adapter);

                        this.fields.addView(item);
                    } else {
                        View item = inflate(getContext(), R.layout.payment_edit_text, null);
                        EditText editText = (EditText) item.findViewById(R.id.editText);
                        editText.setBackgroundColor(Color.TRANSPARENT);
                        editText.setTag(fieldsList.get(i).getKey());
                        editText.setHint(fieldsList.get(i).getLabel());
                        editText.requestFocusFromTouch();

                        if (fieldsList.get(i).getType().equals("number")) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            editText.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        }

                        // Only the last row gets the Done keyboard action.
                        if (i == fieldsList.size() - 1) {
                            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }

                        editText.setTag(fieldsList.get(i).getKey());
                        // Hidden second-step fields are preset and gone but are still collected on
                        // submit.
                        if (fieldsList.get(i).getType().equals("hidden")) {
                            editText.setText(fieldsList.get(i).getValue());
                            editText.setVisibility(GONE);
                        }

                        this.fields.addView(item);
                    }
                }
            } else {
                // With neither status nor fields, the form area is hidden.
                fieldsContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Turns a deposit reply into the payment page intent, or shows an error when the reply has a
     * status or no fields.
     */
    private void depositFields(DepositPaymentFields fields) {
        if (fields.getStatus() == null && fields.getFields() != null) {

            intent = new Intent(getContext(), GoToPaymentPageActivity.class);
            intent.putExtra("method", fields.getMethod());

            // A post form sends its fields as a data string built by
            // PaymentGateway.getPaymentPageData alongside the action URL; any other method puts
            // them into the URL.
            if (fields.getMethod().equals("post")) {
                String data = PaymentGateway.getPaymentPageData(fields.getFields(), fields.getMethod());
                intent.putExtra("data", data);
                intent.putExtra("action", fields.getAction());
            } else {
                Uri.Builder uri = Uri.parse(fields.getAction()).buildUpon();

                for (DepositFields item : fields.getFields()) {
                    // Each field becomes an encoded query parameter, so fields a=1 and b=x turn
                    // the action into action?a=1&b=x.
                    uri.appendQueryParameter(item.getKey(), item.getValue());
                }

                intent.putExtra("action", uri.build().toString());
            }

            // The fragment extra carries the DEPOSIT tab's ordinal.
            intent.putExtra("fragment", CashierTabsActivity.Tab.DEPOSIT.ordinal());
            // Swaps submit for discard and confirm; the page is not opened until the confirm
            // button is tapped.
            paymentButton.setVisibility(GONE);
            discardButton.setVisibility(VISIBLE);
            confirmButton.setVisibility(VISIBLE);
        } else if (fields.getStatus() != null) {
            ViewController.getViewController().paymentErrorDialog(fields.getMessage());
        } else {
            // With status and fields both null, an error dialog is shown with an empty message.
            ViewController.getViewController().paymentErrorDialog("");
        }
    }

    @Override
    public void paymentError(String error) {
        // Both request outcomes close the loader before their dialog is shown.
        activity.disableLoader();
        ViewController.getViewController().paymentErrorDialog(error);
    }

    @Override
    public void paymentFinish(String result) {
        activity.disableLoader();
        ViewController.getViewController().paymentSuccessDialog(result);
    }
}
