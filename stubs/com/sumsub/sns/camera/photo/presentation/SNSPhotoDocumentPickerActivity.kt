// Stand-in for the identity-verification SDK: the document picker; lets the user pick an image and returns it as "DOCUMENT_RESULT".
package com.sumsub.sns.camera.photo.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sumsub.sns.core.data.Session
import com.sumsub.sns.core.data.model.DocumentPickerResult
import java.io.File
import java.io.IOException

class SNSPhotoDocumentPickerActivity : Activity() {

    companion object {
        private const val EXTRA_APPLICANT = "EXTRA_APPLICANT"
        private const val EXTRA_DOCUMENT_TYPE = "EXTRA_DOCUMENT_TYPE"
        private const val EXTRA_SIDE = "EXTRA_SIDE"
        private const val REQ_PICK_IMAGE = 1

        /** [session] is where the real picker uploads the photo; the stand-in keeps the file on the device. */
        @Suppress("UNUSED_PARAMETER")
        fun newIntent(context: Context, session: Session, applicant: String, documentType: String, side: String?): Intent =
            Intent(context, SNSPhotoDocumentPickerActivity::class.java)
                .putExtra(EXTRA_APPLICANT, applicant)
                .putExtra(EXTRA_DOCUMENT_TYPE, documentType)
                .putExtra(EXTRA_SIDE, side)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, REQ_PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQ_PICK_IMAGE) return
        val uri = data?.data
        val file = File(
            cacheDir,
            "sns_${intent.getStringExtra(EXTRA_APPLICANT)}_${intent.getStringExtra(EXTRA_DOCUMENT_TYPE)}_" +
                "${intent.getStringExtra(EXTRA_SIDE) ?: "single"}_${System.currentTimeMillis()}.jpg"
        )
        val copied = resultCode == RESULT_OK && uri != null && try {
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } != null
        } catch (e: IOException) {
            false
        }
        if (copied) {
            setResult(RESULT_OK, Intent().putExtra("DOCUMENT_RESULT", DocumentPickerResult(file.path)))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
