/*
 * Room entity for tb_stage_infestation with a key, a text code, a description and an active
 * indicator. Room fills it through the setters and reads it through the getters.
 */
package br.com.raltaren.resource;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Stage of infestation row of tb_stage_infestation.
 */
@Entity(tableName = "tb_stage_infestation")
public class StageInfestation {

    @PrimaryKey
    @ColumnInfo(name = "id_stage_infestation")
    private Long id;

    /**
     * Text, unlike Pluviometer's Integer code, so a value such as "01" keeps its leading zero.
     */
    @ColumnInfo(name = "code")
    private String code;

    /**
     * StageInfestationResource receives this value under the JSON key "desc".
     */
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
