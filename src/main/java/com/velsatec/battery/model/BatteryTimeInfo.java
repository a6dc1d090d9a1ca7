/*
 * ORMLite entity for table tb_battery. time and value map to columns of the same names, and id is
 * filled in by the database.
 */
package com.velsatec.battery.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One battery level sample: the level in percent at a time in milliseconds.
 */
@DatabaseTable(tableName = "tb_battery")
public class BatteryTimeInfo {
    /**
     * The id stays null until the row is inserted. There is no setter, so only ORMLite assigns it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "value")
    private int value;

    public Integer getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
