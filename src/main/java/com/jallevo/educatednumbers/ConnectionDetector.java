/*
 * Reports whether the device has an active network that is connected; having no active network
 * counts as not connected.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    Context context;

    public ConnectionDetector(Context context) {
        this.context=context;
    }

    public boolean isConnected() {
        NetworkInfo info=context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info!=null && info.isConnected();
    }
}
