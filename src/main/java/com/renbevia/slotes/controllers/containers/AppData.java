package com.renbevia.slotes.controllers.containers;

/**
 * Session data of the socket connection.
 */
public class AppData {

    // The "sid" of the last request_session reply, null if it had none.
    private static String sessionId;

    public static void setSessionId(String sessionId) {
        AppData.sessionId = sessionId;
    }
}
