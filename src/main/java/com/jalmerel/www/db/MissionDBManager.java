/*
 * Single-instance enum that reads the user's point total from the stored MyPointsEntity record,
 * returning 0 when find() yields no record.
 */
package com.jalmerel.www.db;

import com.jalmerel.db.base.bean.MyPointsEntity;
import com.jalmerel.db.base.model.MyPointsEntityManager;

public enum MissionDBManager {
    INSTANCE;


    public int getUserPoints() {
        MyPointsEntity myPoints = MyPointsEntityManager.find();
        if (myPoints == null) {
            return 0;
        } else {
            return myPoints.getMyPoints();
        }
    }

}
