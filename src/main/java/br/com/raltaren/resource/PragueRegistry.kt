/*
 * Room entity for tb_prague_registry, with the same column layout as tb_disease_registry but keyed
 * to id_prague instead of id_disease.
 */
package br.com.raltaren.resource

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "tb_prague_registry")
class PragueRegistry {

    /**
     * Leave id null on new rows so Room assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id_prague_registry")
    var id: Long? = null
    @ColumnInfo(name = "id_remote")
    var idRemote: Long? = null
    @ColumnInfo(name = "id_mobile")
    var idMobile : Long? = null
    var quantity: Long? = null
    var note: String? = null
    @ColumnInfo(name = "id_field_farm")
    var idFieldFarm: Long? = null
    @ColumnInfo(name = "id_prague")
    var idPrague: Long? = null
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Storing dtRegistry as a Date requires a Room TypeConverter on the database.
     */
    @ColumnInfo(name = "dt_registry")
    var dtRegistry: Date? = null
    @ColumnInfo(name = "flag_status")
    var flagStatus: String? = null

}
