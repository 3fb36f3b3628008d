/*
 * Keeps process-wide access points: the static instance, the injected SumSubIntegration and
 * JSONParser, and the current activity tracked through lifecycle callbacks. instance is assigned
 * first in onCreate, before injection runs, so getInstance works during injection and in every
 * activity. Callers of getmActivity must expect IllegalStateException once all activities are
 * gone.
 */
package product.clicklabs.jugnoo.driver

import android.app.Activity
import android.os.Bundle
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import javax.inject.Inject
import product.clicklabs.jugnoo.driver.di.component.DaggerTripComponent
import product.clicklabs.jugnoo.driver.utils.DeviceUniqueID

class MyApplication : DaggerApplication() {

    @Inject
    lateinit var mSumSubIntegration: SumSubIntegration

    /**
     * The shared JSONParser whose recurringObject and nextStep hold the last login's results.
     */
    @Inject
    lateinit var mTransportLayer: JSONParser

    // The activity last created, started or resumed; cleared when that activity is destroyed.
    @Volatile
    private var mActivity: Activity? = null

    override fun onCreate() {
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Paused and stopped leave mActivity as it is, so it can point to a background
                // activity until another one is created, started or resumed.
                mActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {
                mActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                mActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Only the tracked activity clears the field. Destroying an older activity behind
                // it leaves the newer reference in place.
                if (mActivity === activity) mActivity = null
            }
        })
        // DaggerApplication.onCreate runs applicationInjector(), which fills the fields above.
        super.onCreate()
        // Runs after injection, so Data.uniqueDeviceId stays empty during it.
        Data.uniqueDeviceId = DeviceUniqueID.getCachedUniqueId(this)
    }

    /**
     * TripComponent is not an AndroidInjector, so the injector builds the component and lets it
     * inject the application (the dispatching injector, SumSubIntegration and JSONParser).
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        AndroidInjector<MyApplication> { application ->
            DaggerTripComponent.builder().application(application).build().inject(application)
        }

    /**
     * The foreground activity. Throws while no activity of the app exists.
     */
    fun getmActivity(): Activity =
        mActivity ?: throw IllegalStateException("No activity of the app is running")

    companion object {
        // lateinit, so getInstance throws if called before onCreate has run.
        private lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = instance
    }
}
