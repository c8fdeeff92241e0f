/*
 * Retrofit endpoints that list users with access, change a user's password through either of two
 * routes, and read a redirect flow.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.resource.ChangePasswordVO
import br.com.raltaren.resource.ComboUserResource
import br.com.raltaren.resource.Redirect

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserApi {
    @GET("mobile/users/access")
    fun getUsersAccess(): Call<List<ComboUserResource>>

    /**
     * The answer is typed Void, so only the HTTP status tells success. The user id is a path
     * segment and must be non-null.
     */
    @PUT("mobile/users/{idUser}/change-password")
    fun changePassword(@Path("idUser") idUser: Long?, @Body changePasswordVO: ChangePasswordVO?): Call<Void>

    /**
     * Same body and answer type as changePassword, but posted to the change-password-new route.
     */
    @PUT("mobile/users/{idUser}/change-password-new")
    fun changePasswordMaster(@Path("idUser") idUser: Long?, @Body changePasswordVO: ChangePasswordVO?): Call<Void>

    @GET("mobile/redirect-flow")
    fun getRedirect(): Call<Redirect>

}
