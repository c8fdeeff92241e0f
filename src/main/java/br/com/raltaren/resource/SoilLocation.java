/*
 * Room entity for tb_soil_location with a key, a numeric code, a position and an active indicator,
 * read and written through the accessor pairs.
 */
package br.com.raltaren.resource;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Soil location row of tb_soil_location. Its key column is NOT NULL, so the id must be set before
 * insert.
 */
@Entity(tableName = "tb_soil_location")
public class SoilLocation {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id_soil_location")
    private Long id;

    @ColumnInfo(name = "code")
    private Integer code;

    @ColumnInfo(name = "latitude")
    private Double latitude;

    @ColumnInfo(name = "longitude")
    private Double longitude;

    /**
     * An Integer, so any number or null can be stored.
     */
    @ColumnInfo(name = "ind_active")
    private Integer indActive;

    @NonNull
    public Long getId() {
        return id;
    }

    public void setId(@NonNull Long id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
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
