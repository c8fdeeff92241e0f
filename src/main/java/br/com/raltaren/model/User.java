/*
 * Room entity for tb_user. Room maps each field to the column named in its @ColumnInfo and moves
 * values through the getter and setter pairs, so every column may be null when unset.
 */
package br.com.raltaren.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Local copy of the logged user, kept in tb_user. A Java class, so Kotlin callers may use both the
 * setters and property syntax.
 */
@Entity(tableName = "tb_user")
public class User {

    @PrimaryKey
    @ColumnInfo(name = "id_user")
    private Long id;

    @ColumnInfo(name = "name")
    private String name;

    /**
     * Stored as a number, so leading zeros do not survive: 0123 comes back as 123.
     */
    @ColumnInfo(name = "cpf_cnpj")
    private Long cpfCnpj;

    @ColumnInfo(name = "email")
    private String email;

    @ColumnInfo(name = "password")
    private String password;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(Long cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
