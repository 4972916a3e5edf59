/*
 * Keeps one shared registry of the app's live screens and fragments, and sends results from
 * network and data code to whichever of them should show them. Screens register themselves through
 * the setters. setContext or setMainActivity records the current activity. Many methods then read
 * a stored reference, skip it when it is null or finishing, and call that screen's own update,
 * loader or dialog method. Dialogs and toasts go through DialogUtils with the current activity's
 * support fragment manager, and several calls post their work with runOnUiThread. Sign-in state is
 * read from and written to the DataController singleton.
 */
package com.renbevia.slotes.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.activities.ChangePasswordActivity;
import com.renbevia.slotes.activities.DepositLimitsActivity;
import com.renbevia.slotes.activities.DetailsActivity;
import com.renbevia.slotes.activities.ForgetPasswordActivity;
import com.renbevia.slotes.activities.GameActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.MessagesTabsActivity;
import com.renbevia.slotes.activities.NewMessagesActivity;
import com.renbevia.slotes.activities.PersonalDataActivity;
import com.renbevia.slotes.activities.RealityCheckActivity;
import com.renbevia.slotes.activities.RegistrationActivity;
import com.renbevia.slotes.activities.SelfExclusionActivity;
import com.renbevia.slotes.activities.SignInActivity;
import com.renbevia.slotes.activities.TermsAndConditionsActivity;
import com.renbevia.slotes.activities.TimeOutActivity;
import com.renbevia.slotes.activities.WebViewActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.activities.WinnersTabsActivity;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.fragments.AdditionalFragment;
import com.renbevia.slotes.fragments.CasinoHistoryFragment;
import com.renbevia.slotes.fragments.DepositFragment;
import com.renbevia.slotes.fragments.InboxMessagesFragment;
import com.renbevia.slotes.fragments.LastWinnersFragment;
import com.renbevia.slotes.fragments.MainHistoryFragment;
import com.renbevia.slotes.fragments.PersonalFragment;
import com.renbevia.slotes.fragments.SearchFragment;
import com.renbevia.slotes.fragments.SentMessagesFragment;
import com.renbevia.slotes.fragments.TopWinnersFragment;
import com.renbevia.slotes.fragments.WalletFragment;
import com.renbevia.slotes.fragments.WithdrawFragment;
import com.renbevia.slotes.navigationDrawer.NavigationDrawer;
import com.renbevia.slotes.preferences.PreferencesActivity;
import com.renbevia.slotes.preferences.PrivacyPolicyActivity;
import com.renbevia.slotes.utils.DialogUtils;
import com.renbevia.slotes.utils.PrefUtils;
import com.renbevia.slotes.utils.UtilsDevice;
import com.rey.material.app.SimpleDialog;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Singleton reached through getViewController. The constructor is private, so every caller shares
 * the same screen references held in the fields below.
 */
public class ViewController {
    /**
     * The single instance, created on the first getViewController call and reused after that.
     */
    private static ViewController controller;
    /**
     * Static, and read through the static getNavigationDrawer, so drawer updates reach the one
     * drawer from any caller, even without an instance at hand.
     */
    private static NavigationDrawer navigationDrawer;
    private MainActivity mainActivity;
    private RegistrationActivity registrationActivity;
    private ChangePasswordActivity changePasswordActivity;
    private SignInActivity signInActivity;
    /**
     * Set to true by registrationSuccess and returned by isRegistrationSuccess. Within this class
     * only setRegistrationSuccess can set it back to false.
     */
    private boolean registrationSuccess = false;
    private WelcomeViewActivity welcomeActivity;
    private GameActivity gameActivity;
    private DetailsActivity detailsActivity;
    private WebViewActivity webViewActivity;
    /**
     * The activity treated as current: toasts, dialogs and the instanceof checks below act on it.
     * It is set by setContext and by setMainActivity, and it is not cleared here when that
     * activity finishes.
     */
    private Activity activity;
    private CasinoHistoryFragment casinoHistoryFragment;
    private MainHistoryFragment mainHistoryFragment;
    private SearchFragment searchFragment;
    private DepositLimitsActivity depositLimitsActivity;
    private TermsAndConditionsActivity termsAndConditionActivity;
    private SelfExclusionActivity selfExclusionActivity;
    private TimeOutActivity timeOutActivity;
    private PreferencesActivity preferencesActivity;
    private RealityCheckActivity realityCheckActivity;
    private PrivacyPolicyActivity privacyPolicyActivity;

    private View dialogContent;
    /**
     * The instance is created only inside getViewController, which assigns this right after, so it
     * is set before any instance method can run.
     */
    private static DataController dataController;
    public static boolean isFirstTimeLogin = true;
    public static boolean loginFromSetting;
    private PersonalDataActivity personalDataActivity;

    /**
     * Date range kept between screens; setFrom and setTo store the given Calendar objects, and the
     * getters return them unchanged.
     */
    private Calendar to, from;
    private boolean mainActivityExist = false;

    public WalletFragment getWalletFragment() {
        return walletFragment;
    }

    private WalletFragment walletFragment;
    private WithdrawFragment withdrawFragment;
    private DepositFragment depositFragment;

    public CashierTabsActivity getCashierTabsActivity() {
        return cashierTabsActivity;
    }

    private CashierTabsActivity cashierTabsActivity;

