/*
 * A dialog that cannot be cancelled shows four bulleted alert points and a signup checkbox.
 * Checking the box saves a preference flag, then after 500 ms dismisses the dialog and notifies
 * the callback. The callback comes from the host context when it implements Callback, or can be
 * assigned directly.
 */
package product.clicklabs.jugnoo.driver.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.dialog_driver_signup_alert.*
import product.clicklabs.jugnoo.driver.BaseDialogFragment
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.utils.Fonts
import product.clicklabs.jugnoo.driver.utils.Prefs

class SignupAlertDialog  : BaseDialogFragment() {

    companion object {
        /**
         * The arguments bundle is empty, so every instance starts the same.
         */
        fun newInstance(): SignupAlertDialog {
            val args = Bundle()

            val fragment = SignupAlertDialog()
            fragment.setArguments(args)
            return fragment
        }
    }

    interface Callback {
        fun onCheckboxClicked()
    }

    private val TAG = SignupAlertDialog::class.java.simpleName

    var callback: Callback? = null

    /**
     * The callback is assigned only when the context implements Callback. Otherwise the field
     * keeps any value set earlier, and checking the box still dismisses the dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            this.callback = context
        }
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps will not close it. The checkbox listener is the only place
        // this class calls dismiss.
        dialog?.setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_driver_signup_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvDriverOnly.setTypeface(Fonts.mavenBold(requireContext()))
        cbSignup.setTypeface(Fonts.mavenBold(requireContext()))

        // Each point is written as bullet, space, then text, with newlines between points and none
        // after the fourth.
        val bullet = getString(R.string.bullet)
        tvAlertPoints.setText(bullet)
        tvAlertPoints.append(" ")
        tvAlertPoints.append(getString(R.string.driver_signup_alert_point_1))
        tvAlertPoints.append("\n")
        tvAlertPoints.append(bullet)
        tvAlertPoints.append(" ")
        tvAlertPoints.append(getString(R.string.driver_signup_alert_point_2))
        tvAlertPoints.append("\n")
        tvAlertPoints.append(bullet)
        tvAlertPoints.append(" ")
        tvAlertPoints.append(getString(R.string.driver_signup_alert_point_3))
        tvAlertPoints.append("\n")
        tvAlertPoints.append(bullet)
        tvAlertPoints.append(" ")
        tvAlertPoints.append(getString(R.string.driver_signup_alert_point_4))

        // The box is cleared before the listener is attached, so this reset never triggers a save.
        cbSignup.isChecked = false
        // Unchecking does nothing, and the saved flag is never cleared here.
        cbSignup.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Remember that the alert was acknowledged, then close it after a short delay
                Prefs.with(requireContext()).save("signup_alert_dialog_shown", 1)
                // The 500 ms delay keeps the checked state visible before closing. The callback
                // runs after dismiss.
                buttonView.postDelayed({
                    dismiss()
                    callback?.onCheckboxClicked()
                }, 500)
            }
        }


    }

}
