/*
 * Retrofit endpoints that download pest reports as Base64 files, either a chart for a date range
 * or a map for one pest.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.dto.DownloadFileBase64

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ReportPragueApi {
    @GET("mobile/report/prague/chart/download")
    fun reportChartPrague(
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    /**
     * The idPrague path value must not be null or Retrofit throws before the call. The dates stay
     * optional query parameters.
     */
    @GET("mobile/report/prague/map/prague/{idPrague}/download")
    fun reportMapPrague(
        @Path("idPrague") idPrague: Long?,
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>
}
