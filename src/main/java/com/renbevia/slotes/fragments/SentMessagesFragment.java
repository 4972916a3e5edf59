/*
 * Lists the messages the user has sent, taken from DataController, or shows a no-data text when
 * there are none. onCreateView binds the views, adds a spacer header on non-mobile devices, fills
 * the list through initInfo and registers the instance with ViewController. initInfo can be called
 * again to refresh: drawMessagesItemsList keeps a single adapter, swaps its list and binds it on
 * the UI thread.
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

public class SentMessagesFragment extends Fragment {

    private DataController dataController = DataController.getInstance();
    private TextView noDataLayout;
    private ListView messagesListView;
    private MessagesListAdapter messagesListAdapter;
    private List<Message> sentMessagesList;
    private ViewController viewController;

    public static Fragment newInstance() {
        return new SentMessagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        noDataLayout = (TextView) view.findViewById(R.id.no_data);
        messagesListView = (ListView) view.findViewById(R.id.messages_list);
        View headerView = inflater.inflate(R.layout.fragment_list_header_footer_view, null, false);
        // The header is added before any adapter is set, which ListView requires on older platform
        // versions for header rows to appear.
        if (!DataController.isMobile()) {
            messagesListView.addHeaderView(headerView);
        }
        viewController = ViewController.getViewController();
        initInfo();

        viewController.setSentMessageFragment(this);

        return view;
    }

    public void initInfo() {
        sentMessagesList = dataController.getSentMessages();
        if (sentMessagesList != null && sentMessagesList.size() > 0) {
            drawMessagesItemsList();
        } else {
            // A null or empty list only shows the text; the list view and any adapter already
            // bound are left as they are.
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    private void drawMessagesItemsList() {
        // The adapter is built once and afterwards only given the new list, so the same instance
        // is bound again on each refresh.
        if (messagesListAdapter == null) {
            messagesListAdapter =
                    new MessagesListAdapter(sentMessagesList, getActivity(), false);
        } else {
            messagesListAdapter.setMessagesList(sentMessagesList);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messagesListView.setAdapter(messagesListAdapter);
                noDataLayout.setVisibility(View.GONE);
            }
        });
    }
}
