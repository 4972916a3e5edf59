/*
 * Lets a user ask for a password reset by email. The send button trims the email field and warns
 * when it is empty. Only when NetworkController reports a connection does it start the loader and
 * send the reset request; the loader then runs until disableLoader is called. onCreate needs the
 * loaded app config: without it the screen hands over to a fresh welcome task and finishes before
 * any view is looked up.
 */
package com.renbevia.slotes.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.UtilsDevice;

/**
 * Sends a password reset for an email address. The reply (rid 7) reaches this screen only while
 * it is the ViewController context, so onResume sets it.
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText emailEditText;
    private Loader loader;
    private ViewController viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        viewController = ViewController.getViewController();
        // Without the loaded config the network controller can't work, so go back to the welcome screen
        if (DataController.getInstance().getAppConfig() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            // Returning here leaves loader and emailEditText null, so nothing below may run on
            // this path.
            return;
        }

        initToolbar();
        loader = (Loader) findViewById(R.id.loading_view);
        emailEditText = (EditText) findViewById(R.id.forget_password_email);
        Button sendBtn = (Button) findViewById(R.id.forget_password_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setLayoutParams(UtilsDevice.setStatusBar(toolBar, this));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.forget_password_title));
        ActionBar actionBar = getSupportActionBar();
        // The title is shown in the layout's own TextView, so the action bar's built-in title is
        // hidden to avoid showing it twice.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow set in initToolbar arrives as android.R.id.home; finishing returns to the
        // screen below in the task.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once, since a screen opened on top sets its own context
        // and this screen must take it back.
        viewController.setContext(this);
    }

    private void resetPassword() {
        String email = emailEditText.getText().toString().trim();
        if (email.isEmpty()) {
            DialogUtils.showWarningDialog(getSupportFragmentManager(), getString(R.string.forget_password_email_empty));
            return;
        }
        // With no connection nothing is sent and the loader stays off, so the user can simply
        // press send again.
        if (NetworkController.getNetworkController().isConnected(true)) {
            loader.start();
            NetworkController.getNetworkController().resetUserPassword(email);
        }
    }

    /**
     * runOnUiThread lets this be called from the network threads.
     */
    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }
}
