package product.clicklabs.jugnoo.driver.sumsub

import product.clicklabs.jugnoo.driver.sumsub.model.AccessTokenResponse
import product.clicklabs.jugnoo.driver.sumsub.model.ApplicantDataResponse
import product.clicklabs.jugnoo.driver.sumsub.model.LoginResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * login and getAccessToken belong to the identity-verification API (NetworkConfig.getRetrofit);
 * getApplicantIdFromJugnoo to the app server (the "server_tryp" Retrofit). A refused call throws
 * retrofit2.HttpException.
 */
interface SumSubApis {

    /** credentials: an HTTP Basic Authorization value. Answers the login token as payload. */
    @POST("auth/login")
    suspend fun login(@Header("Authorization") credentials: String): LoginResponse

    /** token: "Bearer " + the login payload. Answers the SDK access token for the applicant. */
    @POST("accessTokens")
    suspend fun getAccessToken(
        @Header("Authorization") token: String,
        @Query("applicantId") applicantId: String,
        @Query("userId") userId: String
    ): AccessTokenResponse

    /** The verification applicant of the driver with this app access token. */
    @FormUrlEncoded
    @POST("driver/applicant")
    suspend fun getApplicantIdFromJugnoo(@Field("access_token") accessToken: String): ApplicantDataResponse
}
