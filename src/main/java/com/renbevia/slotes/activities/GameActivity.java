/*
 * Shows a grid of games for one game type (casino, jackpot or favorites) and lets the user narrow
 * casino games with provider and category multi-choice dialogs. The type is set through the static
 * currentGameType before the activity starts; onCreate copies it into currentGameTypeLocal, and
 * onResume writes it back, so the static always names the game screen resumed last. Server lists
 * are requested page by page through NetworkController.getGamesByFilter with offset, lim and the
 * comma-joined provider names and category ids. gameItemsArray is filled either from
 * FavoriteManager here or through the public setGameItemsArray, and updateAllViewsGames pushes it
 * into the adapter on the UI thread. ViewController is handed this activity on each resume so its
 * balance and list updates reach the screen in front.
 */
package com.renbevia.slotes.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.adapters.GamesListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.navigationDrawer.NavigationDrawer;
import com.renbevia.slotes.thirdview.FilterBadge;
import com.renbevia.slotes.thirdview.Loader;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.IconsUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends AppCompatActivity {
    /**
     * Page size added to offset and lim on each loadMore, and also the item margin the scroll
     * listener uses to decide when to page.
     */
    private static final int LIMIT = 20;
    /**
     * Shared by every instance and read by onCreate, so it must be set before the activity is
     * created; each instance keeps its own copy in currentGameTypeLocal.
     */
    private static GameTypesEnum currentGameType;
    private RecyclerView recyclerView;
    private String[] providersTitles;
    private String[] categoriesTitles;
    private TextView noGamesTxt;
    private List<GameItem> initialGameItems;
    private GamesListAdapter gamesAdapter;
    private ArrayList<GameItem> gameItemsArray;
    /**
     * Comma-joined provider names built when the providers dialog is confirmed; useFilters reads
     * it only while selectedProviderslist is non-null.
     */
    private StringBuffer providersNameStringBuffer;
    /**
     * Comma-joined category ids built when the categories dialog is confirmed; useFilters reads it
     * only while selectedCategorieslist is non-null.
     */
    private StringBuffer categoriesIdStringBuffer;
    /**
     * Indexes checked in the providers dialog; null means no provider filter, and the array is
     * passed back to the dialog so earlier choices show as checked.
     */
    private int[] selectedProviderslist;
    /**
     * Indexes checked in the categories dialog; null means no category filter, and it pre-checks
     * the boxes when the dialog reopens.
     */
    private int[] selectedCategorieslist;
    private DrawerLayout mDrawerLayout;
    private LinearLayout toolbarBalanceBox;
    private LinearLayout badgeContainer;
    private TextView balanceIcon;
    private TextView balance;
    private TextView currencySymbol;
    private TextView title;
    private int selectedProviderIndex = -1;
    private int selectedCategoryIndex = -1;
    private ViewController viewController;
    private NetworkController networkController;
    private FavoriteManager favoriteManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private NavigationDrawer navigationDrawer;
    private FilterBadge providersBadge;
    private FilterBadge categoriesBadge;
    private GameTypesEnum currentGameTypeLocal;
    private View toolbarContent;
    /**
     * Page window sent with each request; both reset to offset 0 and lim LIMIT whenever a filter
     * changes.
     */
    private int lim = LIMIT;
    private int offset = 0;
    private MenuItem mSearchItem;
    /**
     * Raised in a dialog's onBuild and lowered in its onDismiss; badge taps open a dialog only
     * while it is zero, so quick repeated taps do not stack dialogs.
     */
    private int openDialogCount = 0;
    /**
     * Taken from the launching intent; onResume opens the providers dialog once when it is true,
     * then clears it.
     */
    private boolean isOpenDialog= false;
    private Loader loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_games);
        // Copied before initToolbar, which picks the title from currentGameTypeLocal.
        currentGameTypeLocal = currentGameType;
        providersBadge = (FilterBadge) findViewById(R.id.providersBtn);
        categoriesBadge = (FilterBadge) findViewById(R.id.categoriesBtn);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        badgeContainer = (LinearLayout) findViewById(R.id.badge_container);

        // initToolbar below reads icon_balance from the icons container, so without config or that
        // icon the user is sent to the welcome screen and this activity finishes; returning here
        // leaves every later field unset.
        if (DataController.getInstance().getAppConfig() == null || DataController.getInstance().getIconsConteyner(this) == null || DataController.getInstance().getIconsConteyner(this).icon_balance == null) {
            WelcomeViewActivity.startActivity(this, true);
            finish();
            return;
        }

        navigationDrawer = new NavigationDrawer(mDrawerLayout);

        noGamesTxt = (TextView) findViewById(R.id.noGamesTxt);
        noGamesTxt.setTextColor(ContextCompat.getColor(this, R.color.no_matching_games_color));
        viewController = ViewController.getViewController();
        networkController = NetworkController.getNetworkController();
        favoriteManager = FavoriteManager.getFavoriteManager();
        initToolbar();
        initFilterBadges();
        providersTitles = DataController.getInstance().getProvidersTitles();
        if (DataController.getInstance().getOptions() != null) {
            if (DataController.getInstance().getCategories() != null) {
                // Titles are taken only when both options and categories are present; otherwise
                // options are requested again and categoriesTitles stays null until the categories
                // dialog opens after they arrive.
                categoriesTitles = DataController.getInstance().getCategoriesTitles();
            } else {
                // Options are present but categories are missing, so the event is logged and
                // options are asked for again.
                Answers.getInstance().logCustom(new CustomEvent("Event On Game Activity option getCategory click:"));
                NetworkController.getNetworkController().getOptions();
            }
        } else {
            // No options yet: the event is logged and options are requested.
            Answers.getInstance().logCustom(new CustomEvent("Event On Game Activity  getOption click:"));
            NetworkController.getNetworkController().getOptions();
        }
        recyclerView = (RecyclerView) findViewById(R.id.game_items_list_view);
        gamesAdapter = new GamesListAdapter(this, initialGameItems);
        // Three columns on phones and five otherwise; the scroll listener casts back to
        // GridLayoutManager, so the manager must stay a grid.
        if (DataController.isMobile()) {
            mLayoutManager = new GridLayoutManager(this, 3);
        }
        else {
            mLayoutManager = new GridLayoutManager(this, 5);
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(gamesAdapter);
        // favorites come from the local favorite list, not from the server

        if (currentGameTypeLocal != GameTypesEnum.FAVORITE) {
            // First page for server-backed types: offset 0, lim 20, no filters yet.
            useFilters();
        } else {
            // The cast needs getFavoriteList to return an ArrayList.
            gameItemsArray = (ArrayList<GameItem>) favoriteManager.getFavoriteList();
            updateAllViewsGames();
        }
        // when game eq casino we show filter badges
        if (currentGameTypeLocal == GameTypesEnum.CASINO) {
            // Jackpot and favorite screens keep the badges hidden, but jackpot lists still page
            // through useFilters.
            badgeContainer.setVisibility(View.VISIBLE);
        }

        hookLoadMoreListener();

        // Read last in onCreate; onResume, which runs after it, acts on the flag.
        isOpenDialog= getIntent().getBooleanExtra("isOpenDialog",false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance as the screen ViewController updates, replacing any game screen
        // that was in front before.
        viewController.setGameActivity(this);
        viewController.setContext(this);
        // Restores the shared type so updateAllViewsGames and updateFavoritRemove, which read the
        // static, use this screen's type after returning from another game screen.
        currentGameType = currentGameTypeLocal;
        viewController.setNavigationDrawer(navigationDrawer);
        navigationDrawer.setSelectedItem();
        navigationDrawer.updateFavoriteCount();
        viewController.updateBalance();
        // On the favorites screen this reloads the list, so games unfavorited on another screen
        // drop out.
        updateFavoritRemove();
        gamesAdapter.notifyDataSetChanged();
        // A fragment still held under the tag "Dialog" has its view torn down when the screen
        // resumes.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("Dialog");
        if (frag != null)
            frag.onDestroyView();
        if (isOpenDialog){
            // Opens once per launch; the flag is cleared so later resumes do not reopen it.
            openProvidersDialogMultiChoice();
            isOpenDialog = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // viewController stays null when onCreate returned early for missing config, and onDestroy
        // still runs in that case. Another game screen resumed over this one keeps its registration.
        if (viewController != null && viewController.getGameActivity() == this) {
            viewController.setGameActivity(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {

        // Writes the favorite list out before pausing, so toggles made on this screen persist when
        // it goes to the background.
        favoriteManager.putFavoritesArray(getApplicationContext());
        super.onPause();
    }

    /**
     * Adding recycler view scroll listener, if scrolled near the end will load more games.
     */
    private void hookLoadMoreListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Child views attached to the RecyclerView, used as the count of visible items.
                int visibleItemCount = recyclerView.getChildCount();
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = gridLayoutManager.getItemCount();
                // Pages when the unseen tail is within LIMIT items of the first visible one; e.g.
                // 60 items, 15 visible, first visible 30: 45 <= 50, so it loads; with 100 items
                // and first visible 10: 85 <= 30, so it does not.
                boolean paginate = ((totalItemCount - visibleItemCount) <= (gridLayoutManager.findFirstVisibleItemPosition() + LIMIT));
                // Only once a scroll comes to rest: one fling passes through dragging and settling
                // too, and each would page again.
                if (paginate && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMore();
                }

            }
        });

    }

    /**
     * Requests the next page of games when the user nears the end of the list.
     */
    private void loadMore() {
        // Each call moves the window one page: offset 0/lim 20 becomes 20/40, then 40/60; both are
        // read only by useFilters.
        offset += LIMIT;
        lim += LIMIT;
        // Favorites come wholly from the local list, so no request is sent for them.
        if (currentGameTypeLocal != GameTypesEnum.FAVORITE) {
            useFilters();
        }
    }

    private void initFilterBadges() {
        // Both badges start in the unfiltered "all" state.
        providersBadge.setFilterText(getString(R.string.all_providers_game_view));
        categoriesBadge.setFilterText(getString(R.string.all_categories_game_view));

        providersBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("This is onclcik" + openDialogCount);
                // Ignores the tap while a dialog built here is still open.
                if (openDialogCount == 0) {
                    openProvidersDialogMultiChoice();
                }
            }
        });
        // The close icon acts two ways: on a selected badge it drops the provider filter and
        // reloads from the first page, on an unselected one it opens the dialog.
        providersBadge.setOnCloseClickListener(new FilterBadge.OnClickListener() {
            @Override
            public void onClick(View filterBadge, boolean isSelected) {
                if (isSelected) {
                    providersBadge.setFilterText(getString(R.string.all_providers_game_view));
                    providersBadge.setImageResourse(R.drawable.ic_all_game_categories);
                    providersBadge.setFilterSelected(false);
                    selectedProviderslist = null;
                    providersNameStringBuffer = null;
                    // Empties the shown list before the first unfiltered page is requested.
                    gamesAdapter.addGameItemList(null);
                    // Paging restarts so the new result set begins at its first item.
                    offset = 0;
                    lim = LIMIT;
                    useFilters();

                } else {
                    openProvidersDialogMultiChoice();
                }
            }
        });
        categoriesBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openDialogCount == 0) {
                    openCategoriesDialogMultiChoice();
                }
            }
        });
        // Same two-way behaviour as the providers badge, dropping the category filter instead.
        categoriesBadge.setOnCloseClickListener(new FilterBadge.OnClickListener() {
            @Override
            public void onClick(View filterBadge, boolean isSelected) {
                if (isSelected) {
                    categoriesBadge.setFilterText(getString(R.string.all_categories_game_view));
                    categoriesBadge.setImageResourse(R.drawable.ic_all_game_categories);
                    categoriesBadge.setFilterSelected(false);
                    selectedCategorieslist = null;
                    categoriesIdStringBuffer = null;
                    gamesAdapter.addGameItemList(null);
                    offset = 0;
                    lim = LIMIT;
                    useFilters();
                } else {
                    openCategoriesDialogMultiChoice();
                }
            }
        });
    }

    private void initToolbar() {
        toolbarBalanceBox = (LinearLayout) findViewById(R.id.toolbar_balance);
        balanceIcon = (TextView) findViewById(R.id.balance_icon);
        balanceIcon.setVisibility(View.GONE);
        balance = (TextView) findViewById(R.id.balance_value);
        currencySymbol = (TextView) findViewById(R.id.currency_symbol);
        title = (TextView) findViewById(R.id.title);
        // Types other than these three keep the title set in the layout.
        if (currentGameTypeLocal == GameTypesEnum.CASINO) {
            title.setText(getBaseContext().getResources().getString(R.string.all_game_view));
        } else if (currentGameTypeLocal == GameTypesEnum.JACKPOT) {
            title.setText(getBaseContext().getResources().getString(R.string.jackpot_game_view));
        } else if (currentGameTypeLocal == GameTypesEnum.FAVORITE) {
            title.setText(getBaseContext().getResources().getString(R.string.favorites_game_view));
        }

        // Tapping the balance opens the cashier screen.
        toolbarBalanceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameActivity.this, CashierTabsActivity.class);
                startActivity(intent);
            }
        });
        toolbarContent = findViewById(R.id.toolbar_content);
        toolbarContent.setVisibility(View.VISIBLE);
        // Safe to read icon_balance here only because onCreate returned early when it was null.
        IconsUtils.setIcon(balanceIcon, DataController.getInstance().getIconsConteyner(this).icon_balance, IconsTypeEnum.icon_balance);
        // The toolbar must be set as action bar first, or getSupportActionBar returns null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    public void updateAllViewsGames() {
        // Wrapped in runOnUiThread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Favorites replace the adapter's list with the whole local list; other types hand
                // the latest gameItemsArray to addGameItemList.
                if (currentGameType == GameTypesEnum.FAVORITE) {
                    gamesAdapter.setGameItemList(favoriteManager.getFavoriteList());
                } else {
                    gamesAdapter.addGameItemList(gameItemsArray);
                }

                // An empty adapter shows a message chosen by type: a no-favorites text for
                // favorites, a no-games text otherwise.
                if (gamesAdapter.getItemCount() == 0) {
                    noGamesTxt.setVisibility(View.VISIBLE);
                    noGamesTxt.setText(getBaseContext().getResources().getString(currentGameType == GameTypesEnum.FAVORITE ? R.string.no_favorite_games_favorite_game_view : R.string.no_games_game_view));
                } else {
                    noGamesTxt.setVisibility(View.GONE);
                }
            }
        });
    }

    public void updateFavoritRemove() {
        // The adapter null check covers calls before onCreate built it or after onCreate returned
        // early.
        if (gamesAdapter != null && currentGameType == GameTypesEnum.FAVORITE) {
            gameItemsArray = (ArrayList<GameItem>) favoriteManager.getFavoriteList();
            updateAllViewsGames();
        }
    }

    public void setBalanceOnToolBar(final String balanceValue, final String currencyIcon) {
        // Does nothing when the toolbar views are not yet bound or either value is null, so early
        // balance updates are dropped rather than failing.
        if (balance == null || balanceValue == null || currencySymbol == null || currencyIcon == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance.setText(balanceValue);
                currencySymbol.setText(currencyIcon);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Managering providers multichoice dialog.
    private void openProvidersDialogMultiChoice() {
        // Empty when the screen opened before the options arrived; read again here.
        if (providersTitles.length == 0) {
            providersTitles = DataController.getInstance().getProvidersTitles();
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogDark) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Null selection is handled below as "all providers".
                selectedProviderslist = getSelectedIndexes();
                providersNameStringBuffer = new StringBuffer();
                if (selectedProviderslist != null) {
                    // For each checked index, the matching title position picks the provider from
                    // getProviders(), and a comma follows every name but the last; checked {0, 2}
                    // gives "name0,name2".
                    for (int j = 0; j < selectedProviderslist.length; j++) {
                        for (int i = 0; i < providersTitles.length; i++) {
                            if (selectedProviderslist[j] == i) {
                                providersNameStringBuffer.append(DataController.getInstance().getProviders().get(i).getName()).append(j == selectedProviderslist.length - 1 ? "" : ",");
                            }
                        }
                    }

                    providersBadge.setImageResourse(R.drawable.ic_game_close_badge);
                    providersBadge.setFilterSelected(true);
                    // Badge text shows the count, e.g. three checked providers give the label,
                    // four spaces and "3".
                    providersBadge.setFilterText(getString(R.string.filtered_filter_view) + "    " + String.valueOf(selectedProviderslist.length));
                } else {
                    // No selection leaves selectedProviderslist null, so useFilters sends no
                    // provider filter even though the buffer is now empty.
                    providersBadge.setFilterText(getString(R.string.all_providers_game_view));
                    providersBadge.setImageResourse(R.drawable.ic_all_game_categories);
                    providersBadge.setFilterSelected(false);
                }
                //clear games array adapter
                gamesAdapter.addGameItemList(null);
                // Paging restarts so the filtered list begins at its first page.
                offset = 0;
                lim = LIMIT;
                useFilters();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            protected Dialog onBuild(Context context, int style) {
                Dialog dialog = super.onBuild(context, style);
                // Fixed width from the action_dialog_width dimension, height wrapping the list.
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, GameActivity.this);
                // Counts this dialog as open until its onDismiss runs.
                openDialogCount++;
                return dialog;
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                openDialogCount--;
                System.out.println("dialog is Closed");
            }
        };

        // Passing the previous selection pre-checks the boxes chosen last time.
        builder.multiChoiceItems(providersTitles, selectedProviderslist).title(getString(R.string.providers_game_view)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel)).style(R.style.checkBoxStyleLight);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Shown with no tag, so the "Dialog" lookup in onResume does not find it.
        fragment.show(getSupportFragmentManager(), null);
    }

    // Managering categories multichoice dialog.
    private void openCategoriesDialogMultiChoice() {
        // Null when the screen opened before the categories arrived; read again here once they have.
        if (categoriesTitles == null && DataController.getInstance().getOptions() != null && DataController.getInstance().getCategories() != null) {
            categoriesTitles = DataController.getInstance().getCategoriesTitles();
        }

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogDark) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Selection is read only when options and categories are loaded; otherwise the old
                // selection is kept and options are requested again.
                if (DataController.getInstance().getOptions() != null) {
                    if (DataController.getInstance().getCategories() != null) {
                        selectedCategorieslist = getSelectedIndexes();
                        categoriesIdStringBuffer = new StringBuffer();
                        if (selectedCategorieslist != null) {
                            for (int j = 0; j < selectedCategorieslist.length; j++) {
                                for (int i = 0; i < categoriesTitles.length; i++) {
                                    if (selectedCategorieslist[j] == i) {
                                        // Categories are sent by id, whereas providers are sent by
                                        // name; the id is looked up by the title's index in
                                        // getCategories().
                                        categoriesIdStringBuffer.append(DataController.getInstance().getCategories().get(i).getId()).append(j == selectedCategorieslist.length - 1 ? "" : ",");
                                    }
                                }

                            }

                            categoriesBadge.setImageResourse(R.drawable.ic_game_close_badge);
                            categoriesBadge.setFilterSelected(true);
                            // Badge shows the label plus the number of checked categories.
                            categoriesBadge.setFilterText(getString(R.string.filtered_filter_view) + "    " + String.valueOf(selectedCategorieslist.length));
                        } else {
                            categoriesBadge.setFilterText(getString(R.string.all_categories_game_view));
                            categoriesBadge.setImageResourse(R.drawable.ic_all_game_categories);
                            categoriesBadge.setFilterSelected(false);
                        }
                    } else {
                        Answers.getInstance().logCustom(new CustomEvent("Event On Filter option getCategory click:"));
                        NetworkController.getNetworkController().getOptions();
                    }
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Event On Filter option  gameActivity click:"));
                    NetworkController.getNetworkController().getOptions();
                }
                // The list is cleared and reloaded from the first page even when categories were
                // missing and the selection did not change.
                gamesAdapter.addGameItemList(null);
                offset = 0;
                lim = LIMIT;
                useFilters();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            protected Dialog onBuild(Context context, int style) {
                Dialog dialog = super.onBuild(context, style);
                dialog.layoutParams((int) context.getResources().getDimension(R.dimen.action_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                DialogUtils.changeDialogBackgroundForBabeCasino(dialog, GameActivity.this);
                openDialogCount++;
                return dialog;
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                openDialogCount--;
                System.out.println("dialog is Closed");
            }
        };

        // Titles may still be null here when categories have not arrived.
        builder.multiChoiceItems(categoriesTitles, selectedCategorieslist).title(getString(R.string.categories_filter_view)).positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.cancel)).style(R.style.checkBoxStyleLight);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);

    }

    /**
     * Returns the type of the game screen created or resumed last.
     */
    public static GameTypesEnum getCurrentGameType() {
        return currentGameType;
    }

    /**
     * Must be called before starting this activity; onCreate copies the value.
     */
    public static void setCurrentGameType(GameTypesEnum currentGameType) {
        GameActivity.currentGameType = currentGameType;
    }

    public ArrayList<GameItem> getGameItemsArray() {
        return gameItemsArray;
    }

    /**
     * The cast needs the list passed in to be an ArrayList; updateAllViewsGames must be called
     * afterwards to show it.
     */
    public void setGameItemsArray(List<GameItem> gameItemsArray) {
        this.gameItemsArray = (ArrayList<GameItem>) gameItemsArray;
    }

    /**
     * Sends both filters, one, or none, passing null for the unset side; e.g. only provider index
     * 1 checked sends (null, "name1", offset, lim).
     */
    private void useFilters() {
        if (selectedCategorieslist != null || selectedProviderslist != null) {

            if (selectedCategorieslist != null && selectedProviderslist != null) {
                networkController.getGamesByFilter(categoriesIdStringBuffer.toString(), providersNameStringBuffer.toString(), offset, lim);
            } else {

                if (selectedProviderslist != null) {
                    networkController.getGamesByFilter(null, providersNameStringBuffer.toString(), offset, lim);
                } else {
                    networkController.getGamesByFilter(categoriesIdStringBuffer.toString(), null, offset, lim);
                }
            }
        } else {
            networkController.getGamesByFilter(null, null, offset, lim);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode exists from KitKat on, and it is reapplied each time the window
        // regains focus, such as after a dialog closes.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky fullscreen with hidden navigation bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
