// Stand-in for Google's ads SDK: the interstitial listener; a() tells that the ad was closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }
}
