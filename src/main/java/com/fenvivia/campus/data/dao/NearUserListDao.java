/*
 * Caches the nearby-user list in the nearUser table using the same replace-all pattern. Saving
 * deletes any stored rows and then inserts the given list, and loading returns every row.
 */
package com.fenvivia.campus.data.dao;

import com.fenvivia.campus.data.bean.NearUser;

import java.util.List;

public class NearUserListDao extends CacheDao<NearUser> {

    public NearUserListDao(Class<?> dbClass) {
        super(dbClass);
    }

    /**
     * 缓存附近的人的列表
     */
    public void saveNearUserInfoList(List<NearUser> nearUserList) throws Exception {
        // 先删除在保存
        List<NearUser> nearUserList_cache = dataSource.queryForAll();
        if (nearUserList_cache.size() > 0 ) {
            dataSource.deleteBuilder().delete();
        }
        // Only the annotated columns are written, so users read back later lack their friendship
        // value.
        dataSource.create(nearUserList);

    }

    public List<NearUser> getNearUserInfoList() throws Exception {
        return dataSource.queryForAll();
    }
}
