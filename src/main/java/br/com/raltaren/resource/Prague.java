/*
 * Room entity for tb_prague with the same column layout as the disease catalogue: key,
 * description, scientific description, farming type id and active indicator, each nullable.
 */
package br.com.raltaren.resource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Prague catalogue row of tb_prague. PragueDao_Impl reads and writes it through these accessors. A
 * Java class, so Kotlin callers may use both the setters and property syntax.
 */
@Entity(tableName = "tb_prague")
public class Prague {

    @PrimaryKey
    @ColumnInfo(name = "id_prague")
    private Long id;

    @ColumnInfo(name = "description")
    private String description;

    @ColumnInfo(name = "scientific_description")
    private String scientificDescription;

    /**
     * No foreign key is declared, so a value with no matching tb_farming_type row is still stored.
     */
    @ColumnInfo(name = "id_farming_type")
    private Long idFarmingType;

    /**
     * An Integer, not a boolean: the stored value is whatever number was set, or null.
     */
    @ColumnInfo(name = "ind_active")
    private Integer indActive;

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

    public String getScientificDescription() {
        return scientificDescription;
    }

    public void setScientificDescription(String scientificDescription) {
        this.scientificDescription = scientificDescription;
    }

    public Long getIdFarmingType() {
        return idFarmingType;
    }

    public void setIdFarmingType(Long idFarmingType) {
        this.idFarmingType = idFarmingType;
    }

    public Integer getIndActive() {
        return indActive;
    }

    public void setIndActive(Integer indActive) {
        this.indActive = indActive;
    }
}
