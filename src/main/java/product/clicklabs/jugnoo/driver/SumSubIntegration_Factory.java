/*
 * Creates SumSubIntegration objects: get() constructs one from the application provider, then sets
 * its two Retrofit fields through SumSubIntegration_MembersInjector. Every get() call builds a new
 * instance and reads all three providers.
 */
package product.clicklabs.jugnoo.driver;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds a SumSubIntegration with the application, then fills both Retrofit fields. Written by
 * hand in the shape Dagger generates, since no annotation processing runs.
 */
public final class SumSubIntegration_Factory implements Factory<SumSubIntegration> {
  private final Provider<Application> pApplicationProvider;

  private final Provider<Retrofit> pRetrofitProvider;

  private final Provider<Retrofit> pTrypRetrofitProvider;

  public SumSubIntegration_Factory(Provider<Application> pApplicationProvider,
      Provider<Retrofit> pRetrofitProvider, Provider<Retrofit> pTrypRetrofitProvider) {
    this.pApplicationProvider = pApplicationProvider;
    this.pRetrofitProvider = pRetrofitProvider;
    this.pTrypRetrofitProvider = pTrypRetrofitProvider;
  }

  @Override
  public SumSubIntegration get() {
    SumSubIntegration instance = newInstance(pApplicationProvider.get());
    // Both fields are set only after construction, so the constructor cannot use either Retrofit.
    SumSubIntegration_MembersInjector.injectPRetrofit(instance, pRetrofitProvider.get());
    SumSubIntegration_MembersInjector.injectPTrypRetrofit(instance, pTrypRetrofitProvider.get());
    return instance;
  }

  public static SumSubIntegration_Factory create(Provider<Application> pApplicationProvider,
      Provider<Retrofit> pRetrofitProvider, Provider<Retrofit> pTrypRetrofitProvider) {
    return new SumSubIntegration_Factory(pApplicationProvider, pRetrofitProvider, pTrypRetrofitProvider);
  }

  /**
   * Passes only the application, so an object from newInstance alone still has both Retrofit
   * fields unset.
   */
  public static SumSubIntegration newInstance(Application pApplication) {
    return new SumSubIntegration(pApplication);
  }
}
