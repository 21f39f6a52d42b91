// Stand-in for Google's ads SDK: the interstitial under the names MA uses.
package com.google.android.gms.ads;

import android.content.Context;

public class h extends InterstitialAd {

    public h(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(d_2 request) {
        loadAd(request);
    }

    public void a(b_2 listener) {
        setAdListener(listener);
    }
}
