/*
 * Registers injection for BaseFragmentActivity. The @Binds @IntoMap entry, keyed by that class,
 * places the subcomponent factory in the map dagger.android reads to inject the activity. The
 * private constructor keeps this abstract module from being instantiated.
 */
package product.clicklabs.jugnoo.driver.di.activity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity;

@dagger.Module(subcomponents = ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent.class)
public abstract class ActivityModule_ContributeBaseFragmentActivity {

  private ActivityModule_ContributeBaseFragmentActivity() {}

  @Binds
  @IntoMap
  @ClassKey(BaseFragmentActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BaseFragmentActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface BaseFragmentActivitySubcomponent extends AndroidInjector<BaseFragmentActivity> {
    /**
     * The factory needs no arguments beyond the activity instance it is given.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BaseFragmentActivity> {}
  }
}
