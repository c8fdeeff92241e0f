/*
 * Room entity mapped to tb_soil_registry. Most properties get explicit snake_case column names,
 * while description and note keep their property names as columns.
 */
package br.com.raltaren.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "tb_soil_registry")
class SoilRegistry {

    /**
     * With autoGenerate, Room assigns the key on insert when id is null, so new rows should leave
     * it unset.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id_soil_registry")
    var id: Long? = null
    @ColumnInfo(name = "id_remote")
    var idRemote: Long? = null
    @ColumnInfo(name = "id_mobile")
    var idMobile : Long? = null
    @ColumnInfo(name = "id_soil_location")
    var idSoilLocation: Long? = null
    @ColumnInfo(name = "flag_depth")
    var flagDepth: String? = null
    var description: String? = null
    var note: String? = null
    @ColumnInfo(name = "dt_registry")
    var dtRegistry: Date? = null
    @ColumnInfo(name = "flag_status")
    var flagStatus: String? = null

}
