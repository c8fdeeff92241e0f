/*
 * Room implementation of tb_device access. RaltarenApplication calls finOne at startup so that a
 * broken schema surfaces early.
 */
package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.model.Device

@Dao
interface DeviceDao {

    /**
     * A null id matches nothing and returns null.
     */
    @Query("SELECT * FROM tb_device WHERE id_device = :id LIMIT 1")
    fun findById(id: Long?): Device?

    @Query("SELECT * FROM tb_device ORDER BY id_device LIMIT 1")
    fun finOne(): Device?

    @Insert
    fun insert(device: Device)

    /**
     * Updates by primary key; REPLACE resolves constraint conflicts by replacing the clashing row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(device: Device)

    @Query("DELETE FROM tb_device")
    fun deleteAll()
}
