package com.renbevia.networker.utils.socket;

import com.renbevia.networker.utils.interfaces.DataReceiver;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketClient {

    private final Client client;

    SocketClient(URI uri, DataReceiver receiver) {
        client = new Client(uri, receiver);
    }

    public Client getClient() {
        return client;
    }

    /**
     * Turns the WebSocket callbacks into the receiver calls described in SocketController.
     */
    public static class Client extends WebSocketClient {

        private static final long RECONNECT_DELAY_MS = 1000;

        private final DataReceiver receiver;
        /** Set while a close was asked for by the app, so that it is not reported as a loss. */
        private volatile boolean closedByApp;
        private final AtomicBoolean reconnectPending = new AtomicBoolean();

        Client(URI uri, DataReceiver receiver) {
            super(uri);
            this.receiver = receiver;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            closedByApp = false;
            receiver.onMessage(handshake.getHttpStatusMessage(), SocketController.CONNECTED);
        }

        @Override
        public void onMessage(String message) {
            receiver.onMessage(message, SocketController.TEXT_FRAME);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // A connection that never opened has already been reported through onError.
            if (code != CloseFrame.NEVER_CONNECTED && !closedByApp) {
                receiver.onError(reason, SocketController.CLOSED);
            }
        }

        @Override
        public void onError(Exception ex) {
            int code;
            if (ex instanceof UnknownHostException) {
                code = SocketController.UNKNOWN_HOST;
            } else if (ex instanceof IOException) {
                code = SocketController.NO_CONNECTION;
            } else {
                code = SocketController.UNKNOWN_ERROR;
            }
            receiver.onError(String.valueOf(ex), code);
        }

        /**
         * Closes the connection if open and connects again after a short pause, on a thread of
         * its own (the library refuses a reconnect from its socket threads, where the error
         * callbacks that ask for it run). Calls made while one is pending are ignored.
         */
        @Override
        public void reconnect() {
            closedByApp = true;
            if (!reconnectPending.compareAndSet(false, true)) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(RECONNECT_DELAY_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    reconnectPending.set(false);
                    Client.super.reconnect();
                }
            }).start();
        }

        /**
         * Closes the connection without it being reported as lost.
         */
        public void disconnect() {
            closedByApp = true;
            close();
        }
    }
}
