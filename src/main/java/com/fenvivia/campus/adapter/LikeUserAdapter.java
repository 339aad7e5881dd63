/*
 * Shows a list of users who liked the current user, one inflated row per LikeUser, through a
 * BaseAdapter. The list passed to the constructor is held by reference. refreshData replaces that
 * list and addData appends to it, and each then calls notifyDataSetChanged so the list view
 * rebinds. getView reuses recycled rows through a ViewHolder stored as the view tag. It hands each
 * row to setData, which fills in the avatar, name, gender badge, age, school, major, mood,
 * last-online time and yf value.
 */
package com.fenvivia.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.Mood;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.StringUtil;

import java.util.List;

/**
 * @description 喜欢我的人通用类
 */

public class LikeUserAdapter extends BaseAdapter {

    private Context context;
    private List<LikeUser> userList;
    private ImageLoader imageLoader;
    /**
     * Starts at 1 and keeps that value if reading the stored user info throws inside the
     * constructor.
     */
    private int my_sex = 1;

    public LikeUserAdapter(Activity context, List<LikeUser> userList) {
        this.context = context;
        this.userList = userList;
        imageLoader = new ImageLoader(context);
        try {
            my_sex = LocaleService.getUserInfoDao().getUserInfo().getSex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新用户信息
    public void refreshData(List<LikeUser> userList) {
        // A null or empty list is ignored, so the rows already shown stay in place rather than
        // being cleared.
        if (userList != null && userList.size() > 0) {
            this.userList = userList;
            notifyDataSetChanged();
        }
    }

    // 添加新数据
    public void addData(List<LikeUser> userList) {
        if (userList != null && userList.size() > 0) {
            for (LikeUser user : userList) {
                // Users already held are skipped, as judged by the list's contains and so by
                // LikeUser equality, which means loading the same page twice adds nothing.
                if (!this.userList.contains(user)) {
                    this.userList.add(user);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the holder cached in the tag is reused as is.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.like_user_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.rl_gender = (RelativeLayout) convertView.findViewById(R.id.rl_gender);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.school = (TextView) convertView.findViewById(R.id.school);
            holder.major = (TextView) convertView.findViewById(R.id.major);
            holder.iv_mood = (ImageView) convertView.findViewById(R.id.iv_mood);
            holder.tv_mood = (TextView) convertView.findViewById(R.id.tv_mood);
            holder.tv_online_time = (TextView) convertView.findViewById(R.id.online_time);
            holder.tv_relationship = (TextView) convertView.findViewById(R.id.relationship);
            holder.rl_relationship = (RelativeLayout) convertView.findViewById(R.id.rl_relationship);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LikeUser user = userList.get(position);

        setData(holder, user);
        return convertView;
    }

    // 填充数据
    private void setData(ViewHolder holder, LikeUser user) {
        // Every field is written on each bind, fallback branches included, because a recycled row
        // still shows the previous user's values until overwritten.
        imageLoader.displayImage(user.getM_avatar(), holder.head);
        holder.nickname.setText(StringUtil.checkStr(user.getNickname()));
        // Sex 1 selects the male badge and background; any other value, including 0, falls through
        // to the female ones.
        if (user.getSex() == 1) {
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
            holder.gender.setImageResource(R.drawable.man);
        } else {
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
            holder.gender.setImageResource(R.drawable.woman);
        }

        // A birth value of zero or less shows age 0 instead of being passed to getAge.
        if (user.getBirth() > 0) {
            holder.age.setText(StringUtil.getAge(user.getBirth()) + "");
        } else holder.age.setText("0");

        holder.school.setText(StringUtil.checkStr(user.getSchool()));
        holder.major.setText(StringUtil.checkStr(user.getMajor()));

        // 心情
        int mood = user.getMood();
        // A mood of 0 or below falls back to the PEACE expression; the value looked up in the mood
        // map is used directly as a background resource id.
        if (mood > 0) {
            holder.iv_mood.setBackgroundResource(ApplicationSetting.getMoodExpression().get(mood));
        }else {
            holder.iv_mood.setBackgroundResource(ApplicationSetting.getMoodExpression().get(Mood.PEACE));
        }
        if (TextUtils.isEmpty(user.getMood_say())) {
            holder.tv_mood.setText("今天什么也没说~");
        } else {
            holder.tv_mood.setText(user.getMood_say());
        }

        // An online value of zero or less clears the text, so a recycled row does not keep another
        // user's active time.
        if (user.getOnline() > 0) {
            holder.tv_online_time.setText(StringUtil.getActiveTime(user.getOnline()));
        } else {
            holder.tv_online_time.setText("");
        }

        holder.tv_relationship.setText(user.getYf() + "");

    }

    /**
     * Caches a row's child views, found once when the row is inflated and reused through the view
     * tag.
     */
    public class ViewHolder {
        ImageView head;
        RelativeLayout rl_gender;
        ImageView gender;
        TextView age;
        TextView nickname;
        TextView school;
        TextView major;
        TextView tv_relationship;
        ImageView iv_mood;
        TextView tv_mood;
        RelativeLayout rl_relationship;
        TextView tv_online_time;
    }

}
