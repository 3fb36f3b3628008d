/*
 * Runs as a started service that writes each GPS fix into Data.latitude and Data.longitude.
 * onStartCommand registers for updates once, when the fine-location permission is granted. Later
 * starts find locationManager set and only return. onDestroy unregisters the listener, so
 * HomeActivity's stopService ends the updates.
 */
package product.clicklabs.jugnoo.driver

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder

import androidx.core.content.ContextCompat

import product.clicklabs.jugnoo.driver.utils.Log

/**
 * Keeps Data.latitude/longitude current from the device's GPS while it runs. Without the location
 * permission it runs without updates.
 */
class DriverLocationUpdateService : Service() {

    private var locationManager: LocationManager? = null

    private val locationListener = LocationListener { location -> onLocation(location) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // locationManager doubles as the registered flag and is set only after
        // requestLocationUpdates succeeds. A denied permission or a failed start is tried again on
        // the next start command.
        if (locationManager == null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                val manager = getSystemService(LOCATION_SERVICE) as LocationManager
                // Seeds the position from the last known fix instead of waiting for the first
                // update.
                manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { onLocation(it) }
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, locationListener)
                locationManager = manager
            } catch (e: Exception) {
                Log.e("DriverLocationUpdateService", "location updates not started: " + e.message)
            }
        }
        // START_STICKY has the system recreate the service after it is killed. The restart calls
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(locationListener)
        locationManager = null
        super.onDestroy()
    }

    private fun onLocation(location: Location) {
        Data.latitude = location.latitude
        Data.longitude = location.longitude
    }

    companion object {
        /**
         * Passed to requestLocationUpdates as the minimum time (10000 ms) and minimum distance (10
         * m) between updates.
         */
        private const val UPDATE_INTERVAL_MS = 10000L
        private const val UPDATE_DISTANCE_M = 10f
    }
}
