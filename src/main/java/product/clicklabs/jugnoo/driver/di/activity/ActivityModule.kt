/*
 * Registers each listed activity with dagger-android: every @ContributesAndroidInjector method
 * makes Dagger generate an injector subcomponent, so that activity can receive field injection.
 * The methods exist only for the annotation processor to read and have no callers, hence the
 * unused suppression. Adding an injectable activity means adding one more method here.
 */
package product.clicklabs.jugnoo.driver.di.activity

import dagger.Module
import dagger.android.ContributesAndroidInjector
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.camera.CustomCamera
import product.clicklabs.jugnoo.driver.recurring.RecurringPaymentActivity
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity

@Suppress("unused")
@Module
abstract class ActivityModule {
    @ContributesAndroidInjector
    abstract fun contributeSplashActivity(): DriverSplashActivity

    @ContributesAndroidInjector
    abstract fun contributeHomeActivity(): HomeActivity

    @ContributesAndroidInjector
    abstract fun contributeBaseFragmentActivity(): BaseFragmentActivity

    @ContributesAndroidInjector
    abstract fun contributeCustomCamera(): CustomCamera

    @ContributesAndroidInjector
    abstract fun contributeRecurringPaymentActivity(): RecurringPaymentActivity

}
