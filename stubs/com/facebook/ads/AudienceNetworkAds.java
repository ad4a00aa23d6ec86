// Stands in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (an ad service whose
// SDK can't run here). It never initializes: its listener hears that no ad network is present.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    /**
     * Lacks isSuccess(), which Audience Network's InitResult has.
     */
    public interface InitResult {
        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            // Calls back before returning, whereas Audience Network reports later.
            if (listener != null) {
                listener.onInitialized(() -> "No ad network in this build");
            }
        }
    }

    public static boolean isInitialized(Context context) {
        return false;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
