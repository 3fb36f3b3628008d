/*
 * Shows one subscription's details in a dialog with no title bar. Once the view exists it fills in
 * the package name and an amount prefixed with the user's currency symbol. It also fills a
 * validity range and an HTML description, which a View more toggle expands or collapses, plus a
 * terms label that opens an alert. The caller must set mSelectedDataItem before the view is
 * created; if it is still unset, every view keeps its layout defaults and no listeners are
 * attached.
 */
package product.clicklabs.jugnoo.driver.marketer.detail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import javax.inject.Inject

import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.utils.DateOperations
import product.clicklabs.jugnoo.driver.utils.DialogPopup
import product.clicklabs.jugnoo.driver.utils.Utils

@dagger.Module
class SubscriptionDetailFragment @Inject constructor() : DialogFragment() {

    /**
     * Set by the caller before showing the dialog; setDataToView checks isInitialized instead of
     * letting an unset value throw.
     */
    lateinit var mSelectedDataItem: SubscriptionData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_purchased_detailsubs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setDataToView()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for STYLE_NO_TITLE to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)
    }


    private fun setDataToView() {
        if (this::mSelectedDataItem.isInitialized) {
            // requireView cannot fail here because setDataToView is called only from
            // onViewCreated.
            requireView().findViewById<TextView>(R.id.textViewPackageNameSubs).text = mSelectedDataItem.title
            // The symbol comes from the shared Data.userData currency, not from the item, and the
            // amount is appended with no space.
            requireView().findViewById<TextView>(R.id.textViewAmountSubs).text =
                Utils.getCurrencySymbol(Data.userData.currency).toString() + mSelectedDataItem.amount

            // Both dates are converted from UTC to local time only when start_from and end_on each
            // contain Z or z anywhere. If only start_from has one, both strings go to the else
            // branch and are formatted as given.
            if ((mSelectedDataItem.start_from.contains("Z") || mSelectedDataItem.start_from.contains("z")) && (mSelectedDataItem.end_on.contains(
                    "Z"
                ) || mSelectedDataItem.end_on.contains("z"))
            ) {


                requireView().findViewById<TextView>(R.id.textViewValiditySubs).text =
                    "Valid From : " + DateOperations.convertDateViaFormat(DateOperations.utcToLocalWithTZFallback(mSelectedDataItem.start_from)) + "\nValid Till : " + DateOperations.convertDateViaFormat(
                        DateOperations.utcToLocalWithTZFallback(mSelectedDataItem.end_on)
                    )
            } else {
                requireView().findViewById<TextView>(R.id.textViewValiditySubs).text =
                    "Valid From : " + DateOperations.convertDateViaFormat(mSelectedDataItem.start_from) + "\nValid Till : " + DateOperations.convertDateViaFormat(
                        mSelectedDataItem.end_on
                    )
            }

            //Here we get the descrip tv
            requireView().findViewById<TextView>(R.id.tvDescrip).text =
                Html.fromHtml(mSelectedDataItem.subtitle)

            //if desc is empty then view more button hidden
            if (mSelectedDataItem.subtitle!!.isEmpty()) {
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no description.
                requireView().findViewById<TextView>(R.id.tvViewMore).visibility = View.INVISIBLE

            } else {
                requireView().findViewById<TextView>(R.id.tvViewMore).visibility = View.VISIBLE
            }

            //expandable view hidden or visibile
            requireView().findViewById<TextView>(R.id.tvViewMore).setOnClickListener {
                // The toggle reads the expandable view's current visibility, so its first state
                // comes from the layout. Any value other than GONE, INVISIBLE included, is treated
                // as expanded and collapses on tap.
                if (requireView().findViewById<LinearLayout>(R.id.mExpandableView).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.mExpandableView).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvViewMore).text = context?.getString(R.string.view_less)
                    requireView().findViewById<TextView>(R.id.tvViewMore).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_baseline_expand_less_24, 0, 0, 0
                    )
                } else {
                    requireView().findViewById<LinearLayout>(R.id.mExpandableView).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvViewMore).text = context?.getString(R.string.view_more)
                    requireView().findViewById<TextView>(R.id.tvViewMore).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_baseline_expand_more_24, 0, 0, 0
                    )
                }
            }


            // Unlike the View more button, the terms label is removed from the layout entirely
            // when there are no terms.
            if (mSelectedDataItem.terms_n_conditions!!.isEmpty()) {
                requireView().findViewById<TextView>(R.id.ivTcSubs).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.ivTcSubs).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.ivTcSubs).text = getString(R.string.t_and_c)

                requireView().findViewById<TextView>(R.id.ivTcSubs).setOnClickListener {
                    // The terms text is read from mSelectedDataItem at tap time, so an item
                    // assigned later shows its own terms.
                    DialogPopup.alertPopup(activity, getString(R.string.tnc),
                        mSelectedDataItem.terms_n_conditions)
                }

            }
        }


    }


}
