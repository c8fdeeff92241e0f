/*
 * Plain mutable data holder with a getter and setter per field and no logic. It matches the
 * disease registry field for field, except that idPrague takes the place of idDisease.
 */
package br.com.raltaren.resource;

import java.util.Date;

/**
 * A prague registry as exchanged with the server. idMobile is the local row id and idDevice
 * the device that created it. Callers use both getters and property syntax, so it is a Java class.
 */
public class PragueRegistryResource {
    /**
     * Held apart from idMobile, so one registry carries both ids.
     */
    private Long id;
    private Long idMobile;
    private Long idDevice;
    /**
     * A Long, so only whole counts can be held.
     */
    private Long quantity;
    /**
     * Free text, and null when no note is set.
     */
    private String note;
    /**
     * Same type as the key of the Prague entity.
     */
    private Long idPrague;
    private Long idFieldFarm;
    /**
     * Boxed, so either coordinate may be null when unset.
     */
    private Double latitude;
    private Double longitude;
    /**
     * A java.util.Date: an instant in milliseconds, with no time zone of its own.
     */
    private Date dtRegistry;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdMobile() {
        return idMobile;
    }

    public void setIdMobile(Long idMobile) {
        this.idMobile = idMobile;
    }

    public Long getIdDevice() {
        return idDevice;
    }

    public void setIdDevice(Long idDevice) {
        this.idDevice = idDevice;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getIdPrague() {
        return idPrague;
    }

    public void setIdPrague(Long idPrague) {
        this.idPrague = idPrague;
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

    public Date getDtRegistry() {
        return dtRegistry;
    }

    public void setDtRegistry(Date dtRegistry) {
        this.dtRegistry = dtRegistry;
    }
}
