/*
 * Shows inbox or sent messages full screen in a pager, opened at the position given in the
 * launching intent. onCreate reads the intent extras, builds the toolbar and calls initInfo, which
 * takes the list from DataController. A null list sends the user to the welcome screen. Swiping to
 * an unread, non-info inbox message sends a read request through NetworkController and updates the
 * inbox fragment at the same position.
 */
package com.renbevia.slotes.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.slotes.R;
import com.renbevia.slotes.adapters.FullScreenMessageAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.rey.material.app.ToolbarManager;

import java.util.List;

public class ReadMessageActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    private FullScreenMessageAdapter fullScreenMsgAdapter;
    private ViewPager pager;
    private List<Message> messagesList;
    private int itemPosition;
    private ViewController viewController;
    private boolean isFromInbox;
    private DrawerLayout mDrawerLayout;
    private ToolbarManager mToolbarManager;
    private String fragmentTitle;

    private static Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_message);
        resources = DataController.getResources();
        Bundle extras = getIntent().getExtras();
        // With no extras, isFromInbox stays false and itemPosition stays 0, so the sent list opens
        // at its first message.
        if (extras != null) {
            isFromInbox = extras.getBoolean("isFromInbox");
            // When extras exist, ItemPosition must be present as an Integer: the cast unboxes it,
            // and a missing key throws.
            itemPosition = (int) extras.get("ItemPosition");
            fragmentTitle = (String) extras.get("FragmentTitle");
        }
        viewController = ViewController.getViewController();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initToolbar();
        pager = (ViewPager) findViewById(R.id.pager);
        initInfo();
    }


    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(R.string.menu_view_messages);
        mToolbarManager = new ToolbarManager(getDelegate(), toolbar,
                0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in, R.anim.abc_fade_out);
        // isBackState always returns true, so the navigation icon stays a back arrow, and tapping
        // it finishes the activity.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), toolbar, mDrawerLayout) {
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

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                System.out.println("menu click shouldSyncDrawerSlidingProgress");
                return false;
            }
        });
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
        ViewController.getViewController().setContext(this);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {
        mToolbarManager.notifyNavigationStateChanged();
    }

    public void initInfo() {
        // isFromInbox decides whether paging can mark messages read, and which list is shown.
        if (isFromInbox) {
            messagesList = DataController.getInstance().getInboxMessages();
        } else {
            messagesList = DataController.getInstance().getSentMessages();
        }
        // An empty list draws nothing and the screen stays open. A null list skips this step and
        // leads to the welcome screen below.
        if (messagesList != null && messagesList.size() > 0) {
            drawMessagesItemsList();
        }
        if (messagesList == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
    }

    private void drawMessagesItemsList() {
        fullScreenMsgAdapter = new FullScreenMessageAdapter(this, messagesList);
        pager.setAdapter(fullScreenMsgAdapter);
        // The page listener is added only after the start page is set, so the message the screen
        // opens on does not run changeState. Only pages reached by swiping do.
        pager.setCurrentItem(itemPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Only inbox messages are marked read; info messages and messages already checked are skipped.
     * The same position is used in the inbox fragment, so both must index the same list order.
     */
    public void changeState(int position) {
        Message message = messagesList.get(position);
        if (isFromInbox && !message.isInfo()) {
            if (!message.isChecked()) {
                NetworkController.getNetworkController().readUserMessage(message.getId());
                ViewController.getViewController().getInboxMessagesFragment().changeState(position);
            }
        }
    }
}
