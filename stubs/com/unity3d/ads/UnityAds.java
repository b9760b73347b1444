// Stand-in for the Unity Ads SDK, which is not rebuilt here: no ad server is reached, and every
// placement is ready with a test ad once initialized, unless the tests set noFill. A shown
// placement is ready again at once, as the SDK loads its next ad.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    /** Set by tests alone: no placement is then ready (no fill). */
    public static boolean noFill;
    /** Set by initialize; tests clear it, as a new process starts uninitialized. */
    public static boolean initialized;
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    /**
     * Ignores gameId and testMode and finishes at once; the SDK initializes in the background.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
        Log.i("UnityAds", "initialized");
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignores placementId: all placements are ready or none are.
     */
    public static boolean isReady(String placementId) {
        return initialized && !noFill;
    }

    public static void show(Activity activity, String placementId) {
        boolean ready = isReady(placementId);
        if (ready) {
            Log.i("UnityAds", "show " + placementId);
        }
        for (IUnityAdsListener listener : listeners) {
            if (ready) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            } else {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            }
        }
    }
}
