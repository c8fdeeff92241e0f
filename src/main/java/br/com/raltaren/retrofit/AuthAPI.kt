/*
 * Declares the Retrofit calls for sign-in, token refresh and password recovery, each returning a
 * Call that the caller must enqueue or execute. Both oauth/token methods post form fields, and
 * authIdClient also sends x-client-id, which Retrofit omits when it is null.
 */
package br.com.raltaren.retrofit

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthAPI {

  /**
   * Kotlin fills in the defaults for token_firebase and X-Device before the proxy sees the call.
   * X-Device is therefore sent as Android unless overridden, and it goes as a form field, not as a
   * header.
   */
  @POST("oauth/token")
  @FormUrlEncoded
  fun authIdClient(@Field("grant_type") grant_type: String,
                   @Field("username") username: String,
                   @Field("password") password: String,
                   @Field("token_firebase") tokenFireBase: String? = null,
                   @Field("X-Device") Device: String = "Android",
                   @Field("codeCompany") codeCompany: String,
                   @Field("x-client-id") codClient: Long?) : Call<Token>

  @POST("oauth/token")
  @FormUrlEncoded
  fun auth(@Field("grant_type") grant_type: String,
           @Field("username") username: String,
           @Field("password") password: String,
           @Field("token_firebase") tokenFireBase: String? = null,
           @Field("X-Device") Device: String = "Android",
           @Field("codeCompany") codeCompany: String) : Call<Token>

  @FormUrlEncoded
  @POST("refresh")
  fun refresh(
    @Header("Authorization") authorization: String,
    @Field("refresh_token") refreshToken: String,
    @Field("grant_type") grant_type: String
  ): Call<Token>

  /**
   * Without FormUrlEncoded, email and codeCompany travel in the query string of the POST.
   */
  @POST("recuperar-senha")
  fun forgotPassword(@Query("email") email: String, @Query("codeCompany") codeCompany: String): Call<Void>
}
