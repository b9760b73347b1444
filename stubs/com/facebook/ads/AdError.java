// Stand-in for Audience Network's load error (see AudienceNetworkAds).
package com.facebook.ads;

public class AdError {
    /**
     * NO_FILL carries no code or message here, unlike Audience Network's, which gives them through
     * getErrorCode() and getErrorMessage().
     */
    public static final AdError NO_FILL = new AdError();
}
