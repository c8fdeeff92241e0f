/*
 * Room entity for tb_client. Each field is one column, named by its @ColumnInfo. Room builds a row
 * through the no-argument constructor and the setters, and reads it back through the getters. All
 * fields are boxed, so any column may hold null, and an unset value stays null rather than zero.
 */
package br.com.raltaren.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Local copy of the current client, kept in tb_client.
 */
@Entity(tableName = "tb_client")
public class Client {

    @PrimaryKey
    @ColumnInfo(name = "id_client")
    private Long id;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "farm_name")
    private String farmName;

    /**
     * Kept as a number, so leading zeros are lost: 0123 is stored and read back as 123.
     */
    @ColumnInfo(name = "cpf_cnpj")
    private Long cpfCnpj;

    @ColumnInfo(name = "email")
    private String email;

    @ColumnInfo(name = "phone")
    private String phone;

    @ColumnInfo(name = "flag_status")
    private String flagStatus;

    /**
     * A plain column with no foreign key declared on the entity, so Room does not check it against
     * any other table.
     */
    @ColumnInfo(name = "id_micro_region")
    private Long idMicroRegion;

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

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(String flagStatus) {
        this.flagStatus = flagStatus;
    }

    public Long getIdMicroRegion() {
        return idMicroRegion;
    }

    public void setIdMicroRegion(Long idMicroRegion) {
        this.idMicroRegion = idMicroRegion;
    }
}
