/*
 * Shows a cashier screen whose pager tabs (wallet, histories, deposit, withdraw) are chosen from
 * the app config's main-balance, deposit and withdraw flags, with a toolbar that has a back arrow
 * and a date-range button. onCreate stores resources, fragment manager and config in static
 * fields, which the Tab enum and the static PagerAdapter read. It then builds the tab list, sets
 * up the toolbar, tabs and loader, and requests the user profile. The date button opens a calendar
 * dialog, and the chosen range goes to the history fragment on the current tab, found through the
 * shared ViewController. When opened with the cashier extra and reality checks enabled, a
 * countdown runs between onResume and onPause and ends in a reality-check dialog.
 */
package com.renbevia.slotes.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.fragments.CasinoHistoryFragment;
import com.renbevia.slotes.fragments.DepositFragment;
import com.renbevia.slotes.fragments.MainHistoryFragment;
import com.renbevia.slotes.fragments.WalletFragment;
import com.renbevia.slotes.fragments.WithdrawFragment;
import com.renbevia.slotes.interfaces.OnRealityCheckDialogListener;
import com.renbevia.slotes.thirdview.CustomCalendar;
import com.renbevia.slotes.thirdview.CustomViewPager;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.IconsUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class CashierTabsActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private View toolbarContent;
    private TextView calendar;
    private TextView title;
    private Loader loader;
    /**
     * Date range shown in the calendar dialog, copied from whichever history fragment the current
     * tab selects.
     */
    private Calendar from;
    private Calendar to;
    public static String EXTRA_CASHIER = "isFromWebView";
    private boolean isFromWebView;
    private CountDownTimer countDownTimerCashier;
    /**
     * Ordered tab types for the pager; stays null when no config is available.
     */
    private Tab[] mItems;
    /**
     * Static so the nested static PagerAdapter and the Tab enum can read them without an activity
     * reference.
     */
    private static FragmentManager manager;
    private static Resources resources;
    private static AppConfig config;
    private CustomViewPager mCustomViewPager;
    private TabPageIndicator mTabPageIndicator;
    private PagerAdapter mPagerAdapter;
    private ToolbarManager mToolbarManager;
    private DrawerLayout mDrawerLayout;
    private ViewController viewController;

    /**
     * Each constant's label is read from the static resources field when the enum class is first
     * initialized. So resources must be set before any Tab is touched, and the labels stay fixed
     * for the life of the process.
     */
    public enum Tab {
        WALLET(resources.getString(R.string.tab_wallet_cashier_view)),
        MAIN_HISTORY(resources.getString(R.string.tab_main_history_cashier_view)),
        CASINO_HISTORY(resources.getString(R.string.tab_casino_history_cashier_view)),
        DEPOSIT(resources.getString(R.string.tab_deposit_cashier_view)),
        WITHDRAW(resources.getString(R.string.tab_withdraw_cashier_view));

        Tab(String name) {
            this.name = name;
        }

        private final String name;

        /**
         * Compares against the resource label text, not the constant name, and returns false for
         * null.
         */
        public boolean equalsName(String otherName) {
            return (otherName != null) && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_tabs);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras are present, the key is expected to hold a Boolean, which the cast
            // unboxes. Without extras the flag stays false.
            isFromWebView = (boolean) bundle.get(EXTRA_CASHIER);
        }
        // Must run before the first Tab reference below, because Tab's constants read this field
        // during class initialization.
        resources = getResources();
        manager = getSupportFragmentManager();
        config = DataController.getInstance().getAppConfig();
        // Each branch covers the four deposit/withdraw combinations, and exactly one inner check
        // matches. Without a main balance the list starts WALLET, CASINO_HISTORY; with one it
        // starts WALLET, MAIN_HISTORY, CASINO_HISTORY. DEPOSIT then WITHDRAW are appended when
        // their flags are on. Example: main balance on, deposit off, withdraw on gives WALLET,
        // MAIN_HISTORY, CASINO_HISTORY, WITHDRAW.
        if (config != null) {
            if (!config.getPayment().isHaveMainBalance()) {
                if (!config.getMain().isHaveDeposit()) {
                    if (config.getMain().isHaveWithdraw()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.CASINO_HISTORY, Tab.WITHDRAW};
                    }
                }
                if (!config.getMain().isHaveWithdraw()) {
                    if (config.getMain().isHaveDeposit()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.CASINO_HISTORY, Tab.DEPOSIT};
                    }
                }
                if (!config.getMain().isHaveDeposit()) {
                    if (!config.getMain().isHaveWithdraw()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.CASINO_HISTORY};
                    }
                }
                if (config.getMain().isHaveDeposit()) {
                    if (config.getMain().isHaveWithdraw()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.CASINO_HISTORY, Tab.DEPOSIT, Tab.WITHDRAW};
                    }
                }
            } else {
                if (!config.getMain().isHaveDeposit()) {
                    if (config.getMain().isHaveWithdraw()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.MAIN_HISTORY, Tab.CASINO_HISTORY, Tab.WITHDRAW};
                    }
                }
                if (!config.getMain().isHaveWithdraw()) {
                    if (config.getMain().isHaveDeposit()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.MAIN_HISTORY, Tab.CASINO_HISTORY, Tab.DEPOSIT};
                    }
                }
                if (!config.getMain().isHaveDeposit()) {
                    if (!config.getMain().isHaveWithdraw()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.MAIN_HISTORY, Tab.CASINO_HISTORY};
                    }
                }
                if (config.getMain().isHaveDeposit()) {
                    if (config.getMain().isHaveWithdraw()) {
                        mItems = new Tab[]{Tab.WALLET, Tab.MAIN_HISTORY, Tab.CASINO_HISTORY, Tab.DEPOSIT, Tab.WITHDRAW};
                    }
                }
            }
        }
        viewController = ViewController.getViewController();
        // openCalendarView and onActivityResult look up the history and deposit fragments through
        // this same controller.
        viewController.setCashierTabsActivity(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The screen is built only when the config and a calendar icon are available. Otherwise
        // the user is sent to the welcome screen and this activity finishes before any tab is set
        // up.
        if (DataController.getInstance().getAppConfig() != null
                && DataController.getInstance().getIconsConteyner(this) != null
                && DataController.getInstance().getIconsConteyner(this).icon_calendar != null) {
            toolbarContent = findViewById(R.id.toolbar_content);
            toolbarContent.setVisibility(View.VISIBLE);
            calendar = (TextView) findViewById(R.id.action_open_calendar_view);
            // Hidden at first; the page listener in initTabs shows it only on history tabs.
            calendar.setVisibility(View.GONE);
            IconsUtils.setIcon(calendar, DataController.getInstance().getIconsConteyner(CashierTabsActivity.this).icon_calendar, IconsTypeEnum.icon_calendar);
            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCalendarView();
                }
            });
            loader = (Loader) findViewById(R.id.loading_view);
            initToolbar();
            initTabs();
            // Started before the profile request; disableLoader is the public method that stops
            // it.
            startLoader();
            NetworkController.getNetworkController().getUserProfile();
        } else {
            WelcomeViewActivity.startActivity(this, true);
            finish();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = (TextView) findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.menu_view_cashier));
        toolbar.setLayoutParams(UtilsDevice.setStatusBar(toolbar, this));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbarManager = new ToolbarManager(getDelegate(), toolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        // isBackState always returns true, which keeps the navigation icon as a back arrow. A tap
        // finishes the activity instead of toggling the drawer.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), toolbar, null) {
            @Override
            public boolean isBackState() {
                return true;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }

            @Override
            public void onNavigationClick() {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null; the resulting NullPointerException is caught and
        // logged so setup continues.
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The registered callback, onToolbarGroupChanged, has an empty body.
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored. Otherwise the "data" string extra, possibly null,
        // is passed to the deposit fragment's payment view whatever the request or result code.
        if (data == null) {
            return;
        }
        String result = data.getStringExtra("data");
        viewController.getDepositFragment().getPaymentView().resultHandlerPayment(result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item opens the drawer from the start edge, and the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(item);
    }

    private void openCalendarView() {
        final MainHistoryFragment mainHistoryFragment = viewController.getMainHistoryFragment();
        final CasinoHistoryFragment casinoHistoryFragment = viewController.getCasinoHistoryFragment();
        // Tab indices follow the lists built in onCreate. With a main balance, 1 is MAIN_HISTORY
        // and 2 is CASINO_HISTORY; without one, 1 is CASINO_HISTORY.
        final int currentTab = mCustomViewPager.getCurrentItem();
        // With a main balance on any tab other than 1 or 2, from and to keep their previous
        // values. The calendar button is visible only on history tabs, though.
        if (config != null && config.getPayment().isHaveMainBalance()) {
            switch (currentTab) {
                case 1:
                    from = mainHistoryFragment.getFrom();
                    to = mainHistoryFragment.getTo();
                    break;
                case 2:
                    from = casinoHistoryFragment.getFrom();
                    to = casinoHistoryFragment.getTo();
                    break;
            }
        } else {
            from = casinoHistoryFragment.getFrom();
            to = casinoHistoryFragment.getTo();
        }
        // The dialog opens on the range currently held by the selected history fragment.
        final CustomCalendar calendar = new CustomCalendar(from, to);
        calendar.setDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing mirrors the reading above. Tab 1 goes to casino history without a main
                // balance and to main history with one. Any other tab updates casino history only
                // when a main balance exists. historyCall runs after both bounds are set.
                if (currentTab == 1) {
                    if (config != null && !config.getPayment().isHaveMainBalance()) {
                        casinoHistoryFragment.setFrom(calendar.getFrom());
                        casinoHistoryFragment.setTo(calendar.getTo());
                        casinoHistoryFragment.historyCall();
                    } else {
                        mainHistoryFragment.setFrom(calendar.getFrom());
                        mainHistoryFragment.setTo(calendar.getTo());
                        mainHistoryFragment.historyCall();
                    }
                } else if (config != null && config.getPayment().isHaveMainBalance()) {
                    casinoHistoryFragment.setFrom(calendar.getFrom());
                    casinoHistoryFragment.setTo(calendar.getTo());
                    casinoHistoryFragment.historyCall();
                }
                calendar.dismiss();
            }
        });
        calendar.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.dismiss();
            }
        });
        // Shown on the support fragment manager under the tag "dialog".
        calendar.show(getSupportFragmentManager(), "dialog");
    }

    private void initTabs() {
        mCustomViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.main_tpi);
        // Five is the longest possible tab list, so no page is destroyed while swiping between
        // tabs.
        mCustomViewPager.setOffscreenPageLimit(5);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mItems);
        mCustomViewPager.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mCustomViewPager);
        // Position 1 is always a history tab, but position 2 is one only with a main balance. The
        // calendar button follows that layout and is hidden on every other page.
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1:
                        calendar.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (config != null && config.getPayment().isHaveMainBalance()) {
                            calendar.setVisibility(View.VISIBLE);
                        } else {
                            calendar.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        calendar.setVisibility(View.GONE);
                        break;

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the wallet tab, where the calendar button stays hidden.
        mCustomViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
        // The resumed instance's manager, also when a later one was destroyed over it.
        manager = getSupportFragmentManager();
        // The reality-check timer runs only when config enables it, the activity came from the web
        // view, and at least one second of active time remains.
        if (config.getMain().isHaveRealityCheck() && isFromWebView) {
            if (DataController.getInstance().getTimerActiveTime() >= 1000L) {
                // Marks the shared state as being timed from this screen until the countdown
                // finishes.
                DataController.getInstance().setFromCashierActivity(true);
                // Counts down the stored remaining time, ticking once per second.
                countDownTimerCashier = new CountDownTimer(DataController.getInstance().getTimerActiveTime(), 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Saves the remaining time on each tick, so a pause and a later resume
                        // continue from roughly where it stopped.
                        DataController.getInstance().setTimerActiveTime(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        DataController.getInstance().setFromCashierActivity(false);
                        // On expiry the dialog offers two choices. Continue resets the stored time
                        // to the user's active time and restarts this timer. End finishes the web
                        // view activity if it is still open.
                        DialogUtils.showRealityCheckDialog(CashierTabsActivity.this, DataController.getInstance().getRealityCheckDialogMsg(), CashierTabsActivity.this.getResources().getString(R.string.end), new OnRealityCheckDialogListener() {
                            @Override
                            public void onContinue() {
                                DataController.getInstance().setTimerActiveTime(DataController.getInstance().getUserActiveTime());
                                countDownTimerCashier.start();
                            }

                            @Override
                            public void onEndAndCashier() {
                                if (viewController.getWebViewActivity() != null && !viewController.getWebViewActivity().isFinishing()) {
                                    viewController.getWebViewActivity().finish();
                                }
                            }
                        });
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this instance's fragment manager, unless a later instance has replaced it.
        if (manager == getSupportFragmentManager()) {
            manager = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same conditions as in onResume, so the timer cancelled here is the one created there. It
        // is dropped and rebuilt on the next resume from the saved remaining time.
        if (config.getMain().isHaveRealityCheck() && isFromWebView) {
            if (DataController.getInstance().getTimerActiveTime() >= 1000L) {
                countDownTimerCashier.cancel();
                countDownTimerCashier = null;
            }
        }
    }

    public void startLoader() {
        // Posted to the UI thread so callers on any thread can use it. The null check covers the
        // case where onCreate left early for the welcome screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.start();
                }
            }
        });
    }

    public void disableLoader() {
        // Same threading and null handling as startLoader.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.end();
                }
            }
        });
    }

    /**
     * Returns the manager of whichever instance ran onCreate or onResume last, or null once that one is destroyed.
     */
    public static FragmentManager getManager() {
        return manager;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {

    }

    private static class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Null when the lookup fails; the constructor then throws inside its try and reuses
         * nothing.
         */
        private static final Field sActiveField;

        // Reflective access to the fragment manager's active list, so fragments restored by the system are reused
        static {
            Field f = null;
            try {
                Class<?> c = Class.forName("android.support.v4.app.FragmentManagerImpl");
                f = c.getDeclaredField("mActive");
                f.setAccessible(true);
            } catch (Exception e) {
            }
            sActiveField = f;
        }

        /**
         * mTabs gives each position its tab type. mFragments caches the fragment at the same index
         * and has the same length.
         */
        Tab[] mTabs;
        Fragment[] mFragments;

        public PagerAdapter(FragmentManager fm, Tab[] tabs) {
            super(fm);
            mTabs = tabs;
            mFragments = new Fragment[mTabs.length];
            try {
                // Restored fragments are matched by class to the position of their tab, so a
                // recreated activity reuses them. Any failure, including a null field, is
                // swallowed and leaves all slots empty, and getItem then creates new fragments.
                ArrayList<Fragment> activeFragments = (ArrayList<Fragment>) sActiveField.get(fm);
                if (activeFragments != null) {
                    for (Fragment f : activeFragments) {
                        if (f instanceof WalletFragment) {
                            setFragment(Tab.WALLET, f);
                        } else if (f instanceof MainHistoryFragment) {
                            setFragment(Tab.MAIN_HISTORY, f);
                        } else if (f instanceof CasinoHistoryFragment) {
                            setFragment(Tab.CASINO_HISTORY, f);
                        } else if (f instanceof DepositFragment) {
                            setFragment(Tab.DEPOSIT, f);
                        } else if (f instanceof WithdrawFragment) {
                            setFragment(Tab.WITHDRAW, f);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Fills the first position whose tab equals type. Types not present in mTabs are ignored,
         * and a second fragment of the same class overwrites the first.
         */
        private void setFragment(Tab type, Fragment f) {
            for (int i = 0; i < mTabs.length; i++) {
                if (mTabs[i] == type) {
                    mFragments[i] = f;
                    break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment lazily on first request and returns the cached instance
            // afterwards.
            if (mFragments[position] == null) {

                switch (mTabs[position]) {
                    case WALLET:
                        mFragments[position] = WalletFragment.newInstance();
                        break;
                    case MAIN_HISTORY:
                        mFragments[position] = MainHistoryFragment.newInstance();
                        break;
                    case CASINO_HISTORY:
                        mFragments[position] = CasinoHistoryFragment.newInstance();
                        break;
                    case DEPOSIT:
                        mFragments[position] = DepositFragment.newInstance();
                        break;
                    case WITHDRAW:
                        mFragments[position] = WithdrawFragment.newInstance();
                        break;
                }
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are derived from the config by position rather than read from mTabs, matching
            // the lists built in onCreate. Example: no main balance, deposit off and withdraw on
            // makes position 2 WITHDRAW. With deposit on it is DEPOSIT, and position 3 exists only
            // when both are on.
            if (config != null) {
                if (!config.getPayment().isHaveMainBalance()) {
                    switch (position) {
                        case 0:
                            return resources.getString(R.string.tab_wallet_cashier_view).toUpperCase();
                        case 1:
                            return resources.getString(R.string.tab_casino_history_cashier_view).toUpperCase();
                        case 2:
                            if (!config.getMain().isHaveDeposit()) {
                                if (config.getMain().isHaveWithdraw()) {
                                    return resources.getString(R.string.tab_withdraw_cashier_view).toUpperCase();
                                }
                            }
                            return resources.getString(R.string.tab_deposit_cashier_view).toUpperCase();
                        case 3:
                            return resources.getString(R.string.tab_withdraw_cashier_view).toUpperCase();
                    }
                } else {
                    switch (position) {
                        case 0:
                            return resources.getString(R.string.tab_wallet_cashier_view).toUpperCase();
                        case 1:
                            return resources.getString(R.string.tab_main_history_cashier_view).toUpperCase();
                        case 2:
                            return resources.getString(R.string.tab_casino_history_cashier_view).toUpperCase();
                        case 3:
                            if (!config.getMain().isHaveDeposit()) {
                                if (config.getMain().isHaveWithdraw()) {
                                    return resources.getString(R.string.tab_withdraw_cashier_view).toUpperCase();
                                }
                            }
                            return resources.getString(R.string.tab_deposit_cashier_view).toUpperCase();
                        case 4:
                            return resources.getString(R.string.tab_withdraw_cashier_view).toUpperCase();
                    }
                }
            }
            // Reached when config is null or the position has no case; falls back to the enum
            // label in upper case.
            return mTabs[position].toString().toUpperCase();
        }

        @Override
        public int getCount() {
            // Equals the number of tabs, since mFragments was sized from mTabs.
            return mFragments.length;
        }
    }
}
