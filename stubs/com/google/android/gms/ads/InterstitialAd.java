// Stand-in for Google's ads SDK: an interstitial that never fills, so a() answers false and b()
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Is loaded. */
    public boolean a() {
        return false;
    }

    /** Show, which needs a loaded ad. */
    public void b() {
    }

    public void setAdListener(AdListener listener) {
    }
}
