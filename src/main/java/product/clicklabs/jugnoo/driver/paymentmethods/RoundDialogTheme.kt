/*
 * Base bottom sheet fragment whose look depends on isDimShow: getTheme picks the dimmed or the
 * transparent style, and onCreateDialog builds a BottomSheetDialog with that theme and keeps it in
 * dialog for subclasses.
 */
package product.clicklabs.jugnoo.driver.paymentmethods

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import product.clicklabs.jugnoo.driver.R

/**
 *
 * Desciption:This is the common class for all bottom sheet
 */
open class RoundDialogTheme(var isDimShow :Boolean= true) : BottomSheetDialogFragment() {

    lateinit var dialog:BottomSheetDialog

    /**
     * Lets callers check before touching dialog, which throws until onCreateDialog has run.
     */
    val isDialogInitialized : Boolean
        get() = this::dialog.isInitialized

    override fun getTheme(): Int {
        return when {
            isDimShow -> {
                R.style.BottomSheetDialogTheme
            }
            else -> {
                R.style.BottomSheetDialogThemeTransparent
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog{
        dialog = BottomSheetDialog(requireContext(), theme)
        return dialog
    }

}
