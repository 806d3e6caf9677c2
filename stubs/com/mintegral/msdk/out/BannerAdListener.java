// Stand-in for the Mintegral SDK, not the real one.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadSuccessed();

    void onLoadFailed(String errorMsg);

    void onLogImpression();

    void onClick();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();

    void onLeaveApp();
}
