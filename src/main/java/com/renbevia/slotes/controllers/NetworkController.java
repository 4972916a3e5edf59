/*
 * Connects the app to its backend over two channels: a socket for session, account, balance,
 * message, winner and casino-token commands, and HTTP for game lists, search, options, slider
 * games, CMS pages and the country lookup. One process-wide instance keeps the context, socket
 * controller and connection checker that initNetworkController sets, so that method must run
 * before any socket command or request that uses the stored context. Socket commands come from
 * CallCreator and all pass through sendData. Replies arrive in onMessage and onError and go to
 * SocketResponseHandler, except the connected signal, which is answered with a session request.
 * HTTP replies are parsed by ParseJson or Jackson, stored in DataController and shown through
 * ViewController; most game URLs need the country details, which getOptions fetches from the geo
 * API when they are missing.
 */
package com.renbevia.slotes.controllers;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.networker.MainConnectionHandler;
import com.renbevia.networker.utils.ConnectionChecker;
import com.renbevia.networker.utils.interfaces.DataReceiver;
import com.renbevia.networker.utils.interfaces.DataSender;
import com.renbevia.networker.utils.socket.SocketController;
import com.renbevia.networker.validators.ResponseCodeValidator;
import com.renbevia.slotes.R;
import com.renbevia.slotes.entities.CMSItem;
import com.renbevia.slotes.entities.CountryDetails;
import com.renbevia.slotes.entities.constants.NetworkConstants;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.interfaces.ITermsAndConditionsGetter;
import com.renbevia.slotes.networker.CallCreator;
import com.renbevia.slotes.networker.ResponseParser;
import com.renbevia.slotes.networker.SocketResponseHandler;
import com.renbevia.slotes.networker.Update;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.LogUtils;
import com.renbevia.slotes.utils.ParseJson;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.JacksonConverterFactory;
import retrofit.Retrofit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements DataReceiver so the socket controller created in initSocketController can hand it
 * incoming messages and errors, and DataSender so others can push raw commands through the same
 * connection checks.
 */
public class NetworkController implements DataReceiver, DataSender {

    /**
     * Builds the JSON text of every socket command except the session request and the unsubscribe
     * command, which are assembled by hand below.
     */
    private CallCreator callCreator;
    /**
     * True until the first CONNECTED signal has been answered. That first answer is sent with rid
     * 10, and every later reconnect goes through requestSession with rid 30.
     */
    private boolean isFirstTime = true;

    /**
     * The one instance handed out by getNetworkController; it is created lazily and kept for the
     * life of the process.
     */
    private static NetworkController networkController;
    /**
     * Last result of isConnected(boolean), kept as a public static flag; the static
     * isConnected(Context) does not update it.
     */
    public static boolean isConnected;

    /**
     * The first context passed to initNetworkController; it is kept for all later Volley queues,
     * geo lookups and connection checks, and it is the guard that makes initialization happen
     * once.
     */
    private Context context;
    private SocketController socketController;
    /**
     * Static so the static isConnected(Context) can use it; it is set by initNetworkController or
     * lazily by isConnected(boolean), and one of them must run before the static check.
     */
    private static ConnectionChecker connectionChecker;
    private SocketResponseHandler responseHandler;
    /**
     * Added as a network interceptor, so it rewrites the headers of replies that came from the
     * server before OkHttp stores them in the response cache. Connected: max-age is 604800 seconds
     * (7 × 24 × 3600), so a stored reply is served for a week. Offline: only-if-cached with
     * max-stale 2419200 seconds (28 × 24 × 3600).
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Response originalResponse = chain.proceed(originalRequest);
            Response forcedIgnoreCacheResponse;
            // This calls the static isConnected(Context) with the controller's stored context, not
            // the instance method.
            if (isConnected(context)) {
                int maxAge = 60 * 60 * 24 * 7; // read from cache for one week
                forcedIgnoreCacheResponse = originalResponse.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                forcedIgnoreCacheResponse = originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }

            return forcedIgnoreCacheResponse;
        }
    };
    /**
     * Refreshed from DataController in many methods before use, so each request picks up the
     * current constants rather than the ones read in the constructor.
     */
    private NetworkConstants networkConstants;
    private DataController dataController;
    /**
     * The one Volley queue of the game, search, options and slider requests, made on first use.
     */
    private RequestQueue requestQueue;
    /**
     * The one response cache of the terms and privacy requests, made on first use.
     */
    private Cache responseCache;

