/*
 * Retrofit endpoint that reads one pluviometer's rain record for a given date.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.resource.RegistryRainDateResource
import br.com.raltaren.util.Transfer

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RegistryRainApi {
    /**
     * The dtStart argument is sent under the query name dtRegistry, and null arguments are left
     * out of the URL.
     */
    @GET("mobile/registry-rains/date")
    fun getRegistryRainDate(
        @Query("idPluviometer") idPluviometer: Long?,
        @Query("dtRegistry") dtStart: String?
    ): Call<Transfer<RegistryRainDateResource>>
}
