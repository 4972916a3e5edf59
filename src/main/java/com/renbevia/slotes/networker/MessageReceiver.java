/*
 * Routes server replies by the numeric id they came back with. onReceiveApplicationResponse covers
 * the two winners lists, and onReceive covers account, profile, balance, history, limits,
 * messaging, reconnect and casino token replies. A typical case parses the JSON with org.json,
 * stores the result in DataController through ResponseParser, then tells ViewController to redraw.
 * Several cases start further requests through NetworkController; sign-in, for example, goes from
 * the login reply to profile and casino token requests. The single instance is built when the
 * class loads and caches the other controllers' singletons, so those must be ready by then.
 */
package com.renbevia.slotes.networker;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.AppData;
import com.renbevia.slotes.utils.DialogUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver {

    /**
     * Created eagerly; the constructor runs once, and the references it caches are never
     * refreshed.
     */
    private static MessageReceiver messageReceiver = new MessageReceiver();
    private ResponseParser responseParser;
    private ViewController viewController;
    private DataController dataController;
    private NetworkController networkController;

    private MessageReceiver() {
        this.responseParser = ResponseParser.getInstance();
        this.viewController = ViewController.getViewController();
        this.dataController = DataController.getInstance();
        this.networkController = NetworkController.getNetworkController();
    }

    public static MessageReceiver getInstance() {
        return messageReceiver;
    }


    /**
     * A raw "60003" body is shown as a server error toast before any parsing. The text "null"
     * skips the JSON check, so it still reaches the switch.
     */
    public void onReceiveApplicationResponse(String data, int responseId) {
        try {
            if (data.equals("60003")) {
                DialogUtils.showToast(viewController.getContext(), "Server error: 60003");
                return;
            }
            if (!data.equals("null")) {
                // throws on a malformed payload
                new JSONObject(data).optString("data", "null");
            }
            // Only ids 55 and 56 are acted on, and both store a list and then redraw the same
            // winners view; any other id is ignored here.
            switch (responseId) {
                case 55: {
                    System.out.println("topwiners " + data);
                    responseParser.updateTopWinnersList(data);
                    ViewController.getViewController().updateWinnersList();
                    break;
                }
                case 56: {
                    responseParser.updateLastWinnersList(data);
                    ViewController.getViewController().updateWinnersList();
                    break;
                }
            }
        } catch (JSONException e) {
            System.out.println("PARSE EXCEPTION: " + data);
            e.printStackTrace();
        }
    }

    public void onReceive(String data, int responseId) {
        try {
            // The logout reply (id 13, as in CallCreator.userLogout) is only logged; its body is
            // never parsed.
            if(responseId == 13) {
                System.out.println("LogOut Success!!!");
                return;
            }

            switch (responseId) {
                case 1:
                    // The success flag returned by initNewLogin is ignored here; only the
                    // auto-login path acts on a failure.
                    initNewLogin(data);
                    break;
                case 2:
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.optString("result", null);
                    // Only a result of "OK" notifies the view; any other result, or a missing one,
                    // leaves the registration screen unchanged.
                    if ("OK".equals(result)) {
                        viewController.registrationSuccess();
                    }
                    break;
                case 3:
                    System.out.println("USER_PROFILE_RID---" + data);
                    jsonObject = new JSONObject(data);
                    // Must be set before any balance parsing: ResponseParser.hasJsonField and
                    // convertUserBalanceForUpdate look up this key.
                    Update.BALANCE_SUID = jsonObject.optString("subid", "null");

                    // An existing profile is merged in place from data.profile[0], keeping any
                    // fields the reply leaves out; otherwise a new profile list is built from the
                    // reply.
                    if (DataController.getInstance().getProfileData().getUserProfileGlobal() != null) {
                        responseParser.updateUserProfileAll(data, DataController.getInstance().getProfileData().getUserProfileGlobal());
                    } else {
                        dataController.getProfileData().setUserProfileGlobalList(responseParser.convertUserProfile(data));
                    }
                    ViewController.getViewController().setUserProfileData();

                    // These lines read the profile set up above, so a profile must exist after the
                    // branch. setUserActiveTime gets the value times 1000 (30 becomes 30000),
                    // while setRealityCheckMessage gets it unscaled.
                    System.out.println("timme!!  " + dataController.getProfileData().getUserProfileGlobal().getActiveTimeInCasino());
                    dataController.setUserActiveTime(dataController.getProfileData().getUserProfileGlobal().getActiveTimeInCasino() * 1000);
                    dataController.setRealityCheckMessage(dataController.getProfileData().getUserProfileGlobal().getActiveTimeInCasino());
                    break;
                case 4:
                    // The whole reply is merged into the profile. With no profile loaded, the
                    // merge is skipped but the view still refreshes.
                    if (DataController.getInstance().getProfileData().getUserProfileGlobal() != null) {
                        responseParser.updateUserProfile(data, DataController.getInstance().getProfileData().getUserProfileGlobal());
                    }
                    viewController.setUserProfileSettingsData();
                    break;

                case 5:
                    System.out.println("USER_PROFILE_---" + data);
                    if (DataController.getInstance().getProfileData().getUserProfileGlobal() != null) {
                        responseParser.updateUserProfile(data, DataController.getInstance().getProfileData().getUserProfileGlobal());
                    }
                    viewController.successProfileUpdate();
                    break;
                case 6:
                    ViewController.getViewController().changePasswordSuccess();
                    break;
                case 7:
                    System.out.println("reset password" + data);
                    jsonObject = new JSONObject(data);
                    result = jsonObject.optString("result", null);
                    int res = Integer.valueOf(result);
                    // Only a result of 0 shows the message; any other number leaves the screen as
                    // it is.
                    if (res == 0) {
                        viewController.forgetPasswordActivityShowMessage();
                    }
                    break;
                case 8:
                    // Needs a loaded profile, because the parsed balance is written straight into
                    // it.
                    DataController.getInstance().getProfileData().getUserProfileGlobal().setCasinoBalance(responseParser.convertUserBalance(data));
                    break;
                case 9:
                    JSONObject jsonData = new JSONObject(data);
                    String details = jsonData.optString("details", null);
                    // optString returns the text "null" for a JSON null, so {"details":null}
                    // leaves the stored history untouched, while a reply with no details key goes
                    // on to parsing.
                    if (details != null && details.equals("null")) {
                        break;
                    }
                    DataController.getInstance().setMainHistoryList(responseParser.convertTransactionHistory(data));
                    ViewController.getViewController().drawMainHistoryList();
                    break;
                case 10:
                    // The view is told first and the session id is stored after; the stored id is
                    // null when the reply has no sid.
                    viewController.goAutoLogin();
                    jsonObject = new JSONObject(data);
                    AppData.setSessionId(jsonObject.optString("sid", null));
                    break;
                case 11:
                    dataController.setCasinoHistoryList(responseParser.convertCasinoTransactionHistory(data));
                    ViewController.getViewController().drawCasinoHistoryList();
                    break;

                case 12:
                    // The transfer reply body is not read; both history lists are requested again
                    // so that the transfer shows in them.
                    updateBalanceAfterTransfer();
                    ViewController.getViewController().transferSuccess();
                    break;
                case 14: {
                    initAutoLogin(data);
                    break;
                }
                case 19: {
                    jsonObject = new JSONObject(data);
                    // getString throws when details is missing, so the catch below ends handling
                    // and no limits are stored or shown.
                    String infoProfile = jsonObject.getString("details");
                    dataController.setDepositLimits(responseParser.convertDepositLimits(infoProfile));
                    ViewController.getViewController().setDepositLimits();
                    break;
                }
                case 20: {
                    System.out.println("data=" + data);
                    jsonObject = new JSONObject(data);
                    String params = jsonObject.optString("result", "");
                    // Any result other than "OK", including a missing one, reports failure.
                    if (params.equals("OK")) {
                        ViewController.getViewController().setDepositLimitSuccess();
                    } else {
                        ViewController.getViewController().setDepositLimitsFail();
                    }
                    break;
                }

                case 39: {
                    jsonObject = new JSONObject(data);
                    result = jsonObject.optString("result");
                    // "0" and "OK" both count as success; anything else, including a missing
                    // result (optString gives ""), shows nothing.
                    if (result.equals("0") || result.equals("OK")) {
                        ViewController.getViewController().setTimeOutSuccess();
                    }
                    break;
                }
                case 21: {
                    String resultIs = new JSONObject(data).optString("result");
                    if (resultIs.equals("0") || resultIs.equals("OK")) {
                        ViewController.getViewController().setSelfExclusionSuccess();
                    }
                    break;
                }
                case 26:
                    viewController.updateMessageCount();
                    break;
                case 22:
                    // The inbox reply starts the sent-messages request, and that request's id 23
                    // reply fills the other list, so one inbox request loads both folders.
                    NetworkController.getNetworkController().getSentMessages();
                    List<Message> received = responseParser.convertMessages(data);
                    DataController.getInstance().setInboxMessages(received);
                    viewController.initUserInboxMessages();
                    break;
                case 23:
                    List<Message> sent = responseParser.convertMessages(data);
                    DataController.getInstance().setSentMessages(sent);
                    viewController.initUserSentMessages();
                    break;
                case 24:
                    messageSendSuccess(data);
                    break;
                case 25:
                    messageReadSuccess(data);
                    break;
                case 30: {
                    System.out.println("Reconect: !!!");

                    jsonObject = new JSONObject(data);
                    AppData.setSessionId(jsonObject.optString("sid", null));
                    // After a reconnect the buttons are enabled first. A signed-in user is then
                    // logged in again with the stored credentials, which leads on to cases 31 and
                    // 33, while a signed-out user only ends the welcome animation.
                    enableButtons();

                    if (DataController.getInstance().isSignIn()) {
                        dataController.initAutoLoginCall();
                        NetworkController.getNetworkController().updateLoginCall();
                    } else {
                        ViewController.getViewController().animationEndWelcomeActivity();
                    }
                    break;
                }
                case 31:
                    updateToken();
                    break;
                case 35:
                case 36:{
                    jsonObject = new JSONObject(data);
                    // optInt gives 0 when "result" is absent or not numeric, so such a reply also
                    // closes the screen. The profile is asked again so that a reopened screen shows
                    // the saved choices.
                    if(jsonObject.optInt("result")==0){
                        NetworkController.getNetworkController().getUserProfile();
                        viewController.finishPreferencesActivity();
                    }
                    break;
                }
                case 37:{
                    jsonObject = new JSONObject(data);
                    // As with 35 and 36, a missing or non-numeric result counts as 0 here and
                    // closes the screen.
                    if(jsonObject.optInt("result")==0){
                        viewController.finishRealityCheckActivity();
                    }
                    break;
                }
                case 32: {
                    System.out.println("TOKEN DATA=" + data);
                    JSONObject jsonObjectData = new JSONObject(data);
                    JSONObject jsonObjectResult = jsonObjectData.getJSONObject("result");

                    // A token reply stores both the token and the id into the profile before
                    // opening the lobby. An error reply acts only when has_error is "True" and
                    // error_id is "126"; any other reply does nothing.
                    if (jsonObjectResult.has("token")) {
                        String resultToken = new JSONObject(data).getJSONObject("result").getString("token");
                        dataController.getProfileData().getUserProfileGlobal().setCasinoToken(resultToken);
                        dataController.getProfileData().getUserProfileGlobal().setCasinoId(new JSONObject(data).getJSONObject("result").getString("id"));
                        viewController.goToLobby();
                        viewController.setSignInView();
                        break;
                    } else if (jsonObjectResult.has("has_error")) {
                        String hasError = jsonObjectResult.getString("has_error");
                        String errorID = jsonObjectResult.getString("error_id");

                        if (hasError.equals("True") && errorID.equals("126")) {
                            ViewController.getViewController().showErrorDialogForAgeCheck();
                            break;
                        }
                    }
                    break;
                }
                case 33: {
                    // Refresh path that follows case 31: the new token and id replace the stored
                    // ones, then updateLoginSuccess signs in again without asking for another
                    // token.
                    dataController.getProfileData().getUserProfileGlobal().setCasinoToken(new JSONObject(data).getJSONObject("result").getString("token"));
                    dataController.getProfileData().getUserProfileGlobal().setCasinoId(new JSONObject(data).getJSONObject("result").getString("id"));
                    updateLoginSuccess();
                    break;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void enableButtons() {
        ViewController.getViewController().enableButtons(-1, true);
    }

    /**
     * No balance is read here; instead, each history fragment sends its own history request.
     */
    private void updateBalanceAfterTransfer() {
        viewController.getMainHistoryFragment().historyCall();
        viewController.getCasinoHistoryFragment().historyCall();
    }

    private void updateToken() {
        networkController.updateCasinoTokenCall();
    }

    /**
     * Returns false when auth_token is empty or missing. A missing token makes optString return
     * null, and the NullPointerException from equals is caught below. Only a non-empty token
     * stores the profile and runs loginSuccess.
     */
    private boolean initNewLogin(String data) {
        boolean isLoggedIn = true;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String authToken = jsonObject.optString("auth_token", null);
            String userId = jsonObject.optString("user_id", null);
            if (!authToken.equals("")) {
                DataController.getInstance().getProfileData().setNewProfile(userId, authToken);
                loginSuccess();
            } else {
                isLoggedIn = false;
            }
        } catch (Exception e) {
            isLoggedIn = false;
            e.printStackTrace();
        }
        return isLoggedIn;
    }

    /**
     * When an automatic login fails, this calls initLogOutFirstTime; a failed manual login (case
     * 1) does nothing.
     */
    private void initAutoLogin(String data) {
        boolean isLoggedIn = initNewLogin(data);
        if (!isLoggedIn) {
            dataController.initLogOutFirstTime();
        }
    }

    /**
     * Marks the user as signed in and starts the logged-in features. It then sends the profile
     * request, whose rid 3 reply sets BALANCE_SUID and the profile, followed by the casino token
     * request.
     */
    private void loginSuccess() {
        dataController.setSignIn(true);
        dataController.initUserLogInFunctions();
        networkController.getUserProfile();
        networkController.getCasinoToken();
    }

    /**
     * Used after a token refresh, so unlike loginSuccess it skips initUserLogInFunctions and the
     * token request and sets the signed-in view directly.
     */
    private void updateLoginSuccess() {
        dataController.setSignIn(true);
        networkController.getUserProfile();
        viewController.setSignInView();
    }

    private void messageSendSuccess(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String result = jsonObject.optString("result", null);
        // A result of 0 reports the message as sent; any other value shows nothing.
        int res = Integer.valueOf(result);
        if (res == 0) {
            viewController.messageSendSuccess();
        }
    }

    private void messageReadSuccess(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        String result = jsonObject.optString("result", null);
        int res = Integer.valueOf(result);
        System.out.println("result: " + res);
        // The profile is asked again so that its unread count (and the drawer's badge) follows the read.
        NetworkController.getNetworkController().getUserProfile();
    }

}
