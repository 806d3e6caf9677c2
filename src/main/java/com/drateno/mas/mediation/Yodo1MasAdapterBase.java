/*
 * Supplies the shared machinery that concrete network adapters build on. initSDK stores the
 * config, and every load or show records its activity in Yodo1MasHelper. The no-argument loads
 * reuse that stored activity, and so do the reloads that are posted to the main looper after five
 * seconds. A show stores the caller's callback for its type, and the protected callback methods
 * route later events to that callback or to the log. Ad ids rotate per type from index 0. The base
 * loaded checks report false, and the base dismisses do nothing.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// The base of every network adapter: it keeps the config, the ad ids in use and the show callbacks.
public abstract class Yodo1MasAdapterBase {
    /**
     * The delay before a scheduled retry; the unit test idles the main looper for exactly this
     * long to see one retry.
     */
    public static final long RELOAD_DELAY_MILLIS = 5000;

    /**
     * Built from the runtime subclass, so each adapter's log lines carry its own class name.
     */
    protected final String TAG = "[" + getClass().getSimpleName() + "]";
    /**
     * The base never sets this, and isInitSDK only reports it.
     */
    protected boolean init;
    /**
     * Starts as NONE, and the base never changes it.
     */
    protected AdvertState bannerState = AdvertState.NONE;

    /**
     * An empty default until initSDK replaces it, so an id lookup before init gives null rather
     * than throwing.
     */
    private Config config = new Config();
    /**
     * The current position in each type's id list; an absent entry counts as 0.
     */
    private final Map<Yodo1Mas.AdType, Integer> adIndexes = new EnumMap<>(Yodo1Mas.AdType.class);
    /**
     * Holds the callback from the latest show of each type; a later show of the same type replaces
     * it.
     */
    private final Map<Yodo1Mas.AdType, AdvertCallback> callbacks = new EnumMap<>(Yodo1Mas.AdType.class);
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread whichever thread scheduled
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class Config {
        public String appId;
        public String appKey;
        public List<AdId> rewardAdIds = new ArrayList<>();
        public List<AdId> interstitialAdIds = new ArrayList<>();
        public List<AdId> bannerAdIds = new ArrayList<>();
    }

    public static class AdId {
        public final String adId;

        public AdId(String adId) {
            this.adId = adId;
        }
    }

    public enum AdvertState { NONE, LOADING, LOADED }

    public interface InitCallback {
        void onAdapterInitSuccessful(String advertCode);

        void onAdapterInitFailed(String advertCode, Yodo1MasError error);
    }

    public interface AdvertCallback {
        // code: 1001 shown, 1002 closed, 2001 reward earned
        void onAdvertEvent(int code, Yodo1Mas.AdType type, String message);

        void onAdvertError(Yodo1MasError error, Yodo1Mas.AdType type);
    }

    /**
     * The base keeps only the config reference and the activity; it never calls callback and never
     * sets init.
     */
    public void initSDK(Activity activity, Config config, InitCallback callback) {
        this.config = config;
        Yodo1MasHelper.getInstance().setCurrentActivity(activity);
    }

    public boolean isInitSDK() {
        return init;
    }

    /**
     * Empty here; the Mintegral tests show an override pushing Yodo1MasHelper's consent flags to
     * the network.
     */
    public void updatePrivacy() {
    }

    /**
     * All three base checks report not loaded, so isCanShow refuses every type unless a subclass
     * overrides these checks.
     */
    public boolean isRewardAdvertLoaded() {
        return false;
    }

    public boolean isInterstitialAdvertLoaded() {
        return false;
    }

    public boolean isBannerAdvertLoaded() {
        return false;
    }

    /**
     * Loads with the activity last stored in Yodo1MasHelper, which is null after onActivityDestroy
     * cleared it.
     */
    public void loadRewardAdvert() {
        loadRewardAdvert(Yodo1MasHelper.getInstance().getCurrentActivity());
    }

    public void loadRewardAdvert(Activity activity) {
        Yodo1MasHelper.getInstance().setCurrentActivity(activity);
    }

    public void loadInterstitialAdvert() {
        loadInterstitialAdvert(Yodo1MasHelper.getInstance().getCurrentActivity());
    }

    public void loadInterstitialAdvert(Activity activity) {
        Yodo1MasHelper.getInstance().setCurrentActivity(activity);
    }

    public void loadBannerAdvert() {
        loadBannerAdvert(Yodo1MasHelper.getInstance().getCurrentActivity());
    }

    public void loadBannerAdvert(Activity activity) {
        Yodo1MasHelper.getInstance().setCurrentActivity(activity);
    }

    /**
     * Posts the no-argument load, so the retry uses the activity that is current five seconds
     * later, not the one at the time of failure.
     */
    protected void loadRewardAdvertDelayed() {
        mainHandler.postDelayed(this::loadRewardAdvert, RELOAD_DELAY_MILLIS);
    }

    protected void loadInterstitialAdvertDelayed() {
        mainHandler.postDelayed(this::loadInterstitialAdvert, RELOAD_DELAY_MILLIS);
    }

    protected void loadBannerAdvertDelayed() {
        mainHandler.postDelayed(this::loadBannerAdvert, RELOAD_DELAY_MILLIS);
    }

    /**
     * The extra is ignored here; the base only records the activity and the callback.
     */
    public void showRewardAdvert(Activity activity, JSONObject extra, AdvertCallback callback) {
        show(activity, Yodo1Mas.AdType.Reward, callback);
    }

    public void showInterstitialAdvert(Activity activity, JSONObject extra, AdvertCallback callback) {
        show(activity, Yodo1Mas.AdType.Interstitial, callback);
    }

    public void showBannerAdvert(Activity activity, JSONObject extra, AdvertCallback callback) {
        show(activity, Yodo1Mas.AdType.Banner, callback);
    }

    /**
     * Replacing the stored callback means that later events for this type, even those from an
     * earlier show, now reach the new callback.
     */
    private void show(Activity activity, Yodo1Mas.AdType type, AdvertCallback callback) {
        Yodo1MasHelper.getInstance().setCurrentActivity(activity);
        callbacks.put(type, callback);
    }

    /**
     * Chooses the loaded check by type, with any type other than Reward or Interstitial treated as
     * Banner. When nothing is loaded, it sends error -2004 to the callback it was given, not to
     * the stored one, and returns false.
     */
    protected boolean isCanShow(Yodo1Mas.AdType type, AdvertCallback callback) {
        boolean loaded = type == Yodo1Mas.AdType.Reward ? isRewardAdvertLoaded()
                : type == Yodo1Mas.AdType.Interstitial ? isInterstitialAdvertLoaded() : isBannerAdvertLoaded();
        if (!loaded && null != callback) {
            callback.onAdvertError(new Yodo1MasError(-2004, TAG + ":{" + type + " ad is not loaded}"), type);
        }
        return loaded;
    }

    /**
     * Routes to the callback stored by the last show of this type; before any show, the event is
     * only logged.
     */
    protected void callback(int code, Yodo1Mas.AdType type, String message) {
        AdvertCallback callback = callbacks.get(type);
        if (null != callback) {
            callback.onAdvertEvent(code, type, message);
        } else {
            YLog.d(TAG + " " + type + " event " + code + ": " + message);
        }
    }

    protected void callback(Yodo1MasError error, Yodo1Mas.AdType type) {
        AdvertCallback callback = callbacks.get(type);
        if (null != callback) {
            callback.onAdvertError(error, type);
        } else {
            YLog.d(TAG + " " + type + " error " + error.getCode() + ": " + error.getMessage());
        }
    }

    protected AdId getRewardAdId() {
        return getAdId(config.rewardAdIds, Yodo1Mas.AdType.Reward);
    }

    protected AdId getInterstitialAdId() {
        return getAdId(config.interstitialAdIds, Yodo1Mas.AdType.Interstitial);
    }

    protected AdId getBannerAdId() {
        return getAdId(config.bannerAdIds, Yodo1Mas.AdType.Banner);
    }

    /**
     * Wraps the stored index by the list size, so an index left over from a longer list still
     * lands in range: index 3 with two ids gives the second id. An empty list gives null.
     */
    private AdId getAdId(List<AdId> adIds, Yodo1Mas.AdType type) {
        return adIds.isEmpty() ? null : adIds.get(adIndexes.getOrDefault(type, 0) % adIds.size());
    }

    protected void nextReward() {
        nextAdId(config.rewardAdIds, Yodo1Mas.AdType.Reward);
    }

    protected void nextInterstitial() {
        nextAdId(config.interstitialAdIds, Yodo1Mas.AdType.Interstitial);
    }

    protected void nextBanner() {
        nextAdId(config.bannerAdIds, Yodo1Mas.AdType.Banner);
    }

    /**
     * Advances and wraps the index: with ids r1 and r2 it goes 0, 1, 0. An empty list leaves the
     * index untouched.
     */
    private void nextAdId(List<AdId> adIds, Yodo1Mas.AdType type) {
        if (!adIds.isEmpty()) {
            adIndexes.put(type, (adIndexes.getOrDefault(type, 0) + 1) % adIds.size());
        }
    }

    // There is no analytics server here: ad requests are only logged.
    protected void trackAdRequest(Yodo1Mas.AdType type, Yodo1MasSensorHelper.AdResult result) {
        YLog.d(TAG + " ad request " + type + ": " + result);
    }

    /**
     * Does nothing here; any removal or release is left to an overriding adapter.
     */
    public void dismissRewardAdvert() {
    }

    public void dismissInterstitialAdvert() {
    }

    public void dismissBannerAdvert(boolean isDestroy) {
    }

    /**
     * Clears the shared activity only when the destroyed activity is the stored one, so destroying
     * another activity keeps the current reference.
     */
    public void onActivityDestroy(Activity activity) {
        if (Yodo1MasHelper.getInstance().getCurrentActivity() == activity) {
            Yodo1MasHelper.getInstance().setCurrentActivity(null);
        }
    }

    public abstract String getAdvertCode();

    public abstract String getMediationVersion();

    public abstract String getSDKVersion();
}
