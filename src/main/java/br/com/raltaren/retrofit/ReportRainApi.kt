/*
 * Retrofit endpoints that download rain reports as Base64 files. Every endpoint takes a start and
 * end date as optional query strings, and most also take a field or pluviometer id. Retrofit drops
 * null query values from the URL.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.dto.DownloadFileBase64

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ReportRainApi {
    @GET("mobile/report/rain/chart/download")
    fun reportRain(
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    /**
     * This overload of reportRain is told apart from the date-only one by its leading field id.
     * That id goes into the path, so it cannot be null, unlike the query-only variant.
     */
    @GET("mobile/report/rain/chart/fieldFarm/{idFieldFarm}/download")
    fun reportRain(
        @Path("idFieldFarm") idFieldFarm: Long?,
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    /**
     * Here the pluviometer id is a query parameter, so passing null omits it instead of failing.
     */
    @GET("mobile/report/rain/chart/average/download")
    fun reportAverageRain(
        @Query("idPluviometer") idPluviometer: Long?,
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    @GET("mobile/report/rain/chart/average-month/download")
    fun reportRainChartAverageMonth(
        @Query("idPluviometer") idPluviometer: Long?,
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    /**
     * Map download with the same three optional query parameters as the average charts.
     */
    @GET("mobile/report/rain/map/download")
    fun reportMapRain(
        @Query("idPluviometer") idPluviometer: Long?,
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>
}
