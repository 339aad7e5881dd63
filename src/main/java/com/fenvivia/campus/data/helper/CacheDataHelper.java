/*
 * Keeps a local SQLite cache through ORMLite, creating tables for three bean classes on first
 * creation and adding three columns to the user table on upgrade. One shared instance comes from
 * getHelper, built lazily from the application context with double-checked locking on a volatile
 * field. getDao memoizes DAOs by simple class name, so repeated lookups for a bean return the same
 * DAO object. close empties that map after closing the helper, so later lookups build fresh DAOs.
 */
package com.fenvivia.campus.data.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.NearUser;
import com.fenvivia.campus.data.bean.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CacheDataHelper extends OrmLiteSqliteOpenHelper {

    private static final String CACHE_DATABASE_NAME = "hicampus_cache.db";
    private static volatile CacheDataHelper instance=null;

    /**
     * Memo of DAOs filled by getDao and emptied by close.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    /**
     * Passed to the superclass as the schema version; when it is larger than the stored version,
     * the framework calls onUpgrade with both numbers.
     */
    public static int CURRENT_VERSION=2;

    public CacheDataHelper(Context context) {
        super(context, CACHE_DATABASE_NAME, null,CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.d("--zy--", "CacheDataHelper: onCreate  ");
        try{
            // All three tables share one try block, so if the User table fails, the NearUser and
            // recommended-item tables are not created, and the exception is only logged.
            TableUtils.createTable(connectionSource, User.class);//创建表
            TableUtils.createTable(connectionSource, NearUser.class);//创建表
            TableUtils.createTable(connectionSource, CircleRecommendedListItem.class);//图圈新闻推荐
        }catch(SQLException e){
            Log.e("--zy--", "CacheDataHelper Exception:  " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d("--zy--", "CacheDataHelper: oldVersion  " + oldVersion + "   newVersion   " + newVersion);
        try {
            // The three ALTERs run whatever oldVersion and newVersion are, and the first failure
            // skips the rest. For example, if a column already exists, the later columns are not
            // added.
            Dao<User,Integer> userDao = getHelper().getDao(User.class);
            userDao.executeRaw("ALTER TABLE `user` ADD COLUMN friendship NVARCHAR;");
            userDao.executeRaw("ALTER TABLE `user` ADD COLUMN province NVARCHAR;");
            userDao.executeRaw("ALTER TABLE `user` ADD COLUMN city NVARCHAR;");
        } catch (SQLException e) {
            Log.e("--zy--", "CacheDataHelper Exception:  " + e.toString());
            e.printStackTrace();
        }

    }

    public static CacheDataHelper getHelper() {
        Context context = ApplicationSetting.getContext();
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each building a helper.
        if (null == instance) {
            synchronized (CacheDataHelper.class) {
                if (null == instance) {
                    instance = new CacheDataHelper(context);
                }
            }
        }
        return instance;
    }


    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // Entries are keyed by simple class name only, not the package-qualified name.
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        // On a miss, the DAO is built by ORMLite's superclass and stored, so later calls for the
        // same class return it.
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        // Cleared after the superclass closes, so the next getDao call builds new DAOs rather than
        // returning ones tied to the closed helper.
        daos.clear();
    }


}
