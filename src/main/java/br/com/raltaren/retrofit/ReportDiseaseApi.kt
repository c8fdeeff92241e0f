/*
 * Retrofit endpoints that download disease reports as Base64 files, either a chart for a date
 * range or a map for one disease.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.dto.DownloadFileBase64

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ReportDiseaseApi {
    @GET("mobile/report/disease/chart/download")
    fun reportChartDisease(
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    /**
     * The disease id is a path segment, so Retrofit throws when it is null. The null dates are
     * simply omitted from the query.
     */
    @GET("mobile/report/disease/map/disease/{idDisease}/download")
    fun reportMapDisease(
        @Path("idDisease") idDisease: Long?,
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>
}
