/*
 * Runs driver identity verification through the Sumsub mobile SDK and sends the driver back into
 * the app once verification is approved. initSDK or reInitSDK shows a loading dialog and calls
 * getAuthToken, which uses a cached bearer token or logs in with Basic credentials.
 * generateApplicant then fetches the applicant id and flow name, requests an SDK access token and
 * calls launchSDK on the main thread to build and open the SDK. Prefs keys sumsub_token,
 * sumsub_applicantid, sumsub_userid and sumsub_accessToken carry values between these steps and
 * the token expiration handler. SDK state callbacks route approval back to the calling screen,
 * while pending, incomplete and rejected states put a splash-screen driver offline.
 */
package product.clicklabs.jugnoo.driver

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.sumsub.sns.core.SNSMobileSDK
import com.sumsub.sns.core.data.listener.TokenExpirationHandler
import com.sumsub.sns.core.data.model.SNSCompletionResult
import com.sumsub.sns.core.data.model.SNSException
import com.sumsub.sns.core.data.model.SNSSDKState
import com.sumsub.sns.liveness3d.SNSLiveness3d
import com.sumsub.sns.prooface.SNSProoface
import dagger.Module
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment
import product.clicklabs.jugnoo.driver.sumsub.SumSubApis
import product.clicklabs.jugnoo.driver.sumsub.model.ApplicantRequest
import product.clicklabs.jugnoo.driver.sumsub.model.DocSet
import product.clicklabs.jugnoo.driver.sumsub.model.DocSetType
import product.clicklabs.jugnoo.driver.sumsub.model.DocSets
import product.clicklabs.jugnoo.driver.sumsub.model.DocSubType
import product.clicklabs.jugnoo.driver.sumsub.model.DocType
import product.clicklabs.jugnoo.driver.sumsub.model.InfoAttribute
import product.clicklabs.jugnoo.driver.ui.DriverSetupFragment
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import product.clicklabs.jugnoo.driver.ui.OTPConfirmFragment
import product.clicklabs.jugnoo.driver.ui.SplashFragment
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Prefs
import product.clicklabs.jugnoo.driver.utils.Utils
import retrofit2.Retrofit
import timber.log.Timber

/**
 * Keeps the access token, the activity and fragment that started verification and the last SDK
 * state, so the callbacks below know where to return after approval.
 */
@Module
class SumSubIntegration @Inject constructor(pApplication: Application) {
    /**
     * Set by initSDK and reused by reInitSDK, so calling reInitSDK before initSDK throws because
     * the property is lateinit.
     */
    private lateinit var mAccessToken: String
    /**
     * Used for the Sumsub login and access-token calls, and its base URL is the default SDK URL in
     * launchSDK.
     */
    @Inject
    lateinit var pRetrofit: Retrofit

    /**
     * The "server_tryp" Retrofit is used only for getApplicantIdFromJugnoo.
     */
    @Inject
    @Named("server_tryp")
    lateinit var pTrypRetrofit: Retrofit
    /**
     * Reset to Pending on every launch and overwritten by onSDKStateChangedHandler on each state
     * change.
     */
    private var mSDKState: SNSSDKState = SNSSDKState.Pending
    /**
     * Together with mInitActivity, this decides which login or resume call runs after Approved,
     * and null is a handled case.
     */
    var mCurrentFragment: Fragment? = null
    lateinit var mInitActivity: Activity
    var pApplication: Application = pApplication
    /**
     * Every Prefs, dialog and toast call here goes through getmActivity() on this cast, so an
     * Application that is not MyApplication throws ClassCastException.
     */
    internal fun getApplication(): MyApplication {
        return pApplication as MyApplication
    }

    fun getAccessToken() = mAccessToken

    fun getSDKState() = mSDKState

    /**
     * The default true dismisses the SDK, and the DriverProfileActivity branch passes false so the
     * SDK stays open.
     */
    private fun closeSumSubSDK(pApply: Boolean = true) {
        if (pApply) dismissSDK()
    }

