package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.model.SoilRegistry
import java.util.Date

/**
 * Room access to tb_soil_registry, whose columns come from MIGRATION_1_2 (auto-increment id,
 * id_remote, id_soil_location, dt_registry, flag_status). It supports lookups, a sync list,
 * date-range filters with or without a location, and single or bulk insert.
 */
@Dao
interface SoilRegistryDao {

    /**
     * id_soil_registry is the primary key, so at most one row matches here.
     */
    @Query("SELECT * FROM tb_soil_registry WHERE id_soil_registry = :id")
    fun findById(id: Long?) : SoilRegistry?

    @Query("SELECT * FROM tb_soil_registry WHERE id_remote = :idRemote")
    fun getByIdRemote(idRemote: Long) : SoilRegistry?

    // Everything not yet synchronized with the server
    @Query("SELECT * FROM tb_soil_registry WHERE flag_status <> 'S'")
    fun getAllToSincronization() : List<SoilRegistry>

    /**
     * dt_registry is stored as INTEGER, so the comparison runs on DateConverter's output. Both
     * bounds are inclusive, and no order is set.
     */
    @Query("SELECT * FROM tb_soil_registry " +
            "WHERE dt_registry BETWEEN :dtStart AND :dtEnd"
    )
    fun getAllByFilter(
            dtStart : Date,
            dtEnd : Date
    ) : List<SoilRegistry>

    @Query("SELECT * FROM tb_soil_registry " +
            "WHERE id_soil_location = :idSoilLocation " +
            "AND dt_registry BETWEEN :dtStart AND :dtEnd"
    )
    /**
     * Restricts the range above to one soil location. An unknown idSoilLocation simply returns an
     * empty list.
     */
    fun getAllByFilter(
            idSoilLocation: Long,
            dtStart : Date,
            dtEnd : Date
    ) : List<SoilRegistry>

    @Insert
    fun insert(soilRegistry: SoilRegistry)

    /**
     * Inserts the list in one transaction; one conflicting row rolls back all of them.
     */
    @Insert
    fun insert(soilRegistry: List<SoilRegistry>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(soilRegistry: SoilRegistry)

    @Query("DELETE FROM tb_soil_registry")
    fun deleteAll()

}
