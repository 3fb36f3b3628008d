/*
 * Closes a dialog shown over the liveness face activity and records, through the activity's view
 * model, that the settings dialog should not be shown again.
 */
package app.verification.liveness

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.sumsub.sns.prooface.presentation.SNSLiveness3dFaceActivity
import kotlinx.coroutines.launch

class LivenessDialogClickListener(
    private val activity: SNSLiveness3dFaceActivity,
) : DialogInterface.OnClickListener {
    /**
     * Any button, whichever was pressed, dismisses and saves the preference.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        with(activity.viewModel) {
            // The suspending save runs in viewModelScope, so it continues after the dialog closes
            // and stops if the view model is cleared.
            viewModelScope.launch {
                settingsRepository.setDontShowSettingsDialog()
            }
        }
    }
}
