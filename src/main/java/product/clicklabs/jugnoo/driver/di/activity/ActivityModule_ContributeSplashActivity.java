/*
 * Registers injection for DriverSplashActivity by binding its subcomponent factory into the
 * class-keyed injector map. A module listing this one lets dagger.android find the factory by the
 * activity's class and inject it. The abstract module itself is never instantiated.
 */
package product.clicklabs.jugnoo.driver.di.activity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity;

@dagger.Module(subcomponents = ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent.class)
public abstract class ActivityModule_ContributeSplashActivity {

  private ActivityModule_ContributeSplashActivity() {}

  @Binds
  @IntoMap
  @ClassKey(DriverSplashActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DriverSplashActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface DriverSplashActivitySubcomponent extends AndroidInjector<DriverSplashActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DriverSplashActivity> {}
  }
}
