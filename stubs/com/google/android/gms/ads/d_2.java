// Stand-in for Google's ads SDK: the ad request under the name MA uses, with its builder d_2.a.
package com.google.android.gms.ads;

public class d_2 extends AdRequest {

    public static class a {

        public d_2 a() {
            return new d_2();
        }
    }
}
