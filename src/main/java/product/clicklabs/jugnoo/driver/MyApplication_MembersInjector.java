/*
 * Injects MyApplication's three fields, each read once from its provider on every injectMembers
 * call. The dispatching injector goes through DaggerApplication_MembersInjector, so
 * DaggerApplication's own field is filled as Dagger does it. The two app fields are written
 * directly. That works because a Kotlin lateinit var exposes its backing field with the property's
 * visibility.
 */
package product.clicklabs.jugnoo.driver;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets MyApplication's injected fields, the dispatching injector of DaggerApplication first.
 * Written by hand in the shape Dagger generates, since no annotation processing runs.
 */
public final class MyApplication_MembersInjector implements MembersInjector<MyApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<SumSubIntegration> mSumSubIntegrationProvider;

  private final Provider<JSONParser> mTransportLayerProvider;

  public MyApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SumSubIntegration> mSumSubIntegrationProvider,
      Provider<JSONParser> mTransportLayerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.mSumSubIntegrationProvider = mSumSubIntegrationProvider;
    this.mTransportLayerProvider = mTransportLayerProvider;
  }

  public static MembersInjector<MyApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<SumSubIntegration> mSumSubIntegrationProvider,
      Provider<JSONParser> mTransportLayerProvider) {
    return new MyApplication_MembersInjector(androidInjectorProvider, mSumSubIntegrationProvider, mTransportLayerProvider);
  }

  @Override
  public void injectMembers(MyApplication instance) {
    // Every get() here stores whatever the provider returns at that moment. With an unscoped
    // JSONParser provider, a repeated injection would install a new transport layer without the
    // old plan and next step.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectMSumSubIntegration(instance, mSumSubIntegrationProvider.get());
    injectMTransportLayer(instance, mTransportLayerProvider.get());
  }

  /**
   * The annotation names the injected field for Dagger's tooling. The method only assigns the
   * field.
   */
  @InjectedFieldSignature("product.clicklabs.jugnoo.driver.MyApplication.mSumSubIntegration")
  public static void injectMSumSubIntegration(MyApplication instance,
      SumSubIntegration mSumSubIntegration) {
    instance.mSumSubIntegration = mSumSubIntegration;
  }

  @InjectedFieldSignature("product.clicklabs.jugnoo.driver.MyApplication.mTransportLayer")
  public static void injectMTransportLayer(MyApplication instance, JSONParser mTransportLayer) {
    instance.mTransportLayer = mTransportLayer;
  }
}
