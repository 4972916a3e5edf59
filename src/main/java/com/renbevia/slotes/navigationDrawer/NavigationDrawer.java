/*
 * Builds and drives the app's side navigation drawer from a DrawerLayout. It finds every row, icon
 * and badge, links rows to screens, and shows or hides rows according to the app config and
 * network constants. The constructor has to run its steps in order: it caches the rows that config
 * can hide, takes the hosting Activity as context, fills the header and icons, attaches click
 * listeners, and then switches to the signed-in or guest view. After that, callers refresh the
 * drawer through the public methods for sign-in state, badge counters and the name line, and
 * through setSelectedItem, which highlights the row for the current screen. Sign-in state is read
 * from DataController on each call, while isAccountOpen records which of the two signed-in panels
 * is showing.
 */
package com.renbevia.slotes.navigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.CashierTabsActivity;
import com.renbevia.slotes.activities.ChangePasswordActivity;
import com.renbevia.slotes.activities.DepositLimitsActivity;
import com.renbevia.slotes.activities.GameActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.MessagesTabsActivity;
import com.renbevia.slotes.activities.PersonalDataActivity;
import com.renbevia.slotes.activities.RealityCheckActivity;
import com.renbevia.slotes.activities.SelfExclusionActivity;
import com.renbevia.slotes.activities.SettingsActivity;
import com.renbevia.slotes.activities.TimeOutActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.activities.WinnersTabsActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.entities.slots.GameTypesEnum;
import com.renbevia.slotes.ourApps.activities.OurAppsActivity;
import com.renbevia.slotes.preferences.PreferencesActivity;
import com.renbevia.slotes.utils.IconsUtils;

/**
 * Owns the view references for one drawer layout. mContext must be an Activity, because the
 * toggle, the runOnUiThread calls and the finish() calls all cast it.
 */
public class NavigationDrawer {

	/**
	 * Shown only while signed out. setSignOutView makes it visible and the signed-in paths hide
	 * it.
	 */
	private View guestMenu;
	/**
	 * Account panel (password, limits, exclusion and similar rows). It takes turns with userMenu
	 * while signed in, so at most one of the two is visible at a time.
	 */
	private View userAccountMenu;
	/**
	 * Logo shown in the guest state and hidden once the user signs in.
	 */
	private View logoNavigation;

	/**
	 * Records whether the signed-in header is expanded to the account panel. Only the header click
	 * flips it; setSelectedItem reads it to restore the arrow and the panels.
	 */
	private boolean   isAccountOpen          		            = false;
	private View      userMenu;
	private TextView  accountId;
	private TextView  accountName;
	private RelativeLayout accountIdLayout;
	private TextView  tableCount;
	/**
	 * Unread-message badge. updateMessageCount leaves it empty when there is nothing unread, and
	 * setSelectedItem relies on that empty text to decide whether to restyle it.
	 */
	private TextView  messageCount;
	private TextView  favoritesCount;
	/**
	 * The guest and signed-in menus each have their own favorites row, so each has its own badge.
	 * updateFavoriteCount chooses between them by sign-in state.
	 */
	private TextView  favoritesCountSignIn;
	private ImageView mAccountSwitcherArrow;
	private ImageView avatar;
	/**
	 * Read once when the object is created, because field initializers run before the constructor
	 * body. Later config changes are not reflected until a new drawer is built.
	 */
	AppConfig.MainConfig config = DataController.getInstance().getAppConfig().getMain();



	private Context            mContext;
	private DataController     dataController;
	private ViewController     viewController;
	private DrawerLayout   	   mDrawerLayout;
	private Toolbar		   	   mToolbar;
	private ScrollView         mDrawerRootView;
	private RelativeLayout     mDrawerHeader;

	// TextViews.
	private com.rey.material.widget.TextView mDrawerItemsLobby;
	private TextView mDrawerItemsSettings;
	private com.rey.material.widget.TextView mDrawerItemsSignOutSettings;
	private com.rey.material.widget.TextView mDrawerItemsMessages;
	private com.rey.material.widget.TextView mDrawerItemsFavorites;
	private com.rey.material.widget.TextView mDrawerItemsFavoritesSignIn;
	private com.rey.material.widget.TextView mDrawerItemsOurAppsLogOut;
	private com.rey.material.widget.TextView mDrawerItemsLiveChat;
	private com.rey.material.widget.TextView mDrawerItemsLiveChatSighOut;
	private com.rey.material.widget.TextView mDrawerItemsOurApps;
	private com.rey.material.widget.TextView mDrawerItemsWinners;
	private com.rey.material.widget.TextView mDrawerItemsLogout;
	private com.rey.material.widget.TextView mDrawerItemsCashier;
	private com.rey.material.widget.TextView mDrawerItemsGameRules;
	private com.rey.material.widget.TextView mDrawerItemsSignOutGamesrule;
	private com.rey.material.widget.TextView mDrawerItemsChangePassword;
	private com.rey.material.widget.TextView mDrawerItemsTimeOut;
	private com.rey.material.widget.TextView mDrawerItemsSelfExclusion;
	private com.rey.material.widget.TextView mDrawerItemsPersonalData;
	private com.rey.material.widget.TextView mDrawerItemsVerifyAccount;
	private com.rey.material.widget.TextView mDrawerItemsHistory;
	private com.rey.material.widget.TextView mDrawerItemsDepositLimits;
	private com.rey.material.widget.TextView mDrawerItemsSignIn;
	private com.rey.material.widget.TextView mDrawerItemsRealityCheck;
	private com.rey.material.widget.TextView mDrawerItemsPreferences;

