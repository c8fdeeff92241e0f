package br.com.raltaren.resource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Farming type row of tb_farming_type. A Java class, so Kotlin callers may use both the setters and
 * property syntax.
 */
@Entity(tableName = "tb_farming_type")
public class FarmingType {

    @PrimaryKey
    @ColumnInfo(name = "id_farming_type")
    private Long id;

    @ColumnInfo(name = "description")
    private String description;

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

    public Integer getIndActive() {
        return indActive;
    }

    public void setIndActive(Integer indActive) {
        this.indActive = indActive;
    }
}
