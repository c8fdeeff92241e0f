/*
 * Stores and reads disease records in the local database. save fills a null quantity with 0 and
 * picks insert or update by whether id is null. The date queries cover the span from
 * DateUtils.trunc(date) to DateUtils.lastHour(date). findDiseaseRegistryInfoByDate also adds each
 * record's disease description.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.resource.DiseaseRegistry
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.DiseaseRegistryInfo
import java.util.Date

class DiseaseRegistryService {

    fun save(diseaseRegistry: DiseaseRegistry): DiseaseRegistry {

        //Corrige a quantidade
        if (diseaseRegistry.quantity == null) {
            diseaseRegistry.quantity = 0
        }

        val db = RaltarenApplication.database!!
        val dao = db.diseaseRegistryDao()
        // A null id selects insert. Either way the method returns the same instance it received,
        // after the quantity change.
        if (diseaseRegistry.id == null) {
            dao.insert(diseaseRegistry)

        } else {
            dao.update(diseaseRegistry)
        }

        return diseaseRegistry
    }

    fun findById(id: Long): DiseaseRegistry? {
        val db = RaltarenApplication.database!!
        return db.diseaseRegistryDao().findById(id)
    }

    fun findByDate(date: Date): List<DiseaseRegistry> {
        val db = RaltarenApplication.database!!
        return db.diseaseRegistryDao().getAllByFilter(DateUtils.trunc(date), DateUtils.lastHour(date))
    }

    fun findDiseaseRegistryInfoByDate(date: Date): List<DiseaseRegistryInfo> {
        val outlist: MutableList<DiseaseRegistryInfo> = mutableListOf()
        val diseaseRegistryDao = RaltarenApplication.database!!.diseaseRegistryDao()
        val diseaseDao = RaltarenApplication.database!!.diseaseDao()
        val list = diseaseRegistryDao.getAllByFilter(DateUtils.trunc(date), DateUtils.lastHour(date))

        for (dr in list) {
            val dri = DiseaseRegistryInfo()
            dri.idDisease = dr.idDisease
            // One disease lookup per record. A record whose idDisease has no disease row throws
            // NullPointerException at the !! below, and no list is returned.
            val disease = diseaseDao.findById(dr.idDisease)
            dri.descDisease = disease!!.description
            dri.latitude = dr.latitude
            dri.longitude = dr.longitude
            dri.quantity = dr.quantity
            dri.flagStatus = dr.flagStatus
            outlist.add(dri)
        }

        return outlist
    }
}
