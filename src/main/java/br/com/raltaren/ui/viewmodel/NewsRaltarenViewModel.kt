/*
 * Connects two remote calls to the UI: the news combo list and a report for one news item. Each
 * call passes a callback that fills its own new LiveData, either with the response and sucess true
 * or with null content and the error's Messenger. The LiveData is returned at once and is empty
 * until a callback sets it.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.service.NewRaltarenService
import br.com.raltaren.service.ReportService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboNewsRaltaren

class NewsRaltarenViewModel : ViewModel() {

    /**
     * As a getter, each access starts a new request and returns a different LiveData. Observers
     * must keep the instance they first read.
     */
    val allRemote: MutableLiveData<UiUtils<List<ComboNewsRaltaren>>> get() {

        val restResponse = MutableLiveData<UiUtils<List<ComboNewsRaltaren>>>()

        val service = NewRaltarenService()
        service.getAllRemote(object : RetrofitResponse<List<ComboNewsRaltaren>?> {

            override fun onResponseSuccess(response: List<ComboNewsRaltaren>?) {

                restResponse.value = UiUtils(
                    content = response,
                    sucess = true,
                    messenger = null
                )
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(
                    content = null,
                    sucess = false,
                    messenger = messenger
                )
            }

        })

        return restResponse
    }

    fun reportNewsRaltaren(id: Long): MutableLiveData<UiUtils<DownloadFileBase64>> {

        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        val service = ReportService()
        // A null success response is passed on as null content while sucess stays true.
        service.reportNewsRaltaren(id, object : RetrofitResponse<DownloadFileBase64> {

            override fun onResponseSuccess(response: DownloadFileBase64?) {

                reportResponse.value = UiUtils(
                    content = response,
                    sucess = true,
                    messenger = null
                )
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(
                    content = null,
                    sucess = false,
                    messenger = messenger
                )
            }

        })

        return reportResponse
    }

}
