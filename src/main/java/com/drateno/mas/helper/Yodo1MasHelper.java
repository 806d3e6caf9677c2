/*
 * A process-wide singleton that holds the current activity and two privacy flags, shared by every
 * adapter. Both flags start false. The activity reference is kept until a caller sets another one
 * or onActivityDestroy clears it.
 */
package com.drateno.mas.helper;

import android.app.Activity;

public class Yodo1MasHelper {
    private static final Yodo1MasHelper instance = new Yodo1MasHelper();

    /**
     * May be null before any load or show, or after the activity it held is destroyed.
     */
    private Activity currentActivity;
    private boolean gdprUserConsent;
    private boolean ccpaDoNotSell;

    public static Yodo1MasHelper getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public boolean isGDPRUserConsent() {
        return gdprUserConsent;
    }

    public void setGDPRUserConsent(boolean consent) {
        this.gdprUserConsent = consent;
    }

    public boolean isCCPADoNotSell() {
        return ccpaDoNotSell;
    }

    public void setCCPADoNotSell(boolean doNotSell) {
        this.ccpaDoNotSell = doNotSell;
    }
}
