/*
 * Does for the splash, login, subscription and recurring-payment fragments what the activity
 * module does for activities. Each method makes Dagger generate an injector so the fragment can be
 * field-injected. The component pairs this module with AndroidSupportInjectionModule, which
 * androidx fragments need.
 */
package product.clicklabs.jugnoo.driver.di.activity.fragment

import dagger.Module
import dagger.android.ContributesAndroidInjector
import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment
import product.clicklabs.jugnoo.driver.ui.LoginFragment
import product.clicklabs.jugnoo.driver.ui.SplashFragment

@Suppress("unused")
@Module
abstract class FragmentModule {

    @ContributesAndroidInjector
    abstract fun contributeSplashFragment(): SplashFragment


    @ContributesAndroidInjector
    abstract fun contributeLoginFragment(): LoginFragment

    @ContributesAndroidInjector
    abstract fun contributeSubscriptionFragment(): SubscriptionFragment

    @ContributesAndroidInjector
    abstract fun contributeRecurringPaymentFragment(): RecurringPaymentFragment
}
