/*
 * Broadcast receiver that sends each entry of the list returned by queue.a() through the
 * RequestManager. The queue is obtained from com.pushwoosh.a.t.d(). It returns early when the
 * connectivity service, a connected active network, any listed entries or a RequestManager is
 * missing. After each send, the callback calls queue.a with request.a(), except when the send
 * failed with an exception of type b.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.internal.network.a;
import com.pushwoosh.internal.network.b;
import com.pushwoosh.internal.network.g;

import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return;
        }

        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
        // Returns when getActiveNetworkInfo is null or not connected, so nothing is sent while
        // offline.
        if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
            return;
        }

        g queue = com.pushwoosh.a.t.d();
        List<a> saved = queue.a();
        if (saved.isEmpty()) {
            return;
        }

        RequestManager requestManager = NetworkModule.getRequestManager();
        if (requestManager == null) {
            return;
        }

        for (a request : saved) {
            requestManager.sendRequest(request, result -> {
                // failures of type b leave the stored request untouched
                if (!result.isSuccess() && result.getException() instanceof b) {
                    return;
                }
                queue.a(request.a());
            });
        }
    }
}