    /**
     * An empty applicant id is saved as an empty string so that generateApplicant uses the id
     * returned by the server, not one from an earlier session. The loading dialog shown here is
     * closed by launchSDK or by any error path.
     */
    fun initSDK(
        pApplicantID: String = "",
        pAccessToken: String,
        pFragment: Fragment?,
        pInitActivity: Activity
    ) {
        if (pApplicantID.isNotEmpty()) {
            Prefs.with(getApplication().getmActivity()).save("sumsub_applicantid", pApplicantID)
        } else
            Prefs.with(getApplication().getmActivity()).save("sumsub_applicantid", "")

        this.mAccessToken = pAccessToken
        this.mCurrentFragment = pFragment
        this.mInitActivity = pInitActivity
        DialogPopup.showLoadingDialog(getApplication().getmActivity(), getApplication().getmActivity().getString(R.string.please_wait))
        // Returns at once, because the token, applicant and launch steps all run on background
        // coroutines.
        getAuthToken(this.mAccessToken)
    }

    /**
     * Repeats the whole chain with the stored access token and whatever applicant id is still
     * saved in Prefs.
     */
    fun reInitSDK() {
        DialogPopup.showLoadingDialog(getApplication().getmActivity(), getApplication().getmActivity().getString(R.string.please_wait))
        getAuthToken(this.mAccessToken)
    }


    /**
     * Runs on the main thread, and pUrl defaults to the base URL of pRetrofit.
     */
    private fun launchSDK(token: String, pApplicantID: String?, pFlowName: String?,
        pUrl: String = pRetrofit.baseUrl().toString()) {
        // Reset so that getSDKState does not report the previous session's result before the new
        // SDK reports its first state.
        mSDKState = SNSSDKState.Pending
        // Dismissed before the checks so the early returns do not leave the dialog on screen.
        DialogPopup.dismissLoadingDialog()

        if (pApplicantID.isNullOrEmpty()) {
            Utils.showToast(getApplication().getmActivity(), "Applicant Id not found")
            return
        }
        if (pFlowName.isNullOrEmpty()) {
            Utils.showToast(getApplication().getmActivity(), "Flow Name not found")
            return
        }

        val snsMobileSDK = SNSMobileSDK.Builder(getApplication().getmActivity(), pUrl, pFlowName)
            .withAccessToken(token, object :
                TokenExpirationHandler {
                // Fetches a fresh access token synchronously when the SDK reports expiry
                override fun onTokenExpired(): String = runBlocking {
                    var response: String = ""
                    // Reads the ids saved by getAuthToken and generateApplicant rather than class
                    // fields, so a refresh uses the last saved bearer token, applicant and user.
                    var pToken = Prefs.with(getApplication().getmActivity()).getString("sumsub_token", "")
                    var pApplicantId = Prefs.with(getApplication().getmActivity()).getString("sumsub_applicantid", "")
                    var pUserId = Prefs.with(getApplication().getmActivity()).getString("sumsub_userid", "")

                    try {
                        val accessTokenResponse =  pRetrofit.create(SumSubApis::class.java).getAccessToken("Bearer $pToken",pApplicantId,pUserId)
                        Prefs.with(getApplication().getmActivity()).save("sumsub_accessToken", accessTokenResponse.token)
                        response = accessTokenResponse.token
                    } catch (e: Exception) {
                        DialogPopup.dismissLoadingDialog()
                        Timber.e(e)
                        Utils.showDebugLogs("An error while creating a new applicant " + e)
                    }
                    // Runs after both success and failure, so a failed refresh overwrites the
                    // saved access token with an empty string.
                    Prefs.with(getApplication().getmActivity()).save("sumsub_accessToken", response)
                    return@runBlocking response
                }
            })
            .withDebug(false)
            .withModules(listOf(
                SNSLiveness3d(),
                SNSProoface()
            ))

        // The handlers are property lambdas initialised at construction, so they are set by the
        // time this runs. The built instance is kept so that dismissSDK can close it later.
        mSDKInstance = snsMobileSDK.withHandlers(onSDKErrorHandler, onSDKStateChangedHandler, onSDKCompletedHandler).build()
        mSDKInstance.launch()
    }


