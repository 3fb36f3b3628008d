package product.clicklabs.jugnoo.driver.di

import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.utils.Log
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkConfig @Inject constructor() {
    var REQUEST_TIMEOUT = 30L   //30 Seconds


    /**
     * Unqualified binding, so any plain Retrofit injection gets this client rooted at the
     * verification API host set in Data.VERIFICATION_URL.
     */
    @Provides fun  getRetrofit(): Retrofit {
        return initializeRetrofitService(Data.VERIFICATION_URL)
    }

    @Provides
    @Named("server_tryp")
    fun getTrypRetrofit(): Retrofit {
        return initializeRetrofitService(Data.SERVER_URL)
    }

    private fun initializeRetrofitService(pBaseUrl: String): Retrofit
    {
        val builder = Retrofit.Builder().baseUrl(pBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
        val okHttpClientBuilder = OkHttpClient.Builder()
        // One value bounds both read and connect timeouts, e.g. 30L gives 30 seconds each.
        okHttpClientBuilder.readTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        okHttpClientBuilder.connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
        // Bodies go to the app's Log, which prints only while debug logging is switched on.
        okHttpClientBuilder.addInterceptor(HttpLoggingInterceptor { Log.d("NetworkConfig", it) }.setLevel(HttpLoggingInterceptor.Level.BODY))
        builder.client(okHttpClientBuilder.build())

        return builder.build()
    }
}
