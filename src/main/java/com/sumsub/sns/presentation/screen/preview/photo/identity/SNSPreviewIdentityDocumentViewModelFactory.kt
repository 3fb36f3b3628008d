/*
 * Builds SNSPreviewIdentityDocumentViewModel from the SavedStateHandle, whose initial values come
 * from defaultArgs. create ignores key and modelClass. It throws IllegalArgumentException when no
 * Document is stored under "ARGS_DOCUMENT".
 */
package com.sumsub.sns.presentation.screen.preview.photo.identity

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.sumsub.sns.core.ServiceLocator
import com.sumsub.sns.core.data.model.Document

/**
 * Builds the preview view model for the document under "ARGS_DOCUMENT" in the fragment's arguments.
 */
class SNSPreviewIdentityDocumentViewModelFactory(
    owner: SavedStateRegistryOwner,
    @Suppress("UNUSED_PARAMETER") serviceLocator: ServiceLocator,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    public override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle,
    ): T =
        SNSPreviewIdentityDocumentViewModel(
            requireNotNull(handle.get<Document>("ARGS_DOCUMENT")) { "ARGS_DOCUMENT is missing" }
        ) as T
}
