/*
 * Root Dagger component that gathers the network clients, activity and fragment injectors, the
 * view model factory, SumSubIntegration and JSONParser into one graph. Its inject method takes
 * MyApplication and fills that object's @Inject fields. The builder binds the given Application
 * instance so any module can depend on it. Dagger's generated build() throws if application() was
 * not called first.
 */
package product.clicklabs.jugnoo.driver.di.component

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import product.clicklabs.jugnoo.driver.JSONParser
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.SumSubIntegration
import product.clicklabs.jugnoo.driver.di.NetworkConfig
import product.clicklabs.jugnoo.driver.di.activity.ActivityModule
import product.clicklabs.jugnoo.driver.di.activity.fragment.FragmentModule
import product.clicklabs.jugnoo.driver.di.activity.viewmodel.ViewModelModule

@Suppress("unused")
@Component(
        modules = [
            ActivityModule::class,
            FragmentModule::class,
            AndroidSupportInjectionModule::class,
            ViewModelModule::class,
            NetworkConfig::class,
            SumSubIntegration::class,
            JSONParser::class,
        ]
)

interface TripComponent {

    fun inject(appController: MyApplication)


    @Component.Builder
    interface Builder{
        @BindsInstance
         fun application(application: Application) :TripComponent.Builder
         fun build() :TripComponent
    }
}
