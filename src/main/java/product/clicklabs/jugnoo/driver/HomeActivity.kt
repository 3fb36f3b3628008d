/*
 * Stores the online state in the "is_offline" preference and mirrors it in a status text and a
 * switch. Toggling the switch calls changeJugnooON, which saves the preference, starts or stops
 * DriverLocationUpdateService, updates the views and toasts the new status. showOnline is the only
 * path that sets the switch. Restoring the state in onCreate therefore saves nothing and starts no
 * service.
 */
package product.clicklabs.jugnoo.driver

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity
import product.clicklabs.jugnoo.driver.utils.Prefs
import product.clicklabs.jugnoo.driver.utils.Utils

/**
 * The driver's home: shows whether the driver is online (the "is_offline" preference, offline
 * until the driver goes online) and lets the driver switch.
 */
class HomeActivity : BaseFragmentActivity() {

    private lateinit var tvDriverStatus: TextView
    private lateinit var switchOnline: Switch

    /**
     * Every switch toggle updates the service and shows a message.
     */
    private val onSwitchChanged = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        changeJugnooON(if (isChecked) 1 else 0, true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        tvDriverStatus = findViewById(R.id.tvDriverStatus)
        switchOnline = findViewById(R.id.switchOnline)
        // With no stored preference the default of 1 applies, so the driver shows as offline.
        showOnline(Prefs.with(this).getInt("is_offline", 1) == 0)
    }

    /**
     * mode 1 puts the driver online, 0 offline. updateService starts or stops the location updates
     * to match; showMessage tells the driver the new state.
     */
    fun changeJugnooON(mode: Int, updateService: Boolean, showMessage: Boolean) {
        val online = mode == 1
        // The preference is stored inverted: online saves 0 and offline saves 1.
        Prefs.with(this).save("is_offline", if (online) 0 else 1)
        if (updateService) {
            val intent = Intent(this, DriverLocationUpdateService::class.java)
            // A start on a running service only delivers another start command, which
            // DriverLocationUpdateService ignores once it is registered.
            if (online) startService(intent) else stopService(intent)
        }
        showOnline(online)
        // Reads the text that showOnline just set, so the toast names the new state.
        if (showMessage) Utils.showToast(this, tvDriverStatus.text.toString())
    }

    // The listener is detached while the switch is set, so showing a state does not change it.
    private fun showOnline(online: Boolean) {
        tvDriverStatus.setText(if (online) R.string.home_status_online else R.string.home_status_offline)
        switchOnline.setOnCheckedChangeListener(null)
        switchOnline.isChecked = online
        switchOnline.setOnCheckedChangeListener(onSwitchChanged)
    }
}
