// Stand-in for the Mintegral SDK, not the real one: an empty banner view that loads, and reports its
// impression once it is attached to a window.
package com.mintegral.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private StandInAdRequest request;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        request = new StandInAdRequest(getContext(), unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
        // The stand-in shows no close button.
    }

    public void setRefreshTime(int seconds) {
        // The stand-in never rotates ads.
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    // A released view answers no more.
    public void load() {
        request.load(() -> {
            if (null != listener) listener.onLoadSuccessed();
        }, message -> {
            if (null != listener) listener.onLoadFailed(message);
        });
    }

    public void release() {
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != listener && request.isReady()) {
            listener.onLogImpression();
        }
    }
}
