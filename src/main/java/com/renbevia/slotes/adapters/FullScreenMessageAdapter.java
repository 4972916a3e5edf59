/*
 * Supplies ViewPager pages, one per message, each inflated with the message's subject, date and
 * HTML body shown in a WebView. The inflated view itself serves as the page key. instantiateItem
 * adds it to the container and destroyItem removes it.
 */
package com.renbevia.slotes.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.slotes.R;

import java.nio.charset.Charset;
import java.util.List;

public class FullScreenMessageAdapter extends PagerAdapter {

    private Activity activity;
    private List<Message> messagesList;
    private LayoutInflater inflater;
    private TextView msgDisplayDate;
    private WebView msgDisplayBody;

    public FullScreenMessageAdapter(Activity activity, List<Message> messagesList) {
        this.activity = activity;
        this.messagesList = messagesList;
    }


    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity because instantiateItem returns the inflated page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched from the activity again for each page created.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.fullscreen_message_view, container,
                false);

        TextView msgDisplaySubject = (TextView) viewLayout.findViewById(R.id.msg_subject);


        // These fields are overwritten for every page, so they only refer to the views of the page
        // created most recently.
        msgDisplayDate = (TextView) viewLayout.findViewById(R.id.msg_date);
        msgDisplayBody = (WebView) viewLayout.findViewById(R.id.msg_body);

        msgDisplayBody.setBackgroundColor(Color.TRANSPARENT);

        msgDisplaySubject.setText(messagesList.get(position).getSubject());
        msgDisplayDate.setText(messagesList.get(position).getFormattedTime());
        msgDisplayBody.getSettings().setJavaScriptEnabled(true);
        // The body is placed as it is between a minimal HTML head whose CSS sets the text color
        // and closing tags.
        String base = "<html><head><style type=\"text/css\">body{color: #c2c5cd;}</style>" +
                "</head><body>";
        String closeTags = "</body></html>";
        String content = base + messagesList.get(position).getBody() + closeTags;
        // Sent as base64, so a '#' or '%' in the page is not read as part of the data URL.
        msgDisplayBody.loadData(Base64.encodeToString(content.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast to ScrollView, so the fullscreen_message_view layout must have a
        // ScrollView root or this cast throws.
        container.removeView((ScrollView) object);

    }
}
