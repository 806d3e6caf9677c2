package com.drateno.mas.mediation.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasMintegralAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Yodo1MasMintegralAdapter adapter = new Yodo1MasMintegralAdapter();
    private final List<String> events = new ArrayList<>();

    private final Yodo1MasAdapterBase.InitCallback initCallback = new Yodo1MasAdapterBase.InitCallback() {
        public void onAdapterInitSuccessful(String advertCode) {
            events.add("init " + advertCode);
        }

        public void onAdapterInitFailed(String advertCode, Yodo1MasError error) {
            events.add("init failed " + advertCode + " " + error.getCode());
        }
    };

    @After
    public void resetHelper() {
        Yodo1MasHelper.getInstance().setGDPRUserConsent(false);
        Yodo1MasHelper.getInstance().setCCPADoNotSell(false);
        Yodo1MasHelper.getInstance().setCurrentActivity(null);
    }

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
        adapter.initSDK(activity, config("app", "key", "r1", "i1", "b1"), initCallback);
        adapter.initSDK(activity, config("app", "key", "r1", "i1", "b1"), initCallback);

        assertTrue(adapter.isInitSDK());
        assertEquals(Map.of("appId", "app", "appKey", "key"), MIntegralSDKFactory.getMIntegralSDK().getConfiguration());
        assertEquals(List.of("init mintegral", "init mintegral"), events);
    }

    @Test
    public void initWithoutAppIdOrKeyFails() {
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
        assertEquals(List.of(1, 1, true), List.of(sdk.getUserPrivateInfoType("authority_all_info"), sdk.getConsentStatus(), sdk.getDoNotTrackStatus()));

        resetHelper();
        adapter.updatePrivacy();
        assertEquals(List.of(0, 0, false), List.of(sdk.getUserPrivateInfoType("authority_all_info"), sdk.getConsentStatus(), sdk.getDoNotTrackStatus()));
    }
}
