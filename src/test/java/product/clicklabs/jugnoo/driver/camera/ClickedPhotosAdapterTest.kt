/*
 * Checks CustomCamera's four photo slots through its RecyclerView of thumbnails. Before building
 * the activity, the test grants the camera permission and registers camera 0 with ShadowCamera. It
 * fills the slots with four captures, deletes slot 1, and checks that the slot's file is cleared,
 * the capture button returns and only the emptied row hides its delete button. Finally it binds
 * row 0's holder to slot 1 to check that a reused row replaces its photo with the placeholder.
 */
package product.clicklabs.jugnoo.driver.camera

import android.Manifest
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport

@RunWith(RobolectricTestRunner::class)
class ClickedPhotosAdapterTest {

    @Test
    fun deletingAPhotoClearsItsSlotAndShowsTheCaptureButtonAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val camera = Robolectric.buildActivity(CustomCamera::class.java).setup().get()
        val capture = camera.findViewById<ImageButton>(R.id.ibCapture)

        // The driver takes a picture a second until the four slots are full.
        repeat(4) {
            capture.performClick()
            // Each click is followed by a second of looper time, so the photo is taken and saved
            // before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Counting distinct existing files shows four different photos rather than one file
        // reused.
        assertEquals(4, camera.clickedPhotos.map { it.file }.filter { it != null && it.isFile }.distinct().size)
        // With all four slots full, the capture button is hidden.
        assertEquals(View.GONE, capture.visibility)

        val photos = camera.findViewById<RecyclerView>(R.id.rvClickedPhotos)
        photos.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageButton>(R.id.ibDeleteImage).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertNull(camera.clickedPhotos[1].file)
        assertEquals(View.VISIBLE, capture.visibility)
        assertEquals(View.GONE, photos.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ibDeleteImage).visibility)
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ibDeleteImage).visibility)

        // A row that shows a photo, recycled for the now empty slot, shows the placeholder.
        val recycled = photos.findViewHolderForAdapterPosition(0)!!
        val thumbnail = recycled.itemView.findViewById<ImageView>(R.id.iv)
        // Waits until row 0 shows its photo rather than the placeholder, so the check after
        // rebinding tests a real change.
        TestSupport.waitUntil { shadowOf(thumbnail.drawable).createdFromResId != R.drawable.ic_photos_placeholder }
        photos.adapter!!.onBindViewHolder(recycled, 1)
        assertEquals(R.drawable.ic_photos_placeholder, shadowOf(thumbnail.drawable).createdFromResId)
    }
}
