// Stand-in for the AdMob SDK, which is not rebuilt here: no ad server is reached, and every load
// fills at once with a test ad unless the tests set noFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /** Set by tests alone: every AdMob load then fails with no fill. */
    public static boolean noFill;

    public static void initialize(Context context) {
        Log.i("AdMob", "initialized");
    }
}
