/*
 * Holds the preview screen's state in LiveData. show decodes the document's image on the IO
 * dispatcher, with content hidden and progress shown, and only a bitmap that decoded replaces
 * current and photo. onTakeAnotherDataClicked hides the content and emits a one-time picker
 * request. The host passes the picker's result to onDocumentPicked, which shows a copy of current
 * with the new image path, or shows the content again on null. onDataIsReadableClicked publishes
 * current as the accepted document.
 */
package com.sumsub.sns.presentation.screen.preview.photo.identity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sumsub.sns.core.data.model.Document
import com.sumsub.sns.core.data.model.DocumentPickerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the photo of an identity document. "Readable" accepts the document as it is shown; "take
 * another" asks for the picker, whose result replaces the photo.
 */
class SNSPreviewIdentityDocumentViewModel(document: Document) : ViewModel() {

    /**
     * Carries current's applicant and side alongside the document itself. side may be null.
     */
    class PickerRequest(val applicant: String, val document: Document, val side: String?)

    /** A value that is handed out once: contentIfNotHandled is null after the first read. */
    class Event<out T>(private val content: T) {
        private var handled = false

        val contentIfNotHandled: T?
            get() = if (handled) null else {
                // The flag is set before the content is returned. A second observer, or LiveData
                // re-delivering the last value after a configuration change, gets null and does
                // not open the picker again.
                handled = true
                content
            }
    }

    // The document whose photo is shown.
    private var current = document

    private val _showDocumentPhotoPicker = MutableLiveData<Event<PickerRequest>?>()
    val showDocumentPhotoPicker: LiveData<Event<PickerRequest>?> = _showDocumentPhotoPicker

    private val _photo = MutableLiveData<Bitmap?>()
    val photo: LiveData<Bitmap?> = _photo

    private val _showContent = MutableLiveData<Boolean?>()
    val showContent: LiveData<Boolean?> = _showContent

    private val _showProgress = MutableLiveData<Boolean?>()
    val showProgress: LiveData<Boolean?> = _showProgress

    private val _acceptedDocument = MutableLiveData<Document?>()

    /** The document the user found readable, with the photo that was shown. */
    val acceptedDocument: LiveData<Document?> = _acceptedDocument

    init {
        // current already holds this document, so it stays current even when its image cannot be
        // decoded.
        show(document)
    }

    fun onDataIsReadableClicked() {
        _acceptedDocument.value = current
    }

    fun onTakeAnotherDataClicked() {
        _showContent.value = false
        _showDocumentPhotoPicker.value = Event(PickerRequest(current.applicant, current, current.side))
    }

    fun onDocumentPicked(result: DocumentPickerResult?) {
        if (result == null) {
            // Cancelled: the photo already shown stays.
            _showContent.value = true
            return
        }
        // copy keeps every other field of current. If the new file cannot be decoded, current and
        // the shown photo stay the old ones, so a later accept returns the old document.
        show(current.copy(imagePath = result.imagePath))
    }

    /** Decodes the document's image off the main thread; an image that cannot be read changes nothing. */
    private fun show(document: Document) {
        _showContent.value = false
        _showProgress.value = true
        viewModelScope.launch {
            // A null imagePath skips decoding, and decodeFile returns null for a file it cannot
            // read. Both cases end with bitmap null.
            val bitmap = document.imagePath?.let { path -> withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) } }
            if (bitmap != null) {
                current = document
                _photo.value = bitmap
            }
            // Reached whether or not a bitmap came back, so progress is hidden and content shown
            // in both cases.
            _showProgress.value = false
            _showContent.value = true
        }
    }
}
