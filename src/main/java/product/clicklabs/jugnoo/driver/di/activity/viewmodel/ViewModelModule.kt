/*
 * Makes ViewModelFactory the object injected wherever ViewModelProvider.Factory is requested,
 * through a bodiless @Binds alias.
 */
package product.clicklabs.jugnoo.driver.di.activity.viewmodel

import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Suppress("unused")
@Module
abstract class ViewModelModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

}