    private InboxMessagesFragment inboxMessagesFragment;
    private SentMessagesFragment sentMessageFragment;
    private TopWinnersFragment topWinnersFragment;
    private LastWinnersFragment lastWinnersFragment;
    private WinnersTabsActivity winnersActivity;

    private PersonalFragment personalFragment;

    private AdditionalFragment additionalFragment;

    public boolean isRegistrationSuccess() {
        return registrationSuccess;
    }

    public RegistrationActivity getRegistrationActivity() {
        return registrationActivity;
    }

    private ViewController() {

    }

    public PersonalFragment getPersonalFragment() {
        return personalFragment;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public DetailsActivity getDetailsActivity() {
        return detailsActivity;
    }

    public void setDetailsActivity(DetailsActivity detailsActivity) {
        this.detailsActivity = detailsActivity;
    }

    public DepositLimitsActivity getDepositLimitsActivity() {
        return depositLimitsActivity;
    }

    public SelfExclusionActivity getSelfExclusionActivity() {
        return selfExclusionActivity;
    }

    public TimeOutActivity getTimeOutActivity() {
        return timeOutActivity;
    }

    public ChangePasswordActivity getChangePasswordActivity() {
        return changePasswordActivity;
    }

    public PersonalDataActivity getPersonalDataActivity() {
        return personalDataActivity;
    }

    public PreferencesActivity getPreferencesActivity() {
        return preferencesActivity;
    }

    public void setPreferencesActivity(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    public RealityCheckActivity getRealityCheckActivity() {
        return realityCheckActivity;
    }

    public void setRealityCheckActivity(RealityCheckActivity realityCheckActivity) {
        this.realityCheckActivity = realityCheckActivity;
    }


    /**
     * Creates the instance on the first call and returns the same one on later calls.
     */
    public static ViewController getViewController() {

        if (controller == null) {
            controller = new ViewController();
        }
        // Runs on every call, not only at creation, so the static dataController follows whatever
        // DataController.getInstance returns at that moment.
        dataController = DataController.getInstance();
        return controller;

    }

    public MainHistoryFragment getMainHistoryFragment() {
        return mainHistoryFragment;
    }

    /**
     * A screen calls this to become the current activity. getContext and the instanceof checks in
     * this class then act on it until another screen replaces it.
     */
    public void setContext(Activity context) {
        this.activity = context;
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * The argument must be non-null, because setSelectedItem is called on it right after it is
     * stored.
     */
    public void setNavigationDrawer(NavigationDrawer navigationDrawer) {
        ViewController.navigationDrawer = navigationDrawer;
        ViewController.navigationDrawer.setSelectedItem();
    }

    public static NavigationDrawer getNavigationDrawer() {
        return navigationDrawer;
    }


    /**
     * Starts MainActivity from the current activity when no lobby is registered or the registered
     * one is finishing; a live lobby is reused. In every case the welcome, sign-in and
     * registration screens, where registered, are finished, which removes them from the back
     * stack. Their references are kept, not cleared.
     */
    public void goToLobby() {
        if (mainActivity == null) {
            Intent lobbyIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(lobbyIntent);
        }
        else if (mainActivity.isFinishing()) {
            Intent lobbyIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(lobbyIntent);
        }
        if (getWelcomeActivity() != null) {
            getWelcomeActivity().finish();
        }
        if (getSignInActivity() != null) {
            getSignInActivity().finish();
        }
        if (getRegistrationActivity() != null) {
            getRegistrationActivity().finish();
        }

    }

    public DepositFragment getDepositFragment() {
        return depositFragment;
    }

    public AdditionalFragment getAdditionalFragment() {
        return additionalFragment;
    }

    public GameActivity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(GameActivity gameActivityReference) {
        gameActivity = gameActivityReference;
    }

    public WebViewActivity getWebViewActivity() {
        return webViewActivity;
    }

    public void setWebViewActivity(WebViewActivity webViewActivityReference) {
        webViewActivity = webViewActivityReference;
    }

    public View getDialogContent() {
        return dialogContent;

    }

    public void setInboxMessagesFragment(InboxMessagesFragment inboxMessagesFragmentReference) {
        inboxMessagesFragment = inboxMessagesFragmentReference;
    }

    public WelcomeViewActivity getWelcomeActivity() {
        return welcomeActivity;
    }

    public void setSentMessageFragment(SentMessagesFragment sentMessageFragmentReference) {
        sentMessageFragment = sentMessageFragmentReference;
    }

    /**
     * Unlike initUserSentMessages, this has no null check, so the inbox fragment must be
     * registered before it is called.
     */
    public void initUserInboxMessages() {
        inboxMessagesFragment.initInfo();
    }

    public void initUserSentMessages() {
        if (sentMessageFragment != null) {
            sentMessageFragment.initInfo();
        }
    }

    /**
     * Drops only the cached sent and inbox lists in DataController. No fragment is redrawn here.
     */
    public void clearUserMessages() {
        DataController.getInstance().setSentMessages(null);
        DataController.getInstance().setInboxMessages(null);
    }

    /**
     * Acts only while the compose screen is current. It shows the toast, clears the form, lets it
     * send again, then requests the sent list again.
     */
    public void messageSendSuccess() {
        if (activity instanceof NewMessagesActivity) {
            DialogUtils.showToast(getContext(), DataController.getResources().getString(R.string.msg_success_message_view));
            ((NewMessagesActivity) activity).clearOldDataFromView();
            ((NewMessagesActivity) activity).enableClicking();
            NetworkController.getNetworkController().getSentMessages();
        }
    }

    public InboxMessagesFragment getInboxMessagesFragment() {
        return inboxMessagesFragment;
    }

    /**
     * Posts to the current activity's UI thread, so callers on worker threads can use it. The
     * message is final so the Runnable can capture it.
     */
    public void showToast(final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(activity, errorMsg);
            }
        });
    }

