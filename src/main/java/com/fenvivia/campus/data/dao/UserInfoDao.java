/*
 * Keeps at most one cached User row and treats any other count as an error, which it signals with
 * a bare Exception that has no message. Saving replaces the single row, reading returns it only
 * when exactly one exists, and deleting clears the table. The two update methods change fixed
 * columns on every row and require exactly one row to be touched.
 */
package com.fenvivia.campus.data.dao;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenvivia.campus.data.bean.User;

import java.util.List;

public class UserInfoDao extends CacheDao<User> {

    public UserInfoDao() {
        super(User.class);
    }

    /**
     * 删除缓存user用户信息
     *
     * 发生异常:通常情况是列表为空
     *
     * @throws Exception
     */

    public void deleteUserInfo() throws Exception {
        // 先查询列表
        List<User> userList = dataSource.queryForAll();
        // Throws when the table is already empty, so a second delete in a row fails even though
        // the table is in the wanted state.
        if (userList.size() <= 0 ) {
            throw new Exception();
        }
        dataSource.deleteBuilder().delete();
    }

    /**
     * 获取缓存user用户信息
     *  发生异常:通常情况是列表大小不为1
     * @return user 用户信息
     * @throws Exception
     */

    public User getUserInfo() throws Exception {
        List<User> users = dataSource.queryForAll();
        // Both zero rows and two or more rows throw. Reading keeps failing until the table again
        // holds exactly one row.
        if (users.size() == 1) {
            return users.get(0);
        } else {
            throw new Exception();
        }
    }

    /**
     * 缓存user用户信息
     *
     * @param user 用户信息
     *  发生异常:通常情况是列表大小大于1
     * @throws Exception
     */
    public void saveUserInfo(User user) throws Exception {
        // 先查询列表
        List<User> userList = dataSource.queryForAll();
        // With zero rows the user is inserted directly and with one row that row is replaced. Two
        // or more rows throw without any change, so clearing duplicates takes deleteUserInfo
        // before saving again.
        if (userList.size() == 0) {

            dataSource.create(user);

        } else if (userList.size() == 1) {
            // 先删除在保存
            dataSource.deleteBuilder().delete();
            dataSource.create(user);
        } else {
            throw new Exception();
        }

    }

    /**
     * 更新user用户信息中【nickname,interest,avatar,m_avatar】字段
     *
     * @param nickname
     * @param interest
     * @param avatar
     * @param m_avatar
     *  发生异常: 通常情况是更新行数不为1
     * @throws Exception
     */
    public void updateUserInfo(String nickname, String interest, String avatar, String m_avatar) throws Exception {
        UpdateBuilder updateBuilder = dataSource.updateBuilder();
        // The update has no where clause, so it changes every row. Only the single-row rule kept
        // by saveUserInfo makes the expected count 1.
        updateBuilder.updateColumnValue("nickname", nickname).
                updateColumnValue("interest", interest).
                updateColumnValue("avatar", avatar).
                updateColumnValue("m_avatar", m_avatar);
        int num = updateBuilder.update();
        // On an empty table num is 0 and this throws. The column names above must match User's
        // stored column names.
        if (num != 1) {
            throw new Exception();
        }
    }

    /**
     * 更新user用户信息中【mood,mood_say,friendship】字段
     * @param mood
     * @param mood_say
     * @param friendship
     *  发生异常: 通常情况是更新行数不为1
     * @throws Exception
     */
    public void updateUserMood(int mood, String mood_say, String friendship) throws Exception {
        UpdateBuilder updateBuilder = dataSource.updateBuilder();

        // This is the same whole-table update as updateUserInfo, with mood written as an int. It
        // also throws unless exactly one row changes.
        updateBuilder.updateColumnValue("mood", mood).
                updateColumnValue("mood_say", mood_say).
                updateColumnValue("friendship", friendship);
        int num = updateBuilder.update();
        if (num != 1) {
            throw new Exception();
        }
    }


}
