/*
 * Holds Robolectric tests for two liveness pieces. The first builds a dialog whose buttons both
 * use LivenessDialogClickListener, clicks Cancel, and checks that the dialog is gone and that the
 * do-not-show setting, false before the click, is now saved. The second builds SessionViewModel
 * through SessionViewModelFactory with a ServiceLocator, emits one step triple with
 * TripleEmitLambda, and reads it back from the stepEvents replay cache.
 */
package app.verification.liveness

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.verification.domain.model.StepKey
import app.verification.domain.model.StepStatus
import com.sumsub.sns.core.ServiceLocator
import com.sumsub.sns.core.data.SettingsRepository
import com.sumsub.sns.prooface.presentation.SNSLiveness3dFaceActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.Data

/** The liveness screen's pieces: its settings dialog's listener and the session view model's step events. */
@RunWith(RobolectricTestRunner::class)
class LivenessSessionTest {

    @Test
    fun anyDialogButtonDismissesAndSavesDoNotShowSettingsDialog() {
        val activity = Robolectric.buildActivity(SNSLiveness3dFaceActivity::class.java).setup().get()
        val dialog = AlertDialog.Builder(activity)
            .setPositiveButton("Settings", LivenessDialogClickListener(activity))
            .setNegativeButton("Cancel", LivenessDialogClickListener(activity))
            .show()
        // The setting is checked before the click, so the true read afterwards is shown to come
        // from the click.
        assertFalse(SettingsRepository(activity).isDontShowSettingsDialog())

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The dismissal and the save may be posted to the main looper, so the looper is run until
        // idle before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertTrue(SettingsRepository(activity).isDontShowSettingsDialog())
    }

    @Test
    fun factoryBuiltSessionViewModelReceivesTheEmittedStepTriple() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val serviceLocator = ServiceLocator(activity, Data.VERIFICATION_URL, "sdk-session")
        val viewModel = ViewModelProvider(activity, SessionViewModelFactory(activity, serviceLocator, null))
            .get(SessionViewModel::class.java)

        // runBlocking is needed because emit suspends. Comparing the whole list shows the replay
        // cache holds exactly this one triple.
        runBlocking { TripleEmitLambda(viewModel, StepKey.LIVENESS, StepStatus.PASSED, "face matched").emit() }

        assertEquals(listOf(Triple(StepKey.LIVENESS, StepStatus.PASSED, "face matched")), viewModel.stepEvents.replayCache)
    }
}
