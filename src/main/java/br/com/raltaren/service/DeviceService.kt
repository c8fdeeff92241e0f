/*
 * Tracks this installation's device record. existsDevice and findDevice read whatever row finOne
 * returns, and installApplication registers the device with the server and then stores the reply.
 * The request sends the user id, the client id and the device details. On success, insertDevice
 * writes the device id to preferences and inserts a local Device row before the listener is told
 * of success. A failure while saving, including a null response or a null id, reaches the listener
 * as an error instead.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.model.Device
import br.com.raltaren.resource.DeviceResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.SincronizationAPI
import br.com.raltaren.util.AndroidInformation
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils

class DeviceService {

    /**
     * Any row returned by finOne counts; its id is not compared with KEY_ID_DEVICE in preferences.
     */
    fun existsDevice(): Boolean {
        val db = RaltarenApplication.database!!
        return db.deviceDao().finOne() != null
    }

    fun findDevice(): Device? {
        val db = RaltarenApplication.database!!
        // Null when no device row has been saved yet, as existsDevice reports.
        return db.deviceDao().finOne()
    }

    fun installApplication(listener: RetrofitResponse<DeviceResource>) {
        APIClient().createServiceAuth(SincronizationAPI::class.java).installDevice(
            PreferencesUtils.idUser,
            PreferencesUtils.getIdClient(),
            AndroidInformation.getDeviceInformations()
        ).enqueue(object : BaseCallback<DeviceResource>() {
            // insertDevice runs before onResponseSuccess, so the listener is only told of success
            // after the device has been saved.
            override fun onSuccess(response: DeviceResource?) {
                try {
                    //Salva o dispositivo
                    insertDevice(response!!)

                    //Retorna sucesso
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
     * The preference is written before the database insert. If the insert throws, the id stays in
     * preferences with no matching row.
     */
    private fun insertDevice(deviceResource: DeviceResource) {
        //Salva o Id do device
        PreferencesUtils.putLong(PreferencesUtils.KEY_ID_DEVICE, deviceResource.id!!)

        val device = Device()
        device.id = deviceResource.id
        device.description = deviceResource.description
        // The sync date starts at the fixed value createDate(1, 1, 2000), not at the install time.
        device.dtSincronization = DateUtils.createDate(1, 1, 2000)

        val db = RaltarenApplication.database!!
        db.deviceDao().insert(device)
    }
}
