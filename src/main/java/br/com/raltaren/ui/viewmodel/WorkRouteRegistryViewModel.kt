/*
 * Wraps the work-route registry service so the UI gets each result as LiveData holding a UiUtils
 * envelope. Each method does its work on the calling thread and sets the LiveData value before
 * returning it, so an observer sees one finished result. On success that result carries the
 * content and a true flag; on any exception it carries null content, a false flag and a Messenger
 * built from the exception.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.R
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.service.WorkRouteRegistryService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import br.com.raltaren.vo.WorkRouteRegistryVo

import java.util.Date

class WorkRouteRegistryViewModel : ViewModel() {

    /**
     * Writes the device id from preferences into every registry, changing the caller's own
     * objects, then inserts them all with one service call. The success content is the same list
     * instance that was passed in. For an empty list, insertAll is still called and the success
     * message is still added.
     */
    fun saveWorkRouteRegistry(workRouteRegistrys: List<WorkRouteRegistry>): MutableLiveData<UiUtils<List<WorkRouteRegistry>>> {
        // The value is assigned, not posted, so these methods must be called on the main thread.
        val data : MutableLiveData<UiUtils<List<WorkRouteRegistry>>> = MutableLiveData<UiUtils<List<WorkRouteRegistry>>>()
        try {
            val idMobile = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
            val service = WorkRouteRegistryService()
            for(workRouteRegistry in workRouteRegistrys) {
                workRouteRegistry.idMobile = idMobile
            }
            service.insertAll(workRouteRegistrys)
            val messenger = Messenger()
            messenger.addInfo(RaltarenApplication.applicationContext().getString(R.string.msg_sucess_work_registry))
            data.value = UiUtils(workRouteRegistrys, sucess = true, messenger = messenger)
        } catch (e: Exception){
            e.printStackTrace()
            val messenger = Messenger(e)
            data.value = UiUtils(null, sucess = false, messenger = messenger)
        }
        return data
    }

    /**
     * Asks the service for the date's registries grouped under Long keys. On success the messenger
     * is null, so observers must not expect a message.
     */
    fun findWorkRouteRegistryToMap(date: Date): MutableLiveData<UiUtils<Map<Long, List<WorkRouteRegistryVo>>>> {
        val data = MutableLiveData<UiUtils<Map<Long, List<WorkRouteRegistryVo>>>>()
        try{
            val service = WorkRouteRegistryService()
            val map = service.findWorkRouteRegistryVoByDateGroup(date)
            data.value = UiUtils(content = map as Map<Long, List<WorkRouteRegistryVo>>, sucess = true, messenger = null)
        } catch (e: Exception){
            e.printStackTrace()
            val messenger = Messenger(e)
            data.value = UiUtils(content = null, sucess = false, messenger = messenger)
        }
        return data
    }
}
