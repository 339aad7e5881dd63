/*
 * Gives each subclass an ORMLite Dao for one entity class, fetched from the shared CacheDataHelper
 * in the constructor. Subclasses reach the table through the public dataSource field.
 */
package com.fenvivia.campus.data.dao;

import com.j256.ormlite.dao.Dao;
import com.fenvivia.campus.data.helper.CacheDataHelper;

public class CacheDao<EntityClass> {
    private CacheDataHelper  dbHelper;

    public Dao<EntityClass, Integer> dataSource;

    public CacheDao(Class<?> dbClass) {
        dbHelper = CacheDataHelper.getHelper();
        // A getDao failure is only printed, leaving dataSource null, so any later call through it
        // throws NullPointerException.
        try {
            dataSource = (Dao<EntityClass, Integer>) dbHelper.getDao(dbClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
