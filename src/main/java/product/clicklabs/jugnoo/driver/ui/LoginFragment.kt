/*
 * Inflates the login layout and, once its view exists, asks the host to show the toolbar with the
 * login title. The as? cast skips that step instead of throwing when the host does not implement
 * ToolbarChangeListener.
 */
package product.clicklabs.jugnoo.driver.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dagger.android.support.DaggerFragment

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.ToolbarChangeListener

/**
 * Shown when no session is stored: the driver has to log in before the app can go on.
 */
class LoginFragment : DaggerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ToolbarChangeListener)?.apply {
            setToolbarText(getString(R.string.login_screen_title))
            setToolbarVisibility(true)
        }
    }
}
