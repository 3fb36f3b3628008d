// Stand-in for the identity-verification SDK: the SDK's dependency container for one launch.
package com.sumsub.sns.core

import android.content.Context
import com.google.gson.Gson
import com.sumsub.sns.core.data.Session
import com.sumsub.sns.core.data.SettingsRepository
import okhttp3.OkHttpClient

class ServiceLocator(context: Context, apiUrl: String, accessToken: String?) {
    val gson = Gson()
    val okHttpClient = OkHttpClient()
    val session = Session(apiUrl, accessToken)
    val settingsRepository = SettingsRepository(context)

    fun updateToken(token: String) {
        session.accessToken = token
    }
}
