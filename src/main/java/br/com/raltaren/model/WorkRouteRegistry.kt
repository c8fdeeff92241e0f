/*
 * Room entity for tb_work_route_registry rows. Each row holds a latitude/longitude point with its
 * timestamp, status, type and group values, and every column is nullable.
 */
package br.com.raltaren.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "tb_work_route_registry")
class WorkRouteRegistry {
    /**
     * A null id lets Room generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id_work_route_registry")
    var id: Long? = null
    @ColumnInfo(name = "id_remote")
    var idRemote: Long? = null
    @ColumnInfo(name = "id_mobile")
    var idMobile : Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    @ColumnInfo(name = "dt_registry")
    var dtRegistry: Date? = null
    @ColumnInfo(name = "flag_status")
    var flagStatus: String? = null
    @ColumnInfo(name = "flag_type")
    var flagType: String? = null
    @ColumnInfo(name = "group")
    var group: Long? = null
}
