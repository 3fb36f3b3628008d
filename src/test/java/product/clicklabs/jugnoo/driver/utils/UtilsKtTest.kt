/*
 * Robolectric tests of two UtilsKt helpers: getDayFormatting, which turns a plan's length in days
 * into a label, and setTextViewDrawableColor, which puts a drawable on a TextView.
 */
package product.clicklabs.jugnoo.driver.utils

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.clicklabs.jugnoo.driver.R

@RunWith(RobolectricTestRunner::class)
class UtilsKtTest {

    @Test
    fun dayFormattingNamesEachThresholdAndSplitsShorterPlansIntoMonthsAndDays() {
        // Each pair of inputs straddles a threshold. 365 and more give Annually!, 182 to 364 give
        // Half yearly!, and 91 to 181 give Quarterly!. From 31 to 90, days split into 30-day
        // months plus a remainder: 45 gives 1months 15days and 90 gives 3months. 30 or fewer stay
        // in days, and null or blank gives an empty label.
        val shown = listOf(null, "", "400", "365", "364", "182", "181", "91", "90", "45", "31", "30", "1", "0")
            .map { UtilsKt.getDayFormatting(it) }
        assertEquals(listOf("", "", "Annually!", "Annually!", "Half yearly!", "Half yearly!", "Quarterly!", "Quarterly!",
            "3months", "1months 15days", "1months 1days", "30days", "1days", "0days"), shown)
    }

    @Test
    fun tintedDrawableIsSetOnTheTextView() {
        val view = TextView(RuntimeEnvironment.getApplication())
        UtilsKt.setTextViewDrawableColor(view, R.drawable.ic_card_default, false)
        // Index 0 of compoundDrawables is the left drawable, so the helper must have set the
        // drawable there.
        assertNotNull(view.compoundDrawables[0])
    }
}
