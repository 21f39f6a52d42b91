// Stand-in for Facebook's ad SDK: an ad error, as its listeners receive it.
package com.facebook.ads;

public class AdError {
}
