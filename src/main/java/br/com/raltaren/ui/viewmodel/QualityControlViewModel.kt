/*
 * Connects quality-control screens to two remote calls: one lists QualityControlVo records
 * filtered by harvest and product ids, and the other fetches a report as DownloadFileBase64. Each
 * method creates a new LiveData per call, passes a RetrofitResponse callback to the service and
 * returns the LiveData at once. The callback then stores a UiUtils holding the payload and true,
 * or null, false and the Messenger.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.service.QualityControlService
import br.com.raltaren.service.ReportService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.QualityControlVo

class QualityControlViewModel : ViewModel() {

    /**
     * Both ids are nullable and passed through unchanged, so QualityControlService decides what a
     * null filter means.
     */
    fun getAllRemote(idHarvest: Long?, idProduct: Long?): MutableLiveData<UiUtils<List<QualityControlVo>>> {
        val data = MutableLiveData<UiUtils<List<QualityControlVo>>>()
        QualityControlService().getAllRemote(idHarvest, idProduct,
                object : RetrofitResponse<List<QualityControlVo>?> {
                    override fun onResponseSuccess(response: List<QualityControlVo>?) {
                        data.value = UiUtils(response, true, null)
                    }

                    override fun onResponseError(messenger: Messenger) {
                        data.value = UiUtils(null, false, messenger)
                    }
                })
        return data
    }

    /**
     * Each call sends its own report request, and the returned LiveData holds no value until the
     * callback runs, so callers must observe it.
     */
    fun reportQualityControle(id: Long): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val data = MutableLiveData<UiUtils<DownloadFileBase64>>()
        ReportService().reportQualityControle(id, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                data.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                data.value = UiUtils(null, false, messenger)
            }
        })
        return data
    }
}