    /**
     * DataController must already be usable here, because both fields read from its instance.
     */
    private NetworkController() {
        callCreator = new CallCreator();
        networkConstants = DataController.getInstance().getNetworkConstants();
        dataController = DataController.getInstance();
    }

    /**
     * Lazy creation with no locking; the first caller anywhere creates the instance.
     */
    public static NetworkController getNetworkController() {
        if (networkController == null) {
            networkController = new NetworkController();
        }
        return networkController;
    }

    /**
     * Stores the fresh result in the static isConnected field as well as returning it. The checker
     * is created on first use if initNetworkController has not run yet.
     */
    public boolean isConnected(boolean isChange) {
        if (connectionChecker == null) {
            connectionChecker = new ConnectionChecker();
        }
        isConnected = connectionChecker.isConnectionExist(context);
        return isConnected;
    }

    /**
     * Only the first call has effect; later calls with any context return at once. Order matters:
     * the connection checker and the socket controller are set up first, and the response handler
     * that later receives socket data is created after them.
     */
    public void initNetworkController(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        connectionChecker = new ConnectionChecker();
        initSocketController();
        responseHandler = new SocketResponseHandler(context);
    }

    /**
     * Calls ResponseCodeValidator.getInstance with the given context and discards the result.
     */
    public void updateLenguagePack(Context context) {
        ResponseCodeValidator.getInstance(context);
    }

    /**
     * Re-reads the network constants so the socket uses the current socket host. Passing this
     * registers the controller as the receiver of socket messages; calling it again replaces the
     * stored socket controller.
     */
    public void initSocketController() {
        networkConstants = DataController.getInstance().getNetworkConstants();
        MainConnectionHandler connectionHandler = new MainConnectionHandler();

        socketController = connectionHandler.initSocketController(context, networkConstants.getSocketHost(), this);
    }

    /**
     * Queues two independent Volley requests, options first, then the first page of casino games
     * from offset 0; their replies may arrive in either order.
     */
    public void getAllGamesAndOptions(Context context, int limit) {
        getOptions();
        getGameList(context, GameTypesEnum.CASINO, 0, limit);
    }

    /**
     * The queue is built from the first context passed here; later calls reuse it whatever context
     * they pass.
     */
    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * One cache in the "responses" subfolder of the app cache folder, capped at 1 MiB (1024 × 1024
     * bytes), and used by every OkHttp client built below.
     */
    private Cache getResponseCache(Context context) {
        if (responseCache == null) {
            File cacheDir = new File(context.getCacheDir(), "responses");
            responseCache = new Cache(cacheDir, 1024 * 1024); // 1 MiB
        }
        return responseCache;
    }

    /**
     * Relies on connectionChecker already being set by initNetworkController or
     * isConnected(boolean).
     */
    public static boolean isConnected(Context context) {
        return connectionChecker.isConnectionExist(context);
    }

