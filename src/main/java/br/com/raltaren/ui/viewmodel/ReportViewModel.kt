/*
 * Supplies a screen with the data for report filters and report downloads, each result wrapped in
 * UiUtils inside a new MutableLiveData returned to the caller. The three combo lookups call a
 * service directly and set the value before returning. The four report methods pass a filter to
 * ReportService with a callback and return their LiveData at once. The value arrives later: the
 * file on success, or null, false and the Messenger on error. No state is kept between calls.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.service.DiseaseService
import br.com.raltaren.service.FarmingTypeService
import br.com.raltaren.service.PragueService
import br.com.raltaren.service.ReportService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.vo.ComboDisease
import br.com.raltaren.vo.ComboFarmingType
import br.com.raltaren.vo.ComboPrague
import br.com.raltaren.vo.FilterReportDisease
import br.com.raltaren.vo.FilterReportPrague

class ReportViewModel : ViewModel() {

    fun findComboFarmingTypes(): MutableLiveData<UiUtils<MutableList<ComboFarmingType>>> {
        val data = MutableLiveData<UiUtils<MutableList<ComboFarmingType>>>()

        // The lookup finishes before the LiveData is returned. LiveData replays its latest value,
        // so an observer attached afterwards still receives the list.
        val list: MutableList<ComboFarmingType> = FarmingTypeService().findComboFarmingType()

        // The success flag is always true and the message null here. An empty list is reported as
        // success too.
        data.value = UiUtils(list, true, null)

        return data
    }

    fun findComboPragues(): MutableLiveData<UiUtils<MutableList<ComboPrague>>> {
        val data = MutableLiveData<UiUtils<MutableList<ComboPrague>>>()

        val list: MutableList<ComboPrague> = PragueService().findComboPrague()

        data.value = UiUtils(list, true, null)

        return data
    }

    fun findComboDiseases(): MutableLiveData<UiUtils<MutableList<ComboDisease>>> {
        val data = MutableLiveData<UiUtils<MutableList<ComboDisease>>>()

        val list: MutableList<ComboDisease> = DiseaseService().findComboDisease()

        data.value = UiUtils(list, true, null)

        return data
    }

    fun reportDiseaseChart(reportDisease: FilterReportDisease): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        // The LiveData is returned before the service answers, so observers see no value until one
        // of the two callbacks fires.
        ReportService().reportDiseaseChart(reportDisease, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                // A null response is still flagged as success, so observers must check the file
                // itself, not just the flag.
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                // Assigning value is only allowed on the main thread, so this callback has to be
                // delivered there.
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })

        return reportResponse
    }

    fun reportDiseaseMap(reportDisease: FilterReportDisease): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        // Same flow as reportDiseaseChart; only the service method differs.
        ReportService().reportDiseaseMap(reportDisease, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })

        return reportResponse
    }

    fun reportPragueChart(reportPrague: FilterReportPrague): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        // Same callback flow, using the prague filter instead of the disease one.
        ReportService().reportPragueChart(reportPrague, object : RetrofitResponse<DownloadFileBase64> {
            override fun onResponseSuccess(response: DownloadFileBase64?) {
                reportResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                reportResponse.value = UiUtils(null, false, messenger)
            }
        })

        return reportResponse
    }

    fun reportPragueMap(reportPrague: FilterReportPrague): MutableLiveData<UiUtils<DownloadFileBase64>> {
        val reportResponse = MutableLiveData<UiUtils<DownloadFileBase64>>()

        // Same flow as reportPragueChart; only the service method differs.
        ReportService().reportPragueMap(reportPrague, object : RetrofitResponse<DownloadFileBase64> {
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
