/*
 * Fetches rain, weather, disease, Prague, quality control and news reports as DownloadFileBase64
 * payloads and hands them to a RetrofitResponse listener. Each method reads the filter's dtStart
 * and dtEnd, formats them as yyyy-MM-dd strings, builds a service through
 * APIClient().createServiceAuth, and enqueues one call whose BaseCallback forwards to the
 * listener. Nothing is kept between calls, because every method creates its own client and
 * callback. The filter's dates must be set first: they are unwrapped with !!, so a null throws
 * NullPointerException on the calling thread before any request is queued.
 */
package br.com.raltaren.service

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.NewsRaltarenApi
import br.com.raltaren.retrofit.QualityControlApi
import br.com.raltaren.retrofit.ReportDiseaseApi
import br.com.raltaren.retrofit.ReportPragueApi
import br.com.raltaren.retrofit.ReportRainApi
import br.com.raltaren.retrofit.ReportWeatherApi
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.FilterReportDisease
import br.com.raltaren.vo.FilterReportPrague
import br.com.raltaren.vo.FilterReportRain
import br.com.raltaren.vo.FilterReportRainPluviometer
import br.com.raltaren.vo.FilterWeatherRain

/**
 * Holds no fields, so one instance can serve any number of concurrent requests. Each method
 * returns as soon as its call is enqueued, and its only output is what reaches the listener.
 */
class ReportService {

