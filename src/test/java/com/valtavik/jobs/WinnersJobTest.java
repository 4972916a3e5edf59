package com.valtavik.jobs;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.WinnersTabsActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 8, winners: the drawer opens the winners screen, whose top and last tabs list the stand-in's
 * big and last wins (name, game, amount in the player's currency) under the toolbar balance; a guest
 * gets the same lists.
 */
@RunWith(RobolectricTestRunner.class)
public class WinnersJobTest {

    @Test
    public void topAndLastWinners() throws Exception {
        // A guest reaches the screen from the drawer too; with no profile the amounts go without currency.
        Host.startApp().findViewById(R.id.welcome_guest_btn).performClick();
        MainActivity lobby = Host.follow(MainActivity.class);
        lobby.findViewById(R.id.item_winners).performClick();
        WinnersTabsActivity asGuest = Host.follow(WinnersTabsActivity.class);
        ViewPager guestPager = asGuest.findViewById(R.id.viewPager);
        Host.waitUntil("the guest's tabs", () -> rows(guestPager, 0).size() == 3 && rows(guestPager, 1).size() == 2);
        assertEquals("lucy Fruit Parade 120", rows(guestPager, 1).get(0));
        asGuest.finish();

        // Signed in from the lobby's drawer, the amounts carry the player's currency.
        AccountSteps.signInFromDrawer(lobby, "demo", "Secret123");
        Host.waitUntil("the sign-in", () -> DataController.getInstance().getProfileData().getUserProfileGlobal().getCasinoToken() != null);
        lobby.findViewById(R.id.item_winners).performClick();
        WinnersTabsActivity winners = Host.follow(WinnersTabsActivity.class);
        ViewPager pager = winners.findViewById(R.id.viewPager);
        Host.waitUntil("both tabs", () -> rows(pager, 0).size() == 3 && rows(pager, 1).size() == 2);
        assertEquals("[anna_k Golden Sevens 12500 USD, tigran Dragon Fortune 8300 USD, mike77 Mega Bells 5100 USD]",
                rows(pager, 0).toString());
        assertEquals("[lucy Fruit Parade 120 USD, sam_r Candy Reels 75 USD]", rows(pager, 1).toString());
        assertEquals("TOP WINNERS", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("40 USD", text(winners.findViewById(R.id.balance_value)) + " " + text(winners.findViewById(R.id.currency_symbol)));

        // A new top list handled on the network thread, as a reply is, changes the list only with its
        // notice on the UI thread: until then the list view and its adapter count the same rows.
        ListView top = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.winners_list);
        Thread reply = new Thread(() -> {
            DataController.getInstance().setTopWinnersList(new ArrayList<>(DataController.getInstance().getTopWinnersList().subList(0, 1)));
            ViewController.getViewController().updateWinnersList();
        });
        reply.start();
        reply.join();
        assertEquals(top.getCount(), top.getAdapter().getCount());
        Host.waitUntil("the new top list", () -> rows(pager, 0).size() == 1);
    }

    private static List<String> rows(ViewPager pager, int tab) {
        ListView list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.winners_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(text(row.findViewById(R.id.winner_player_name)) + " " + text(row.findViewById(R.id.winner_game_name))
                    + " " + text(row.findViewById(R.id.winner_amount)));
        }
        return out;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
