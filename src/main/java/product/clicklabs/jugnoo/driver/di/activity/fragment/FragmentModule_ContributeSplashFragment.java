/*
 * Registers injection for SplashFragment. The @Binds @IntoMap entry, keyed by
 * SplashFragment.class, places its subcomponent factory in the map dagger.android reads when the
 * fragment asks to be injected. The private constructor blocks instantiating the abstract module.
 */
package product.clicklabs.jugnoo.driver.di.activity.fragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.ui.SplashFragment;

@dagger.Module(subcomponents = FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeSplashFragment {

  private FragmentModule_ContributeSplashFragment() {}

  @Binds
  @IntoMap
  @ClassKey(SplashFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SplashFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SplashFragmentSubcomponent extends AndroidInjector<SplashFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SplashFragment> {}
  }
}
