package app.support

import android.content.Context

/**
 * Records the app's events (category, action, label). No analytics service is built in, so each
 * event goes to the log.
 */
class AnalyticsTracker(context: Context) {

    private val screen: String = context.javaClass.simpleName

    fun logEvent(category: String?, action: String?, label: String?) {
        AppLogger.log("Event [$screen] $category : $action : $label")
    }
}
