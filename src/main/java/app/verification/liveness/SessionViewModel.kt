/*
 * Keeps a liveness session's step events in one shared flow. Steps emit into it and screens
 * collect from it.
 */
package app.verification.liveness

import androidx.lifecycle.ViewModel
import app.verification.domain.NetworkModule
import app.verification.domain.model.StepKey
import app.verification.domain.model.StepStatus
import com.google.gson.Gson
import com.sumsub.sns.core.data.SettingsRepository
import com.sumsub.sns.core.domain.SendLogUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import sdk.liveness.face.repository.token.ApiService
import sdk.liveness.face.repository.token.RepositoryModule

/**
 * The state of one liveness session. Its steps report (step, status, message) through stepEvents.
 */
class SessionViewModel(
    private val networkModule: NetworkModule,
    private val gson: Gson,
    private val repositoryModule: RepositoryModule,
    private val apiService: ApiService,
    private val settingsRepository: SettingsRepository,
    private val sendLogUseCase: SendLogUseCase,
) : ViewModel() {
    /**
     * The session's step events. The last events are replayed, so a collector that starts after
     * a step was reported still sees it.
     */
    val stepEvents = MutableSharedFlow<Triple<StepKey, StepStatus, String>>(replay = STEP_EVENTS_REPLAY)

    private companion object {
        // Once 16 events are held, the next emit drops the oldest one from the replay. With the
        // default overflow handling, an emit waits only when a collector has fallen 16 events
        // behind.
        const val STEP_EVENTS_REPLAY = 16
    }
}
