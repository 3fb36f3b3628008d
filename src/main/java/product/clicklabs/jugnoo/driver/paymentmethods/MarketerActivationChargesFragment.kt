/*
 * Shows a dialog with the charges for a chosen subscription: the subscription amount, the
 * activation fee, a total, and optionally an amount to be charged now. When Proceed is pressed, it
 * hands the plan back to the MarketerFragment, which opens the payment options. Callers create it
 * with newInstance and must call setDataToView before the view is created, because dirtyView reads
 * the lateinit subscription and response fields in onViewCreated and again in onResume. Cancel or
 * a touch outside closes the dialog without opening any payment.
 */
package product.clicklabs.jugnoo.driver.paymentmethods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.text.DecimalFormat
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.marketer.MarketerFragment
import product.clicklabs.jugnoo.driver.retrofit.model.DriverSubscriptionResponse
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.utils.Fonts
import product.clicklabs.jugnoo.driver.utils.Utils

class MarketerActivationChargesFragment : DialogFragment() {

    /**
     * Stays -1 until setDataToView runs, and is passed unchanged to openPaymentOptionFragment.
     */
    private var mPosition: Int = -1
    private lateinit var mSubscriptionData: SubscriptionData
    private lateinit var mMarketerFragment: MarketerFragment
    private lateinit var mDriverSubscriptionResponse: DriverSubscriptionResponse
    private var mAccessToken: String? = null

    companion object {
        fun newInstance(): MarketerActivationChargesFragment {
            return MarketerActivationChargesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.marketer_activation_charges_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)


        requireView().findViewById<Button>(R.id.btProceed).setOnClickListener {
            purchase(mPosition)
        }

        requireView().findViewById<Button>(R.id.btCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Fills every label for the first display; onResume runs the same refresh again each time
        // the dialog comes back to the front.
        dirtyView()
    }

    /**
     * Acts only when all three lateinit fields are set; otherwise the Proceed click does nothing
     * and the dialog stays open.
     */
    private fun purchase(position: Int) {
        if (::mMarketerFragment.isInitialized && ::mSubscriptionData.isInitialized && ::mDriverSubscriptionResponse.isInitialized) {
            mMarketerFragment.openPaymentOptionFragment(position,mDriverSubscriptionResponse, mSubscriptionData)
            // Allowing state loss lets the dialog close even if the host has already saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Only stores the values and does not redraw, so data set while the dialog is showing appears
     * only at the next onResume.
     */
    fun setDataToView(
        pPosition: Int,
        pSubscriptionData: SubscriptionData,
        pDriverSubscriptionResponse: DriverSubscriptionResponse,
        pMarketerFragment: MarketerFragment,
        pAccessToken: String
    ) {
        mPosition = pPosition
        mSubscriptionData = pSubscriptionData
        mMarketerFragment = pMarketerFragment
        mDriverSubscriptionResponse = pDriverSubscriptionResponse
        mAccessToken = pAccessToken
    }

    override fun onResume() {
        super.onResume()
        dirtyView()
    }

    /**
     * Rebuilds the dialog's text and row visibility from the stored response and subscription,
     * each amount prefixed by the currency symbol for the user's currency.
     */
    private fun dirtyView() {

        requireView().findViewById<TextView>(R.id.tvSubCharges)
            .setText("${Utils.getCurrencySymbol(Data.userData.currency)}${mSubscriptionData.amount}")
        requireView().findViewById<TextView>(R.id.tvSubCharges)
            .setTypeface(Fonts.mavenRegular(requireContext()))

        requireView().findViewById<TextView>(R.id.tvActivationCharges)
            .setText("${Utils.getCurrencySymbol(Data.userData.currency)}${mDriverSubscriptionResponse.activationFee}")
        requireView().findViewById<TextView>(R.id.tvActivationCharges)
            .setTypeface(Fonts.mavenRegular(requireContext()))

        // The pattern always gives two decimals but no leading zero, so 12.5 becomes "12.50" and
        // 0.5 becomes ".50". The subscription and activation labels above are not passed through
        // it.
        val df = DecimalFormat("##.00")


        // A first total of fee plus amount, for example 50 + 199.5 giving "249.50"; the
        // activationFeeStatus branch below sets this text again.
        requireView().findViewById<TextView>(R.id.tvTotalCharges)
            .setText(
                "${Utils.getCurrencySymbol(Data.userData.currency)}${
                    df.format(
                        mDriverSubscriptionResponse.activationFee + mSubscriptionData.amount
                    )
                }"
            )
        requireView().findViewById<TextView>(R.id.tvTotalCharges)
            .setTypeface(Fonts.mavenRegular(requireContext()))

        if (::mDriverSubscriptionResponse.isInitialized) {
            // Status 1 hides the activation row and makes the total the subscription amount alone.
            // Any other status shows the row and keeps fee plus amount.
            if (mDriverSubscriptionResponse.activationFeeStatus == 1) {
                requireView().findViewById<LinearLayout>(R.id.lvActivationCharges).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTotalCharges)
                    .setText("${Utils.getCurrencySymbol(Data.userData.currency)}${df.format(mSubscriptionData.amount)}")
            } else {
                requireView().findViewById<LinearLayout>(R.id.lvActivationCharges).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTotalCharges)
                    .setText(
                        "${Utils.getCurrencySymbol(Data.userData.currency)}${
                            df.format(
                                mDriverSubscriptionResponse.activationFee + mSubscriptionData.amount
                            )
                        }"
                    )
            }
        }

        // A value of -1 means there is no immediate charge. Any other value shows both
        // to-be-charged rows with the same formatted value (100 gives "100.00") and hides the
        // total row.
        if (mDriverSubscriptionResponse.toBeChargedNow != -1) {
            requireView().findViewById<LinearLayout>(R.id.lyToBeCharged).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lvInternalActivationCharges).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lvTotalCharge).visibility = View.GONE


            requireView().findViewById<TextView>(R.id.tvToBeChargedNow)
                .setText(
                    "${Utils.getCurrencySymbol(Data.userData.currency)}${df.format(mDriverSubscriptionResponse.toBeChargedNow)}"
                )

            requireView().findViewById<TextView>(R.id.tvInternalActivationCharges)
                .setText(
                    "${Utils.getCurrencySymbol(Data.userData.currency)}${df.format(mDriverSubscriptionResponse.toBeChargedNow)}"
                )
            requireView().findViewById<TextView>(R.id.tvInternalActivationCharges)
                .setTypeface(Fonts.mavenRegular(requireContext()))

        } else {
            // Restores the plain layout: the to-be-charged rows are hidden and the total row is
            // shown.
            requireView().findViewById<LinearLayout>(R.id.lyToBeCharged).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lvInternalActivationCharges).visibility =
                View.GONE

            requireView().findViewById<LinearLayout>(R.id.lvTotalCharge).visibility = View.VISIBLE
        }

    }
}
