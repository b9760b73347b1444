// Stand-in for the Audience Network SDK, which is not rebuilt here: no ad server is reached, and
// every load fills at once with a test ad unless the tests set noFill.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    /** Set by tests alone: every Audience Network load then fails with no fill. */
    public static boolean noFill;

    public static void initialize(Context context) {
        Log.i("AudienceNetwork", "initialized");
    }
}
