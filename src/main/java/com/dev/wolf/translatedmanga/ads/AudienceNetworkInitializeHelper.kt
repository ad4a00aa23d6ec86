/*
 * Implements the ad SDK's start-up listener: onInitialized writes the result's message to the
 * debug log under the tag "AudienceNetworkAds", whatever the outcome.
 */
package com.dev.wolf.translatedmanga.ads

import android.util.Log
import com.facebook.ads.AudienceNetworkAds

/**
 * Hears how the Audience Network start-up went; the outcome is only logged.
 */
class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {

	override fun onInitialized(result: AudienceNetworkAds.InitResult) {
		Log.d("AudienceNetworkAds", result.message)
	}
}
