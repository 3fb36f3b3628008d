/*
 * Registers injection for CustomCamera by binding its subcomponent factory into the class-keyed
 * injector map. An activity of that class can then be injected through dagger.android. The
 * subcomponent lists no modules, so it only sees bindings from its parent.
 */
package product.clicklabs.jugnoo.driver.di.activity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.camera.CustomCamera;

@dagger.Module(subcomponents = ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent.class)
public abstract class ActivityModule_ContributeCustomCamera {

  private ActivityModule_ContributeCustomCamera() {}

  @Binds
  @IntoMap
  @ClassKey(CustomCamera.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CustomCameraSubcomponent.Factory builder);

  @Subcomponent
  public interface CustomCameraSubcomponent extends AndroidInjector<CustomCamera> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CustomCamera> {}
  }
}
