/*
 * Drives the QR share dialog inside a live HomeActivity. It checks that the shown image decodes
 * back to the given data, and that tapping Share writes a JPEG into a pictures subfolder and fires
 * a send chooser. It also covers the toasts for a failed save and for missing storage, dismissal
 * on empty data, and the settings prompt after a permanent permission denial. Each test gets its
 * own activity through the instance field. The storage state one test changes is put back after
 * every test.
 */
package product.clicklabs.jugnoo.driver.dialogs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R

@RunWith(RobolectricTestRunner::class)
class QrCodeDialogTest {

    /**
     * JUnit makes a new test-class instance per test, so each test starts with a freshly set-up
     * HomeActivity.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * failedSaveAndMissingStorageShowTheirToasts switches storage to MEDIA_UNKNOWN, so mounted
     * storage is restored after each test.
     */
    @After
    fun restoreStorage() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    private fun showDialog(data: String): QrCodeDialog {
        // The arguments are the QR payload, the title shown in tvQrName, the share type and the
        // text the send intent carries as EXTRA_TEXT.
        val dialog = QrCodeDialog.newInstance(data, "Invite a driver", QrCodeDialog.QRShareType.REFER_DRIVER.type, "Join me")
        dialog.show(home.supportFragmentManager, "qr")
        // Idling lets the dialog transaction commit and the view be created, so requireView works
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun grantStorage() =
        shadowOf(home.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The folder the share step saves into, as the assertions on driver.jpg expect.
     */
    private fun shareFolder() = File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shareable_qr")

    @Test
    fun qrCodeEncodesTheDataAndShareSavesJpegAndOpensChooser() {
        grantStorage()
        val dialog = showDialog("https://driver.example/invite?code=HOME10")

        // The rendered QR image is read back from the ImageView's bitmap drawable.
        val bitmap = (dialog.requireView().findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ZXing decodes the ARGB pixels, so the test checks the whole encode-and-render chain
        // rather than only that an image exists.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("https://driver.example/invite?code=HOME10", decoded.text)
        assertEquals("Invite a driver", dialog.requireView().findViewById<TextView>(R.id.tvQrName).text.toString())

        dialog.requireView().findViewById<TextView>(R.id.tvShare).performClick()
        // Idling lets the save and the chooser launch finish before the file and the started
        // activity are checked.
        shadowOf(Looper.getMainLooper()).idle()

        // The saved image is expected to be a non-empty file named driver.jpg in the share folder.
        val saved = File(shareFolder(), "driver.jpg")
        assertTrue(saved.isFile && saved.length() > 0)
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT))
        // The shared stream URI only has to end with the saved file's name; its authority is not
        // checked.
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("/driver.jpg"))
    }

    @Test
    fun failedSaveAndMissingStorageShowTheirToasts() {
        grantStorage()
        val dialog = showDialog("HOME10")
        val share = dialog.requireView().findViewById<TextView>(R.id.tvShare)

        // A file where the folder should be: the folder cannot be made, so nothing is saved.
        shareFolder().parentFile!!.mkdirs()
        // A plain file now sits at the folder's path, so creating the folder fails and the
        // could-not-share toast appears.
        shareFolder().writeText("not a folder")
        share.performClick()
        assertEquals(home.getString(R.string.could_not_share_qr_code), ShadowToast.getTextOfLatestToast())

        // With storage not mounted, the tap ends in the storage-missing toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN)
        share.performClick()
        assertEquals(home.getString(R.string.external_storage_not_present), ShadowToast.getTextOfLatestToast())
        // Neither failure path starts any activity.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun emptyDataDismissesTheDialog() {
        // An empty payload makes the dialog remove itself during the idle, so no fragment is left
        // under the "qr" tag.
        showDialog("")
        assertNull(home.supportFragmentManager.findFragmentByTag("qr"))
    }

    @Test
    fun neverAskDenialOffersTheSettingsScreen() {
        val dialog = showDialog("HOME10")
        dialog.requireView().findViewById<TextView>(R.id.tvShare).performClick()
        // Storage permission is not granted in this test, so the tap asks for exactly
        // WRITE_EXTERNAL_STORAGE.
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())

        // Denied while Android shows no rationale any more: "don't ask again".
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(home.getString(R.string.please_grant_storage_permission_for_sharing_qr_code),
            shadowOf(alert).message.toString())
        // The alert's positive button leads to the app-details settings screen for this package.
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val settings = shadowOf(home).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + home.packageName, settings.dataString)
        // Because permission was never granted, nothing is written to the share folder.
        assertFalse(File(shareFolder(), "driver.jpg").exists())
    }
}
