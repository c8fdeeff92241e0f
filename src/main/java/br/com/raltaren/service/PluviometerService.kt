/*
 * Builds pluviometer lists from the local Room database and sends pluviometer requests to the
 * remote API. The find methods read DAO rows and copy selected fields into new objects, so
 * changing the returned items does not touch the database. The unfiltered combo list is also the
 * fallback of the filtered one. Each remote method builds a PluviometerApi client, enqueues one
 * call and passes either the success body or the error Messenger to the listener, so results
 * arrive later through the callback and not as a return value.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.dao.RaltarenRoomDatabase
import br.com.raltaren.resource.ComboRainRegistryResource
import br.com.raltaren.resource.PluviometerResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.PluviometerApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.Transfer
import br.com.raltaren.vo.ComboPluviometer
import br.com.raltaren.vo.PluviometerRegistryRain

class PluviometerService {
    /**
     * Reads getAllPluviometers, while the registry-rain methods below read
     * getAllPluviometersActive.
     */
    fun findComboPluviometer(): List<ComboPluviometer> {
        val comboPluviometers: MutableList<ComboPluviometer> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!

        val pluviometers = db.pluviometerDao().getAllPluviometers()
        for (pluviometer in pluviometers) {
            val comboPluviometer = ComboPluviometer()
            comboPluviometer.id = pluviometer.id
            // toString runs only on a non-null code, so a code of 12 becomes "12" and a null code
            // stays null instead of becoming "null".
            comboPluviometer.code = pluviometer.code?.toString()
            comboPluviometer.description = pluviometer.description
            comboPluviometers.add(comboPluviometer)
        }
        return comboPluviometers
    }

    /**
     * Builds the same id, code and description projection as findComboPluviometer, but from
     * getAllPluviometersActive and into ComboRainRegistryResource, whose id field is
     * idPluviometer.
     */
    fun findComboPluviometerRegistryRain(): List<ComboRainRegistryResource> {
        val comboPluviometers: MutableList<ComboRainRegistryResource> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!

        val pluviometers = db.pluviometerDao().getAllPluviometersActive()
        // A null DAO result yields an empty list, not a failure.
        if(pluviometers != null) {
            for (pluviometer in pluviometers) {
                val comboPluviometer = ComboRainRegistryResource()
                comboPluviometer.idPluviometer = pluviometer.id
                comboPluviometer.code = pluviometer.code?.toString()
                comboPluviometer.description = pluviometer.description
                comboPluviometers.add(comboPluviometer)
            }
        }
        return comboPluviometers
    }

    /**
     * A null idFarmingType returns the unfiltered list. Otherwise the rows come from
     * getAllPluviometersByFiedlFarm with that id and are mapped the same way as in the unfiltered
     * overload.
     */
    fun findComboPluviometer(idFarmingType: Long?): List<ComboPluviometer> {
        if(idFarmingType == null) return findComboPluviometer()

        val comboPluviometers: MutableList<ComboPluviometer> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!

        val pluviometers = db.pluviometerDao().getAllPluviometersByFiedlFarm(idFarmingType)
        for (pluviometer in pluviometers) {
            val comboPluviometer = ComboPluviometer()
            comboPluviometer.id = pluviometer.id
            comboPluviometer.code = pluviometer.code?.toString()
            comboPluviometer.description = pluviometer.description
            comboPluviometers.add(comboPluviometer)
        }
        return comboPluviometers
    }

    /**
     * Unlike the combo methods, this keeps code in its original type and also copies latitude and
     * longitude, so each item carries a position as well as a label.
     */
    fun findPluviometerRegistryRain(): List<PluviometerRegistryRain> {
        val pluviometersRegistryRain: MutableList<PluviometerRegistryRain> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!

        val pluviometers = db.pluviometerDao().getAllPluviometersActive()
        for (pluviometer in pluviometers) {
            val pluviometerRegistryRain = PluviometerRegistryRain()
            pluviometerRegistryRain.idPluviometer = pluviometer.id
            pluviometerRegistryRain.code = pluviometer.code
            pluviometerRegistryRain.description = pluviometer.description
            pluviometerRegistryRain.latitude = pluviometer.latitude
            pluviometerRegistryRain.longitude = pluviometer.longitude
            pluviometersRegistryRain.add(pluviometerRegistryRain)
        }
        return pluviometersRegistryRain
    }

    /**
     * Each call constructs a new APIClient. The list given to onSuccess may be null and is
     * forwarded unchanged.
     */
    fun getAllRemote(listener: RetrofitResponse<List<PluviometerResource>>) {
        val client: PluviometerApi = APIClient().createServiceAuth(PluviometerApi::class.java)
        val call = client.findAll()
        call.enqueue(object : BaseCallback<List<PluviometerResource>>() {
            override fun onSuccess(response: List<PluviometerResource>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * The listener receives the Transfer wrapper that the insert call returns, or a Messenger on
     * error.
     */
    fun insertRemote(pluviometer: PluviometerResource, listener: RetrofitResponse<Transfer<PluviometerResource>>) {
        val client: PluviometerApi = APIClient().createServiceAuth(PluviometerApi::class.java)
        val call = client.insert(pluviometer)
        call.enqueue(object : BaseCallback<Transfer<PluviometerResource>>() {
            override fun onSuccess(response: Transfer<PluviometerResource>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    fun updateRemote(pluviometer: PluviometerResource, listener: RetrofitResponse<Transfer<PluviometerResource>>) {
        val client: PluviometerApi = APIClient().createServiceAuth(PluviometerApi::class.java)
        // The resource's own id is passed as the first argument, so it identifies the record to
        // update alongside the body.
        val call = client.update(pluviometer.id, pluviometer)
        call.enqueue(object : BaseCallback<Transfer<PluviometerResource>>() {
            override fun onSuccess(response: Transfer<PluviometerResource>?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

}
