/*
 * Tests the onboarding details form that DriverSplashActivity shows when the login says details
 * are due. Each test starts the test server, opens the launcher with an onboarding token and waits
 * for the state row to appear, which means the form's options have loaded. Helpers fill fields and
 * pick spinner rows. submitWithPlace hands a place straight back as the search screen's result
 * instead of running that screen. OnePlaceGeocoder replaces Android's Geocoder where the chosen
 * point must resolve to a fixed Address, whose state and zip end up in the submitted address. The
 * posted request is read back from the server to check the JSON sent for the name, birth date and
 * address.
 */
package product.clicklabs.jugnoo.driver.subscription

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import product.clicklabs.jugnoo.driver.HelpActivity
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.TestSupport
import product.clicklabs.jugnoo.driver.datastructure.SearchResultNew
import product.clicklabs.jugnoo.driver.fragments.PlaceSearchListFragment
import product.clicklabs.jugnoo.driver.subscription.models.StateDatum
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import standin.StandInServer

/** Android's geocoder for the tests that set [place]: every point they ask about is there. */
@Implements(Geocoder::class)
class OnePlaceGeocoder {
    /**
     * Ignores the coordinates and maxResults and always returns the one address in place.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOf(place)

    companion object {
        // Shared by every test using this shadow. Each such test must assign it before the form
        // asks the geocoder, or the lateinit read throws.
        lateinit var place: Address

        // Geocoder.isPresent is static, so the shadow's version sits in the companion as
        // @JvmStatic. Returning true tells callers a geocoder is available.
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}

/**
 * The onboarding details form, opened by the launcher for a driver whose login says the
 * details are due: its options, terms, checks, place search and submit.
 */
@RunWith(RobolectricTestRunner::class)
class AdditionalFragmentTest {

    private val application = RuntimeEnvironment.getApplication()

    /** The launcher for [token], once the form's options have loaded. */
    private fun openForm(token: String): DriverSplashActivity {
        TestSupport.server()
        val splash = TestSupport.openLauncher(token)
        // The safe call covers the form not being in the layout yet while the login is still
        // running.
        TestSupport.waitUntil { splash.findViewById<View>(R.id.lyAddressState)?.visibility == View.VISIBLE }
        return splash
    }

    private fun DriverSplashActivity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun DriverSplashActivity.choose(id: Int, position: Int) = findViewById<Spinner>(id).setSelection(position)

    private fun DriverSplashActivity.pressContinue() = findViewById<Button>(R.id.btContinue).performClick()

    /** Returns [place] from the place search, fills the bank details and the spinners, and presses Continue. */
    private fun DriverSplashActivity.submitWithPlace(place: SearchResultNew) {
        findViewById<EditText>(R.id.etAddress).performClick()
        shadowOf(this).receiveResult(shadowOf(application).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra(PlacesSearchListActivity::class.java.simpleName, place))
        // Nine digits pass the form's routing-number length check.
        text(R.id.etBankRoutingNumber, "123456789")
        text(R.id.etBankAccountNumber, "000123456")
        choose(R.id.etAddressState, 2)
        choose(R.id.etACH, 1)
        choose(R.id.etDDA, 2)
        pressContinue()
    }

