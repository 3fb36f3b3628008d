// Stand-in for the identity-verification SDK: the liveness screen, reduced to its view model and settings.
package com.sumsub.sns.prooface.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sumsub.sns.core.data.SettingsRepository

class SNSLiveness3dFaceActivity : ComponentActivity() {

    class LivenessViewModel(val settingsRepository: SettingsRepository) : ViewModel()

    val viewModel: LivenessViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LivenessViewModel(SettingsRepository(applicationContext)) as T
        }).get(LivenessViewModel::class.java)
    }
}
