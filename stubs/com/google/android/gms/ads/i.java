// Stand-in for Google's ads SDK: initialisation and the rewarded-video ad, under the names MA uses.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;

public class i {

    public static void a(Context context, String appId) {
    }

    public static c a(Context context) {
        return new c();
    }
}
