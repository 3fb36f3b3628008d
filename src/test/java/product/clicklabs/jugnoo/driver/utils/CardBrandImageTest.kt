/*
 * Runs under Robolectric so the app's R.drawable ids and a real TextView exist, and checks
 * UtilsKt.getBrandImage in both its one-argument form and its overload that takes a row view. The
 * expected icons are read from Stripe's Card.BRAND_RESOURCE_MAP, not written as fixed ids. The
 * test therefore follows whatever that map holds, and it fails only when getBrandImage stops
 * routing brand names through the map.
 */
package product.clicklabs.jugnoo.driver.utils

import android.widget.TextView
import com.stripe.android.model.Card
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.clicklabs.jugnoo.driver.R

/** Card rows: the server's brand names (as the stand-in sends them) mapped to the card icons. */
@RunWith(RobolectricTestRunner::class)
class CardBrandImageTest {

    @Test
    fun brandsMapThroughStripesBrandIcons() {
        val icons = Card.BRAND_RESOURCE_MAP
        // This guard keeps the later checks meaningful. If Visa's map entry were the default icon,
        // a getBrandImage that always returned ic_card_default would still pass the equality
        // checks below.
        assertNotEquals(R.drawable.ic_card_default, icons["Visa"])
        assertEquals(icons["Visa"], UtilsKt.getBrandImage("Visa"))
        assertEquals(icons["Discover"], UtilsKt.getBrandImage("Discover"))
        // The server's spellings are rewritten to the map's keys.
        assertEquals(icons["American Express"], UtilsKt.getBrandImage("Amex"))
        assertEquals(icons["MasterCard"], UtilsKt.getBrandImage("Mastercard"))
        // No brand, an unknown brand and one the map leaves unknown: the default card.
        assertEquals(R.drawable.ic_card_default, UtilsKt.getBrandImage(null))
        assertEquals(R.drawable.ic_card_default, UtilsKt.getBrandImage("Unknown"))
        assertEquals(R.drawable.ic_card_default, UtilsKt.getBrandImage("Diners of Nowhere"))

        // The rows' overload shows the local unknown icon for a brand the map leaves unknown.
        val row = TextView(RuntimeEnvironment.getApplication())
        // The same "Unknown" string gave the default above, but the row overload answers
        // ic_unknown_local. A mapped brand (Amex) and a null brand come out the same in both
        // forms.
        assertEquals(R.drawable.ic_unknown_local, UtilsKt.getBrandImage("Unknown", row))
        assertEquals(icons["American Express"], UtilsKt.getBrandImage("Amex", row))
        assertEquals(R.drawable.ic_card_default, UtilsKt.getBrandImage(null, row))
    }
}
