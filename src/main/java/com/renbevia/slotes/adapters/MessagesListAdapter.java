/*
 * Turns a list of messages into list rows, in inbox or sent mode chosen once at construction.
 * getView reuses each row's views through a ViewHolder kept in the row's tag, then sets the status
 * marker, subject, date and HTML-rendered body. Inbox rows get a coloured dot or an info icon and
 * hide the bottom view, while sent rows hide both markers and show it. A tap opens
 * ReadMessageActivity with the position and mode; in the inbox an unread, non-info message is
 * repainted as read and reported through NetworkController.
 */
package com.renbevia.slotes.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.slotes.R;
import com.renbevia.slotes.activities.ReadMessageActivity;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.NetworkController;
import com.renbevia.slotes.controllers.containers.IconsTypeEnum;
import com.renbevia.slotes.utils.IconsUtils;

import java.util.List;

public class MessagesListAdapter extends ArrayAdapter<Message> {

    private DataController dataController = DataController.getInstance();
    private List<Message> messagesList;
    private boolean isFromInbox;
    private Activity context;
    private ViewHolder vHolder;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * The accent colour marks a message whose isChecked is false and the divider colour one whose
     * isChecked is true; both are read once in the constructor.
     */
    private int statusActiveColor;
    private int statusPassivelColor;
    private GradientDrawable background;


    /**
     * Resources come from DataController, not from the activity. The list is handed to
     * ArrayAdapter too, but getCount and getItem read only the messagesList field.
     */
    public MessagesListAdapter(List<Message> messagesList, Activity baseContext, boolean isFromInbox) {
        super(baseContext, R.layout.fragment_messages, messagesList);
        this.context = baseContext;
        this.messagesList = messagesList;
        this.isFromInbox = isFromInbox;
        this.resources = DataController.getResources();
        this.statusActiveColor = resources.getColor(R.color.myAccentColor);
        this.statusPassivelColor = resources.getColor(R.color.dividerColor);
        inflater = baseContext.getLayoutInflater();
    }

    /**
     * Only the reference changes; rows show the new list after the next notifyDataSetChanged or
     * redraw.
     */
    public void setMessagesList(List<Message> messagesList) {
        this.messagesList = messagesList;
    }

    /**
     * Read from messagesList, so a null list throws NullPointerException here.
     */
    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Message getItem(int position) {
        return messagesList.get(position);
    }

    /**
     * ArrayAdapter returns the position itself as the id.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Message currentItem = getItem(position);
        if (convertView == null) {

            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.messages_list_item_view, null);


            vHolder.statusTextView = (TextView) convertView.findViewById(R.id.status_text_view);
            // The info icon is the same for every row, so it is set only when the row is created
            // and recycled rows keep it.
            IconsUtils.setIcon(vHolder.statusTextView, DataController.getInstance().getIconsConteyner(context).icon_info, IconsTypeEnum.icon_info);

            vHolder.statusImageView = (ImageView) convertView.findViewById(R.id.status_image_view);
            vHolder.inboxMsgGroupTitleText = (TextView) convertView.findViewById(R.id.message_title);
            vHolder.inboxMsgGroupDataText = (TextView) convertView.findViewById(R.id.message_date);
            vHolder.inboxMsgCroupContentText = (TextView) convertView.findViewById(R.id.message_content);
            vHolder.mainLayout = (com.rey.material.widget.TextView) convertView.findViewById(R.id.main_view);
            vHolder.bottomView = convertView.findViewById(R.id.item_bottom_view);


            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // The status image's background must be a GradientDrawable, or this cast throws. It is
        // mutated so that its colour is this row's own, not shared with the other rows.
        background = (GradientDrawable) vHolder.statusImageView.getBackground().mutate();

        // Each branch sets both status views and the bottom view, because a recycled row still
        // carries the state of the message it showed before.
        if (isFromInbox) {
            // A non-null checked flag means a dot: divider colour when checked, accent colour when
            // not. With a null flag an info message shows the info icon and any other shows no
            // marker.
            if (currentItem.getChecked() != null) {
                vHolder.statusTextView.setVisibility(View.GONE);
                vHolder.statusImageView.setVisibility(View.VISIBLE);
                if (currentItem.isChecked()) {
                    background.setColor(statusPassivelColor);
                } else {
                    background.setColor(statusActiveColor);
                }
            } else {
                currentItem.setChecked(null);
                if (currentItem.isInfo()) {
                    vHolder.statusImageView.setVisibility(View.GONE);
                    vHolder.statusTextView.setVisibility(View.VISIBLE);
                } else {
                    vHolder.statusImageView.setVisibility(View.GONE);
                    vHolder.statusTextView.setVisibility(View.GONE);
                }
            }
            vHolder.bottomView.setVisibility(View.GONE);
        } else {
            vHolder.statusTextView.setVisibility(View.GONE);
            vHolder.statusImageView.setVisibility(View.GONE);
            vHolder.bottomView.setVisibility(View.VISIBLE);
        }

        vHolder.inboxMsgGroupTitleText.setText(currentItem.getSubject());
        vHolder.inboxMsgGroupDataText.setText(currentItem.getDateFull());
        // The body is parsed as HTML, so markup in it shows as styled text rather than tags.
        vHolder.inboxMsgCroupContentText.setText(Html.fromHtml(currentItem.getBody()));


        // The anonymous listener needs a final reference to the row. Each bind replaces the
        // previous listener, so a recycled row opens the message now at this position.
        final View finalConvertView = convertView;
        vHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadMessageActivity.class);
                // Only the position and the mode are passed, not the message itself.
                intent.putExtra("ItemPosition", position);
                intent.putExtra("isFromInbox", isFromInbox);
                if (isFromInbox) {
                    intent.putExtra("FragmentTitle", resources.getString(R.string.inbox_message_view));
                    // An unread, non-info inbox message gets its dot painted in the divider colour
                    // at once, and readUserMessage is sent with the id of the item at this
                    // position at tap time.
                    if (!currentItem.isInfo() && !currentItem.isChecked()) {
                        ImageView statusImageView = (ImageView) finalConvertView.findViewById(R.id.status_image_view);
                        background = (GradientDrawable) statusImageView.getBackground();
                        background.setColor(statusPassivelColor);
                        NetworkController.getNetworkController().readUserMessage(getItem(position).getId());
                    }
                } else {
                    intent.putExtra("FragmentTitle", resources.getString(R.string.sent_message_view));
                }
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {

        private ImageView statusImageView;
        private TextView statusTextView;
        private TextView inboxMsgGroupTitleText;
        private TextView inboxMsgGroupDataText;
        private TextView inboxMsgCroupContentText;
        public com.rey.material.widget.TextView mainLayout;
        public View bottomView;
    }

}
