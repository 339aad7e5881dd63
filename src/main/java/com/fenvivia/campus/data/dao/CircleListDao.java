/*
 * Caches one list of CircleRecommendedListItem rows. Saving replaces every stored row with the new
 * list, and loading returns all rows in whatever order the database gives them.
 */
package com.fenvivia.campus.data.dao;

import com.fenvivia.campus.data.bean.CircleRecommendedListItem;

import java.util.List;

public class CircleListDao extends CacheDao<CircleRecommendedListItem> {

    public CircleListDao(Class<?> dbClass) {
        super(dbClass);
    }

    /**
     * 缓存圈子的列表
     */
    public void saveCircleInfoList(List<CircleRecommendedListItem> circleInfoList) throws Exception {
        // 先删除在保存
        List<CircleRecommendedListItem> circleRecommendedListItemList = dataSource.queryForAll();
        // The delete runs only when rows exist. Saving an empty list therefore leaves the table
        // empty.
        if (circleRecommendedListItemList.size() > 0 ) {
            dataSource.deleteBuilder().delete();
        }
        // This insert runs after the delete has already finished, so if it throws, the old rows
        // are gone and none of the new ones may be stored.
        dataSource.create(circleInfoList);

    }

    public List<CircleRecommendedListItem> getCircleInfoList() throws Exception {
        return dataSource.queryForAll();
    }
}
