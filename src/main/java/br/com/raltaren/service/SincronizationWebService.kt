/*
 * Gathers locally stored rain, disease, pest and work-route records flagged for synchronization,
 * converts each into its web resource form and posts it to the authenticated synchronization API.
 * Each send method reads the user, client and device ids from preferences, builds its payload from
 * the local database via a private find method, then enqueues the request asynchronously. When the
 * server answers, the returned resources are handed to SincronizationMobileService to be stored
 * locally, and only then is the listener told of success. Errors while storing the response are
 * wrapped in a Messenger and sent to the listener's error path.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.resource.DiseaseRegistryResource
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.resource.PragueRegistryResource
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.resource.RainRegistryResource
import br.com.raltaren.resource.SincronizationWeb
import br.com.raltaren.resource.WorkRouteRegistryResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.SincronizationAPI
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import java.math.BigDecimal

/**
 * Holds no state, so every call reads preferences and the database afresh and any instance can be
 * used once or reused.
 */
class SincronizationWebService {

    /**
     * Bundles rain, disease and pest records only; work routes are never part of this combined
     * payload and travel only through sendSincronizationWorkRoute.
     */
    private fun findSincronizationToWeb(): SincronizationWeb {
        val sincronizationWeb = SincronizationWeb()
        sincronizationWeb.rainRegistrys = findRainToSincronization()
        sincronizationWeb.diseaseRegistrys = findDiseaseToSincronization()
        sincronizationWeb.pragueRegistrys = findPragueToSincronization()
        return sincronizationWeb
    }

