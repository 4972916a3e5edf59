package com.renbevia.networker;

import android.content.Context;
import android.os.Handler;

import com.renbevia.networker.utils.interfaces.DataReceiver;
import com.renbevia.networker.utils.socket.SocketController;

public class MainConnectionHandler {

    /**
     * Creates the socket for socketUrl and opens it. The connection is opened from the main
     * thread's queue, once the caller's current work is done: the caller keeps the returned
     * controller (and NetworkController creates its response handler) only after this returns,
     * and the first callbacks need both.
     */
    public SocketController initSocketController(Context context, String socketUrl, DataReceiver receiver) {
        final SocketController socketController = new SocketController(socketUrl, receiver);
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                socketController.connect();
            }
        });
        return socketController;
    }
}
