/*
 * Shows the terms and conditions text: onCreate binds the views, registers the activity with
 * ViewController, builds a back-only toolbar and asks NetworkController for the terms. startLoader
 * and disableLoader switch the progress bar on the UI thread, and updateTermsInfo puts the styled
 * text into the content view. onResume makes this activity the ViewController context again.
 */
package com.renbevia.slotes.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;

public class TermsAndConditionsActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private ProgressBar mProgressBar;
    private TextView mContentTextView;
    private ViewController viewController;
    private ToolbarManager mToolbarManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        mContentTextView = (TextView) findViewById(R.id.activity_terms_and_conditions_content_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_terms_and_conditions_progressbar);
        viewController = ViewController.getViewController();
        viewController.setTermsAndConditionActivity(TermsAndConditionsActivity.this);
        initToolbar();
        // The content view and progress bar are found before the request goes out, so
        // updateTermsInfo and the loader methods have their targets; the text stays empty until
        // updateTermsInfo is called.
        NetworkController.getNetworkController().getTermsInfo(TermsAndConditionsActivity.this, false);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setLayoutParams(UtilsDevice.setStatusBar(toolBar, this));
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

        // A missing action bar throws NullPointerException here; it is logged and setup goes on,
        // and the group listener below is registered in either case.
        ActionBar actionBar = getSupportActionBar();
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mToolbarManager.registerOnToolbarGroupChangedListener(TermsAndConditionsActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the ViewController context each time this screen comes to the foreground.
        viewController.setContext(this);
    }

    /**
     * Both loader methods post to the UI thread, so they can be called from any thread.
     */
    public void startLoader(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void disableLoader(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike the loader methods, this sets the text directly, so it must be called on the UI
     * thread.
     */
    public void updateTermsInfo(Spanned termsInfo){
        mContentTextView.setText(termsInfo);
    }
}