    @Test
    @Config(shadows = [OnePlaceGeocoder::class])
    fun filledFormIsSubmittedAndHomeOpens() {
        // The geocoded address supplies the state and zip of the sent address; the street comes
        // from the chosen place.
        OnePlaceGeocoder.place = Address(Locale.US).apply {
            setAddressLine(0, "333 Post St, San Francisco, CA 94108")
            adminArea = "CA"
            postalCode = "94108"
        }
        val splash = openForm("tok_onboarding")
        splash.findViewById<CheckBox>(R.id.tvTermsOfUse).isChecked = true
        splash.choose(R.id.etSalutation, 1)
        splash.text(R.id.etLegalFirstName, "Jane")
        splash.text(R.id.etLegallastName, "Doe")
        splash.findViewById<EditText>(R.id.etDOB).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so 2 here is March and the field shows 03.
        picker.updateDate(1990, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the date-set listener before the field is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1990-03-05", splash.findViewById<EditText>(R.id.etDOB).text.toString())
        // The place search answers as in placeChosenInTheSearchFillsTheAddress.
        splash.submitWithPlace(SearchResultNew("333 Post St, San Francisco, CA 94108", 37.7880, -122.4075))

        // The submit, then the access-token login again, then the submit's message.
        TestSupport.waitUntil { TestSupport.latestAlertMessage() == "Your details have been submitted." }
        // Nothing is started yet: HomeActivity waits for OK on the submit's alert.
        assertNull(shadowOf(application).peekNextStartedActivity())
        // lastRequest gives the fields of the last request posted to that path. Name, birth date
        // and address each arrive as a JSON string.
        val sent = StandInServer.start().lastRequest("/driver/add_merchant_data")
        // The middle name was never typed and is sent as an empty string.
        assertEquals("""{"title":"Ms","first":"Jane","middle":"","last":"Doe"}""", sent["name"])
        assertEquals("""{"month":"2","day":"5","year":"1990"}""", sent["dob"])
        assertEquals("""{"state":"CA","street":"333 Post St, San Francisco, CA 94108","zip":"94108"}""", sent["address"])
        TestSupport.clickAlertOk()
        val home = shadowOf(application).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK starts HomeActivity in a cleared task, so the launcher and form
        // are not left behind it.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    @Config(shadows = [OnePlaceGeocoder::class])
    fun placeWithoutStateOrZipIsSentWithThemEmpty() {
        OnePlaceGeocoder.place = Address(Locale.US).apply { setAddressLine(0, "Pier 39, San Francisco") }
        val splash = openForm("tok_onboarding")
        splash.findViewById<CheckBox>(R.id.tvTermsOfUse).isChecked = true
        // Salutation, name and birth date are left untouched, yet the submit goes through, so
        // Continue does not require them.
        splash.submitWithPlace(SearchResultNew("Pier 39, San Francisco", 37.8087, -122.4098))
        TestSupport.waitUntil { TestSupport.latestAlertMessage() == "Your details have been submitted." }
        assertEquals("""{"state":"","street":"Pier 39, San Francisco","zip":""}""",
            StandInServer.start().lastRequest("/driver/add_merchant_data")["address"])
    }

    @Test
    fun continueRefusesAnIncompleteFormInOrder() {
        val splash = openForm("tok_onboarding")
        splash.findViewById<CheckBox>(R.id.tvTermsOfUse).isChecked = true
        val routing = splash.findViewById<EditText>(R.id.etBankRoutingNumber)
        val account = splash.findViewById<EditText>(R.id.etBankAccountNumber)
        val required = application.getString(R.string.error_mandatory_field)

        // Continue reports one problem per press, in order: routing, then account, then the state,
        // ACH and DDA spinners.
        splash.pressContinue()
        assertEquals(required, routing.error?.toString())

        // A short routing number shows red while it is typed, and Continue refuses it.
        routing.requestFocus()
        routing.setText("12345678")
        assertEquals(ContextCompat.getColor(splash, android.R.color.holo_red_dark), routing.currentTextColor)
        splash.pressContinue()
        // A wrong-length routing number is reported in an alert made of two strings joined by a
        // newline, not as a field error.
        assertEquals(application.getString(R.string.invalid_routing_num) + "\n" +
            application.getString(R.string.should_be_9_digits), TestSupport.latestAlertMessage())
        val routingAlert = ShadowAlertDialog.getLatestAlertDialog()
        routing.setText("123456789")
        assertEquals(ContextCompat.getColor(splash, android.R.color.black), routing.currentTextColor)

        splash.pressContinue()
        assertEquals(required, account.error?.toString())
        account.setText("000123456")

        // Each shown spinner still on its "Select" row, in the code's order: state, ACH, DDA.
        splash.pressContinue()
        // Unchosen spinners are reported by toast rather than by an error on the view.
        assertEquals(application.getString(R.string.select_address_satte), ShadowToast.getTextOfLatestToast())
        splash.choose(R.id.etAddressState, 1)
        splash.pressContinue()
        assertEquals(application.getString(R.string.select_ach), ShadowToast.getTextOfLatestToast())
        splash.choose(R.id.etACH, 1)
        splash.pressContinue()
        assertEquals(application.getString(R.string.select_dda), ShadowToast.getTextOfLatestToast())

        // Nothing was sent: no loading dialog came after the routing number's alert.
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing newer than the routing alert means no submit ever started.
        assertSame(routingAlert, ShadowDialog.getLatestDialog())
    }

    @Test
    fun termsHoldContinueUntilTickedAndTheirLinkShowsTheText() {
        val splash = openForm("tok_onboarding")
        val terms = splash.findViewById<CheckBox>(R.id.tvTermsOfUse)
        val continueButton = splash.findViewById<Button>(R.id.btContinue)
        // The tok_onboarding options show the terms checkbox.
        assertTrue(terms.isShown)
        assertFalse(continueButton.isEnabled)
        terms.isChecked = true
        assertTrue(continueButton.isEnabled)
        terms.isChecked = false
        assertFalse(continueButton.isEnabled)

        // single() fails unless the checkbox text holds exactly one clickable span.
        val link = (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single()
        link.onClick(terms)
        val helpIntent = shadowOf(application).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, helpIntent.component?.className)
        val help = Robolectric.buildActivity(HelpActivity::class.java, helpIntent).setup().get()
        val helpText = help.findViewById<TextView>(R.id.tvHelpText).text.toString()
        // The help text is passed as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(helpText, helpText.contains("Payouts are sent to the bank account you give here."))
    }

    @Test
    fun formWithoutDdaOrTermsGoesToTheServerWhichRefusesALetterInTheRoutingNumber() {
        // The lite token's options leave out DDA and the terms.
        val splash = openForm("tok_onboarding_lite")
        assertEquals(View.GONE, splash.findViewById<View>(R.id.lyDDA).visibility)
        val ach = splash.findViewById<Spinner>(R.id.etACH)
        assertEquals(listOf("Select", "Checking", "Savings"),
            (0 until ach.adapter.count).map { (ach.adapter.getItem(it) as StateDatum).name })
        assertEquals(View.GONE, splash.findViewById<View>(R.id.tvTermsOfUse).visibility)
        // With the terms hidden, Continue is enabled from the start.
        assertTrue(splash.findViewById<Button>(R.id.btContinue).isEnabled)

        // Nine characters pass the form's own check; the server wants nine digits (ACTION_FAILED).
        splash.text(R.id.etBankRoutingNumber, "12345678X")
        splash.text(R.id.etBankAccountNumber, "000123456")
        // DDA is hidden, so only state and ACH need choosing.
        splash.choose(R.id.etAddressState, 1)
        splash.choose(R.id.etACH, 2)
        splash.pressContinue()
        TestSupport.waitUntil { TestSupport.latestAlertMessage() == "Enter a valid 9-digit routing number." }
        shadowOf(Looper.getMainLooper()).idle()
        // After the server's refusal, no screen is started and the form stays.
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun placeChosenInTheSearchFillsTheAddress() {
        val splash = openForm("tok_onboarding")
        splash.findViewById<EditText>(R.id.etAddress).performClick()
        val searchIntent = shadowOf(splash).nextStartedActivityForResult.intent
        assertEquals(PlacesSearchListActivity::class.java.name, searchIntent.component?.className)

        val search = Robolectric.buildActivity(PlacesSearchListActivity::class.java, searchIntent).setup().get()
        val searchFragment = search.supportFragmentManager.findFragmentById(R.id.container) as PlaceSearchListFragment
        val unionSquare = Address(Locale.US).apply {
            setAddressLine(0, "333 Post St, San Francisco, CA 94108")
            latitude = 37.7880
            longitude = -122.4075
        }
        // The fragment's own geocoder is primed through its shadow, so any lookup it makes returns
        // this one address.
        shadowOf(searchFragment.geocoder).setFromLocation(listOf(unionSquare))
        search.findViewById<EditText>(R.id.etPlaceSearch).setText("Union Square")
        // Moves the main looper's clock on by 500 ms, so a search posted with a delay after typing
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val places = search.findViewById<RecyclerView>(R.id.rvPlaces)
        // Tapping the first row ends the search with RESULT_OK and the place in the result intent.
        TestSupport.laidOutRow(places, 0).performClick()

        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // Hands the search's result back to the launcher as the system would.
        shadowOf(splash).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("333 Post St, San Francisco, CA 94108", splash.findViewById<EditText>(R.id.etAddress).text.toString())
    }

    @Test
    @Config(shadows = [OnePlaceGeocoder::class])
    fun addressFilterDropsTheCountryCodeButKeepsStreetsHoldingItsLetters() {
        OnePlaceGeocoder.place = Address(Locale.US).apply {
            setAddressLine(0, "1200 Houston St, Austin, TX 78701, US")
            locality = "Austin"
            countryName = "United States"
            countryCode = "US"
        }
        // The "apply_filter_address" extra turns on the address filter.
        val search = Robolectric.buildActivity(PlacesSearchListActivity::class.java,
            Intent(application, PlacesSearchListActivity::class.java).putExtra("apply_filter_address", true)).setup().get()
        // Calls onPlaceSearchPost directly, skipping the list; the shadow geocoder supplies the
        // address.
        search.onPlaceSearchPost(SearchResultNew("Houston St", 30.2700, -97.7400))
        val chosen = shadowOf(search).resultIntent.getSerializableExtra(PlacesSearchListActivity::class.java.simpleName)
        // From "1200 Houston St, Austin, TX 78701, US" the locality part and the trailing country
        // code are gone, while "Houston" keeps the country code's letters it contains.
        assertEquals("1200 Houston St, TX 78701", (chosen as SearchResultNew).address)
    }
}
