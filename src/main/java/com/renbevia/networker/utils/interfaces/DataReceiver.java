package com.renbevia.networker.utils.interfaces;

/**
 * Receives what the socket reports. The codes are the constants of SocketController.
 */
public interface DataReceiver {

    void onMessage(String data, int code);

    void onError(String errorMessage, int code);
}
