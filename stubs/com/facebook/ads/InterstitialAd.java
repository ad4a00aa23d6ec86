// Stands in for Facebook Audience Network's com.facebook.ads.InterstitialAd. No ad ever loads, so
// there is never one to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
