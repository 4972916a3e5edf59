/*
 * Drives the app as a guest through lobby cards, the game screen and the favourites grid, and
 * after each toggle reads the drawer's favourites count label through count(). The steps build on
 * each other: the count expected after each tap depends on every earlier add and remove, because
 * the favourites live in the shared FavoriteManager singleton and in saved preferences. Clearing
 * the in-memory list before relaunching the lobby shows that the count comes back from what was
 * saved. The run ends in the grid, which removes both favourites and checks the empty-list
 * message.
 */
package com.valtavik.jobs;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.GameActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.WebViewActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.FavoriteManager;
import com.renbevia.slotes.entities.slots.GameItem;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 4, favourites part: added and removed on the lobby cards, the game screen and the grid; counted in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Test
    public void addRemoveCountAndList() throws Exception {
        WelcomeViewActivity welcome = Host.startApp();
        welcome.findViewById(R.id.welcome_guest_btn).performClick();
        MainActivity lobby = Host.follow(MainActivity.class);
        RecyclerView strip = lobby.findViewById(R.id.horizontal_game_list);
        // Children 0, 1 and 2 are tapped below, so at least three cards must be laid out.
        // getChildAt only reaches views that are attached.
        Host.waitUntil("the games strip", () -> strip.getChildCount() >= 3);

        // Lobby cards: two added, the second removed again.
        strip.getChildAt(0).findViewById(R.id.favorites_main).performClick();
        strip.getChildAt(1).findViewById(R.id.favorites_main).performClick();
        // Two different cards are now favourites, so the label reads "2".
        assertEquals("2", count(lobby));
        strip.getChildAt(1).findViewById(R.id.favorites_main).performClick();
        assertEquals("1", count(lobby));

        // The game screen's toggle: Lucky Clover added, removed, added.
        strip.getChildAt(2).performClick();
        // Reuses the grid test's helpers, which wait for the shown dialog that holds this text and
        // then tap it.
        GamesGridJobTest.tap(GamesGridJobTest.dialogWith(lobby, "Play for free"), "Play for free");
        WebViewActivity game = Host.follow(WebViewActivity.class);
        // The first card is still a favourite, so the count starts at 1: adding this game makes 2,
        // removing it makes 1, and adding it again makes 2. The lobby's own label is read, so it
        // must follow changes made on another screen.
        for (String expected : new String[]{"2", "1", "2"}) {
            game.findViewById(R.id.game_insaide_favorites_game).performClick();
            assertEquals(expected, count(lobby));
        }

        // A new start reads them back from the saved preferences.
        for (GameItem item : new ArrayList<>(FavoriteManager.getFavoriteManager().getFavoriteList())) {
            // Walks a copy so that removing items does not change the list being iterated.
            FavoriteManager.getFavoriteManager().removeFavorite(item);
        }
        lobby = Host.launch(MainActivity.class);
        // Nothing is left in memory, so this 2 has to come from storage.
        assertEquals("2", count(lobby));

        // The drawer's entry lists them; removing both in the grid leaves the empty-list text.
        lobby.findViewById(R.id.item_favorites).performClick();
        GameActivity grid = Host.follow(GameActivity.class);
        RecyclerView games = grid.findViewById(R.id.game_items_list_view);
        // The set comparison below ignores the order of the grid's cards.
        Host.waitUntil("the two favourites", () -> games.getChildCount() == 2);
        assertEquals(new HashSet<>(List.of("Golden Sevens", "Lucky Clover")),
                new HashSet<>(List.of(title(games, 0), title(games, 1))));
        // Child 0 is tapped each time because the list shrinks after every removal.
        games.getChildAt(0).findViewById(R.id.favorites_game).performClick();
        Host.waitUntil("one favourite left", () -> games.getChildCount() == 1);
        assertEquals("1", count(grid));
        games.getChildAt(0).findViewById(R.id.favorites_game).performClick();
        Host.waitUntil("no favourite left", () -> games.getChildCount() == 0);
        // With no favourites the label is empty rather than "0".
        assertEquals("", count(grid));
        assertEquals("You have no favorite games yet.", ((TextView) grid.findViewById(R.id.noGamesTxt)).getText().toString());
    }

    /** The guest drawer's favourites count. */
    private static String count(android.app.Activity activity) {
        // The label is looked up in the activity that is passed in, so each screen's own drawer is
        // checked.
        return ((TextView) activity.findViewById(R.id.text_favorites_count)).getText().toString();
    }

    private static String title(RecyclerView games, int index) {
        return ((TextView) games.getChildAt(index).findViewById(R.id.title)).getText().toString();
    }
}
