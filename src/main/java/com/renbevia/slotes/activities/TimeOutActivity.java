/*
 * Lets the user pick a time-out period from the options in the app config and sends it as a
 * self-exclusion request. The spinner lists the localized names of the options in config order, so
 * its selected position indexes the same options array when the set button is tapped. A warning
 * dialog must be confirmed before the request fragment is passed to NetworkController. Without a
 * loaded config, the screen hands over to the welcome screen.
 */
package com.renbevia.slotes.activities;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;

public class TimeOutActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private TextView title;
    private View toolbarContent;
    private ViewController  viewController;
    private Spinner         timeOutSpinner;
    private Menu menu;
    private Loader loader;
    private Button          setTimeOut;
    private ArrayList<String> spinnerData;
    private AppConfig appConfig;
    private DrawerLayout mDrawerLayout;
    /**
     * Kept in a field so the confirm listener can dismiss the dialog it belongs to.
     */
    private SimpleDialog.Builder dialogWarning;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_out);

        appConfig = DataController.getInstance().getAppConfig();
        // Without a config the spinner has no options to list, so the welcome screen is started in
        // a cleared task and setup stops.
        if(appConfig == null || appConfig.getMain() == null) {
            WelcomeViewActivity.startActivity(TimeOutActivity.this, true);
            finish();
            return;
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        viewController = ViewController.getViewController();
        loader = (Loader) findViewById(R.id.loading_view);
        timeOutSpinner = (Spinner) findViewById(R.id.time_out_period_spinner);
        // Registered before the spinner and toolbar are built.
        viewController.setTimeOutActivity(TimeOutActivity.this);
        initTimeOutSpinnerByConfig();
        initToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    private void initToolbar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.time_out_view));
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        // getSupportActionBar must be non-null because it is used unguarded; the back arrow it
        // shows is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initTimeOutSpinnerByConfig(){

        spinnerData = new ArrayList<>();
        // Options come in config order, and spinnerData is built in the same order, so spinner
        // position i matches optList[i].
        final AppConfig.Options[] optList = appConfig.getMain().getTimeOutConfig().getOptions();

        for(AppConfig.Options option : optList) {
            spinnerData.add(getStringResourceByName(option.getNameKey()));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spn, spinnerData);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        timeOutSpinner.setAdapter(adapter);

        setTimeOut = (Button) findViewById(R.id.set_time_out_button);
        setTimeOut.setOnClickListener(new View.OnClickListener() {
            // Rewritten on each tap and read when the dialog is confirmed, so confirming sends the
            // fragment from the most recent tap.
            public String limitString;
            @Override
            public void onClick(View view) {
                AppConfig.Options currentOpt = optList[timeOutSpinner.getSelectedItemPosition()];

                // Request fragment of the form "<type>": <period>, "exc_type":<exclusion type>, or
                // the type alone for an option without a limit
                if(currentOpt.getLimit() != null) {
                    // For example, a limit type "d" with period 7 and an exclusion type 2 give
                    // "d": 7, "exc_type":2, while an option without a limit gives "exc_type":2.
                    limitString = "\"" + currentOpt.getLimit().getType() + "\": " + currentOpt.getLimit().getPeriod() + ", \"exc_type\":" + appConfig.getMain().getTimeOutConfig().getType();
                } else {
                    limitString = "\"exc_type\":" + appConfig.getMain().getTimeOutConfig().getType();
                }

                // The warning text joins the first part, the option's localized name and the
                // second part with single spaces.
                String warningText = DataController.getResources().getString(R.string.self_exclusion_warning_info_first_part) + " " + getStringResourceByName(currentOpt.getNameKey()) + " " + DataController.getResources().getString(R.string.self_exclusion_warning_info_second_part);
                dialogWarning = viewController.showTimeOutDialog(getSupportFragmentManager(), warningText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled and the loader started before the request is
                        // sent. Both are undone through the public enableTimeOutButton(true)
                        // and disableLoader.
                        enableTimeOutButton(false);
                        loader.start();
                        NetworkController.getNetworkController().setClientTimeOut(limitString);
                        // The dialog is closed only after the request has been handed to
                        // NetworkController.
                        dialogWarning.getDialog().dismiss();
                    }
                });
            }
        });
    }

    /**
     * Looks up a string resource by name in this package; getIdentifier returns 0 when nothing
     * matches and getString then throws, so every option key must name an existing string
     * resource.
     */
    private String getStringResourceByName(String nameKey) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(nameKey, "string", packageName);
        return getString(resId);
    }

    /**
     * Posted to the UI thread so it can be called from any thread; passing true re-enables the
     * button after a request.
     */
    public void enableTimeOutButton(final boolean enableFlag){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTimeOut.setEnabled(enableFlag);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_personal_data, menu);
        this.menu = menu;
        // The menu resource must have at least three items; only the third one is shown.
        this.menu.getItem(0).setVisible(false);
        this.menu.getItem(1).setVisible(false);
        this.menu.getItem(2).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.data_info:
                String infoText = DataController.getResources().getString(R.string.timeout_info_text_timeout_view);
                String infoTitle = DataController.getResources().getString(R.string.title_info);
                DialogUtils.showInfoDialog(getSupportFragmentManager(), infoText, infoTitle );
                break;
            // The toolbar's up arrow arrives here and acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Ends the loader on the UI thread; it does not re-enable the button, which needs
     * enableTimeOutButton(true).
     */
    public void disableLoader(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }

    @Override
    public void onToolbarGroupChanged(int oldGroup, int newGroup) {

    }
}
