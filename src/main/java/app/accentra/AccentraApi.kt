/*
 * Retrofit calls to the remote-access service: reading the signed-in user's profile and ending the
 * session.
 */
package app.accentra

import com.assaabloy.accentra.access.model.User
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * REST API of the remote-access web app, relative to RemoteEndpoints.baseUrl().
 */
interface AccentraApi {

    /**
     * Retrofit sends the token string unchanged as the Authorization header, so any scheme prefix
     * must already be in it.
     */
    @GET("user")
    suspend fun getUserInfo(@Header("Authorization") token: String): User

    @FormUrlEncoded
    @POST("logout")
    suspend fun logout(@Field("token") token: String, @Field("refresh_token") refreshToken: String)
}
