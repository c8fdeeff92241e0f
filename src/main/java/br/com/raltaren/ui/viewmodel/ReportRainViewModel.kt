/*
 * Turns report requests into LiveData that a screen can observe. Every method builds a fresh
 * MutableLiveData and hands its filter to a new ReportService along with an anonymous
 * RetrofitResponse callback. It then returns the LiveData at once. When the service calls back,
 * the callback stores a UiUtils holding either the DownloadFileBase64 result with a true flag or
 * the Messenger error with a false flag. The ViewModel has no fields, so nothing is shared between
 * calls and each call starts its own request.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.service.ReportService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.FilterReportRain
import br.com.raltaren.vo.FilterReportRainPluviometer
import br.com.raltaren.vo.FilterWeatherRain

class ReportRainViewModel : ViewModel() {


    /**
     * Sends the FilterReportRain to ReportService.reportRainChart. The returned LiveData has no
     * value until the service answers, so callers must observe it rather than read its value right
     * after the call.
     */
    fun reportRainChart(reportRain: FilterReportRain): MutableLiveData<UiUtils<DownloadFileBase64>> {
        // Each call makes a new instance, so a second call yields a separate LiveData, and
        // observers of the first one never see the second result.
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportRainChart(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            // The payload is nullable, so a success can carry a null DownloadFileBase64 with the
            // flag true; callers need to check both.
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                // Assigning value goes through setValue, which LiveData only accepts on the main
                // thread, so this callback has to run there.
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                // An error carries only the Messenger, with null data and the flag false.
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        // This returns before the request completes, usually while the LiveData is still empty.
        return reportResponse
    }

    /**
     * Follows the same pattern but takes a FilterReportRainPluviometer and calls
     * reportRainChartAverage.
     */
    fun reportRainChartAverage(reportRain: FilterReportRainPluviometer): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportRainChartAverage(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }

    /**
     * Takes the same pluviometer filter type as reportRainChartAverage but calls
     * reportRainChartAverageMonth; the success and error mapping is unchanged.
     */
    fun reportRainChartAverageMonth(reportRain: FilterReportRainPluviometer): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportRainChartAverageMonth(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }

    /**
     * Calls reportMapRain with the pluviometer filter and wraps the result exactly as above.
     */
    fun reportMapRain(reportRain: FilterReportRainPluviometer): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportMapRain(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }


    /**
     * The remaining four methods take a FilterWeatherRain instead; this one forwards it to
     * reportWeatherForecast.
     */
    fun reportWeatherForecast(reportRain: FilterWeatherRain): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportWeatherForecast(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }

    /**
     * Forwards the weather filter to reportWeatherForecastShort; a failed request leaves only the
     * Messenger to report.
     */
    fun reportWeatherForecastShort(reportRain: FilterWeatherRain): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportWeatherForecastShort(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }

    /**
     * Forwards the weather filter to reportMapWeatherForecast, again building its own
     * ReportService instance for this single request.
     */
    fun reportMapWeatherForecast(reportRain: FilterWeatherRain): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportMapWeatherForecast(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }

    /**
     * Forwards the weather filter to reportWeatherCompareMapRain. As with every method here,
     * repeated calls are not deduplicated, and each one issues its own request.
     */
    fun reportWeatherCompareMapRain(reportRain: FilterWeatherRain): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        ReportService().reportWeatherCompareMapRain(reportRain, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })
        return reportResponse
    }
}
