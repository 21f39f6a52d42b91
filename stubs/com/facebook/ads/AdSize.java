// Stand-in for Facebook's ad SDK: a banner size.
package com.facebook.ads;

public class AdSize {

    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
