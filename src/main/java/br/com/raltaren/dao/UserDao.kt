package br.com.raltaren.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import br.com.raltaren.model.User

/**
 * Room access to tb_user. A user can be found by id, by cpf_cnpj (a Long) or by email, and all
 * users can be listed.
 */
@Dao
interface UserDao {

    /**
     * A null id or null cfpCnpj in the query below matches no row and returns null.
     */
    @Query("SELECT * FROM tb_user WHERE id_user = :id LIMIT 1")
    fun findById(id: Long?): User?

    @Query("SELECT * FROM tb_user WHERE cpf_cnpj = :cfpCnpj LIMIT 1")
    fun findByCpfCnpj(cfpCnpj: Long?): User?

    @Query("SELECT * FROM tb_user WHERE email = :email LIMIT 1")
    fun findByEmail(email: String): User?

    @Query("SELECT * FROM tb_user")
    fun getAllUsers(): List<User>

    @Insert
    fun insert(user: User)

    /**
     * Uses the default ABORT strategy, unlike the other DAOs, so a constraint clash throws.
     */
    @Update
    fun update(user: User)

    @Query("DELETE FROM tb_user")
    fun deleteAll()

}
