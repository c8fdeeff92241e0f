/*
 * Retrofit endpoint that fetches the harvest list used for autocomplete.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.vo.ComboHarvest

import retrofit2.Call
import retrofit2.http.GET

interface HarvestApi {
    @GET("mobile/harvests/autocomplete")
    fun findAll(): Call<List<ComboHarvest>>
}
