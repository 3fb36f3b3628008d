/*
 * Checks that the generated binding for the recharge-type item layout wraps an inflated root, tags
 * the root with itself and exposes each view by id. It also checks that the first rebind stays
 * pending until the main looper runs.
 */
package product.clicklabs.jugnoo.driver.databinding

import android.os.Looper
import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R

@RunWith(RobolectricTestRunner::class)
class LayoutItemRechargeTypeBindingImplTest {

    @Test
    fun bindingHoldsTheLayoutsViewsByIdWithTheRootAtSlotZero() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val root = home.layoutInflater.inflate(R.layout.layout_item_recharge_type, null)

        // The binding is built over an already inflated root with no binding component, so every
        // view field must come from that root.
        val binding = LayoutItemRechargeTypeBindingImpl(null, root)

        assertSame(root, binding.root)
        assertSame(binding, root.tag)
        assertSame(root.findViewById<View>(R.id.tv_recharge_type), binding.tvRechargeType)
        assertSame(root.findViewById<View>(R.id.extras_view), binding.extrasView)
        assertSame(root.findViewById<View>(R.id.amount_edtxt), binding.amountEdtxt)
        assertSame(root.findViewById<View>(R.id.btnConfirm), binding.btnConfirm)
        // Building the binding only schedules its first rebind. Idling the main looper runs that
        // rebind and clears the pending flag.
        assertTrue(binding.hasPendingBindings())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.hasPendingBindings())
    }
}
