/*
 * Shows one game page full-screen in a WebView, with a balance box, a favourite toggle and a
 * licence logo placed over it. onCreate reads the URL and game item back from the extras that
 * startActivity writes, sets up and loads the WebView, and sends the user to the welcome screen
 * when the app config or the game item is missing. onResume and onPause share
 * countDownTimerWebView and the timer values kept in the DataController singleton to run a
 * reality-check countdown for games that are not free. On each resume the activity registers
 * itself with ViewController and asks it to update the balance; setBalanceGameInsaide writes the
 * balance text on the UI thread.
 */
package com.renbevia.slotes.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.entities.LanguageTypes;
import com.renbevia.slotes.entities.settings.AppSettings;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.interfaces.OnRealityCheckDialogListener;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.IconsUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class WebViewActivity extends Activity {

    /**
     * Created in onCreate, paused and resumed with the activity, then destroyed and set to null in
     * onDestroy, so nothing may touch it after that.
     */
    private WebView webView;
    /**
     * Read in onCreate from the intent's URL extra, which startActivity sets, so a screen restored
     * from its intent loads its own game again.
     */
    private String url;
    private static final String URL_EXTRA = "url";

    private ViewController viewController;
    private DataController dataController;

    private TextView gameInsideBalanceValue;
    private TextView gameInsideCurrencySymbol;

    private TextView gameInsideBalanceIcon;

    private TextView gameInsaideFavoritesGame;
    private FavoriteManager favoriteManager;
    /**
     * Static, so it holds the item most recently read by any instance; onResume, onPause and the
     * click listeners read it without a null check.
     */
    public static GameItem gameItem;
    /**
     * Public so other code can put a game item in an intent under the same key that onCreate reads
     * it back with.
     */
    public static String GAME_ITEM_EXTRA = "game_item_";

    private AppConfig config;
    private ImageView gameInsideGamblingCommissionLogo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView; onWindowFocusChanged adds the
        // immersive flags on top of it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        url = getIntent().getStringExtra(URL_EXTRA);
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();

        gameInsideBalanceValue = (TextView) findViewById(R.id.game_inside_balance_value);
        gameInsideCurrencySymbol = (TextView) findViewById(R.id.game_inside_currency_symbol);

        gameInsideBalanceIcon = (TextView) findViewById(R.id.game_inside_balance_icon);

        // The balance icon is set only when the icon container exists; otherwise the view keeps
        // whatever the layout gives it.
        if (DataController.getInstance().getIconsConteyner(this) != null) {
            IconsUtils.setIcon(gameInsideBalanceIcon, DataController.getInstance().getIconsConteyner(this).icon_s_balance, IconsTypeEnum.icon_s_balance);
        }

        gameInsaideFavoritesGame = (TextView) findViewById(R.id.game_insaide_favorites_game);
        gameInsideGamblingCommissionLogo = (ImageView) findViewById(R.id.game_inside_gambling_commission_logo);



        gameInsideBalanceLL = (LinearLayout) findViewById(R.id.game_inside_balance_ll);

        // Signed-out users get no balance box; the click listener is still attached later, but a
        // GONE view receives no clicks.
        if (!dataController.isSignIn()) {
            gameInsideBalanceLL.setVisibility(View.GONE);
        }

        config = DataController.getInstance().getAppConfig();

        // A null config skips all WebView setup: the else branch logs a custom Answers event,
        // opens the welcome screen and finishes.
        if (config != null) {

            // The logo is made visible only when the licence config exists and reports the
            // gambling commission; otherwise it keeps the visibility the layout sets.
            if (config.getCasinoLicenseConfig() != null && config.getCasinoLicenseConfig().isHaveGamblingCommission()) {
                gameInsideGamblingCommissionLogo.setVisibility(View.VISIBLE);
            }

            // Tapping the logo opens a fixed register page in any app that handles browsable VIEW
            // intents.
            gameInsideGamblingCommissionLogo.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent intent = new Intent();
                           intent.setAction(Intent.ACTION_VIEW);
                           intent.addCategory(Intent.CATEGORY_BROWSABLE);
                           intent.setData(Uri.parse("https://secure.gamblingcommission.gov.uk/PublicRegister/Search/Detail/44662"));
                           startActivity(intent);
                       }
                   }
            );

            // JavaScript and DOM storage are on, and the wide viewport with overview mode makes
            // the page fit the screen width. Pages may open extra windows from script.
            webView.getSettings().setMinimumFontSize(1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Loading starts here, before any WebViewClient is set; the same URL is loaded again
            // further down once the client is installed.
            webView.loadUrl(url);
            webView.setWebChromeClient(new WebChromeClient());

            favoriteManager = FavoriteManager.getFavoriteManager();

            Bundle extras = getIntent().getExtras();
            // With no extras the method returns early: the page is already loading, but no
            // favourite, balance or URL-watching listeners are attached.
            if (extras == null) {
                return;
            }
            // Reads the item under the same key that startActivity uses when it writes it.
            gameItem = extras.getParcelable(GAME_ITEM_EXTRA);

            if (gameItem != null) {

                favoriteManager.setFavoriteIcon(gameItem.getId(), gameInsaideFavoritesGame, this);

                favoriteManager.setFavoriteIcon(gameItem.getId(), gameInsaideFavoritesGame, this);

                // Toggling flips the item's favourite state, saves the list with the application
                // context, updates the shared counters, and refreshes this icon last so it shows
                // the new state.
                gameInsaideFavoritesGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        favoriteManager.addOrRemoveFavorite(gameItem);
                        favoriteManager.putFavoritesArray(getApplicationContext());
                        favoriteManager.updateFavoriteCount();
                        favoriteManager.updateFavoriteRemove();
                        favoriteManager.setFavoriteIcon(gameItem.getId(), gameInsaideFavoritesGame, WebViewActivity.this);
                    }
                });


                gameInsideBalanceLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the running countdown before opening the cashier, and drops it so that
                        // onPause keeps the stored time for the cashier. On return, onResume restarts
                        // the timer from the stored time.
                        if (config.getMain().isHaveRealityCheck() && !gameItem.isGameFree() && countDownTimerWebView != null) {
                            countDownTimerWebView.cancel();
                            countDownTimerWebView = null;
                        }

                        viewController.startCashierActivityFromWebView(true);
                    }
                });

                // Any URL containing the marker string closes the game screen. The check runs both
                // when navigation is intercepted and when a page starts loading.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.d("Url :::::", url);
                        System.out.println("onPageStarted " + url);
                        if (url.contains("comsoftconstructvbetcasino://casino") || url.contains("comsoftconstructvbetcasino//casino") || url.contains("comsoftconstructvbetcasino") ) {
                            finish();
                        }
                    }

                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        System.out.println("shouldOverrideUrlLoading " + url);
                        if (url.contains("comsoftconstructvbetcasino://casino") || url.contains("comsoftconstructvbetcasino//casino") || url.contains("comsoftconstructvbetcasino")) {
                            finish();
                            // Returning false lets the WebView go on with the load while the
                            // activity finishes.
                            return false;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) { // Android versions below 4.4 might not have the API
                    // Remote debugging of the page is enabled only for debuggable builds.
                    WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }

                webView.loadUrl(url);

                System.out.println(" URL ->" + url);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    // From Lollipop on, third-party cookies are off by default, so they are turned
                    // on for this WebView.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
                }

            } else {
                // A missing game item sends the user back to the welcome screen and closes this
                // one.
                WelcomeViewActivity.startActivity(this, true);
                finish();
            }
        } else {
            Answers.getInstance().logCustom(new CustomEvent("check GamblingCommission").putCustomAttribute("Config", "Config is null"));
            WelcomeViewActivity.startActivity(this, true);
            finish();
        }

    }

    /**
     * The URL and the game item go into the intent. logedIn is not used here.
     */
    public static void startActivity(Context caller, boolean logedIn, String url, GameItem gameItem) {
        // The URL and the GameItem, which must be Parcelable, are stored under the keys onCreate
        // reads.
        Intent intent = new Intent(caller, WebViewActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(GAME_ITEM_EXTRA, gameItem);
        System.out.println("url2222" + url);
        caller.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Reapplies the locale of the stored language setting before the default back handling
        // finishes the activity.
        UtilsDevice.setLocale(this, LanguageTypes.getLocaleByLanguageType(AppSettings.getInstance().getCurrentLanguageType()));
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Registers this instance and its context with ViewController before asking for a balance
        // update.
        viewController.setWebViewActivity(this);
        viewController.setContext(this);
        viewController.updateBalance();


        // The countdown runs only when the config enables reality checks, the stored interval is
        // at least one second and the game is not free.
        if (config.getMain().isHaveRealityCheck() && dataController.getUserActiveTime() >= 1000L && !gameItem.isGameFree()) {

            // Example: with a 600000 ms interval, coming back from the cashier with 240000 ms left
            // starts the timer at 240000; any other return starts it at the full 600000.
            long startTime = dataController.isFromCashierActivity() ? dataController.getTimerActiveTime() : dataController.getUserActiveTime();

            // Ticks every 1000 ms, and each tick stores the time left in DataController so a later
            // resume can go on from it.
            countDownTimerWebView = new CountDownTimer(startTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    dataController.setTimerActiveTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // The dialog offers to keep playing or to end the game and open the cashier.
                    DialogUtils.showRealityCheckDialog(WebViewActivity.this, dataController.getRealityCheckDialogMsg(), getResources().getString(R.string.end_and_open_cashier), new OnRealityCheckDialogListener() {
                        @Override
                        public void onContinue() {
                            // Resets the stored time to the full interval. start() then runs the
                            // same timer again for the duration it was built with.
                            dataController.setTimerActiveTime(dataController.getUserActiveTime());
                            countDownTimerWebView.start();
                        }

                        @Override
                        public void onEndAndCashier() {
                            // Opens the cashier and finishes the game screen; the onPause that
                            // follows cancels this timer.
                            Intent intent = new Intent(WebViewActivity.this, CashierTabsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Non-null only between onResume building the timer and onPause or the cashier shortcut
     * clearing it.
     */
    private CountDownTimer countDownTimerWebView;

    @Override
    public void onPause() {
        super.onPause();
           webView.onPause();
        // Tears the timer down under the condition onResume built it on (the interval, not the time
        // left, which outlives a "no limit" choice). The saved time is reset to the full interval here,
        // unless the cashier shortcut already stopped the timer and the cashier goes on from it.
        if (config.getMain().isHaveRealityCheck() && !gameItem.isGameFree() && dataController.getUserActiveTime() >= 1000L && countDownTimerWebView != null) {
            dataController.setTimerActiveTime(dataController.getUserActiveTime());
            countDownTimerWebView.cancel();
            countDownTimerWebView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is nulled.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again each time the window gains focus, for example after a
        // dialog closes, because the system can clear them while the bars are shown.
        if (hasFocus) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Assigned in onCreate; hidden there for signed-out users.
     */
    private LinearLayout gameInsideBalanceLL;

    public void setBalanceGameInsaide(final String balanceValue, final String currencyIcon) {

        // May be called from any thread; the update is skipped when a view or a value is null, and
        // the text is set on the UI thread.
        if (gameInsideBalanceValue != null && balanceValue != null
                && gameInsideCurrencySymbol != null && currencyIcon != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameInsideBalanceValue.setText(balanceValue);
                    gameInsideCurrencySymbol.setText(currencyIcon);
                }
            });
        }
    }
}
