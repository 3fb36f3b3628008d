/*
 * Lazily creates and caches the single ApiServices proxy that every caller shares.
 */
package product.clicklabs.jugnoo.driver.retrofit;

import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.OkHttpClient;

import product.clicklabs.jugnoo.driver.Data;
import product.clicklabs.jugnoo.driver.utils.Log;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Builds the app server's Retrofit 1 service once, on Data.SERVER_URL. The FULL log level keeps
 * every response body as a TypedByteArray, which the callers re-read as raw JSON. The log goes to
 * the app's Log, which prints only while debug logging is switched on.
 */
public class RestClient {

    /**
     * Null until the first getApiServices call; never reset afterwards.
     */
    private static ApiServices apiServices;

    /**
     * synchronized so that two threads asking at once cannot build two services.
     */
    public static synchronized ApiServices getApiServices() {
        if (apiServices == null) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Connecting and reading may each take up to 30 seconds before the call fails.
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
            // Data.SERVER_URL is read only here, so a later change to it does not reach the cached
            // service.
            apiServices = new RestAdapter.Builder()
                    .setEndpoint(Data.SERVER_URL)
                    .setClient(new OkClient(okHttpClient))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setLog(message -> Log.d("RestClient", message))
                    .build()
                    .create(ApiServices.class);
        }
        return apiServices;
    }
}
