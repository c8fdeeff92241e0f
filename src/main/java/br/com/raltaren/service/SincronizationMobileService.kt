/*
 * Downloads one synchronization snapshot for the current user, client and device, and copies it
 * into the local Room database. getSincronization sends an authenticated Retrofit call. On
 * success, saveSincronization writes the user, the client, the reference tables and then the
 * registries, and only after that are the sync time and the listener updated. Each save helper
 * does the same upsert: look up by id, build a new entity when nothing is found, copy the fields,
 * then insert or update. Registries are matched by local id when they came from this device and by
 * remote id otherwise, and are stored with flag status "S".
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.constants.FlagStatusRegistry
import br.com.raltaren.dao.ClientDao
import br.com.raltaren.dao.RaltarenRoomDatabase
import br.com.raltaren.model.Client
import br.com.raltaren.model.User
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.resource.ClientResource
import br.com.raltaren.resource.Disease
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.resource.DiseaseRegistryResource
import br.com.raltaren.resource.DiseaseResource
import br.com.raltaren.resource.FarmingType
import br.com.raltaren.resource.FarmingTypeResource
import br.com.raltaren.resource.FieldFarm
import br.com.raltaren.resource.FieldFarmResource
import br.com.raltaren.resource.Pluviometer
import br.com.raltaren.resource.PluviometerResource
import br.com.raltaren.resource.Prague
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.resource.PragueRegistryResource
import br.com.raltaren.resource.PragueResource
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.resource.RainRegistryResource
import br.com.raltaren.resource.SincronizationMobile
import br.com.raltaren.resource.StageInfestation
import br.com.raltaren.resource.StageInfestationResource
import br.com.raltaren.resource.UserResource
import br.com.raltaren.resource.WorkRouteRegistryResource
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.SincronizationAPI
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils
import retrofit2.Call

/**
 * Holds no state of its own; every call reads the database and preferences again through
 * RaltarenApplication and PreferencesUtils.
 */
class SincronizationMobileService {

    /**
     * Results come back asynchronously through the listener: onResponseSuccess after every save
     * has finished, or onResponseError with a Messenger for network failures and for exceptions
     * thrown while saving.
     */
    fun getSincronization(listener: RetrofitResponse<SincronizationMobile>) {
        val apiClient = APIClient()
        val idUser = PreferencesUtils.idUser
        val idClient = PreferencesUtils.getIdClient()
        // getLong gives a nullable value; a device id must already be stored in preferences before
        // this method is called.
        val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)

