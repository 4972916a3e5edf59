package com.renbevia.slotes.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;

public class CopyrightAndCreditsAcivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private ViewController viewController;

    private Loader loader;

    private ToolbarManager mToolbarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_and_credits);
        loader = (Loader) findViewById(R.id.loading_view);
        // Held so onResume can point the shared controller at this activity.
        viewController = ViewController.getViewController();

        initToolbar();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        // A navigation click finishes the activity. isBackState returning true keeps the back
        // arrow, and no drawer sliding progress is synced.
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
        // getSupportActionBar may return null. The exception is caught so listener registration
        // below still runs.
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
    }

    /**
     * Starts the loader on the UI thread through runOnUiThread.
     */
    public void startLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        });
    }


    /**
     * disable loader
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
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }

    /**
     * Only delegates to the superclass; nothing is saved on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }


}
