package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.StageInfestation

/**
 * Room access to tb_stage_infestation: lookup by id, a full listing, and insert, update and clear.
 */
@Dao
interface StageInfestationDao {

    /**
     * Returns null for a null id or a missing row.
     */
    @Query("SELECT * FROM tb_stage_infestation WHERE id_stage_infestation = :id LIMIT 1")
    fun findById(id: Long?): StageInfestation?

    @Query("SELECT * FROM tb_stage_infestation")
    fun getAllStageInfestations(): List<StageInfestation>

    /**
     * Default ABORT strategy, so a duplicate key throws instead of replacing.
     */
    @Insert
    fun insert(stageInfestation: StageInfestation)

    /**
     * Only rows already stored are changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(stageInfestation: StageInfestation)

    @Query("DELETE FROM tb_stage_infestation")
    fun deleteAll()

}
