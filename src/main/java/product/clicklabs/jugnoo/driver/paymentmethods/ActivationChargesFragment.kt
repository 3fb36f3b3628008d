/*
 * Shows a dialog that lists what a subscription plan costs: the plan amount, an activation fee and
 * a total, or an amount to be charged now. The caller must call setDataToView before the view is
 * created, because dirtyView reads the lateinit plan and response without checks on every
 * onViewCreated and onResume. Proceed passes the stored position, response and plan to
 * SubscriptionFragment.openPaymentOptionFragment and closes the dialog, while Cancel only closes
 * it. Every amount is prefixed with the symbol for Data.userData.currency.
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
import product.clicklabs.jugnoo.driver.retrofit.model.DriverSubscriptionResponse
import product.clicklabs.jugnoo.driver.retrofit.model.SubscriptionData
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment
import product.clicklabs.jugnoo.driver.utils.Fonts
import product.clicklabs.jugnoo.driver.utils.Utils

class ActivationChargesFragment : DialogFragment() {

    /**
     * Stays -1 until setDataToView sets it, and is passed unchanged to openPaymentOptionFragment.
     */
    private var mPosition: Int = -1
    companion object {
        fun newInstance(): ActivationChargesFragment {
            return ActivationChargesFragment()
        }
    }

    lateinit var mSubscriptionFragment: SubscriptionFragment
    lateinit var mSubscriptionData:SubscriptionData
    lateinit var mDriverSubscriptionResponse: DriverSubscriptionResponse
    private lateinit var mAccessToken: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activation_charges_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style and the no-title flag are in place before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back button and taps outside the dialog both dismiss it without purchasing.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        requireView().findViewById<Button>(R.id.btProceed).setOnClickListener {
            purchase(mPosition)
        }

        requireView().findViewById<Button>(R.id.btCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Fills the labels as soon as the view exists, and onResume fills them again.
        dirtyView()
    }

    /**
     * Forwards only when all three lateinit fields are set; otherwise the tap does nothing and the
     * dialog stays open.
     */
    private fun purchase(position: Int) {
        if (this::mSubscriptionFragment.isInitialized && this::mSubscriptionData.isInitialized && this::mDriverSubscriptionResponse.isInitialized) {
            mSubscriptionFragment.openPaymentOptionFragment(position, mDriverSubscriptionResponse, mSubscriptionData)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Must run before the dialog is shown, since dirtyView reads these fields directly and would
     * throw if they were unset.
     */
    fun setDataToView(pPosition:Int,pSubscriptionData: SubscriptionData, pDriverSubscriptionResponse: DriverSubscriptionResponse, pSubscriptionFragment: SubscriptionFragment, pAccessToken: String) {
        mPosition = pPosition
        mSubscriptionData = pSubscriptionData
        mSubscriptionFragment = pSubscriptionFragment
        mDriverSubscriptionResponse = pDriverSubscriptionResponse
        mAccessToken = pAccessToken
    }

    /**
     * Refreshes the labels each time the dialog comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        dirtyView()
    }

    private fun dirtyView() {
        // The plan amount is shown as it is, not through the two-decimal format used for the
        // totals.
        requireView().findViewById<TextView>(R.id.tvSubCharges)
            .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${mSubscriptionData.amount}"
        requireView().findViewById<TextView>(R.id.tvSubCharges).typeface =
            Fonts.mavenRegular(requireContext())
        requireView().findViewById<TextView>(R.id.tvActivationCharges)
            .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${mDriverSubscriptionResponse.activationFee}"
        requireView().findViewById<TextView>(R.id.tvActivationCharges).typeface =
            Fonts.mavenRegular(requireContext())
        // Always prints two fraction digits, and the integer part is optional. For example, 150.5
        // becomes "150.50" and 0.5 becomes ".50".
        val decimalFormat = DecimalFormat("##.00")
        // Sets a default total that includes the fee, which the branches below may overwrite.
        requireView().findViewById<TextView>(R.id.tvTotalCharges)
            .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${decimalFormat.format((mDriverSubscriptionResponse.activationFee + mSubscriptionData.amount))}"
        requireView().findViewById<TextView>(R.id.tvTotalCharges).typeface =
            Fonts.mavenRegular(requireContext())
        if (this::mDriverSubscriptionResponse.isInitialized) {
            // A status of 1 hides the activation row and leaves the fee out of the total. With an
            // amount of 200 and a fee of 50, the total is "200.00"; any other status gives
            // "250.00".
            if (mDriverSubscriptionResponse.activationFeeStatus == 1) {
                requireView().findViewById<LinearLayout>(R.id.lvActivationCharges).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTotalCharges)
                    .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${decimalFormat.format((mSubscriptionData.amount))}"

            } else {
                requireView().findViewById<LinearLayout>(R.id.lvActivationCharges).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTotalCharges)
                    .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${decimalFormat.format((mDriverSubscriptionResponse.activationFee + mSubscriptionData.amount))}"

            }
        }
        // -1 means no immediate charge. Any other value shows that amount in both to-be-charged
        // rows and hides the total row.
        if (mDriverSubscriptionResponse.toBeChargedNow != -1)
        {
            requireView().findViewById<LinearLayout>(R.id.lyToBeCharged).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lvInternalActivationCharges).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lvTotalCharge).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvToBeChargedNow)
                .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${decimalFormat.format((mDriverSubscriptionResponse.toBeChargedNow))}"
            requireView().findViewById<TextView>(R.id.tvInternalActivationCharges)
                .text = "${Utils.getCurrencySymbol(Data.userData.currency)}${decimalFormat.format((mDriverSubscriptionResponse.toBeChargedNow))}"
            requireView().findViewById<TextView>(R.id.tvInternalActivationCharges).typeface =
                Fonts.mavenRegular(requireContext())
        }
        else
        {
            // Hides both to-be-charged rows, so only the total set above is shown.
            requireView().findViewById<LinearLayout>(R.id.lyToBeCharged).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lvInternalActivationCharges).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.lvTotalCharge).visibility = View.VISIBLE

        }
    }


}
