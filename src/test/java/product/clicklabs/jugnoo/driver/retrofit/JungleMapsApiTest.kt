/*
 * Calls the maps endpoints under Data.SERVER_URL + "maps" through a Retrofit RestAdapter and
 * parses each raw body as JSON. The directions distance is checked against Android's own
 * Location.distanceBetween for the same two points. The distance matrix must give that same figure
 * for the first destination and zero for the second, which is the origin itself. A reverse search
 * near the second point must name the nearest place.
 */
package product.clicklabs.jugnoo.driver.retrofit

import android.location.Location
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import product.clicklabs.jugnoo.driver.Data
import product.clicklabs.jugnoo.driver.TestSupport
import retrofit.RestAdapter
import retrofit.client.Response

@RunWith(RobolectricTestRunner::class)
class JungleMapsApiTest {

    /**
     * Reads the response body stream to the end as text; a body can be read only once, so each
     * response goes through this just once.
     */
    private fun body(response: Response) = JSONObject(response.body.`in`().reader().readText())

    @Test
    fun mapsCallsGiveTheDistanceBetweenPointsAndTheNearestPlace() {
        TestSupport.server()
        val maps = RestAdapter.Builder().setEndpoint(Data.SERVER_URL + "maps").build().create(JungleMapsApi::class.java)
        // distanceBetween writes the distance in metres into results[0]. A one-element array is
        // enough because no bearings are asked for.
        val unionSquareToFerryBuilding = FloatArray(1)
        Location.distanceBetween(37.7880, -122.4075, 37.7955, -122.3937, unionSquareToFerryBuilding)

        val route = body(maps.directions(mapOf("origin" to "37.7880,-122.4075", "destination" to "37.7955,-122.3937")))
            .getJSONArray("routes").getJSONObject(0)
        val metres = route.getJSONObject("distance").getInt("value")
        // The 10-metre tolerance covers the server giving whole metres and possibly using another
        // distance formula.
        assertEquals(unionSquareToFerryBuilding[0].toDouble(), metres.toDouble(), 10.0)

        // The pipe splits two destinations, which gives one row with two elements in the same
        // order.
        val matrix = body(maps.distancematrix(mapOf("origins" to "37.7880,-122.4075", "destinations" to "37.7955,-122.3937|37.7880,-122.4075")))
        val elements = matrix.getJSONArray("rows").getJSONObject(0).getJSONArray("elements")
        assertEquals(metres, elements.getJSONObject(0).getJSONObject("distance").getInt("value"))
        // The second destination equals the origin, so its distance is 0.
        assertEquals(0, elements.getJSONObject(1).getJSONObject("distance").getInt("value"))

        val nearest = body(maps.searchReverse(mapOf("lat" to "37.7950", "lng" to "-122.3940")))
        assertEquals("OK", nearest.getString("status"))
        assertEquals("Ferry Building", nearest.getString("name"))
    }
}
