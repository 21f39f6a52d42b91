// Stand-in for Google's ads SDK: the rewarded-video listener, with the methods MA overrides.
package com.google.android.gms.ads.reward;

public interface d {

    /** Rewarded. */
    void a(b reward);

    /** Failed to load, with an error code. */
    void c(int errorCode);

    /** Loaded. */
    void k();

    /** Opened. */
    void l();

    /** Started. */
    void m();

    /** Closed. */
    void n();

    /** Left the application. */
    void o();

    /** Completed. */
    void p();
}
