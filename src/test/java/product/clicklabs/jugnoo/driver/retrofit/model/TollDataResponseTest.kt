/*
 * Parses a toll response with Gson and checks its totals. The congestion charges 2.5 and 4.0 add
 * to 6.5. The empty airport list gives 0.0, and so does the parking list, which is absent from the
 * JSON.
 */
package product.clicklabs.jugnoo.driver.retrofit.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TollDataResponseTest {

    @Test
    fun totalsAddEachChargeListAndAMissingOrEmptyListGivesZero() {
        val response = Gson().fromJson(
            """{"flag":200,"message":"","data":[],
               "congestion_data":[{"geofence_id":"g1","name":"Centre","amount":2.5},{"geofence_id":"g2","name":"Bridge","amount":4.0}],
               "airport_data":[]}""",
            TollDataResponse::class.java)
        assertEquals(6.5, response.getTotalCongestionAmount(), 0.0)
        assertEquals(0.0, response.getTotalParkingAmount(), 0.0)
        assertEquals(0.0, response.getTotalAirportAmount(), 0.0)
    }
}
