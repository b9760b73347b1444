// Stand-in for AdMob's interstitial (see MobileAds): show() logs the ad and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before returning; the SDK's load answers later, after its server does.
     */
    public void loadAd(AdRequest request) {
        loaded = !MobileAds.noFill;
        if (loaded) {
            Log.i("AdMob", "loaded interstitial " + adUnitId);
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdMob", "show interstitial " + adUnitId);
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
