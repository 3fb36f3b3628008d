/*
 * Shows a captured identity-document photo and lets the user either accept it or take another one.
 * The view model drives the screen through LiveData: the photo bitmap, whether the content and the
 * progress views are visible, and a one-shot picker request. A picker request starts the photo
 * picker activity for a result. Button clicks go straight to the view model, and the picker's
 * result is read from the returned intent and handed back through onDocumentPicked.
 */
package com.sumsub.sns.presentation.screen.preview.photo.identity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.sumsub.sns.R
import com.sumsub.sns.camera.photo.presentation.SNSPhotoDocumentPickerActivity
import com.sumsub.sns.core.data.model.Document
import com.sumsub.sns.core.data.model.DocumentPickerResult
import com.sumsub.sns.presentation.screen.preview.SNSBaseDocumentPreviewFragment

class SNSPreviewIdentityDocumentFragment : SNSBaseDocumentPreviewFragment<SNSPreviewIdentityDocumentViewModel>() {

    companion object {
        const val TAG = "SNSPreviewIdentityDocumentFragment"

        /**
         * Request code used to recognise the picker's reply in onActivityResult; it must match the
         * value passed to startActivityForResult below.
         */
        private const val REQ_DOCUMENT_PICKER = 1

        fun newInstance(document: Document): Fragment {
            return SNSPreviewIdentityDocumentFragment().apply {
                // The document travels only through the fragment arguments, which the view-model
                // factory receives, so it is still available after the fragment is recreated.
                arguments = bundleOf("ARGS_DOCUMENT" to document)
            }
        }
    }

    override val viewModel: SNSPreviewIdentityDocumentViewModel by viewModels { SNSPreviewIdentityDocumentViewModelFactory(this, serviceLocator, arguments) }

    override fun getLayoutId(): Int = R.layout.sns_fragment_preview_photo_document

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.showDocumentPhotoPicker.observe(viewLifecycleOwner) {
            // Nothing is launched when the event is null or contentIfNotHandled yields null;
            // otherwise the request's applicant, document type and side configure the picker
            // intent.
            it?.contentIfNotHandled?.let { request: SNSPreviewIdentityDocumentViewModel.PickerRequest ->
                startActivityForResult(
                    SNSPhotoDocumentPickerActivity.newIntent(
                        requireContext(),
                        session,
                        request.applicant,
                        request.document.type,
                        request.side
                    ),
                    REQ_DOCUMENT_PICKER
                )
            }
        }

        val ivPhoto: ImageView = view.findViewById(R.id.iv_photo)
        viewModel.photo.observe(viewLifecycleOwner) {
            // A null value leaves the previously shown bitmap in place rather than clearing the
            // image.
            it?.let { bitmap ->
                ivPhoto.setImageBitmap(bitmap)
            }
        }

        val gContent: View = view.findViewById(R.id.g_content)
        viewModel.showContent.observe(viewLifecycleOwner) {
            it?.let { visibility ->
                gContent.isVisible = visibility
            }
        }

        val vgProgress: View = view.findViewById(R.id.vg_progress)
        viewModel.showProgress.observe(viewLifecycleOwner) {
            it?.let { visibility ->
                vgProgress.isVisible = visibility
            }
        }

        // Titles and button labels are set through getTextResource at runtime, replacing whatever
        // text the layout holds.
        view.findViewById<TextView>(R.id.tv_title).text = getTextResource(R.string.sns_preview_photo_title)
        view.findViewById<TextView>(R.id.tv_subtitle).text = getTextResource(R.string.sns_preview_photo_subtitle)
        view.findViewById<TextView>(R.id.btn_readable_document).text =
            getTextResource(R.string.sns_preview_photo_action_accept)
        view.findViewById<TextView>(R.id.btn_take_another_photo).text =
            getTextResource(R.string.sns_preview_photo_action_retake)

        view.findViewById<View>(R.id.btn_readable_document).setOnClickListener {
            viewModel.onDataIsReadableClicked()
        }
        view.findViewById<View>(R.id.btn_take_another_photo).setOnClickListener {
            viewModel.onTakeAnotherDataClicked()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are ignored here.
        when (requestCode) {
            REQ_DOCUMENT_PICKER -> {
                // A reply with no intent, or with no such extra, gives a null result, and that
                // null is still passed to the view model.
                val result = data?.getParcelableExtra<DocumentPickerResult>("DOCUMENT_RESULT")
                viewModel.onDocumentPicked(result)
            }
        }
    }
}
