/*
 * Room entity for tb_device with three nullable columns: a key, a text description and a date.
 * Room sets and reads them through the accessor pairs.
 */
package br.com.raltaren.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The installed device, kept in tb_device. dtSincronization is stored through DateConverter.
 */
@Entity(tableName = "tb_device")
public class Device {

    @PrimaryKey
    @ColumnInfo(name = "id_device")
    private Long id;

    @ColumnInfo(name = "description")
    private String description;

    @ColumnInfo(name = "dt_sincronization")
    private Date dtSincronization;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDtSincronization() {
        return dtSincronization;
    }

    public void setDtSincronization(Date dtSincronization) {
        this.dtSincronization = dtSincronization;
    }
}
