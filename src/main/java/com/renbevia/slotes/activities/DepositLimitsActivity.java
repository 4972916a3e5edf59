/*
 * Shows and edits the user's deposit limits: a single-deposit value plus day, week and month
 * limits. onCreate binds a read-only panel and an edit panel, limits edits with the currency input
 * filter, registers with ViewController, starts the loader and requests the current limits.
 * setDepositLimitsValue copies DataController's limits into both panels, and disableLoader stops
 * the spinner; both post to the UI thread. Editing is entered from the options menu, changeView
 * cross-fades the panels, and saving goes through sendDepositLimits. Menu items are addressed by
 * position 0, 1 and 2, so their order in menu_personal_data matters.
 */
package com.renbevia.slotes.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class DepositLimitsActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private LinearLayout editView;
    private LinearLayout savedView;
    private Button setLimitsButton, cancel;
    private TextView singleDeposit, dayDeposit, weekDeposit, monthDeposit;
    private EditText dayDepositEdit, weekDepositEdit, monthDepositEdit;
    private ViewController viewController;
    private Loader loader;

    /**
     * Captured in onCreateOptionsMenu and null until then. cancelEdit and the data_edit case read
     * items from it by position.
     */
    private Menu optionsMenu;
    private ToolbarManager mToolbarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_limits);

        editView = (LinearLayout) findViewById(R.id.editable_data);
        savedView = (LinearLayout) findViewById(R.id.saved_data);
        viewController = ViewController.getViewController();
        cancel = (Button) findViewById(R.id.btn_cancel);

        loader = (Loader) findViewById(R.id.loading_view);

        dayDepositEdit = (EditText) findViewById(R.id.edit_day_value);
        weekDepositEdit = (EditText) findViewById(R.id.edit_week_value);
        monthDepositEdit = (EditText) findViewById(R.id.edit_mount_value);
        singleDeposit = (TextView) findViewById(R.id.amount_value);
        dayDeposit = (TextView) findViewById(R.id.day_amount_value);
        weekDeposit = (TextView) findViewById(R.id.week_amount_value);
        monthDeposit = (TextView) findViewById(R.id.mount_value);

        setLimitsButton = (Button) findViewById(R.id.set_limits);
        setLimitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDepositLimits();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the menu items first, then fades back to the other panel. Edited field
                // values are not reset.
                cancelEdit();
                changeView();
            }
        });

        // setFilters replaces any existing filters, so the currency filter is the only one on each
        // field.
        dayDepositEdit.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        weekDepositEdit.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});
        monthDepositEdit.setFilters(new InputFilter[]{UtilsDevice.CURRENCY_FORMAT_INPUT_FILTER});

        viewController.setDepositLimitsActivity(this);
        // The loader runs until the limits request ends and disableLoader is called.
        loader.start();
        NetworkController.getNetworkController().getDepositLimits();
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), toolbar, null) {
            @Override
            public void onNavigationClick() {
                finish();
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }

            @Override
            public boolean isBackState() {
                return true;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    /**
     * Shows item 0 and hides item 1 of the options menu, returning it to its non-editing state.
     */
    public void cancelEdit() {
        optionsMenu.getItem(0).setVisible(true);
        optionsMenu.getItem(1).setVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_personal_data, menu);
        optionsMenu = menu;
        // When DataController.isMobile() is false, only item 0 stays visible. Otherwise only item
        // 2 is shown.
        if (!DataController.isMobile()) {
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
        } else {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Fades to the other panel, hides the edit item, and reveals item 1 so a save can be
            // chosen.
            case R.id.data_edit:
                changeView();
                item.setVisible(false);
                optionsMenu.getItem(1).setVisible(true);
                break;

            // Starts the loader before validation. sendDepositLimits ends it again if a field is
            // empty.
            case R.id.data_save:
                loader.start();
                sendDepositLimits();
                break;

            case R.id.data_info:
                // Shows an info dialog with the deposit-limits info strings.
                DialogUtils.showInfoDialog(getSupportFragmentManager(), DataController.getResources().getString(R.string.info_text_deposit_limits_view), DataController.getResources().getString(R.string.deposit_limits_info));
                break;
        }
        return true;
    }

    /**
     * Checks the entered limits and sends them to the server
     */
    private void sendDepositLimits() {
        // All three edit fields must be non-empty. Otherwise an error dialog is shown, the loader
        // is ended, and nothing is sent.
        if (dayDepositEdit.getText().toString().isEmpty() || weekDepositEdit.getText().toString().isEmpty() ||
                monthDepositEdit.getText().toString().isEmpty()) {
            DialogUtils.showErrorDialog(getSupportFragmentManager(), getString(R.string.fill_all_fields_message_view), false);
            loader.end();
        } else {
            // Only the day, week and month limits are set here. The single-deposit value has no
            // edit field and is not sent. Values go as the strings typed, for example "150".
            DepositLimits depositLimits = new DepositLimits();
            depositLimits.setMaxDayDeposit(dayDepositEdit.getText().toString().equals("") ? "0" : dayDepositEdit.getText().toString());
            depositLimits.setMaxWeekDeposit(weekDepositEdit.getText().toString().equals("") ? "0" : weekDepositEdit.getText().toString());
            depositLimits.setMaxMonthDeposit(monthDepositEdit.getText().toString().equals("") ? "0" : monthDepositEdit.getText().toString());
            loader.start();
            // The loader keeps running until disableLoader is called.
            NetworkController.getNetworkController().setDepositLimits(depositLimits);

        }
    }

    public void changeView() {
        final View showView;
        final View hideView;
        // The direction comes from editView's visibility. If editView is GONE, it is shown and
        // savedView is hidden; otherwise the reverse. For example, with editView GONE, editView
        // fades from 0 to 1 over 1000 ms while savedView fades out and becomes GONE.
        if (editView.getVisibility() == View.GONE) {
            showView = editView;
            hideView = savedView;
        } else {
            showView = savedView;
            hideView = editView;
        }
        // Sets alpha 0 before making the view visible so it appears from fully transparent instead
        // of flashing at full opacity.
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);

        // A ViewPropertyAnimator keeps its listener, so null clears an end listener left from an
        // earlier fade-out. That old listener would otherwise set this newly shown view GONE.
        showView.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(null);

        hideView.animate()
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is hidden only after the fade ends, so it does not collapse
                        // mid-animation. The next changeView decides its direction from this
                        // state.
                        hideView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * disable loader
     */
    public void disableLoader() {
        // Posts loader.end() to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }

    /**
     * get limits and set them to views
     */
    public void setDepositLimitsValue() {
        // Runs on the UI thread. If the limits or any label is null, nothing changes. Each null
        // limit shows as "". Day, week and month values fill both the labels and the edit fields,
        // so editing starts from the saved values.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DepositLimits limits = DataController.getInstance().getDepositLimits();
                if (singleDeposit != null && dayDeposit != null && weekDeposit != null && monthDeposit != null && limits != null) {
                    singleDeposit.setText(limits.getMaxSingleDeposit() != null ? limits.getMaxSingleDeposit() : "");
                    dayDeposit.setText(limits.getMaxDayDeposit() != null ? limits.getMaxDayDeposit() : "");
                    weekDeposit.setText(limits.getMaxWeekDeposit() != null ? limits.getMaxWeekDeposit() : "");
                    monthDeposit.setText(limits.getMaxMonthDeposit() != null ? limits.getMaxMonthDeposit() : "");
                    dayDepositEdit.setText(limits.getMaxDayDeposit() != null ? limits.getMaxDayDeposit() : "");
                    weekDepositEdit.setText(limits.getMaxWeekDeposit() != null ? limits.getMaxWeekDeposit() : "");
                    monthDepositEdit.setText(limits.getMaxMonthDeposit() != null ? limits.getMaxMonthDeposit() : "");
                }
            }
        });

    }

    /**
     * Required by OnToolbarGroupChangedListener; group changes need no handling here.
     */
    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }
}
