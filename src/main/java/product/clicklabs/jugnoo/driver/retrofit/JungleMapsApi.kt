/*
 * Retrofit endpoints for directions, distance matrix and reverse search, each sending one fixed
 * query parameter plus the caller's map and returning the raw response synchronously.
 */
package product.clicklabs.jugnoo.driver.retrofit

import retrofit.client.Response
import retrofit.http.GET
import retrofit.http.QueryMap

interface JungleMapsApi {

    @GET("/directions?driving_mode=car")
    fun directions(@QueryMap params: Map<String, String>): Response

    @GET("/distancematrix")
    fun distancematrix(@QueryMap params: Map<String, String>): Response

    @GET("/search_reverse?zoom=10")
    fun searchReverse(@QueryMap params: Map<String, String>): Response
}
