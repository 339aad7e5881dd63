/*
 * Grid adapter for one page of the emoticon panel. Each item is a drawable resource name, which is
 * looked up when the row is displayed and shown as an image.
 */
package com.fenvivia.campus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvivia.campus.R;

import java.util.List;

/**
 * 表情面板一页的表情，getItem 返回表情名（drawable 名）
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    /**
     * isBigImage：调用方都传 false，表情按 item_expression 的小图显示
     */
    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects, Boolean isBigImage) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        // Resolves the name to a drawable id in this app's package at run time; getIdentifier
        // returns 0 when no drawable has that name.
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