	// Icons.
	private TextView        iconLobby;
	private TextView        iconSettings;
	private TextView        iconMessages;
	private TextView        iconFavorites;
	private TextView        iconFavoritesSignIn;
	private TextView        iconOurApss;
	private TextView        iconOurApssLogOut;
	private TextView        iconLiveChat;
	private TextView        iconLiveChatSighOut;
	private TextView        iconLogout;
	private TextView        iconWinners;
	private TextView        iconCashier;
	private TextView        iconAccountNormal;
	private TextView        iconFaqNormal;
	private TextView        iconSignOutFaq;
	private TextView        iconSignOutSettings;
	private TextView        iconCopyright;
	private TextView        iconSignOutCopyright;
	private TextView        iconChangePassword;
	private TextView        iconPersonalDetails;
	private TextView        iconVerifyAccount;
	private TextView        iconSelfExclusion;
	private TextView        iconTimeOut;
	private TextView        iconDepositLimits;
	private TextView        iconSignIn;
	private NavigationDrawer navigationDrawer;
	private TextView		 helpOther;
	private TextView		 iconRealityCheck;
	private RelativeLayout ourAppsMainLayoutLogIn;
	private RelativeLayout ourAppsMainLayoutLogOut;
	private RelativeLayout liveChatMainLayoutLoginState;
	private RelativeLayout liveChatMainLayoutLogOutState;
	private RelativeLayout winnersLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout settingsLayout;
	private RelativeLayout signOutSettingsLayout;
	private RelativeLayout realityCheckRL;
	private RelativeLayout cashierLayout;
	private RelativeLayout preferencesLayout;


