/*
 * Tracks network connectivity. Each broadcast recomputes whether a Wi-Fi or mobile network is
 * connected, stores the answer in a static flag and passes it to every registered listener. The
 * flag and the listener list are static, so callers can query and subscribe without holding a
 * receiver instance.
 */
package com.renbevia.slotes.networker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts as true, so isNetworkAvailable reports a connection until the first broadcast
     * arrives.
     */
    private static boolean networkAvailable = true;

    private static final WeakList<OnConnectionListener> connectionListeners = new WeakList<OnConnectionListener>();

    public NetworkBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Listeners are told on every broadcast, even when the value has not changed.
        networkAvailable = haveNetworkConnection(context);
        notifyOnConnectionListeners(networkAvailable);
    }

    private boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        // Type names are compared without regard to case, and only "WIFI" and "MOBILE" count;
        // connections of any other type alone give false.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void addOnConnectionListener(OnConnectionListener connectionListener) {
        connectionListeners.add(connectionListener);
    }

    public static void removeOnConnectionListener(OnConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    private static void notifyOnConnectionListeners(boolean isConnected) {
        for (OnConnectionListener listener : connectionListeners) {
            listener.onConnectionChanged(isConnected);
        }
    }

    public interface OnConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }
}
