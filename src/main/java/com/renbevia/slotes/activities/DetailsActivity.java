/*
 * Shows one game's image, name, provider and categories, with play buttons, a favourite toggle and
 * a toolbar balance for signed-in users. onCreate goes back to the welcome screen when the app
 * config or favourite icon is missing; otherwise it copies the static gameItem into item and
 * builds the views, and every later step reads item. onResume registers this activity and context
 * with the ViewController again, shows or hides the balance box and redraws the favourite state.
 * setBalanceOnToolBar fills the balance views that initToolbar looks up.
 */
package com.renbevia.slotes.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.slots.Cat;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.utils.UtilsDevice;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one game with the play choices of the play-options dialog and the favourite toggle.
 */
public class DetailsActivity extends AppCompatActivity {

    /**
     * The game to show, set by ViewController.startDetailsActivity before the start.
     */
    public static GameItem gameItem;

    /**
     * Stays null when onCreate returns early, so onResume has to stop on isFinishing before
     * showFavorite reads it.
     */
    private GameItem item;
    private ViewController viewController;
    private FavoriteManager favoriteManager;
    /**
     * Looked up in initToolbar; onResume shows it only while the user is signed in.
     */
    private LinearLayout toolbarBalanceBox;
    /**
     * Null until initToolbar runs, and setBalanceOnToolBar ignores calls until both balance views
     * are set.
     */
    private TextView balance;
    private TextView currencySymbol;
    /**
     * Set in onCreate after the play buttons; showFavorite needs both views, so it runs only from
     * onResume and the click handler.
     */
    private TextView favoriteIcon;
    private TextView favoriteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        viewController = ViewController.getViewController();
        // Without the app config or the favourite icon, go back to the welcome screen
        if (DataController.getInstance().getAppConfig() == null || DataController.getInstance().getIconsConteyner(this) == null || DataController.getInstance().getIconsConteyner(this).icon_s_favorites == null) {
            WelcomeViewActivity.startActivity(this, true);
            // Finishing and returning here skips all the view setup below, which needs the config.
            finish();
            return;
        }
        // This instance keeps the game it was started for, whatever a later start puts in the field.
        item = gameItem;
        favoriteManager = FavoriteManager.getFavoriteManager();
        // Registered here and again in onResume, so the ViewController points at whichever details
        // screen last came to the front.
        viewController.setDetailsActivity(this);

        // Must run after item is set, because it puts the game name in the toolbar title.
        initToolbar();
        ImageView image = (ImageView) findViewById(R.id.details_image);
        Picasso.with(this).load(item.getIcon1()).into(image);
        ((TextView) findViewById(R.id.details_name)).setText(item.getName());
        ((TextView) findViewById(R.id.details_provider)).setText(getString(R.string.details_provider, item.getShowAsProvider()));
        TextView categories = (TextView) findViewById(R.id.details_categories);
        List<String> categoryTitles = getCategoryTitles();
        // A game with no cats and no categories gives an empty list, so the row is hidden rather
        // than showing an empty label.
        if (categoryTitles.isEmpty()) {
            categories.setVisibility(View.GONE);
        } else {
            categories.setText(getString(R.string.details_categories, TextUtils.join(", ", categoryTitles)));
        }

        initPlayButtons();

        favoriteIcon = (TextView) findViewById(R.id.details_favorite_icon);
        favoriteText = (TextView) findViewById(R.id.details_favorite_text);
        findViewById(R.id.details_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle, save the whole list, then redraw; the redraw reads the new state back
                // from favoriteManager.
                favoriteManager.addOrRemoveFavorite(item);
                favoriteManager.putFavoritesArray(DetailsActivity.this);
                showFavorite();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setLayoutParams(UtilsDevice.setStatusBar(toolBar, this));
        ((TextView) findViewById(R.id.title)).setText(item.getName());
        toolbarBalanceBox = (LinearLayout) findViewById(R.id.toolbar_balance);
        balance = (TextView) findViewById(R.id.balance_value);
        currencySymbol = (TextView) findViewById(R.id.currency_symbol);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The category titles, or the plain category names when the game has no titled categories.
     */
    private List<String> getCategoryTitles() {
        List<String> titles = new ArrayList<>();
        for (Cat cat : item.getCats()) {
            titles.add(String.valueOf(cat.getTitle()));
        }
        // Only when there is no cat at all; a cat with an empty title still counts, so the plain
        // names are then not used.
        if (titles.isEmpty()) {
            titles.addAll(item.getCategories());
        }
        return titles;
    }

    /**
     * Same choices and calls as DialogUtils.showPlayOptionsDialog: each button shows only when its
     * mode flag is 1, and real money without sign-in asks to sign in.
     */
    private void initPlayButtons() {
        Button playNow = (Button) findViewById(R.id.details_play_now);
        Button playForFree = (Button) findViewById(R.id.details_play_for_free);
        // Any flag value other than 1, such as 0, hides that button, so both buttons can be
        // hidden.
        playNow.setVisibility(item.getTypes().getRealMode() == 1 ? View.VISIBLE : View.GONE);
        playForFree.setVisibility(item.getTypes().getFunMode() == 1 ? View.VISIBLE : View.GONE);

        playNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataController.getInstance().isSignIn()) {
                    // The game is stored as the current selection before it starts with the
                    // profile's auth token and the config's game base URL.
                    DataController.getInstance().setCurrentSelectedGameItem(item);
                    viewController.startGameForRealMoney(DataController.getInstance().getProfileData().getUserProfileGlobal().getAuthToken(), DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getGameBaseUrl(), item);
                } else {
                    viewController.showSignInDialog();
                }
            }
        });

        playForFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free play needs no sign-in and passes the game's external id instead of an auth
                // token.
                viewController.startGameForFree(DetailsActivity.this, item.getExtearnalGameId(), DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getGameBaseUrl(), item);
            }
        });
    }

    private void showFavorite() {
        // If the game is already a favourite, the label offers removal, otherwise adding.
        favoriteManager.setFavoriteIcon(item.getId(), favoriteIcon, this);
        favoriteText.setText(favoriteManager.isFavorite(item.getId()) ? R.string.details_remove_favorite : R.string.details_add_favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initToolbar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Robolectric resumes even an activity that onCreate sent back to the welcome screen.
        if (isFinishing()) {
            return;
        }
        // Set again on each resume so the ViewController's activity and context point at this
        // screen after another screen was shown.
        viewController.setDetailsActivity(this);
        viewController.setContext(this);
        // Checked on each resume, because sign-in can change while this screen is in the
        // background.
        toolbarBalanceBox.setVisibility(DataController.getInstance().isSignIn() ? View.VISIBLE : View.GONE);
        viewController.updateBalance();
        showFavorite();
    }

    /**
     * Null values are ignored. The text is set on the UI thread, so callers may run on other
     * threads.
     */
    public void setBalanceOnToolBar(final String balanceValue, final String currencyIcon) {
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
}
