/*
 * Binds a list of VisitUser records to list rows, each showing avatar, nickname, active time,
 * gender badge, age and school. The caller's list is held by reference: refreshData swaps in a
 * non-empty new list, addData appends entries not already present, and both then ask the view to
 * redraw. getView reuses recycled rows through a ViewHolder. A tap on a row's visit area passes
 * that row's user to the listener given to setForwardOtherClickListener, if one is set.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.VisitUser;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.StringUtil;

import java.util.List;

public class CircleVisitorAdapter extends BaseAdapter {

    /**
     * Stored as given, not copied, so addData appends to the caller's own list and getCount
     * follows its size.
     */
    private List<VisitUser> userList;
    private Context context;
    private ImageLoader imageLoader;
    private OnForwardOtherClickListener mForwardOtherListener;

    public CircleVisitorAdapter(Activity context, List<VisitUser> userList) {
        this.context = context;
        this.userList = userList;
        imageLoader = new ImageLoader(context);
    }

    /**
     * A null or empty list is ignored and the current rows stay on screen, so this cannot be used
     * to clear the view.
     */
    public void refreshData(List<VisitUser> lists) {
        if (lists != null && lists.size() > 0) {
            this.userList = lists;
            this.notifyDataSetChanged();
        }
    }

    public void addData(List<VisitUser> lists) {
        if (lists != null && lists.size() > 0) {
            for (VisitUser v : lists) {
                // Duplicates are found with List.contains, which compares by VisitUser.equals and
                // scans the whole list for each new entry.
                if (!this.userList.contains(v)) {
                    this.userList.add(v);
                }
            }
            // Notified once after the whole batch, even when every entry was a duplicate and
            // nothing was added.
            this.notifyDataSetChanged();
        }
    }

    public void setForwardOtherClickListener(OnForwardOtherClickListener listener) {
        this.mForwardOtherListener = listener;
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
        // Only a fresh row inflates the layout and looks up its child views; a recycled row reuses
        // the lookups cached in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_circle_visitors, null);
            holder.ll_visit = (LinearLayout) convertView.findViewById(R.id.ll_visit);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.school = (TextView) convertView.findViewById(R.id.school);
            holder.rl_gender = (RelativeLayout) convertView.findViewById(R.id.rl_gender);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VisitUser user = userList.get(position);
        // The listener is set again on every bind because a recycled row may now show a different
        // user; the final user captured here is the one passed on tap.
        holder.ll_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after the rows were built still takes
                // effect.
                if (null != mForwardOtherListener) {
                    mForwardOtherListener.clickToForwardOther(user);
                }
            }
        });
        setData(holder, user);
        return convertView;
    }

    private void setData(ViewHolder holder, VisitUser user) {
        Glide.with(context)
                .load(user.getAvatar())
                .into(holder.head);
        holder.nickname.setText(StringUtil.checkStr(user.getNickname()));
        // Each field is written in both branches so a recycled row never keeps text from the user
        // it showed before.
        if (user.getTime() > 0) {
            holder.time.setText(StringUtil.getActiveTime(user.getTime()));
        } else {
            holder.time.setText("");
        }
        // Only a value of 1 gets the male badge; every other value, including 0, falls to the
        // female badge.
        if (user.getSex() == 1) { //男
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
            holder.gender.setImageResource(R.drawable.man);
        } else { //女
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
            holder.gender.setImageResource(R.drawable.woman);
        }
        if (user.getBirth() != 0) {
            // Appending an empty string yields a String, so the CharSequence overload of setText
            // is used.
            holder.age.setText(StringUtil.getAge(user.getBirth()) + "");
        } else {
            holder.age.setText("");
        }
        if (!TextUtils.isEmpty(user.getSchool())) {
            holder.school.setText(user.getSchool() + "");
        } else {
            holder.school.setText("");
        }
    }

    /**
     * Caches a row's child views in the row's tag so rebinding skips findViewById.
     */
    public class ViewHolder {
        LinearLayout ll_visit;
        ImageView head, gender;
        TextView nickname, time, age, school;
        RelativeLayout rl_gender;
    }

    /**
     * 转发他人时操作
     */
    public interface OnForwardOtherClickListener {
        public void clickToForwardOther(VisitUser user);
    }
}
