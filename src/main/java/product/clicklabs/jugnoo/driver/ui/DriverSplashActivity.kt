/*
 * Hosts the shared toolbar and lets its screens set the title and visibility through
 * ToolbarChangeListener. accessTokenLogin and showScreen let hosted screens re-enter the splash
 * login and routing. Both depend on SplashFragment having been added under its simple class name.
 * logoutPopup puts a confirmation before SplashNewActivity.logout.
 */
package product.clicklabs.jugnoo.driver.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import product.clicklabs.jugnoo.driver.R
import product.clicklabs.jugnoo.driver.SplashNewActivity
import product.clicklabs.jugnoo.driver.ToolbarChangeListener
import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity
import product.clicklabs.jugnoo.driver.utils.DialogPopup

/**
 * The launcher. SplashFragment (tag "SplashFragment", in R.id.splashContainer) logs in with the
 * stored access token; the screen the login routes to, or LoginFragment, replaces whatever is in
 * R.id.container, while SplashFragment stays added (hidden) so that screens can still find it.
 */
class DriverSplashActivity : BaseFragmentActivity(), ToolbarChangeListener {

    /**
     * Bound in onCreate; calling the toolbar methods before that throws, because the lateinit is
     * still unset.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var tvToolbarTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_splash)
        toolbar = findViewById(R.id.toolbar)
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle)
        // Only on first creation. After recreation the fragment manager restores SplashFragment,
        // and a second add would start a second login.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.splashContainer, SplashFragment(), SplashFragment::class.java.simpleName)
                .commit()
        }
    }

    override fun setToolbarText(text: String?) {
        tvToolbarTitle.text = text
    }

    override fun setToolbarVisibility(visible: Boolean) {
        toolbar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Runs the access-token login again and routes on, through SplashFragment.
     */
    fun accessTokenLogin() {
        (supportFragmentManager.findFragmentByTag(SplashFragment::class.java.simpleName) as SplashFragment?)
            ?.accessTokenLogin()
    }

    /**
     * Asks whether to log out; yes clears the stored session and shows the login screen.
     * fromVerification says the driver has just left identity verification unfinished.
     */
    fun logoutPopup(activity: Activity, fromVerification: Boolean) {
        // fromVerification changes only the wording; the logout that follows is the same.
        val message = getString(if (fromVerification) R.string.logout_after_verification_message
            else R.string.logout_confirm_message)
        DialogPopup.alertPopupTwoButtonsWithListeners(activity, message) { SplashNewActivity.logout(activity) }
    }

    fun showLoginFragment() {
        showScreen(LoginFragment())
    }

    internal fun showScreen(fragment: androidx.fragment.app.Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hide and replace share one transaction, so the splash is never drawn over the new
        // screen. A lookup that finds nothing simply skips the hide.
        supportFragmentManager.findFragmentByTag(SplashFragment::class.java.simpleName)?.let { transaction.hide(it) }
        // The login answer can arrive after the activity has saved its state, where a plain commit
        // would throw. This commit may instead lose the change on restore.
        transaction.replace(R.id.container, fragment, fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }
}