    private fun getAuthToken(pAccessToken: String) {
        // GlobalScope ties the work to no lifecycle, so it keeps running after the calling screen
        // goes away.
        GlobalScope.launch ( Dispatchers.IO){
            var sumSubAuthenticationToken: String? = ""
            try {
                // A cached bearer token skips the login, and only an empty or null one triggers
                // the Basic-auth login.
                sumSubAuthenticationToken = Prefs.with(getApplication().getmActivity()).getString("sumsub_token", "")
                if (TextUtils.isEmpty(sumSubAuthenticationToken)) {
                    val authenticationToken = pRetrofit.create(SumSubApis::class.java).login(getCredentials())
                    sumSubAuthenticationToken = authenticationToken.payload
                }
                // generateApplicant starts its own coroutine and returns immediately, so its
                // errors are not caught here and the token below is saved before the applicant
                // work finishes.
                generateApplicant(sumSubAuthenticationToken!!, pAccessToken)

                // Reached only when the login did not throw, so a failed login caches nothing.
                Prefs.with(getApplication().getmActivity()).save("sumsub_token", sumSubAuthenticationToken)
            }catch (e:Exception){
                Timber.d("Please, check your credentials or the internet connection and try again "+e)
                DialogPopup.dismissLoadingDialog()
                Utils.showDebugLogs("Please, check your credentials or the internet connection and try again "+e)
            }

        }
    }

    /**
     * OkHttp's Credentials.basic returns "Basic " followed by the Base64 of "user:password", for
     * use as an Authorization header value.
     */
    private fun getCredentials(): String {
        return Credentials.basic("YOUR_SUMSUB_USERNAME", "YOUR_SUMSUB_PASSWORD")
    }

