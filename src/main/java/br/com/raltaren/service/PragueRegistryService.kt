/*
 * Keeps PragueRegistry records in the local Room database. save inserts or updates one record. The
 * date queries pass two bounds, both derived by DateUtils from one date, to the DAO's
 * getAllByFilter. findPragueRegistryInfoByDate also looks up each record's Prague row to build
 * display objects.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.dao.RaltarenRoomDatabase
import br.com.raltaren.resource.Prague
import br.com.raltaren.resource.PragueRegistry
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.PragueRegistryInfo
import java.util.Date

class PragueRegistryService {
    fun save (pragueRegistry: PragueRegistry): PragueRegistry {
        // A missing quantity is stored as 0, so the saved row always has a value.
        if (pragueRegistry.quantity == null)
            pragueRegistry.quantity = 0L
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!
        // A null id marks a new record, which is inserted; any other id updates the existing row.
        // The same instance is returned, and this method does not set its id.
        if (pragueRegistry.id == null) {
            db.pragueRegistryDao().insert(pragueRegistry)
        } else {
            db.pragueRegistryDao().update(pragueRegistry)
        }
        return pragueRegistry
    }

    fun findById (id: Long): PragueRegistry? {
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!
        return db.pragueRegistryDao().findById(id)
    }

    fun findByDate(date: Date): List<PragueRegistry> {
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!
        return db.pragueRegistryDao().getAllByFilter(DateUtils.trunc(date), DateUtils.lastHour(date))
    }

    fun findPragueRegistryInfoByDate(date: Date): List<PragueRegistryInfo> {
        val pragueRegistries: MutableList<PragueRegistryInfo> = ArrayList()
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!
        val pragueRegistryDao = db.pragueRegistryDao()
        val pragueDao = RaltarenApplication.database!!.pragueDao()
        val registries = pragueRegistryDao.getAllByFilter(DateUtils.trunc(date), DateUtils.lastHour(date))
        for (registry in registries) {
            val pragaObj = PragueRegistryInfo()
            pragaObj.idPrague = registry.idPrague
            // One pragueDao lookup runs for each registry. If no Prague matches, descPrague stays
            // null and the record is still added.
            val prague: Prague? = pragueDao.findById(registry.idPrague)
            pragaObj.descPrague = prague?.description
            pragaObj.latitude = registry.latitude
            pragaObj.longitude = registry.longitude
            pragaObj.quantity = registry.quantity
            pragaObj.flagStatus = registry.flagStatus
            pragueRegistries.add(pragaObj)
        }
       return pragueRegistries
    }
}
