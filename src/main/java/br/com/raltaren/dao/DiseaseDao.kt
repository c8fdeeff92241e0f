package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.Disease

/**
 * Room access to tb_disease. Diseases can be listed in full or narrowed to one farming type by its
 * id.
 */
@Dao
interface DiseaseDao {

    @Query("SELECT * FROM tb_disease WHERE id_disease = :id LIMIT 1")
    fun findById(id: Long?): Disease?

    @Query("SELECT * FROM tb_disease")
    fun getAllDiseases(): List<Disease>

    /**
     * Passing null returns an empty list, because id_farming_type = NULL is never true in SQL.
     */
    @Query("SELECT * FROM tb_disease WHERE id_farming_type = :idFarmingType")
    fun getAllByIdFarmingTypeDiseases(idFarmingType: Long?): List<Disease>

    /**
     * Default conflict strategy is ABORT, so a duplicate primary key throws instead of
     * overwriting.
     */
    @Insert
    fun insert(disease: Disease)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(disease: Disease)

    @Query("DELETE FROM tb_disease")
    fun deleteAll()
}
