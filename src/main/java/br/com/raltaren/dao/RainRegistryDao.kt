package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.RainRegistry
import java.util.Date

/**
 * Room access to tb_rain_registry. It offers lookup by local id or id_remote, a list of rows not
 * yet synchronised, two date-range filters returning newest rows first, and single or bulk insert.
 */
@Dao
interface RainRegistryDao {

    @Query("SELECT * FROM tb_rain_registry WHERE id_rain_registry = :id")
    fun findById(id: Long?) : RainRegistry?

    @Query("SELECT * FROM tb_rain_registry WHERE id_remote = :idRemote")
    fun getByIdRemote(idRemote: Long) : RainRegistry?

    // Everything not yet synchronized with the server
    @Query("SELECT * FROM tb_rain_registry WHERE flag_status <> 'S'")
    fun getAllToSincronization() : List<RainRegistry>

    /**
     * Both bounds are inclusive; a reversed range returns nothing.
     */
    @Query("SELECT * FROM tb_rain_registry " +
            "WHERE dt_registry BETWEEN :dtStart AND :dtEnd " +
            "ORDER BY dt_registry DESC"
    )
    fun getAllByFilter(
            dtStart : Date,
            dtEnd : Date
    ) : List<RainRegistry>

    /**
     * Same range as the overload above, narrowed to a single pluviometer. For example, pluviometer
     * 3 over one month returns only that gauge's readings, latest first.
     */
    @Query("SELECT * FROM tb_rain_registry " +
            "WHERE id_pluviometer = :idPluviometer " +
            "AND dt_registry BETWEEN :dtStart AND :dtEnd " +
            "ORDER BY dt_registry DESC"
    )
    fun getAllByFilter(
            idPluviometer: Long,
            dtStart : Date,
            dtEnd : Date
    ) : List<RainRegistry>

    @Insert
    fun insert(rainRegistry: RainRegistry)

    /**
     * Room runs the whole list in one transaction, so a single conflicting row aborts and rolls
     * back the entire batch.
     */
    @Insert
    fun insert(rainRegistrys: List<RainRegistry>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(rainRegistry: RainRegistry)

    @Query("DELETE FROM tb_rain_registry")
    fun deleteAll()

}