        val sincronizationAPI = apiClient.createServiceAuth(SincronizationAPI::class.java)
        // The !! on idDevice runs before enqueue, so a missing device id throws
        // NullPointerException to the caller at once, outside the try block, and no request is
        // sent.
        val call: Call<SincronizationMobile> = sincronizationAPI.getSincronization(idUser, idClient, idDevice!!)
        // BaseCallback sorts the response into onSuccess or onError; the saves below run inside
        // onSuccess, on whatever thread that callback is delivered on.
        call.enqueue(object : BaseCallback<SincronizationMobile>() {
            override fun onSuccess(result: SincronizationMobile?) {
                try {
                    saveSincronization(result)
                    // Reached only when every save succeeded, so a failed sync leaves the previous
                    // last-sync time in place; the value is DateUtils.now() in milliseconds.
                    PreferencesUtils.putLong(PreferencesUtils.KEY_DT_LAST_SINCRONIZATION,
                        DateUtils.getMilliseconds(DateUtils.now()))
                    // The listener gets the same result object that was just saved.
                    listener.onResponseSuccess(result)
                } catch (ex: Exception) {
                    val messenger = Messenger()
                    messenger.addException(ex)
                    listener.onResponseError(messenger)
                }
            }

            // Network and HTTP errors, as reported by BaseCallback, go straight to the listener
            // without touching the database.
            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * The fixed order is user, client, the six reference lists, then disease, prague and rain
     * registries. A failure partway through skips every later step.
     */
    private fun saveSincronization(sincronizationMobile: SincronizationMobile?) {
        // The snapshot, its user and its client must all be non-null; if any is null, !! throws
        // and the whole sync is reported as an error. The lists may be null or empty, and their
        // savers then do nothing.
        saveUser(sincronizationMobile!!.user!!)
        saveClient(sincronizationMobile.client!!)
        // These reference savers all use the same upsert keyed by the server id. Null elements
        // inside a list are skipped one by one and do not stop the loop.
        saveDiseases(sincronizationMobile.diseases)
        savePragues(sincronizationMobile.pragues)
        saveFarmingTypes(sincronizationMobile.farmingTypes)
        saveFieldFarms(sincronizationMobile.fieldFarms)
        savePluviometers(sincronizationMobile.pluviometers)
        saveStageInfestations(sincronizationMobile.stageInfestations)
        // Registries come after the reference tables; the work route savers are not called from
        // this sequence.
        saveDiseaseRegistrys(sincronizationMobile.diseaseRegistrys)
        savePragueRegistrys(sincronizationMobile.pragueRegistrys)
        saveRainRegistrys(sincronizationMobile.rainRegistrys)
    }

    /**
     * Upserts the user row keyed by the server id. A null resource is ignored, but a resource with
     * a null id throws at the !! below.
     */
    private fun saveUser(userResource: UserResource?) {
        if (userResource != null) {
            val database = RaltarenApplication.database!!
            val userDao = database.userDao()
            // findById returning null is what tells an insert from an update. For example, id 12
            // with no local row gives flagInsert true and a fresh User.
            var user = userDao.findById(userResource.getId()!!)
            // flagInsert has to be captured before user is replaced with a new User, because after
            // that line user is never null.
            val flagInsert = user == null
            if (user == null) user = User()

            user.setId(userResource.getId())
            user.setName(userResource.getName())
            user.setCpfCnpj(userResource.getCpfCnpj())
            user.setEmail(userResource.getEmail())
            user.setPassword(userResource.getPassword())

            // Every field is overwritten with the server value in both branches, so local edits to
            // these user fields do not survive a sync.
            if (flagInsert) {
                userDao.insert(user)
            } else {
                userDao.update(user)
            }
        }
    }

    /**
     * Same upsert as saveUser, for the client, plus one side effect in preferences.
     */
    private fun saveClient(clientResource: ClientResource?) {
        if (clientResource != null) {
            val database = RaltarenApplication.database!!
            val clientDao: ClientDao = database.clientDao()
            var client = clientDao.findById(clientResource.getId()!!)
            val flagInsert = client == null

            if (client == null) client = Client()

            client.id = clientResource.id
            client.name = clientResource.name
            client.farmName = clientResource.farmName
            client.cpfCnpj = clientResource.cpfCnpj
            client.email = clientResource.email
            client.phone = clientResource.phone
            // Status and micro region come from the server on every sync, whether the row is new
            // or already present.
            client.flagStatus = clientResource.flagStatus
            client.idMicroRegion = clientResource.idMicroRegion
            // The farm's micro region names its news topic (FirebaseUtils.subscribeTopics).
            PreferencesUtils.putIdMicroRegion(client.idMicroRegion)

            // The micro region preference above is written before the DAO call, so it is updated
            // even if insert or update then throws.
            if (flagInsert) {
                clientDao.insert(client)
            } else {
                clientDao.update(client)
            }
        }
    }

    /**
     * A null or empty list writes nothing. The isNotEmpty check only skips an empty loop.
     */
    private fun saveDiseases(diseaseResources: List<DiseaseResource?>?) {
        if (diseaseResources != null && diseaseResources.isNotEmpty()) {
            for (diseaseResource in diseaseResources) {
                saveDisease(diseaseResource)
            }
        }
    }

    /**
     * Upserts one disease keyed by the server id, copying description, scientific name, farming
     * type and active flag.
     */
    private fun saveDisease(diseaseResource: DiseaseResource?) {
        if (diseaseResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val diseaseDao = database.diseaseDao()
            // A disease resource with a null id throws here and aborts the whole sync through the
            // catch in getSincronization.
            var disease = diseaseDao.findById(diseaseResource.id!!)
            val flagInsert = disease == null
            if (disease == null) disease = Disease()

            disease.setId(diseaseResource.id)
            disease.setDescription(diseaseResource.description)
            disease.setScientificDescription(diseaseResource.scientificDescription)
            disease.setIdFarmingType(diseaseResource.idFarmingType)
            // The indActive value from the server is stored as sent, so diseases the server
            // deactivates stay in the table with that flag rather than being deleted.
            disease.setIndActive(diseaseResource.indActive)

            if (flagInsert) {
                diseaseDao.insert(disease)
            } else {
                diseaseDao.update(disease)
            }
        }
    }

    /**
     * Loops over the prague list, skipping null entries; a null or empty list does nothing.
     */
    private fun savePragues(pragueResources: List<PragueResource?>?) {
        if (pragueResources != null && pragueResources.isNotEmpty()) {
            for (pragueResource in pragueResources) {
                savePrague(pragueResource)
            }
        }
    }

    /**
     * Same upsert as saveDisease, for pragues. The fields copied mirror the disease fields one for
     * one.
     */
    private fun savePrague(pragueResource: PragueResource?) {
        if (pragueResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val pragueDao = database.pragueDao()
            var prague = pragueDao.findById(pragueResource.id!!)
            val flagInsert = prague == null

            if (prague == null) prague = Prague()

            prague.setId(pragueResource.id)
            prague.setDescription(pragueResource.description)
            prague.setScientificDescription(pragueResource.scientificDescription)
            prague.setIdFarmingType(pragueResource.idFarmingType)
            prague.setIndActive(pragueResource.indActive)

            if (flagInsert) {
                pragueDao.insert(prague)
            } else {
                pragueDao.update(prague)
            }
        }
    }

    /**
     * Loops over pluviometers; a null or empty list writes nothing.
     */
    private fun savePluviometers(pluviometerResources: List<PluviometerResource?>?) {
        if (pluviometerResources != null && pluviometerResources.isNotEmpty()) {
            for (pluviometerResource in pluviometerResources) {
                savePluviometer(pluviometerResource)
            }
        }
    }

    /**
     * Upserts a pluviometer keyed by the server id, including its code, field farm link and
     * coordinates.
     */
    private fun savePluviometer(pluviometerResource: PluviometerResource?) {
        if (pluviometerResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val pluviometerDao = database.pluviometerDao()
            var pluviometer = pluviometerDao.findById(pluviometerResource.id!!)
            val flagInsert = pluviometer == null

            if (pluviometer == null) pluviometer = Pluviometer()

            pluviometer.setId(pluviometerResource.id)
            pluviometer.setCode(pluviometerResource.code)
            pluviometer.setDescription(pluviometerResource.description)
            // The field farm link is copied as a raw id; nothing here checks that the field farm
            // exists locally.
            pluviometer.setIdFieldFarm(pluviometerResource.idFieldFarm)
            pluviometer.setLatitude(pluviometerResource.latitude)
            pluviometer.setLongitude(pluviometerResource.longitude)
            pluviometer.setIndActive(pluviometerResource.indActive)

            if (flagInsert) {
                pluviometerDao.insert(pluviometer)
            } else {
                pluviometerDao.update(pluviometer)
            }
        }
    }

    /**
     * Loops over farming types; a null or empty list writes nothing.
     */
    private fun saveFarmingTypes(farmingTypeResources: List<FarmingTypeResource>?) {
        if (farmingTypeResources != null && farmingTypeResources.isNotEmpty()) {
            for (farmingTypeResource in farmingTypeResources) {
                saveFarmingType(farmingTypeResource)
            }
        }
    }

    /**
     * Upserts a farming type keyed by the server id; only the description and active flag are
     * copied.
     */
    private fun saveFarmingType(farmingTypeResource: FarmingTypeResource?) {
        if (farmingTypeResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val farmingTypeDao = database.farmingTypeDao()
            var farmingType = farmingTypeDao.findById(farmingTypeResource.getId()!!)
            val flagInsert = farmingType == null

            if (farmingType == null) farmingType = FarmingType()

            farmingType.setId(farmingTypeResource.getId())
            farmingType.setDescription(farmingTypeResource.getDescription())
            farmingType.setIndActive(farmingTypeResource.getIndActive())

            if (flagInsert) {
                farmingTypeDao.insert(farmingType)
            } else {
                farmingTypeDao.update(farmingType)
            }
        }
    }

    /**
     * Loops over field farms; a null or empty list writes nothing.
     */
    private fun saveFieldFarms(fieldFarmResources: List<FieldFarmResource>?) {
        if (fieldFarmResources != null && fieldFarmResources.isNotEmpty()) {
            for (fieldFarmResource in fieldFarmResources) {
                saveFieldFarm(fieldFarmResource)
            }
        }
    }

    /**
     * Upserts a field farm keyed by the server id, copying code, description and active flag.
     */
    private fun saveFieldFarm(fieldFarmResource: FieldFarmResource?) {
        if (fieldFarmResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val fieldFarmDao = database.fieldFarmDao()
            var fieldFarm = fieldFarmDao.findById(fieldFarmResource.getId()!!)
            val flagInsert = fieldFarm == null
            if (fieldFarm == null) fieldFarm = FieldFarm()

            fieldFarm.setId(fieldFarmResource.getId())
            fieldFarm.setCode(fieldFarmResource.getCode())
            fieldFarm.setDescription(fieldFarmResource.getDescription())
            fieldFarm.setIndActive(fieldFarmResource.getIndActive())

            if (flagInsert) {
                fieldFarmDao.insert(fieldFarm)
            } else {
                fieldFarmDao.update(fieldFarm)
            }
        }
    }

    /**
     * Loops over infestation stages; a null or empty list writes nothing.
     */
    private fun saveStageInfestations(stageInfestationResources: List<StageInfestationResource>?) {
        if (stageInfestationResources != null && stageInfestationResources.isNotEmpty()) {
            for (stageInfestationResource in stageInfestationResources) {
                saveStageInfestation(stageInfestationResource)
            }
        }
    }

    /**
     * Upserts an infestation stage keyed by the server id, copying code, description and active
     * flag.
     */
    private fun saveStageInfestation(stageInfestationResource: StageInfestationResource?) {
        if (stageInfestationResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val stageInfestationDao = database.stageInfestationDao()
            var stageInfestation = stageInfestationDao.findById(stageInfestationResource.getId()!!)
            val flagInsert = stageInfestation == null

            if (stageInfestation == null) stageInfestation = StageInfestation()

            stageInfestation.setId(stageInfestationResource.getId())
            stageInfestation.setCode(stageInfestationResource.getCode())
            stageInfestation.setDescription(stageInfestationResource.getDescription())
            stageInfestation.setIndActive(stageInfestationResource.getIndActive())

            if (flagInsert) {
                stageInfestationDao.insert(stageInfestation)
            } else {
                stageInfestationDao.update(stageInfestation)
            }
        }
    }

    /**
     * Public, unlike the reference savers; it calls saveDiseaseRegistry for each entry, and a null
     * or empty list does nothing.
     */
    fun saveDiseaseRegistrys(diseaseRegistryResources: List<DiseaseRegistryResource>?) {
        if (diseaseRegistryResources != null && diseaseRegistryResources.isNotEmpty()) {
            for (diseaseRegistryResource in diseaseRegistryResources) {
                saveDiseaseRegistry(diseaseRegistryResource)
            }
        }
    }

    /**
     * Upserts a disease registry. The lookup key depends on which device created the entry, and
     * the stored row ends up holding both its server id and its mobile id.
     */
    private fun saveDiseaseRegistry(diseaseRegistryResource: DiseaseRegistryResource?) {
        if (diseaseRegistryResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val diseaseRegistryDao = database.diseaseRegistryDao()
            // The device id is read from preferences again for each entry. When it is null, every
            // entry takes the remote-id branch.
            val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
            // Registries created on this device are matched by their local id, others by the remote id
            var diseaseRegistry = if ((idDevice != null && idDevice == diseaseRegistryResource.getIdDevice())) {
                diseaseRegistryDao.findById(diseaseRegistryResource.idMobile)
            } else {
                diseaseRegistryDao.getByIdRemote(diseaseRegistryResource.getId()!!)
            }
            // For example, with stored device 7 and resource device 7, findById looks up idMobile
            // 15; with resource device 9, getByIdRemote looks up the server id. If neither finds a
            // row, a new registry is inserted.
            val flagInsert = diseaseRegistry == null

            if (diseaseRegistry == null) diseaseRegistry = DiseaseRegistry()

            // idRemote is always overwritten with the server id, which links a locally created row
            // to its server copy after its first sync.
            diseaseRegistry.idRemote = diseaseRegistryResource.id
            diseaseRegistry.idMobile = diseaseRegistryResource.idMobile
            diseaseRegistry.quantity = diseaseRegistryResource.quantity
            diseaseRegistry.note = diseaseRegistryResource.note
            diseaseRegistry.idDisease = diseaseRegistryResource.idDisease
            diseaseRegistry.idFieldFarm = diseaseRegistryResource.idFieldFarm
            diseaseRegistry.latitude = diseaseRegistryResource.latitude
            diseaseRegistry.longitude = diseaseRegistryResource.longitude
            diseaseRegistry.dtRegistry = diseaseRegistryResource.dtRegistry
            // The flag status is set to S on every row touched here, whether inserted or updated.
            diseaseRegistry.flagStatus = FlagStatusRegistry.S.toString()

            if (flagInsert) {
                diseaseRegistryDao.insert(diseaseRegistry)
            } else {
                diseaseRegistryDao.update(diseaseRegistry)
            }
        }
    }

    /**
     * Public; loops over rain registries and skips null entries. A null or empty list does
     * nothing.
     */
    fun saveRainRegistrys(rainRegistryResources: List<RainRegistryResource>?) {
        if (rainRegistryResources != null && rainRegistryResources.isNotEmpty()) {
            for (rainRegistryResource in rainRegistryResources) {
                saveRainRegistry(rainRegistryResource)
            }
        }
    }

    /**
     * Same device-based lookup and upsert as saveDiseaseRegistry, for rainfall readings tied to a
     * pluviometer.
     */
    private fun saveRainRegistry(rainRegistryResource: RainRegistryResource?) {
        if (rainRegistryResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val rainRegistryDao = database.rainRegistryDao()
            val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
            // Registries created on this device are matched by their local id, others by the remote id
            var rainRegistry = if (idDevice != null && idDevice == rainRegistryResource.getIdDevice()) {
                rainRegistryDao.findById(rainRegistryResource.getIdMobile())
            } else {
                rainRegistryDao.getByIdRemote(rainRegistryResource.id!!)
            }
            val flagInsert = rainRegistry == null

            if (rainRegistry == null) rainRegistry = RainRegistry()
            rainRegistry.setIdRemote(rainRegistryResource.id)
            rainRegistry.setIdMobile(rainRegistryResource.idMobile)
            // A null volume throws here. That aborts the sync through the catch in
            // getSincronization, and rows saved before it are kept.
            rainRegistry.setVolume(rainRegistryResource.volume!!.toDouble())
            rainRegistry.note = rainRegistryResource.note
            rainRegistry.setIdPluviometer(rainRegistryResource.idPluviometer)
            rainRegistry.setLatitude(rainRegistryResource.latitude)
            rainRegistry.setLongitude(rainRegistryResource.longitude)
            rainRegistry.setDtRegistry(rainRegistryResource.dtRegistry)
            // Stored with the literal "S", the same status literal that the prague and work route
            // savers use.
            rainRegistry.setFlagStatus("S")

            if (flagInsert) {
                rainRegistryDao.insert(rainRegistry)
            } else {
                rainRegistryDao.update(rainRegistry)
            }
        }
    }

    /**
     * Public; loops over prague registries and skips null entries. A null or empty list does
     * nothing.
     */
    fun savePragueRegistrys(pragueRegistryResources: List<PragueRegistryResource>?) {
        if (pragueRegistryResources != null && pragueRegistryResources.isNotEmpty()) {
            for (pragueRegistryResource in pragueRegistryResources) {
                savePragueRegistry(pragueRegistryResource)
            }
        }
    }

    /**
     * Same device-based upsert as the disease registry, but for pest sightings, linked by idPrague
     * and idFieldFarm.
     */
    private fun savePragueRegistry(pragueRegistryResource: PragueRegistryResource?) {
        if (pragueRegistryResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val pragueRegistryDao = database.pragueRegistryDao()
            val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
            // Registries created on this device are matched by their local id, others by the remote id
            var registry = if (idDevice != null && idDevice.equals(pragueRegistryResource.getIdDevice())) {
                pragueRegistryDao.findById(pragueRegistryResource.idMobile)
            } else {
                pragueRegistryDao.getByIdRemote(pragueRegistryResource.getId()!!)
            }
            // The server id is only needed, and only forced with !!, in the remote-id branch;
            // entries from this device are found by idMobile even when the server id is null.
            val flagInsert = registry == null
            if (registry == null) registry = PragueRegistry()
            // As with diseases, idRemote is rewritten on every sync, so the remote-id lookup can
            // find this row in later syncs.
            registry.idRemote = pragueRegistryResource.id
            registry.idMobile = pragueRegistryResource.idMobile
            registry.quantity = pragueRegistryResource.quantity
            registry.note = pragueRegistryResource.note
            registry.idPrague = pragueRegistryResource.idPrague
            registry.idFieldFarm = pragueRegistryResource.idFieldFarm
            registry.latitude = pragueRegistryResource.latitude
            registry.longitude = pragueRegistryResource.longitude
            registry.dtRegistry = pragueRegistryResource.dtRegistry
            // Marked S on every sync, so this value replaces whatever status the local row had
            // before.
            registry.flagStatus = "S"

            if (flagInsert) {
                pragueRegistryDao.insert(registry)
            } else {
                pragueRegistryDao.update(registry)
            }
        }
    }

    /**
     * Public and not called from saveSincronization; it uses the same loop as the other registry
     * savers, and a null or empty list does nothing.
     */
    fun saveWorkRouteRegistrys(workRouteRegistryResources: List<WorkRouteRegistryResource>?) {
        if (workRouteRegistryResources != null && workRouteRegistryResources.isNotEmpty()) {
            for (workRouteRegistryResource in workRouteRegistryResources) {
                saveWorkRouteRegistry(workRouteRegistryResource)
            }
        }
    }

    /**
     * Upserts a work route point, matched by idMobile for entries from this device and by remote
     * id for others.
     */
    private fun saveWorkRouteRegistry(workRouteRegistryResource: WorkRouteRegistryResource?) {
        if (workRouteRegistryResource != null) {
            val database: RaltarenRoomDatabase = RaltarenApplication.database!!
            val workRouteRegistryDao = database.workRouteRegistryDao()
            val idDevice = PreferencesUtils.getLong(PreferencesUtils.KEY_ID_DEVICE)
            // Registries created on this device are matched by their local id, others by the remote id
            var registry =
                if (idDevice != null && idDevice.equals(workRouteRegistryResource.getIdDevice())) {
                    workRouteRegistryDao.findById(workRouteRegistryResource.idMobile)
                } else {
                    workRouteRegistryDao.getByIdRemote(workRouteRegistryResource.getId()!!)
                }
            val flagInsert = registry == null

            // A new WorkRouteRegistry is built only when the lookup found nothing; it gets its ids
            // from the fields copied below.
            if (registry == null) registry = WorkRouteRegistry()

            // Only ids, type, coordinates and date are copied. A work route point carries no
            // quantity or note, unlike the disease and prague registries.
            registry.idRemote = workRouteRegistryResource.id
            registry.idMobile = workRouteRegistryResource.idMobile
            registry.flagType = workRouteRegistryResource.flagType
            registry.latitude = workRouteRegistryResource.latitude
            registry.longitude = workRouteRegistryResource.longitude
            registry.dtRegistry = workRouteRegistryResource.dtRegistry
            // Marked S like the other registries, in both the insert and the update branch.
            registry.flagStatus = "S"

            if (flagInsert) {
                workRouteRegistryDao.insert(registry)
            } else {
                workRouteRegistryDao.update(registry)
            }
        }
    }
}
