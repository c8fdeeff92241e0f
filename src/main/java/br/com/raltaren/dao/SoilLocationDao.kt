package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.resource.SoilLocation

/**
 * Room access to tb_soil_location, the table recreated by MIGRATION_1_2 with an ind_active flag.
 * Callers can list all locations or only the active ones.
 */
@Dao
interface SoilLocationDao {

    /**
     * A null id matches nothing, so the result is null.
     */
    @Query("SELECT * FROM tb_soil_location WHERE id_soil_location = :id LIMIT 1")
    fun findById(id: Long?): SoilLocation?

    @Query("SELECT * FROM tb_soil_location")
    fun getAllSoilLocations(): List<SoilLocation>

    /**
     * Rows where ind_active is 0 or null are left out.
     */
    @Query("SELECT * FROM tb_soil_location WHERE ind_active = 1")
    fun getAllSoilLocationsActive(): List<SoilLocation>

    @Insert
    fun insert(soilLocation: SoilLocation)

    /**
     * Updates by primary key only; unknown rows are ignored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(soilLocation: SoilLocation)

    @Query("DELETE FROM tb_soil_location")
    fun deleteAll()

}
