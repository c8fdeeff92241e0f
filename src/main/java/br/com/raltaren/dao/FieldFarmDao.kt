package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.FieldFarm

/**
 * Room access to tb_field_farm. Pluviometers reference these rows by id_field_farm.
 */
@Dao
interface FieldFarmDao {

    /**
     * A null id yields null, since NULL never equals a column value.
     */
    @Query("SELECT * FROM tb_field_farm WHERE id_field_farm = :id LIMIT 1")
    fun findById(id: Long?): FieldFarm?

    @Query("SELECT * FROM tb_field_farm")
    fun getAllFieldFarms(): List<FieldFarm>

    @Insert
    fun insert(fieldFarm: FieldFarm)

    /**
     * Rows absent from the table are left untouched, because update never inserts.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(fieldFarm: FieldFarm)

    @Query("DELETE FROM tb_field_farm")
    fun deleteAll()
}
