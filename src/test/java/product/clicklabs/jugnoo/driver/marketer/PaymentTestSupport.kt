/*
 * Shared steps for the plan and card tests. logIn calls the app's access-token login and feeds the
 * raw answer to JSONParser, so the app holds that driver's state. The other helpers open
 * MarketerActivity and walk it forward: the plan list, the charges dialog for the first plan, then
 * the payment sheet. Each step waits on TestSupport.waitUntil for asynchronous work before
 * returning.
 */
package product.clicklabs.jugnoo.driver.marketer

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.JSONParser
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.paymentmethods.MarketerActivationChargesFragment
import product.clicklabs.jugnoo.driver.paymentmethods.PaymentFragment
import product.clicklabs.jugnoo.driver.retrofit.RestClient
import product.clicklabs.jugnoo.driver.retrofit.model.RegisterScreenResponse
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

/** The plan and card screens' tests: the logged-in driver and the plan screen's steps. */
object PaymentTestSupport {

    /** The app's access-token login against the stand-in, its answer stored by the app's JSONParser. */
    fun logIn(accessToken: String) {
        // The callback fills this in asynchronously, and the test thread polls until it is set.
        var answer: String? = null
        val params = hashMapOf("access_token" to accessToken, "app_version" to Data.appVersion.toString())
        RestClient.getApiServices().accessTokenLoginRetro(params, object : Callback<RegisterScreenResponse> {
            override fun success(body: RegisterScreenResponse?, response: Response) {
                // The raw response bytes are kept instead of the parsed body, because JSONParser
                // reads the JSON text.
                answer = String((response.body as TypedByteArray).bytes)
            }

            override fun failure(error: RetrofitError) {
                // A failed login stops the test with the token named in the error.
                throw AssertionError("login of $accessToken failed", error)
            }
        })
        TestSupport.waitUntil { answer != null }
        // Parsing the answer stores the logged-in driver's data in the app.
        JSONParser().parseAccessTokenLoginData(null, answer)
    }

    /** MarketerActivity as the app starts it; waits for its plan list and wallet when [waitForPlans]. */
    fun openPlans(waitForPlans: Boolean = true): MarketerActivity {
        val activity = Robolectric.buildActivity(MarketerActivity::class.java).setup().get()
        if (waitForPlans) {
            val plans = planFragment(activity)
            // Both the plan adapter and the wallet response must be loaded, since later steps read
            // the wallet.
            TestSupport.waitUntil { plans.marketerAdapter != null && plans.mWalletModelResponse != null }
        }
        return activity
    }

    /**
     * The plan screen always keeps its MarketerFragment in R.id.container; any other fragment
     * there makes the cast fail.
     */
    fun planFragment(activity: MarketerActivity): MarketerFragment =
        activity.supportFragmentManager.findFragmentById(R.id.container) as MarketerFragment

    /**
     * Only a resumed child counts, so fragments that are still being added or removed are ignored.
     */
    inline fun <reified T : Fragment> shownChild(activity: MarketerActivity): T? =
        planFragment(activity).childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }

    /** Taps the first plan; the charges dialog that follows the login check. */
    fun tapFirstPlan(activity: MarketerActivity): MarketerActivationChargesFragment {
        TestSupport.laidOutRow(activity.findViewById(R.id.recyclerViewSubscriptionPackages), 0)
            .findViewById<View>(R.id.subscriptionItemLayout).performClick()
        // The charges dialog appears only after the login check, so the helper waits for it to
        // resume.
        TestSupport.waitUntil { shownChild<MarketerActivationChargesFragment>(activity) != null }
        return shownChild(activity)!!
    }

    /** First plan → charges → Proceed: the payment sheet once its wallet has arrived. */
    fun openPaymentSheet(activity: MarketerActivity): PaymentFragment {
        tapFirstPlan(activity).requireView().findViewById<View>(R.id.btProceed).performClick()
        TestSupport.waitUntil {
            // The card list's adapter is set once the wallet has arrived, so it marks the sheet as
            // ready.
            shownChild<PaymentFragment>(activity)?.view?.findViewById<RecyclerView>(R.id.rvStripe)?.adapter != null
        }
        return shownChild(activity)!!
    }
}
