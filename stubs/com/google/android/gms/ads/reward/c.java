// Stand-in for Google's ads SDK: a rewarded-video ad that never fills. A load answers its
// listener on the main thread with c(3), no fill.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class c {

    private d listener;

    /** Is loaded. */
    public boolean a() {
        return false;
    }

    public void a(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c(3);
                }
            }
        });
    }

    /** Show, which needs a loaded ad. */
    public void b() {
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Destroy. */
    public void c(Context context) {
        listener = null;
    }
}
