/*
 * Robolectric test of ContactsCompletionView, a token-autocomplete field. A ContactBean added to
 * the field must show as a chip view carrying the contact's name. Text typed and confirmed with
 * Done must become a further object whose name is empty.
 */
package product.clicklabs.jugnoo.driver.widgets

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.tokenautocomplete.ViewSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.HomeActivity
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.emergency.models.ContactBean

@RunWith(RobolectricTestRunner::class)
class ContactsCompletionViewTest {

    @Test
    fun contactBecomesANamedChipAndFreeTextAnEmptyContact() {
        // The view is attached to a started HomeActivity's content at 600 px wide. Idling the main
        // looper lets the queued layout work run before any chip is added or inspected.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val contacts = ContactsCompletionView(home, Robolectric.buildAttributeSet().build())
        home.findViewById<ViewGroup>(android.R.id.content).addView(contacts, ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT))
        shadowOf(Looper.getMainLooper()).idle()

        contacts.addObjectSync(ContactBean("Asha Rao", "5550100", "+1", "family"))
        val chip = contacts.text.getSpans(0, contacts.text.length, ViewSpan::class.java).single()
        // ViewSpan keeps its view in a private field named view, so the chip's layout is reached
        // by reflection to read its name TextView.
        val chipView = ViewSpan::class.java.getDeclaredField("view").apply { isAccessible = true }.get(chip) as View
        assertEquals("Asha Rao", chipView.findViewById<TextView>(R.id.name).text.toString())

        // The driver types a name that is no contact and presses Done.
        contacts.append("Ravi")
        // The cursor is moved after the typed text so that text is the current token when the Done
        // action is handled.
        contacts.setSelection(contacts.text.length)
        contacts.onEditorAction(contacts, EditorInfo.IME_ACTION_DONE, null)
        // The contact keeps its name, and the confirmed free text yields a second object whose
        // name is empty rather than "Ravi".
        assertEquals(listOf("Asha Rao", ""), contacts.objects.map { it.name })
    }
}
