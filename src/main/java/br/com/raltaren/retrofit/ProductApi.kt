/*
 * Retrofit endpoint that fetches the product list used for autocomplete.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.vo.ComboProduct

import retrofit2.Call
import retrofit2.http.GET

interface ProductApi {
    @GET("mobile/products/autocomplete")
    fun findAll(): Call<List<ComboProduct>>
}
