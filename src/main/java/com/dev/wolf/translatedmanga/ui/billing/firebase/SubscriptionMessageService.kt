/*
 * Receives push messages and forwards subscription state to the repository. When the data payload
 * has a "currentStatus" entry, its JSON is parsed with Gson into a SubscriptionStatusList and
 * passed to DataRepository.updateSubscriptionsFromNetwork. The repository is resolved lazily
 * through Koin injection on first use. JSON that fails to parse is dropped without updating
 * anything, and new registration tokens are only logged.
 */
package com.dev.wolf.translatedmanga.ui.billing.firebase

import android.util.Log

import com.dev.wolf.translatedmanga.ui.billing.SubscriptionStatus
import com.dev.wolf.translatedmanga.ui.billing.data.DataRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class SubscriptionMessageService : FirebaseMessagingService(), KoinComponent {

    private val repository : DataRepository by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if the message contains data.
        val data = remoteMessage.data
        // Messages with an empty data map do nothing at all, not even logging.
        if (data.isNotEmpty()) {
            if (data.containsKey("currentStatus")) {
                val jsonString = data["currentStatus"]
                if (jsonString != null) {
                    val gson = Gson()
                    try {
                        // Parsing happens inside the call argument, so a JsonSyntaxException is
                        // thrown before the repository is touched and the update is skipped.
                        repository.updateSubscriptionsFromNetwork(gson.fromJson(jsonString,
                            SubscriptionStatus.SubscriptionStatusList::class.java))
                    } catch (e: JsonSyntaxException) {
                    }
                }
            }
            Log.e(TAG, "Invalid subscription data")
        }
    }

    override fun onNewToken(s: String) {
        Log.i("SubsMessageService", "onNewToken : $s")
    }

    companion object {
        val TAG = SubscriptionMessageService::class.java.simpleName
    }
}
