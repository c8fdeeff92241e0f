/*
 * Room reads and writes tb_client rows through this interface, generating the implementation at
 * build time and reaching it through RaltarenRoomDatabase.clientDao().
 */
package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.model.Client

@Dao
interface ClientDao {

    /**
     * A null id compares as NULL in SQL, matches no row, and so returns null.
     */
    @Query("SELECT * FROM tb_client WHERE id_client = :id LIMIT 1")
    fun findById(id: Long?): Client?

    @Query("SELECT * FROM tb_client")
    fun getAllClients(): List<Client>

    @Insert
    fun insert(client: Client)

    /**
     * Only rows whose primary key matches the given client are changed; a client not yet stored is
     * silently ignored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(client: Client)

    @Query("DELETE FROM tb_client")
    fun deleteAll()
}
