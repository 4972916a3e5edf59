/*
 * Shows the user's messages as swipeable tabs: an inbox and, unless the app config limits the
 * screen to the inbox only, a sent list. onCreate reads the shared app config and sends the user
 * to the welcome screen when the config or game icons are missing. Otherwise it builds a
 * back-arrow toolbar and the pager, starts the loading view and asks the network controller for
 * inbox messages. The static resources and config fields are shared with the Tab enum and the
 * static pager adapter. The adapter reuses fragments the fragment manager already holds and
 * creates the rest on demand.
 */
package com.renbevia.slotes.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.fragments.InboxMessagesFragment;
import com.renbevia.slotes.fragments.SentMessagesFragment;
import com.renbevia.slotes.networker.NetworkBroadcastReceiver;
import com.renbevia.slotes.thirdview.CustomViewPager;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MessagesTabsActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private ToolbarManager mToolbarManager;
    private CustomViewPager mCustomViewPager;
    private DrawerLayout mDrawerLayout;
    /**
     * Tab order is fixed as INBOX then SENT, and the adapter maps page positions to tabs by their
     * index in this array.
     */
    private Tab[] mItems;
    private PagerAdapter mPagerAdapter;
    private TabPageIndicator mTabPageIndicator;

    private DataController dataController;
    private ViewController viewController;
    private Loader loader;
    private RelativeLayout mainTpiLayout;
    /**
     * Static so the Tab enum and the static PagerAdapter can read them; both are assigned in
     * onCreate before either is first used.
     */
    private static Resources resources;
    private static AppConfig.MainConfig config;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_tab);
        loader = (Loader) findViewById(R.id.loading_view);
        mainTpiLayout = (RelativeLayout) findViewById(R.id.main_tpi_layout);
        resources = getResources();
        // Null without the app config; the check below then sends the user to the welcome screen.
        config = DataController.getInstance().getAppConfig() != null ? DataController.getInstance().getAppConfig().getMain() : null;
        // Touching Tab here loads the enum for the first time, and its constants read resources,
        // so resources must already be set above; the tab labels are fixed at this first load.
        mItems = new Tab[]{Tab.INBOX, Tab.SENT};
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Needs the app config and an icons container with a game icon. If any is missing, the
        // user goes to the welcome screen and this activity closes before the toolbar, tabs or
        // loader are set up.
        if (DataController.getInstance().getAppConfig() == null || DataController.getInstance().getIconsConteyner(this) == null || DataController.getInstance().getIconsConteyner(this).icon_game == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        initToolbar();
        initTabs();
        // The loader starts before the inbox request is made, so it is showing while the request
        // runs; disableLoader ends it.
        getLoader().start();
        NetworkController.getNetworkController().getInboxMessages();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the shared view controller's context each time the screen
        // comes to the front.
        viewController.setContext(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the user messages held by the shared view controller when this screen is
        // destroyed.
        viewController.clearUserMessages();
    }

    private NetworkBroadcastReceiver.OnConnectionListener onConnectionListener = new NetworkBroadcastReceiver.OnConnectionListener() {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            // Only a lost connection shows a toast; regaining the connection is silent.
            if (!isConnected) {
                Toast.makeText(getBaseContext(), R.string.no_internet_error, Toast.LENGTH_LONG).show();
            }
        }
    };


    public Loader getLoader() {
        return loader;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_create_message);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Inflates the menu into the given Menu and then hides the create item, so that item stays
        // hidden each time the menu is prepared.
        getMenuInflater().inflate(R.menu.menu_create_message, menu);
        mToolbarManager.onPrepareMenu();

        MenuItem createNewMessageMenuItem = menu.findItem(R.id.action_create);
        createNewMessageMenuItem.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the compose screen; the event is still passed on to the base class afterwards.
            case R.id.action_create:
                Intent intent = new Intent(MessagesTabsActivity.this, NewMessagesActivity.class);
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initTabs() {
        mCustomViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.main_tpi);
        mainTpiLayout.setVisibility(View.VISIBLE);
        mTabPageIndicator.setVisibility(View.VISIBLE);
        // The adapter takes its page count from the config, so the indicator shows one tab in
        // inbox-only mode and two otherwise.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mItems);
        mCustomViewPager.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mCustomViewPager);
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, which is the inbox in both modes.
        mCustomViewPager.setCurrentItem(0);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.menu_view_messages));

        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in, R.anim.abc_fade_out);

        // Back-style navigation: the icon always reports back state, drawer sliding progress is
        // not synced, and a tap on the icon finishes the activity.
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


        // Fetched after setSupportActionBar so it wraps the toolbar; a null action bar is caught
        // and logged rather than stopping setup.
        ActionBar supportActionBar = getSupportActionBar();
        try {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {
        // Refreshes the navigation icon whenever the toolbar's menu group changes.
        mToolbarManager.notifyNavigationStateChanged();
    }

    /**
     * Each constant holds its localized label for toString and equalsName; equalsName returns
     * false for null and compares case-sensitively.
     */
    public enum Tab {
        INBOX(resources.getString(R.string.inbox_message_view)),
        SENT(resources.getString(R.string.sent_message_view));

        private final String name;

        Tab(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return (otherName != null) && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    private static class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Reflective handle to the fragment manager's active-fragment list, looked up once when
         * the class loads. If the lookup fails, the handle stays null, the read in the constructor
         * throws and is caught, and every page is created fresh in getItem.
         */
        private static final Field sActiveField;

        static {
            Field f = null;
            try {
                f = Class.forName("android.support.v4.app.FragmentManagerImpl").getDeclaredField("mActive");
                f.setAccessible(true);
            } catch (Exception e) {
                // ignore
            }
            sActiveField = f;
        }

        Fragment[] mFragments;
        Tab[] mTabs;

        public PagerAdapter(FragmentManager fm, Tab[] tabs) {
            super(fm);
            mTabs = tabs;
            // Inbox-only mode gives a one-slot array with the inbox fragment made at once.
            // Otherwise there is one empty slot per tab, filled lazily, so getCount returns 1 or
            // 2.
            if (config != null && config.isHaveOnlyInboxMessages()) {
                mFragments = new Fragment[]{InboxMessagesFragment.newInstance()};
            } else {
                mFragments = new Fragment[mTabs.length];
            }

            // Reuse fragments the manager already holds (e.g. after a configuration change)
            try {
                ArrayList<Fragment> active = (ArrayList<Fragment>) sActiveField.get(fm);
                if (active != null) {
                    for (final Fragment f : active) {
                        if (f instanceof InboxMessagesFragment) {
                            setFragment(Tab.INBOX, f);
                        } else if (f instanceof SentMessagesFragment) {
                            setFragment(Tab.SENT, f);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        /**
         * Stores the fragment at the first index whose tab matches; a tab not in mTabs leaves the
         * array unchanged.
         */
        private void setFragment(Tab tab, Fragment fragment) {
            for (int i = 0; i < mTabs.length; i++) {
                if (mTabs[i] == tab) {
                    mFragments[i] = fragment;
                    return;
                }
            }
        }

        @Override
        public Fragment getItem(final int position) {
            // Creates and caches a fragment on the first request for a position; later calls for
            // that position return the same instance.
            if (mFragments[position] == null) {
                switch (mTabs[position]) {
                    case INBOX:
                        mFragments[position] = InboxMessagesFragment.newInstance();
                        break;
                    case SENT:
                        mFragments[position] = SentMessagesFragment.newInstance();
                        break;
                }
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 use fixed inbox and sent labels rather than the tab's own name,
            // and any other position falls back to the tab name; all titles are upper-cased.
            switch (position) {
                case 0:
                    return resources.getString(R.string.inbox_message_view).toUpperCase();
                case 1:
                    return resources.getString(R.string.sent_message_view).toUpperCase();
                default:
                    return mTabs[position].toString().toUpperCase();
            }
        }

        @Override
        public int getCount() {
            // Follows the fragment array rather than mTabs, so inbox-only mode shows a single
            // page.
            return mFragments.length;
        }
    }

    public void disableLoader() {
        // Posts to the UI thread so callers on other threads can stop the loading view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
