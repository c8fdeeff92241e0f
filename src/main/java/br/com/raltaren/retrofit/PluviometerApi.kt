/*
 * Retrofit endpoints that list pluviometers and create or edit one, sending the resource as the
 * JSON body.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.resource.PluviometerResource
import br.com.raltaren.util.Transfer

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PluviometerApi {

    @GET("mobile/pluviometers")
    fun findAll(): Call<List<PluviometerResource>>

    @POST("mobile/pluviometers")
    fun insert(@Body pluviometer: PluviometerResource?): Call<Transfer<PluviometerResource>>

    /**
     * The id goes in the path and the edited resource in the body, and both answers come back
     * wrapped in Transfer. Retrofit rejects a null path value before sending.
     */
    @PUT("mobile/pluviometers/{id}")
    fun update(@Path("id") id: Long?, @Body pluviometer: PluviometerResource?): Call<Transfer<PluviometerResource>>

}
