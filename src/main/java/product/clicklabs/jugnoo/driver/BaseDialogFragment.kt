package product.clicklabs.jugnoo.driver

import androidx.fragment.app.DialogFragment

/**
 * The common base of the app's dialog fragments.
 */
open class BaseDialogFragment : DialogFragment()
