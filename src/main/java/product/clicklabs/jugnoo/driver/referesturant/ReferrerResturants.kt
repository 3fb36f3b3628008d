/*
 * A dialog that cannot be cancelled collects one email address and sends a restaurant invitation
 * through the device's email app. The close icon only dismisses the dialog. The send button builds
 * the invitation from a stored template and the user's referral code, then dismisses the dialog. A
 * text watcher keeps the send button enabled only while the email field holds non-blank text. When
 * openIntent is true, actionForReferResturant reads the email field through requireView, so it
 * must run after the view is created.
 */
package product.clicklabs.jugnoo.driver.referesturant

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.utils.Prefs
import product.clicklabs.jugnoo.driver.utils.Utils

class ReferrerResturants : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_refer_resturants, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With the dialog not cancellable, back presses and outside taps do nothing, so the close
        // icon and the send button are the only ways out.
        dialog?.setCancelable(false)
        super.onViewCreated(view, savedInstanceState)
        initEmailView()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Dismissing while allowing state loss avoids an exception if the host's state has
            // already been saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.buttonReferToRes).setOnClickListener {
            actionForReferResturant(requireActivity())
            dismissAllowingStateLoss()
        }

    }

    /**
     * Returns the filled-in invitation link, or an empty string when no template is stored;
     * openIntent false only builds the link and touches no view.
     */
    fun actionForReferResturant(pContext: Activity, openIntent:Boolean = true) :String {
        val socialMediaText = Prefs.with(pContext).getString("merchant_invitation_link", "")
        if (socialMediaText.isNotBlank() && socialMediaText.isNotEmpty()) {
            // Every "{{referral_code}}" in the template is replaced, so the template
            // "x?c={{referral_code}}" with the code AB12 gives "x?c=AB12".
            val invitationLink: String = Prefs.with(pContext)
                .getString("merchant_invitation_link", "")
                .replace("{{referral_code}}", Data.userData.referralCode).toString()
            if(openIntent){
                // The email app is opened with the typed address as the single recipient, the
                // string resource as subject and the link as body.
                Utils.openEmailApp(
                    pContext,
                    arrayOf(requireView().findViewById<EditText>(R.id.editTextTextEmailAddress).text.toString()),
                    pContext.getString(R.string.reinvite_resturants),
                    invitationLink
                )
            }
            return invitationLink
        }
        else{
            return ""

        }
    }

    fun initEmailView() {
        requireView().findViewById<EditText>(R.id.editTextTextEmailAddress).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty, so typing "  " disables the button and
                // dims it to 0.7 alpha.
                if (requireView().findViewById<EditText>(R.id.editTextTextEmailAddress).text
                        .toString().isNotBlank()
                ) {
                    requireView().findViewById<Button>(R.id.buttonReferToRes).isEnabled = true
                    requireView().findViewById<Button>(R.id.buttonReferToRes).alpha = 1f
                } else {
                    requireView().findViewById<Button>(R.id.buttonReferToRes).isEnabled = false
                    requireView().findViewById<Button>(R.id.buttonReferToRes).alpha = 0.7f
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }
}
