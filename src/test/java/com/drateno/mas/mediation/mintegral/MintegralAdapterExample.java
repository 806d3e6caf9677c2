/*
 * Drives Yodo1MasMintegralAdapter through one init, reward, interstitial and banner cycle under
 * Robolectric, and prints each callback and loaded flag instead of asserting. Robolectric runs
 * posted work only when the main looper is idled. Idling after init lets the stub SDK's posted
 * loads finish before the loaded flags are printed. Idling after each show delivers that show's
 * events. A last init with an empty key prints the failure path.
 */
package com.drateno.mas.mediation.mintegral;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// Does the mediation layer's part: sets the adapter going and prints what comes back.
// Run it with: mvn -q test -Dtest=MintegralAdapterExample
@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterExample {
    /**
     * Holds no state, so one instance serves both init calls.
     */
    private static final Yodo1MasAdapterBase.InitCallback PRINT_INIT = new Yodo1MasAdapterBase.InitCallback() {
        public void onAdapterInitSuccessful(String advertCode) {
            System.out.println("init successful: " + advertCode);
        }

        public void onAdapterInitFailed(String advertCode, Yodo1MasError error) {
            System.out.println("init failed: " + advertCode + ", " + error.getCode() + " " + error.getMessage());
        }
    };

    /**
     * Shared by all three shows; the type in each printed line tells them apart.
     */
    private static final Yodo1MasAdapterBase.AdvertCallback PRINT_ADVERT = new Yodo1MasAdapterBase.AdvertCallback() {
        public void onAdvertEvent(int code, Yodo1Mas.AdType type, String message) {
            System.out.println(type + " event " + code + ": " + message);
        }

        public void onAdvertError(Yodo1MasError error, Yodo1Mas.AdType type) {
            System.out.println(type + " error " + error.getCode() + ": " + error.getMessage());
        }
    };

    @Test
    public void run() throws Exception {
        // A real activity gives the adapter a content view and a context whose connectivity
        // service the stub SDK queries.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stays true in the shared singleton after this run, since nothing in this class resets
        // it.
        Yodo1MasHelper.getInstance().setGDPRUserConsent(true);

        Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config();
        config.appId = "example-app";
        config.appKey = "example-key";
        // Two ids per type give the base class's rotation a second id to move to.
        config.rewardAdIds = List.of(new Yodo1MasAdapterBase.AdId("reward-1"), new Yodo1MasAdapterBase.AdId("reward-2"));
        config.interstitialAdIds = List.of(new Yodo1MasAdapterBase.AdId("interstitial-1"), new Yodo1MasAdapterBase.AdId("interstitial-2"));
        config.bannerAdIds = List.of(new Yodo1MasAdapterBase.AdId("banner-1"), new Yodo1MasAdapterBase.AdId("banner-2"));

        Yodo1MasMintegralAdapter adapter = new Yodo1MasMintegralAdapter();
        adapter.initSDK(activity, config, PRINT_INIT);
        // Runs the loads that init posted; without this idle, the loaded checks below would print
        // false.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("reward loaded: " + adapter.isRewardAdvertLoaded());
        adapter.showRewardAdvert(activity, null, PRINT_ADVERT);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("interstitial loaded: " + adapter.isInterstitialAdvertLoaded());
        adapter.showInterstitialAdvert(activity, null, PRINT_ADVERT);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("banner loaded: " + adapter.isBannerAdvertLoaded());
        // Top, centred alignment goes in through the extra. No idle is needed, because adding the
        // view to the attached content triggers the stub's impression immediately.
        adapter.showBannerAdvert(activity, new JSONObject().put("align", Gravity.TOP | Gravity.CENTER_HORIZONTAL), PRINT_ADVERT);
        // Passing true asks for a reload as well; nothing idles the looper afterwards, so that
        // reload never runs here.
        adapter.dismissBannerAdvert(true);
        System.out.println("banner dismissed");

        // initSDK keeps a reference to this config, so this change also reaches the first adapter.
        // The new adapter is expected to fail with -2003, as in the unit test.
        config.appKey = "";
        new Yodo1MasMintegralAdapter().initSDK(activity, config, PRINT_INIT);
    }
}
