/*
 * Connects the MIntegral SDK to the Mas mediation base class for rewarded video, interstitial
 * video and banner ads. initSDK checks the app id and key, applies privacy settings, starts a load
 * of each ad type, reports success and then initializes MIntegral. Each ad type keeps one SDK
 * object and the unit id it was built for, and that object is rebuilt only when it is null or the
 * unit id changes. Rewarded video and interstitial each also keep an AdvertState that the load
 * method sets to LOADING and the SDK listeners move to LOADED or NONE. The listeners turn SDK
 * events into request tracking and numeric or error callbacks, and a failed load calls the
 * matching next method before a delayed reload.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

public class Yodo1MasMintegralAdapter extends Yodo1MasAdapterBase {
    /**
     * Built by loadRewardAdvert when null or when the reward unit id changes; dismissRewardAdvert
     * sets it to null, so the next load builds a fresh handler.
     */
    private MTGRewardVideoHandler rewardVideoHandler;
    private MTGInterstitialVideoHandler interstitialVideoHandler;
    private MTGBannerView bannerAd;

    /**
     * Unit id each SDK object was built for, compared with the current ad id on every load to
     * decide whether to rebuild.
     */
    private String currentBannerId;
    private String currentInterstitialId;
    private String currentRewardId;

    /**
     * Holds NONE, LOADING or LOADED here; the load methods use it only to skip a new request while
     * LOADING, and readiness checks for rewards and interstitials ask the handler instead.
     */
    private AdvertState rewardState = AdvertState.NONE;
    private AdvertState interstitialState = AdvertState.NONE;

    @Override
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        super.initSDK(activity, config, callback);

        // A repeat call after initialization reports success again and does nothing else.
        if (isInitSDK()) {
            if (null != callback) {
                callback.onAdapterInitSuccessful(Yodo1MasMintegralAdapter.this.getAdvertCode());
            }
            return;
        }

        // An empty app id or app key fails with -2003 and returns before init is set.
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appKey)) {
            if (null != callback) {
                callback.onAdapterInitFailed(Yodo1MasMintegralAdapter.this.getAdvertCode(), new Yodo1MasError(-2003, "config.appId is null or config.appKey is null"));
            }
            return;
        }

        // The loads come after init is set, because each load method returns at once while
        // isInitSDK() is false.
        this.init = true;
        this.updatePrivacy();

        this.loadRewardAdvert();
        this.loadInterstitialAdvert();
        this.loadBannerAdvert();

        // Success is reported before MIntegral's own init call below.
        if (null != callback) {
            callback.onAdapterInitSuccessful(Yodo1MasMintegralAdapter.this.getAdvertCode());
        }

        // MIntegral is initialized with a configuration map built from the app id and key, and
        // with the application rather than the activity.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        sdk.init(sdk.getMTGConfigurationMap(config.appId, config.appKey), activity.getApplication());
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        // Uses the helper's current activity, not the one passed to initSDK; GDPR consent maps to
        // 1 when granted and 0 otherwise for both the info type and the consent status, while the
        // CCPA do-not-sell flag passes through as a boolean.
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        boolean consent = Yodo1MasHelper.getInstance().isGDPRUserConsent();
        sdk.setUserPrivateInfoType(activity, "authority_all_info", consent ? 1 : 0);
        sdk.setConsentStatus(activity, consent ? 1 : 0);
        sdk.setDoNotTrackStatus(Yodo1MasHelper.getInstance().isCCPADoNotSell());
    }

    // reward
    private final RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        /**
         * The callback of loading rewarded video content successfully.
         * @param placementId adspot id
         * @param unitId id
         */
        public void onVideoLoadSuccess(String placementId, String unitId) {
            String message = "method: onVideoLoadSuccess, reward: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);

            // LOADED is not what isRewardAdvertLoaded reads; it asks the handler's isReady().
            rewardState = AdvertState.LOADED;
            Yodo1MasMintegralAdapter.this.trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        /**
         * Network callback to receive advertising
         * @param i
         * @param s
         */
        public void onLoadSuccess(String i, String s) {
            Log.d(TAG, "method: onLoadSuccess, reward: ");
        }

        /**
         * The callback of loading rewarded video content failure.
         *
         * @param errorMsg error message
         */
        public void onVideoLoadFail(String errorMsg) {
            String message = "method: onVideoLoadFail, reward: , errorMsg: " + errorMsg;
            Log.d(TAG, message);

            // Moving from LOADING back to NONE lets a later loadRewardAdvert call issue load()
            // again, since that method skips the request while LOADING.
            rewardState = AdvertState.NONE;
            Yodo1MasMintegralAdapter.this.trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.FAIL);
            // On failure the error -2005 is reported, nextReward() is called, and only then is
            // loadRewardAdvertDelayed() called.
            Yodo1MasError error = new Yodo1MasError(-2005, TAG + ":{" + message + "}");
            Yodo1MasMintegralAdapter.this.callback(error, Yodo1Mas.AdType.Reward);
            Yodo1MasMintegralAdapter.this.nextReward();

            Yodo1MasMintegralAdapter.this.loadRewardAdvertDelayed();
        }

        /**
         * The callback of the rewarded video advertising content appearing
         */
        public void onAdShow() {
            Log.d(TAG, "method: onAdShow, reward: ");
            // Show is reported as 1001, playback completion as 2001 and close as 1002; the
            // interstitial and banner listeners use the same show and close codes.
            Yodo1MasMintegralAdapter.this.callback(1001, Yodo1Mas.AdType.Reward, TAG + ":{method: onAdShow, reward: }");
        }

        /**
         * The callback of an error while showing an rewarded video.
         * @param errorMsg error message
         */
        public void onShowFail(String errorMsg) {
            String message = "method: onShowFail, reward: , errorMsg: " + errorMsg;
            Log.d(TAG, message);
            // Show failures use -2006, load failures -2005.
            Yodo1MasMintegralAdapter.this.callback(new Yodo1MasError(-2006, TAG + ":{" + message + "}"), Yodo1Mas.AdType.Reward);
            // A new ad is requested after a failed show, as after a close.
            loadRewardAdvert();
        }

        /**
         * The callback of the rewarded video advertising content being clicked
         * @param placementId
         * @param unitId
         */
        public void onVideoAdClicked(String placementId, String unitId) {
            String message = "method: onVideoAdClicked, reward: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);
        }

        /**
         * The callback of the completion of rewarded video playback
         * @param placementId
         * @param unitId
         */
        public void onVideoComplete(String placementId, String unitId) {
            String message = "method: onReward, reward: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);
            // The 2001 code is sent when playback completes, whatever isCompleteView is when
            // onAdClose follows.
            Yodo1MasMintegralAdapter.this.callback(2001, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }

        /**
         * The callback of the rewarded video advertising content being closed
         * @param isCompleteView
         * @param rewardName
         * @param rewardAmount
         */
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            String message = "method: onAdClose, reward: isCompleteView:" + isCompleteView + ", rewardName: " + rewardName + ", rewardAmount: " + rewardAmount;
            Log.d(TAG, message);
            Yodo1MasMintegralAdapter.this.callback(1002, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
            // After a show through showRewardAdvert the state is already NONE, so this load is not
            // held back by the LOADING check.
            loadRewardAdvert();
        }

        public void onEndcardShow(String placementId, String unitId) {
            String message = "method: onEndcardShow, reward: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);
        }
    };

    @Override
    public boolean isRewardAdvertLoaded() {
        super.isRewardAdvertLoaded();

        // Readiness comes only from the handler, so a null handler after dismissRewardAdvert reads
        // as not loaded.
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        if (!isInitSDK()) {
            return;
        }

        // A missing ad id or an empty unit id logs and returns, leaving the handler and the state
        // as they were.
        AdId adId = getRewardAdId();
        final String videoUnitId = null == adId ? null : adId.adId;
        if (null == adId || TextUtils.isEmpty(videoUnitId)) {
            YLog.d(TAG + "Initialize rewarded video ad failure, videoUnitId is null or videoPlacementId is null");
            return;
        }

        // Example: with currentRewardId "A" and a new ad id "B", a new handler for "B" with the
        // shared listener replaces the old one and currentRewardId becomes "B"; with "A" again,
        // the existing handler is reused.
        if (null == rewardVideoHandler || !adId.adId.equals(currentRewardId)) {
            rewardVideoHandler = new MTGRewardVideoHandler(activity, "", videoUnitId);
            rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
            currentRewardId = adId.adId;
        }

        // The LOADING check stops a second load() while a request is outstanding; a handler in
        // NONE or LOADED is loaded again.
        if (null != rewardVideoHandler && rewardState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
            rewardVideoHandler.load();
            rewardState = AdvertState.LOADING;
        }
    }

    @Override
    public void showRewardAdvert(Activity activity, JSONObject extra, AdvertCallback callback) {
        super.showRewardAdvert(activity, extra, callback);

        if (isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            Log.d(TAG, "method: showRewardAdvert, show reward ad...");
            // Shows only when isCanShow, which also receives the callback, allows it; the state
            // drops to NONE right after show.
            rewardVideoHandler.show("1");
            rewardState = AdvertState.NONE;
        }
    }

    @Override
    public void dismissRewardAdvert() {
        super.dismissRewardAdvert();

        // Only the handler is cleared; rewardState and currentRewardId keep their values, and the
        // null forces a rebuild on the next load.
        rewardVideoHandler = null;
    }

    // interstitial
    private final InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        /**
         * The callback of loading interstitial video content successfully.
         * @param placementId
         * @param unitId
         */
        public void onVideoLoadSuccess(String placementId, String unitId) {
            String message = "method: onVideoLoadSuccess, interstitial: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);

            // As for rewards, isInterstitialAdvertLoaded reads the handler, not this state.
            interstitialState = AdvertState.LOADED;
            Yodo1MasMintegralAdapter.this.trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        /**
         * Network callback to receive advertising
         * @param i
         * @param s
         */
        public void onLoadSuccess(String i, String s) {

        }

        /**
         * The callback of loading interstitial video content failure.
         *
         * @param errorMsg error message
         */
        public void onVideoLoadFail(String errorMsg) {
            String message = "method: onVideoLoadFail, interstitial: , errorMsg: " + errorMsg;
            Log.d(TAG, message);

            // Reset before the error path so a later loadInterstitialAdvert is not skipped by the
            // LOADING check; then the error is reported, nextInterstitial() called and a delayed
            // reload requested.
            interstitialState = AdvertState.NONE;
            Yodo1MasMintegralAdapter.this.trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-2005, TAG + ":{" + message + "}");
            Yodo1MasMintegralAdapter.this.callback(error, Yodo1Mas.AdType.Interstitial);
            Yodo1MasMintegralAdapter.this.nextInterstitial();

            Yodo1MasMintegralAdapter.this.loadInterstitialAdvertDelayed();
        }

        /**
         * The callback of an error while showing an interstitial video.
         * @param errorMsg
         */
        public void onShowFail(String errorMsg) {
            String message = "method: onShowFail, interstitial: , errorMsg: " + errorMsg;
            Log.d(TAG, message);
            // Same -2006 show-failure code as rewarded video.
            Yodo1MasMintegralAdapter.this.callback(new Yodo1MasError(-2006, TAG + ":{" + message + "}"), Yodo1Mas.AdType.Interstitial);
            // A new ad is requested after a failed show, as after a close.
            loadInterstitialAdvert();
        }

        /**
         * The callback of the interstitial video advertising content appearing
         */
        public void onAdShow() {
            Log.d(TAG, "method: onAdShow, interstitial: ");
            Yodo1MasMintegralAdapter.this.callback(1001, Yodo1Mas.AdType.Interstitial, TAG + ":{method: onAdShow, interstitial: }");
        }

        /**
         * The callback of the interstitial video advertising content being closed
         * @param isCompleteView
         */
        public void onAdClose(boolean isCompleteView) {
            String message = "method: onAdClose, interstitial: isCompleteView " + isCompleteView;
            Log.d(TAG, message);
            Yodo1MasMintegralAdapter.this.callback(1002, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");
            // After showInterstitialAdvert the state is NONE, so this load passes the LOADING
            // check.
            loadInterstitialAdvert();
        }

        // Only logged; the interstitial path sends no reward code.
        public void onAdCloseWithIVReward(boolean bool, int i) {
            Log.d(TAG, "method: onAdCloseWithIVReward, interstitial: ");
        }

        /**
         * The callback of the interstitial video advertising content being clicked
         * @param placementId
         * @param unitId
         */
        public void onVideoAdClicked(String placementId, String unitId) {
            String message = "method: onVideoAdClicked, interstitial: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);
        }

        /**
         * The callback of the completion of interstitial video playback
         * @param placementId
         * @param unitId
         */
        public void onVideoComplete(String placementId, String unitId) {
            String message = "method: onVideoComplete, interstitial: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);
        }

        public void onEndcardShow(String placementId, String unitId) {
            String message = "method: onEndcardShow, interstitial: placementId: " + placementId + ", unitId" + unitId;
            Log.d(TAG, message);
        }
    };

    @Override
    public boolean isInterstitialAdvertLoaded() {
        // Readiness comes from the handler alone, so a dismissed interstitial reads as not loaded.
        return interstitialVideoHandler != null && interstitialVideoHandler.isReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        if (!isInitSDK()) {
            return;
        }

        AdId adId = getInterstitialAdId();
        final String videoUnitId = null == adId ? null : adId.adId;
        if (null == adId || TextUtils.isEmpty(videoUnitId)) {
            YLog.d(TAG + "Initialize interstitial ad failure, interUnitId is null or interPlacementId is null");
            return;
        }

        // Same rebuild rule as rewarded video: a null handler or a changed unit id creates a new
        // handler with the shared listener and records the id.
        if (null == interstitialVideoHandler || !adId.adId.equals(currentInterstitialId)) {
            interstitialVideoHandler = new MTGInterstitialVideoHandler(activity, "", videoUnitId);
            interstitialVideoHandler.setInterstitialVideoListener(interstitialVideoListener);
            currentInterstitialId = adId.adId;
        }

        // The LOADING check prevents overlapping requests on the same handler.
        if (null != interstitialVideoHandler && interstitialState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
            interstitialVideoHandler.load();
            interstitialState = AdvertState.LOADING;
        }
    }

    @Override
    public void showInterstitialAdvert(Activity activity, JSONObject extra, AdvertCallback callback) {
        super.showInterstitialAdvert(activity, extra, callback);

        if (isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            Log.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            // Unlike the reward show, no argument is passed here; the state then drops to NONE.
            interstitialVideoHandler.show();
            interstitialState = AdvertState.NONE;
        }
    }

    @Override
    public void dismissInterstitialAdvert() {
        super.dismissInterstitialAdvert();

        // Only the handler is cleared; the next loadInterstitialAdvert builds a new one.
        interstitialVideoHandler = null;
    }

    private final BannerAdListener bannerListener = new BannerAdListener() {
        /**
         * BannerView finished loading
         */
        @Override
        public void onLoadSuccessed() {
            Log.d(TAG, "method: onLoadSuccessed, banner: ");

            // For banners the state is what isBannerAdvertLoaded reads, so this LOADED is what
            // makes it return true.
            bannerState = AdvertState.LOADED;
            Yodo1MasMintegralAdapter.this.trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        /**
         * Call support for BannerView load failure
         */
        @Override
        public void onLoadFailed(String errorMsg) {
            String message = "method: onNoAd, banner: msg: " + errorMsg;
            Log.d(TAG, message);

            // Failure order: track FAIL, report -2005, call nextBanner(), reset the state to NONE,
            // then request a delayed reload.
            Yodo1MasMintegralAdapter.this.trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-2005, TAG + ":{" + message + "}");
            Yodo1MasMintegralAdapter.this.callback(error, Yodo1Mas.AdType.Banner);
            Yodo1MasMintegralAdapter.this.nextBanner();
            bannerState = AdvertState.NONE;

            loadBannerAdvertDelayed();
        }

        /**
         * Call support for the impression event
         */
        @Override
        public void onLogImpression() {
            Log.d(TAG, "method: onLogImpression, banner: ");
            // An impression resets the state to NONE, so isBannerAdvertLoaded returns false after
            // the banner is shown until another load succeeds.
            bannerState = AdvertState.NONE;

            Yodo1MasMintegralAdapter.this.callback(1001, Yodo1Mas.AdType.Banner, TAG + ":{method: onLogImpression, banner: }");
        }

        /**
         * The banner ads are clicked
         */
        @Override
        public void onClick() {
            Log.d(TAG, "method: onClick, banner: ");
        }

        // Full-screen transitions are not acted on.
        @Override
        public void showFullScreen() {

        }

        @Override
        public void closeFullScreen() {

        }

        /**
         * Banner ads are closed
         */
        @Override
        public void onCloseBanner() {
            Log.d(TAG, "method: onCloseBanner");
            // Banner close is reported with the same 1002 code as the other ad types.
            Yodo1MasMintegralAdapter.this.callback(1002, Yodo1Mas.AdType.Banner, TAG + ":{method: onCloseBanner}");
        }

        /**
         * Leave the page
         */
        @Override
        public void onLeaveApp() {
            Log.d(TAG, "method: onLeaveApp after clicked the ads, banner: ");
        }
    };

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();

        // Both conditions are needed: a view must exist and the last load must have succeeded with
        // no impression since.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);

        if (!isInitSDK()) {
            return;
        }

        AdId adId = getBannerAdId();
        final String bannerUnitId = null == adId ? null : adId.adId;
        if (null == adId || TextUtils.isEmpty(bannerUnitId)) {
            YLog.d(TAG + "Initialize banner ad failure, bannerUnitId is null or bannerPlacementId is null");
            return;
        }

        // A new view is built when none exists or the unit id changed; it is given the fixed
        // BannerSize, has its close button disabled and refresh time set to 0, gets the shared
        // listener, and its unit id is recorded.
        if (null == bannerAd || !adId.adId.equals(currentBannerId)) {
            bannerAd = new MTGBannerView(activity);
            BannerSize size = new BannerSize(5, 1294, 720);
            bannerAd.init(size, "", bannerUnitId);

            bannerAd.setAllowShowCloseBtn(false);
            // 设置展示BannerView轮播间隔时间
            bannerAd.setRefreshTime(0);
            //设置BannerView的监听
            bannerAd.setBannerAdListener(bannerListener);
            currentBannerId = adId.adId;
        }

        // The LOADING check prevents a second load() on the same view while one is outstanding.
        if (null != bannerAd && bannerState != AdvertState.LOADING) {
            Log.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            bannerAd.load();
            bannerState = AdvertState.LOADING;
        }
    }

    @Override
    public void showBannerAdvert(Activity activity, JSONObject extra, AdvertCallback callback) {
        super.showBannerAdvert(activity, extra, callback);

        if (isCanShow(Yodo1Mas.AdType.Banner, callback)) {
            Log.d(TAG, "method: showBannerAdvert, show banner ad...");
            // Display is handed to Yodo1MasBanner.showBanner with the view and the extra options.
            Yodo1MasBanner.showBanner(activity, bannerAd, extra);
        }
    }

    @Override
    public void dismissBannerAdvert(boolean isDestroy) {
        super.dismissBannerAdvert(isDestroy);

        if (null != bannerAd) {
            // The view is removed every time; only with isDestroy is it released, nulled and its
            // state reset, and the null then forces loadBannerAdvert to build a new view.
            Yodo1MasBanner.removeBanner(bannerAd);
            if (isDestroy) {
                bannerAd.release();
                bannerAd = null;
                bannerState = AdvertState.NONE;
                loadBannerAdvert();
            }
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);

    }

    @Override
    public String getAdvertCode() {
        // Adapter key passed to the init success and failure callbacks.
        return "mintegral";
    }

    @Override
    public String getMediationVersion() {
        // Returned as a constant, not read from the SDK.
        return "4.0.4.1";
    }

    @Override
    public String getSDKVersion() {
        // Returned as a constant, not queried from the MIntegral SDK at run time.
        return "15.4.51";
    }
}
