package br.com.raltaren.resource;

import com.google.gson.annotations.SerializedName;

/**
 * Read through Java getters, so it is a plain Java class; Gson fills the fields.
 */
public class FieldFarmResource {
    private Long id;
    private String code;
    /**
     * Gson maps the JSON key "desc" here, as in the other master-data resources.
     */
    @SerializedName("desc")
    private String description;
    private Integer indActive;

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Integer getIndActive() {
        return indActive;
    }
}
