package app.support

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context whose resources follow the language chosen in the app
 */
object LocaleHelper {

    /** Locale code of a language id: 1 Gujarati, 2 Hindi, 3 English */
    fun getLanguageCode(languageId: Int): String {
        return when (languageId) {
            1 -> "gu"
            2 -> "hi"
            else -> "en"
        }
    }

    fun wrap(context: Context): Context {
        val locale = Locale(getLanguageCode(SessionManager(context).getLanguageId()))
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }
}