    // ************************************* REPORT RAIN *************************************
    fun reportRainChart(reportRain: FilterReportRain, listener: RetrofitResponse<DownloadFileBase64>) {
        // May be null; the branch below uses it to choose between the two reportRain overloads.
        val id = reportRain.idFieldFarm
        // The !! throws NullPointerException here if dtStart is unset, so no request is sent and
        // the listener is never called. In the pattern, MM is the month and dd the day of month,
        // each zero-padded to two digits.
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        // A new APIClient is built for every request. The generic class argument decides which
        // endpoint interface comes back, so it must match the methods called on it below.
        val retrofit = APIClient().createServiceAuth(ReportRainApi::class.java)
        // For example, idFieldFarm 5 calls reportRain(5, dtStart, dtEnd). A null idFieldFarm calls
        // the two-argument overload, which sends only the date range.
        val call = if(id != null) {
            retrofit.reportRain(id, dtStart, dtEnd)
        } else {
            retrofit.reportRain(dtStart, dtEnd)
        }

        // enqueue runs the request asynchronously. BaseCallback decides whether onSuccess or
        // onError is invoked, and exactly one of the two overrides below forwards to the listener.
        call.enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                // The try/catch keeps an exception thrown by the listener's own success handling
                // from escaping into the callback. Because the exception is caught after
                // onResponseSuccess has started, a listener can see onResponseError follow a
                // success call it began handling.
                try {
                    // The response is nullable and is passed through unchanged, so the listener
                    // must handle a null payload itself.
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    // A fresh Messenger carries only this one exception, keeping it apart from any
                    // errors reported by BaseCallback.
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            // Errors reported by BaseCallback arrive already wrapped in a Messenger and are
            // forwarded as they are, with no extra handling.
            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    fun reportRainChartAverage(
        reportRain: FilterReportRainPluviometer,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {
        // Passed straight to the endpoint. Unlike idFieldFarm in reportRainChart, there is no null
        // branch that picks another overload.
        val id = reportRain.idPluviometer
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportRainApi::class.java)
        // The argument order is pluviometer id, start, end.
        retrofit.reportAverageRain(id, dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            // Uses the same success wrapping as reportRainChart: a listener exception is turned
            // into an onResponseError call with a single-exception Messenger.
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Takes the same filter and date formatting as reportRainChartAverage and differs only in the
     * endpoint it calls.
     */
    fun reportRainChartAverageMonth(
        reportRain: FilterReportRainPluviometer,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {
        // The pluviometer id is sent as the first argument, before the formatted start and end
        // strings.
        val id = reportRain.idPluviometer
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportRainApi::class.java)
        // The response type matches the other report calls, so the listener sees the same
        // DownloadFileBase64 shape for monthly averages.
        retrofit.reportRainChartAverageMonth(id, dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Shares the pluviometer filter with the two average reports, but requests the map endpoint of
     * ReportRainApi.
     */
    fun reportMapRain(
        reportRain: FilterReportRainPluviometer,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {
        val id = reportRain.idPluviometer
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportRainApi::class.java)
        // Arguments go in the same order as in the average reports: pluviometer id, start, end.
        retrofit.reportMapRain(id, dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    // ************************************* REPORT WEATHER *************************************
    fun reportWeatherForecast(
        reportRain: FilterWeatherRain,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {

        // Only the date range reaches the weather endpoints. No id is read from FilterWeatherRain
        // in any weather method, so a filter needs only dtStart and dtEnd set.
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        // Each weather method builds its own ReportWeatherApi instance rather than sharing one
        // across calls.
        val retrofit = APIClient().createServiceAuth(ReportWeatherApi::class.java)
        retrofit.reportWeatherForecast(dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Identical to reportWeatherForecast apart from the endpoint, reportWeatherForecastShort.
     */
    fun reportWeatherForecastShort(
        reportRain: FilterWeatherRain,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {

        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportWeatherApi::class.java)
        retrofit.reportWeatherForecastShort(dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Uses the same two date strings; only the map endpoint differs from the forecast calls above.
     */
    fun reportMapWeatherForecast(
        reportRain: FilterWeatherRain,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {

        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportWeatherApi::class.java)
        retrofit.reportMapWeatherForecast(dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    // ************************************* REPORT DISEASE *************************************
    fun reportDiseaseChart(
        reportRain: FilterReportDisease,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {

        // The disease chart sends only the date range. The disease id is read only in
        // reportDiseaseMap.
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportDiseaseApi::class.java)
        retrofit.reportChartDisease(dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Needs dtStart and dtEnd set, like the chart, and also forwards idDisease without checking it
     * for null.
     */
    fun reportDiseaseMap(reportRain: FilterReportDisease, listener: RetrofitResponse<DownloadFileBase64>) {
        val id = reportRain.idDisease
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportDiseaseApi::class.java)
        // The argument order is disease id, start, end, matching the other id-first map calls in
        // this class.
        retrofit.reportMapDisease(id, dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    // ************************************* REPORT PRAGUE *************************************
    fun reportPragueChart(reportRain: FilterReportPrague, listener: RetrofitResponse<DownloadFileBase64>) {
        // The Prague chart sends only the date range, while reportPragueMap adds idPrague.
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportPragueApi::class.java)
        retrofit.reportChartPrague(dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    fun reportPragueMap(reportRain: FilterReportPrague, listener: RetrofitResponse<DownloadFileBase64>) {
        // Forwarded as it is to reportMapPrague with no null check in this method.
        val id = reportRain.idPrague
        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportPragueApi::class.java)
        retrofit.reportMapPrague(id, dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    // ************************************* REPORT QUALITY CONTROLE *************************************
    fun reportQualityControle(id: Long, listener: RetrofitResponse<DownloadFileBase64>) {

        // Takes no filter and formats no dates, so the non-null Long id is the only input and no
        // !! unwrap can fail before the call.
        val retrofit = APIClient().createServiceAuth(QualityControlApi::class.java)
        retrofit.reportQualityControle(id).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    // ************************************* REPORT NEWS RALTAREN *************************************
    fun reportNewsRaltaren(id: Long, listener: RetrofitResponse<DownloadFileBase64>) {

        // Built the same way as the quality control request: a single non-null id and no date
        // formatting.
        val retrofit = APIClient().createServiceAuth(NewsRaltarenApi::class.java)
        retrofit.reportNewsRaltaren(id).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Uses ReportWeatherApi like the weather section and takes the same FilterWeatherRain dates,
     * although it sits after the news report.
     */
    fun reportWeatherCompareMapRain(
        reportRain: FilterWeatherRain,
        listener: RetrofitResponse<DownloadFileBase64>
    ) {

        val dtStart =
            DateUtils.format(reportRain.dtStart!!, "yyyy-MM-dd")
        val dtEnd =
            DateUtils.format(reportRain.dtEnd!!, "yyyy-MM-dd")

        val retrofit = APIClient().createServiceAuth(ReportWeatherApi::class.java)
        // Only the formatted start and end strings are sent. The listener then receives the same
        // DownloadFileBase64 payload type as every other report here.
        retrofit.reportWeatherCompareMapRain(dtStart, dtEnd).enqueue(object : BaseCallback<DownloadFileBase64>() {
            override fun onSuccess(response: DownloadFileBase64?) {
                try {
                    listener.onResponseSuccess(response)
                } catch (e: Exception) {
                    val messenger = Messenger()
                    messenger.addException(e)
                    listener.onResponseError(messenger)
                }
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

}
