// Stand-in for Google's ads SDK: the interstitial listener under the name MA uses.
package com.google.android.gms.ads;

public abstract class b_2 extends AdListener {
}
