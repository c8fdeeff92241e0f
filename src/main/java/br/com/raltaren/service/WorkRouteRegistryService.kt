/*
 * Saves route registry entries to the local database and reads them back for one day. A day's
 * entries can be returned as view objects or grouped by their group value. Every method needs
 * RaltarenApplication.database to be initialised.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.model.WorkRouteRegistry
import br.com.raltaren.util.DateUtils
import br.com.raltaren.vo.WorkRouteRegistryVo
import java.util.Date

class WorkRouteRegistryService {

    fun save(workRouteRegistry: WorkRouteRegistry): WorkRouteRegistry {

        val database = RaltarenApplication.database!!
        val workRouteRegistryDao = database.workRouteRegistryDao()

        // A null id marks a new entry to insert, and any other id updates the existing row. The
        // same instance is returned in both cases.
        if (workRouteRegistry.id == null) {
            workRouteRegistryDao.insert(workRouteRegistry)
        } else {
            workRouteRegistryDao.update(workRouteRegistry)
        }

        return workRouteRegistry
    }

    fun insertAll(workRouteRegistry: List<WorkRouteRegistry> ): List<WorkRouteRegistry> {
        val database = RaltarenApplication.database!!
        database.workRouteRegistryDao().insertAll(workRouteRegistry)
        return workRouteRegistry
    }


    fun findWorkRouteRegistryVoByDateGroup(date: Date): Map<Long?, List<WorkRouteRegistryVo>>{

        val list = findWorkRouteRegistryVoByDate(date)
        // Entries with a null group share the null key. Each group keeps the order in which the
        // query returned its entries.
        return list.groupBy { it.group }

    }

    fun findWorkRouteRegistryVoByDate(date: Date): List<WorkRouteRegistryVo>{

        val list = ArrayList<WorkRouteRegistryVo>()
        val database = RaltarenApplication.database!!
        // The query range runs from DateUtils.trunc(date) to DateUtils.lastHour(date), both
        // computed from the same given date.
        val workRouteRegistryList = database.workRouteRegistryDao().getAllByFilter(DateUtils.trunc(date), DateUtils.lastHour(date))

        for(registry in workRouteRegistryList){
            // Copies the stored fields into a view object, one per entry.
            var vo = WorkRouteRegistryVo()
            vo.id = registry.id
            vo.group = registry.group
            vo.latitude = registry.latitude
            vo.longitude = registry.longitude
            vo.dtRegistry = registry.dtRegistry
            vo.flagStatus = registry.flagStatus
            vo.flagType = registry.flagType

            list.add( vo )
        }
        return list
    }

}
