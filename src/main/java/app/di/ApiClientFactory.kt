/*
 * Builds the AccentraApi Retrofit client: an OkHttp client carrying a logging interceptor, the
 * base URL from RemoteEndpoints, and Gson for converting request and response bodies.
 */
package app.di

import app.accentra.AccentraApi
import app.remote.RemoteEndpoints
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientFactory {
	
	fun create(scope: Scope, params: ParametersHolder): AccentraApi {
		val logging = HttpLoggingInterceptor().apply {
			// Level NONE keeps the interceptor in the chain but logs nothing.
			level = HttpLoggingInterceptor.Level.NONE
		}
		val client = OkHttpClient.Builder()
			.addInterceptor(logging)
			.build()
		// Retrofit rejects a base URL whose path does not end in a slash.
		return Retrofit.Builder()
			.baseUrl(RemoteEndpoints.baseUrl())
			.addConverterFactory(GsonConverterFactory.create())
			.client(client)
			.build()
			.create(AccentraApi::class.java)
	}
	
}
