// Stand-in for AdMob's rewarded ad (see MobileAds): show() logs the ad, rewards and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Calls back before returning; the SDK's load answers later.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = !MobileAds.noFill;
        if (loaded) {
            Log.i("AdMob", "loaded rewarded " + adUnitId);
            callback.onRewardedAdLoaded();
        } else {
            callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /**
     * The Activity is ignored; the SDK opens its ad over it.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdMob", "show rewarded " + adUnitId);
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
