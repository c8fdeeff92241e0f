/*
 * Room entity for tb_pluviometer. It holds a numeric code, a description, a field farm id, a
 * position and an active indicator, all nullable and moved through the getter and setter pairs.
 */
package br.com.raltaren.resource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Pluviometer row of tb_pluviometer. Unlike the field farm, the code is a number. A Java class, so
 * Kotlin callers may use both the setters and property syntax.
 */
@Entity(tableName = "tb_pluviometer")
public class Pluviometer {

    @PrimaryKey
    @ColumnInfo(name = "id_pluviometer")
    private Long id;

    @ColumnInfo(name = "code")
    private Integer code;

    @ColumnInfo(name = "description")
    private String description;

    /**
     * Same type as FieldFarm's key, but the entity declares no foreign key, so Room does not check
     * that a matching row exists.
     */
    @ColumnInfo(name = "id_field_farm")
    private Long idFieldFarm;

    /**
     * Stored as REAL, and null when unset, since the field is boxed.
     */
    @ColumnInfo(name = "latitude")
    private Double latitude;

    @ColumnInfo(name = "longitude")
    private Double longitude;

    /**
     * An Integer, so any number or null may be stored.
     */
    @ColumnInfo(name = "ind_active")
    private Integer indActive;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getIdFieldFarm() {
        return idFieldFarm;
    }

    public void setIdFieldFarm(Long idFieldFarm) {
        this.idFieldFarm = idFieldFarm;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getIndActive() {
        return indActive;
    }

    public void setIndActive(Integer indActive) {
        this.indActive = indActive;
    }
}
