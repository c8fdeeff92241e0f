/*
 * Room entity for tb_rain_registry, one rain record per row. Each row has its own local key, a
 * remote and a mobile id, the volume, a note, the pluviometer id, a position, a date and a status
 * flag. All fields are nullable and moved through the getter and setter pairs.
 */
package br.com.raltaren.resource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * Rain registry row of tb_rain_registry. A null id is given the next key on insert. A Java class,
 * so Kotlin callers may use both the setters and property syntax.
 */
@Entity(tableName = "tb_rain_registry")
public class RainRegistry {

    /**
     * A non-null id is written as given, so inserting an object that already has its key targets
     * that same row.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id_rain_registry")
    private Long id;

    /**
     * An ordinary nullable column, as is idMobile; nothing in the entity fills either of them from
     * id.
     */
    @ColumnInfo(name = "id_remote")
    private Long idRemote;

    @ColumnInfo(name = "id_mobile")
    private Long idMobile;

    /**
     * A Double here, while RainRegistryResource carries volume as a BigDecimal, so moving a volume
     * between the two goes through binary floating point.
     */
    @ColumnInfo(name = "volume")
    private Double volume;

    @ColumnInfo(name = "note")
    private String note;

    @ColumnInfo(name = "id_pluviometer")
    private Long idPluviometer;

    @ColumnInfo(name = "latitude")
    private Double latitude;

    @ColumnInfo(name = "longitude")
    private Double longitude;

    /**
     * Room can store this Date only through a registered TypeConverter.
     */
    @ColumnInfo(name = "dt_registry")
    private Date dtRegistry;

    /**
     * RainRegistryResource has no flagStatus, so this column is not carried in the exchanged
     * resource.
     */
    @ColumnInfo(name = "flag_status")
    private String flagStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdRemote() {
        return idRemote;
    }

    public void setIdRemote(Long idRemote) {
        this.idRemote = idRemote;
    }

    public Long getIdMobile() {
        return idMobile;
    }

    public void setIdMobile(Long idMobile) {
        this.idMobile = idMobile;
    }

    public Double getVolume() {
        return volume;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getIdPluviometer() {
        return idPluviometer;
    }

    public void setIdPluviometer(Long idPluviometer) {
        this.idPluviometer = idPluviometer;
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

    public Date getDtRegistry() {
        return dtRegistry;
    }

    public void setDtRegistry(Date dtRegistry) {
        this.dtRegistry = dtRegistry;
    }

    public String getFlagStatus() {
        return flagStatus;
    }

    public void setFlagStatus(String flagStatus) {
        this.flagStatus = flagStatus;
    }
}
