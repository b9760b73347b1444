// Stand-in for Audience Network's ad type (see AudienceNetworkAds).
package com.facebook.ads;

/**
 * Declares no methods, unlike Audience Network's Ad, which declares destroy() and
 * getPlacementId().
 */
public interface Ad {
}
