/*
 * Retrofit endpoint that reads today's average climate figures, wrapped in Transfer.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.resource.ClimateAverageResource
import br.com.raltaren.util.Transfer

import retrofit2.Call
import retrofit2.http.GET

interface RegistryClimateApi {

    @GET("mobile/climates/average/today")
    fun getAverageClimateToday(): Call<Transfer<ClimateAverageResource>>
}
