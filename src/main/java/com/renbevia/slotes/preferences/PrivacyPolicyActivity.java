/*
 * Displays the privacy policy text, asking NetworkController for it as soon as the screen is
 * created. startLoader and disableLoader toggle a progress bar by posting to the UI thread, and
 * updatePolicyInfo puts the received text into the view. The activity registers itself with
 * ViewController in onCreate and again as the current context on each resume. The back arrow is
 * always shown and acts as a back press.
 */
package com.renbevia.slotes.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private TextView mContentTextView;
    private TextView title;
    private View toolbarContent;
    /**
     * The singleton is fetched once, when the activity object is constructed.
     */
    private ViewController viewController = ViewController.getViewController();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        mContentTextView = (TextView) findViewById(R.id.activity_privacy_policy_content_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_privacy_policy_progressbar);
        // Registration comes before the request below so the reply can find this screen.
        viewController.setPrivacyPolicyActivity(this);
        initToolbar();
        NetworkController.getNetworkController().getPrivacyPolicyInfo(this);
    }

    private void initToolbar() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.privacy_policy));
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

            // Unlike the preferences screen, the back arrow is shown unconditionally.
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    public void startLoader(){
        // Posts to the UI thread so a network thread can show the progress bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
    }
    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void updatePolicyInfo(Spanned policyInfo) {
        // Unlike the loader methods this does not post to the UI thread, so callers must already
        // be on it.
        mContentTextView.setText(policyInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
