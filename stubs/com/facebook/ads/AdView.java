// Stands in for Facebook Audience Network's com.facebook.ads.AdView (a banner). No ad ever loads:
// it stays an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
