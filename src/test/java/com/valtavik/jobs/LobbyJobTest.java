package com.valtavik.jobs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.DetailsActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.constants.NetworkConstants;
import com.renbevia.slotes.entities.slots.GameItem;
import com.renbevia.slotes.fragments.SearchFragment;
import com.renbevia.slotes.thirdview.Loader;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 4, lobby part: the games strip and slider from the stand-in, their play options, search, and a slide's failed game. */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobTest {

    @Test
    public void stripSliderAndSearch() throws Exception {
        WelcomeViewActivity welcome = Host.startApp();
        welcome.findViewById(R.id.welcome_guest_btn).performClick();
        ActivityController<MainActivity> lobbyScreen = PlayJobTest.open(MainActivity.class, null);
        MainActivity lobby = lobbyScreen.get();
        RecyclerView strip = lobby.findViewById(R.id.horizontal_game_list);
        ViewPager slides = (ViewPager) ((ViewGroup) lobby.findViewById(R.id.slider_lobby)).getChildAt(0);
        Host.waitUntil("the games strip and the slides", () -> strip.getChildCount() > 0 && slides.getChildCount() > 0);
        assertEquals(15, strip.getAdapter().getItemCount());
        assertEquals(3, slides.getAdapter().getCount());
        assertFalse(((Loader) lobby.findViewById(R.id.loading_view)).isStarting());

        // A card and a slide each open the play options of their own game (the stand-in's slides are games 1003, 1008, 1013).
        strip.getChildAt(0).performClick();
        assertEquals("1001", detailsFromPlayOptions(lobby).getId());
        slides.getChildAt(0).performClick();
        assertEquals("1003", detailsFromPlayOptions(lobby).getId());

        // Search: two letters send nothing; three or more list the matching games.
        ((Toolbar) lobby.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        Host.idle();
        SearchFragment search = (SearchFragment) lobby.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        TextView query = search.getView().findViewById(android.support.v7.appcompat.R.id.search_src_text);
        RecyclerView results = search.getView().findViewById(R.id.game_items_list_view_search_fragment);
        Host.type(query, "lu");
        Host.settle(500);
        assertEquals(0, results.getAdapter().getItemCount());
        Host.type(query, "luck");
        Host.waitUntil("the search results", () -> results.getAdapter().getItemCount() > 0);
        Host.settle(300);
        assertEquals(2, results.getAdapter().getItemCount());
        Host.waitUntil("the result cards", () -> results.getChildCount() == 2);
        assertEquals("Lucky Clover", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Lucky Horseshoe", ((TextView) results.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // A slide's game that the server fails to send leaves the slide tappable again.
        NetworkConstants constants = DataController.getInstance().getNetworkConstants();
        String gamesUrl = constants.getGameMainUrl();
        constants.setGameMainUrl("http://127.0.0.1:18080/missing/");
        slides.getChildAt(0).performClick();
        assertFalse(slides.getChildAt(0).isClickable());
        Host.waitUntil("the slide tappable again", () -> slides.getChildAt(0).isClickable());
        constants.setGameMainUrl(gamesUrl);

        // Every request so far went through one Volley queue (four network threads).
        int dispatchers = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NetworkDispatcher && t.isAlive()) {
                dispatchers++;
            }
        }
        assertEquals(4, dispatchers);

        // After a configuration change the search the system recreated gets the results.
        lobbyScreen.recreate();
        Host.idle();
        SearchFragment recreated = (SearchFragment) lobbyScreen.get().getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName());
        RecyclerView shown = recreated.getView().findViewById(R.id.game_items_list_view_search_fragment);
        Host.type(recreated.getView().findViewById(android.support.v7.appcompat.R.id.search_src_text), "clover");
        Host.waitUntil("the results after the change", () -> shown.getAdapter().getItemCount() == 1);
    }

    /** Taps "See details" in the play-options dialog and returns the game it hands over. */
    private static GameItem detailsFromPlayOptions(MainActivity lobby) throws Exception {
        DetailsActivity.gameItem = null;
        GamesGridJobTest.tap(GamesGridJobTest.dialogWith(lobby, "See details"), "See details");
        Host.clearStarted();
        return DetailsActivity.gameItem;
    }
}
