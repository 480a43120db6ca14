// Stand-in for the cross-promotion ad library: no network; it holds ad ids and shows them in turn, each as
// a dialog naming the id.
package com.game.featured;

import android.app.Activity;
import android.app.AlertDialog;
import java.util.ArrayList;
import java.util.List;

public class Interstitial {
    private static Activity activity;
    private static final List<String> ads = new ArrayList<>();
    private static int shown;

    public static void init(Activity activity, String id) {
        Interstitial.activity = activity;
        ads.clear();
        ads.add(id);
    }

    public static void addAd(String key, String id) {
        ads.add(key + ":" + id);
    }

    public static void showInterstitial() {
        final String ad = ads.get(shown++ % ads.size());
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("Ad").setMessage(ad).show());
    }
}
