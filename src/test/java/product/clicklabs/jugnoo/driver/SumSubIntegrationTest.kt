/*
 * Drives the app's SumSubIntegration through DriverSplashActivity and checks the preferences, SDK
 * state and activities it leaves behind. setUp clears Data.userData and the SDK's static service
 * locator and token expiration handler; tearDown clears the SDK statics again, so every test
 * starts with no SDK launched. The tests cover a pending-then-approved run, a refused verification
 * login, missing applicant or flow data, and an expired SDK token. openLauncherUntilSdkToken steps
 * the main looper by hand, so a test can change the server's answers after the SDK token exists
 * but before the SDK runs.
 */
package product.clicklabs.jugnoo.driver

import android.app.Application
import android.os.Looper
import com.google.gson.JsonObject
import com.sumsub.sns.core.SNSMobileSDK
import com.sumsub.sns.core.data.model.SNSSDKState
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import product.clicklabs.jugnoo.driver.utils.Prefs
import standin.StandInServer

/**
 * Identity verification of a driver whose login answers UPLOAD_DOCCUMENT: SumSubIntegration, driven by the
 * launcher, through the stand-in servers and the verification SDK's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SumSubIntegrationTest {

    private lateinit var server: StandInServer
    private lateinit var application: Application
    private lateinit var prefs: Prefs

    @Before
    fun setUp() {
        server = TestSupport.server()
        application = RuntimeEnvironment.getApplication()
        prefs = Prefs.with(application)
        Data.userData = null
        SNSMobileSDK.serviceLocator = null
        SNSMobileSDK.tokenExpirationHandler = null
    }

    @After
    fun tearDown() {
        SNSMobileSDK.serviceLocator = null
        SNSMobileSDK.tokenExpirationHandler = null
    }

    /**
     * Read through the application instance on every call, because each test has its own
     * Application.
     */
    private fun sumSubIntegration() = MyApplication.getInstance().mSumSubIntegration

    /**
     * Opens the launcher and lets it run until the verification SDK's access token is fetched, but not
     * launched: the SDK is launched from a main-looper task, which is left unrun, so the test can decide
     * what the verification service answers the SDK. Returns the SDK access token.
     */
    private fun openLauncherUntilSdkToken(accessToken: String): String {
        // The token from an earlier launch is remembered, so the second loop waits for a new token
        // rather than any non-empty value.
        val previousToken = prefs.getString("sumsub_accessToken", "")
        // The stand-in serves no request while the test holds it, so the login is not answered during setup.
        val splash = synchronized(server) { TestSupport.openLauncher(accessToken) }
        val mainLooper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // One task at a time until the login's answer has called initSDK with this launcher's fragment.
        while (sumSubIntegration().mCurrentFragment?.activity !== splash) {
            assertTrue("initSDK not called", System.currentTimeMillis() < end)
            // runOneTask is used rather than idle so that the task launching the SDK stays queued.
            // An idle queue means the answer has not arrived yet, so the loop sleeps.
            if (mainLooper.isIdle) Thread.sleep(10) else mainLooper.runOneTask()
        }
        // This loop never runs a looper task, so the token must arrive from another thread while
        // the launch task stays queued.
        while (prefs.getString("sumsub_accessToken", "") == previousToken) {
            assertTrue("no SDK access token", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
        return prefs.getString("sumsub_accessToken", "")
    }

    @Test
    fun docsDueDriverIsVerifiedPendingGoesOfflineApprovedLogsInToHome() {
        // The driver starts online, so only the pending result can satisfy the later wait for
        // is_offline == 1.
        prefs.save("is_offline", 0)
        // What the HTTP clients log, on the device log or OkHttp's own, while debug logging is off.
        val logged = mutableListOf<String>()
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val okHttpLines = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        // The handler covers the launch up to going offline, and ShadowLog adds the device log;
        // neither may contain the verification token.
        okHttpLog.addHandler(okHttpLines)
        TestSupport.openLauncher("tok_docs")
        TestSupport.waitUntil { prefs.getInt("is_offline", 0) == 1 }
        okHttpLog.removeHandler(okHttpLines)
        logged += ShadowLog.getLogs().map { it.msg }
        assertFalse(logged.any { it.contains(prefs.getString("sumsub_token", "")) })

        // Verification login, the applicant from the app server, the SDK token, the SDK launched with it.
        assertTrue(prefs.getString("sumsub_token", "").startsWith("vl-"))
        assertEquals("app_docs", prefs.getString("sumsub_applicantid", ""))
        assertEquals("d_docs", prefs.getString("sumsub_userid", ""))
        val sdkToken = prefs.getString("sumsub_accessToken", "")
        assertTrue(sdkToken.startsWith("sdk-"))
        assertEquals(sdkToken, SNSMobileSDK.serviceLocator!!.session.accessToken)
        // Pending: offline, the location updates stopped, still on the launcher.
        assertSame(SNSSDKState.Pending, sumSubIntegration().getSDKState())
        // The oldest stop the shadow recorded must be the location updates service.
        assertEquals(DriverLocationUpdateService::class.java.name,
            shadowOf(application).nextStoppedService.component?.className)
        assertNull(shadowOf(application).peekNextStartedActivity())
        assertFalse(TestSupport.loaderShowing())

        // The driver opens the app again, and the service approves while the SDK starts.
        openLauncherUntilSdkToken("tok_docs")
        server.setReviewStatus("app_docs", "Approved")
        TestSupport.waitUntil { shadowOf(application).peekNextStartedActivity() != null }

        assertSame(SNSSDKState.Approved, sumSubIntegration().getSDKState())
        assertEquals(HomeActivity::class.java.name, shadowOf(application).nextStartedActivity.component?.className)
        assertEquals("d_docs", Data.userData.userId)
    }

    @Test
    fun refusedVerificationLoginStopsBeforeTheSdk() {
        // The verification service no longer accepts the app's credentials (the stand-in has no setter).
        val stateField = StandInServer::class.java.getDeclaredField("state").apply { isAccessible = true }
        (stateField.get(server) as JsonObject).getAsJsonObject("verification_credentials").addProperty("password", "changed")

        val splash = TestSupport.openLauncher("tok_docs")
        // Waits both for initSDK with this launcher and for the loader to close, which together
        // mark the point where the login has been answered.
        TestSupport.waitUntil { sumSubIntegration().mCurrentFragment?.activity === splash && !TestSupport.loaderShowing() }

        // Empty tokens and a null service locator show that no SDK token was fetched and no SDK
        // was built.
        assertEquals("", prefs.getString("sumsub_token", ""))
        assertEquals("", prefs.getString("sumsub_accessToken", ""))
        assertNull(SNSMobileSDK.serviceLocator)
        assertNull(shadowOf(application).peekNextStartedActivity())
        assertFalse(splash.isFinishing)
    }

    @Test
    fun missingApplicantIdOrFlowNameShowsToastAndLaunchesNoSdk() {
        TestSupport.openLauncher("tok_noapplicant")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Applicant Id not found", ShadowToast.getTextOfLatestToast())
        assertFalse(TestSupport.loaderShowing())

        // The first toast is cleared so the wait below sees only the second launch's toast.
        ShadowToast.reset()
        TestSupport.openLauncher("tok_noflow")
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Flow Name not found", ShadowToast.getTextOfLatestToast())
        assertFalse(TestSupport.loaderShowing())
        assertNull(SNSMobileSDK.serviceLocator)
    }

    @Test
    fun expiredSdkTokenIsRefreshedWithTheBearerLoginToken() {
        // The SDK has not run yet, so expiring the tokens now makes its first status call fail
        // with the token it was launched with.
        val expiredToken = openLauncherUntilSdkToken("tok_docs")
        server.expireSdkTokens()
        // Either outcome ends the wait: offline means the pending status was read after a refresh,
        // and Failed means it was not. The assertions below tell which one happened.
        TestSupport.waitUntil {
            prefs.getInt("is_offline", 0) == 1 || sumSubIntegration().getSDKState() is SNSSDKState.Failed
        }

        // The SDK's status call was refused once; the handler's refresh gave a token the service accepts.
        assertSame(SNSSDKState.Pending, sumSubIntegration().getSDKState())
        val refreshedToken = prefs.getString("sumsub_accessToken", "")
        assertTrue(refreshedToken.startsWith("sdk-"))
        // The refreshed token differs from the expired one and matches in both prefs and session,
        // so the handler's token reached both.
        assertNotEquals(expiredToken, refreshedToken)
        assertEquals(refreshedToken, SNSMobileSDK.serviceLocator!!.session.accessToken)
    }
}
