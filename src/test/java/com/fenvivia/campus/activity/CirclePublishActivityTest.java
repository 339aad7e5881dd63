/*
 * Publishes community posts through the publish screen: one with album photos, text and a nearby
 * place, one with a camera picture, and also checks that an empty post is refused. The device
 * gallery is replaced by a content provider that lists given image files, and a toast shadow gives
 * toasts a view that the screen can decorate. Picked photos and draft text live in Bimp's static
 * fields, shared by the publish and album screens and kept across tests, so freshUser clears them
 * first. Each outcome is checked on the server through the recommended list and the circle info.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;
import com.king.photo.util.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CirclePublishActivityTest extends CommunityCase {

	/** The device's gallery: the given image files. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can set the files before the provider is queried; with the default
		 * empty array every query returns an empty cursor.
		 */
		static String[] paths = new String[0];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has only the DATA column, and every query gets the same rows whatever its
			// uri, projection, selection or order.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String path : paths) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		/**
		 * The provider only answers queries; the other operations change nothing and report no
		 * result.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Robolectric's Toast.makeText gives no view; a phone's (targetSdk 22) gives the platform's
	 * LinearLayout with the text, which the screen decorates with an icon.
	 */
	@Implements(Toast.class)
	public static class ToastWithView extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout view = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			view.addView(message);
			toast.setView(view);
			return toast;
		}
	}

	/** Signed in, with no photos or text left over from another screen. */
	private static User freshUser(String phone) throws Exception {
		// Clears the static picked photos and draft text so photos or text from an earlier test
		// don't show up in this one.
		Bimp.tempSelectBitmap.clear();
		Bimp.content = null;
		return signedIn(phone);
	}

	private static String photo(String name) throws Exception {
		// Writes a real 60x40 JPEG into the cache directory, so the album has a file to show and
		// the upload has bytes to send.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	private static PopupWindow pictureMenu(CirclePublishActivity publish) {
		// Tapping the first picture slot opens the picture menu as a popup window, which the
		// application shadow records as its latest.
		publish.findViewById(R.id.iv_1).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static CircleRecommendedListItem newest(User user) {
		List<CircleRecommendedListItem> posts = BaseService.getCommunitySupplement()
				.getRecommendedCircleList("LangWang", user.getId(), LAT, LON, 1);
		return posts.get(0);
	}

	/** Text, two photos from the album, a place nearby: uploaded, published, RESULT_OK, listed. */
	@Test
	public void albumPhotosAndPlaceArePublished() throws Exception {
		User me = freshUser("13734000001");
		Gallery.paths = new String[]{photo("a.jpg"), photo("b.jpg"), photo("c.jpg")};
		// Registering under MediaStore.AUTHORITY routes the album's gallery queries to Gallery.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));

		CirclePublishActivity publish = Robolectric.buildActivity(CirclePublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.et_text)).setText("今天天气好[ee_2]");
		pictureMenu(publish).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// Choosing the album finishes the publish screen, so the text seen later in a new instance
		// must be kept outside the activity.
		assertTrue(publish.isFinishing());
		Intent albumIntent = shadowOf(publish).getNextStartedActivity();
		AlbumActivity album = open(albumIntent);
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		// One grid item for each of the three gallery rows.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		// Picking items 0 and 2 selects two pictures; the label shows the count out of 9 as
		// "完成(2/9)".
		assertEquals("完成(2/9)", ((TextView) album.findViewById(R.id.tv_finish)).getText().toString());
		album.findViewById(R.id.tv_finish).performClick();
		// Finishing the album starts a new publish screen instead of returning a result to the old
		// one.
		Intent back = shadowOf(album).getNextStartedActivity();
		assertEquals(CirclePublishActivity.class.getName(), back.getComponent().getClassName());

		final CirclePublishActivity again = open(back);
		assertEquals("今天天气好[ee_2]", ((EditText) again.findViewById(R.id.et_text)).getText().toString());
		// both pictures in their slots, the add slot after them
		for (int slot : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3}) {
			assertEquals(View.VISIBLE, again.findViewById(slot).getVisibility());
		}
		again.findViewById(R.id.tv_show_location).performClick();
		ShadowActivity.IntentForResult place = shadowOf(again).getNextStartedActivityForResult();
		// The place picker is started for a result with request code 1002.
		assertEquals(1002, place.requestCode);
		PoiAroundSearchActivity places = open(place.intent);
		final ListView placeList = (ListView) places.findViewById(R.id.lv_poi);
		// Nearby places are searched in the background; the list fills when the answer arrives.
		waitUntil(() -> placeList.getAdapter().getCount() > 0, 20000);
		placeList.performItemClick(placeList.getAdapter().getView(0, null, placeList), 0, 0);
		assertTrue(places.isFinishing());
		// Hands the picker's result intent back to the publish screen, which puts the chosen place
		// in the location label.
		shadowOf(again).receiveResult(place.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
		// The label text read here is later compared with the location stored on the server.
		String placeName = ((TextView) again.findViewById(R.id.tv_show_location)).getText().toString();

		again.findViewById(R.id.submit).performClick();
		waitUntil(again::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		CircleRecommendedListItem post = newest(me);
		assertEquals("今天天气好[ee_2]", post.getContent());
		// Photos are stored as one ';'-separated string, so two uploaded pictures split into 2
		// parts.
		assertEquals(2, post.getPhotos().split(";").length);
		CircleInfo info = BaseService.getCircleService().getCirclesInfo(0, post.getId(), me.getId(), LAT, LON);
		assertEquals(placeName, info.getLocation_text());
	}

	/** The camera's picture is kept and uploaded; nothing to publish gives the toast. */
	@Test
	@Config(shadows = ToastWithView.class)
	public void cameraPictureIsPublishedAndEmptyPostRefused() throws Exception {
		User me = freshUser("13734000002");
		CirclePublishActivity empty = Robolectric.buildActivity(CirclePublishActivity.class).setup().get();
		empty.findViewById(R.id.submit).performClick();
		assertEquals("请填写文字信息或上传图片", ShadowToast.getTextOfLatestToast());
		// The refusal toast has the text view plus the icon the screen added, and the screen stays
		// open.
		assertEquals(2, ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildCount());
		assertFalse(empty.isFinishing());

		final CirclePublishActivity publish = Robolectric.buildActivity(CirclePublishActivity.class).setup().get();
		pictureMenu(publish).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Unlike the album, opening the camera keeps the publish screen alive to receive the
		// picture.
		assertFalse(publish.isFinishing());
		Intent shot = new Intent();
		// The camera's answer carries the picture as a Bitmap in the "data" extra.
		shot.putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
		shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, shot);
		assertEquals(1, Bimp.tempSelectBitmap.size());
		// The screen writes the camera bitmap to a file and keeps its path in the picked photos.
		assertTrue(new File(Bimp.tempSelectBitmap.get(0).getImagePath()).exists());
		// back, then 继续编辑: the picture stays
		publish.findViewById(R.id.tv_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.simple_alert_negative).performClick();
		assertEquals(1, Bimp.tempSelectBitmap.size());

		publish.findViewById(R.id.submit).performClick();
		waitUntil(publish::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		// A single uploaded picture leaves one part in the ';'-separated photos string.
		assertEquals(1, newest(me).getPhotos().split(";").length);
	}
}
