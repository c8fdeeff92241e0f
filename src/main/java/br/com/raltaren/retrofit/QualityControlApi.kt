/*
 * Retrofit endpoints that list quality controls for autocomplete, optionally filtered by harvest
 * and product, and download one as a Base64 report.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.vo.QualityControlVo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface QualityControlApi {
    @GET("mobile/quality-controls/autocomplete")
    fun findAll(): Call<List<QualityControlVo>>

    /**
     * This uses the same URL as the no-argument overload. Retrofit drops a query parameter whose
     * value is null, so findAll(null, null) sends the identical request.
     */
    @GET("mobile/quality-controls/autocomplete")
    fun findAll(@Query("idHarvest") idHarvest: Long?, @Query("idProduct") idProduct: Long?): Call<List<QualityControlVo>>

    @GET("mobile/quality-controls/report/{id}")
    fun reportQualityControle(@Path("id") id: Long): Call<DownloadFileBase64>
}