	/**
	 * NavigationDrawer constructor
	 * @param drawerLayout
	 */
	public NavigationDrawer(DrawerLayout drawerLayout) {
		System.out.println("bo drawerLayout " + drawerLayout );
		this.mDrawerLayout = drawerLayout;
		// Every lookup goes through the DrawerLayout passed in, so the toolbar, drawer root and
		// menu rows must sit inside that hierarchy. Otherwise findViewById returns null and the
		// setVisibility calls below throw.
		mToolbar = (Toolbar)mDrawerLayout.findViewById(R.id.toolbar);
		mDrawerRootView = (ScrollView)mDrawerLayout.findViewById(R.id.navigation_drawer);
		// These rows are cached here, ahead of initNavigationDrawer, because that method hides
		// them when the matching config flag is off.
		ourAppsMainLayoutLogIn = (RelativeLayout)mDrawerLayout.findViewById(R.id.our_apps_main_layout_login);
		ourAppsMainLayoutLogOut = (RelativeLayout)mDrawerLayout.findViewById(R.id.our_apps_main_layout_logout);
		liveChatMainLayoutLoginState = (RelativeLayout)mDrawerLayout.findViewById(R.id.live_chat_main_layout_login);
		liveChatMainLayoutLogOutState = (RelativeLayout)mDrawerLayout.findViewById(R.id.live_chat_main_layout_logout);
		winnersLayout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_winners);
		messageLayout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_messages);
		settingsLayout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_settings);
		signOutSettingsLayout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_sign_out_settings);
		realityCheckRL = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_reality_check);
		cashierLayout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_cashier);
		preferencesLayout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_preferences);


		DataController.getInstance();
		// On mobile both "our apps" rows start visible and elsewhere they start hidden.
		// initNavigationDrawer can still hide them later if config disables the feature, so config
		// has the final say.
		if(DataController.isMobile()){
			ourAppsMainLayoutLogIn.setVisibility(View.VISIBLE);
			ourAppsMainLayoutLogOut.setVisibility(View.VISIBLE);
		} else {
			ourAppsMainLayoutLogIn.setVisibility(View.GONE);
			ourAppsMainLayoutLogOut.setVisibility(View.GONE);
		}

		// The context is set before initNavigationDrawer runs, because that method reads resources
		// from it and casts it to Activity for the drawer toggle.
		mContext = mDrawerLayout.getContext();
		dataController = DataController.getInstance();
		viewController = ViewController.getViewController();
		// Order matters. initNavigationDrawer sets up accountName, accountId and the header, and
		// initMenuItems finds guestMenu, userMenu and the other views. Both must have run before
		// the sign-in or sign-out view touches those fields.
		initNavigationDrawer();
		initMenuItems();
		// Picks the starting layout from the current sign-in state. Both branches post their work
		// through runOnUiThread.
		if (dataController.isSignIn()) {
			setSignInViews();
		} else {
			setSignOutView();
		}
	}

	/**
	 * Initialize the cells in the  navigation drawer
	 * Initialize the actions when user click on several item in the drawer
	 * Initialize the visibilities of each cell in the drawer
	 */
	private void initMenuItems() {
		// The three menu containers found here are the ones the sign-in, sign-out and
		// account-toggle code switch between.
		logoNavigation = mDrawerLayout.findViewById(R.id.logo_navigation);
		guestMenu = mDrawerLayout.findViewById(R.id.guest_menu);
		userMenu = mDrawerLayout.findViewById(R.id.user_menu);
		userAccountMenu = mDrawerLayout.findViewById(R.id.user_account_menu);
		avatar = (ImageView) mDrawerLayout.findViewById(R.id.avatar);

		mDrawerItemsLobby    		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_lobby);
		// Each listener stores its target activity class. On click it opens that screen unless
		// that screen is already the current one.
		mDrawerItemsLobby.setOnClickListener(new OnMenuItemClickListener(MainActivity.class));

		mDrawerItemsWinners  		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_winners);
		mDrawerItemsWinners.setOnClickListener(new OnMenuItemClickListener(WinnersTabsActivity.class));
		mDrawerItemsCashier     = (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_cashier);
		mDrawerItemsCashier.setOnClickListener(new OnMenuItemClickListener(CashierTabsActivity.class));

		mDrawerItemsSettings 		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_settings);
		mDrawerItemsSettings.setOnClickListener(new OnMenuItemClickListener(SettingsActivity.class));

		mDrawerItemsSignOutSettings			= (com.rey.material.widget.TextView)mDrawerLayout.findViewById(R.id.item_sign_out_settings);
		// The guest menu has its own settings row, which opens the same SettingsActivity as the
		// signed-in row.
		mDrawerItemsSignOutSettings.setOnClickListener(new OnMenuItemClickListener(SettingsActivity.class));
		mDrawerItemsMessages 		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_messages);
		mDrawerItemsMessages.setOnClickListener(new OnMenuItemClickListener(MessagesTabsActivity.class));
		mDrawerItemsFavorites 		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_favorites);
		mDrawerItemsFavoritesSignIn 		= (com.rey.material.widget.TextView)mDrawerLayout.findViewById(R.id.item_favorites_sign_in);
		// Both favorites rows use the game listener. It opens GameActivity in favorites mode
		// instead of starting a plain activity.
		mDrawerItemsFavorites.setOnClickListener(new OnMenuItemClickListenerForGame(GameActivity.class));
		mDrawerItemsFavoritesSignIn.setOnClickListener(new OnMenuItemClickListenerForGame(GameActivity.class));

		mDrawerItemsOurAppsLogOut 		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_our_apps_logout);
		mDrawerItemsOurApps 		= (com.rey.material.widget.TextView)mDrawerLayout.findViewById(R.id.item_our_apps);

		mDrawerItemsOurAppsLogOut.setOnClickListener(new OnMenuItemClickListener(OurAppsActivity.class));
		mDrawerItemsOurApps.setOnClickListener(new OnMenuItemClickListener(OurAppsActivity.class));
		mDrawerItemsLiveChat		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_live_chat);
		// The signed-in and guest live-chat rows share one behaviour: they open the configured
		// chat address in an external viewer.
		mDrawerItemsLiveChat.setOnClickListener(new OnLiveChatItemClickListener());
		mDrawerItemsLiveChatSighOut		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_live_chat_logout);
		mDrawerItemsLiveChatSighOut.setOnClickListener(new OnLiveChatItemClickListener());
		mDrawerItemsChangePassword	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_change_password);
		mDrawerItemsChangePassword.setOnClickListener(new OnMenuItemClickListener(ChangePasswordActivity.class));

		mDrawerItemsPreferences	    = (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_preferences);
		// The preferences listener recognises this row by its view id and adds an extra to the
		// intent (see OnMenuItemClickListener.onClick).
		mDrawerItemsPreferences.setOnClickListener(new OnMenuItemClickListener(PreferencesActivity.class));
		// The reality-check row is shown and given a listener only when config enables it.
		// Otherwise its layout keeps the visibility set in XML and mDrawerItemsRealityCheck stays
		// null.
		if(config.isHaveRealityCheck()){
			realityCheckRL.setVisibility(View.VISIBLE);
			mDrawerItemsRealityCheck	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_reality_check);
			mDrawerItemsRealityCheck.setOnClickListener(new OnMenuItemClickListener(RealityCheckActivity.class));
		}

		mDrawerItemsDepositLimits 	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_deposit_limits);
		mDrawerItemsDepositLimits.setOnClickListener(new OnMenuItemClickListener(DepositLimitsActivity.class));

		mDrawerItemsSelfExclusion 	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_self_exclusion);
		mDrawerItemsSelfExclusion.setOnClickListener(new OnMenuItemClickListener(SelfExclusionActivity.class));
		mDrawerItemsTimeOut			= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_time_out);
		mDrawerItemsTimeOut.setOnClickListener(new OnMenuItemClickListener(TimeOutActivity.class));
		mDrawerItemsPersonalData 	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_personal_details);
		mDrawerItemsPersonalData.setOnClickListener(new OnMenuItemClickListener(PersonalDataActivity.class));
		mDrawerItemsVerifyAccount 	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_verify_account);
		mDrawerItemsSignIn 	= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_sign_in);
		// Signing in starts at WelcomeViewActivity through the normal menu listener.
		mDrawerItemsSignIn.setOnClickListener(new OnMenuItemClickListener(WelcomeViewActivity.class));
		mDrawerItemsLogout   		= (com.rey.material.widget.TextView) mDrawerLayout.findViewById(R.id.item_logout);
		// Logout goes through ViewController's own setSignOutView, not directly to this class's
		// setSignOutView.
		mDrawerItemsLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewController.getViewController().setSignOutView();
			}
		});

		tableCount 		  = (TextView) mDrawerLayout.findViewById(R.id.text_table_count);


		messageCount		  = (TextView) mDrawerLayout.findViewById(R.id.text_message_count);

		// Only the views are looked up here. The counts are filled later by updateFavoriteCount
		// and updateMessageCount.
		favoritesCount		  = (TextView) mDrawerLayout.findViewById(R.id.text_favorites_count);
		favoritesCountSignIn		= (TextView)mDrawerLayout.findViewById(R.id.text_favorites_count_sign_in);
	}



	/**
	 * Initialize the navigation drawer when user drawes it or slide in navigation drawer
	 * Here user can show or hide the options of his account or personal option
	 */
	private void initNavigationDrawer() {
		// The header is the tap target for expanding the account panel, and it holds the switcher
		// arrow.
		mDrawerHeader = (RelativeLayout)mDrawerLayout.findViewById(R.id.header_section);

		// On API levels up to KitKat the header gets an explicit height from
		// nav_drawer_account_section_default_height_mobile, with zero margins.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			LinearLayout.LayoutParams params = new
					LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mContext.getResources
					().getDimension(R.dimen.nav_drawer_account_section_default_height_mobile)));
			params.setMargins(0, 0, 0, 0);
			mDrawerHeader.setLayoutParams(params);
		}

		// The arrow points up while the account panel is open and down while it is closed.
		mAccountSwitcherArrow = (ImageView)mDrawerHeader.findViewById(R.id.account_header_text_switcher);

		// The constructor needs the hosting Activity, so mContext must be one; a non-Activity
		// context fails the cast here.
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle((Activity)mContext, mDrawerLayout,mToolbar, R.string.navigation_drawer_opened, R.string.navigation_drawer_closed){
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Passing a fixed 0 instead of slideOffset keeps the toolbar's drawer icon in its
				// closed shape while the drawer slides. The rest of the toggle's slide handling
				// still runs.
				super.onDrawerSlide(drawerView, 0);
			}
		};
		// Registering the toggle as the drawer listener lets it react to open and close events.
		// syncState then matches the toolbar icon to the drawer's current state.
		mDrawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();


		// Taps only do something while signed in; in the guest state the header click is ignored.
		mDrawerHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataController.getInstance().isSignIn()) {
					// The arrow is chosen from the state before the flip. For example, when closed
					// (false) the arrow turns up, animateContentAndLoadingIndicator shows
					// userAccountMenu, and the flag then becomes true.
					if (isAccountOpen) {
						mAccountSwitcherArrow.setImageResource(R.drawable.icon_arrow_account_down);
					} else {
						mAccountSwitcherArrow.setImageResource(R.drawable.icon_arrow_account_up);
					}
					animateContentAndLoadingIndicator();
					// The flip must come after the animate call, because that method picks which
					// panel to show from the current, not yet flipped, value.
					isAccountOpen = !isAccountOpen;
				}
			}
		});

		// These views are looked up under the drawer root, not the whole layout.
		accountName = (TextView) mDrawerRootView.findViewById(R.id.account_name);
		accountIdLayout = (RelativeLayout) mDrawerRootView.findViewById(R.id.account_id_layout);
		accountId = (TextView) mDrawerRootView.findViewById(R.id.account_id);
		if (DataController.getInstance().isSignIn()) {
			// The first fill uses the player's user name and id. updateUserName and setSignInViews
			// later replace the name with first and last name from the profile.
			accountName.setText(DataController.getPlayer().getUserName());
			accountName.setVisibility(View.VISIBLE);
			accountIdLayout.setVisibility(View.VISIBLE);
			accountId.setText(DataController.getPlayer().getId());

		}


		iconLobby = (TextView) mDrawerLayout.findViewById(R.id.icon_lobby);
		// Each icon is a TextView. IconsUtils fills it from the icons container entry together
		// with the matching IconsTypeEnum value.
		IconsUtils.setIcon(iconLobby ,DataController.getInstance().getIconsConteyner(mContext).icon_game, IconsTypeEnum.icon_game);
		iconWinners = (TextView) mDrawerLayout.findViewById(R.id.icon_winners);
		IconsUtils.setIcon(iconWinners, DataController.getInstance().getIconsConteyner(mContext).icon_winners,IconsTypeEnum.icon_winners);
		iconCashier = (TextView) mDrawerLayout.findViewById(R.id.icon_cashier);
		IconsUtils.setIcon(iconCashier, DataController.getInstance().getIconsConteyner(mContext).icon_cashier,IconsTypeEnum.icon_cashier);
		iconSettings = (TextView) mDrawerLayout.findViewById(R.id.icon_settings);
		IconsUtils.setIcon(iconSettings, DataController.getInstance().getIconsConteyner(mContext).icon_settings,IconsTypeEnum.icon_settings);
		iconMessages = (TextView) mDrawerLayout.findViewById(R.id.icon_messages);
		IconsUtils.setIcon(iconMessages, DataController.getInstance().getIconsConteyner(mContext).icon_messages,IconsTypeEnum.icon_messages);
		iconFavorites = (TextView) mDrawerLayout.findViewById(R.id.icon_favorites_details);
		iconFavoritesSignIn = (TextView) mDrawerLayout.findViewById(R.id.icon_favorites_sign_in);
		// The guest and signed-in favorites rows show the same selected-favorites icon.
		IconsUtils.setIcon(iconFavorites, DataController.getInstance().getIconsConteyner(mContext).icon_s_favorites_selected,IconsTypeEnum.icon_s_favorites_selected);
		IconsUtils.setIcon(iconFavoritesSignIn, DataController.getInstance().getIconsConteyner(mContext).icon_s_favorites_selected,IconsTypeEnum.icon_s_favorites_selected);

		iconOurApss = (TextView) mDrawerLayout.findViewById(R.id.icon_our_apps);
		iconOurApssLogOut = (TextView) mDrawerLayout.findViewById(R.id.icon_our_apps_logout);
		IconsUtils.setIcon(iconOurApss, DataController.getInstance().getIconsConteyner(mContext).icon_icons_our_apps, IconsTypeEnum.icon_icons_our_apps);
		IconsUtils.setIcon(iconOurApssLogOut, DataController.getInstance().getIconsConteyner(mContext).icon_icons_our_apps, IconsTypeEnum.icon_icons_our_apps);

		iconLiveChat = (TextView) mDrawerLayout.findViewById(R.id.icon_live_chat);
		iconLiveChatSighOut = (TextView) mDrawerLayout.findViewById(R.id.icon_live_chat_logout);
		IconsUtils.setIcon(iconLiveChat,DataController.getInstance().getIconsConteyner(mContext).icon_live_chat,IconsTypeEnum.icon_live_chat);
		IconsUtils.setIcon(iconLiveChatSighOut,DataController.getInstance().getIconsConteyner(mContext).icon_live_chat,IconsTypeEnum.icon_live_chat);

		iconAccountNormal = (TextView) mDrawerLayout.findViewById(R.id.icon_account_normal);
		IconsUtils.setIcon(iconAccountNormal, DataController.getInstance().getIconsConteyner(mContext).icon_account,
				IconsTypeEnum.icon_account);
		iconPersonalDetails = (TextView) mDrawerLayout.findViewById(R.id.icon_personal_details);
		IconsUtils.setIcon(iconPersonalDetails, DataController.getInstance().getIconsConteyner(mContext).icon_personal,
				IconsTypeEnum.icon_personal);
		iconChangePassword = (TextView) mDrawerLayout.findViewById(R.id.icon_change_password);
		IconsUtils.setIcon(iconChangePassword, DataController.getInstance().getIconsConteyner(mContext).icon_change_password,
				IconsTypeEnum.icon_change_password);
		iconVerifyAccount = (TextView) mDrawerLayout.findViewById(R.id.icon_verify_account);
		IconsUtils.setIcon(iconVerifyAccount, DataController.getInstance().getIconsConteyner(mContext).icon_verify_account,
				IconsTypeEnum.icon_verify_account);
		iconSelfExclusion = (TextView) mDrawerLayout.findViewById(R.id.icon_self_exclusion);
		IconsUtils.setIcon(iconSelfExclusion, DataController.getInstance().getIconsConteyner(mContext).icon_self_exclusion,
				IconsTypeEnum.icon_self_exclusion);
		iconTimeOut = (TextView) mDrawerLayout.findViewById(R.id.icon_time_out);
		// The time-out row uses the self-exclusion icon, not an icon of its own.
		IconsUtils.setIcon(iconTimeOut, DataController.getInstance().getIconsConteyner(mContext).icon_self_exclusion,
				IconsTypeEnum.icon_self_exclusion);
		iconDepositLimits = (TextView) mDrawerLayout.findViewById(R.id.icon_deposit_limits);
		IconsUtils.setIcon(iconDepositLimits, DataController.getInstance().getIconsConteyner(mContext).icon_deposit_limits,
				IconsTypeEnum.icon_deposit_limits);
		iconLogout = (TextView) mDrawerLayout.findViewById(R.id.icon_logout);
		IconsUtils.setIcon(iconLogout, DataController.getInstance().getIconsConteyner(mContext).icon_sign_out,
				IconsTypeEnum.icon_sign_out);

		iconFaqNormal= (TextView)mDrawerLayout.findViewById(R.id.icon_faq_normal);
		IconsUtils.setIcon(iconFaqNormal, DataController.getInstance().getIconsConteyner(mContext).icon_faq, IconsTypeEnum.icon_faq);

		iconCopyright = (TextView)mDrawerLayout.findViewById(R.id.icon_copyright);
		IconsUtils.setIcon(iconCopyright, DataController.getInstance().getIconsConteyner(mContext).icon_copyright, IconsTypeEnum.icon_copyright);

		iconSignIn = (TextView) mDrawerLayout.findViewById(R.id.icon_sign_in);
		// On mobile the sign-in row gets the dark sign-in icon; on other devices it gets the
		// regular one.
		boolean isMobile = DataController.isMobile();
		if(!isMobile) {
			IconsUtils.setIcon(iconSignIn, DataController.getInstance().getIconsConteyner(mContext).icon_sign_in, IconsTypeEnum.icon_sign_in);
		} else{
			IconsUtils.setIcon(iconSignIn, DataController.getInstance().getIconsConteyner(mContext).icon_sign_in_dark, IconsTypeEnum.icon_sign_in_dark);
		}

		iconSignOutSettings = (TextView)mDrawerLayout.findViewById(R.id.icon_sign_out_settings);
		IconsUtils.setIcon(iconSignOutSettings, DataController.getInstance().getIconsConteyner(mContext).icon_settings,
				IconsTypeEnum.icon_settings);
		iconSignOutFaq = (TextView)mDrawerLayout.findViewById(R.id.icon_sign_out_faq);
		IconsUtils.setIcon(iconSignOutFaq, DataController.getInstance().getIconsConteyner(mContext).icon_faq, IconsTypeEnum.icon_faq);

		iconSignOutCopyright = (TextView)mDrawerLayout.findViewById(R.id.icon_sign_out_copyright);
		IconsUtils.setIcon(iconSignOutCopyright, DataController.getInstance().getIconsConteyner(mContext).icon_copyright, IconsTypeEnum.icon_copyright);

		iconRealityCheck = (TextView) mDrawerLayout.findViewById(R.id.icon_reality_check);
		IconsUtils.setIcon(iconRealityCheck, DataController.getInstance().getIconsConteyner(mContext).icon_timer, IconsTypeEnum.icon_timer);

		mDrawerLayout.findViewById(R.id.menu_item_copyright).setVisibility(View.GONE);
		mDrawerLayout.findViewById(R.id.menu_item_sign_out_copyright).setVisibility(View.GONE);
		// This single variable is reused for each feature flag below. Each if/else assigns it
		// before it is used, so no earlier value carries over.
		int visibility;
		if (config.isHaveSelfExclusion()) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		mDrawerLayout.findViewById(R.id.menu_item_self_exclusion).setVisibility(visibility);
		if (config.isHaveTimeOut()) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		mDrawerLayout.findViewById(R.id.menu_item_time_out).setVisibility(visibility);

		// The FAQ flag drives both the signed-in and the guest FAQ rows together.
		if(dataController.getNetworkConstants().isFaqEnabled()){
			visibility=View.VISIBLE;
		} else {
			visibility=View.GONE;
		}

		mDrawerLayout.findViewById(R.id.menu_item_faq).setVisibility(visibility);
		mDrawerLayout.findViewById(R.id.menu_item_sign_out_faq).setVisibility(visibility);


		if(dataController.getNetworkConstants().isDepositLimitsEnabled()){
			visibility=View.VISIBLE;
		} else {
			visibility=View.GONE;
		}
		mDrawerLayout.findViewById(R.id.menu_item_deposit_limits).setVisibility(visibility);
		if(dataController.getNetworkConstants().isVerifyEnabled()){
			visibility=View.VISIBLE;
		} else {
			visibility=View.GONE;
		}
		mDrawerLayout.findViewById(R.id.menu_item_verify_account).setVisibility(visibility);
		if(!dataController.getNetworkConstants().isCopyrightEnabled() && !dataController.getNetworkConstants().isFaqEnabled()){
			mDrawerLayout.findViewById(R.id.divider_line).setVisibility(View.GONE);
			mDrawerLayout.findViewById(R.id.menu_item_help_and_other).setVisibility(View.GONE);
			mDrawerLayout.findViewById(R.id.help_other).setVisibility(View.GONE);

		} else {
			mDrawerLayout.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
			mDrawerLayout.findViewById(R.id.menu_item_help_and_other).setVisibility(View.VISIBLE);
		}
		// This block only hides rows whose feature is off and never shows anything. A row that is
		// already visible stays visible when its flag is on.
		if(config != null) {
			if (!config.isHaveOurApps()) {
				ourAppsMainLayoutLogOut.setVisibility(View.GONE);
				ourAppsMainLayoutLogIn.setVisibility(View.GONE);
			}
			if (!config.isHaveLiveChat()) {
				liveChatMainLayoutLoginState.setVisibility(View.GONE);
				liveChatMainLayoutLogOutState.setVisibility(View.GONE);
			}

			if (!config.isHaveWinners()) {
				winnersLayout.setVisibility(View.GONE);
			}
			if (!config.isHaveMessages()) {
				messageLayout.setVisibility(View.GONE);
			}
			// Hides the cashier row when config turns off the isHaveCashir flag.
			if (!config.isHaveCashir()) {
				cashierLayout.setVisibility(View.GONE);
			}

			if (!config.isHavePreferences()) {
				preferencesLayout.setVisibility(View.GONE);
			}

			if (!config.isHaveSettings()) {
				settingsLayout.setVisibility(View.GONE);
				// Settings are hidden from both the signed-in and guest menus together.
				signOutSettingsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Return the {@link #mToolbar}
	 */
	public Toolbar getmToolbar(){
		return mToolbar;
	}

	/**
	 * Show and hide the expandable options in the drawer.
	 */

	public void animateContentAndLoadingIndicator() {

		// When isAccountOpen is false this shows userAccountMenu and hides userMenu; when true it
		// does the reverse. It reads the flag but does not change it, so the caller has to flip it
		// afterwards.
		View openMenu = isAccountOpen ? userMenu : userAccountMenu;

		View closeMenu = isAccountOpen ? userAccountMenu : userMenu;

		openMenu.setVisibility(View.VISIBLE);
		closeMenu.setVisibility(View.GONE);
	}

	/**
	 * Update user's message count
	 */
	public void updateMessageCount() {

		// A missing profile leaves the badge as it was. The lookup repeats on the next line once
		// the profile is known to be present.
		UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();
		if (userProfileGlobal == null) return;
		int unreadCount = DataController.getInstance().getProfileData().getUserProfileGlobal().getUnreadCount();
		// A count of 0 or below clears the badge text. For example, 3 unread shows "3" and 0 shows
		// "".
		if (unreadCount > 0) {
			messageCount.setText(String.valueOf(unreadCount));
		} else {
			messageCount.setText("");
		}
	}


	/**
	 * Update user's favourite games count
	 */
	public void updateFavoriteCount() {

		// The count comes from FavoriteManager whatever the sign-in state; only the badge that
		// receives it changes.
		int count = FavoriteManager.getFavoriteManager().getFavoriteCount();
		if(!DataController.getInstance().isSignIn()){
			if (count > 0) {
				favoritesCount.setText(String.valueOf(count));
			} else {
				favoritesCount.setText("");
			}
		} else {
			if (count > 0) {
				favoritesCountSignIn.setText(String.valueOf(count));
			} else {
				favoritesCountSignIn.setText("");
			}

		}
	}

	/**
	 * Update user name and last name, and the unread count from the same profile
	 */
	public void updateUserName() {

		// The profile is read on the calling thread and captured as final, so the posted Runnable
		// uses that same snapshot.
		final UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();

		if (userProfileGlobal != null) {
			((Activity) mContext).runOnUiThread( new Runnable() {
				@Override
				public void run() {
					accountName.setText(userProfileGlobal.getFirstName() + " " + userProfileGlobal.getLastName());
					accountName.setVisibility(View.VISIBLE);
					accountIdLayout.setVisibility(View.VISIBLE);
					accountId.setText(userProfileGlobal.getId());
					// Refreshes the unread badge from the same profile state as the name.
					updateMessageCount();
				}
			});
		}
	}

	/**
	 * Set selected item (selected item will be displayed in different color)
	 */
	public void setSelectedItem() {

		// Each branch below assigns text so that it is definitely assigned when checked at the
		// end. Only branches that also set layout lead to the text style being applied.
		TextView text;

		RelativeLayout layout = null;

		// Highlighting is keyed to the activity that ViewController reports as current, which may
		// not be mContext.
		Activity currentActivity = ViewController.getViewController().getContext();

		// The icon of the matched row is recoloured right away. The row's label gets
		// TextLightSmallForLabels at the end.
		int selectedItemColor = mContext.getResources().getColor(R.color.myTextPrimaryColorLight);

		if (DataController.getInstance().isSignIn()) {

			guestMenu.setVisibility(View.GONE);

			// Resyncs the arrow and the two signed-in panels with isAccountOpen, so the drawer
			// shows the state the header toggle last left.
			if (isAccountOpen) {
				mAccountSwitcherArrow.setImageResource(R.drawable.icon_arrow_account_up);
				userMenu.setVisibility(View.GONE);
				userAccountMenu.setVisibility(View.VISIBLE);
			} else {
				mAccountSwitcherArrow.setImageResource(R.drawable.icon_arrow_account_down);
				userMenu.setVisibility(View.VISIBLE);
				userAccountMenu.setVisibility(View.GONE);
			}

			// Only the first matching activity type is highlighted. Screens not listed fall
			// through to text = null and nothing is highlighted.
			if (currentActivity instanceof MainActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_lobby);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_lobby);
				iconLobby.setTextColor(selectedItemColor);
			} else if (currentActivity instanceof CashierTabsActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_cashier);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_cashier);
				iconCashier.setTextColor(selectedItemColor);
			}
			else if (currentActivity instanceof SettingsActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_settings);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_settings);
				iconSettings.setTextColor(selectedItemColor);
			} else if (currentActivity instanceof OurAppsActivity) {
				// The signed-in "our apps" row is highlighted through its outer login-state
				// layout.
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.our_apps_main_layout_login);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_our_apps);
				iconOurApss.setTextColor(selectedItemColor);
			}

			else if (currentActivity instanceof ChangePasswordActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_change_password);
				text = (TextView) mDrawerLayout.findViewById(R.id.item_change_password);
				iconChangePassword.setTextColor(selectedItemColor);
			}

			else if (currentActivity instanceof TimeOutActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_time_out);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_time_out);
				iconTimeOut.setTextColor(selectedItemColor);
			} else if (currentActivity instanceof MessagesTabsActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_messages);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_messages);
				iconMessages.setTextColor(selectedItemColor);
				// On the messages screen, the unread badge gets a green background and light text,
				// but only if it currently shows a number.
				if (messageCount.getText() != null && !messageCount.getText().toString().isEmpty()) { // UNREAD MESSAGES
					TextView messageTextView = (TextView) mDrawerLayout.findViewById(R.id.text_message_count);
					messageTextView.setBackgroundColor(currentActivity.getResources().getColor(R.color.myContentGreenColor));
					messageTextView.setTextAppearance(currentActivity, R.style.TextLightSmallForLabels);
				}
			} else if (currentActivity instanceof GameActivity) {
				// GameActivity counts as the favorites row only when its current game type is
				// FAVORITE. Other game types leave layout null, so nothing is highlighted.
				if(GameTypesEnum.FAVORITE.equals(GameActivity.getCurrentGameType())){
					layout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_favorites_sign_in);
					text = (TextView)mDrawerLayout.findViewById(R.id.text_favorites_sign_in);
					iconFavoritesSignIn.setTextColor(selectedItemColor);
				} else {
					text = null;
				}
			} else if (currentActivity instanceof WinnersTabsActivity) {
					layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_winners);
					text = (TextView) mDrawerLayout.findViewById(R.id.text_winners);
					iconWinners.setTextColor(selectedItemColor);
			} else {
				text = null;
			}
		} else {
			// The guest path first resets the drawer to the signed-out layout, then checks the
			// smaller set of guest screens.
			setSignOutView();
			if (currentActivity instanceof SettingsActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_sign_out_settings);
				text = (TextView) mDrawerLayout.findViewById(R.id.sigh_out_settings);
				iconSignOutSettings.setTextColor(selectedItemColor);


			} else if (currentActivity instanceof OurAppsActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.our_apps_main_layout_logout);
				text = (TextView) mDrawerLayout.findViewById(R.id.text_our_apps_logout);
				iconOurApssLogOut.setTextColor(selectedItemColor);


			} else if (currentActivity instanceof GameActivity) {
				if(GameTypesEnum.FAVORITE.equals(GameActivity.getCurrentGameType())){
					layout = (RelativeLayout)mDrawerLayout.findViewById(R.id.menu_item_favorites);
					text = (TextView)mDrawerLayout.findViewById(R.id.text_favorites);
					iconFavorites.setTextColor(selectedItemColor);
				} else {
					text = null;
				}
			} else if (currentActivity instanceof WinnersTabsActivity) {
				layout = (RelativeLayout) mDrawerLayout.findViewById(R.id.menu_item_winners);
				// In the guest state the winners label styled is item_winners, while the signed-in
				// branch uses text_winners.
				text = (TextView) mDrawerLayout.findViewById(R.id.item_winners);
				iconWinners.setTextColor(selectedItemColor);
			}
			else {
				text = null;
			}

		}

		// layout is non-null only in branches that also set text, so text can be styled safely
		// here.
		if (layout != null) {
			text.setTextAppearance(currentActivity, R.style.TextLightSmallForLabels);

		}

	}

	/**
	 * Display for sign out state
	 */
	public void setSignOutView() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clears and hides the name and id lines so no account data shows in guest mode.
				accountName.setText("");
				accountName.setVisibility(View.GONE);
				accountIdLayout.setVisibility(View.GONE);
				guestMenu.setVisibility(View.VISIBLE);
				userMenu.setVisibility(View.GONE);
				userAccountMenu.setVisibility(View.GONE);
				// The avatar is hidden here, but no shown path makes it visible again.
				avatar.setVisibility(View.GONE);
				logoNavigation.setVisibility(View.VISIBLE);
				// Closes the drawer so the switch to guest mode does not happen with it left open.
				mDrawerLayout.closeDrawers();
				// Runs after the layout switch so the favorites badge is refreshed along with it.
				updateFavoriteCount();
			}
		});
	}


	/**
	 * Set viewes if user is sign in
	 */
	public void setSignInViews() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The signed-in layout always starts with the main user menu showing and the
				// account panel collapsed.
				userMenu.setVisibility(View.VISIBLE);
				userAccountMenu.setVisibility(View.GONE);
				guestMenu.setVisibility(View.GONE);
				logoNavigation.setVisibility(View.GONE);
				accountIdLayout.setVisibility(View.VISIBLE);
				UserProfileGlobal userProfileGlobal = DataController.getInstance().getProfileData().getUserProfileGlobal();
				// The name line is only filled when a profile is loaded; the id layout is made
				// visible either way.
				if(userProfileGlobal != null){
					accountName.setText(userProfileGlobal.getFirstName()+" "+userProfileGlobal.getLastName());
					accountName.setVisibility(View.VISIBLE);
					accountId.setText(userProfileGlobal.getId());
				}

				// updateUserName posts again through runOnUiThread; since this already runs on the
				// UI thread, it runs at once. Each of these calls looks the profile up afresh.
				updateUserName();
				updateMessageCount();

			}
		});
	}

	/**
	 * Start activity according to chosen activity class
	 */
	private class OnMenuItemClickListener implements View.OnClickListener {

		/**
		 * Target screen for this row; it is compared by class against the current activity on
		 * every click.
		 */
		private Class activityClass;

		public OnMenuItemClickListener(Class activityClass) {
			this.activityClass = activityClass;
		}


		@Override
		public void onClick(View view) {
			Class currentActivity = ViewController.getViewController().getContext().getClass();
			// Tapping the row for the screen already showing does nothing, so no duplicate of that
			// activity is started.
			if (activityClass.equals(currentActivity)) {
				return;
			}
				Intent intent = new Intent(mContext, activityClass);

			// Only the preferences row adds EXTRA_PREFERENCES = true; every other row starts its
			// activity with no extras.
			if(view.getId() == R.id.item_preferences){
				intent.putExtra(PreferencesActivity.EXTRA_PREFERENCES,true);
			}

			mContext.startActivity(intent);

			// MainActivity and GameActivity stay on the back stack. Any other host activity is
			// finished once the new screen starts.
			if (!(mContext instanceof MainActivity) && !(mContext instanceof GameActivity)) {
				((Activity)mContext).finish();
			}
		}
	}


	/**
	 * Start LiveChat (see in browser)
	 */
	private class OnLiveChatItemClickListener implements View.OnClickListener {

		public OnLiveChatItemClickListener() {
		}


		@Override
		public void onClick(View view) {
			// The live-chat address is read from config on each tap, so a config update takes
			// effect without rebuilding the drawer.
			String liveChat = DataController.getInstance().getAppConfig().getMain().getLiveChatUrl();
			if (!liveChat.startsWith("http://") && !liveChat.startsWith("https://")) {
				liveChat = "http://" + liveChat;
			}
			Uri url = Uri.parse(liveChat);
			// ACTION_VIEW hands the address to whichever app handles it, typically a browser.
			Intent liveChatIntent = new Intent(Intent.ACTION_VIEW,url);
			mContext.startActivity(liveChatIntent);

		}
	}

	/**
	 * Opens the favorites game list through ViewController instead of a direct intent.
	 */
	private class OnMenuItemClickListenerForGame implements View.OnClickListener{
		private Class activityClass;

		public OnMenuItemClickListenerForGame(Class activityClass) {
			this.activityClass = activityClass;
		}

		@Override
		public void onClick(View v) {


			// Does nothing while favorites are already the current game type. Otherwise it
			// finishes the host (unless it is MainActivity or GameActivity) and asks
			// ViewController to start GameActivity in FAVORITE mode.
			if(!GameTypesEnum.FAVORITE.equals(GameActivity.getCurrentGameType())){
				if (!(mContext instanceof MainActivity) && !(mContext instanceof GameActivity)) {
					((Activity)mContext).finish();
				}
				ViewController.getViewController().startGameActivity(mContext, GameTypesEnum.FAVORITE, false);
			}
		}
	}

}
