/*
 * Supplies a Retrofit instance by passing each get() to getRetrofit() on the NetworkConfig module
 * held since construction. The static helper throws a NullPointerException with a message if the
 * module returns null, so callers never receive null.
 */
package product.clicklabs.jugnoo.driver.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkConfig_GetRetrofitFactory implements Factory<Retrofit> {
  private final NetworkConfig module;

  public NetworkConfig_GetRetrofitFactory(NetworkConfig module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getRetrofit(module);
  }

  public static NetworkConfig_GetRetrofitFactory create(NetworkConfig module) {
    return new NetworkConfig_GetRetrofitFactory(module);
  }

  public static Retrofit getRetrofit(NetworkConfig instance) {
    return Preconditions.checkNotNull(
        instance.getRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
