/*
 * Opens the Savvy add-card screen as PaymentFragment does, with an access token extra. It checks
 * that the hosted card page loads in the WebView with the started token sent to the server. It
 * also checks that an unreachable server ends in the connection alert and a closed screen.
 */
package product.clicklabs.jugnoo.driver.paymentmethods.savvy

import android.content.Intent
import android.webkit.WebView
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.TestSupport.clickAlertOk
import product.clicklabs.jugnoo.driver.TestSupport.latestAlertMessage
import product.clicklabs.jugnoo.driver.marketer.PaymentTestSupport.logIn
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import standin.StandInServer

/** Adding a Savvy card on the provider's hosted page. */
@RunWith(RobolectricTestRunner::class)
class SavvyAddCardActivityTest {

    /** As PaymentFragment opens it: the driver's access token under PaymentFragment's name. */
    private fun openSavvy(accessToken: String = Data.userData.accessToken): SavvyAddCardActivity {
        // The token is put under PaymentFragment's simple class name, the key the screen reads.
        val intent = Intent(RuntimeEnvironment.getApplication(), SavvyAddCardActivity::class.java)
            .putExtra(PaymentFragment::class.java.simpleName, accessToken)
        return Robolectric.buildActivity(SavvyAddCardActivity::class.java, intent).setup().get()
    }

    @Test
    fun cardPageOpensInTheWebView() {
        TestSupport.server()
        logIn("tok_home")
        // The token the screen is started with is the one sent, not the stored driver's.
        val activity = openSavvy("tok_subscription")
        TestSupport.waitUntil { activity.findViewById<WebView>(R.id.wvSavvyAddCard) != null }
        val page = shadowOf(activity.findViewById<WebView>(R.id.wvSavvyAddCard)).lastLoadedUrl
        // The loaded page is the server's card page with a session parameter.
        assertTrue(page, page.startsWith(Data.SERVER_URL + "savvy/card_page?session="))
        // The add_card request must carry tok_subscription, not the logged-in tok_home.
        assertEquals("tok_subscription", StandInServer.start().lastRequest("/savvy/add_card")["access_token"])
    }

    @Test
    fun failureShowsTheMessageAndGoesBack() {
        TestSupport.server()
        logIn("tok_home")
        val serverUrl = Data.SERVER_URL
        // Binding port 0 picks a free port, and closing the socket at once leaves a port nothing
        // listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Only the port in the server URL changes, so requests go to a port that refuses
        // connections.
        Data.SERVER_URL = serverUrl.replace(":${StandInServer.PORT}/", ":$closedPort/")
        try {
            val activity = openSavvy()
            TestSupport.waitUntil { latestAlertMessage() != null }
            assertEquals("Connection lost. Please try again later.", latestAlertMessage())
            // Confirming the alert closes the screen.
            clickAlertOk()
            assertTrue(activity.isFinishing)
        } finally {
            // The original URL is put back even when an assertion fails.
            Data.SERVER_URL = serverUrl
        }
    }
}
