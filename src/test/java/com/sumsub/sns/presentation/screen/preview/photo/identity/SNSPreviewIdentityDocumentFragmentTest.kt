/*
 * Drives SNSPreviewIdentityDocumentFragment inside a plain FragmentActivity, with a ServiceLocator
 * set on SNSMobileSDK that tearDown clears so later tests do not see it. The test first waits for
 * the photo to be shown, then retakes it. The retake button starts SNSPhotoDocumentPickerActivity
 * for a result and hides the content, and the picker's answer is fed back with receiveResult. A
 * second retake is cancelled. Accepting afterwards must give the document with the retaken path,
 * which proves the cancel kept the retaken photo.
 */
package com.sumsub.sns.presentation.screen.preview.photo.identity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.sumsub.sns.R
import com.sumsub.sns.camera.photo.presentation.SNSPhotoDocumentPickerActivity
import com.sumsub.sns.core.SNSMobileSDK
import com.sumsub.sns.core.ServiceLocator
import com.sumsub.sns.core.data.model.Document
import com.sumsub.sns.core.data.model.DocumentPickerResult
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.TestSupport

/** The preview of a captured identity document: accept it as readable, or retake it through the picker. */
@RunWith(RobolectricTestRunner::class)
class SNSPreviewIdentityDocumentFragmentTest {

    @After
    fun tearDown() {
        SNSMobileSDK.serviceLocator = null
    }

    /**
     * Writes a real 8 by 8 PNG to the cache folder so the fragment has a decodable file to load,
     * and returns its path.
     */
    private fun photoFile(activity: Activity, name: String): String {
        val file = File(activity.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun showsThePhotoRetakesThroughThePickerAndAcceptsTheShownPhoto() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The SDK's part: it is launched and opens the preview of a captured document.
        SNSMobileSDK.serviceLocator = ServiceLocator(activity, Data.VERIFICATION_URL, "sdk-preview")
        val document = Document("DRIVERS", "app_docs", "FRONT_SIDE", photoFile(activity, "front.png"))
        val fragment = SNSPreviewIdentityDocumentFragment.newInstance(document) as SNSPreviewIdentityDocumentFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val content = view.findViewById<View>(R.id.g_content)
        // The photo may appear only after further main-looper work, so the test waits for the
        // ImageView to have a drawable before checking visibilities.
        TestSupport.waitUntil { view.findViewById<ImageView>(R.id.iv_photo).drawable != null }
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vg_progress).visibility)

        // Retake: the picker is started and the content hidden; the picked photo replaces the shown one.
        view.findViewById<View>(R.id.btn_take_another_photo).performClick()
        // nextStartedActivityForResult takes the intent off the shadow's queue, so the second
        // retake below reads the next one.
        val pickerIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SNSPhotoDocumentPickerActivity::class.java.name, pickerIntent.component?.className)
        assertEquals(View.GONE, content.visibility)
        val retakenPath = photoFile(activity, "retaken.png")
        // The picked photo is delivered as a DocumentPickerResult under the DOCUMENT_RESULT extra,
        // pointing to a second real file.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK,
            Intent().putExtra("DOCUMENT_RESULT", DocumentPickerResult(retakenPath)))
        // The content becomes visible again only after further looper work, so the test waits
        // instead of asserting at once.
        TestSupport.waitUntil { content.visibility == View.VISIBLE }

        // Retake cancelled: no result, the content is shown again with the photo it had.
        view.findViewById<View>(R.id.btn_take_another_photo).performClick()
        // A cancelled result carries no data; the content is visible right after, with no wait.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, content.visibility)

        view.findViewById<View>(R.id.btn_readable_document).performClick()
        // copy changes only imagePath, so every other field of the accepted document must match
        // the one the fragment was created with.
        assertEquals(document.copy(imagePath = retakenPath), fragment.viewModel.acceptedDocument.value)
    }
}
