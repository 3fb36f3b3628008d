package product.clicklabs.jugnoo.driver.subscription

import product.clicklabs.jugnoo.driver.marketer.MarketerFragment

/**
 * The plan screen of the login flow: MarketerFragment itself, opened by SplashFragment with the
 * "AccessToken" argument. A purchase ends in SplashFragment.openHomeFragment(false).
 */
class SubscriptionFragment : MarketerFragment()
