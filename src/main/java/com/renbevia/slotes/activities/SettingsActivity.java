/*
 * Settings screen for language, video quality, play-for mode and sound effects, each stored as
 * soon as it changes. onCreate goes back to the welcome screen when resources, language types or
 * app config are missing, then builds each control from config, resources and saved preferences.
 * Choosing a language saves it in AppSettings, switches the locale and sets
 * ViewController.loginFromSetting. After a short delay it then restarts from the welcome screen
 * and reconnects the socket. Video quality and sound effects are written straight to PrefUtils.
 * The play-for mode is chosen in a single-choice dialog and mirrored in the videoMode field and a
 * label.
 */
package com.renbevia.slotes.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.MyApplication;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.LanguageTypes;
import com.renbevia.slotes.entities.settings.AppSettings;
import com.renbevia.slotes.entities.settings.SaveAppSettings;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.PrefUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Spinner;

public class SettingsActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener
{


    /**
     * The language listener indexes localeArray with a position in this array, so the two must be
     * in the same order and localeArray at least as long.
     */
    private String[] languageTypes;
    private TextView title;
    private ArrayAdapter<String> langSpinnerAdapter;
    private Spinner langTypeSpinner, videoModeSpinner;
    private ToolbarManager mToolbarManager;
    private ViewController viewController;
    /**
     * Index of the current play-for label in videoModeList. The reset handler and the dialog's OK
     * action keep it equal to the PLAY_FOR_MODE preference.
     */
    private int videoMode;
    private SwitchCompat soundEffectsSwitch;
    private String[] localeArray;
    private TextView resetSettings, videoModeTitle, videoModeValue;
    private com.rey.material.widget.TextView soundEffectRowView;
    ArrayAdapter<String> spinnerArrayAdapter;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout relativeLayoutForplay;
    private String videoModeList[];
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_settings);

        languageTypes = DataController.getInstance().getLanguageTypes();

        boolean shouldRestartAppByWorkingData = getResources() == null
                || languageTypes == null
                || DataController.getInstance().getAppConfig() == null;
        if (shouldRestartAppByWorkingData) {
            WelcomeViewActivity.startActivity(this, true);
            this.finish();
            return;
        }

        localeArray = DataController.getInstance().getAppConfig().getMain().getAvailableLanguagesArray();
        langTypeSpinner = (Spinner) findViewById(R.id.sett_league_spinner);
        langSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.settings_spinner_custom_item, languageTypes);
        langSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        langTypeSpinner.setAdapter(langSpinnerAdapter);

        // Applies the default language when no locale is set yet, because the next lines read
        // MyApplication.locale.
        if (MyApplication.locale == null)
            UtilsDevice.setLocale(this, getResources().getString(R.string.default_language));

        String defLang = MyApplication.locale.getLanguage();
        int i = 0;

        // Finds the position of the current language code so the spinner starts on it, or on the
        // first language when the config does not list the current one.
        while (i < localeArray.length && !localeArray[i].equals(defLang))
            i++;

        langTypeSpinner.setSelection(i < localeArray.length ? i : 0);
        langTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // The choice is saved to AppSettings and persisted before the locale is switched.
                AppSettings.getInstance().setCurrentLanguageType(LanguageTypes.getLanguageTypeByLocale(localeArray[position]));
                SaveAppSettings.saveAppSettingsInfo(AppSettings.getInstance(),
                        getApplicationContext());
                UtilsDevice.setLocale(SettingsActivity.this, localeArray[position]);
                ViewController.loginFromSetting = true;
                // Posted on a Handler with a 100 ms delay. The welcome screen is started before
                // the socket is disconnected and then reconnected.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WelcomeViewActivity.startActivity(SettingsActivity.this, true);
                        NetworkController.getNetworkController().disconnectToSocket();
                        NetworkController.getNetworkController().reconnectToSocket();
                    }
                }, 100);
            }
        });

        videoModeList = getResources().getStringArray(R.array.play_for_array);

        resetSettings = (TextView) this.findViewById(R.id.reset_settings);
        // The stored index, default 0, selects the play_for_array label, so it must be a valid index
        // there.
        videoMode = PrefUtils.getInt(this, PrefUtils.PLAY_FOR_MODE, 0);
        soundEffectsSwitch = (SwitchCompat) findViewById(R.id.sound_effects_switch);
        // Sound effects default to on when nothing is stored yet.
        soundEffectsSwitch.setChecked(PrefUtils.getBoolean(this, PrefUtils.SOUND_EFFECTS, true));
        // The listener is attached after setChecked, so restoring the stored state does not write
        // it back.
        soundEffectsSwitch.setOnCheckedChangeListener(mSwitchListener);
        loader = (Loader) findViewById(R.id.loading_view);
        viewController = ViewController.getViewController();

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        // video quality spinner
        spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.video_quality_array));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoModeSpinner=(Spinner)findViewById(R.id.video_mode_spinner);
        videoModeSpinner.setAdapter(spinnerArrayAdapter);
        // The stored index defaults to 0 and must be a valid position in video_quality_array.
        videoModeSpinner.setSelection(PrefUtils.getInt(this, PrefUtils.VIDEO_MODE, 0));
        videoModeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // Each selection is saved immediately by position. The reset handler below does
                // not touch this preference.
                PrefUtils.putInt(getBaseContext(), PrefUtils.VIDEO_MODE, position);
            }
        });

        initToolbar();

        soundEffectRowView = (com.rey.material.widget.TextView) findViewById(R.id.sound_effects_item_view);
        videoModeTitle = (TextView) findViewById(R.id.video_quality_title);
        videoModeValue = (TextView) findViewById(R.id.video_mode_value);
        relativeLayoutForplay = (RelativeLayout) findViewById(R.id.play_for);

        relativeLayoutForplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultiChoiceDialog();
            }
        });
        resetSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reset restores the first play-for label, index 0 and its preference, and turns
                // sound effects on. Through mSwitchListener that also stores true if the switch
                // was off. Video quality is left as it is.
                videoModeValue.setText(videoModeList[0]);
                soundEffectsSwitch.setChecked(true);
                videoMode = 0;
                PrefUtils.putInt(getBaseContext(), PrefUtils.PLAY_FOR_MODE, videoMode);
            }
        });

        // Shows the label of the stored play-for index read earlier.
        videoModeValue.setText(videoModeList[videoMode]);

        soundEffectRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles the switch, which fires mSwitchListener and saves the
                // new value.
                soundEffectsSwitch.setChecked(!soundEffectsSwitch.isChecked());
            }
        });
    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The layout params come back from UtilsDevice.setStatusBar, which is given this toolbar
        // and activity.
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbarManager = new ToolbarManager(getDelegate(), toolbar,
                0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);

        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(
                R.style.NavigationDrawerDrawable
                , this.getSupportFragmentManager()
                , toolbar, null)
        {
            @Override
            public void onNavigationClick() {
                SettingsActivity.this.finish();
            }

            @Override
            public boolean isBackState() {
                return true;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }
        });

        ActionBar actionbar = getSupportActionBar();
        // The catch turns a null action bar into a logged stack trace, so the rest of toolbar
        // setup still runs.
        try {
            actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionbar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The registered callback, onToolbarGroupChanged, does nothing in this class.
        mToolbarManager.registerOnToolbarGroupChangedListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_settings_view);
    }
    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    public void startLoader() {
        // Posts to the UI thread so it can be called from other threads, as disableLoader does for
        // ending the loader.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {
    }

    /**
     * Only the sound effects switch has this listener attached, so here the key is always
     * SOUND_EFFECTS.
     */
    private final CompoundButton.OnCheckedChangeListener mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String key = buttonView.getId() == R.id.sound_effects_switch ? PrefUtils.SOUND_EFFECTS : "";
            PrefUtils.putBoolean(SettingsActivity.this.getBaseContext(), key, isChecked);

        }
    };

    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }



    /**
     * Opens a single-choice dialog over play_for_array. Only OK stores the result.
     */
    private void openMultiChoiceDialog() {

        final SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogDark) {
            @Override
            public Dialog build(Context context) {
                // Before building, marks the stored videoMode as selected, so the dialog opens on
                // the current choice instead of the 0 passed to items(). For example, videoMode 2
                // selects the third label. An index outside the list selects nothing.
                for(int i = 0; i < videoModeList.length; i++){
                    if(i == videoMode){
                        onSelectionChanged(i, true);
                    }
                }
                System.out.println("dilaog: " + getDialog());
                return super.build(context);
            }

            protected Dialog onBuild(final Context context, int dialogStyle) {
                Dialog dialog = super.onBuild(context, dialogStyle);
                // Width comes from the action_dialog_width dimension, and height wraps the
                // content.
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, SettingsActivity.this);
                return dialog;
            }

            // Saves the chosen index to PLAY_FOR_MODE, then updates the label and videoMode,
            // before the builder's own handling runs.
            public void onPositiveActionClicked(DialogFragment fragment) {
                PrefUtils.putInt(getBaseContext(), PrefUtils.PLAY_FOR_MODE, getSelectedIndex());
                videoModeValue.setText(videoModeList[getSelectedIndex()]);
                videoMode = getSelectedIndex();

                super.onPositiveActionClicked(fragment);
            }

            // Cancel leaves the preference, label and videoMode unchanged.
            public void onNegativeActionClicked(DialogFragment fragment) {

                super.onNegativeActionClicked(fragment);

            }

        };
        // The items come from the same array as videoModeList, so the indices from the dialog and
        // from the field refer to the same labels.
        dialogBuilder.items(getResources().getStringArray(R.array.play_for_array), 0)
                .title(getString(R.string.play_for_settings_view))
                .positiveAction(getString(R.string.ok))
                .negativeAction(getString(R.string.cancel));
        DialogFragment fragment = DialogFragment.newInstance(dialogBuilder);
        fragment.show(getSupportFragmentManager(), "Dialog");
    }

}
