/*
 * Builds the SessionViewModel for a saved-state owner, drawing its shared dependencies from one
 * ServiceLocator. Each create call makes new NetworkModule, RepositoryModule, ApiService and
 * SendLogUseCase instances. The locator supplies gson, the HTTP client, the session and the
 * settings repository, and its updateToken is handed to ApiService as a function reference.
 */
package app.verification.liveness

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.sumsub.sns.core.ServiceLocator
import com.sumsub.sns.core.domain.SendLogUseCase
import app.verification.domain.NetworkModule
import sdk.liveness.face.repository.token.ApiService
import sdk.liveness.face.repository.token.RepositoryModule

class SessionViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val serviceLocator: ServiceLocator,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * The cast is unchecked because create returns a SessionViewModel whatever modelClass asks
     * for, so this factory should only be used to obtain SessionViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle,
    ): T =
        SessionViewModel(
            NetworkModule(),
            serviceLocator.gson,
            RepositoryModule(),
            ApiService(
                serviceLocator.okHttpClient,
                serviceLocator.session,
                serviceLocator.gson,
                serviceLocator::updateToken,
            ),
            serviceLocator.settingsRepository,
            SendLogUseCase(serviceLocator),
        ) as T
}
