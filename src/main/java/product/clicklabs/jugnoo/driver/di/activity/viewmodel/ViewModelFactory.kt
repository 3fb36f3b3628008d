/*
 * Builds ViewModels from a Dagger multibinding map keyed by class, so ViewModelProvider can hand
 * out injected view models. A lookup tries the exact class first, then takes the first key that is
 * a subtype of the requested class. An unmatched class throws IllegalArgumentException.
 */
package product.clicklabs.jugnoo.driver.di.activity.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val viewModels : Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>)
    : ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var viewModel = viewModels[modelClass]

        // Fallback: asking for a supertype returns whichever matching subclass the map yields
        // first.
        if(viewModel == null){
            for ((key,value) in viewModels){
                if(modelClass.isAssignableFrom(key)){
                    viewModel = value
                    break
                }
            }
        }

        if (viewModel == null) throw IllegalArgumentException("unknown model class $modelClass")

        try {
            @Suppress("UNCHECKED_CAST")
            return viewModel.get() as T
        }catch (e : Exception){
            throw RuntimeException(e)
        }
    }

}
