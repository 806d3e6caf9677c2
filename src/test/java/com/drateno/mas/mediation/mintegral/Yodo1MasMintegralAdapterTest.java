/*
 * Tests Yodo1MasMintegralAdapter against the stub Mintegral SDK, recording every callback as a
 * string in events so that each test compares one ordered list. Robolectric runs posted work only
 * when a test idles the main looper, so the idle calls mark where the stub's loads and shows land.
 * Switching off the shadow connectivity forces load and show failures. Yodo1MasHelper is a
 * process-wide singleton, so resetHelper clears its flags and activity after each test.
 */
package com.drateno.mas.mediation.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasMintegralAdapterTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh activity and
     * adapter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Yodo1MasMintegralAdapter adapter = new Yodo1MasMintegralAdapter();
    private final List<String> events = new ArrayList<>();
    /**
     * Keeps the most recent error so a test can read its message.
     */
    private Yodo1MasError lastError;

    private final Yodo1MasAdapterBase.InitCallback initCallback = new Yodo1MasAdapterBase.InitCallback() {
        public void onAdapterInitSuccessful(String advertCode) {
            events.add("init " + advertCode);
        }

        public void onAdapterInitFailed(String advertCode, Yodo1MasError error) {
            events.add("init failed " + advertCode + " " + error.getCode());
        }
    };

    private final Yodo1MasAdapterBase.AdvertCallback advertCallback = new Yodo1MasAdapterBase.AdvertCallback() {
        public void onAdvertEvent(int code, Yodo1Mas.AdType type, String message) {
            events.add(type + " " + code);
        }

        public void onAdvertError(Yodo1MasError error, Yodo1Mas.AdType type) {
            events.add(type + " error " + error.getCode());
            lastError = error;
        }
    };

    @After
    public void resetHelper() {
        Yodo1MasHelper.getInstance().setGDPRUserConsent(false);
        Yodo1MasHelper.getInstance().setCCPADoNotSell(false);
        Yodo1MasHelper.getInstance().setCurrentActivity(null);
    }

    /**
     * Sorts ids by their first letter: r goes to reward, i to interstitial, and anything else to
     * banner. For example, r1 and b1 give one reward id and one banner id.
     */
    private static Yodo1MasAdapterBase.Config config(String appId, String appKey, String... adIds) {
        Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config();
        config.appId = appId;
        config.appKey = appKey;
        for (String adId : adIds) {
            List<Yodo1MasAdapterBase.AdId> ids = adId.startsWith("r") ? config.rewardAdIds
                    : adId.startsWith("i") ? config.interstitialAdIds : config.bannerAdIds;
            ids.add(new Yodo1MasAdapterBase.AdId(adId));
        }
        return config;
    }

    @Test
    public void initStartsTheSdkAndSucceedsAgain() {
        // Two inits on the same adapter must each report success.
        adapter.initSDK(activity, config("app", "key", "r1", "i1", "b1"), initCallback);
        adapter.initSDK(activity, config("app", "key", "r1", "i1", "b1"), initCallback);

        assertTrue(adapter.isInitSDK());
        // The shared SDK instance ends up holding the app id and key as a map.
        assertEquals(Map.of("appId", "app", "appKey", "key"), MIntegralSDKFactory.getMIntegralSDK().getConfiguration());
        assertEquals(List.of("init mintegral", "init mintegral"), events);
    }

    @Test
    public void initWithoutAppIdOrKeyFails() {
        // An empty app id and an empty key each give -2003, and a failed init leaves isInitSDK
        // false.
        adapter.initSDK(activity, config("", "key", "r1"), initCallback);
        new Yodo1MasMintegralAdapter().initSDK(activity, config("app", "", "r1"), initCallback);

        assertFalse(adapter.isInitSDK());
        assertEquals(List.of("init failed mintegral -2003", "init failed mintegral -2003"), events);
    }

    @Test
    public void updatePrivacyPushesConsentAndDoNotSell() {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Yodo1MasHelper.getInstance().setGDPRUserConsent(true);
        Yodo1MasHelper.getInstance().setCCPADoNotSell(true);
        adapter.updatePrivacy();
        // With both flags set, the SDK reads 1, 1 and true; after the reset, the same call writes
        // 0, 0 and false, so both states are pushed.
        assertEquals(List.of(1, 1, true), List.of(sdk.getUserPrivateInfoType("authority_all_info"), sdk.getConsentStatus(), sdk.getDoNotTrackStatus()));

        // Calls the @After method directly to clear both flags partway through the test.
        resetHelper();
        adapter.updatePrivacy();
        assertEquals(List.of(0, 0, false), List.of(sdk.getUserPrivateInfoType("authority_all_info"), sdk.getConsentStatus(), sdk.getDoNotTrackStatus()));
    }

    /**
     * Idles after init so the posted loads finish before the test goes on.
     */
    private void initAndLoad(String... adIds) {
        adapter.initSDK(activity, config("app", "key", adIds), initCallback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoShowsRewardsClosesAndReloads() {
        // There is no idle after init, so the first show finds nothing loaded and gets -2004; the
        // idle then runs the pending load.
        adapter.initSDK(activity, config("app", "key", "r1"), initCallback);
        adapter.showRewardAdvert(activity, null, advertCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isRewardAdvertLoaded());

        adapter.showRewardAdvert(activity, null, advertCallback);
        shadowOf(Looper.getMainLooper()).idle();

        // Shown, rewarded and closed arrive in this order from the stub's single posted show task.
        assertEquals(List.of("init mintegral", "Reward error -2004", "Reward 1001", "Reward 2001", "Reward 1002"), events);
        // Loaded again because the close starts a fresh load, and the same idle runs it.
        assertTrue(adapter.isRewardAdvertLoaded());
    }

    @Test
    public void interstitialShowsAndClosesAndOtherTypesWithoutIdsStayUnloaded() {
        // Only an interstitial id is configured, so reward and banner never load.
        initAndLoad("i1");
        assertTrue(adapter.isInterstitialAdvertLoaded());
        assertFalse(adapter.isRewardAdvertLoaded() || adapter.isBannerAdvertLoaded());

        adapter.showInterstitialAdvert(activity, null, advertCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("init mintegral", "Interstitial 1001", "Interstitial 1002"), events);
    }

    @Test
    public void failedShowReportsErrorAndReloads() {
        initAndLoad("r1", "i1");
        // The network is switched off after the loads succeed, so the shows themselves fail.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        adapter.showRewardAdvert(activity, null, advertCallback);
        adapter.showInterstitialAdvert(activity, null, advertCallback);
        shadowOf(Looper.getMainLooper()).idle();

        // Each show fails with -2006, then the reload it starts fails with -2005 because the
        // network is still off. idle does not advance the clock, so the delayed retries never run.
        assertEquals(List.of("init mintegral", "Reward error -2006", "Interstitial error -2006", "Reward error -2005", "Interstitial error -2005"), events);
    }

    @Test
    public void bannerShowsInTheContentAndIsRemovedOrReplaced() throws Exception {
        initAndLoad("b1");
        assertTrue(adapter.isBannerAdvertLoaded());

        adapter.showBannerAdvert(activity, new JSONObject().put("align", Gravity.TOP), advertCallback);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The extra's Gravity.TOP reaches the layout params. The 1001 event arrives without an
        // idle, because attaching the view triggers the impression immediately.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
        assertEquals(List.of("init mintegral", "Banner 1001"), events);
        // Showing uses up the loaded banner.
        assertFalse(adapter.isBannerAdvertLoaded());

        // false only removes the view; passing true also reloads, as the idle that follows shows.
        adapter.dismissBannerAdvert(false);
        assertEquals(0, content.getChildCount());
        adapter.dismissBannerAdvert(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isBannerAdvertLoaded());
    }

    @Test
    public void failedLoadReportsErrorAndRetriesWithTheNextAdId() {
        // The network is off before init, so the first load fails, and the show before any idle
        // finds nothing loaded (-2004).
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        adapter.initSDK(activity, config("app", "key", "r1", "r2"), initCallback);
        adapter.showRewardAdvert(activity, null, advertCallback);

        // Advancing five seconds runs the failed first load and then the delayed retry, which uses
        // the next id, r2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Yodo1MasAdapterBase.RELOAD_DELAY_MILLIS));

        assertEquals(List.of("init mintegral", "Reward error -2004", "Reward error -2005", "Reward error -2005"), events);
        assertTrue(lastError.getMessage(), lastError.getMessage().contains("unit r2"));
    }
}
