package com.valtavik.jobs;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.MainActivity;
import com.renbevia.slotes.activities.MessagesTabsActivity;
import com.renbevia.slotes.activities.NewMessagesActivity;
import com.renbevia.slotes.activities.ReadMessageActivity;
import com.renbevia.slotes.activities.WelcomeViewActivity;
import com.renbevia.slotes.controllers.ViewController;
import com.rey.material.widget.EditText;
import com.valtavik.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7, messages: the drawer opens the inbox and sent lists from the stand-in; tapping an unread
 * inbox row opens it and marks it read, and the drawer's unread count follows; the screen's create
 * action opens the new-message form, which refuses empty fields and sends a filled one to the sent list;
 * opened before the app has its config, the screen goes to the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @Test
    public void readAndWriteMessages() throws Exception {
        // Opened before the app has read its config (as after a process restart): the welcome screen instead.
        assertTrue(Host.launch(MessagesTabsActivity.class).isFinishing());
        assertEquals(WelcomeViewActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        MainActivity lobby = Host.signIn("demo", "Secret123");
        TextView unread = lobby.findViewById(R.id.text_message_count);
        assertEquals("1", unread.getText().toString());
        lobby.findViewById(R.id.item_messages).performClick();
        MessagesTabsActivity messages = Host.follow(MessagesTabsActivity.class);
        ListView inbox = list(messages, 0);
        ListView sent = list(messages, 1);
        Host.waitUntil("both lists", () -> inbox.getChildCount() == 2 && sent.getChildCount() == 1);
        assertEquals("[Welcome, Your bonus]", subjects(inbox));
        assertEquals("[Question]", subjects(sent));

        // The unread row opens the reader at its message and is marked read; the drawer's count follows.
        inbox.getChildAt(0).findViewById(R.id.main_view).performClick();
        // The second row's view, recycled for the unread message (as a scroll does), shows its unread dot.
        View recycled = inbox.getChildAt(1);
        inbox.getAdapter().getView(0, recycled, inbox);
        assertEquals(messages.getResources().getColor(R.color.myAccentColor),
                ((GradientDrawable) recycled.findViewById(R.id.status_image_view).getBackground()).getColor().getDefaultColor());
        inbox.getAdapter().getView(1, recycled, inbox);
        ReadMessageActivity reader = Host.follow(ReadMessageActivity.class);
        assertEquals(0, reader.getIntent().getIntExtra("ItemPosition", -1));
        assertEquals("Welcome", ((TextView) reader.findViewById(R.id.msg_subject)).getText().toString());
        // The page its WebView reads from the data URL (up to a bare '#', unless base64) keeps the body.
        ShadowWebView.LoadData page = shadowOf((WebView) reader.findViewById(R.id.msg_body)).getLastLoadData();
        String read = "base64".equals(page.encoding) ? new String(Base64.decode(page.data, Base64.DEFAULT), "UTF-8") : page.data.split("#")[0];
        assertTrue(read, read.contains("<p>Welcome to the casino!</p>"));
        Host.waitUntil("the unread count", () -> unread.getText().length() == 0);
        reader.finish();

        // The create action opens the form; empty fields are refused, a filled form is sent.
        tapAction(messages, R.id.action_create);
        NewMessagesActivity form = Host.follow(NewMessagesActivity.class);
        tapAction(form, R.id.action_send);
        Host.idle();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        Host.type(form.findViewById(R.id.new_message_subject), "Limits");
        Host.type(form.findViewById(R.id.new_message_body), "Please raise\nmy limit");
        tapAction(form, R.id.action_send);
        Host.waitUntil("the sent list", () -> sent.getChildCount() == 2);
        assertEquals("Your message has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) form.findViewById(R.id.new_message_subject)).getText().toString());
        assertEquals("[Question, Limits]", subjects(sent));
        assertEquals("Please raise my limit", ((TextView) sent.getChildAt(1).findViewById(R.id.message_content)).getText().toString());
        // The cleared form sends the next message as well.
        Host.type(form.findViewById(R.id.new_message_subject), "Bonus");
        Host.type(form.findViewById(R.id.new_message_body), "Thanks");
        tapAction(form, R.id.action_send);
        Host.waitUntil("the second message in the sent list", () -> sent.getChildCount() == 3);
        assertEquals("[Question, Limits, Bonus]", subjects(sent));

        // Paging the sent list to a message support has not read yet leaves the inbox (shorter than that list) alone.
        sent.getChildAt(1).findViewById(R.id.main_view).performClick();
        reader = Host.follow(ReadMessageActivity.class);
        ((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(2);
        Host.idle();
        assertEquals("[Welcome, Your bonus]", subjects(inbox));
    }

    private static ListView list(MessagesTabsActivity messages, int tab) throws Exception {
        Host.waitUntil("tab " + tab, () -> ViewController.getViewController().getInboxMessagesFragment() != null);
        ViewPager pager = messages.findViewById(R.id.viewPager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.messages_list);
    }

    private static String subjects(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.message_title)).getText().toString());
        }
        return out.toString();
    }

    /** Taps the toolbar's shown action with this id, as a user's tap does. */
    private static void tapAction(Activity screen, int id) {
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == id && menu.getItem(i).isVisible()) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        throw new AssertionError("no shown action " + id);
    }
}
