package br.com.raltaren.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import br.com.raltaren.model.Client
import br.com.raltaren.model.Device
import br.com.raltaren.model.User
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.resource.Disease
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.resource.FarmingType
import br.com.raltaren.resource.FieldFarm
import br.com.raltaren.resource.Pluviometer
import br.com.raltaren.resource.Prague
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.resource.RainRegistry
import br.com.raltaren.resource.StageInfestation
import br.com.raltaren.util.DateConverter

/**
 * Declares thirteen entity tables at schema version 2 and exports the schema at build time. Room
 * generates every DAO getter below. DateConverter, registered on the database, applies to every
 * entity and DAO for Date values. dropAll empties the tables without dropping them, calling
 * deleteAll on each of the thirteen DAOs.
 */
@Database(entities = [
    User::class, Client::class, Device::class,
    Disease::class, FarmingType::class, FieldFarm::class,
    Pluviometer::class, StageInfestation::class, Prague::class,
    DiseaseRegistry::class, PragueRegistry::class, RainRegistry::class, WorkRouteRegistry::class
], version = 2, exportSchema = true)
@TypeConverters(DateConverter::class)
abstract class RaltarenRoomDatabase : RoomDatabase() {

    /**
     * Room implements these getters at build time; RaltarenApplication.database gives callers
     * access to them.
     */
    abstract fun userDao(): UserDao
    abstract fun clientDao(): ClientDao
    abstract fun deviceDao(): DeviceDao
    abstract fun diseaseDao(): DiseaseDao
    abstract fun farmingTypeDao(): FarmingTypeDao
    abstract fun fieldFarmDao(): FieldFarmDao
    abstract fun pluviometerDao(): PluviometerDao
    abstract fun stageInfestationDao(): StageInfestationDao
    abstract fun pragueDao(): PragueDao
    abstract fun diseaseRegistryDao(): DiseaseRegistryDao
    abstract fun pragueRegistryDao(): PragueRegistryDao
    abstract fun rainRegistryDao(): RainRegistryDao
    abstract fun workRouteRegistryDao(): WorkRouteRegistryDao

    /**
     * Each deleteAll runs as its own statement and outside any shared transaction, so if one
     * throws, the tables cleared before it stay empty. Because the database allows main-thread
     * queries, this can be called from the UI thread.
     */
    fun dropAll() {
        userDao().deleteAll()

        clientDao().deleteAll()

        deviceDao().deleteAll()

        diseaseDao().deleteAll()

        farmingTypeDao().deleteAll()

        fieldFarmDao().deleteAll()

        pluviometerDao().deleteAll()

        pragueDao().deleteAll()

        stageInfestationDao().deleteAll()

        diseaseRegistryDao().deleteAll()

        pragueRegistryDao().deleteAll()

        rainRegistryDao().deleteAll()

        workRouteRegistryDao().deleteAll()
    }
}
