/*
 * Lets the user write and send a new message with a subject and a body. onCreate requires the data
 * controller's resources and otherwise sends the user to the welcome screen; it then sets up a
 * back-arrow toolbar whose tap closes the screen. The send action runs sendMessage, which checks
 * the fields, starts the loading view and passes the text to the network controller. A sent flag
 * blocks repeated sends until enableClicking clears it. clearOldDataFromView and disableLoader
 * reset the form and stop the loader on the UI thread.
 */
package com.renbevia.slotes.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.EditText;

public class NewMessagesActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private DrawerLayout mDrawerLayout;
    private View newMsgCont;
    private Loader loader;
    private ViewController viewController;
    private ToolbarManager mToolbarManager;

    private EditText msgSubjectEdText;
    private EditText msgBodyEdText;

    /**
     * Static copy of the data controller's resources, used by sendMessage for the toast text.
     */
    private static Resources resources;

    private String msgSubject;
    private String msgBody;
    /**
     * True from the start of a send until enableClicking runs; while it is true, sendMessage sends
     * nothing.
     */
    boolean isMessageSent = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_messages);

        // Returns right after finishing, so none of the views below are looked up and the toolbar
        // is not built.
        if (DataController.getResources() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        resources = DataController.getResources();

        newMsgCont = findViewById(R.id.new_message_layout);
        loader = (Loader) findViewById(R.id.loading_view);
        viewController = ViewController.getViewController();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initToolbar();

        msgSubjectEdText = (EditText) findViewById(R.id.new_message_subject);
        msgBodyEdText = (EditText) findViewById(R.id.new_message_body);

    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // The title is set on the action bar that wraps the toolbar.
        supportActionBar.setTitle(R.string.new_message_message_view);

        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in, R.anim.abc_fade_out);

        // Back-style navigation: the icon always reports back state, drawer sliding is not synced,
        // and a tap finishes this screen.
        ToolbarManager.BaseNavigationManager navigationManager = new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), toolbar, mDrawerLayout) {

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                System.out.println("menu click shouldSyncDrawerSlidingProgress");
                return false;
            }

            @Override
            public void onNavigationClick() {
                System.out.println("menu click OnNavClick");
                finish();
            }

            @Override
            public boolean isBackState() {
                System.out.println("menu click BACK");
                return true;
            }
        };

        mToolbarManager.setNavigationManager(navigationManager);


        try {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_send_message);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_send_message, menu);
        mToolbarManager.onPrepareMenu();
        // The send item is hidden after the menu is inflated into the given Menu, each time the
        // menu is prepared.
        MenuItem sendMessageItem = menu.findItem(R.id.action_send);
        sendMessageItem.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                sendMessage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {
        mToolbarManager.notifyNavigationStateChanged();
    }

    /**
     * Empties both fields on the UI thread, so other threads may call it.
     */
    public void clearOldDataFromView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgSubjectEdText.setText("");
                msgBodyEdText.setText("");
            }
        });
    }

    /**
     * Clears the sent flag so the next sendMessage call can send again.
     */
    public void enableClicking() {
        isMessageSent = false;
    }

    public void sendMessage() {
        msgSubject = msgSubjectEdText.getText().toString();
        msgBody = msgBodyEdText.getText().toString();
        // Line breaks in the body become spaces, and the field is rewritten to match, so
        // "Hi\nthere" becomes "Hi there". This rewrite also happens when the flag blocks sending.
        msgBody = msgBody.replace("\n", " ");
        msgBodyEdText.setText(msgBody);

        if (!isMessageSent) {
            // Only an exactly empty string counts as missing, so a field that holds only spaces
            // passes this check.
            if (!msgSubject.equals("") && !msgBody.equals("")) {
                loader.start();
                // Set before the request is issued, so that a reply which comes at once still
                // clears it. Taps are ignored until enableClicking runs.
                isMessageSent = true;
                NetworkController.getNetworkController().sendNewMessage(msgSubject, msgBody);
            } else {
                DialogUtils.showToast(NewMessagesActivity.this, resources.getString(R.string.fill_all_fields_message_view));
            }
        }
    }

    /**
     * Runs on the UI thread so code on other threads can stop the loading view.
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