    /**
     * The request goes through the shared RequestQueue. On success the parsed games are stored and
     * the lobby views are refreshed. Errors are only printed.
     */
    public void getGameList(Context context, final GameTypesEnum gameTypesEnum, int offset, int limit) {
        // Get the shared RequestQueue.
        RequestQueue queue = getRequestQueue(context);
        // getCallUrl reads the country code, so the country details must be loaded before this
        // runs.
        String url = getCallUrl(gameTypesEnum, offset, limit);

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response is: " + response);
                        // Volley delivers the reply on the main thread, so the parse and the lobby
                        // refresh that follows both run there.
                        ParseJson.getInstance().parseGameItem(response, gameTypesEnum);
                        ViewController.getViewController().updateAllViewsLobby();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Response is: " + "ERROR: " + error);
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    public void getSearchRezult(String query) {
        // Get the shared RequestQueue.
        RequestQueue queue = getRequestQueue(context);
        // Search always uses the casino game list URL from offset 0 with a limit of 60, and the
        // query is added as the last parameter.
        String url = getCallUrl(GameTypesEnum.CASINO, 0, 60);
        // For example, a base list URL B with query "star" becomes B + "&search=star".
        url = url + "&search=" + query;
        System.out.println("searchUrl " + url);

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response is: " + response);
                        // Search results go to their own parser and refresh only the search
                        // fragment, not the lobby.
                        ParseJson.getInstance().parseSearchGame(response);
                        ViewController.getViewController().updateSearchFragmentViews();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Response is: " + "ERROR: " + error);
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /**
     * Builds the getGames URL from the current game base URL, site id and country code; the game
     * type argument is not part of the URL. Example: base B, site S, country AM, offset 0 and
     * limit 20 give "Bget Games?&is_mobile=1&partner_id=S&country=AM&offset=0&limit=20" without
     * the space. A negative offset or limit leaves that parameter out, so limit -1 asks for no
     * limit.
     */
    private String getCallUrl(GameTypesEnum gameTypesEnum, int offset, int limit) {
        networkConstants = DataController.getInstance().getNetworkConstants();
        String url = networkConstants.getGameMainUrl();
        url = url + "getGames?";

        // Needs non-null country details; the call on getCountryDetails() is not guarded here.
        url = url + "&is_mobile=1&partner_id=" + networkConstants.getSiteId() + "&country=" + dataController.getCountryDetails().getCountryCode();
        if (offset >= 0)
            url = url + "&offset=" + offset;
        if (limit >= 0)
            url = url + "&limit=" + limit;
        return url;
    }

    /**
     * With country details present, queues an options request whose reply only goes to ParseJson.
     * Without them it starts the geo lookup instead, and the options are not requested in that
     * branch.
     */
    public void getOptions() {
        networkConstants = DataController.getInstance().getNetworkConstants();
        String url = networkConstants.getGameMainUrl();
        if (dataController.getCountryDetails() != null) {
            url = url + "getOptions?";
            // This request sends is_mobile=true, while the game list URLs send is_mobile=1.
            url = url + "is_mobile=true&partner_id=" + networkConstants.getSiteId() + "&country=" + dataController.getCountryDetails().getCountryCode();
            System.out.println("URL = " + url);

            // Get the shared RequestQueue.
            RequestQueue queue = getRequestQueue(context);

            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("Response is: " + "(Options): " + response);
                            ParseJson.getInstance().parseOptions(response);


                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    System.out.println("Response is: " + "ERROR: " + error);
                }
            });
// Add the request to the RequestQueue.
            queue.add(stringRequest);
        } else {
            // The geo lookup only stores the country details, so the options must be requested
            // again later to arrive.
            getCountryDetailsFromGeoAPI();
        }
    }

    /**
     * Builds the slider URL from CMS constants and the country code, so the country details must
     * be loaded first. A reply is used only when its "status" is "ok"; any other status stops the
     * main loader instead.
     */
    public void getSliderGames() {
        networkConstants = DataController.getInstance().getNetworkConstants();
        String url = networkConstants.getGameSliderMainUrl();

        url += "base_host=" + networkConstants.getCmsBaseHost() + "&json=" + networkConstants.getCmsSliderJson()
                + "&lang=" + networkConstants.getCmsLang() + "&sidebar_id=" + networkConstants.getCmsSliderId()
                + "&country=" + dataController.getCountryDetails().getCountryCode()+"&ssl="+networkConstants.getCmsSsl();

        System.out.println("URL = " + url);

        // Get the shared RequestQueue.
        RequestQueue queue = getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response is: " + "(SliderGames): " + response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // getString throws JSONException when "status" is missing; that case
                            // is only printed and the loader is not stopped.
                            if (jsonObject.getString("status").equals("ok")) {
                                ParseJson.getInstance().parseSliderItem(response);
                                ViewController.getViewController().updateSliderViews();
                            } else {
                                ViewController.getViewController().getMainActivity().stopLoader();
                            }
                        } catch (JSONException e) {
                            System.out.println("JSONException: " + e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Response is: " + "ERROR: " + error);
                // Volley errors can carry no message, and the contains check below would fail on
                // null, so such errors end here.
                if (error.getMessage() == null) {
                    return;
                }
                // This text is the message a failed host-name lookup produces, taken here as a
                // sign of no connection and answered with the no-internet dialog.
                if (error.getMessage().contains("No address associated with hostname")) {
                    ViewController.getViewController().getMainActivity().showNoInternetDialog(R.string.splash_no_conn_dialog_msg);
                }
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Looks up one game by id and, when found, starts playback through ViewController. With a null
     * id the URL is just the game base URL with no query, and that request is still sent.
     */
    public void getGameById(final Context context, String id, final View customView) {
        networkConstants = DataController.getInstance().getNetworkConstants();
        String url = networkConstants.getGameMainUrl();
        if (id != null) {
            url = url + "getGames?";
            url = url + "id=" + id;
            // The country code is read here, so country details must exist whenever an id is
            // given.
            url = url + "&is_mobile=1&partner_id=" + networkConstants.getSiteId() + "&country=" + dataController.getCountryDetails().getCountryCode();
        }

        System.out.println("URL = " + url);

        // Get the shared RequestQueue.
        RequestQueue queue = getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response is: " + "(SliderItem): " + response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("games");
                            // Playback starts, and customView becomes clickable again, only when
                            // at least one game is returned (or, below, when the request fails).
                            if (jsonArray.length() >0){
                                ViewController.getViewController().stopMainLoader();
                                // The reply is parsed again as a slider item to get the game to
                                // play.
                                ViewController.getViewController().playOptionClick(context, ParseJson.getInstance().parseGameItemForSlider(response));
                                customView.setClickable(true);
                            }
                        } catch (JSONException e) {
                            // A reply without a "games" array lands here, leaving the main loader
                            // running and customView not clickable.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Response is: " + "ERROR: " + error);
                // On any request failure the loader is stopped and the view unlocked, so the user
                // can try again.
                ViewController.getViewController().stopMainLoader();
                customView.setClickable(true);
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    /**
     * Filters the casino list; a null category or provider leaves that parameter out. Example:
     * category 5, provider null, offset 0 and limit 30 give the getCallUrl result + "&category=5".
     */
    public void getGamesByFilter(String categoryId, String providerId, int offset, int limit) {
        String url = getCallUrl(GameTypesEnum.CASINO, offset, limit);
        if (categoryId != null) {
            url = url + "&category=" + categoryId;

        }
        System.out.println("provider: " + providerId);
        if (providerId != null) {
            url = url + "&provider=" + providerId;
        }

        // Get the shared RequestQueue.
        RequestQueue queue = getRequestQueue(context);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response is: " + response);
                        // Filtered results use parseGameArray and refresh only the game activity
                        // views.
                        ParseJson.getInstance().parseGameArray(response);
                        ViewController.getViewController().updateGameActivityViews();


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Response is: " + "ERROR: " + error);
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    @Override
    public void onMessage(String data, int code) {
        // The CONNECTED code is handled as a connection signal, not as a payload, and answered
        // with a session request; every other code carries data for the response handler.
        if (code == SocketController.CONNECTED) {
            // Only the first connect gets the inline command with rid 10; every reconnect after
            // that uses requestSession with rid 30.
            if (isFirstTime) {
                // Re-read here because the command below uses the current language, site id and
                // source.
                networkConstants = DataController.getInstance().getNetworkConstants();
                String command = "{\"command\":\"request_session\",\"params\":{\"language\":\"" + networkConstants.getLanguage() + "\",\"site_id\":\"" +
                        networkConstants.getSiteId() + "\", \"tree_mode\":\"list\",\"source\":\"" +
                        DataController.getInstance().getNetworkConstants().getSource() + "\"}, \"rid\": 10}";
                socketController.sendData(command);
                isFirstTime = false;
            } else {
                requestSession();
            }
        } else {
            System.out.println("data: " + data);
            // responseHandler is created in initNetworkController after the socket controller, and
            // every non-connect code is handed to it as is.
            responseHandler.parseOnMessage(data);
        }
    }

    /**
     * Uses the networkConstants field as last refreshed by another method, while the source is
     * read fresh from DataController. The logged text and the sent text are built the same way.
     */
    private void requestSession() {
        System.out.println("command: " + "{\"command\":\"request_session\",\"params\":{\"language\":\"" + networkConstants.getLanguage() + "\",\"site_id\":\"" +
                networkConstants.getSiteId() + "\", \"tree_mode\":\"list\", \"source\":\"" +
                DataController.getInstance().getNetworkConstants().getSource() + "\"}, \"rid\": 30}");
        String command = "{\"command\":\"request_session\",\"params\":{\"language\":\"" + networkConstants.getLanguage() + "\",\"site_id\":\"" +
                networkConstants.getSiteId() + "\", \"tree_mode\":\"list\", \"source\":\"" +
                DataController.getInstance().getNetworkConstants().getSource() + "\"}, \"rid\": 30}";
        socketController.sendData(command);
    }

    @Override
    public void onError(String errorMessage, int code) {
        // Socket errors are handed on unchanged, with their code, to the response handler.
        responseHandler.parseOnError(errorMessage, code);
    }

    @Override
    public void sendData(String queryData) {
        // The payload may carry credentials, so only its length is logged
        System.out.println("queryData length=" + (queryData != null ? queryData.length() : 0));
        // Commands are dropped without notice when initNetworkController has not run or there is
        // no connection; nothing is queued for later.
        if (context != null && connectionChecker.isConnectionExist(context)) {
            socketController.sendData(queryData);
        }
    }

    /**
     * Like the other one-line command methods below, it builds the JSON through CallCreator and
     * sends it through sendData, so the same connection check applies to each.
     */
    public void login(String userName, String password) {
        String command = callCreator.getLoginCall(userName, password);
        sendData(command);
    }

    public void autoLogin(String userName, String password) {
        String command = callCreator.getAutoLoginCall(userName, password);
        sendData(command);
    }

    public void getUserProfile() {
        // The current balance subscription is cancelled first, so the unsubscribe command goes out
        // before the profile request.
        unsubscribeProfile();
        String command = callCreator.getUserProfileCall();
        sendData(command);
    }

    /**
     * Clears the stored subscription id after sending, so a repeated call finds null and sends
     * nothing more for the same id.
     */
    private void unsubscribeProfile() {
        unsubscribe(Update.BALANCE_SUID, 38);
        Update.BALANCE_SUID = null;
    }

    /**
     * A null id means nothing is subscribed and no command is sent. Example: id "a1" and rid 38
     * give {"command":"unsubscribe","params":{"subid":"a1"},"rid":"38"}; rid 0 drops the rid
     * member, and the rid is sent as a string.
     */
    private void unsubscribe(String subId, int rid) {
        if (subId == null) {
            return;
        }
        String command = "{\"command\":\"unsubscribe\",\"params\":{\"subid\":\"" + subId + "\"}" +
                (rid != 0 ? ",\"rid\":\"" + rid + "\"" : "") + "}";
        sendData(command);
    }

    public void getUserCasinoData() {
        String data = callCreator.getUserCasinoData();
        sendData(data);
    }

    public void registration(RegistrationUserProfile registrationUserProfile, String passwordForCheck, String captcha, String promocode, Boolean subscribe, String ssoToken, boolean isGdpr) {
        String data = callCreator.getRegistrationCall(registrationUserProfile, passwordForCheck, captcha, promocode, subscribe, ssoToken, isGdpr);
        sendData(data);
    }

    public void getUserProfileSettings() {
        String data = callCreator.getUserProfileSettingsCall();
        sendData(data);
    }

    public void updateProfile(UserProfileGlobal userProfileGlobal, String password) {
        String data = callCreator.updateProfileCall(userProfileGlobal, password);
        sendData(data);
    }

    public void updateProfileSubscribtion(String password, boolean internalMessage, boolean notification,
                                          boolean call, boolean email, boolean sms) {
        String data = callCreator.updateProfileSubscribtionCall(password, internalMessage, notification
                , call, email, sms);
        sendData(data);
    }

    public void updateClientGdprTerms(boolean internalMessage, boolean notification,
                                      boolean call, boolean email,
                                      boolean sms) {
        String data = callCreator.updateClientGdprTerms(internalMessage, notification,
                call, email, sms);
        sendData(data);
    }

    public void changePassword(String currentPassword, String newPassword) {
        String data = callCreator.changePasswordCall(currentPassword, newPassword);
        sendData(data);
    }

    public void resetUserPassword(String email) {
        String data = callCreator.resetUserPasswordCall(email);
        sendData(data);
    }

    public void getUserBalanceCall() {
        String command = callCreator.getUserBalanceCall();
        sendData(command);
    }

    public void getTransactionHistoryCall(String params) {
        String command = callCreator.getTransactionHistoryCall(params);
        sendData(command);
    }

    public void getCasinoTransactionHistoryCall(String params) {
        String command = callCreator.getCasinoTransactionHistoryCall(params);
        sendData(command);
    }

    /**
     * The amount travels as a float to the command builder.
     */
    public void initBalanceTransfer(float amount, String fromWallet, String toWallet) {
        String data = callCreator.getBalanceTransferCall(amount, fromWallet, toWallet);
        sendData(data);
    }

    public void setClientSelfExclusion(String period) {
        String data = callCreator.setClientSelfExclusion(period);
        sendData(data);
    }

    public void setClientTimeOut(String params) {
        String data = callCreator.setClientTimeOut(params);
        sendData(data);
    }

    public void getDepositLimits() {
        String data = callCreator.getDepositLimiitsCall();
        sendData(data);
    }

    public void setDepositLimits(DepositLimits depositLimits) {
        String data = callCreator.setDepositLimiitsCall(depositLimits);
        sendData(data);
    }

    public void getUserLogoutCall() {
        String command = callCreator.userLogout();
        sendData(command);
    }

    public void getUserBalanceCallMain() {
        String command = callCreator.getUserBalanceCallMain();
        sendData(command);
    }

    public void getUserBalancePokerCall() {
        String command = callCreator.getUserBalancePokerCall();
        sendData(command);
    }

    public void getInboxMessages() {
        String command = callCreator.getInboxMessages();
        sendData(command);
    }

    public void getSentMessages() {
        String command = callCreator.getSentMessages();
        sendData(command);
    }

    public void readUserMessage(String messageId) {
        String command = callCreator.readNewMessage(messageId);
        sendData(command);
    }

    public void sendNewMessage(String subject, String text) {
        String command = callCreator.sendNewMessage(subject, text);
        sendData(command);
    }

    public void getVerifyUserPhoneCall(String phoneNumber, String code) {
        String command = callCreator.verifyUserByPhone(phoneNumber, code);
        sendData(command);
    }

    public void getUserPhoneVerificationCode(String phoneNumber) {
        String command = callCreator.getUserPhoneVerificationCode(phoneNumber);
        sendData(command);
    }

    /**
     * Each link in the chain is checked, so this does nothing before the socket controller and its
     * client exist.
     */
    public void reconnectToSocket() {
        if (socketController != null && socketController.getSocketClient() != null
                && socketController.getSocketClient().getClient() != null) {
            socketController.getSocketClient().getClient().reconnect();
        }
    }

    public void updateLoginCall() {
        String command = callCreator.getUpdateLoginCall();
        sendData(command);
    }

    public void updateUserActiveTime(int onlineSeconds) {
        String command = callCreator.updateUserActiveTime(onlineSeconds);
        sendData(command);
    }

    /**
     * Uses the same null checks as reconnectToSocket and likewise does nothing before the socket
     * exists.
     */
    public void disconnectToSocket() {
        if (socketController != null && socketController.getSocketClient() != null
                && socketController.getSocketClient().getClient() != null) {
            socketController.getSocketClient().getClient().disconnect();
        }
    }

    public void getCasinoToken() {
        String command = callCreator.getCasinoAuth();
        sendData(command);
    }

    public void updateCasinoTokenCall() {
        String command = callCreator.updateCasinoTokenCall();
        sendData(command);
    }

    /**
     * Sends two separate commands, top winners first and then last winners, each through sendData.
     */
    public void getWinners() {
        String command = callCreator.getTopWinners();
        sendData(command);
        command = callCreator.getLastWinners();
        sendData(command);
    }

    /**
     * Each call builds its own OkHttpClient, with the one Cache in the "responses" subdirectory of
     * the cache dir, which it shares with getPrivacyPolicyInfo. The loader is started before the
     * call is enqueued. It is stopped on a null response, on a non-success reply, on status "-1",
     * on completion of the conversion, or on failure.
     */
    public void getTermsInfo(final Context context, final boolean isFromRegistration) {
        // The caller's class name tags the log lines of this request.
        final String TAG = context.getClass().getSimpleName();
        //Setting-up cache
        OkHttpClient okClient = new OkHttpClient();
        // Adding the interceptor to the network list means cached copies carry the rewritten
        // Cache-Control header.
        okClient.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        okClient.setCache(getResponseCache(context));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(networkConstants.getCmsHost())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();

        // The loader starts before the call is queued, so every branch of the callback below must
        // stop it.
        startLoader(isFromRegistration);
        ITermsAndConditionsGetter termsAndConditionsGetter = retrofit.create(ITermsAndConditionsGetter.class);
        // Asks the CMS for the page named by the terms-and-conditions slug; the privacy request
        // uses the same interface with a different slug.
        Call<CMSItem> call = termsAndConditionsGetter.getTermsJson(networkConstants.getCmsBaseHost(), networkConstants.getCmsSsl(), networkConstants.getLanguage(), networkConstants.getCmsJson(), networkConstants.getCmsSlugTermsAndConditions());
        call.enqueue(new Callback<CMSItem>() {
            @Override
            public void onResponse(retrofit.Response<CMSItem> response, Retrofit retrofit) {
                if (response == null) {
                    LogUtils.e(TAG, "terms and conditions response is null");
                    disableLoader(isFromRegistration);
                } else {
                    // A non-success reply, which has no body, or status "-1" ends the request
                    // without updating the terms text.
                    if (response.body() == null || response.body().getStatus().equals("-1")) {
                        disableLoader(isFromRegistration);
                    } else {
                        LogUtils.v(TAG, "terms and conditions response received");
                        try {
                            // Because observeOn comes before map, the HTML conversion as well as
                            // the observer runs on the main thread.
                            Observable.just(response.body().getPage().getContent())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Func1<String, Spanned>() {
                                        @Override
                                        public Spanned call(String htmlString) {
                                            return Html.fromHtml(htmlString);
                                        }
                                    })
                                    .subscribe(new Observer<Spanned>() {
                                        @Override
                                        public void onNext(Spanned item) {
                                            // The converted text is stored before the view is told
                                            // to refresh, so the view reads the new value.
                                            DataController.getInstance().setTermInfo(item);
                                            ViewController.getViewController().updateTermsInfo(isFromRegistration);
                                        }

                                        @Override
                                        public void onCompleted() {
                                            disableLoader(isFromRegistration);

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            LogUtils.e(TAG, "Error while converting \"terms and conditions\" to java.text.Spanned: " + e.getMessage());

                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, "Couldn't get terms and conditions JSON:" + t.getMessage());
                disableLoader(isFromRegistration);
                // The context must be an AppCompatActivity here, since it is cast to reach the
                // fragment manager for the warning dialog.
                DialogUtils.showWarningDialog(((AppCompatActivity) context).getSupportFragmentManager(), context.getString(R.string.service_fault));
            }
        });
    }

    /**
     * Loads the privacy policy page through a new OkHttp client that uses the shared response
     * cache and the same header rewrite. Unlike the terms request, it has its own loader calls and
     * no status check, so a body with status "-1" is still converted.
     */
    public void getPrivacyPolicyInfo(final Context context) {
        final String TAG = context.getClass().getSimpleName();
        //Setting-up cache
        OkHttpClient okClient = new OkHttpClient();
        okClient.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        // Same cache as the terms request, so both pages share the 1 MiB limit.
        okClient.setCache(getResponseCache(context));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(networkConstants.getCmsHost())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okClient)
                .build();

        ViewController.getViewController().startLoadingPrivacyPolicy();
        ITermsAndConditionsGetter termsAndConditionsGetter = retrofit.create(ITermsAndConditionsGetter.class);
        // Only the slug differs from the terms request.
        Call<CMSItem> call = termsAndConditionsGetter.getTermsJson(networkConstants.getCmsBaseHost(), networkConstants.getCmsSsl(), networkConstants.getLanguage(), networkConstants.getCmsJson(), networkConstants.getCmsSlugPrivacyPolicy());
        call.enqueue(new Callback<CMSItem>() {
            @Override
            public void onResponse(retrofit.Response<CMSItem> response, Retrofit retrofit) {
                // A missing response and a reply without a body are handled alike: logged, and the
                // loader is stopped.
                if (response == null || response.body() == null) {
                    LogUtils.e(TAG, "policy response is null");
                    ViewController.getViewController().stopLoadingPrivacyPolicy();
                } else {
                    LogUtils.v(TAG, "policy  response received");
                    try {
                        // The conversion runs on the main thread because observeOn precedes map,
                        // as in the terms request.
                        Observable.just(response.body().getPage().getContent())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Func1<String, Spanned>() {
                                    @Override
                                    public Spanned call(String htmlString) {
                                        return Html.fromHtml(htmlString);
                                    }
                                })
                                .subscribe(new Observer<Spanned>() {
                                    @Override
                                    public void onNext(Spanned item) {
                                        // The text is stored first, so updatePolicyInfo reads the
                                        // new value.
                                        DataController.getInstance().setPolicyInfo(item);
                                        ViewController.getViewController().updatePolicyInfo();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        ViewController.getViewController().stopLoadingPrivacyPolicy();

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e(TAG, "Error while converting \"terms and conditions\" to java.text.Spanned: " + e.getMessage());

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.e(TAG, "Couldn't get policy  JSON:" + t.getMessage());
                ViewController.getViewController().stopLoadingPrivacyPolicy();
                // As in the terms request, the context must be an AppCompatActivity for the cast
                // to the fragment manager.
                DialogUtils.showWarningDialog(((AppCompatActivity) context).getSupportFragmentManager(), context.getString(R.string.service_fault));
            }
        });
    }

    /**
     * The flag tells ViewController which loader to stop, the registration one or the other.
     */
    private void disableLoader(boolean isFromRegistration) {
        ViewController.getViewController().stopLoading(isFromRegistration);
    }

    private void startLoader(boolean isFromRegistration) {
        ViewController.getViewController().startLoading(isFromRegistration);
    }

    /**
     * The url must already end with "?" or "&", because "language=" is appended directly. Example:
     * url "B?" and game 42 give
     * "B?language=en&partnerid=S&gameid=42&openType=fun&isMobile=true&devicetypeid=D&exitURL=..."
     * for the device language en, site S and source D.
     */
    public String getUrlGameForFree(String gameId, String url) {
        String gameUrl = url;

        // The language comes from the device locale, not from the network constants.
        gameUrl = gameUrl + "language=" + Locale.getDefault().getLanguage();
        gameUrl = gameUrl + "&partnerid=" + DataController.getInstance().getAppConfig().getMain().getSiteId();
        gameUrl = gameUrl + "&gameid=" + gameId;
        gameUrl = gameUrl + "&openType=fun";
        gameUrl = gameUrl + "&isMobile=true";
        gameUrl = gameUrl + "&devicetypeid=" + DataController.getInstance().getAppConfig().getMain().getSource();
        gameUrl = gameUrl + "&exitURL=https://comExampleCasino://casino";

        return gameUrl;

    }

    /**
     * Opens the currently selected game in real-money mode; the game id comes from the selected
     * item in DataController, which must not be null. The url must end with "?" or "&", as in the
     * free variant.
     */
    public String getUrlGameForRealMoney(String token, String url) {
        String gameUrl = url;

        GameItem gameItem = DataController.getInstance().getCurrentSelectedGameItem();

        gameUrl = gameUrl + "language=" + Locale.getDefault().getLanguage();
        gameUrl = gameUrl + "&partnerid=" + DataController.getInstance().getAppConfig().getMain().getSiteId();
        gameUrl = gameUrl + "&gameid=" + gameItem.getExtearnalGameId();
        gameUrl = gameUrl + "&openType=real";
        gameUrl = gameUrl + "&isMobile=true";
        gameUrl = gameUrl + "&devicetypeid=" + DataController.getInstance().getAppConfig().getMain().getSource();
        // The token is appended as given, before the exit URL.
        gameUrl = gameUrl + "&token=" + token;
        // Unlike the free URL, this exit URL has no https prefix.
        gameUrl = gameUrl + "&exitURL=" + "comExampleCasino://casino";

        return gameUrl;
    }

    /**
     * Reads the geo API URL from the app config and, on success, stores the parsed country
     * details. Each failure, and each reply that does not parse, starts a fresh request at once
     * with a new client, with no delay and no count.
     */
    public void getCountryDetailsFromGeoAPI() {
        String url = DataController.getInstance().getAppConfig().getEndPointConfig().getGeoApiUrl();
        // The arguments are the async-http-client options: no workaround for missing HTTP
        // responses, port 80 for HTTP and port 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        // Retries until the country details could be parsed
        client.get(context, url, null, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers,
                                  final JSONObject response) {
                System.out.println("responseString: " + "on success : " + response);
                super.onSuccess(statusCode, headers, response);
                CountryDetails responseCountry = ResponseParser.getInstance()
                        .countryDetails(response.toString());
                if (responseCountry != null) {
                    // Storing the details lets the URLs that read the country code work; the
                    // options request is not repeated here.
                    DataController.getInstance().setCountryDetails(responseCountry);
                } else {
                    // The raw reply is logged as a custom analytics event before the retry, so
                    // unparsable answers can be seen.
                    Answers.getInstance().logCustom(new CustomEvent("Event On CountryDetails API_Success:")
                            .putCustomAttribute("response_success", response.toString()));
                    getCountryDetailsFromGeoAPI();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                System.out.println("responseString: " + "onFailure : " + res);
                // The retry is started before the superclass handler runs.
                getCountryDetailsFromGeoAPI();
                super.onFailure(statusCode, headers, res, t);
            }
        });
    }

}
