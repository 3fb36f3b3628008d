/*
 * A MembersInjector that takes the dispatching injector from its Provider on each injectMembers
 * call and writes it into the activity's public field. The static create and injectAndroidInjector
 * entry points let other wiring build or use it without holding an instance.
 */
package product.clicklabs.jugnoo.driver.utils;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets BaseFragmentActivity's dispatching injector; used for each subclass that has its own
 * injector factory. Written by hand in the shape Dagger generates, since no annotation
 * processing runs.
 */
public final class BaseFragmentActivity_MembersInjector implements MembersInjector<BaseFragmentActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public BaseFragmentActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<BaseFragmentActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new BaseFragmentActivity_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(BaseFragmentActivity instance) {
    // The provider is asked anew on every injection, so the provider's own scope decides whether
    // activities share one injector.
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  /**
   * The annotation names the field that is written, in Dagger's format.
   */
  @InjectedFieldSignature("product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity.androidInjector")
  public static void injectAndroidInjector(BaseFragmentActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
