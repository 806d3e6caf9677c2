// Stand-in for the Mintegral SDK, not the real one: an interstitial video that loads and shows with no video.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.StandInAdRequest;

public class MTGInterstitialVideoHandler {
    private final StandInAdRequest request;
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.request = new StandInAdRequest(context, unitId);
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request.load(() -> listener.onVideoLoadSuccess(placementId, unitId), message -> listener.onVideoLoadFail(message));
    }

    public boolean isReady() {
        return request.isReady();
    }

    /**
     * Show and close fire together in one posted task; the real handler closes only when the user
     * dismisses the ad.
     */
    public void show() {
        request.show(() -> {
            listener.onAdShow();
            listener.onAdClose(true);
        }, message -> listener.onShowFail(message));
    }
}
