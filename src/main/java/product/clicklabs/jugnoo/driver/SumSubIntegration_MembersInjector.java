/*
 * Sets the two Retrofit fields on an already built SumSubIntegration, the default one first and
 * the trip one second. Each is read once from its provider per call. SumSubIntegration_Factory
 * uses the same static inject methods, so both paths write the fields identically.
 */
package product.clicklabs.jugnoo.driver;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Sets SumSubIntegration's two Retrofit fields: the default one and the "server_tryp" one.
 * Written by hand in the shape Dagger generates, since no annotation processing runs.
 */
public final class SumSubIntegration_MembersInjector implements MembersInjector<SumSubIntegration> {
  private final Provider<Retrofit> pRetrofitProvider;

  private final Provider<Retrofit> pTrypRetrofitProvider;

  public SumSubIntegration_MembersInjector(Provider<Retrofit> pRetrofitProvider,
      Provider<Retrofit> pTrypRetrofitProvider) {
    this.pRetrofitProvider = pRetrofitProvider;
    this.pTrypRetrofitProvider = pTrypRetrofitProvider;
  }

  public static MembersInjector<SumSubIntegration> create(Provider<Retrofit> pRetrofitProvider,
      Provider<Retrofit> pTrypRetrofitProvider) {
    return new SumSubIntegration_MembersInjector(pRetrofitProvider, pTrypRetrofitProvider);
  }

  @Override
  public void injectMembers(SumSubIntegration instance) {
    injectPRetrofit(instance, pRetrofitProvider.get());
    injectPTrypRetrofit(instance, pTrypRetrofitProvider.get());
  }

  @InjectedFieldSignature("product.clicklabs.jugnoo.driver.SumSubIntegration.pRetrofit")
  public static void injectPRetrofit(SumSubIntegration instance, Retrofit pRetrofit) {
    instance.pRetrofit = pRetrofit;
  }

  @InjectedFieldSignature("product.clicklabs.jugnoo.driver.SumSubIntegration.pTrypRetrofit")
  @Named("server_tryp")
  public static void injectPTrypRetrofit(SumSubIntegration instance, Retrofit pTrypRetrofit) {
    instance.pTrypRetrofit = pTrypRetrofit;
  }
}
