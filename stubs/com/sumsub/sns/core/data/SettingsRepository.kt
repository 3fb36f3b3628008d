// Stand-in for the identity-verification SDK: the SDK's persisted user settings.
package com.sumsub.sns.core.data

import android.content.Context

class SettingsRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("sns_settings", Context.MODE_PRIVATE)

    fun setDontShowSettingsDialog() {
        prefs.edit().putBoolean(KEY_DONT_SHOW_SETTINGS_DIALOG, true).apply()
    }

    fun isDontShowSettingsDialog(): Boolean = prefs.getBoolean(KEY_DONT_SHOW_SETTINGS_DIALOG, false)

    private companion object {
        const val KEY_DONT_SHOW_SETTINGS_DIALOG = "dont_show_settings_dialog"
    }
}
