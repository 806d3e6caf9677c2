/*
 * Attaches a banner view to the activity's content frame and detaches it again. showBanner calls
 * removeBanner first, so a view that already has a parent is moved rather than added a second
 * time, which Android rejects with an exception. Alignment defaults to bottom, centred
 * horizontally.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class Yodo1MasBanner {
    private static final int DEFAULT_ALIGN = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    // Puts the banner in the activity's content, aligned by the Gravity flags under "align" in extra.
    public static void showBanner(Activity activity, View banner, JSONObject extra) {
        removeBanner(banner);
        // A null extra or a missing align key gives the default; Gravity.TOP alone puts the banner
        // at the top-left.
        int align = null == extra ? DEFAULT_ALIGN : extra.optInt("align", DEFAULT_ALIGN);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, align));
    }

    public static void removeBanner(View banner) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
