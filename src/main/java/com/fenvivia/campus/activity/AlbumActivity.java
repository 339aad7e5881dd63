/*
 * Photo picker over the device's MediaStore images, newest first. Choices go straight into the
 * shared Bimp.tempSelectBitmap list, up to PublicWay.num of them, and a snapshot taken on open
 * lets back or cancel restore the earlier choice. Leaving either returns a result to a caller that
 * used startActivityForResult or, when there is none, starts CirclePublishActivity. The grid
 * adapter reads the same shared list to draw its check marks.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片，点选（最多 PublicWay.num 张）放进 Bimp.tempSelectBitmap。
 * 完成或取消后回到发布页：CirclePublishActivity 打开相册后自己关掉了，这里再打开它（king.photo 的做法）；
 * 以 startActivityForResult 打开时（各社区发布页）直接返回结果。取消则恢复打开时的选择。
 */
@ContentView(R.layout.activity_album)
public class AlbumActivity extends BaseActivity {

    @ViewInject(R.id.gv_album)
    private GridView gvAlbum;
    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;

    /**
     * Image file paths from the DATA column in DATE_ADDED descending order; filled once in
     * onCreate.
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * The selection as it stood on open; onBackPressed copies it back into the shared list.
     */
    private List<ImageItem> selectedBefore;
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(false);
        // Copied into a new list because the shared list itself is added to and removed from while
        // picking.
        selectedBefore = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);

        // Only the DATA column is requested, so cursor.getString(0) below is the image's file
        // path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor is treated like no images: paths stays empty and the empty view is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        tvEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new AlbumAdapter();
        gvAlbum.setAdapter(adapter);
        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles: a path already chosen is removed; otherwise it is added only
                // while fewer than PublicWay.num are chosen, e.g. with num 9 and 9 chosen the
                // toast appears and nothing changes.
                ImageItem selected = findSelected(paths.get(position));
                if (selected != null) {
                    Bimp.tempSelectBitmap.remove(selected);
                } else if (Bimp.tempSelectBitmap.size() < PublicWay.num) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(paths.get(position));
                    Bimp.tempSelectBitmap.add(imageItem);
                } else {
                    toast("最多选择" + PublicWay.num + "张图片");
                }
                showCount();
                // Redraws the grid so each cell's check mark matches the new selection.
                adapter.notifyDataSetChanged();
            }
        });
        showCount();
    }

    /**
     * Linear search by path equality over the shared selection; null when the path is not chosen.
     * getView calls it for each cell it binds.
     */
    private ImageItem findSelected(String path) {
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            if (path.equals(imageItem.getImagePath())) {
                return imageItem;
            }
        }
        return null;
    }

    private void showCount() {
        tvFinish.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + PublicWay.num + ")");
    }

    @OnClick(R.id.tv_finish)
    public void done(View v) {
        backToPublish(RESULT_OK);
    }

    @OnClick(R.id.tv_cancel)
    public void cancel(View v) {
        onBackPressed();
    }

    /**
     * Back and the cancel button both end here, so only the done button keeps changes made on this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmap.addAll(selectedBefore);
        backToPublish(RESULT_CANCELED);
    }

    private void backToPublish(int resultCode) {
        // Non-null only when opened with startActivityForResult; the caller then gets the result
        // code, otherwise a new CirclePublishActivity is started instead.
        if (getCallingActivity() != null) {
            setResult(resultCode);
        } else {
            startActivity(new Intent(this, CirclePublishActivity.class));
        }
        finish();
    }

    private class AlbumAdapter extends BaseAdapter {
        /**
         * Loads each image from its file path into the cell's ImageView.
         */
        private BitmapUtils bitmapUtils = new BitmapUtils(AlbumActivity.this);

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_album, parent, false);
            }
            bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_image), paths.get(position));
            // Set on every bind because recycled cells would otherwise keep the previous row's
            // check mark.
            convertView.findViewById(R.id.iv_check).setVisibility(
                    findSelected(paths.get(position)) != null ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
