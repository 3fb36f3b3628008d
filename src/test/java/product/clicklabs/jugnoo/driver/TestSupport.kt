package product.clicklabs.jugnoo.driver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Shared by the tests: the stand-in server, and waiting for answers that come back on the main looper. */
object TestSupport {

    /** The stand-in server on Data.SERVER_URL, reseeded from its data file. */
    fun server(): StandInServer = StandInServer.start().also { it.reset() }

    /** Runs the main looper until [condition] holds; network answers arrive from other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** The texts of the visible TextViews (buttons included) under [view], in layout order. */
    fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
