/*
 * Retrofit endpoints that download weather-forecast reports as Base64 files: a full chart, a short
 * chart, a map and a chart compared with rain, each for a date range.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.dto.DownloadFileBase64

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ReportWeatherApi {
    @GET("mobile/report/weather-forecast/chart/download")
    fun reportWeatherForecast(
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    /**
     * Unlike its siblings, this endpoint names its range parameters dtInicio and dtFim. Renaming
     * them to match the others would change the query the server receives.
     */
    @GET("mobile/report/weather-forecast/chart/short/download")
    fun reportWeatherForecastShort(
        @Query("dtInicio") dtStart: String?,
        @Query("dtFim") dtEnd: String?
    ): Call<DownloadFileBase64>

    @GET("mobile/report/weather-forecast/map/download")
    fun reportMapWeatherForecast(
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>

    @GET("mobile/report/weather-forecast/chart/rain/download")
    fun reportWeatherCompareMapRain(
        @Query("dtStart") dtStart: String?,
        @Query("dtEnd") dtEnd: String?
    ): Call<DownloadFileBase64>
}
