/*
 * Lists inbox messages taken from DataController, with spacer rows on non-mobile layouts and a
 * text shown when there are no messages. initInfo reads the messages and either draws them or
 * shows the empty text. changeState marks one message as checked and redraws. The fragment
 * registers with ViewController after the first fill, so later refreshes can reach it.
 */
package com.renbevia.slotes.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevia.loginregistration.entity.Message;
import com.renbevia.slotes.R;
import com.renbevia.slotes.adapters.MessagesListAdapter;
import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.controllers.ViewController;

import java.util.List;

public class InboxMessagesFragment extends Fragment {
    private ViewController viewController;
    private DataController dataController = DataController.getInstance();

    private ListView messagesListView;
    private MessagesListAdapter messagesListAdapter;
    private List<Message> inboxMessagesList;

    /**
     * Value written into a message's checked state by changeState.
     */
    private String checked = "1";
    private TextView noDataLayout;


    public InboxMessagesFragment() {
    }

    public static Fragment newInstance() {
        return new InboxMessagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        noDataLayout = (TextView) rootView.findViewById(R.id.no_data);
        noDataLayout.setText(getResources().getString(R.string.no_inbox_messages));

        messagesListView = (ListView) rootView.findViewById(R.id.messages_list);
        View footer = inflater.inflate(R.layout.fragment_list_header_footer_view, null, false);

        if (!DataController.isMobile()){
            // Passing false for isSelectable keeps the spacer rows from reacting to taps.
            messagesListView.addFooterView(footer, null, false);
            messagesListView.addHeaderView(inflater.inflate(R.layout.fragment_list_header_footer_view, null, false), null, false);
        }

        viewController = ViewController.getViewController();
        initInfo();

        ViewController.getViewController().setInboxMessagesFragment(this);
        return rootView;
    }

    /**
     * A null or empty list shows the empty text; otherwise drawing the list hides it.
     */
    public void initInfo() {
        inboxMessagesList = dataController.getInboxMessages();

        if (inboxMessagesList != null && inboxMessagesList.size() > 0) {
            drawMessagesItemsList();

        }else{

            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    private void drawMessagesItemsList() {
        // The adapter is created once and later only given the new list, so list state is kept
        // between redraws.
        if (messagesListAdapter == null) {
            messagesListAdapter = new MessagesListAdapter(inboxMessagesList, getActivity(), true);
        } else {
            messagesListAdapter.setMessagesList(inboxMessagesList);
        }

        // Binding happens on the UI thread; this needs the fragment to be attached, since
        // getActivity is used directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messagesListView.setAdapter(messagesListAdapter);
                messagesListAdapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the message at position to checked unless it is an info message, then redraws the list.
     */
    public void changeState(int position){
        for (int i = 0; i < inboxMessagesList.size(); i++) {
            if (!inboxMessagesList.get(position).isInfo()){
                inboxMessagesList.get(position).setChecked(checked);
            }
        }
        drawMessagesItemsList();
    }
}
