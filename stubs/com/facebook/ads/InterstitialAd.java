// Stand-in for Facebook's ad SDK: an interstitial that never fills, so isAdLoaded() answers false
// and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Ignores the listener, which the SDK would call back.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }
}