    /**
     * Pushes the signed-in user's casino balance to whichever screen is current. The amount is
     * formatted by UtilsDevice.balanceWithFormat and passed with the profile's currency id. The
     * web view has its own setter name, and the cashier screen redraws its wallet fragment
     * instead. Nothing happens when signed out, when the profile has no casino balance, or when
     * the current activity is none of the listed types.
     */
    public void updateBalance() {
        if (DataController.getInstance().isSignIn()) {
            // Once signed in, the profile data and its global profile are read without checks, so
            // both must exist.
            UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();
            String currency = userProfileGlobal.getCurrencyId();
            if (userProfileGlobal.getCasinoBalance() != null) {
                String balance = UtilsDevice.balanceWithFormat(userProfileGlobal.getCasinoBalance().getBalance());

                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).setBalanceOnToolBar(balance,currency);
                } else if (getContext() instanceof GameActivity) {
                    ((GameActivity) getContext()).setBalanceOnToolBar(balance,currency);
                } else if (getContext() instanceof WebViewActivity) {
                    ((WebViewActivity) getContext()).setBalanceGameInsaide(balance,currency);
                } else if (getContext() instanceof WinnersTabsActivity) {
                    ((WinnersTabsActivity) getContext()).setBalanceOnToolBar(balance,currency);
                } else if (getContext() instanceof DetailsActivity) {
                    ((DetailsActivity) getContext()).setBalanceOnToolBar(balance,currency);
                } else if ((getContext() instanceof CashierTabsActivity) && walletFragment != null) {
                    // Before its wallet fragment is registered, the cashier screen has nothing to
                    // redraw; the fragment draws the stored data when it is created.
                    walletFragment.drawDataView();
                }
            }
        }
    }

    public void setWithdrawFragment(WithdrawFragment withdrawFragmentReference) {
        withdrawFragment = withdrawFragmentReference;
    }

    public void setDepositFragment(DepositFragment depositFragmentReference) {
        this.depositFragment = depositFragmentReference;
    }

    public void setPersonalDataActivity(PersonalDataActivity personalDataActivity) {
        this.personalDataActivity = personalDataActivity;
    }

    public void setAdditionalFragment(AdditionalFragment additionalFragment) {
        this.additionalFragment = additionalFragment;
    }

    public void setPersonalFragment(PersonalFragment personalFragment) {
        this.personalFragment = personalFragment;
    }

    /**
     * Turns off the loading indicator of the screen that made a request, chosen by the integer API
     * type the caller passes. Screens kept in fields are null-checked; the rest are reached only
     * when they are the current activity. Codes 19 and 20 share a branch, as do 35 and 36, and
     * code 3 stops both the cashier and personal data loaders. Unlisted codes do nothing. Example:
     * disableLoaders(7) with ForgetPasswordActivity current stops its loader; with any other
     * screen current it does nothing.
     */
    public void disableLoaders(int usedApiType) {
        switch (usedApiType) {
            case 2:
                if (getRegistrationActivity() != null) {
                    getRegistrationActivity().disableLoader();
                }
                break;
            case 3:
                if (getCashierTabsActivity() != null) {
                    getCashierTabsActivity().disableLoader();
                }
                if (getPersonalDataActivity() != null) {
                    getPersonalDataActivity().disableLoader();
                }
                break;
            case 5:
                if (getPersonalDataActivity() != null) {
                    getPersonalDataActivity().disableLoader();
                }
                break;
            case 6:
                if (getChangePasswordActivity() != null) {
                    getChangePasswordActivity().disableLoader();
                }
                break;
            case 7:
                if (getContext() instanceof ForgetPasswordActivity) {
                    ((ForgetPasswordActivity) getContext()).disableLoader();
                }
                break;
            case 8:
                if (getCashierTabsActivity() != null) {
                    getCashierTabsActivity().disableLoader();
                }
                break;
            case 12:
                if (getCashierTabsActivity() != null) {
                    getCashierTabsActivity().disableLoader();
                }
                break;
            case 39:
                if (getTimeOutActivity() != null) {
                    getTimeOutActivity().disableLoader();
                }
                break;
            case 19:
            case 20:
                if (getDepositLimitsActivity() != null) {
                    getDepositLimitsActivity().disableLoader();
                }
                break;
            case 21:
                if (getSelfExclusionActivity() != null) {
                    getSelfExclusionActivity().disableLoader();
                }
                break;
            case 23:
                if (activity instanceof MessagesTabsActivity) {
                    ((MessagesTabsActivity) activity).disableLoader();
                }
                break;
            case 24:
                if (activity instanceof NewMessagesActivity) {
                    ((NewMessagesActivity) activity).disableLoader();
                }
                break;
            case 35:
            case 36:
                if (getContext() instanceof PreferencesActivity) {
                    ((PreferencesActivity) getContext()).disableLoader();
                }
                break;
            case 37:
                if (getContext() instanceof RealityCheckActivity) {
                    ((RealityCheckActivity) getContext()).disableLoader();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the fragment into search_container and puts the transaction on the back stack, both
     * under the fragment's class name. Back then removes it, and findFragmentByTag with that name
     * finds it. commit schedules the change instead of running it at once, and the host must not
     * have saved its state yet.
     */
    public void addFragment(final Fragment fragment, FragmentManager manager) {
        final FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.add(R.id.search_container, fragment, fragment.getClass().getName());
        fragTransaction.addToBackStack(fragment.getClass().getName());
        fragTransaction.commit();
    }

    /**
     * With isEnabledValue false, code 1 re-enables the sign-in buttons on the welcome and sign-in
     * screens and code 21 re-enables the self-exclusion buttons; other codes do nothing. With it
     * true, the welcome screen's sign-in button is re-enabled whatever the code, and the sign-in
     * screen is left alone.
     */
    public void enableButtons(int usedApi, boolean isEnabledValue) {
        if (!isEnabledValue) {
            switch (usedApi) {
                case 1:
                    if (getWelcomeActivity() != null) {
                        getWelcomeActivity().enableSignInButton();
                    }
                    if (getSignInActivity() != null) {
                        getSignInActivity().enableSignInButton();
                    }
                    break;
                case 21:
                    enableSelfExclusionButtons(true);
                    break;
            }
        }
        else {
            if (getWelcomeActivity() != null) {
                getWelcomeActivity().enableSignInButton();
            }
        }
    }

    /**
     * Records success before any screen is told, so isRegistrationSuccess reads true even when no
     * registration screen is registered to show the message.
     */
    public void registrationSuccess() {

        setRegistrationSuccess(true);
        if (getRegistrationActivity() != null) {
            getRegistrationActivity().showSuccessRegistration(DataController.getResources().getString(R.string.registration_success));
        }
    }

    public void setWelcomeActivity(WelcomeViewActivity welcome) {
        welcomeActivity = welcome;
    }

    /**
     * Casts the current activity to AppCompatActivity to reach its support fragment manager, so
     * the current activity must be one. showSignInDialog and showWarningDialog below need the
     * same.
     */
    public void showErrorDialog(String errorString) {
        DialogUtils.showErrorDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), errorString, false);
    }

    public void showSignInDialog() {
        DialogUtils.showSignInDialog(((AppCompatActivity) getContext()).getSupportFragmentManager());
    }

    public void setChangePasswordActivity(ChangePasswordActivity changePasswordActivity) {
        this.changePasswordActivity = changePasswordActivity;
    }

    /**
     * Besides the dialog, stops the welcome and sign-in loaders, so a warning shown after a
     * sign-in attempt leaves neither spinner running.
     */
    public void showWarningDialog(String warningMessage) {
        DialogUtils.showWarningDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), warningMessage);
        if (getWelcomeActivity() != null) {
            getWelcomeActivity().disableLoader();
        }
        if (getSignInActivity() != null) {
            getSignInActivity().disableLoader();
        }
    }

    public void setSelfExclusionActivity(SelfExclusionActivity selfExclusionActivity) {
        this.selfExclusionActivity = selfExclusionActivity;
    }

    public void setTimeOutActivity(TimeOutActivity timeOutActivity) {
        this.timeOutActivity = timeOutActivity;
    }

    public void setDepositLimits() {
        if (getDepositLimitsActivity() != null) {
            getDepositLimitsActivity().setDepositLimitsValue();
        }
    }

    public void setDepositLimitsActivity(DepositLimitsActivity depositLimitsActivity) {
        this.depositLimitsActivity = depositLimitsActivity;
    }

    /**
     * The dialog text is the R.string.ok resource, read through the current activity's resources
     * rather than DataController.getResources as elsewhere.
     */
    public void setDepositLimitSuccess() {
        if (getDepositLimitsActivity() != null) {
            DialogUtils.showSuccessDialog(getDepositLimitsActivity().getSupportFragmentManager(), getContext().getResources().getString(R.string.ok), false);
        }
    }

    /**
     * Clears the signed-in flag first, so the views switched next read a signed-out state. It then
     * closes any current screen other than the lobby and moves the lobby and drawer to signed-out
     * views. Next it resets logout state in DataController and starts the logout request. The
     * casino token is set to an empty string only after that request has been started.
     */
    public void setSignOutView() {
        DataController.getInstance().setSignIn(false);

        // The finished screen stays in the activity field, so getContext keeps returning it until
        // another screen registers. The lobby is not finished, because it shows the signed-out
        // views.
        if (!(getContext() instanceof MainActivity)) {
            getContext().finish();
        }

        if (getMainActivity() != null) {
            getMainActivity().setSignOutViews();
        }
        if (getNavigationDrawer() != null) {
            getNavigationDrawer().setSignOutView();
        }

        DataController.getInstance().initLogOutFirstTime();
        NetworkController.getNetworkController().getUserLogoutCall();
        DataController.getInstance().getProfileData().getUserProfileGlobal().setCasinoToken("");
    }

    /**
     * Switches the lobby and the drawer to signed-in views only while the lobby is not finishing.
     */
    public void setSignInView() {
        if (getMainActivity() != null && !getMainActivity().isFinishing()) {
            getMainActivity().setSignInViews();
        }
        if (getNavigationDrawer() != null && !getMainActivity().isFinishing()) {
            getNavigationDrawer().setSignInViews();
        }
    }


    public void setDialogContent(RelativeLayout content) {
        dialogContent = content;
    }

    public void setRegistrationActivity(RegistrationActivity regActivity) {
        registrationActivity = regActivity;
    }


    /**
     * goToLogin, goToSignIn and goRegistrationActivity each do nothing when no current activity is
     * set. Otherwise the target screen's own static start helper builds and starts the Intent from
     * the current activity.
     */
    public void goToLogin() {
        if (getContext() != null) {
            WelcomeViewActivity.startWelcomeActivity(getContext());
        }
    }

    public void goToSignIn() {
        if (getContext() != null) {
            SignInActivity.startActivity(getContext(), false);
        }
    }

    public void goRegistrationActivity() {
        if (getContext() != null) {
            RegistrationActivity.startActivity(getContext(), false);
        }
    }

    /**
     * Only stops the welcome screen's loader; it does not move to another screen.
     */
    public void animationEndWelcomeActivity() {
        if (getWelcomeActivity() != null) {
            getWelcomeActivity().disableLoader();
        }
    }

    /**
     * Clears the reference after finishing, so later calls see no registration screen. A screen
     * that is already finishing is left alone and keeps its reference. finishGameActivity and
     * finishSignInActivity work the same way.
     */
    public void finishRegistrationActivity() {
        if (getRegistrationActivity() != null && !getRegistrationActivity().isFinishing()) {
            getRegistrationActivity().finish();
            registrationActivity = null;
        }
    }

    public void finishGameActivity() {
        if (getGameActivity() != null && !getGameActivity().isFinishing()) {
            getGameActivity().finish();
            gameActivity = null;
        }
    }

    public void setRegistrationSuccess(boolean registrationSuccess) {
        this.registrationSuccess = registrationSuccess;
    }

    /**
     * Redraws the wallet on the cashier screen's UI thread, so it can be called from a worker
     * thread. It does nothing unless both the cashier screen and its wallet fragment are
     * registered.
     */
    public void setInWalletActivity() {
        if (getCashierTabsActivity() != null && getWalletFragment() != null) {
            getCashierTabsActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWalletFragment().drawDataView();
                }
            });
        }
    }

    public void setCashierTabsActivity(CashierTabsActivity cashierTabsActivityReference) {
        cashierTabsActivity = cashierTabsActivityReference;
    }

    public void setWalletFragment(WalletFragment fragment) {
        walletFragment = fragment;
    }


    /**
     * Shows the transfer-completed dialog, then clears the wallet's transfer form on the UI
     * thread. clearTransferData is called without a check, so the wallet fragment must be
     * registered along with the cashier screen.
     */
    public void transferSuccess() {
        if (getCashierTabsActivity() != null) {
            DialogUtils.showSuccessDialog(getCashierTabsActivity().getSupportFragmentManager(),
                    DataController.getResources().getString(R.string.msg_transfer_completed_wallet_child_view), false);
            getCashierTabsActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWalletFragment().clearTransferData();
                }
            });
        }
    }

    /**
     * Both payment dialogs use the cashier screen's fragment manager without a null check, so the
     * cashier screen must be registered.
     */
    public void paymentErrorDialog(String paymentErrorText) {
        DialogUtils.showErrorDialog(getCashierTabsActivity().getSupportFragmentManager(), paymentErrorText, false);
    }

    public void paymentSuccessDialog(String paymentSuccessText) {
        DialogUtils.showSuccessDialog(getCashierTabsActivity().getSupportFragmentManager(), paymentSuccessText, false);
    }

    /**
     * Starts the auto-login request from the welcome screen's UI thread. With no welcome screen
     * registered, nothing is sent.
     */
    public void goAutoLogin() {
        if (getWelcomeActivity() != null) {
            getWelcomeActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataController.initAutoLoginCall();
                }
            });
        }
    }

    /**
     * Unlike showNoInternetToast, this has no null check on the current activity, so one must be
     * set.
     */
    public void showUnknownHostToast() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(getContext(), getContext().getString(R.string.unknown_host));
            }
        });
    }

    public void showNoInternetToast() {
        if (getContext() != null) {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showToast(getContext(), getContext().getString(R.string.check_internet_connection));
                }
            });
        }
    }

    /**
     * The text is a fixed literal rather than a string resource, so it is shown as is in every
     * locale.
     */
    public void showUnknownException() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(getContext(), "UNKNOWN EXCEPTION");
            }
        });
    }

    /**
     * Casts straight to GameActivity rather than AppCompatActivity, so the game screen must be the
     * current activity.
     */
    public void showStartUpInfoError(String errorMessage) {
        DialogUtils.showErrorDialog(((GameActivity) getContext()).getSupportFragmentManager(), errorMessage, false);
    }

    /**
     * Also makes the lobby the current activity, replacing whatever setContext stored before.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        activity = mainActivity;
    }

    /**
     * The game type goes through a static setter on GameActivity, not the Intent, so it is shared
     * by whichever GameActivity instance reads it next. FLAG_ACTIVITY_NEW_TASK lets a context that
     * is not an Activity, such as the application context, start the screen.
     */
    public void startGameActivity(Context context, GameTypesEnum gameTypesEnum, boolean isOpenDialog) {
        GameActivity.setCurrentGameType(gameTypesEnum);
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("isOpenDialog", isOpenDialog);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the success dialog on the personal data screen. Then, on its UI thread, it refreshes
     * the additional fragment's settings and view and hides the close button. Those three steps
     * are skipped together when no additional fragment is registered.
     */
    public void successProfileUpdate() {
        if (getPersonalDataActivity() != null) {
            DialogUtils.showSuccessDialog(getPersonalDataActivity().getSupportFragmentManager(),
                    DataController.getResources().getString(R.string.personal_data_update), false);

            getPersonalDataActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getAdditionalFragment() != null) {
                        getAdditionalFragment().setUserProfileSettingsData();
                        getAdditionalFragment().changeView();
                        getPersonalDataActivity().showHideCloseButton(false);
                    }
                }
            });
        }
    }

    /**
     * call whem user update personal data after update
     */
    public void setUserProfileSettingsData() {
        // Each fragment is refreshed on its own, so either one may be unregistered.
        if (getPersonalFragment() != null) {
            getPersonalFragment().setUserProfileSettingsData();
        }
        if (getAdditionalFragment() != null) {
            getAdditionalFragment().setUserProfileSettingsData();
        }
    }

    /**
     * Sends the new profile to the drawer's user name, the personal fragment and the wallet, then
     * to the toolbar balance through updateBalance.
     */
    public void setUserProfileData() {
        if (getNavigationDrawer() != null) {
            getNavigationDrawer().updateUserName();
        }

        if (getPersonalFragment() != null) {
            getPersonalFragment().setUserProfileData();
        }
        // This reads getCashierTabsActivity().isFinishing without a null check, so a registered
        // wallet fragment must come with a registered cashier screen.
        if (getWalletFragment() != null && !getCashierTabsActivity().isFinishing()) {
            getWalletFragment().drawDataView();
        }

        updateBalance();

    }

    /**
     * Acts only while the change-password screen is current. Confirming the dialog makes that
     * screen save the new password and then finishes it. The listener reads getContext again at
     * click time, so that screen must still be current when the user confirms.
     */
    public void changePasswordSuccess() {
        String successMsg = DataController.getResources().getString(R.string.msg_success_change_password_view);

        if (getContext() instanceof ChangePasswordActivity) {
            DialogUtils.showSuccessDialog(((ChangePasswordActivity) getContext()).getSupportFragmentManager(), successMsg, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChangePasswordActivity)getContext()).saveNewPassword();
                    getContext().finish();
                }
            });
        }
    }

    /**
     * The message is read before the type check, so a current activity must be set even when it is
     * not the forgot-password screen. The third argument is true here, unlike the other success
     * dialogs in this class.
     */
    public void forgetPasswordActivityShowMessage() {
        String successMsg = getContext().getResources().getString(R.string.msg_success_forgot_password_view);
        if (getContext() instanceof ForgetPasswordActivity) {
            DialogUtils.showSuccessDialog(((ForgetPasswordActivity) getContext()).getSupportFragmentManager(), successMsg, true);
        }
    }

    /**
     * Checks the current activity rather than the registered deposit-limits screen that
     * setDepositLimitSuccess uses.
     */
    public void setDepositLimitsFail() {
        if (getContext() instanceof DepositLimitsActivity) {
            DialogUtils.showErrorDialog(((DepositLimitsActivity) getContext()).getSupportFragmentManager(),
                    DataController.getResources().getString(R.string.fail), false);
        }
    }

    /**
     * Posts the redraw to the current activity's UI thread, not to the fragment's host, and skips
     * it when no casino history fragment is registered. drawMainHistoryList follows the same
     * pattern for the main history fragment.
     */
    public void drawCasinoHistoryList() {
        if (casinoHistoryFragment != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    casinoHistoryFragment.drawCasinoHistoryList();
                }
            });
        }
    }

    public void setCasinoHistoryFragment(CasinoHistoryFragment casinoHistoryFragment) {
        this.casinoHistoryFragment = casinoHistoryFragment;
    }

    public CasinoHistoryFragment getCasinoHistoryFragment() {
        return casinoHistoryFragment;
    }

    public void drawMainHistoryList() {
        if (mainHistoryFragment != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainHistoryFragment.drawMainHistoryList();
                }
            });
        }
    }

    public void setMainHistoryFragment(MainHistoryFragment mainHistoryFragmentReference) {
        this.mainHistoryFragment = mainHistoryFragmentReference;
    }

    public void setSignInActivity(SignInActivity signInActivity) {
        this.signInActivity = signInActivity;
    }

    public SignInActivity getSignInActivity() {
        return signInActivity;
    }

    /**
     * Starts sign-in from the registered welcome screen rather than the current activity, so the
     * welcome screen must be registered. goToSignIn, by contrast, uses the current activity.
     */
    public void openSignInActivity() {

        Intent intent = new Intent(welcomeActivity, SignInActivity.class);
        welcomeActivity.startActivity(intent);
    }

    public Calendar getTo() {
        return to;
    }

    public void setTo(Calendar to) {
        this.to = to;
    }

    public Calendar getFrom() {
        return from;
    }

    public void setFrom(Calendar from) {
        this.from = from;
    }


    /**
     * The self-exclusion and time-out warnings are built by the same DialogUtils method, and the
     * builder is returned to the caller.
     */
    public SimpleDialog.Builder showSelfExclusionDialog(FragmentManager fragMan, String message, View.OnClickListener clickListener) {
        return DialogUtils.showWarningDialogSelfExclusion(fragMan, message, clickListener);
    }

    public SimpleDialog.Builder showTimeOutDialog(FragmentManager fragMan, String message, View.OnClickListener clickListener) {
        return DialogUtils.showWarningDialogSelfExclusion(fragMan, message, clickListener);
    }

    /**
     * Shows body with the deposit_limits_info string as the second text, whatever screen is
     * current.
     */
    public void showInfoLayout(String body) {
        DialogUtils.showInfoDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), body, DataController.getResources().getString(R.string.deposit_limits_info));
    }

    /**
     * Skips a lobby that is missing or finishing, so refreshes arriving after it closes are
     * dropped. updateSliderViews and updateGameActivityViews do the same for their screens.
     */
    public void updateAllViewsLobby() {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.updateAllViews();
        }
    }

    public void updateSliderViews() {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.updateSlider();
        }
    }

    public void updateGameActivityViews() {
        if (gameActivity != null && !gameActivity.isFinishing()) {
            gameActivity.updateAllViewsGames();
        }
    }

    public void finishSignInActivity() {
        if (signInActivity != null && !signInActivity.isFinishing()) {
            signInActivity.finish();
            signInActivity = null;
        }
    }

    /**
     * Unlike the lobby and game refreshes, this checks only that the fragment is registered.
     */
    public void updateSearchFragmentViews() {
        if (searchFragment != null) {
            searchFragment.updateAllViewsGames();
        }
    }

    public void setTopWinnersFragment(TopWinnersFragment topWinnersFragment) {
        this.topWinnersFragment = topWinnersFragment;
    }

    public void setLastWinnersFragment(LastWinnersFragment lastWinnersFragment) {
        this.lastWinnersFragment = lastWinnersFragment;
    }

    /**
     * Chooses how to open a game from the stored play mode, with 0 when none is saved. Mode 0
     * shows the play-options dialog and needs an AppCompatActivity context; mode 1 starts
     * real-money play; mode 2 starts free play; any other value does nothing. Example: with
     * PLAY_FOR_MODE saved as 2, the game opens for free from its external id and the configured
     * game base URL.
     */
    public void playOptionClick(Context context, GameItem gameItem) {
        int playMode = PrefUtils.getInt(context, PrefUtils.PLAY_FOR_MODE, 0);
        switch (playMode) {
            case 0:
                DialogUtils.showPlayOptionsDialog(((AppCompatActivity) context).getSupportFragmentManager(), context, gameItem);
                break;
            case 1:
                // Only mode 1 records the item as the current selection in DataController.
                DataController.getInstance().setCurrentSelectedGameItem(gameItem);
                // A guest has no profile yet; startGameForRealMoney then asks to sign in.
                UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
                startGameForRealMoney(profile == null ? null : profile.getAuthToken(),
                        DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getGameBaseUrl(), gameItem);
                break;
            case 2:
                startGameForFree(context, gameItem.getExtearnalGameId(),
                        DataController.getInstance().getAppConfig().getCasinoGameBaseUrls().getGameBaseUrl(), gameItem);
                break;
        }
    }

    /**
     * Hands the game to DetailsActivity through its static field before starting it, so the new
     * screen gets the item most recently set here.
     */
    public void startDetailsActivity(Context context, GameItem gameItem) {
        DetailsActivity.gameItem = gameItem;
        context.startActivity(new Intent(context, DetailsActivity.class));
    }

    /**
     * Marks the item free, then opens the web view with a URL that NetworkController builds from
     * the game id and host name.
     */
    public void startGameForFree(Context context, String gameId, String hostName, GameItem item) {
        item.setGameFree(true);
        WebViewActivity.startActivity(context, true, NetworkController.getNetworkController().getUrlGameForFree(gameId, hostName), item);
    }

    /**
     * When signed out, the sign-in dialog is shown instead and the item is not changed. When
     * signed in, the web view starts from the current activity, not from a context passed by the
     * caller.
     */
    public void startGameForRealMoney(String authToken, String hostName, GameItem item) {
        if (DataController.getInstance().isSignIn()) {
            item.setGameFree(false);
            WebViewActivity.startActivity(getContext(), true, NetworkController.getNetworkController().getUrlGameForRealMoney(authToken, hostName), item);
        } else {
            showSignInDialog();
        }
    }

    /**
     * Refreshes both winners tabs only while the winners screen is open. Both fragments are used
     * without a null check, so they must be registered along with it.
     */
    public void updateWinnersList() {
        if (winnersActivity != null && !winnersActivity.isFinishing()) {
            lastWinnersFragment.initInfo();
            topWinnersFragment.initInfo();
        }
    }


    public void setWinnersActivity(WinnersTabsActivity winnersActivity) {
        this.winnersActivity = winnersActivity;
    }

    /**
     * Both count updates call the drawer without a check, so a drawer must be registered first.
     */
    public void updateMessageCount() {
        getNavigationDrawer().updateMessageCount();
    }

    public void updateFavoriteCount() {
        getNavigationDrawer().updateFavoriteCount();
    }

    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    public void setSearchFragment(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public void updateFavoritRemove() {
        if (getGameActivity() != null) {
            getGameActivity().updateFavoritRemove();
        }
    }

    public void setTermsAndConditionActivity(TermsAndConditionsActivity termsAndConditionActivity) {
        this.termsAndConditionActivity = termsAndConditionActivity;
    }

    /**
     * The flag picks the registration screen or the terms screen, and the chosen one must be
     * registered. stopLoading and updateTermsInfo choose the same way, and both screens get the
     * same DataController.getTermInfo value.
     */
    public void startLoading(boolean isRegistration) {
        if (isRegistration) {
            registrationActivity.startLoader();
        } else {
            termsAndConditionActivity.startLoader();
        }
    }

    public void stopLoading(boolean isRegistration) {
        if (isRegistration) {
            registrationActivity.disableLoader();
        } else {
            termsAndConditionActivity.disableLoader();
        }
    }

    public void updateTermsInfo(boolean isRegistration) {
        if (isRegistration) {
            registrationActivity.updateTermsInfo(DataController.getInstance().getTermInfo());
        } else {
            termsAndConditionActivity.updateTermsInfo(DataController.getInstance().getTermInfo());
        }
    }

    public void stopMainLoader() {
        if (mainActivity != null) {
            mainActivity.stopLoader();
        }
    }

    /**
     * Re-notifies the lobby's horizontal game list adapter so it redraws from its current data.
     */
    public void updateHorizontalAdapter() {
        if (mainActivity != null) {
            mainActivity.getHorizontalCasinoGameItem().notifyAdapter();
        }
    }

    /**
     * Posts to the UI thread and reuses showWarningDialog, so the welcome and sign-in loaders are
     * also stopped.
     */
    public void showErrorDialogForAgeCheck() {

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWarningDialog(getContext().getResources().getString(R.string.user_age_validation_message));
            }
        });
    }

    /**
     * Opens preferences only while the profile has not passed GDPR. The extra tells the screen
     * whether it was opened from profile settings. The profile is read without a check, so it must
     * exist.
     */
    public void startPreferencesActivity(final boolean isFromProfileSetting) {
        if (!dataController.getProfileData().getUserProfileGlobal().isGdprPassed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, PreferencesActivity.class);
                    intent.putExtra(PreferencesActivity.EXTRA_PREFERENCES, isFromProfileSetting);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Posted to the UI thread so callers on other threads can open the cashier. The extra marks
     * whether the request came from the web view.
     */
    public void startCashierActivityFromWebView(final boolean isFromWebView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CashierTabsActivity.class);
                intent.putExtra(CashierTabsActivity.EXTRA_CASHIER, isFromWebView);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Checks the state on the caller's thread and calls finish on the UI thread. Unlike
     * finishSignInActivity, the reference is kept afterwards. finishRealityCheckActivity follows
     * the same pattern.
     */
    public void finishPreferencesActivity() {
        if (getPreferencesActivity() != null && !getPreferencesActivity().isFinishing()) {
            getPreferencesActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPreferencesActivity().finish();
                }
            });
        }
    }

    public void finishRealityCheckActivity() {
        if (getRealityCheckActivity() != null && !getRealityCheckActivity().isFinishing()) {
            getRealityCheckActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getRealityCheckActivity().finish();
                }
            });
        }
    }

    /**
     * The three privacy-policy calls use the registered screen without a check, so
     * setPrivacyPolicyActivity must be called first.
     */
    public void startLoadingPrivacyPolicy() {
        privacyPolicyActivity.startLoader();
    }

    public void stopLoadingPrivacyPolicy() {
        privacyPolicyActivity.disableLoader();
    }

    public void updatePolicyInfo() {
        privacyPolicyActivity.updatePolicyInfo(dataController.getPolicyInfo());
    }

    public void setPrivacyPolicyActivity(PrivacyPolicyActivity privacyPolicyActivity) {
        this.privacyPolicyActivity = privacyPolicyActivity;
    }

    /**
     * Passes the flag to the self-exclusion screen when one is registered; enableButtons uses it
     * to turn the buttons back on.
     */
    private void enableSelfExclusionButtons(boolean isEnabled) {
        if (selfExclusionActivity != null) {
            selfExclusionActivity.enableSelfExclusionButton(isEnabled);
        }
    }

    /**
     * Stops the loader and shows success. Confirming the dialog closes the self-exclusion screen
     * and runs the full sign-out through setSignOutView, which also finishes the current screen
     * when it is not the lobby.
     */
    public void setSelfExclusionSuccess() {
        if (selfExclusionActivity != null) {
            selfExclusionActivity.disableLoader();

            DialogUtils.showSuccessDialog(selfExclusionActivity.getSupportFragmentManager(),
                    DataController.getResources().getString(R.string.self_exclusion_period_set), false,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selfExclusionActivity.finish();
                    ViewController.getViewController().setSignOutView();
                }
            });
        }
    }

    /**
     * Unlike setSelfExclusionSuccess, confirming this dialog only closes the time-out screen; the
     * user stays signed in.
     */
    public void setTimeOutSuccess() {
        if (timeOutActivity != null) {
            timeOutActivity.disableLoader();

            DialogUtils.showSuccessDialog(timeOutActivity.getSupportFragmentManager(),
                    DataController.getResources().getString(R.string.timeout_period_set), false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timeOutActivity.finish();
                        }
                    });
        }
    }

    public void setStartupInfo(JSONObject startupInfo) {

    }
}
