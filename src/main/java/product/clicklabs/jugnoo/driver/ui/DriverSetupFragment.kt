package product.clicklabs.jugnoo.driver.ui

import androidx.fragment.app.Fragment

/**
 * The driver registration step of the login flow. Verification results for it log in again through
 * DriverSplashActivity.
 */
class DriverSetupFragment : Fragment()
