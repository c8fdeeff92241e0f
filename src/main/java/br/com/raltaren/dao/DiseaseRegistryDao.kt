package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.DiseaseRegistry
import java.util.Date

/**
 * Room access to tb_disease_registry. It looks rows up by local id or by id_remote, lists rows
 * still pending synchronisation, and filters by registry date. Date arguments pass through
 * DateConverter, declared on the database.
 */
@Dao
interface DiseaseRegistryDao {

    /**
     * If several rows share id_remote in the sibling query below, Room returns only the first.
     */
    @Query("SELECT * FROM tb_disease_registry WHERE id_disease_registry = :id")
    fun findById(id: Long?) : DiseaseRegistry?

    @Query("SELECT * FROM tb_disease_registry WHERE id_remote = :idRemote")
    fun getByIdRemote(idRemote: Long) : DiseaseRegistry?

    // Everything not yet synchronized with the server
    @Query("SELECT * FROM tb_disease_registry WHERE flag_status <> 'S'")
    fun getAllToSincronization() : List<DiseaseRegistry>

    /**
     * BETWEEN is inclusive at both ends, and dtStart later than dtEnd returns nothing. Rows with a
     * null flag_status are also left out of the sync query above, since NULL <> 'S' is not true.
     */
    @Query("SELECT * FROM tb_disease_registry " +
                    "WHERE dt_registry BETWEEN :dtStart AND :dtEnd"
    )
    fun getAllByFilter(
            dtStart : Date,
            dtEnd : Date
    ) : List<DiseaseRegistry>

    /**
     * ABORT on conflict: a duplicate key throws.
     */
    @Insert
    fun insert(diseaseRegistry: DiseaseRegistry)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(diseaseRegistry: DiseaseRegistry)

    @Query("DELETE FROM tb_disease_registry")
    fun deleteAll()

}
