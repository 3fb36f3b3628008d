/*
 * Hosts RecurringPaymentFragment in the container, adding it only on first creation. After
 * recreation the fragment manager restores it, so adding it again would create a duplicate.
 */
package product.clicklabs.jugnoo.driver.recurring

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment

class RecurringPaymentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recurring_payment_activity)
        if (savedInstanceState == null) {
            // commitNow applies the replace before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RecurringPaymentFragment.newInstance())
                .commitNow()
        }
    }
}
