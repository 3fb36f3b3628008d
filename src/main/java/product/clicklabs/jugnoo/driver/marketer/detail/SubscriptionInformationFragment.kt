/*
 * Shows one subscription's title, price with day count and HTML description in a title-less
 * dialog. The caller must set mSelectedDataItem before the view is created, because onViewCreated
 * fills the layout from it once; if it was never set, the layout keeps its default text.
 */
package product.clicklabs.jugnoo.driver.marketer.detail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import dagger.Module

import javax.inject.Inject

import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.utils.Utils
import product.clicklabs.jugnoo.driver.utils.getDayFormatting

@Module
class SubscriptionInformationFragment @Inject constructor () : DialogFragment() {

    lateinit var mSelectedDataItem: SubscriptionData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_sub_info_detailsubs,
            container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDataToView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)
    }

    private fun setDataToView() {
        // Checking isInitialized avoids the exception a lateinit property throws when read unset.
        if(this::mSelectedDataItem.isInitialized){
            requireView().findViewById<TextView>(R.id.textViewPackageNameSubs).text = mSelectedDataItem.title
            // Prefixes the user's currency symbol to the amount, fills the string resource with
            // it, then appends a space and the formatted day count.
            requireView().findViewById<TextView>(R.id.textViewAmountSubs).text = getString(R.string.market_info_amount_pattern, Utils.getCurrencySymbol(Data.userData.currency).toString()+mSelectedDataItem.amount)+" "+mSelectedDataItem.num_of_days.toString().getDayFormatting()
            // Parses subtitle as HTML, so its tags show as styled text.
            requireView().findViewById<TextView>(R.id.tvDescrip).text = Html.fromHtml(mSelectedDataItem.subtitle)
        }
    }
}
