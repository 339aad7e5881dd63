/*
 * Binds TrainingCourseDetail records to list rows showing logo, title, address, distance, visit
 * text and price, with a call icon on each row. The caller's list is kept by reference.
 * refreshData replaces it with any non-null list, even an empty one, while addData appends only
 * entries not already present. getView reuses rows through a ViewHolder and hands each one to
 * initConvertView. There, the call icon passes that row's course to the listener given to
 * setCallCourseListener.
 */
package com.fenvivia.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.utils.StringUtil;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    /**
     * Stays null until setCallCourseListener is called; taps on the call icon before then do
     * nothing.
     */
    private callCourseListener mcallCourseListener;
    private List<TrainingCourseDetail> courseDetailList;
    private Context context;

    public CourseListAdapter(Context context,
                             List<TrainingCourseDetail> courseDetailList) {
        this.context = context;
        this.courseDetailList = courseDetailList;
    }

    public void setCallCourseListener(callCourseListener listener) {
        this.mcallCourseListener = listener;
    }

    public void refreshData(List<TrainingCourseDetail> lists) {
        // Unlike addData, an empty list is accepted here, so passing one clears all rows.
        if (lists != null) {
            this.courseDetailList = lists;
            this.notifyDataSetChanged();
        }
    }

    public void addData(List<TrainingCourseDetail> lists) {
        if (lists != null && lists.size() > 0) {
            for (TrainingCourseDetail c : lists) {
                // Duplicates are judged by List.contains, that is by TrainingCourseDetail.equals,
                // against the list as it grows, so repeats inside the batch are also skipped.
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
        // Returns the element at the position and uses the position itself as the id, so ids do
        // not follow a course across refreshData.
        return courseDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row gets them
        // from the holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_servicetype_item, null);
            holder.courseLogo = (ImageView) convertView
                    .findViewById(R.id.course_logo);
            holder.courseName = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.courseLocation = (TextView) convertView
                    .findViewById(R.id.course_location);
            holder.courseDistance = (TextView) convertView
                    .findViewById(R.id.course_distance);
            holder.courseVisit = (TextView) convertView
                    .findViewById(R.id.course_visit);
            holder.courseMoney = (TextView) convertView
                    .findViewById(R.id.course_money);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TrainingCourseDetail courseDetail = courseDetailList.get(position);
        initConvertView(holder, courseDetail, position);
        return convertView;
    }

    private void initConvertView(ViewHolder holder,
                                 final TrainingCourseDetail courseDetail, int position) {
        Glide.with(context)
                .load(courseDetail.getTitlepic())
                .into(holder.courseLogo);
        holder.courseName.setText(courseDetail.getTitle());
        holder.courseLocation.setText(courseDetail.getAddress());
        // The distance string must parse as a decimal integer, e.g. "1200" gives 1200 to
        // getDistance; a value such as "1.2" or null makes parseInt throw NumberFormatException
        // and the row is not built.
        holder.courseDistance.setText(StringUtil.getDistance(Integer
                .parseInt(courseDetail.getDistance())));
        holder.courseVisit.setText(courseDetail.getOnclick());
        holder.courseMoney.setText(courseDetail.getCmoney());

        // Set on every bind so a recycled row's icon reports the course it now shows, captured
        // through the final parameter.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcallCourseListener != null) {
                    mcallCourseListener.call(courseDetail);
                }
            }
        });
    }

    /**
     * Holds a row's looked-up views in its tag between binds.
     */
    public class ViewHolder {
        ImageView courseLogo;
        TextView courseName;
        TextView courseLocation;
        TextView courseDistance;
        TextView courseVisit;
        TextView courseMoney;
        ImageView ivCall;
    }

    public interface callCourseListener {
        public void call(TrainingCourseDetail courseDetail);
    }
}
