/*
 * Reads the stored token from Prefs and posts it with device and install details to the
 * access-token login. It then acts on the answer's flag. A successful login that needs no update
 * is parsed, and route() picks the next screen from the transport layer's state.
 * DriverSplashActivity.showScreen then puts that screen in the container. Other flags show the
 * message, usually with a retry button, or start identity verification. The status line and retry
 * button are the only view state, and both are cleared with the view.
 */
package product.clicklabs.jugnoo.driver.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import dagger.android.support.DaggerFragment

import org.json.JSONObject

import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.HomeUtil
import product.clicklabs.jugnoo.driver.JSONParser
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.SplashNewActivity
import product.clicklabs.jugnoo.driver.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment
import product.clicklabs.jugnoo.driver.retrofit.RestClient
import product.clicklabs.jugnoo.driver.retrofit.model.RegisterScreenResponse
import product.clicklabs.jugnoo.driver.subscription.AdditionalFragment
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment
import product.clicklabs.jugnoo.driver.utils.DeviceUniqueID
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Log
import product.clicklabs.jugnoo.driver.utils.Prefs
import product.clicklabs.jugnoo.driver.utils.Utils

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

/**
 * The splash screen of DriverSplashActivity and the app's one access-token login: with a stored
 * token it logs in and routes to the step that is due; without one it shows LoginFragment.
 */
class SplashFragment : DaggerFragment() {

    /**
     * Nullable because a login answer can arrive after the view is gone; showStatus then does
     * nothing.
     */
    private var tvSplashStatus: TextView? = null
    private var btRetry: Button? = null

