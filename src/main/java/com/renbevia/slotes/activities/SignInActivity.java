/*
 * Shows the sign-in form, checks that the username and password are non-empty, stores them in
 * DataController and asks NetworkController to log in while a Loader plays. The clickedOnButton
 * flag blocks further sends from the moment a request starts until enableSignInButton clears it.
 * enableSignInButton and disableLoader are public, so code outside this class can end the loading
 * state. onCreate registers the activity with ViewController, and onResume makes it the current
 * context again. The toolbar has a back arrow that closes the screen and, when the app config
 * allows it, a registration button.
 */
package com.renbevia.slotes.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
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
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class SignInActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private EditText userNameEditText;
    private EditText passwordEditText;

    private Button  signInBtn;
    private Button  registrationBtn;
    private Button  forgetPasswordBtn;
    private String userName;
    private String password;

    private Toolbar mToolbar;

    private View toolbarContent;
    private ToolbarManager mToolbarManager;

    private ViewController viewController;
    private DataController dataController;

    private Loader loader;
    /**
     * Set when a login request is sent and cleared only by enableSignInButton; while it is true,
     * login does nothing.
     */
    private boolean clickedOnButton = false;

    private TextView showHidePassword;
    /**
     * Tracks whether the password is shown as plain text; it starts false to match the masked
     * field and the visibility-off icon set in onCreate.
     */
    private boolean isPassShow = false;

    /**
     * With isClearTask set, NEW_TASK plus CLEAR_TASK remove every activity in the task, so sign-in
     * becomes its root; otherwise the screen is pushed onto the current stack.
     */
    public static void startActivity(Context context, boolean isClearTask) {
        Intent intent = new Intent(context, SignInActivity.class);
        if (isClearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();
        // Registration with the shared ViewController happens before the config check, so it takes
        // place even when the screen closes straight away.
        viewController.setSignInActivity(SignInActivity.this);

        System.out.println("DataController: " + dataController);
        // Without the loaded config and icons this screen can't be built, so go back to the welcome screen
        if(DataController.getInstance().getAppConfig() == null || DataController.getInstance().getIconsConteyner(this) == null || DataController.getInstance().getIconsConteyner(this).icon_visibility_off == null) {
            // Passing true clears the task, so the welcome screen replaces this one; the return
            // skips the rest of setup, which reads the app config in initToolbar.
            WelcomeViewActivity.startActivity(SignInActivity.this, true);
            finish();
            return;
        }

        initToolbar();

        loader = (Loader) findViewById(R.id.loading_view);
        userNameEditText = (EditText) findViewById(R.id.login_user_name);
        passwordEditText = (EditText) findViewById(R.id.login_user_password);
        showHidePassword = (TextView) findViewById(R.id.pass_show_hide);
        // Starts with the visibility-off icon, matching isPassShow being false.
        IconsUtils.setIcon(showHidePassword, DataController.getInstance().getIconsConteyner(this).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
        signInBtn = (Button) findViewById(R.id.sign_in_btn);
        forgetPasswordBtn = (Button) findViewById(R.id.forget_password_btn);
        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForgetPassword();
            }
        });
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        showHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHidePassword();
            }
        });

    }

    /**
     * Toggles between plain and masked password text and swaps the icon to match: the first tap
     * sets the transformation to null, shows the visibility icon and sets isPassShow true, and the
     * next tap masks the text again.
     */
    private void showHidePassword() {

        if(!isPassShow){
            passwordEditText.setTransformationMethod(null);
            IconsUtils.setIcon(showHidePassword, DataController.getInstance().getIconsConteyner(this).icon_visibility, IconsTypeEnum.icon_visibility);
            isPassShow = true;
        }else{
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            IconsUtils.setIcon(showHidePassword, DataController.getInstance().getIconsConteyner(this).icon_visibility_off, IconsTypeEnum.icon_visibility_off);
            isPassShow = false;
        }
        // Keeps the cursor after the last character once the transformation has changed.
        passwordEditText.setSelection(passwordEditText.length());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so ViewController's context points
        // at this activity again after another screen has set its own.
        viewController.setContext(this);
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setLayoutParams(UtilsDevice.setStatusBar(toolBar, SignInActivity.this));
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbarManager = new ToolbarManager(getDelegate(), toolBar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);

        // A tap on the navigation icon finishes the activity; the manager reports a back state and
        // does not sync drawer sliding.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), toolBar, null) {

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

        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.sign_in_welcome_view));

        final Button registration = (Button) findViewById(R.id.registration);

        // The app config decides whether the registration button is visible; the click listener
        // below is attached either way, but a GONE button cannot be tapped.
        if(!dataController.getAppConfig().getMain().getRegistrationConfig().isHaveRegButton()) {
            registration.setVisibility(View.GONE);
        } else {
            registration.setVisibility(View.VISIBLE);
        }

        registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                startActivity(intent);
            }
        });

        // With no support action bar these calls throw NullPointerException; that case is logged,
        // and only then is this activity registered as a toolbar group listener.
        ActionBar actionBar = getSupportActionBar();
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            mToolbarManager.registerOnToolbarGroupChangedListener(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    @Override
    public void onToolbarGroupChanged(int oldGroup, int newGroup) {

    }

    /**
     * Login runs only while clickedOnButton is false; sending sets it, and enableSignInButton sets
     * it back. The typed values go into DataController before validation, so empty values are
     * stored too. When both are empty, the username message wins because it is checked first.
     */
    public void login() {
        // Taps while a request is pending are ignored, so only one login is in flight at a time.
        if (!clickedOnButton) {
            userName = userNameEditText.getText().toString();
            password = passwordEditText.getText().toString();
            dataController.setUserName(userName);
            dataController.setPassword(password);
            if (!userName.equals("") && !password.equals("")) {
                // When there is no connection nothing more happens and the flag stays false, so
                // the user can tap again.
                if (NetworkController.getNetworkController().isConnected(true)) {
                    // The flag is set before the request goes out, so a quick second tap is
                    // ignored.
                    clickedOnButton = true;
                    startLoader();
                    NetworkController.getNetworkController().login(userName, password);
                }
            } else {
                String errorMsg;
                if (userName.equals("")) {
                    errorMsg = getResources().getString(R.string.msg_username_empty_login_view);
                } else {
                    errorMsg = getResources().getString(R.string.msg_password_empty_login_view);
                }
                DialogUtils.showWarningDialog(getSupportFragmentManager(), errorMsg);
                clickedOnButton = false;
            }
        }
    }

    /**
     * runOnUiThread lets the loader be started from any thread; on the UI thread it runs at once.
     */
    private void startLoader(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        });
    }

    /**
     * Ends the loader on the UI thread; it does not reset clickedOnButton, which needs
     * enableSignInButton.
     */
    public void disableLoader(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }
    private void goToForgetPassword(){
        Intent forgetPassIntent = new Intent(SignInActivity.this, ForgetPasswordActivity.class);
        startActivity(forgetPassIntent);
    }

    /**
     * The only place that clears clickedOnButton after a request is sent; until it is called,
     * login ignores every tap.
     */
    public void enableSignInButton() {
        clickedOnButton = false;
    }
}
