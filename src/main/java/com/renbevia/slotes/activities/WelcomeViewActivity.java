package com.renbevia.slotes.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.slotes.R;
import com.renbevia.slotes.contries.CountryManager;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.ViewController;
import com.renbevia.slotes.entities.AppConfig;
import com.renbevia.slotes.thirdview.Loader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * First screen of the app. It sets up the controllers (config, resources, countries, country
 * details, socket) and then offers sign in, registration and the lobby without signing in. A saved
 * sign-in leaves through the auto-login path, which the session reply starts.
 */
public class WelcomeViewActivity extends AppCompatActivity {

    private static final String APP_CONFIG_FILE = "app_config.json";

    /**
     * initNetworkController acts only once per NetworkController, so a later welcome screen finds
     * the socket already open and gets no session reply. It must then not wait for one.
     */
    private static NetworkController startedNetworkController;

    private ViewController viewController;
    private DataController dataController;
    private Loader loader;
    private boolean clickedOnButton = false;

    /**
     * With isClearTask true, NEW_TASK|CLEAR_TASK replaces the whole back stack and this screen
     * becomes the root. With false, it is pushed on top of the current task.
     */
    public static void startActivity(Context context, boolean isClearTask) {
        Intent intent = new Intent(context, WelcomeViewActivity.class);
        if (isClearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets an application context start it.
     */
    public static void startWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewController = ViewController.getViewController();
        dataController = DataController.getInstance();
        viewController.setWelcomeActivity(this);
        loader = (Loader) findViewById(R.id.loading_view);

        initApp();
        initButtons();

        NetworkController networkController = NetworkController.getNetworkController();
        if (networkController != startedNetworkController) {
            startedNetworkController = networkController;
            // The loader runs until the session reply: it is stopped there when no sign-in is
            // saved, otherwise the auto-login opens the lobby.
            loader.start();
            networkController.initNetworkController(getApplicationContext());
        }
    }

    /**
     * Rebuilds the global state in the order the controllers need: the config before
     * initDataController (NetworkConstants reads it). The geo lookup for the country details, which
     * the lobby reads without a check, is sent before the socket opens; nothing waits for its reply.
     */
    private void initApp() {
        DataController.setResources(getResources());
        dataController.setAppConfig(readAppConfig());
        dataController.initDataController(this);
        dataController.initSettingsTypes();
        dataController.setCountryManager(new CountryManager(getApplicationContext(), new ArrayList<String>(), new ArrayList<String>()));
        if (dataController.getCountryDetails() == null) {
            NetworkController.getNetworkController().getCountryDetailsFromGeoAPI();
        }
    }

    private AppConfig readAppConfig() {
        try {
            return new ObjectMapper().readValue(getAssets().open(APP_CONFIG_FILE), AppConfig.class);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + APP_CONFIG_FILE, e);
        }
    }

    private void initButtons() {
        Button signInBtn = (Button) findViewById(R.id.welcome_sign_in_btn);
        Button registrationBtn = (Button) findViewById(R.id.welcome_registration_btn);
        Button guestBtn = (Button) findViewById(R.id.welcome_guest_btn);

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickedOnButton) {
                    clickedOnButton = true;
                    viewController.openSignInActivity();
                }
            }
        });

        if (dataController.getAppConfig().getMain().getRegistrationConfig().isHaveRegButton()) {
            registrationBtn.setVisibility(View.VISIBLE);
        } else {
            registrationBtn.setVisibility(View.GONE);
        }
        registrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewController.goRegistrationActivity();
            }
        });

        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataController.setGuest(true);
                viewController.goToLobby();
            }
        });

        findViewById(R.id.welcome_terms_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeViewActivity.this, TermsAndConditionsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.setContext(this);
        // Coming back from the sign-in screen re-arms the button.
        clickedOnButton = false;
    }

    /**
     * runOnUiThread lets this be called from the network threads.
     */
    public void disableLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.end();
            }
        });
    }

    public void enableSignInButton() {
        clickedOnButton = false;
    }
}