    companion object {
        /**
         * Opens the driver's home and closes the launcher; clearTask also clears the task, so that
         * nothing of the login flow stays behind home.
         */
        fun openHome(activity: Activity, clearTask: Boolean) {
            val intent = Intent(activity, HomeActivity::class.java)
            // Without clearTask, home joins the current task and only the passed activity
            // finishes, so anything below it stays.
            if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSplashStatus = view.findViewById(R.id.tvSplashStatus)
        btRetry = view.findViewById(R.id.btRetry)
        // Retry reruns the whole login, including the empty-token check.
        btRetry?.setOnClickListener { accessTokenLogin() }
        // Not rerun after recreation, when the screen routed to earlier comes back from the
        // fragment manager.
        if (savedInstanceState == null) accessTokenLogin()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tvSplashStatus = null
        btRetry = null
    }

    /**
     * An empty string, the default when nothing is stored, means no session.
     */
    private fun getAccessToken(): String = Prefs.with(requireContext()).getString("access_token", "")

    fun accessTokenLogin() {
        val activity = requireActivity()
        val accessToken = getAccessToken()
        // The cast needs DriverSplashActivity as host; any other host throws ClassCastException.
        if (accessToken.isEmpty()) {
            (activity as DriverSplashActivity).showLoginFragment()
            return
        }
        val params = HashMap<String, String>()
        params["access_token"] = accessToken
        // Prefixing "" turns the values into strings for the String map.
        params["latitude"] = "" + Data.latitude
        params["longitude"] = "" + Data.longitude
        params["locale"] = resources.configuration.locale.toString()
        params["app_version"] = "" + Data.appVersion
        params["device_type"] = "0"
        params["unique_device_id"] = Data.uniqueDeviceId
        params["is_access_token_new"] = "1"
        params["client_id"] = "YOUR_CLIENT_ID"
        params["login_type"] = "1"
        params["device_name"] = Utils.getDeviceName()
        params["imei"] = DeviceUniqueID.getCachedUniqueId(activity)
        HomeUtil.putDefaultParams(params)
        params["auto_n_cab_installed"] = if (Utils.isAppInstalled(activity, "com.autoncab.driver")) "1" else "0"
        params["uber_installed"] = if (Utils.isAppInstalled(activity, "com.ubercab.driver")) "1" else "0"
        params["telerickshaw_installed"] = if (Utils.telerickshawInstall(activity)) "1" else "0"
        params["ola_installed"] = if (Utils.olaInstall(activity)) "1" else "0"
        params["device_rooted"] = if (Utils.isDeviceRooted()) "1" else "0"

        showStatus(getString(R.string.splash_status_logging_in), false)
        // Both callbacks dismiss the dialog before checking isAdded, so it closes even when the
        // fragment is gone.
        DialogPopup.showLoadingDialog(activity, getString(R.string.loading))
        RestClient.getApiServices().accessTokenLoginRetro(params, object : Callback<RegisterScreenResponse> {
            override fun success(registerScreenResponse: RegisterScreenResponse?, response: Response) {
                DialogPopup.dismissLoadingDialog()
                // A detached fragment drops the answer; getString and resources would throw
                // without a host.
                if (!isAdded) return
                try {
                    // The raw body is read instead of registerScreenResponse. A body that is not a
                    // TypedByteArray fails the cast and ends in connectionLost.
                    val responseStr = String((response.body as TypedByteArray).bytes)
                    Log.e("access token login response", responseStr)
                    val jObj = JSONObject(responseStr)
                    val flag = jObj.getInt("flag")
                    val message = JSONParser.getServerMessage(jObj)
                    // When SplashNewActivity's common checks return true, they have dealt with the
                    // answer, and nothing below runs.
                    if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj, flag, null)) {
                        when (flag) {
                            ApiResponseFlags.AUTH_NOT_REGISTERED.getOrdinal(),
                            ApiResponseFlags.AUTH_LOGIN_FAILURE.getOrdinal() -> {
                                showStatus(message, true)
                                DialogPopup.alertPopup(activity, "", message)
                            }
                            ApiResponseFlags.AUTH_LOGIN_SUCCESSFUL.getOrdinal() -> {
                                // A required update stops the flow before the login data is
                                // parsed, and it shows no retry button.
                                if (!SplashNewActivity.checkIfUpdate(jObj.getJSONObject("login"), activity)) {
                                    // Parsed before route(), which reads MyApplication's transport
                                    // layer and, through openScreen, Data.userData.accessToken.
                                    JSONParser().parseAccessTokenLoginData(activity, responseStr)
                                    route()
                                } else {
                                    showStatus(getString(R.string.update_required_message), false)
                                }
                            }
                            ApiResponseFlags.UPLOAD_DOCCUMENT.getOrdinal() -> {
                                // With this off, the message shows in an alert only. The status
                                // line keeps the logging-in text with no retry button.
                                if (resources.getBoolean(R.bool.enable_sumsub)) {
                                    MyApplication.getInstance().mSumSubIntegration.initSDK("", accessToken, this@SplashFragment, activity)
                                } else {
                                    DialogPopup.alertPopup(activity, "", message)
                                }
                            }
                            else -> {
                                showStatus(message, true)
                                DialogPopup.alertPopup(activity, "", message)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any parse error, including a missing "flag" or "login" key, is shown as a
                    // lost connection.
                    connectionLost(activity)
                }
            }

            override fun failure(error: RetrofitError) {
                DialogPopup.dismissLoadingDialog()
                if (isAdded) connectionLost(activity)
            }
        })
    }

    /**
     * The due recurring plan first, then the login's next step; home when nothing is due.
     */
    private fun route() {
        val transportLayer = MyApplication.getInstance().mTransportLayer
        when {
            // A pending recurring object wins even when nextStep names another screen; an unknown
            // nextStep opens home.
            transportLayer.recurringObject != null -> openScreen(RecurringPaymentFragment.newInstance())
            "subscription" == transportLayer.nextStep -> openScreen(SubscriptionFragment())
            "onboarding_details" == transportLayer.nextStep -> openScreen(AdditionalFragment.newInstance())
            else -> openHomeFragment(false)
        }
    }

    // The screen gets the logged-in token as its "AccessToken" argument.
    private fun openScreen(fragment: Fragment) {
        // Arguments the fragment already has are kept; only "AccessToken" is added or overwritten.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putString("AccessToken", Data.userData.accessToken) }
        (requireActivity() as DriverSplashActivity).showScreen(fragment)
    }

    fun openHomeFragment(clearTask: Boolean) {
        // requireActivity throws if this fragment is no longer attached.
        openHome(requireActivity(), clearTask)
    }

    private fun connectionLost(activity: Activity) {
        val message = getString(R.string.splash_connection_lost)
        // The message goes to both the status line, with retry, and an alert.
        showStatus(message, true)
        DialogPopup.alertPopup(activity, "", message)
    }

    private fun showStatus(status: String, canRetry: Boolean) {
        tvSplashStatus?.text = status
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        btRetry?.visibility = if (canRetry) View.VISIBLE else View.GONE
    }
}
