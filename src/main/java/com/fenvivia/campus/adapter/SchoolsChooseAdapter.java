/*
 * Lists nearby school names in a single-column list and highlights at most one chosen row.
 * chooseSchool records the position and redraws the list, and getChoosedSchool turns that position
 * back into a name.
 */
package com.fenvivia.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvivia.campus.R;

import java.util.List;

/**
 * 定位认证时附近学校的选择列表，选中的一行高亮
 */
public class SchoolsChooseAdapter extends BaseAdapter {

    private Context context;
    private List<String> schools;
    /**
     * -1 means no school chosen yet.
     */
    private int choosed = -1;

    public SchoolsChooseAdapter(Context context, List<String> schools) {
        this.context = context;
        this.schools = schools;
    }

    /**
     * An out-of-range position, e.g. 5 in a list of 3, highlights no row, and getChoosedSchool
     * then returns null.
     */
    public void chooseSchool(int position) {
        choosed = position;
        notifyDataSetChanged();
    }

    /**
     * @return the chosen school, null when none is chosen
     */
    public String getChoosedSchool() {
        // Also covers a list that has shrunk after the choice: choosed 2 with only 2 schools left
        // returns null.
        if (choosed < 0 || choosed >= schools.size()) {
            return null;
        }
        return schools.get(choosed);
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(schools.get(position));
        if (position == choosed) {
            // Both branches set the background and text colour, so a recycled row never keeps the
            // highlight of its earlier position.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
            tv.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
