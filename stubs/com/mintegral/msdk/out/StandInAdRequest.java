// Stand-in for the Mintegral SDK, not the real one: the network side of one ad unit, answering on the
// main looper as a network would, never inside the call that asked.
package com.mintegral.msdk.out;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class StandInAdRequest {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private boolean ready;

    public StandInAdRequest(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    // Posts success when the context has a connected network, else a failure with its message.
    public void load(Runnable success, Consumer<String> failure) {
        mainHandler.post(() -> {
            ready = connected();
            if (ready) {
                success.run();
            } else {
                failure.accept("no connected network for unit " + unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // A shown ad is used up; the show's events are posted, or a failure when the network is gone.
    public void show(Runnable events, Consumer<String> failure) {
        ready = false;
        mainHandler.post(() -> {
            if (connected()) {
                events.run();
            } else {
                failure.accept("no connected network to show unit " + unitId);
            }
        });
    }

    private boolean connected() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return null != network && network.isConnected();
    }
}
