// Stand-in for the Mintegral SDK, not the real one: it keeps and logs what the adapter hands it.
package com.mintegral.msdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String TAG = "MIntegralSDK";

    private Map<String, String> configuration;
    private final Map<String, Integer> userPrivateInfoTypes = new HashMap<>();
    private int consentStatus;
    private boolean doNotTrackStatus;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("appId", appId);
        configuration.put("appKey", appKey);
        return configuration;
    }

    /**
     * The real SDK starts its services here; this stub only logs the map and keeps it for tests to
     * read.
     */
    public void init(Map<String, String> configuration, Application application) {
        Log.d(TAG, "init: " + configuration);
        this.configuration = configuration;
    }

    public void setUserPrivateInfoType(Context context, String type, int status) {
        Log.d(TAG, "setUserPrivateInfoType: " + type + " = " + status);
        userPrivateInfoTypes.put(type, status);
    }

    public void setConsentStatus(Context context, int status) {
        Log.d(TAG, "setConsentStatus: " + status);
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean status) {
        Log.d(TAG, "setDoNotTrackStatus: " + status);
        doNotTrackStatus = status;
    }

    public Map<String, String> getConfiguration() {
        return configuration;
    }

    public Integer getUserPrivateInfoType(String type) {
        return userPrivateInfoTypes.get(type);
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean getDoNotTrackStatus() {
        return doNotTrackStatus;
    }
}
