// Stand-in for Facebook's ad SDK, an ad service: an ad, as its listeners receive it.
package com.facebook.ads;

public interface Ad {
}
