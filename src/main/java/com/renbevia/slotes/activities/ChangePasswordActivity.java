/*
 * Lets the user change their account password. onCreate wires three masked password fields, each
 * with an eye toggle, and registers this screen with the shared ViewController. If the app config
 * or the visibility icons are not loaded, it hands off to WelcomeViewActivity instead. The change
 * button checks the input locally, then starts the loader and asks NetworkController to change the
 * password. disableLoader and saveNewPassword are public entry points that end the spinner and
 * store the new password.
 */
package com.renbevia.slotes.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.IconsUtils;
import com.renbevia.slotes.utils.PrefUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class ChangePasswordActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private EditText currentPassword, newPassword, confirmNewPassword;
    private ViewController viewController;
    private Loader loader;
    private Button changePassword;
    private ToolbarManager mToolbarManager;
    private TextView showHideCurrentPassword, showHideNewPassword, showHideConfirmPassword;
    /**
     * Each flag is true while its field shows plain text. All start false, matching the masked
     * fields and the visibility_off icons set in onCreate.
     */
    private boolean isCurrentPassShow, isNewPassShow, isConfirmPassShow;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_password);
        // Kept as a field so the click listeners and showHidePasswords can reach strings and the
        // icon container.
        context = this;

        currentPassword = (EditText) findViewById(R.id.current_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmNewPassword = (EditText) findViewById(R.id.repeated_new_password);

        newPassword.setSingleLine();
        newPassword.setTransformationMethod(new PasswordTransformationMethod());

        confirmNewPassword.setSingleLine();
        confirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());

        viewController = ViewController.getViewController();
        // Registers this instance with the shared ViewController singleton. onResume also
        // refreshes that controller's context each time the screen returns.
        viewController.setChangePasswordActivity(this);

        loader = (Loader) findViewById(R.id.loading_view);

        changePassword = (Button) findViewById(R.id.change_password_button);

        showHideCurrentPassword = (TextView) findViewById(R.id.current_pass_show_hide);
        showHideNewPassword = (TextView) findViewById(R.id.new_password_show_hide);
        showHideConfirmPassword = (TextView) findViewById(R.id.repeated_pass_show_hide);

        // The toggles cannot be drawn without the config and the visibility_off icon. If any of
        // the three is null, the user is sent back to WelcomeViewActivity and this screen
        // finishes. The return stops the rest of onCreate from touching the null icons, so the
        // toolbar is never set up in that case.
        if (DataController.getInstance().getAppConfig() == null || DataController.getInstance().getIconsConteyner(context) == null || DataController.getInstance().getIconsConteyner(context).icon_visibility_off == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }

        // All three toggles start with the visibility_off icon because every field starts masked.
        IconsUtils.setIcon(showHideCurrentPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
        IconsUtils.setIcon(showHideNewPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
        IconsUtils.setIcon(showHideConfirmPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility_off, IconsTypeEnum.icon_visibility_off);

        showHideCurrentPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids 1, 2 and 3 select the current, new and confirmation field in
                // showHidePasswords.
                showHidePasswords(1);
            }
        });
        showHideNewPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHidePasswords(2);
            }
        });
        showHideConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHidePasswords(3);
            }
        });

        // Each field is set to single line and masked here, after the guard, so the text state
        // matches the false show flags.
        currentPassword.setSingleLine();
        currentPassword.setTransformationMethod(new PasswordTransformationMethod());

        newPassword.setSingleLine();
        newPassword.setTransformationMethod(new PasswordTransformationMethod());

        confirmNewPassword.setSingleLine();
        confirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all three fields when the button is clicked, not when they were typed.
                String currentPass = currentPassword.getEditableText().toString(), newPass = newPassword.getEditableText().toString(), confirmPass = confirmNewPassword.getEditableText().toString();
                // Any empty field stops here with a warning and no request. For example, current
                // "" with new "abc123" shows fill_all_fields. A field holding only spaces is not
                // empty and passes this check.
                if (currentPass.equals("") || newPass.equals("") || confirmPass.equals("")) {
                    DialogUtils.showWarningDialog(getSupportFragmentManager(), context.getString(R.string.fill_all_fields));
                    return;
                }
                // Only the new password goes through DataController.isValidPassword. The current
                // password is sent as typed.
                if (!DataController.getInstance().isValidPassword(newPass)) {
                    DialogUtils.showWarningDialog(getSupportFragmentManager(), context.getString(R.string.invalid_reg_password_length));
                    return;
                }
                // When the two new entries differ, an error dialog is shown. When they match but
                // isConnected(true) is false, nothing happens here and the loader is not started.
                if (newPass.equals(confirmPass)) {
                    if (NetworkController.getNetworkController().isConnected(true)) {
                        // The loader is started before the request and is stopped only through
                        // disableLoader.
                        loader.start();
                        NetworkController.getNetworkController().changePassword(currentPass, newPass);
                    }
                } else
                    DialogUtils.showErrorDialog(getSupportFragmentManager(), context.getString(R.string.msg_change_password_not_match), false);
            }
        });
        initToolbar();
    }

    /**
     * method for show/hide passwords by (passwordId) 1 - current password, 2 - new password, 3 - confirm password
     */
    private void showHidePasswords(int passwordId) {
        // Each case flips its own flag. A null transformation shows plain text, and a fresh
        // PasswordTransformationMethod masks it again. The icon swaps between visibility and
        // visibility_off to match.
        switch (passwordId) {
            case 1:
                if (!isCurrentPassShow) {
                    currentPassword.setTransformationMethod(null);
                    IconsUtils.setIcon(showHideCurrentPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility, IconsTypeEnum.icon_visibility);
                    isCurrentPassShow = true;
                } else {
                    currentPassword.setTransformationMethod(new PasswordTransformationMethod());
                    IconsUtils.setIcon(showHideCurrentPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
                    isCurrentPassShow = false;
                }
                // Puts the caret after the last character after the display change. For an
                // 8-character password the selection becomes 8.
                currentPassword.setSelection(currentPassword.length());
                break;
            case 2:
                if (!isNewPassShow) {
                    newPassword.setTransformationMethod(null);
                    IconsUtils.setIcon(showHideNewPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility, IconsTypeEnum.icon_visibility);
                    isNewPassShow = true;
                } else {
                    newPassword.setTransformationMethod(new PasswordTransformationMethod());
                    IconsUtils.setIcon(showHideNewPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
                    isNewPassShow = false;
                }
                newPassword.setSelection(newPassword.length());
                break;
            case 3:
                if (!isConfirmPassShow) {
                    confirmNewPassword.setTransformationMethod(null);
                    IconsUtils.setIcon(showHideConfirmPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility, IconsTypeEnum.icon_visibility);
                    isConfirmPassShow = true;
                } else {
                    confirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                    IconsUtils.setIcon(showHideConfirmPassword, DataController.getInstance().getIconsConteyner(context).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
                    isConfirmPassShow = false;
                }
                confirmNewPassword.setSelection(confirmNewPassword.length());
                break;
            // Any other id is ignored.
            default:
                break;
        }

    }

    /**
     * Posts loader.end() through runOnUiThread, so this may be called from a thread other than the
     * UI thread.
     */
    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Applies the layout params that UtilsDevice.setStatusBar computes for this toolbar and
        // activity.
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        // The back arrow finishes the activity. isBackState returning true keeps the navigation
        // icon in its back state, and drawer sliding progress is never synced.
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
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.change_password_account_view));
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null. The NullPointerException is caught and printed so
        // toolbar setup still reaches the listener registration below.
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    /**
     * Stores the new-password field's text at the time of the call under PREFS_PASSWORD_KEY. If
     * the field was edited after the request was sent, the edited text is what gets stored.
     */
    public void saveNewPassword() {
        PrefUtils.putString(context, PrefUtils.PREFS_PASSWORD_KEY, newPassword.getEditableText().toString());
    }

    /**
     * Required by OnToolbarGroupChangedListener; group changes need no handling here.
     */
    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }
}
