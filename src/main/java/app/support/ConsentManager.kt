/*
 * Keeps one lazily created instance that asks the User Messaging Platform whether the user's
 * consent allows ad requests.
 */
package app.support

import android.content.Context
import com.google.android.ump.UserMessagingPlatform

/**
 * One instance per app: tells whether the user's consent allows ad requests
 */
class ConsentManager private constructor(private val context: Context) {

    fun canRequestAds(): Boolean {
        return UserMessagingPlatform.getConsentInformation(context).canRequestAds()
    }

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        fun getInstance(context: Context): ConsentManager {
            return instance ?: synchronized(this) {
                // Stores the application context, so no Activity is held; the second check inside
                // the lock keeps racing threads from creating two instances.
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
