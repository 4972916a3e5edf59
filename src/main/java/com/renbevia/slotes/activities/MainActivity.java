/*
 * Lobby screen: it shows a slider of featured games, a horizontal casino game list, a toolbar with
 * the balance or a sign-in button, and a navigation drawer. onCreate first checks that the app
 * config and icons are loaded and otherwise hands over to WelcomeViewActivity. If they are
 * present, it builds the views and starts the network requests that fill them. The activity
 * registers itself with ViewController in onCreate and in onResume. Its public update methods wrap
 * their view work in runOnUiThread, so they can be called from background threads. The static
 * isSearchFragment flag decides whether the search menu item adds a fragment and how Back behaves.
 */
package com.renbevia.slotes.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.entities.slots.SliderItem;
import com.renbevia.slotes.fragments.SearchFragment;
import com.renbevia.slotes.navigationDrawer.NavigationDrawer;
import com.renbevia.slotes.thirdview.HorizontalGameItem;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.IconsUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.rey.material.widget.Button;

import java.util.List;

public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    private SliderLayout mLobbySlider;
    private DrawerLayout mDrawerLayout;
    private Button signInBtn;
    private NetworkController networkController;
    /**
     * Only read, into currentGameTypeLocal, during onCreate; nothing in this class assigns it.
     */
    private static GameTypesEnum currentGameType;
    private GameTypesEnum currentGameTypeLocal;

    private View toolbarContent;
    private LinearLayout toolbarBalanceBox;
    private TextView balance;
    private TextView currencySymbol;
    private TextView title;
    private ViewController viewController;
    private MenuItem mSearchItem;
    private MenuItem mFilterItem;
    /**
     * Checked before adding a search fragment so that at most one is added from the menu. It is
     * cleared in onBackPressed once no "SearchFragment" remains.
     */
    public static boolean isSearchFragment;

    private HorizontalGameItem horizontalCasinoGameItem;
    private FavoriteManager favoriteManager;

    private NavigationDrawer navigationDrawer;

    private TextView balanceIcon;
    private Loader loader;
    private static DataController dataController;

    private static Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        resources = getResources();
        viewController = ViewController.getViewController();
        favoriteManager = FavoriteManager.getFavoriteManager();
        viewController.setMainActivity(this);
        dataController = DataController.getInstance();

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Checks every resource initToolbar depends on, including icon_balance, which is passed to
        // IconsUtils.setIcon. When a check fails, no view fields are set up and the activity
        // finishes right after launching the welcome screen.
        if (DataController.getInstance().getAppConfig() == null || DataController.getInstance().getIconsConteyner(this) == null ||
                DataController.getInstance().getIconsConteyner(this).icon_balance == null) {
            WelcomeViewActivity.startActivity(MainActivity.this, true);
            finish();
        } else {
            navigationDrawer = new NavigationDrawer(mDrawerLayout);
            networkController = NetworkController.getNetworkController();
            navigationDrawer.updateFavoriteCount();
            currentGameTypeLocal = currentGameType;

            loader = findViewById(R.id.loading_view);
            // The loader keeps running until updateSlider, disableLoader or stopLoader ends it.
            loader.start();

            initToolbar();

            initLobby();
            initCasinoGames(getResources().getString(R.string.all_game_view));

            // The toolbar and drawer start in the state that matches the stored sign-in flag.
            // setSignInViews and setSignOutViews can switch them again later.
            if (dataController.isSignIn()) {
                setSignInViews();
                ViewController.getViewController().startPreferencesActivity(false);
            } else {
                setSignOutViews();
            }

            // The views used by the update methods are initialised first, so data arriving from
            // these requests finds them ready.
            NetworkController.getNetworkController().getAllGamesAndOptions(this, 15);
            NetworkController.getNetworkController().getSliderGames();
            favoriteManager.initFavoritesArray(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
        // Returning to the lobby clears the game type held by the games screen.
        GameActivity.setCurrentGameType(null);
        viewController.setNavigationDrawer(navigationDrawer);
        viewController.setMainActivity(this);

        // The slides are rebuilt from the current list on every resume. mLobbySlider is assigned in
        // initLobby.
        if (DataController.getInstance().getSliderList() != null) {
            initSliderView();
        }
        // notifyAdapter runs even when no slider list is loaded yet, so the slider keeps whatever
        // slides it already has.
        mLobbySlider.notifyAdapter();

        updateAllViews();
        mLobbySlider.startAutoCycle();
        navigationDrawer.updateFavoriteCount();

        // A leftover fragment tagged "Dialog" has its onDestroyView called directly. It is not
        // removed from the fragment manager.
        Fragment searchFragment = getSupportFragmentManager().findFragmentByTag("Dialog");
        if (searchFragment != null) {
            searchFragment.onDestroyView();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);

        mSearchItem = menu.findItem(R.id.action_search);
        mFilterItem = menu.findItem(R.id.action_filter);
        // Search adds a fragment only when none is marked open, then reapplies the immersive flags
        // so the system bars hide again.
        mSearchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!isSearchFragment) {
                    ViewController.getViewController().addFragment(SearchFragment.newInstance(), getSupportFragmentManager());
                    windowFocusChanged();
                }
                return false;
            }
        });

        // The games screen opens in filter mode only when both options and categories are loaded.
        // Otherwise an Answers event is logged and the options are requested again.
        mFilterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (DataController.getInstance().getOptions() != null) {
                    if (DataController.getInstance().getCategories() != null) {
                        viewController.startGameActivity(getApplicationContext(), GameTypesEnum.CASINO, true);
                    } else {
                        Answers.getInstance().logCustom(new CustomEvent("Event On Filter option getCategory click:"));
                        NetworkController.getNetworkController().getOptions();
                    }
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Event On Filter option click:"));
                    NetworkController.getNetworkController().getOptions();
                }
                return false;
            }
        });

        return true;
    }

    /**
     * Only looks up the views. The slides are built later in initSliderView, and the game list is
     * filled by updateAllViews.
     */
    private void initLobby() {
        mLobbySlider = findViewById(R.id.slider_lobby);
        horizontalCasinoGameItem = findViewById(R.id.casino_game_view_main);
    }

    /**
     * Can be called from any thread. The loader is ended only if it is still running, so repeated
     * calls do nothing.
     */
    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loader.isStarting()) {
                    loader.end();
                }
            }
        });
    }

    private void initToolbar() {
        toolbarBalanceBox = findViewById(R.id.toolbar_balance);
        balanceIcon = findViewById(R.id.balance_icon);
        balance = findViewById(R.id.balance_value);
        currencySymbol = findViewById(R.id.currency_symbol);
        title = findViewById(R.id.title);
        title.setText(getBaseContext().getResources().getString(R.string.casino));
        signInBtn = findViewById(R.id.signin);
        // The ViewController's main activity is this instance, because setMainActivity runs in
        // onCreate and onResume. Auto-cycling is stopped as this activity closes.
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in closes the lobby through the instance registered with ViewController and
                // stops the slider's auto-cycle.
                WelcomeViewActivity.startWelcomeActivity(getApplicationContext());
                viewController.getMainActivity().finish();
                mLobbySlider.stopAutoCycle();
            }
        });

        toolbarBalanceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the balance box opens the cashier screen.
                Intent intent = new Intent(MainActivity.this, CashierTabsActivity.class);
                startActivity(intent);
            }
        });

        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        IconsUtils.setIcon(balanceIcon, DataController.getInstance().getIconsConteyner(this).icon_balance, IconsTypeEnum.icon_balance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        // The home indicator is handled in onOptionsItemSelected, which opens the drawer.
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Switches the toolbar to the signed-in state: the balance and currency are shown and the
     * sign-in button is hidden.
     */
    public void setSignInViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ViewController switches the drawer of the screen resumed last, which may be the
                // games screen's, so the lobby switches its own drawer too.
                navigationDrawer.setSignInViews();
                signInBtn.setVisibility(View.INVISIBLE);
                // GONE lets the icon take no space here, while setSignOutViews uses INVISIBLE,
                // which keeps the balance views' space.
                balanceIcon.setVisibility(View.GONE);
                balance.setVisibility(View.VISIBLE);
                currencySymbol.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setSignOutViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigationDrawer.setSignOutView();
                signInBtn.setVisibility(View.VISIBLE);
                balanceIcon.setVisibility(View.INVISIBLE);
                balance.setVisibility(View.INVISIBLE);
                currencySymbol.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing unless both views exist and both values are non-null. Both texts are then set
     * together on the UI thread, so ("12.50", "$") never shows a new amount beside an old symbol.
     */
    public void setBalanceOnToolBar(final String balanceValue, final String currencyIcon) {
        if (balance != null) {
            if (balanceValue != null) {
                if (currencySymbol != null && currencyIcon != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            balance.setText(balanceValue);
                            currencySymbol.setText(currencyIcon);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search fragment, then the drawer, and otherwise sends the task to
        // the background instead of finishing the lobby.
        if (isSearchFragment) {
            super.onBackPressed();
            // The flag is cleared only when no fragment with this tag is found after the pop.
            SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("SearchFragment");

            if (fragment == null) {
                isSearchFragment = false;
            }
        } else if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Sets only the title and game type; the list content arrives through updateAllViews.
     */
    private void initCasinoGames(String gameTitle) {
        horizontalCasinoGameItem.setTitle(gameTitle, GameTypesEnum.CASINO);
    }

    private void initJackpotGames(String gameTitle) {
    }

    /**
     * Rebinds the casino list from the DataController's current data and asks ViewController to
     * refresh the balance, both on the UI thread.
     */
    public void updateAllViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                horizontalCasinoGameItem.updateView(DataController.getInstance().getCasinoGamesList());
                ViewController.getViewController().updateBalance();
            }
        });
    }

    /**
     * Rebuilds the slides from the current list and ends the loader on the UI thread.
     */
    public void updateSlider() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSliderView();
                loader.end();
            }
        });
    }

    /**
     * Each call clears the slider and re-adds slides, skipping items whose custom fields id is
     * null. Each slide keeps its index in the full list. For example, with three items where item
     * 1 has no id, the two slides carry positions 0 and 2.
     */
    private void initSliderView() {

        List<SliderItem> sliderList = DataController.getInstance().getSliderList();

        if (sliderList != null) {
            System.out.println("sliderList size: " + sliderList.size());
            mLobbySlider.removeAllSliders();
            for (int i = 0; i < sliderList.size(); i++) {
                if (sliderList.get(i).getInstance().getCustomFieldsInstance().getId() != null) {
                    DefaultSliderView sliderView = new DefaultSliderView(this);
                    sliderView
                            .image(sliderList.get(i).getInstance().getImage())
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setPosition(i)
                            .setOnSliderClickListener(this);

                    mLobbySlider.addSlider(sliderView);
                }
            }
        }

        // The indicator, colors, animation, duration and page listener are applied on every call,
        // even when the list is null.
        mLobbySlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));


        mLobbySlider.getPagerIndicator().setDefaultIndicatorColor(ContextCompat.getColor(this, R.color.myAccentColor),
                ContextCompat.getColor(this, R.color.myTextPrimaryColorDark));
        mLobbySlider.setCustomAnimation(new DescriptionAnimation());
        mLobbySlider.setDuration(DataController.DURATION);
        mLobbySlider.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d("Slider Demo", "Page PageScrollStateChanged: " + state);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode is reapplied each time the window regains focus, because dialogs
        // and other windows can bring the system bars back.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public void onSliderClick(View v, BaseSliderView slider, int position) {

        Log.d("Slider Demo", "Page onSliderClick: " + position);
        // The tapped view is disabled before the game request starts so that repeated taps do not
        // send duplicate requests. The view is passed on with the request.
        v.setClickable(false);
        // Uses the first id of the slide's custom fields, looked up by position in the
        // DataController's slider list.
        String gameId = DataController.getInstance().getSliderList().get(position).getInstance().getCustomFieldsInstance().getId().get(0);
        networkController.getGameById(this, gameId, v);
    }

    public void stopLoader() {
        loader.end();
    }

    public void showNoInternetDialog(int errorMsg) {
        // Skipped while the activity is finishing, because a dialog cannot be shown over a window
        // that is going away.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_no_internet)
                    .setMessage(errorMsg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK repeats the slider and game requests made in onCreate. The dialog
                            // cannot be cancelled, so this is the only way to close it.
                            networkController.getSliderGames();
                            NetworkController.getNetworkController().getAllGamesAndOptions(MainActivity.this, 15);
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    public HorizontalGameItem getHorizontalCasinoGameItem() {
        return horizontalCasinoGameItem;
    }

    /**
     * Applies the same immersive flags as onWindowFocusChanged, but without the API level check.
     * It is called right after the search fragment is added.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void windowFocusChanged() {
        if (getWindow().getDecorView() != null) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
