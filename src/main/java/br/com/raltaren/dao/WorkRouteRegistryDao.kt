package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.model.WorkRouteRegistry
import java.util.Date

/**
 * Room access to tb_work_route_registry. It follows the same pattern as the other registry DAOs:
 * lookup by local or remote id, batch insert, a list of unsynchronised rows, and an inclusive date
 * filter.
 */
@Dao
interface WorkRouteRegistryDao {

    /**
     * Returns null when nothing matches; with duplicate id_remote values, the query below keeps
     * only the first row.
     */
    @Query("SELECT * FROM tb_work_route_registry WHERE id_work_route_registry = :id")
    fun findById(id: Long?) : WorkRouteRegistry?

    @Query("SELECT * FROM tb_work_route_registry WHERE id_remote = :idRemote")
    fun getByIdRemote(idRemote: Long) : WorkRouteRegistry?

    @Insert
    fun insert(workRouteRegistry: WorkRouteRegistry)

    /**
     * Room wraps the batch in a single transaction, so one failing row rolls back the whole list.
     */
    @Insert
    fun insertAll(workRouteRegistry: List<WorkRouteRegistry>)

    @Query("DELETE FROM tb_work_route_registry")
    fun deleteAll()

    /**
     * Updates by primary key; it never inserts missing rows.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(workRouteRegistry: WorkRouteRegistry)

    // Everything not yet synchronized with the server
    @Query("SELECT * FROM tb_work_route_registry WHERE flag_status <> 'S'")
    fun getAllToSincronization() : List<WorkRouteRegistry>

    /**
     * Filters on the registry date. Both bounds are inclusive.
     */
    @Query(
            "SELECT * FROM tb_work_route_registry " +
                    "WHERE dt_registry BETWEEN :dtStart AND :dtEnd"
    )
    /**
     * A reversed range with dtStart after dtEnd returns an empty list. Dates go through
     * DateConverter before comparison.
     */
    fun getAllByFilter(
            dtStart : Date,
            dtEnd : Date
    ) : List<WorkRouteRegistry>

}
