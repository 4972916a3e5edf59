package com.renbevia.networker.utils.socket;

import com.renbevia.networker.utils.interfaces.DataReceiver;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

import java.net.URI;

/**
 * One WebSocket connection. The receiver is called on the socket's own threads:
 * onMessage(status, CONNECTED) when the connection opens, onMessage(text, TEXT_FRAME) for each
 * text frame, and onError(message, code) with CLOSED, UNKNOWN_HOST, NO_CONNECTION or
 * UNKNOWN_ERROR.
 */
public class SocketController {

    public static final int CONNECTED = 200;
    public static final int TEXT_FRAME = 0;

    /** An open connection was closed by the server or lost. */
    public static final int CLOSED = 0;
    /** The host name could not be resolved; the message names java.net.UnknownHostException. */
    public static final int UNKNOWN_HOST = 1;
    /** The connection could not be made (refused, unreachable, timed out). */
    public static final int NO_CONNECTION = 2;
    /** Anything else, including an exception thrown by the receiver. */
    public static final int UNKNOWN_ERROR = 4;

    private final SocketClient socketClient;

    public SocketController(String socketUrl, DataReceiver receiver) {
        socketClient = new SocketClient(URI.create(socketUrl), receiver);
    }

    public void connect() {
        socketClient.getClient().connect();
    }

    /**
     * Sends a text frame. While the socket is not open the data is dropped, as NetworkController
     * drops commands while the device is offline.
     */
    public void sendData(String json) {
        try {
            socketClient.getClient().send(json);
        } catch (WebsocketNotConnectedException e) {
            System.out.println("socket not open, dropped " + json.length() + " chars");
        }
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }
}
