/*
 * Checks how the subscription detail dialog shows a plan's title, amount and validity dates. The
 * default time zone is set to UTC+14 for each test and restored afterwards. validityShown sets the
 * plan on a fresh dialog, shows it and returns the validity text. One test takes a bought plan
 * from the server after launch. The other feeds hand-made plans to show that only UTC-marked times
 * are shifted to local dates.
 */
package product.clicklabs.jugnoo.driver.marketer.detail

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.MyApplication
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.UserData

@RunWith(RobolectricTestRunner::class)
class SubscriptionDetailFragmentTest {

    private val defaultTimeZone = TimeZone.getDefault()

    // UTC+14: most UTC times fall on the next local day, so a missed conversion shows.
    @Before
    fun farEastTimeZone() = TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"))

    @After
    fun restoreTimeZone() = TimeZone.setDefault(defaultTimeZone)

    /**
     * Plans are shown under the "plan" tag, so an earlier dialog must be dismissed before the next
     * call.
     */
    private fun validityShown(host: FragmentActivity, plan: SubscriptionData): String {
        val detail = SubscriptionDetailFragment()
        detail.mSelectedDataItem = plan
        detail.show(host.supportFragmentManager, "plan")
        shadowOf(Looper.getMainLooper()).idle()
        return detail.requireView().findViewById<TextView>(R.id.textViewValiditySubs).text.toString()
    }

    @Test
    fun boughtPlanShowsTitleAmountAndItsUtcDatesInLocalTime() {
        TestSupport.server()
        // Launching with tok_recurring loads a recurring plan into the transport layer.
        val splash = TestSupport.openLauncher("tok_recurring")
        TestSupport.waitUntil { MyApplication.getInstance().mTransportLayer.recurringObject != null }
        val plan = MyApplication.getInstance().mTransportLayer.recurringObject

        val validity = validityShown(splash, plan)

        // The expected dates are computed by parsing the UTC strings and formatting them in the
        // default (UTC+14) zone.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val local = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        assertEquals("Valid From : " + local.format(utc.parse(plan.start_from)!!) +
            "\nValid Till : " + local.format(utc.parse(plan.end_on)!!), validity)
        val view = splash.supportFragmentManager.findFragmentByTag("plan")!!.requireView()
        assertEquals("Monthly Plan", view.findViewById<TextView>(R.id.textViewPackageNameSubs).text.toString())
        assertEquals("$60.0", view.findViewById<TextView>(R.id.textViewAmountSubs).text.toString())
    }

    @Test
    fun onlyTimesMarkedUtcAreShiftedAndOtherStringsShowAsGiven() {
        // The user data is set directly, with no server call, before the host activity starts.
        Data.userData = UserData("tok_recurring", "USD", "d_rec", "REC40")
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        fun plan(from: String, till: String) = Gson().fromJson(
            """{"title":"Weekly Plan","amount":20.0,"subtitle":"","terms_n_conditions":"","start_from":"$from","end_on":"$till"}""",
            SubscriptionData::class.java)

        // 2024-03-01T18:30Z plus 14 hours is 02 Mar 08:30 local time. The Z time without
        // milliseconds is shifted too, from 08 Mar to 09 Mar.
        assertEquals("Valid From : 02 Mar 2024\nValid Till : 09 Mar 2024",
            validityShown(host, plan("2024-03-01T18:30:00.000Z", "2024-03-08T18:30:00Z")))
        // Dismissing frees the "plan" tag and the dialog before the second show.
        host.supportFragmentManager.findFragmentByTag("plan")!!.let { (it as SubscriptionDetailFragment).dismiss() }
        // A time with no Z is shown on its own date, 01 Mar. A string that is not a date passes
        // through unchanged.
        assertEquals("Valid From : 01 Mar 2024\nValid Till : from next renewal",
            validityShown(host, plan("2024-03-01 18:30:00", "from next renewal")))
    }
}
