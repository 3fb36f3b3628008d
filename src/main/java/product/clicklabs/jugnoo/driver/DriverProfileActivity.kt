/*
 * Fills two text views from Data.userData once, in onCreate. With no parsed login, both show their
 * format strings with an empty value. A later login does not change them until the activity is
 * created again.
 */
package product.clicklabs.jugnoo.driver

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/**
 * The driver's profile: the logged-in driver's id and referral code.
 */
class DriverProfileActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_profile)
        val userData: UserData? = Data.userData
        findViewById<TextView>(R.id.tvProfileDriverId).text =
            getString(R.string.profile_driver_id, userData?.userId ?: "")
        findViewById<TextView>(R.id.tvProfileReferralCode).text =
            getString(R.string.profile_referral_code, userData?.referralCode ?: "")
    }
}
