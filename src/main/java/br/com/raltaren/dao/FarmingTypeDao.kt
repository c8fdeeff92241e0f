package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.FarmingType

/**
 * Room access to tb_farming_type. The farming type id is the key that the disease and prague DAOs
 * filter by.
 */
@Dao
interface FarmingTypeDao {

    /**
     * A null id matches no row, so the result is null.
     */
    @Query("SELECT * FROM tb_farming_type WHERE id_farming_type = :id LIMIT 1")
    fun findById(id: Long?): FarmingType?

    @Query("SELECT * FROM tb_farming_type")
    fun getAllFarmingTypes(): List<FarmingType>

    @Insert
    fun insert(farmingType: FarmingType)

    /**
     * Updates by primary key only, and changes nothing for rows not yet stored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(farmingType: FarmingType)

    @Query("DELETE FROM tb_farming_type")
    fun deleteAll()
}
