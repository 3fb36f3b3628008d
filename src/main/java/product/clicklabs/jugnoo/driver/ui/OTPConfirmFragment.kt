/*
 * Goes home through SplashFragment.openHome, so the home launch and the closing of the host match
 * the splash's.
 */
package product.clicklabs.jugnoo.driver.ui

import androidx.fragment.app.Fragment

/**
 * The phone-number confirmation step of the login flow; once the driver is through it opens home
 * the same way the splash does.
 */
class OTPConfirmFragment : Fragment() {

    fun openHomeFragment(clearTask: Boolean) {
        SplashFragment.openHome(requireActivity(), clearTask)
    }
}
