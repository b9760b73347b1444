// Stand-in for AdMob's reward (see MobileAds); it carries nothing.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
