/*
 * Supplies a Retrofit instance by passing each get() to getTrypRetrofit() on the held
 * NetworkConfig module. This keeps it apart from the plain getRetrofit binding. A null result from
 * the module triggers a NullPointerException with a message instead of being returned.
 */
package product.clicklabs.jugnoo.driver.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkConfig_GetTrypRetrofitFactory implements Factory<Retrofit> {
  private final NetworkConfig module;

  public NetworkConfig_GetTrypRetrofitFactory(NetworkConfig module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getTrypRetrofit(module);
  }

  public static NetworkConfig_GetTrypRetrofitFactory create(NetworkConfig module) {
    return new NetworkConfig_GetTrypRetrofitFactory(module);
  }

  public static Retrofit getTrypRetrofit(NetworkConfig instance) {
    return Preconditions.checkNotNull(
        instance.getTrypRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
