package com.valtavik.jobs;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.GameActivity;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.slots.GameItem;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * Job 4, games grid part: the lobby's filter opens the grid, which filters by provider and category and
 * pages on scroll, also after a second grid opened over it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesGridJobTest {

    @Test
    public void filterAndPage() throws Exception {
        WelcomeViewActivity welcome = Host.startApp();
        welcome.findViewById(R.id.welcome_guest_btn).performClick();
        MainActivity lobby = Host.follow(MainActivity.class);
        Host.waitUntil("the providers and categories", () -> DataController.getInstance().getCategories() != null);
        ((Toolbar) lobby.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        GameActivity grid = Host.follow(GameActivity.class);
        RecyclerView games = grid.findViewById(R.id.game_items_list_view);
        TextView providers = grid.findViewById(R.id.providersBtn).findViewById(R.id.filter_badge_text);

        // The providers dialog opens by itself; OK with none checked keeps all providers: the first page of 20.
        tap(dialogWith(grid, "Nova Play"), "OK");
        waitForCount(games, 20);
        assertEquals("All providers", providers.getText().toString());

        // Scrolling loads the next page, the stand-in's last 4 games.
        games.fling(0, 8000);
        waitForCount(games, 24);

        // The drawer's favourites open a second grid over this one; back from it, this grid gets its games again.
        grid.findViewById(R.id.item_favorites).performClick();
        ActivityController<GameActivity> favourites = PlayJobTest.open(GameActivity.class, null);
        favourites.pause();
        AccountSteps.backTo(grid);
        favourites.stop().destroy();

        // Two providers (sent by name), then a category (sent by id) on top.
        grid.findViewById(R.id.providersBtn).performClick();
        Dialog dialog = dialogWith(grid, "Lucky Forge");
        tap(dialog, "Nova Play");
        tap(dialog, "Lucky Forge");
        tap(dialog, "OK");
        waitForCount(games, 16);
        assertEquals("Filtered    2", providers.getText().toString());
        grid.findViewById(R.id.categoriesBtn).performClick();
        dialog = dialogWith(grid, "Jackpot");
        tap(dialog, "Jackpot");
        tap(dialog, "OK");
        waitForCount(games, 8);
        for (GameItem game : grid.getGameItemsArray()) {
            assertEquals("luckyforge", game.getProvider());
            assertEquals("3", game.getCats().get(0).getId());
        }
        // Nova Play has no jackpot games, and the grid says so.
        grid.findViewById(R.id.providersBtn).performClick();
        tap(dialogWith(grid, "Lucky Forge"), "Lucky Forge");
        tap(dialogWith(grid, "Lucky Forge"), "OK");
        waitForCount(games, 0);
        assertEquals("No games match the filter.", ((TextView) grid.findViewById(R.id.noGamesTxt)).getText().toString());
    }

    private static void waitForCount(RecyclerView list, int count) throws Exception {
        Host.waitUntil(count + " games in the grid", () -> list.getAdapter().getItemCount() == count);
        Host.settle(500);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** The shown dialog (a support dialog fragment's) that has a view with this text. */
    static Dialog dialogWith(android.support.v7.app.AppCompatActivity activity, String text) throws Exception {
        Dialog[] found = new Dialog[1];
        Host.waitUntil("a dialog with " + text, () -> {
            for (Fragment f : Host.dialogs(activity)) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing() && Host.withText(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void tap(Dialog dialog, String text) {
        Host.withText(dialog.getWindow().getDecorView(), text).performClick();
        Host.idle();
    }
}
