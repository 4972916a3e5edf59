/*
 * Lets the user pick a self-exclusion period from the options in the app config and send it to the
 * server after confirming a warning dialog. onCreate goes back to the welcome screen when the
 * config or its main section is missing. Otherwise it fills the spinner with localized option
 * names and wires the set button. A confirmed choice disables the button, starts the loader and
 * passes a JSON-like fragment to NetworkController. enableSelfExclusionButton and disableLoader
 * post their view changes through runOnUiThread, so callers need not be on the UI thread.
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

public class SelfExclusionActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private SimpleDialog.Builder dialogWarning;
    private View toolbarContent;
    private AppConfig appConfig;
    private TextView title;
    private Spinner selfExclusionSpinner;
    private ViewController viewController;
    private Button setExclusionButton;
    private ArrayList<String> spinnerData;
    private DrawerLayout mDrawerLayout;
    private Loader loader;
    private Menu menu;


    @Override
    protected void onResume() {
        super.onResume();
        // The shared ViewController is given this activity as its context each time the screen
        // returns to the foreground, not only when it is created.
        viewController.setContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_exclusion);

        appConfig = DataController.getInstance().getAppConfig();

        // Both checks are needed because initExclusionSpinnerByConfig reads its options from
        // appConfig.getMain(), which would be dereferenced as null without them.
        boolean isRedirectToWelcome = appConfig == null
                || appConfig.getMain() == null;
        if (isRedirectToWelcome) {
            WelcomeViewActivity.startActivity(this, true);
            this.finish();
            // Returning here keeps the rest of the setup from running on an activity that is
            // already finishing.
            return;
        }

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        viewController = ViewController.getViewController();
        loader = (Loader) findViewById(R.id.loading_view);
        selfExclusionSpinner = (Spinner) findViewById(R.id.self_exclusion_period_spinner);

        viewController.setSelfExclusionActivity(this);
        // Must run after the spinner and loader are looked up, since it sets the spinner adapter
        // and the click handler starts the loader.
        initExclusionSpinnerByConfig();
        initToolbar();
    }

    private void initToolbar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.self_exclusion_view));
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initExclusionSpinnerByConfig() {
        spinnerData = new ArrayList<>();
        // optList is final so the click listener can index it. spinnerData is built from it in the
        // same order, so spinner positions and option indices match one to one.
        final AppConfig.Options[] optList = appConfig.getMain().getSelfExclusionConfig().getOptions();

        for (AppConfig.Options opt : optList) {
            // Each option's name key is resolved to a string resource by name through
            // getStringResourceByName.
            spinnerData.add(getStringResourceByName(opt.getNameKey()));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spn, spinnerData);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        selfExclusionSpinner.setAdapter(adapter);

        setExclusionButton = (Button) findViewById(R.id.set_exclusion_button);
        setExclusionButton.setOnClickListener(new View.OnClickListener() {
            public String limitString;
            @Override
            public void onClick(View v) {
                // The spinner position indexes optList directly, which relies on the adapter
                // holding exactly one entry per option in the same order.
                AppConfig.Options selectedOption = optList[selfExclusionSpinner.getSelectedItemPosition()];
                if(selectedOption.getLimit() != null) {
                    // With a limit, the limit type becomes the key. For example, type T, period 7
                    // and config type 2 give "T": 7, "exc_type":2.
                    limitString = "\"" + selectedOption.getLimit().getType() + "\": " + selectedOption.getLimit().getPeriod() + ", \"exc_type\":" + appConfig.getMain().getSelfExclusionConfig().getType();
                } else {
                    // An option without a limit sends the config type alone, e.g. "exc_type":2.
                    limitString = "\"exc_type\":" + appConfig.getMain().getSelfExclusionConfig().getType();
                }
                // The warning joins the two resource parts around the option's localized name,
                // with single spaces between them.
                String text = DataController.getResources().getString(R.string.self_exclusion_warning_info_first_part) + " " + getStringResourceByName(selectedOption.getNameKey()) + " "
                        + DataController.getResources().getString(R.string.self_exclusion_warning_info_second_part);
                // The returned builder is kept in a field so the confirm listener below can reach
                // its dialog and dismiss it.
                dialogWarning = viewController.showSelfExclusionDialog(getSupportFragmentManager(), text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button first stops a second confirmation from sending
                        // another request. The loader keeps running until disableLoader ends it.
                        SelfExclusionActivity.this.enableSelfExclusionButton(false);
                        loader.start();
                        NetworkController.getNetworkController().setClientSelfExclusion(limitString);
                        dialogWarning.getDialog().dismiss();
                    }
                });
            }
        });

    }

    private String getStringResourceByName(String nameKey) {
        String packageName = getPackageName();
        // getIdentifier looks the key up as a string resource in this package. An unknown key
        // yields 0, and getString(0) then throws Resources.NotFoundException.
        int resId = getResources().getIdentifier(nameKey, "string", packageName);
        return getString(resId);
    }

    public void enableSelfExclusionButton(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setExclusionButton.setEnabled(enabled);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the personal data menu and shows only its third item, so that menu must have at
        // least three items.
        getMenuInflater().inflate(R.menu.menu_personal_data, menu);
        this.menu = menu;
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The info item shows the self-exclusion help dialog, and the home arrow acts as back.
        if (id == R.id.data_info) {
            DialogUtils.showInfoDialog(getSupportFragmentManager(),
                    DataController.getResources().getString(R.string.self_exclusion_info_text_all_self_exclusion_view), DataController.getResources().getString(R.string.title_info));
        } else if (id == android.R.id.home) {
            super.onBackPressed();
        }
        // Returns true for every item, so no selection falls through to the superclass.
        return true;
    }
    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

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
