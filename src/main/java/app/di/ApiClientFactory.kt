package app.di

import app.remote.RemoteApi
import app.remote.RemoteEndpoints
import m7.a_2
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ApiClientFactory {
	
	fun create(scope: Scope, params: ParametersHolder): RemoteApi {
		// Level NONE keeps the interceptor in the chain but logs no request or response lines.
		val logging = HttpLoggingInterceptor().apply {
			level = HttpLoggingInterceptor.Level.NONE
		}
		val client = OkHttpClient.Builder()
			.addInterceptor(logging)
			.build()
		// Retrofit throws on build unless the base URL ends with a slash.
		return Retrofit.Builder()
			.baseUrl(RemoteEndpoints.baseUrl())
			.addConverterFactory(a_2.f())
			.client(client)
			.build()
			.create(RemoteApi::class.java)
	}
	
}
