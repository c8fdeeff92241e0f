/*
 * Retrofit endpoints that list news files for autocomplete and download one file as a Base64
 * report.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.vo.ComboNewsRaltaren

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface NewsRaltarenApi {
    @GET("mobile/file-geoclimate/autocomplete")
    fun findAll(): Call<List<ComboNewsRaltaren>>

    /**
     * The id fills the {id} path segment, so it must be one of the ids that findAll returns.
     */
    @GET("mobile/file-geoclimate/report/{id}")
    fun reportNewsRaltaren(@Path("id") id: Long): Call<DownloadFileBase64>
}
