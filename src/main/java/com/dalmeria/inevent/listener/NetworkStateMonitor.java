package com.dalmeria.inevent.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class responsible to monitor the network state.
 *
 * Usage:
 *
 * <code>
 *  new NetworkStateMonitor(new Listener() {
        @Override
        public void onNetworkStateChange(boolean connected) {
            Log.d("Application", "Network is connected? " + connected);
        }
    });
 * </code>
 */
public class NetworkStateMonitor extends BroadcastReceiver {

    private Listener mListener;
    private boolean mIsUp;

    /**
     * NewInstance.
     *
     * @param listener A listener to send the event.
     */
    public NetworkStateMonitor(Listener listener) {
        mListener = listener;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens in the constructor, so each instance must later be paired with
        // unregister() on the same context. getContext() must be usable before the listener field
        // is read anywhere else.
        mListener.getContext().registerReceiver(this, filter);
        mIsUp = isUp();

        // The listener gets the current state once, synchronously, before any broadcast arrives.
        mListener.onNetworkStateChange(mIsUp);
    }

    /**
     * Unregister the receiver filter.
     */
    public void unregister() {
        // unregisterReceiver throws when the receiver is not registered; swallowing it makes
        // repeated unregister() calls harmless.
        try {
            mListener.getContext().unregisterReceiver(this);
        } catch (Exception e) {
            // do nothing
        }
    }


    /**
     * Check if there is a working internet connection.
     *
     * @return True if all is ok, false instead.
     */
    public boolean isUp() {
        ConnectivityManager connMgr = (ConnectivityManager) mListener.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // A network that is still connecting already counts as up.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // don't do anything if the new state is the same as the old state
        boolean isUp = isUp();
        // Repeated broadcasts for an unchanged state are dropped, so the listener only sees
        // transitions.
        if(isUp == mIsUp) return;

        mIsUp = isUp;
        mListener.onNetworkStateChange(isUp);
    }

    /**
     * Listener interface.
     */
    public interface Listener {
        /**
         * In case of network state change event.
         *
         * @param connected True when there's working network connection or false instead.
         */
        void onNetworkStateChange(boolean connected);
        Context getContext();
    }
}
