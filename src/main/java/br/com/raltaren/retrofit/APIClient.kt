/*
 * Builds Retrofit service proxies for ConstantsAuth.baseURL that share one Gson instance, which
 * converts byte arrays through ByteArrayToBase64TypeAdapter and dates through DateConverter. Each
 * create method starts from a fresh OkHttp builder with the same timeouts. It adds an
 * Authorization header for client credentials, for the stored token, or none at all. It then
 * stores the built Retrofit in the retrofit field and returns retrofit.create for the given
 * interface. That field is overwritten on every call, so it only ever reflects the most recent
 * service.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.util.ByteArrayToBase64TypeAdapter
import br.com.raltaren.util.PreferencesUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

class APIClient {

  private lateinit var retrofit: Retrofit

  var gson = GsonBuilder()
    .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
    .registerTypeAdapter(Date::class.java, DateConverter()).create()

  private val REQUEST_TIMEOUT = 2
  private val REQUEST_CALL_TIMEOUT = 2

  /**
   * This is a getter, so each access yields a new builder, and an interceptor added by one create
   * method does not carry over into the next.
   */
  private val httpLogClient: OkHttpClient.Builder
    get() = OkHttpClient().newBuilder()
      .connectTimeout(REQUEST_CALL_TIMEOUT.toLong(), TimeUnit.MINUTES)
      .readTimeout(REQUEST_TIMEOUT.toLong(), TimeUnit.MINUTES)
      .writeTimeout(REQUEST_TIMEOUT.toLong(), TimeUnit.MINUTES)

  fun <S> createServiceLogin(serviceClass: Class<S>): S {
    val authToken = Credentials.basic(ConstantsAuth.API_OAUTH_CLIENTID, ConstantsAuth.API_OAUTH_CLIENTSECRET)
    val interceptor = Interceptor { chain ->
      val newRequest =
        chain.request().newBuilder().addHeader("Authorization", authToken).build()
      chain.proceed(newRequest)
    }
    val httpClient = httpLogClient.addInterceptor(interceptor)
    val builder = Retrofit.Builder()
      .baseUrl(ConstantsAuth.baseURL)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .client(httpClient.build())
    retrofit = builder.build()
    return retrofit.create(serviceClass)
  }

  fun <S> createServiceAuth(serviceClass: Class<S>): S {
    // The header value is read once, when the service is created, so a proxy created before a
    // token refresh keeps sending the old value.
    val bearer = PreferencesUtils.token?.token_type + " " + PreferencesUtils.token?.access_token
    val interceptor = Interceptor { chain ->
      val newRequest =
        chain.request().newBuilder().addHeader("Authorization", bearer).build()
      chain.proceed(newRequest)
    }
    val httpClient = httpLogClient.addInterceptor(interceptor)
    val builder = Retrofit.Builder()
      .baseUrl(ConstantsAuth.baseURL)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .client(httpClient.build())
    retrofit = builder.build()
    return retrofit.create(serviceClass)
  }

  fun <S> createServiceNoAuth(serviceClass: Class<S>): S {
    val httpClient = httpLogClient
    val builder = Retrofit.Builder()
      .baseUrl(ConstantsAuth.baseURL)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .client(httpClient.build())
    retrofit = builder.build()
    return retrofit.create(serviceClass)
  }
}