    private fun generateApplicant(pToken: String, pAccessToken: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val identitySet = DocSet(DocSetType.IDENTITY, listOf(
                    DocType.ID_CARD,
                    DocType.PASSPORT,
                    DocType.DRIVERS),
                listOf( DocSubType.FRONT_SIDE, DocSubType.BACK_SIDE))

                val selfieSet =  DocSet(DocSetType.SELFIE, listOf(DocType.SELFIE))
                val doc = DocSet(DocSetType.PROOF_OF_RESIDENCE, listOf(DocType.UTILITY_BILL))
                val infoAttribute =  InfoAttribute()
                val docSets = DocSets(listOf(identitySet, selfieSet, doc))

                val pUserID = Prefs.with(getApplication().getmActivity()).getString("sumsub_userid", "")

                val applicantCreation =  ApplicantRequest(
                    docSets = docSets,
                    externalUserId = pUserID,
                    info = infoAttribute
                )
                val pSumSubService:SumSubApis = pTrypRetrofit.create(SumSubApis::class.java)
                // Returns the applicant id, flow name and external user id that the server holds
                // for this access token.
                val mApplicantData =  pSumSubService.getApplicantIdFromJugnoo(pAccessToken)
                val savedApplicantID = Prefs.with(getApplication().getmActivity()).getString("sumsub_applicantid", "")
                // A saved id wins over the server's. For example, initSDK("abc", …) makes "abc"
                // the applicant even if the server returns another id, while an empty id in
                // initSDK leads to the server's id.
                val pApplicantID = if (!savedApplicantID.isNullOrEmpty()) savedApplicantID else mApplicantData.id
                val pFlowName:String = mApplicantData.flowName
                // The logged-in user's id is preferred, and the server's external id is used only
                // when there is no user data or userId.
                val pExternalUserID = if (Data.userData != null && Data.userData.userId != null)
                    Data.userData.userId else mApplicantData.externalUserId
                // Both ids are saved so that onTokenExpired can repeat the same access-token
                // request later.
                Prefs.with(getApplication().getmActivity()).save("sumsub_userid", pExternalUserID)
                Prefs.with(getApplication().getmActivity()).save("sumsub_applicantid", pApplicantID)

                // Because this launch is nested, a failure in the access-token call is caught by
                // the inner catch and not the outer one.
                GlobalScope.launch (Dispatchers.IO){
                    try {
                        // The request combines the bearer token from getAuthToken with the
                        // applicant and user ids chosen above.
                        val accessTokenResponse =  pRetrofit.create(SumSubApis::class.java).getAccessToken("Bearer $pToken",pApplicantID,pExternalUserID)
                        val sdkAccessToken = accessTokenResponse.token
                        Prefs.with(getApplication().getmActivity()).save("sumsub_accessToken", sdkAccessToken)
                        // Moves to the main thread because launchSDK shows toasts and
                        // launches the SDK screens.
                        GlobalScope.launch (Dispatchers.Main){
                            launchSDK(sdkAccessToken,pApplicantID,pFlowName)
                        }
                    }catch (e:Exception){
                        Timber.e(e, "An error while getting an access token. Please, check your applicant")
                        DialogPopup.dismissLoadingDialog()
                        Utils.showDebugLogs("Please,check applicant "+e.localizedMessage)
                    }
                }
            }catch(e:Exception) {
                Timber.e(e, "An error while creating a new applicant")
                DialogPopup.dismissLoadingDialog()
                Utils.showDebugLogs("Server error applicant api "+e)
            }
        }
    }

    /**
     * Unset until launchSDK first builds the SDK, which is why dismissSDK checks isInitialized.
     */
    private lateinit var mSDKInstance: SNSMobileSDK.SDK

    private fun dismissSDK(){
        if (this::mSDKInstance.isInitialized) {
            mSDKInstance.dismiss()
        }
    }

    /**
     * Acts only when verification was started from DriverSplashActivity, where it shows that
     * activity's logout popup. For any other activity it does nothing.
     */
    fun onCloseSumSub() {
        if(this::mInitActivity.isInitialized && mInitActivity is DriverSplashActivity){
            (mInitActivity as DriverSplashActivity).logoutPopup(mInitActivity, true)
        }
    }

    /**
     * The new state is stored first so getSDKState always reflects the latest report. Branch order
     * matters: the Unauthorized and Unknown cases are matched before the general Failed branch,
     * which ignores all other failures.
     */
    private val onSDKStateChangedHandler = { newState: SNSSDKState, prevState: SNSSDKState ->
        mSDKState = newState
        when (newState) {
            is SNSSDKState.Failed.Unauthorized -> {
                Timber.e(newState.exception, "Invalid token or a token can't be refreshed by the SDK. Please, check your token expiration handler")
            }
            is SNSSDKState.Failed.Unknown -> {
                Timber.e(newState.exception, "Unknown error")
            }
            is SNSSDKState.Failed -> {
            }
            is SNSSDKState.Ready -> {
                Timber.d("SDK is ready")
            }
            is SNSSDKState.Initial -> {
                Timber.d("No verification steps are passed yet")
                disableOnlineNotification()
            }
            is SNSSDKState.Incomplete -> {
                Timber.d("Some but not all verification steps are passed over")
                disableOnlineNotification()
            }
            is SNSSDKState.Pending -> {
                Timber.d("Verification is in pending state")
                disableOnlineNotification()
            }
            is SNSSDKState.Approved ->{
                // Guards the lateinit activity, so an approval arriving before initSDK does
                // nothing.
                if(this::mInitActivity.isInitialized){
                    mInitActivity.let { activity ->
                        when (activity) {
                            is DriverSplashActivity -> {
                                // On the splash activity, SplashFragment logs in through the
                                // fragment, while the OTP and setup fragments and null log in
                                // through the activity. Any other fragment has no branch, and the
                                // SDK stays open.
                                when (mCurrentFragment) {
                                    is SplashFragment -> {
                                        closeSumSubSDK()
                                        (mCurrentFragment as SplashFragment).accessTokenLogin()
                                    }
                                    is OTPConfirmFragment -> {
                                        closeSumSubSDK()
                                        activity.accessTokenLogin()
                                    }
                                    is DriverSetupFragment -> {
                                        closeSumSubSDK()
                                        activity.accessTokenLogin()
                                    }
                                    is SubscriptionFragment -> {
                                        closeSumSubSDK()
                                        // onResume is called directly only on an attached, visible
                                        // fragment, so the subscription screen refreshes after
                                        // approval.
                                        if((mCurrentFragment as SubscriptionFragment).isAdded && (mCurrentFragment as SubscriptionFragment).isVisible)
                                            (mCurrentFragment as SubscriptionFragment).onResume()
                                    }
                                    null -> {
                                        closeSumSubSDK()
                                        activity.accessTokenLogin()
                                    }
                                }
                            }
                            is HomeActivity -> {
                                // From the home screen, approval closes the SDK and then calls
                                // changeJugnooON on the activity.
                                closeSumSubSDK()
                                activity.changeJugnooON(1, false, false)
                            }
                            is DriverProfileActivity -> {
                                // From the profile screen, nothing is dismissed and nothing else
                                // runs. Activities not listed here are ignored.
                                closeSumSubSDK(false)
                            }
                        }
                    }
                }
            }
            is SNSSDKState.FinallyRejected -> {
                Timber.d("Applicant has been finally rejected")
                disableOnlineNotification()
            }
            is SNSSDKState.TemporarilyDeclined -> {
                Timber.d("Applicant has been declined temporarily")
                disableOnlineNotification()
            }
        }
    }

    /**
     * Only DriverSplashActivity is handled, and other activities are left as they are.
     */
    private fun disableOnlineNotification() {
        if(this::mInitActivity.isInitialized) {
            when (mInitActivity) {
                is DriverSplashActivity -> {
                    val activity = mInitActivity as DriverSplashActivity
                    Prefs.with(activity).save("is_offline", 1)
                    // When update_location_offline is 0, the location service is stopped.
                    // Otherwise it is stopped and started again after is_offline has been set to
                    // 1.
                    if (Prefs.with(activity).getInt("update_location_offline", 0) == 0) {
                        activity.stopService(Intent(activity, DriverLocationUpdateService::class.java))
                    } else {
                        activity.stopService(Intent(activity, DriverLocationUpdateService::class.java))
                        activity.startService(Intent(activity, DriverLocationUpdateService::class.java))
                    }

                    // Pending notifications are cleared and any ringing is stopped, so no alert
                    // stays active while the driver is offline.
                    GCMIntentService.clearNotifications(activity)
                    GCMIntentService.stopRing(true, activity)
                }
            }
        }
    }

    /**
     * Only logs the result. State-driven navigation happens in onSDKStateChangedHandler, not here.
     */
    private val onSDKCompletedHandler = { result: SNSCompletionResult, state: SNSSDKState ->
        Timber.d("The SDK is finished. Result: $result, State: $state")
        when (result) {
            is SNSCompletionResult.SuccessTermination -> {
                Timber.d(result.toString())
            }
            is SNSCompletionResult.AbnormalTermination -> {
                Timber.d(result.exception)
            }
        }
    }
    /**
     * Only logs each kind of exception, with no retry or UI, and the loading dialog has already
     * been dismissed in launchSDK.
     */
    private val onSDKErrorHandler = { exception: SNSException ->
        Timber.d("The SDK throws an exception. Exception: $exception")
        when (exception) {
            is SNSException.Api ->  {
                Timber.d("Api exception. ${exception.description}")
            }
            is SNSException.Network -> {
                Timber.d(exception,"Network exception.")
            }
            is SNSException.Unknown -> {
                Timber.d(exception, "Unknown exception.")
            }
        }
    }
}
