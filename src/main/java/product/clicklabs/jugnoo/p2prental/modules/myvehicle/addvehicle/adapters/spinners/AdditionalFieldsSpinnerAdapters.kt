/*
 * Fills a spinner with the names of StateDatum rows and colours each row by its flags: headings
 * get the theme colour with white text, indicator rows get light grey text, and all other rows get
 * black text on white. The closed view and the dropdown rows are both built by getCustomView. The
 * row count and the row contents come from the objects field rather than from the list copy that
 * is handed to ArrayAdapter.
 */
package product.clicklabs.jugnoo.p2prental.modules.myvehicle.addvehicle.adapters.spinners

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import product.clicklabs.jugnoo.driver.subscription.models.StateDatum

import production.trypride.driver.R

class AdditionalFieldsSpinnerAdapters(
    context: Context,
    var textViewResourceId: Int = R.layout.layout_spinner_ptp,
    var objects: ArrayList<StateDatum>,
) :
    ArrayAdapter<Any?>(context, textViewResourceId, objects.toList()) {

    /**
     * The count is the size of objects, so it has to stay in step with the rows that getCustomView
     * indexes.
     */
    override fun getCount(): Int {
        return objects.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View = getCustomView(position, convertView, parent)
        // Padding is cleared only for the closed spinner view; dropdown rows keep the padding from
        // their layout.
        v.setPadding(0, 0, 0, 0)
        return v
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    /**
     * A fresh view is inflated on every call and convertView is never reused.
     */
    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View = LayoutInflater.from(parent?.context)
            .inflate(textViewResourceId, parent, false)
        // textViewResourceId must inflate a layout holding tvSpinnerText as a TextView, or this
        // throws.
        val tv = v.findViewById<TextView>(R.id.tvSpinnerText)
        tv.text = objects[position].name

        // Country headings are highlighted, indicators are greyed out, other rows are plain
        if (this.objects[position].isCountryHeading) {
            tv.setBackgroundColor(ContextCompat.getColor(tv.context, R.color.themeColor))
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.white))

        } else if (this.objects[position].isIndicator) {
            // A null parent makes this throw.
            tv.setBackgroundColor(ContextCompat.getColor(parent?.context!!, R.color.white))
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.grey_light_more))
        } else {
            tv.setBackgroundColor(ContextCompat.getColor(parent?.context!!, R.color.white))
            tv.setTextColor(ContextCompat.getColor(tv.context, R.color.black))
        }
        return v
    }
}
