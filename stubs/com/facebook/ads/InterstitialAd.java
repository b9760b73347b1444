// Stand-in for Audience Network's interstitial (see AudienceNetworkAds): show() logs the ad and
// dismisses it at once; destroy() invalidates it.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /**
     * Calls the listener before returning, unlike the SDK, whose load answers later once its ad
     * server has.
     */
    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        loaded = !AudienceNetworkAds.noFill;
        if (loaded) {
            Log.i("AudienceNetwork", "loaded interstitial " + placementId);
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AudienceNetwork", "show interstitial " + placementId);
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    public void destroy() {
        loaded = false;
        invalidated = true;
    }

    /** Built with buildLoadAdConfig().withAdListener(…).build(). */
    public static class LoadAdConfig {
        private InterstitialAdListener listener;

        public LoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
