/*
 * Shows the winners lists, top and last, as two tabs in a pager under a toolbar with a back arrow
 * and a balance box. onCreate stores Resources in a static field before Tab is first touched,
 * because the Tab constants read their titles from it when the enum is initialised. It then builds
 * the toolbar and tabs, starts the loader, registers with ViewController and asks
 * NetworkController for winners; without the icon container or its game icon it goes to the
 * welcome screen instead. PagerAdapter finds fragments the FragmentManager already holds through
 * reflection, so recreated tabs reuse them.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.fragments.LastWinnersFragment;
import com.renbevia.slotes.fragments.TopWinnersFragment;
import com.renbevia.slotes.networker.NetworkBroadcastReceiver;
import com.renbevia.slotes.thirdview.CustomViewPager;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WinnersTabsActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    /**
     * Static and read by Tab and PagerAdapter, so it must be set before either is used. The enum
     * captures its strings once, keeping the language that was active on first use.
     */
    private static Resources resources;
    private Tab[] mItems;
    private PagerAdapter mPagerAdapter;
    private CustomViewPager mCustomViewPager;
    private DrawerLayout mDrawerLayout;
    private ViewController viewController;
    private LinearLayout toolbarBalanceBox;
    private Loader loader;
    private TextView balance;
    private TextView currencySymbol;
    private ToolbarManager mToolbarManager;
    private TabPageIndicator mTabPageIndicator;
    private RelativeLayout mainTpiLayout;
    private DataController dataController;



    private NetworkBroadcastReceiver.OnConnectionListener onConnectionListener = new NetworkBroadcastReceiver.OnConnectionListener() {
        @Override
        public void onConnectionChanged(boolean connected) {
            if (!connected) {
                Toast.makeText(WinnersTabsActivity.this.getBaseContext(), R.string.no_internet_error, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Each constant keeps the localised title it read at class initialisation; equalsName compares
     * against that title and returns false for null.
     */
    public enum Tab {
        TOP_WINNERS(resources.getString(R.string.tab_top_winners_view)),
        LAST_WINNERS(resources.getString(R.string.tab_last_winners_view));

        private final String name;

        Tab(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        /**
         * Returns the localised title, which getPageTitle falls back on for positions beyond 1.
         */
        public String toString() {
            return this.name;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points ViewController at this screen again on every resume before the balance update.
        viewController.setContext(this);
        ViewController.getViewController().updateBalance();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears ViewController's user messages when this screen is destroyed.
        viewController.clearUserMessages();
    }

    /**
     * Returns the loader view found in onCreate; null before onCreate sets it.
     */
    public Loader getLoader() {
        return loader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_tab);
        loader = (Loader) findViewById(R.id.loading_view);
        mainTpiLayout = (RelativeLayout) findViewById(R.id.main_tpi_layout);

        // Must come before the next line, which first touches Tab and so runs its initialiser.
        resources = getResources();

        // Sets the tab order; getPageTitle's cases 0 and 1 rely on top winners coming first.
        mItems = new Tab[]{Tab.TOP_WINNERS, Tab.LAST_WINNERS};
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Both the icon container and its game icon are required; either missing sends the user to
        // the welcome screen.
        if (DataController.getInstance().getIconsConteyner(this) != null) {
            if (DataController.getInstance().getIconsConteyner(this).icon_game != null) {

                initToolbar();
                initTabs();
                getLoader().start();
                // The activity is registered with ViewController before the winners request is
                // sent.
                viewController.setWinnersActivity(this);
                NetworkController.getNetworkController().getWinners();
            } else {
                WelcomeViewActivity.startActivity(this, true);
                finish();
            }
        } else {
            WelcomeViewActivity.startActivity(this, true);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The create action opens the new-message screen, and the item still goes to the default
        // handling, whose result is returned.
        if (id == R.id.action_create) {
            Intent intent = new Intent(this, NewMessagesActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    public void setBalanceOnToolBar(final String balanceValue, final String currencyIcon) {
        // Works like the game screen's balance setter; the views are null until initToolbar runs,
        // so earlier calls change nothing.
        System.out.println("balance: " + balance + " value: " + balanceValue);
        if (balance != null
                && balanceValue != null
                && currencySymbol != null
                && currencyIcon != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    balance.setText(balanceValue);
                    currencySymbol.setText(currencyIcon);
                }
            });
        }
    }

    private void initTabs() {
        mCustomViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.main_tpi);
        // Both the indicator's layout and the indicator itself are made visible.
        mainTpiLayout.setVisibility(View.VISIBLE);
        mTabPageIndicator.setVisibility(View.VISIBLE);

        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mItems);
        mCustomViewPager.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mCustomViewPager);

        // Every callback is empty, so page changes trigger nothing here.
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the first tab, top winners.
        mCustomViewPager.setCurrentItem(0);

    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarBalanceBox = (LinearLayout) findViewById(R.id.toolbar_balance);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.menu_view_winners));

        balance = (TextView) findViewById(R.id.balance_value);
        // Tapping the balance box opens the cashier screen.
        toolbarBalanceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WinnersTabsActivity.this, CashierTabsActivity.class);
                startActivity(intent);
            }
        });
        currencySymbol = (TextView) findViewById(R.id.currency_symbol);
        balance.setVisibility(View.VISIBLE);
        currencySymbol.setVisibility(View.VISIBLE);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar takes its layout parameters from UtilsDevice, adjusted for the status bar.
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));

        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        // isBackState always returns true, so the navigation button acts as back and finishes the
        // activity instead of opening the drawer, and drawer sliding progress is not synced.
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

        ActionBar supportActionBar = getSupportActionBar();

        // getSupportActionBar can return null; the exception is caught and printed so the rest of
        // the setup still runs.
        try {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        try {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Registers this activity so onToolbarGroupChanged refreshes the navigation state when the
        // toolbar group changes.
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    @Override
    public void onToolbarGroupChanged(int oldGroup, int newGroup) {
        mToolbarManager.notifyNavigationStateChanged();
    }

    /**
     * Keeps one fragment per tab in mFragments, filled from the FragmentManager on creation or
     * lazily in getItem.
     */
    private static class PagerAdapter extends FragmentStatePagerAdapter {

        Tab[] mTabs;
        Fragment[] mFragments;

        /**
         * Looks up the support library's private list of active fragments; f stays null when the
         * class or field cannot be found.
         */
        private static final Field sActiveField;

        static {
            Field f = null;
            try {
                f = Class.forName("android.support.v4.app.FragmentManagerImpl").getDeclaredField("mActive");
                f.setAccessible(true);
            } catch (Exception e) {
            }
            sActiveField = f;
        }

        public PagerAdapter(FragmentManager fragmentManager, Tab[] tabs) {
            super(fragmentManager);

            mTabs = tabs;
            mFragments = new Fragment[mTabs.length];

            try {
                // When the field is null or has another type, the exception is printed and the
                // adapter starts with no cached fragments.
                ArrayList<Fragment> activeFragments = (ArrayList<Fragment>) sActiveField.get(fragmentManager);
                if (activeFragments != null) {
                    for (Fragment f : activeFragments) {
                        if (f instanceof TopWinnersFragment) {
                            setFragment(Tab.TOP_WINNERS, f);
                        } else if (f instanceof LastWinnersFragment) {
                            setFragment(Tab.LAST_WINNERS, f);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the fragment at the first position holding that tab; tabs not in mTabs are
         * ignored.
         */
        private void setFragment(Tab tab, Fragment f) {
            for (int i = 0; i < mTabs.length; i++) {
                if (mTabs[i] == tab) {
                    mFragments[i] = f;
                    break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Example: position 1 maps to LAST_WINNERS in mItems, so a new LastWinnersFragment is
            // made once and cached for later calls.
            if (mFragments[position] == null) {
                switch (mTabs[position]) {
                    case TOP_WINNERS:
                        mFragments[position] = TopWinnersFragment.newInstance();
                        break;

                    case LAST_WINNERS:
                        mFragments[position] = LastWinnersFragment.newInstance();
                        break;
                }
            }

            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Matches the number of tabs, since both arrays have the same length.
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 read fresh strings from resources, upper-cased; any other position
            // uses the Tab's stored title.
            switch (position) {
                case 0:
                    return resources.getString(R.string.tab_top_winners_view).toUpperCase();
                case 1:
                    return resources.getString(R.string.tab_last_winners_view).toUpperCase();
                default:
                    return mTabs[position].toString().toUpperCase();
            }
        }
    }



}
