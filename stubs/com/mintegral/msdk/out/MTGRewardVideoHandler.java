// Stand-in for the Mintegral SDK, not the real one: a rewarded video that loads and shows with no video.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {
    private final StandInAdRequest request;
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        this.request = new StandInAdRequest(context, unitId);
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request.load(() -> listener.onVideoLoadSuccess(placementId, unitId), message -> listener.onVideoLoadFail(message));
    }

    public boolean isReady() {
        return request.isReady();
    }

    /**
     * Show, completion and close fire in one posted task with a fixed amount of 1, instead of
     * following playback.
     */
    public void show(String rewardId) {
        request.show(() -> {
            listener.onAdShow();
            listener.onVideoComplete(placementId, unitId);
            listener.onAdClose(true, rewardId, 1);
        }, message -> listener.onShowFail(message));
    }
}
