package br.com.raltaren.resource;

import java.util.Date;

/**
 * A work route point as exchanged with the server. idMobile is the local row id and idDevice
 * the device that created it. Callers use both getters and property syntax, so it is a Java class.
 */
public class WorkRouteRegistryResource {
    private Long id;
    private Long idMobile;
    private Long idDevice;
    private String flagType;
    private Double latitude;
    private Double longitude;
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

    public String getFlagType() {
        return flagType;
    }

    public void setFlagType(String flagType) {
        this.flagType = flagType;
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
