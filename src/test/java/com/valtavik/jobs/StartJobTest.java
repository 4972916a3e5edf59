package com.valtavik.jobs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.utils.PrefUtils;
import com.valtavik.host.Host;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stub.backend.SwarmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: start from the launcher with a saved sign-in → the welcome screen loads the config and the
 * session reply signs in by itself → lobby. When the server drops the socket, the app reconnects,
 * asks for a new session and signs in again; a saved password the server no longer takes is
 * refused and forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private final DataController data = DataController.getInstance();

    @Test
    public void savedSignInSignsInAtStartAndAfterAReconnect() throws Exception {
        SwarmServer swarm = Host.backend().swarm;
        final Context app = RuntimeEnvironment.getApplication();
        // What an earlier sign-in left in the app's preferences.
        PrefUtils.putString(app, PrefUtils.PREFS_USERNAME_KEY, "demo");
        PrefUtils.putString(app, PrefUtils.PREFS_PASSWORD_KEY, "Secret123");

        Host.launch(com.valtavik.MainActivity.class);
        WelcomeViewActivity welcome = Host.follow(WelcomeViewActivity.class);
        assertEquals("ws://127.0.0.1:18081/", data.getNetworkConstants().getSocketHost());
        MainActivity lobby = Host.follow(MainActivity.class);
        waitForToken(swarm, null);
        assertTrue(welcome.isFinishing());
        assertTrue(data.isSignIn());
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.signin).getVisibility());
        assertEquals("Anna Petrosyan", ((TextView) lobby.findViewById(R.id.account_name)).getText().toString());

        // The server drops the connection: the app reconnects and signs in again (new auth token).
        String oldToken = data.getProfileData().getUserProfileGlobal().getCasinoToken();
        dropConnection(swarm);
        waitForToken(swarm, oldToken);
        assertTrue(data.isSignIn());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.balance_value).getVisibility());

        // The password was changed elsewhere: the saved sign-in is refused and cleared.
        swarm.accounts.get("demo").password = "Changed123";
        dropConnection(swarm);
        Host.waitUntil("the saved sign-in cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtils.getString(app, PrefUtils.PREFS_USERNAME_KEY, "").isEmpty();
            }
        });
        assertFalse(data.isSignIn());
        assertEquals("", PrefUtils.getString(app, PrefUtils.PREFS_PASSWORD_KEY, ""));
        assertTrue(Host.allText(lobby).contains(lobby.getString(R.string.networker_error_credentials)));
    }

    /** The server closes the app's connection. */
    private static void dropConnection(SwarmServer swarm) {
        for (WebSocket conn : swarm.getConnections()) {
            conn.close();
        }
    }

    /** Waits until the app holds the casino token of the server's current sign-in, not the old one. */
    private void waitForToken(final SwarmServer swarm, final String old) throws Exception {
        Host.waitUntil("the casino token of a new sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String token = data.getProfileData().getUserProfileGlobal().getCasinoToken();
                return !token.equals(old) && token.equals("casino-" + swarm.accounts.get("demo").profile.get("auth_token").asText());
            }
        });
    }
}
