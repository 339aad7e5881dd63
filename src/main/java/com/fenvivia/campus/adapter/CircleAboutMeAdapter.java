/*
 * Adapter for the @me list. Each row shows a verb chosen from the item's type code and the
 * community name produced by StringUtil. refreshData swaps in a new list, addData appends to the
 * current one, and both ignore null input.
 */
package com.fenvivia.campus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.CircleAboutMe;
import com.fenvivia.campus.utils.StringUtil;

import java.util.List;

/**
 * “@我”列表：别人赞（type 1）、评论（2）、回复（3）了我的帖子，写明是哪个社区的帖子。
 */
public class CircleAboutMeAdapter extends BaseAdapter {

    private Activity context;
    /**
     * addData appends into this list object itself, so a list handed in by the caller changes too.
     */
    private List<CircleAboutMe> list;

    public CircleAboutMeAdapter(Activity context, List<CircleAboutMe> list) {
        this.context = context;
        this.list = list;
    }

    public void refreshData(List<CircleAboutMe> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public void addData(List<CircleAboutMe> more) {
        // Empty pages are skipped, so no redraw happens when a load brings nothing.
        if (more != null && more.size() > 0) {
            list.addAll(more);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled; a new one is inflated only when no old view is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_about_me, null);
        }
        CircleAboutMe aboutMe = list.get(position);
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
        TextView tvCommunity = (TextView) convertView.findViewById(R.id.tv_community);
        if (aboutMe.getType() == 1) {
            tvType.setText("赞了你的动态");
        } else if (aboutMe.getType() == 2) {
            tvType.setText("评论了你的动态");
        } else if (aboutMe.getType() == 3) {
            tvType.setText("回复了你");
        } else {
            // Other type codes clear the text, so a recycled row does not keep the verb of its
            // previous item.
            tvType.setText("");
        }
        tvCommunity.setText(StringUtil.getCommunityText(aboutMe.getCommunity()));
        return convertView;
    }
}
