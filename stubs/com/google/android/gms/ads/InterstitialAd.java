// Stand-in for Google's ads SDK: an interstitial that never fills, so isLoaded() answers false and
// show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Needs a loaded ad. */
    public void show() {
    }

    /**
     * Ignores the listener, which the SDK calls when the ad closes.
     */
    public void setAdListener(AdListener listener) {
    }
}
