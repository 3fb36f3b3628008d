/*
 * Hosts the marketer screen. On a fresh start it places MarketerFragment in the container and
 * wires the back arrow to onBackPressed. It also offers a method that shows a chosen subscription
 * as a dialog on top of that screen.
 */
package product.clicklabs.jugnoo.driver.marketer

import android.os.Bundle
import android.widget.ImageView

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.marketer.detail.SubscriptionInformationFragment
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity

class MarketerActivity : BaseFragmentActivity() {
    /**
     * Both fragments are created with the activity and reused, so every detail request goes to the
     * same dialog instance.
     */
    private var mDefaultFragment = MarketerFragment.newInstance()
    private var mSubscriptionInformationFragment = SubscriptionInformationFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marketer)
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so the replace is skipped; the back button is set up either way.
        if (savedInstanceState == null)
            setDefaultFragment()
        initViews()
    }

    private fun setDefaultFragment() {
        // commitNow applies the replace synchronously, so the fragment is attached before
        // initViews runs.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, mDefaultFragment)
            .commitNow()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener { onBackPressed() }
    }

    fun openSubscriptionDetailFragment(purchasedItem: SubscriptionData) {
        // The item is assigned on every call, even when the dialog is already showing. The isAdded
        // check stops the same instance from being shown twice, which the fragment manager would
        // reject with an exception.
        mSubscriptionInformationFragment.mSelectedDataItem = purchasedItem
        if (!mSubscriptionInformationFragment.isAdded) {
            mSubscriptionInformationFragment.show(
                supportFragmentManager,
                SubscriptionInformationFragment::class.java.canonicalName
            )
        }
    }
}
