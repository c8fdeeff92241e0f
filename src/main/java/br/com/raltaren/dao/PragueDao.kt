package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.Prague

/**
 * Room access to tb_prague, mirroring DiseaseDao. Rows can be listed in full or filtered by
 * farming type id.
 */
@Dao
interface PragueDao {

    /**
     * Returns null when id is null or no row matches.
     */
    @Query("SELECT * FROM tb_prague WHERE id_prague = :id LIMIT 1")
    fun findById(id: Long?): Prague?

    @Query("SELECT * FROM tb_prague")
    fun getAllPragues(): List<Prague>

    /**
     * A null idFarmingType gives an empty list, because = NULL is never true.
     */
    @Query("SELECT * FROM tb_prague WHERE id_farming_type = :idFarmingType")
    fun getAllByIdFarmingTypePragues(idFarmingType: Long?): List<Prague>

    /**
     * ABORT is the default, so inserting an existing key throws.
     */
    @Insert
    fun insert(prague: Prague)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(prague: Prague)

    @Query("DELETE FROM tb_prague")
    fun deleteAll()
}
