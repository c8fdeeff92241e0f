package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.Pluviometer

/**
 * Room access to tb_pluviometer. It lists all pluviometers, only the active ones, or those
 * belonging to one field farm.
 */
@Dao
interface PluviometerDao {

    /**
     * A null id matches nothing and returns null.
     */
    @Query("SELECT * FROM tb_pluviometer WHERE id_pluviometer = :id LIMIT 1")
    fun findById(id: Long?): Pluviometer?

    @Query("SELECT * FROM tb_pluviometer WHERE ind_active = 1")
    fun getAllPluviometersActive(): List<Pluviometer>

    /**
     * Unlike the query above, this one includes inactive rows and rows whose ind_active is null.
     */
    @Query("SELECT * FROM tb_pluviometer")
    fun getAllPluviometers(): List<Pluviometer>

    /**
     * Returns an empty list when the farm has no pluviometers.
     */
    @Query("SELECT * FROM tb_pluviometer WHERE id_field_farm = :idFieldFarm")
    fun getAllPluviometersByFiedlFarm(idFieldFarm: Long): List<Pluviometer>

    @Insert
    fun insert(pluviometer: Pluviometer)

    /**
     * Matches by primary key; REPLACE settles unique-constraint clashes.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(pluviometer: Pluviometer)

    @Query("DELETE FROM tb_pluviometer")
    fun deleteAll()
}
