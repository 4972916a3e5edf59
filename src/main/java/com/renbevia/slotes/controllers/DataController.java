/*
 * Holds app-wide session state in one shared instance: game lists, history, messages, deposit
 * limits, configuration, options, winners, country data and login flags. Other code fills most of
 * it through setters and reads it back through getters. initDataController must run first with a
 * context; it keeps the application context and builds the icon container and network constants,
 * and the methods that use preferences, resources or dialogs depend on that context. Login state
 * lives both in fields and in preferences: initUserLogInFunctions saves the current name and
 * password, initAutoLoginCall reads them back and initLogOutFirstTime clears them. Screen and
 * network actions are handed to ViewController and NetworkController.
 */
package com.renbevia.slotes.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.util.Log;

import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.History;
import com.renbevia.loginregistration.entity.Message;
import com.renbevia.loginregistration.validator.FormValidator;
import com.renbevia.slotes.R;
import com.renbevia.slotes.contries.CountryManager;
import com.renbevia.slotes.controllers.containers.IconsContainer;
import com.renbevia.slotes.controllers.containers.ProfileData;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.entities.BetHistory;
import com.renbevia.slotes.entities.CountryDetails;
import com.renbevia.slotes.entities.Player;
import com.renbevia.slotes.entities.constants.NetworkConstants;
import com.renbevia.slotes.entities.slots.Categories;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.entities.slots.Options;
import com.renbevia.slotes.entities.slots.Providers;
import com.renbevia.slotes.entities.slots.Slider;
import com.renbevia.slotes.entities.slots.SliderItem;
import com.renbevia.slotes.entities.slots.WinnerPlayer;
import com.renbevia.slotes.utils.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataController {

    /**
     * Created when the class loads, so getInstance hands back this object.
     */
    private static DataController dataController = new DataController();
    /**
     * Static and shared by every caller, and replaced as a whole through setPlayer.
     */
    private static Player player = new Player();
    private List<Slider> sliderList;
    private List<SliderItem> sliderItemList;
    private List<GameItem> casinoGamesList;
    private List<GameItem> jackpotGamesList;
    private List<History> casinoHistoryList;
    public static final long DURATION = 4000;
    private IconsContainer iconsContainer;
    private Context context;
    /**
     * Static so that isMobile() works without the instance, and false until initDataController
     * runs.
     */
    private static boolean isMobile = false;
    private NetworkConstants networkConstants;
    private AppConfig appConfig;
    private ProfileData profileData = new ProfileData();
    private boolean isSignIn = false;
    private boolean rememberMe = false;
    private String loggedInUserName;
    private String loggedInUserPassword;
    private boolean isGuest = false;
    private boolean existAliveTable = false;
    private String userName;
    private String password;
    private float deviceWidth;
    private float deviceHeight;
    private DepositLimits depositLimits;
    private static Resources resources;
    private Options options;
    private boolean fromCashierActivity;
    private CountryDetails countryDetails;
    private String[] languageTypes;
    private List<Message> sentMessages;

    private DataController() {
    }

    /**
     * Returns sliderItemList, the list filled by setSliderItemList.
     */
    public List<SliderItem> getSliderList() {
        return sliderItemList;
    }

    public List<GameItem> getCasinoGamesList() {
        return casinoGamesList;
    }

    public void setCasinoGamesList(List<GameItem> casinoGamesList) {
        this.casinoGamesList = casinoGamesList;
    }

    public List<GameItem> getJackpotGamesList() {
        return jackpotGamesList;
    }

    private GameItem currentSelectedGameItem;

    /**
     * Return AllGames by Game Type
     */
    public List<GameItem> getAllGames(GameTypesEnum gameType) {
        // The favorites case builds a fresh list through FavoriteManager, and that list is null if
        // no favorite was ever stored; any other game type also gives null.
        if (gameType == GameTypesEnum.CASINO) {
            return casinoGamesList;

        } else if (gameType == GameTypesEnum.JACKPOT) {
            return jackpotGamesList;
        }else if (gameType== GameTypesEnum.FAVORITE){
            return FavoriteManager.getFavoriteManager().getFavoriteList();
        }

        return null;
    }

    public void setJackpotGamesList(List<GameItem> jackpotGamesList) {
        this.jackpotGamesList = jackpotGamesList;
    }

    public void setSliderItemList(List<SliderItem> sliderItemList) {
        this.sliderItemList = sliderItemList;
    }

    public static boolean isMobile() {
        return isMobile;
    }
    private BetHistory betHistory;
    private HashMap transTypeMap;
    private List<History> mainHistoryList;
    private List<Message> inboxMessages;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public ProfileData getProfileData() {
        return profileData;
    }

   

    public void initDataController(Context context) {
        // The application context lives as long as the process, so the singleton keeps that one
        // and not the context it was passed.
        this.context = context.getApplicationContext();
        iconsContainer = new IconsContainer(this.context.getResources(), this.context);
        networkConstants = new NetworkConstants(this.context.getResources());
        // isMobile is set here and is not recomputed later.
        isMobile = checkMobile();

    }


    /**
     * Comes from a boolean resource, so the value follows whichever resource qualifiers the device
     * configuration matches.
     */
    private boolean checkMobile() {
        return (context.getResources().getBoolean(R.bool.isMobile));
    }

    public static Player getPlayer() {
        return player;
    }

    public static void setPlayer(Player player) {
        DataController.player = player;
    }

    public static DataController getInstance() {

        if (dataController == null) {
            synchronized (DataController.class) {
                if (dataController == null) {
                    dataController = new DataController();

                }
            }
        }

        return dataController;
    }

    public NetworkConstants getNetworkConstants() {
        return networkConstants;
    }

    /**
     * initDataController must have run, because the saved credentials load only when a context is
     * set. Empty strings, the default for missing preferences, mean nothing was saved, so
     * ViewController.animationEndWelcomeActivity is called in place of an auto login.
     */
    public void initAutoLoginCall() {
        getUserNameAndPassword();
        if (!loggedInUserName.equals("") && !loggedInUserPassword.equals("")) {
            NetworkController.getNetworkController().autoLogin(loggedInUserName, loggedInUserPassword);
        } else {
            ViewController.getViewController().animationEndWelcomeActivity();
        }
    }

    /**
     * Leaves both fields as they were when no context has been set.
     */
    private void getUserNameAndPassword() {
        if (context!=null){
        loggedInUserName = PrefUtils.getString(context, PrefUtils.PREFS_USERNAME_KEY, "");
        loggedInUserPassword = PrefUtils.getString(context, PrefUtils.PREFS_PASSWORD_KEY, "");}
    }

    /**
     * Signs out and clears the remember flag and the stored credentials, so the next
     * initAutoLoginCall finds empty strings and skips the auto login.
     */
    public void initLogOutFirstTime() {
        setSignIn(false);
        ViewController.loginFromSetting = false;
        ViewController.isFirstTimeLogin = false;
        PrefUtils.putBoolean(context, PrefUtils.PREFS_REMEMBER_ME_KEY, false);
        PrefUtils.putString(context, PrefUtils.PREFS_USERNAME_KEY, "");
        PrefUtils.putString(context, PrefUtils.PREFS_PASSWORD_KEY, "");
    }

    /**
     * Saves whatever setUserName and setPassword last stored, so those must be called before this.
     */
    public void initUserLogInFunctions() {
        isSignIn = true;
        PrefUtils.putString(context, PrefUtils.PREFS_USERNAME_KEY, getUserName());
        PrefUtils.putString(context, PrefUtils.PREFS_PASSWORD_KEY, getPassword());
    }


    public boolean isRememberMe() {
        return rememberMe;
    }

    public boolean isSignIn() {
        return isSignIn;
    }

    /**
     * Signing in clears the guest flag, and passing false leaves isGuest unchanged.
     */
    public void setSignIn(boolean signIn) {
        isSignIn = signIn;
        if (signIn) {
            isGuest = false;
        }
    }

    public boolean isGuest() {
        return isGuest;
    }

    /**
     * Works like setSignIn in reverse: becoming a guest signs out, and passing false leaves
     * isSignIn unchanged.
     */
    public void setGuest(boolean guest) {
        isGuest = guest;
        if (guest) {
            isSignIn = false;
        }
    }

    public boolean isExistAliveTable() {
        return existAliveTable;
    }

    public void setExistAliveTable(boolean existAliveTable) {
        this.existAliveTable = existAliveTable;
    }

    public void setCasinoHistoryList(List<History> casinoHistoryList) {
        this.casinoHistoryList = casinoHistoryList;
    }

    public DepositLimits getDepositLimits() {
        return depositLimits;
    }

    public void setDepositLimits(DepositLimits depositLimits) {
        this.depositLimits = depositLimits;
    }

    public static Resources getResources() {
        return resources;
    }

    public static void setResources(Resources resources) {
        DataController.resources = resources;
    }

    public List<Message> getSentMessages() {
        return sentMessages;
    }

    public void setSentMessages(List<Message> sentMessages) {
        this.sentMessages = sentMessages;
    }

    public List<Message> getInboxMessages() {
        return inboxMessages;
    }

    public void setInboxMessages(List<Message> inboxMessages) {
        this.inboxMessages = inboxMessages;
    }

    public boolean isValidPassword(String pass) {
        // The lookaheads require at least one digit, one lowercase letter, one uppercase letter
        // and no whitespace, with a length of 8 to 30. "Abcdefg1" fits the pattern, "abcdefg1"
        // lacks an uppercase letter and "Abc de12" contains a space.
        String pattern = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,30})";
        return FormValidator.isValidPassword(pass, pattern);
    }


    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * get availables languages  and set languages to string[] languageTypes
     */
    public void initSettingsTypes() {
        // Needs setAppConfig first. The array holds one full language name per configured
        // language, in config order.
        AppConfig.MainConfig.AvailableLanguagesConfig[] availableLanguagesConfigs = appConfig.getMain().getAvailableLanguages();
        languageTypes = new String[availableLanguagesConfigs.length];
        for (int i = 0; i < availableLanguagesConfigs.length; i++) {
            languageTypes[i] = availableLanguagesConfigs[i].getFullName();
        }

    }

    public void setBetHistory(BetHistory betHistory) {
        this.betHistory = betHistory;
    }

    public BetHistory getBetHistory() {
        return betHistory;
    }

    public List<History> getCasinoHistoryList() {
        return casinoHistoryList;
    }

    public List<History> getMainHistoryList() {
        return mainHistoryList;
    }

    public void setMainHistoryList(List<History> mainHistoryList) {
        this.mainHistoryList = mainHistoryList;
    }

    public void setTransTypeMap(HashMap transactionHashMap) {
        this.transTypeMap = transactionHashMap;
    }

    public HashMap getTransTypeMap() {
        return transTypeMap;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getDeviceWidth() {
        return deviceWidth;
    }

    public float getDeviceHeight() {
        return deviceHeight;
    }

    public void setDeviceWidth(float deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public void setDeviceHeight(float deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    /**
     * Falls back to an empty list until setOptions provides options.
     */
    public List<Providers> getProviders() {
        List<Providers> providers = new ArrayList<>();
        if (options != null) {
            providers = options.getProviders();
        }
        return providers;
    }

    /**
     * Unlike getProviders, this reads options directly, so setOptions must have been called first.
     */
    public List<Categories> getCategories() {
        return options.getCategories();
    }
    public String[] getProvidersTitles() {
        // Copies one title per provider, in provider order.
        String[] providersTitles = new String[getProviders().size()];
        for (int i = 0; i < getProviders().size(); i++) {
            providersTitles[i] = getProviders().get(i).getTitle();
        }
        return providersTitles;
    }
    public String[] getCategoriesTitles() {
        String[] categoriesTitles = new String[getCategories().size()];
        for (int i = 0; i < getCategories().size(); i++) {
            categoriesTitles[i] = getCategories().get(i).getTitle();
        }
        return categoriesTitles;
    }

    private ArrayList<WinnerPlayer> topWinnersList;
    private ArrayList<WinnerPlayer> lastWinnersList;
    private Spanned termInfo;

    public void setTopWinnersList(ArrayList<WinnerPlayer> topWinnersList) {
        this.topWinnersList = topWinnersList;
    }

    public void setLastWinnersList(ArrayList<WinnerPlayer> lastWinnersList) {
        this.lastWinnersList = lastWinnersList;
    }

    public ArrayList<WinnerPlayer> getTopWinnersList() {
        return topWinnersList;
    }

    public ArrayList<WinnerPlayer> getLastWinnersList() {
        return lastWinnersList;
    }

    public Options getOptions() {
        return options;
    }


    /**
     * method for set provider game list array
     */
    public void setGameArray(List<GameItem> list) {
        // Skipped when no game activity is registered, so calling this from another screen does
        // nothing.
        if (ViewController.getViewController().getGameActivity()!=null) {
            ViewController.getViewController().getGameActivity().setGameItemsArray(list);
        }
    }
    /**
     * Expects the view controller to hold a search fragment.
     */
    public void setSearchGame(ArrayList<GameItem> list){
        ViewController.getViewController().getSearchFragment().setGameItemsArray(list);
    }

    public Spanned getTermInfo() {
        return termInfo;
    }

    public void setTermInfo(Spanned termInfo) {
        this.termInfo = termInfo;
    }

    public String[] getLanguageTypes() {
        return languageTypes;
    }


    public GameItem getCurrentSelectedGameItem() {
        return currentSelectedGameItem;
    }

    public void setCurrentSelectedGameItem(GameItem currentSelectedGameItem) {
        this.currentSelectedGameItem = currentSelectedGameItem;
    }

    public CountryDetails getCountryDetails() {
        return countryDetails;
    }

    public void setCountryDetails(CountryDetails countryDetails) {
        this.countryDetails = countryDetails;
    }

    public void checkForUserAge() {
        // Today's date is formatted and parsed back with the same date-only pattern, which drops
        // the time of day, so the difference below is taken between two date-only values.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateText = sdf.format(cal.getTime());

        Date birthDate = null;
        Date currentDate = null;
        try {
            // A missing birth date leaves birthDate null, as one in another format does.
            if (profileData.getUserProfileGlobal().getBirthDate() != null) {
                birthDate = sdf.parse(profileData.getUserProfileGlobal().getBirthDate());
            }
            // When the birth date fails to parse, control jumps to the catch and skips this line.
            // birthDate then stays null, so the check below never reads currentDate.
            currentDate = sdf.parse(currentDateText);
        } catch (ParseException e) {
            e.printStackTrace();


        }
        Log.d("getCurrentDateTime", currentDateText);
        // Without a readable birth date the age is unknown, so no error is shown.
        if (birthDate != null && currentDate.getTime() - birthDate.getTime() < Long.valueOf("662694900000")) {
            System.out.println("Return getMyTime older than getCurrentDateTime YY ");
            ViewController.getViewController().showErrorDialog(context.getResources().getString(R.string.user_age_validation_message));
        }


    }

    private Spanned policyInfo;

    public void setPolicyInfo(Spanned policyInfo) {
        this.policyInfo = policyInfo;
    }

    public Spanned getPolicyInfo() {
        return policyInfo;
    }


    public long getUserActiveTime() {
        return userActiveTime;
    }

    public void setUserActiveTime(long userActiveTime) {
        this.userActiveTime = userActiveTime;
    }

    private long userActiveTime;
    private String realityCheckDialogMsg;

    /**
     * Each case is a count of seconds matching its message resource, so 600 selects the 10 minute
     * text and 7200 the 2 hour text. The value 0 and any unlisted value leave the previous message
     * unchanged.
     */
    public void setRealityCheckMessage(int realityCheckHours) {
        switch (realityCheckHours) {
            case 0:
                break;

            case 600:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_10_mins));
                break;
            case 1200:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_20_mins));
                break;
            case 1800:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_30_mins));

                break;
            case 3600:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_1_hour));

                break;
            case 7200:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_2_hours));

                break;
            case 14400:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_4_hours));

                break;
            case 21600:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_6_hours));

                break;
            case 28800:
                setRealityCheckDialogMsg(context.getResources().getString(R.string.reality_check_8_hours));
                break;
            default:
                break;
        }
    }

    public String getRealityCheckDialogMsg() {
        return realityCheckDialogMsg;
    }

    public void setRealityCheckDialogMsg(String realityCheckDialogMsg) {
        this.realityCheckDialogMsg = realityCheckDialogMsg;
    }

    private long timerActiveTime;

    public long getTimerActiveTime() {
        return timerActiveTime;
    }

    public void setTimerActiveTime(long timerActiveTime) {
        this.timerActiveTime = timerActiveTime;
    }

    public boolean isFromCashierActivity() {
        return fromCashierActivity;
    }

    public void setFromCashierActivity(boolean fromCashierActivity) {
        this.fromCashierActivity = fromCashierActivity;
    }

    private CountryManager countryManager;

    public CountryManager getCountryManager() {
        return countryManager;
    }

    public void setCountryManager(CountryManager countryManager) {
        this.countryManager = countryManager;
    }

    /**
     * Builds the container from the given context when initDataController has not yet run, so
     * icons can be used before initialization.
     */
    public IconsContainer getIconsConteyner(Context appContext) {
        if (iconsContainer==null){
            iconsContainer= new IconsContainer(appContext.getResources(),appContext );
        }
        return iconsContainer;
    }
}
