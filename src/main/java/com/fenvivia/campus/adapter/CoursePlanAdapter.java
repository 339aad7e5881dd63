/*
 * Holds a list of TrainingCourseDetail records for a list view. refreshData replaces the list only
 * when the new one is non-empty, and addData appends entries not already present by equals; both
 * then notify the view. getCount follows the size of the list the caller passed in, since it is
 * stored by reference, not copied.
 */
package com.fenvivia.campus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvivia.campus.data.bean.TrainingCourseDetail;

import java.util.List;

public class CoursePlanAdapter extends BaseAdapter {

    private List<TrainingCourseDetail> courseDetailList;
    private Context context;

    public CoursePlanAdapter(Context context, List<TrainingCourseDetail> coursePlanList) {
        this.context = context;
        this.courseDetailList = coursePlanList;
    }

    public void refreshData(List<TrainingCourseDetail> lists) {
        // A null or empty list leaves the current list in place.
        if (lists != null && lists.size() > 0) {
            this.courseDetailList = lists;
            this.notifyDataSetChanged();
        }
    }

    public void addData(List<TrainingCourseDetail> lists) {
        if (lists != null && lists.size() > 0) {
            for (TrainingCourseDetail c : lists) {
                if (!this.courseDetailList.contains(c)) {
                    this.courseDetailList.add(c);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return courseDetailList.size();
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
        return null;
    }
}
