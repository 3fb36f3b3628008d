/*
 * Builds the request from ApiName's method and path, after adding the token and default params
 * when asked. It then enqueues the request on one OkHttpClient that all instances share. OkHttp
 * answers on a background thread, so both outcomes are posted to the main looper. There, deliver
 * closes the loader, parses the answer and dispatches it. The result type comes by reflection from
 * the callback's anonymous subclass. The private onError turns an unhandled error into an alert.
 */
package product.clicklabs.jugnoo.driver.ui.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.HomeUtil
import product.clicklabs.jugnoo.driver.JSONParser
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.SplashNewActivity
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.driver.utils.DialogPopup

/**
 * Calls one app-server endpoint (ApiName) off the main thread and answers on the main thread.
 * showLoader shows the loading dialog for the call; putAccessToken adds the driver's access token
 * when the params carry none; putDefaultParams adds HomeUtil's common params.
 */
class ApiCommonKt<T> @JvmOverloads constructor(
    private val activity: Activity,
    private val showLoader: Boolean = true,
    private val putAccessToken: Boolean = true,
    private val putDefaultParams: Boolean = true
) {

    /**
     * The body is parsed into the callback's type argument. ACTION_COMPLETE goes to onSuccess;
     * any other flag to onError after SplashNewActivity's common checks, and a network failure to
     * onError with a null body and ACTION_FAILED. When onError returns false (or cannot take the
     * null body) the message is shown in an alert.
     */
    fun execute(params: HashMap<String, String>, apiName: ApiName, callback: APICommonCallbackKotlin<T>) {
        // userData can itself be null before login; then no token is added.
        val accessToken: String? = Data.userData?.accessToken
        // A token the caller already put in params is kept, as with StripeAddCardFragment's.
        if (putAccessToken && !params.containsKey("access_token") && accessToken != null) {
            params["access_token"] = accessToken
        }
        // The caller's map is changed in place, and the added keys stay in it after the call.
        if (putDefaultParams) HomeUtil.putDefaultParams(params)
        if (showLoader) DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading))

        // Every method other than GET is sent as a form POST.
        val request = if (apiName.method == "GET") {
            // toHttpUrl throws IllegalArgumentException on a malformed URL, before anything is
            // queued but after the loader is shown.
            val url = (Data.SERVER_URL + apiName.path).toHttpUrl().newBuilder()
            for ((key, value) in params) url.addQueryParameter(key, value)
            Request.Builder().url(url.build()).get().build()
        } else {
            val form = FormBody.Builder()
            for ((key, value) in params) form.add(key, value)
            Request.Builder().url(Data.SERVER_URL + apiName.path).post(form.build()).build()
        }
        val mainHandler = Handler(Looper.getMainLooper())
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { deliver(null, callback) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the background thread, and use closes the response. A
                // non-2xx status becomes a null body, so it is handled like a network failure.
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                mainHandler.post { deliver(body, callback) }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(body: String?, callback: APICommonCallbackKotlin<T>) {
        if (showLoader) DialogPopup.dismissLoadingDialog()
        // Text that is not JSON is handled like no body at all.
        val json = try {
            if (body == null) null else JSONObject(body)
        } catch (e: Exception) {
            null
        }
        // Valid JSON without "flag" still counts as a failure.
        if (json == null || !json.has("flag")) {
            onError(callback, null, CONNECTION_LOST, ApiResponseFlags.ACTION_FAILED.getOrdinal())
            return
        }
        val flag = json.getInt("flag")
        val message = JSONParser.getServerMessage(json)
        // When the common checks take the answer, neither onSuccess nor onError runs.
        if (SplashNewActivity.checkIfTrivialAPIErrors(activity, json, flag, null)) return
        // A callback with no type argument has a plain Class as its superclass, and this cast
        // throws ClassCastException.
        val type = (callback.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val parsed: T? = try {
            // body is non-null here, since json was parsed from it. A shape mismatch reaches
            // onError as a lost connection.
            Gson().fromJson<T>(body, type)
        } catch (e: Exception) {
            onError(callback, null, CONNECTION_LOST, ApiResponseFlags.ACTION_FAILED.getOrdinal())
            return
        }
        // Only ACTION_COMPLETE counts as success; every other flag hands the parsed body to
        // onError.
        if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
            callback.onSuccess(parsed as T, message, flag)
        } else {
            onError(callback, parsed, message, flag)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onError(callback: APICommonCallbackKotlin<T>, body: T?, message: String, flag: Int) {
        val handled = try {
            callback.onError(body as T, message, flag)
        } catch (e: NullPointerException) {
            // A Kotlin override declared with a non-null body rejects the null body of a failure.
            false
        }
        // No alert appears once the activity is finishing, for example after the driver left
        // during the call.
        if (!handled && !activity.isFinishing) DialogPopup.alertPopup(activity, "", message)
    }

    companion object {
        /**
         * Fixed English text, used as the message for every network, status or parse failure.
         */
        private const val CONNECTION_LOST = "Connection lost. Please try again later."
        /**
         * Held in the companion, so all calls share one connection pool. A connect or read longer
         * than 30 seconds ends in onFailure.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
