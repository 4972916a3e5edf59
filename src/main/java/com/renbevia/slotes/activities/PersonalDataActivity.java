/*
 * Runs a two-tab personal-details screen in which a pager shows a PERSONAL and an ADDITIONAL
 * fragment under a tab indicator. The toolbar has an edit/save menu and a close button, and all
 * three act on the ADDITIONAL fragment that ViewController returns. onCreate first makes sure
 * DataController has resources, because the Tab labels are built from the static resources field.
 * It then registers the activity with ViewController, starts the loader and asks NetworkController
 * for the user profile and its settings. startLoader and disableLoader post their work to the UI
 * thread, so other threads can call them.
 */
package com.renbevia.slotes.activities;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.fragments.AdditionalFragment;
import com.renbevia.slotes.fragments.PersonalFragment;
import com.renbevia.slotes.thirdview.CustomViewPager;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PersonalDataActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {

    private CustomViewPager mCustomViewPager;
    private TabPageIndicator mTabPageIndicator;
    private PagerAdapter mPagerAdapter;
    private DrawerLayout mDrawerLayout;
    private ToolbarManager mToolbarManager;
    private Toolbar mToolbar;
    private ViewController viewController;
    private DataController dataController;
    private Loader loader;
    /**
     * Shared with the Tab enum and PagerAdapter.getPageTitle. It must be assigned before Tab is
     * first touched, which is why onCreate sets it before building mItems.
     */
    private static Resources resources;
    private ActionBar actionBar = null;
    private Menu menu;
    private ImageView closeButton;
    private View toolbarContent;
    /**
     * Tab order in the pager: position 0 is PERSONAL and 1 is ADDITIONAL. onPageSelected and
     * getPageTitle both assume this order.
     */
    private Tab[] mItems;

    @Override
    public void onToolbarGroupChanged(int oldGroupId, int newGroupId) {
        mToolbarManager.notifyNavigationStateChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared ViewController back at this activity each time it returns to the
        // foreground.
        viewController.setContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_details_activity);
        // Without resources the activity goes to the welcome screen and returns before Tab is
        // touched, since the Tab constants would dereference a null resources field when they
        // initialize.
        if (DataController.getResources() == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }
        resources = DataController.getResources();
        // This is the first use of Tab, so the enum's labels are read from resources here.
        mItems = new Tab[]{Tab.PERSONAL, Tab.ADDITIONAL};
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();
        loader = (Loader) findViewById(R.id.loading_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // There is no drawer here, so the drawer stays locked closed and the navigation icon works
        // only as a back button.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initToolbar();
        initTabs();
        viewController.setPersonalDataActivity(this);
        // The loader keeps running until someone calls disableLoader.
        startLoader();
        NetworkController.getNetworkController().getUserProfile();
        NetworkController.getNetworkController().getUserProfileSettings();
    }

    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }

    public void startLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        });
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.title);
        toolbarTitle.setText(getBaseContext().getResources().getString(R.string.personal_details_account_view));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setLayoutParams(UtilsDevice.setStatusBar(mToolbar, this));
        // Toolbar manager
        mToolbarManager = new ToolbarManager(getDelegate(), mToolbar,
                0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in, R.anim.abc_fade_out);
        // isBackState always returns true, so the icon stays a back arrow, and tapping it closes
        // the activity. Drawer sliding progress is never synced.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), mToolbar, mDrawerLayout) {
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
        toolbarContent = findViewById(R.id.toolbar_content);
        closeButton = (ImageView) findViewById(R.id.close_button);
        // Undoes showHideCloseButton(true) by hiding the close button and restoring the up arrow,
        // then calls changeView on the ADDITIONAL fragment.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideCloseButton(false);
                viewController.getAdditionalFragment().changeView();
            }
        });
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null. In that case the catch logs the error and setup
        // goes on without an up indicator.
        try {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Each toolbar group change then refreshes the navigation icon through
        // onToolbarGroupChanged.
        mToolbarManager.registerOnToolbarGroupChangedListener(this);
    }

    private void initTabs() {
        mCustomViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.main_tpi);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mItems);
        mCustomViewPager.setAdapter(mPagerAdapter);
        mTabPageIndicator.setViewPager(mCustomViewPager);
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the app config disables editing, nothing here changes, so both menu items
                // stay hidden as onCreateOptionsMenu left them. This relies on menu already being
                // set by onCreateOptionsMenu.
                if (!DataController.getInstance().getAppConfig().getMain().getPersonalDetails().isDisableEditing()) {
                    // On the ADDITIONAL tab, menu item 1 and the close button appear if the
                    // fragment's edit view is visible; otherwise item 0 appears. Any other tab
                    // hides both items and the close button.
                    if (position == 1) {
                        if (viewController.getAdditionalFragment().getEditViewVisibility() == View.VISIBLE) {
                            menu.getItem(1).setVisible(true);
                            showHideCloseButton(true);
                        } else {
                            menu.getItem(0).setVisible(true);
                        }
                    } else {
                        showHideCloseButton(false);
                        menu.getItem(0).setVisible(false);
                        menu.getItem(1).setVisible(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mCustomViewPager.setCurrentItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_personal_data, menu);
        // The menu is kept for later visibility changes. Both items start hidden and appear only
        // after the ADDITIONAL tab is selected.
        this.menu = menu;
        menu.getItem(1).setVisible(false);
        menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * Puts the menu back in its non-editing state: item 0 shown, item 1 hidden.
     */
    public void cancelEdit() {
        menu.getItem(0).setVisible(true);
        menu.getItem(1).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // data_edit switches the fragment view, hides the tapped item and shows item 1. data_save
        // asks the fragment to send the profile update. Every item is reported as handled.
        if (id == R.id.data_edit) {
            viewController.getAdditionalFragment().changeView();
            item.setVisible(false);
            menu.getItem(1).setVisible(true);
        } else if (id == R.id.data_save) {
            viewController.getAdditionalFragment().updateUserProfile();
        }
        return true;
    }

    /**
     * Showing swaps the up arrow for the close button and makes the toolbar content visible.
     * Hiding does the reverse for the button and the arrow but leaves toolbarContent as it is.
     */
    public void showHideCloseButton(boolean isVisible) {
        if (isVisible) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            toolbarContent.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each label is read once, when the enum is first initialized, so later changes to resources
     * do not reach these names. equalsName returns false for null.
     */
    public enum Tab {
        PERSONAL(resources.getString(R.string.personal_section)),
        ADDITIONAL(resources.getString(R.string.address_and_contact_number_section)),;
        private final String name;

        Tab(String name) {
            this.name = name;
        }

        public boolean equalsName(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reuses fragments that the FragmentManager already holds, for example after the activity is
     * recreated, so getItem does not create duplicates. It reads the private mActive list by
     * reflection.
     */
    private static class PagerAdapter extends FragmentStatePagerAdapter {
        private static final Field sActiveField;

        static {
            Field f = null;
            try {
                Class<?> c = Class.forName("android.support.v4.app.FragmentManagerImpl");
                f = c.getDeclaredField("mActive");
                f.setAccessible(true);
            } catch (Exception e) {

            }

            // Stays null if the lookup fails. The constructor's sActiveField.get then throws, and
            // the catch swallows it, so every fragment is created fresh in getItem.
            sActiveField = f;
        }

        Fragment[] mFragments;
        Tab[] mTabs;

        public PagerAdapter(FragmentManager fm, Tab[] tabs) {
            super(fm);
            mTabs = tabs;
            mFragments = new Fragment[mTabs.length];

            try {
                // Any failure here is caught and ignored, including a ClassCastException when
                // mActive is not an ArrayList. mFragments then stays all null.
                ArrayList<Fragment> activeFragments = (ArrayList<Fragment>) sActiveField.get(fm);
                if (activeFragments != null) {
                    for (Fragment fragment : activeFragments) {
                        if (fragment instanceof PersonalFragment) {
                            setFragment(Tab.PERSONAL, fragment);
                        } else if (fragment instanceof AdditionalFragment) {
                            setFragment(Tab.ADDITIONAL, fragment);
                        }
                    }
                }
            } catch (Exception e) {

            }

        }

        /**
         * Stores the fragment at the first index whose tab matches. If two active fragments share
         * a class, the later one replaces the earlier.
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
            // Fragments are created lazily and cached per position, so a second call for the same
            // position returns the same instance.
            if (mFragments[position] == null) {
                switch (mTabs[position]) {
                    case PERSONAL:
                        mFragments[position] = PersonalFragment.newInstance();
                        break;
                    case ADDITIONAL:
                        mFragments[position] = AdditionalFragment.newInstance();
                        break;
                }
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 read the same strings as the Tab labels, but fresh from resources,
            // and upper-case them. Other positions fall back to the tab's stored name.
            switch (position) {
                case 0:
                    return resources.getString(R.string.personal_section).toUpperCase();
                case 1:
                    return resources.getString(R.string.address_and_contact_number_section).toUpperCase();
            }

            return mTabs[position].toString().toUpperCase();
        }

        @Override
        public int getCount() {
            // mFragments is sized from mTabs, so this is the tab count, currently 2.
            return mFragments.length;
        }
    }
}
