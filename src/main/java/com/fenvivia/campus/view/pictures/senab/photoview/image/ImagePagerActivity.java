/*
 * Builds one ImageView per address, loads each with Glide and pages through them with a ViewPager
 * backed by ExpressionPagerAdapter. A page listener keeps the "current/total" indicator in step.
 * Tapping any image finishes the activity.
 */
package com.fenvivia.campus.view.pictures.senab.photoview.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：extras "image_urls"（String[]，每项是 "小图,大图" 或一个地址）和 "image_index"（先显示第几张）。
 * 左右滑动翻页，点图片关闭。
 */
public class ImagePagerActivity extends Activity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // The address array must be present; the start index defaults to 0.
        final String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        List<View> views = new ArrayList<View>();
        for (String url : urls) {
            // Splitting "a,b" gives ["a", "b"], so the second part is loaded; an entry without a
            // comma gives length 1 and loads the whole string.
            String[] parts = url.split(",");
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each image closes the whole viewer on tap.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // "小图,大图" 取大图
            Glide.with(this).load(parts.length > 1 ? parts[1] : url).into(imageView);
            views.add(imageView);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new ExpressionPagerAdapter(views));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label is 1-based, e.g. position 0 of 5 images shows "1/5".
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        // ViewPager keeps the item within range, so reading getCurrentItem rather than index keeps
        // the label right; e.g. index 9 with 5 images shows "5/5".
        pager.setCurrentItem(index);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.length);
    }
}
