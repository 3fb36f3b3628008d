/*
 * Provides a token-style autocomplete field whose tokens are ContactBean items. The token library
 * calls getViewForObject to draw each chosen contact as an inflated chip showing its name in the
 * light font. It calls defaultObject when typed text has to become a token.
 */
package product.clicklabs.jugnoo.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tokenautocomplete.TokenCompleteTextView

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.emergency.models.ContactBean
import product.clicklabs.jugnoo.driver.utils.Fonts

class ContactsCompletionView : TokenCompleteTextView<ContactBean> {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun getViewForObject(contactBean: ContactBean): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contactToken: View = inflater.inflate(R.layout.contact_token, parent as ViewGroup, false)
        contactToken.findViewById<TextView>(R.id.name).also { it.typeface = Fonts.mavenLight(context) }
        contactToken.findViewById<TextView>(R.id.name).setText(contactBean.name)
        return contactToken
    }

    protected override fun defaultObject(completionText: String): ContactBean {
        // The typed text is ignored, so every such token is a ContactBean of four empty strings.
        return ContactBean("", "", "", "")
    }
}
