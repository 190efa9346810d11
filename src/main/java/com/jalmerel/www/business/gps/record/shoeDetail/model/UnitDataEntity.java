/*
 * Serializable pair of an integer number and a double count, with _id marked as the xUtils
 * database primary key.
 */
package com.jalmerel.www.business.gps.record.shoeDetail.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class UnitDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    public int _id;

    public int number;
    public double count;

    public UnitDataEntity() {
    }

    public UnitDataEntity(int number, double count) {
        this.number = number;
        this.count = count;
    }
}
