/*
 * Lets the user choose a reality-check interval from a radio group. The group starts checked from
 * the profile's stored active time. Confirm saves the choice to the server, to DataController and
 * to the profile, then starts the loader. The activity registers with ViewController, and
 * disableLoader posts the loader's end to the UI thread so it can be called from any thread.
 */
package com.renbevia.slotes.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.thirdview.Loader;

public class RealityCheckActivity extends AppCompatActivity {
    private int time;
    private View toolbarContent;
    private TextView title;
    private RadioButton realiryCheckNoLimitRB;
    private RadioButton realiryCheck10MinsRB;
    private RadioButton realiryCheck20MinsRB;
    private RadioButton realiryCheck30MinsRB;
    private RadioButton realiryCheck1hourRB;
    private RadioButton realiryCheck2hoursRB;
    private RadioButton realiryCheck4hoursRB;
    private RadioButton realiryCheck6hoursRB;
    private RadioButton realiryCheck8hoursRB;
    private RadioGroup radioGroupRealityCheck;
    private Button realityCheckConfirmB;

    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reality_check);
        loader = (Loader) findViewById(R.id.loading_view_reality_check);
        radioGroupRealityCheck = (RadioGroup) findViewById(R.id.reality_checks_radio_group);
        realiryCheckNoLimitRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_no_limit);
        realiryCheck10MinsRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_10mins);
        realiryCheck20MinsRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_20mins);
        realiryCheck30MinsRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_30mins);
        realiryCheck1hourRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_1hour);
        realiryCheck2hoursRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_2hours);
        realiryCheck4hoursRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_4hours);
        realiryCheck6hoursRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_6hours);
        realiryCheck8hoursRB = (RadioButton) findViewById(R.id.reality_checks_radio_button_8hours);
        realityCheckConfirmB = (Button) findViewById(R.id.reality_checks_confirm_b);
        ViewController.getViewController().setRealityCheckActivity(this);
        // With no interval checked the tap does nothing. Otherwise save() sends the update first,
        // and the loader then runs until disableLoader is called.
        realityCheckConfirmB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no button is checked, getCheckedRadioButtonId returns -1 and the tap does
                // nothing.
                if (radioGroupRealityCheck.getCheckedRadioButtonId() == -1) return;
                // save runs before the loader starts, so the update request is already sent when
                // the loading view appears.
                save();
                loader.start();
            }
        });
        initToolbar();
        // The stored active time picks which button starts checked. It also sets the dialog
        // message for that interval.
        setRadioGroupCheck(DataController.getInstance().getProfileData().getUserProfileGlobal().getActiveTimeInCasino(), radioGroupRealityCheck);
    }

    /**
     * Every value comes from the checked button's tag parsed as an integer, and a non-numeric tag
     * throws NumberFormatException. For a tag of "600", the server, the profile and the
     * reality-check message get 600 and setUserActiveTime gets 600000.
     */
    private void save() {
        int selectedId = radioGroupRealityCheck.getCheckedRadioButtonId();
        View checkedView = radioGroupRealityCheck.findViewById(selectedId);
        // The network update is sent before any local state changes.
        NetworkController.getNetworkController().updateUserActiveTime(Integer.valueOf((String) checkedView.getTag()));
        DataController.getInstance().setUserActiveTime((Integer.valueOf((String) checkedView.getTag())) * 1000);
        // setRadioGroupCheck reads this profile value the next time the screen opens. Tags must
        // equal its switch cases for the same button to be checked again.
        DataController.getInstance().getProfileData().getUserProfileGlobal().setActiveTimeInCasino(Integer.valueOf((String) checkedView.getTag()));
        DataController.getInstance().setRealityCheckMessage(Integer.valueOf((String) checkedView.getTag()));
    }

    private void initToolbar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.reality_check));
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Maps the stored value to a child index: 0 to 0, 600 to 1, 1200 to 2, up to 28800 to 8. The
     * group's children must be RadioButtons in that order, or the cast fails. Any other value
     * checks nothing, so confirm does nothing until the user picks a button.
     */
    private void setRadioGroupCheck(int activeTime, RadioGroup radioGroup) {
        switch (activeTime) {
            // Case 0 sets no dialog message, so whatever message was set before stays in place.
            case 0:
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                break;
            case 600:
                ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
                // Each non-zero case also stores the matching string resource as the reality-check
                // dialog message in DataController.
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_10_mins));
                break;
            case 1200:
                ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_20_mins));
                break;
            case 1800:
                ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_30_mins));
                break;
            case 3600:
                ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_1_hour));
                break;
            case 7200:
                ((RadioButton) radioGroup.getChildAt(5)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_2_hours));
                break;
            case 14400:
                ((RadioButton) radioGroup.getChildAt(6)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_4_hours));
                break;
            case 21600:
                ((RadioButton) radioGroup.getChildAt(7)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_6_hours));
                break;
            case 28800:
                ((RadioButton) radioGroup.getChildAt(8)).setChecked(true);
                DataController.getInstance().setRealityCheckDialogMsg(getBaseContext().getResources().getString(R.string.reality_check_8_hours));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back key. The event is still passed on to the
        // superclass afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }


}
