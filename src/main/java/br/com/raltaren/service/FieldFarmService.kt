/*
 * Reads the rows returned by getAllFieldFarms from the local Room database and returns a new
 * ComboFieldFarm for each row, holding only its id and description, in the order the DAO returns
 * them.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.dao.RaltarenRoomDatabase
import br.com.raltaren.vo.ComboFieldFarm

class FieldFarmService {
    fun findComboFieldFarm(): List<ComboFieldFarm> {
        val comboFieldFarms: MutableList<ComboFieldFarm> = ArrayList()
        // The !! throws NullPointerException if RaltarenApplication.database has not been assigned
        // yet.
        val db: RaltarenRoomDatabase = RaltarenApplication.database!!

        val fieldFarms = db.fieldFarmDao().getAllFieldFarms()
        for (fieldFarm in fieldFarms) {
            val comboFieldFarm = ComboFieldFarm()
            comboFieldFarm.id = fieldFarm.id
            comboFieldFarm.description = fieldFarm.description
            comboFieldFarms.add(comboFieldFarm)
        }
        return comboFieldFarms
    }
}
