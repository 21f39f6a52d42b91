// Stand-in for Google's ads SDK: a reward, which no ad here ever grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