    /**
     * The payload is built synchronously before the request is enqueued, so an exception from the
     * database lookups (such as a null database) reaches the caller directly rather than the
     * listener.
     */
    fun sendSincronization(listener: RetrofitResponse<SincronizationWeb>) {
        val clientApi = APIClient()
        val idUser = PreferencesUtils.idUser
        val idClient = PreferencesUtils.getIdClient()
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
        val sincronizationWeb: SincronizationWeb = findSincronizationToWeb()

        // A list that is null keeps its flag false, so the request is still sent; the
        // short-circuit needs all three lists to be non-null and empty.
        var isEmptyRain = false
        if (sincronizationWeb.rainRegistrys != null) {
            isEmptyRain = sincronizationWeb.rainRegistrys?.isEmpty() ?: false
        }

        var isEmptyDisease = false
        if (sincronizationWeb.diseaseRegistrys != null) {
            isEmptyDisease = sincronizationWeb.diseaseRegistrys?.isEmpty() ?: false
        }

        var isEmptyPrague = false
        if (sincronizationWeb.pragueRegistrys != null) {
            isEmptyPrague = sincronizationWeb.pragueRegistrys?.isEmpty() ?: false
        }

        // Nothing pending: answer locally without calling the server
        if (isEmptyRain && isEmptyDisease && isEmptyPrague) {
            listener.onResponseSuccess(sincronizationWeb)
            return
        }

        // Sends only when at least one list has records, e.g. 0 rain, 2 disease and 0 pest records
        // still posts all three lists.
        clientApi.createServiceAuth(SincronizationAPI::class.java)
                .sendSincornization(idUser, idClient, idDevice, sincronizationWeb)
                .enqueue(object : BaseCallback<SincronizationWeb>() {
                    // Runs when the asynchronous call completes; the response may be null, and its
                    // nested lists are then passed to the saves as null.
                    override fun onSuccess(response: SincronizationWeb?) {
                        try {
                            // Saves run in the order rain, pest, disease; if one throws, the
                            // remaining saves are skipped and the listener gets an error instead
                            // of success.
                            SincronizationMobileService().saveRainRegistrys(response?.rainRegistrys)
                            SincronizationMobileService().savePragueRegistrys(response?.pragueRegistrys)
                            SincronizationMobileService().saveDiseaseRegistrys(response?.diseaseRegistrys)
                            listener.onResponseSuccess(response)
                        } catch (e: Exception) {
                            // Wraps the local storage exception so callers handle it the same way
                            // as a network or server error.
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
     * Unlike the combined send, this posts even when no rain records are pending, sending an empty
     * list.
     */
    fun sendSincronizationRain(listener: RetrofitResponse<List<RainRegistryResource>>) {
        val clientApi = APIClient()

        val idUser = PreferencesUtils.idUser
        val idClient = PreferencesUtils.getIdClient()
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

        clientApi.createServiceAuth(SincronizationAPI::class.java)
                .sendSincornizationRegistryRain(idUser, idClient, idDevice, findRainToSincronization())
                .enqueue(object : BaseCallback<List<RainRegistryResource>>() {

                    // The listener is notified only after the returned rain records have been
                    // stored locally.
                    override fun onSuccess(response: List<RainRegistryResource>?) {
                        try {
                            SincronizationMobileService().saveRainRegistrys(response)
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
     * Maps each pending local rain record to its web resource, filling defaults for missing volume
     * and position.
     */
    private fun findRainToSincronization(): ArrayList<RainRegistryResource> {
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
        val rainsWeb = ArrayList<RainRegistryResource>()

        // Throws if the application database is not yet initialised.
        val rainDao = RaltarenApplication.database!!.rainRegistryDao()
        val pluviometerDao = RaltarenApplication.database!!.pluviometerDao()
        // A null result is treated like an empty one and yields an empty list.
        val rainsMobile: List<RainRegistry>? = rainDao.getAllToSincronization()

        rainsMobile?.forEach { rain ->

            if (rain.volume == null) {
                // The default is written onto the loaded entity in memory; nothing here saves it
                // back.
                rain.volume = 0.0
            }

            val rainWeb = RainRegistryResource()
            // The remote id and the local id are both sent so the server's reply can be matched to
            // both sides.
            rainWeb.id = rain.idRemote
            rainWeb.idMobile = rain.id
            rainWeb.idDevice = idDevice
            // Converting through the string keeps the decimal as written, e.g. 12.5 becomes "12.5"
            // and then exactly 12.5, avoiding the long binary expansion BigDecimal(double) gives
            // for values like 0.1.
            rainWeb.volume = BigDecimal("${rain.volume!!}")
            rainWeb.note = rain.note
            rainWeb.idPluviometer = rain.idPluviometer
            // Missing position: take it from the pluviometer
            if (rain.latitude == null || rain.longitude == null) {
                // If either coordinate is missing, both are replaced by the pluviometer's, e.g.
                // latitude set and longitude null still overwrites latitude; an unknown
                // pluviometer leaves both null.
                val pluviometer = pluviometerDao.findById(rain.idPluviometer)
                rain.latitude = pluviometer?.latitude
                rain.longitude = pluviometer?.longitude
            }
            rainWeb.latitude = rain.latitude
            rainWeb.longitude = rain.longitude
            rainWeb.dtRegistry = rain.dtRegistry
            rainsWeb.add(rainWeb)
        }

        return rainsWeb
    }

    /**
     * Posts all pending pest records, even none, and stores the server's reply before notifying
     * the listener.
     */
    fun sendSincronizationPrague(listener: RetrofitResponse<List<PragueRegistryResource>>) {
        val clientApi = APIClient()

        val idUser = PreferencesUtils.idUser
        val idClient = PreferencesUtils.getIdClient()
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

        clientApi.createServiceAuth(SincronizationAPI::class.java)
                .sendSincornizationRegistryPrague(idUser, idClient, idDevice, findPragueToSincronization())
                .enqueue(object : BaseCallback<List<PragueRegistryResource>>() {

                    // A storage failure during the save is reported to the listener's error path
                    // instead of success.
                    override fun onSuccess(response: List<PragueRegistryResource>?) {
                        try {
                            SincronizationMobileService().savePragueRegistrys(response)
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
     * Maps pending pest records to web resources, copying fields directly and defaulting only
     * quantity.
     */
    private fun findPragueToSincronization(): ArrayList<PragueRegistryResource> {
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
        val pragueWeb = ArrayList<PragueRegistryResource>()
        val pragueDao = RaltarenApplication.database!!.pragueRegistryDao()
        val pragueMobile: List<PragueRegistry>? = pragueDao.getAllToSincronization()

        pragueMobile?.forEach { prag ->
            if (prag.quantity == null) {
                // A missing quantity is sent as 0; the change stays on the in-memory entity.
                prag.quantity = 0
            }

            val pragWeb = PragueRegistryResource()
            pragWeb.id = prag.idRemote
            pragWeb.idMobile = prag.id
            pragWeb.idDevice = idDevice
            pragWeb.quantity = prag.quantity
            pragWeb.note = prag.note
            pragWeb.idPrague = prag.idPrague
            pragWeb.idFieldFarm = prag.idFieldFarm
            pragWeb.latitude = prag.latitude
            pragWeb.longitude = prag.longitude
            pragWeb.dtRegistry = prag.dtRegistry
            pragueWeb.add(pragWeb)
        }

        return pragueWeb
    }

    /**
     * Posts all pending disease records, even none, and stores the server's reply before notifying
     * the listener.
     */
    fun sendSincronizationDisease(listener: RetrofitResponse<List<DiseaseRegistryResource>>) {
        val clientApi = APIClient()

        val idUser = PreferencesUtils.idUser
        val idClient = PreferencesUtils.getIdClient()
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

        clientApi.createServiceAuth(SincronizationAPI::class.java)
                .sendSincornizationRegistryDisease(idUser, idClient, idDevice, findDiseaseToSincronization())
                .enqueue(object : BaseCallback<List<DiseaseRegistryResource>>() {

                    // A storage failure during the save is reported to the listener's error path
                    // instead of success.
                    override fun onSuccess(response: List<DiseaseRegistryResource>?) {
                        try {
                            SincronizationMobileService().saveDiseaseRegistrys(response)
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
     * Maps pending disease records to web resources, with the same field layout and quantity
     * default as pests.
     */
    private fun findDiseaseToSincronization(): ArrayList<DiseaseRegistryResource> {
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
        val diseasesWeb = ArrayList<DiseaseRegistryResource>()

        val diseaseDao = RaltarenApplication.database!!.diseaseRegistryDao()
        val diseaseMobile: List<DiseaseRegistry>? = diseaseDao.getAllToSincronization()

        diseaseMobile?.forEach { disease ->
            if (disease.quantity == null) {
                // A missing quantity is sent as 0; the change stays on the in-memory entity.
                disease.quantity = 0
            }

            val diseaseWeb = DiseaseRegistryResource()
            diseaseWeb.id = disease.idRemote
            diseaseWeb.idMobile = disease.id
            diseaseWeb.idDevice = idDevice
            diseaseWeb.quantity = disease.quantity
            diseaseWeb.note = disease.note
            diseaseWeb.idDisease = disease.idDisease
            diseaseWeb.idFieldFarm = disease.idFieldFarm
            diseaseWeb.latitude = disease.latitude
            diseaseWeb.longitude = disease.longitude
            diseaseWeb.dtRegistry = disease.dtRegistry
            diseasesWeb.add(diseaseWeb)
        }

        return diseasesWeb
    }

    /**
     * The only path that sends work-route records; it posts even when none are pending.
     */
    fun sendSincronizationWorkRoute(listener: RetrofitResponse<List<WorkRouteRegistryResource>>) {
        val clientApi = APIClient()

        val idUser = PreferencesUtils.idUser
        val idClient = PreferencesUtils.getIdClient()
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

        clientApi.createServiceAuth(SincronizationAPI::class.java)
                .sendSincornizationRegistryWorkRoute(idUser, idClient, idDevice, findWorkRouteToSincronization())
                .enqueue(object : BaseCallback<List<WorkRouteRegistryResource>>() {

                    // The returned work routes are stored locally before the listener hears of
                    // success.
                    override fun onSuccess(response: List<WorkRouteRegistryResource>?) {
                        try {
                            SincronizationMobileService().saveWorkRouteRegistrys(response)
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
     * Copies work-route fields unchanged; unlike the other record types, no defaults are filled
     * and null coordinates are sent as null.
     */
    private fun findWorkRouteToSincronization(): ArrayList<WorkRouteRegistryResource> {
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
        // java.util.ArrayList is the same type Kotlin's ArrayList refers to on the JVM, so the
        // declared return type matches.
        val workRoutesWeb = java.util.ArrayList<WorkRouteRegistryResource>()

        val workRouteDao = RaltarenApplication.database!!.workRouteRegistryDao()
        val workRouteMobile: List<WorkRouteRegistry>? = workRouteDao.getAllToSincronization()

        // A null result from the DAO yields an empty list, which the send method still posts.
        workRouteMobile?.forEach { workRoute ->
            val workRouteWeb = WorkRouteRegistryResource()
            workRouteWeb.id = workRoute.idRemote
            workRouteWeb.idMobile = workRoute.id
            workRouteWeb.idDevice = idDevice
            workRouteWeb.flagType = workRoute.flagType
            workRouteWeb.latitude = workRoute.latitude
            workRouteWeb.longitude = workRoute.longitude
            workRouteWeb.dtRegistry = workRoute.dtRegistry
            workRoutesWeb.add(workRouteWeb)
        }

        return workRoutesWeb
    }

}
