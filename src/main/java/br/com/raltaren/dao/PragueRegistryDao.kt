package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.PragueRegistry
import java.util.Date

/**
 * Room access to tb_prague_registry. Rows are found by local id or id_remote, collected for
 * synchronisation, or filtered by an inclusive date range. Dates are converted by DateConverter.
 */
@Dao
interface PragueRegistryDao {

    /**
     * Returns null when nothing matches. For the id_remote query below, Room keeps only the first
     * row if more than one matches.
     */
    @Query("SELECT * FROM tb_prague_registry WHERE id_prague_registry = :id")
    fun findById(id: Long?) : PragueRegistry?

    @Query("SELECT * FROM tb_prague_registry WHERE id_remote = :idRemote")
    fun getByIdRemote(idRemote: Long) : PragueRegistry?

    // Everything not yet synchronized with the server
    @Query("SELECT * FROM tb_prague_registry WHERE flag_status <> 'S'")
    fun getAllToSincronization() : List<PragueRegistry>

    /**
     * Both bounds are inclusive; a reversed range (start after end) yields an empty list. No ORDER
     * BY, so row order is unspecified.
     */
    @Query("SELECT * FROM tb_prague_registry " +
            "WHERE dt_registry BETWEEN :dtStart AND :dtEnd"
    )
    fun getAllByFilter(
            dtStart : Date,
            dtEnd : Date
    ) : List<PragueRegistry>

    /**
     * Default ABORT means a duplicate key throws.
     */
    @Insert
    fun insert(pragueRegistry: PragueRegistry)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(pragueRegistry: PragueRegistry)

    @Query("DELETE FROM tb_prague_registry")
    fun deleteAll()
}
