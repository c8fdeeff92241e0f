package br.com.raltaren.resource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Field farm row of tb_field_farm. The code is text here. A Java class, so Kotlin callers may use
 * both the setters and property syntax.
 */
@Entity(tableName = "tb_field_farm")
public class FieldFarm {

    @PrimaryKey
    @ColumnInfo(name = "id_field_farm")
    private Long id;

    @ColumnInfo(name = "code")
    private String code;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
