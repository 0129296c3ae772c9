package com.selvitec.main

import android.app.Application
import app.support.AppConfig
import app.support.LocaleHelper
import app.support.SessionManager

/**
 * The application: gives app-wide access to the app id and the current language code
 */
class RTOApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: RTOApp

        fun getAppId(): String {
            return AppConfig.appId
        }

        /** Locale code of the stored language */
        fun getAppLanguage(): String {
            return LocaleHelper.getLanguageCode(SessionManager(instance).getLanguageId())
        }
    }
}
