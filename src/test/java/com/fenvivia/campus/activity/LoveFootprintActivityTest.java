/*
 * Robolectric test of publishing and praising a love footprint post. A JPEG written to the cache
 * dir is served as the only album photo through the Gallery provider from
 * CirclePublishActivityTest, registered under MediaStore's authority. Screens started for result
 * are built by hand and their results passed back with receiveResult, so the list, publish, album
 * and detail screens run in the order a user moves through them.
 */
package com.fenvivia.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LoveFootprintActivityTest extends CommunityCase {

	/** Publish with a tag and an album photo, listed; the detail's praise comes back to the row. */
	@Test
	public void publishWithPhotoThenPraiseInDetailShowsInRow() throws Exception {
		User me = signedIn("13736000001");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "love.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A small but valid JPEG file, so the file can be read as an image.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		CirclePublishActivityTest.Gallery.paths = new String[]{photo.getAbsolutePath()};
		// Registering the provider under MediaStore.AUTHORITY sends the album's media queries to
		// Gallery, whose paths hold the photo written above.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
				Robolectric.setupContentProvider(CirclePublishActivityTest.Gallery.class));

		LoveFootprintActivity list = Robolectric.buildActivity(LoveFootprintActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.loveListView);
		// Two header views and a set adapter show that the list screen has finished building.
		waitUntil(() -> listView.getHeaderViewsCount() == 2 && listView.getAdapter() != null, 20000);
		// a pull on the empty list ends
		pull(listView);
		// The header label returning to "下拉刷新" shows the pull has ended even though nothing was
		// loaded.
		waitUntil(() -> refreshState(listView).equals("下拉刷新"), 20000);
		list.findViewById(R.id.iv_release).performClick();
		ShadowActivity.IntentForResult start = shadowOf(list).getNextStartedActivityForResult();
		final LoveFootprintPublishActivity publish = open(start.intent);
		((EditText) publish.findViewById(R.id.et_text)).setText("想念一个人");
		((EditText) publish.findViewById(R.id.et_tag)).setText("暗恋");
		publish.findViewById(R.id.iv_add_photo).performClick();
		ShadowActivity.IntentForResult albumStart = shadowOf(publish).getNextStartedActivityForResult();
		// The album is started for result from the publish screen; setting its calling activity
		// gives its result a caller to go to.
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumStart.intent).setup().get();
		shadowOf(album).setCallingActivity(publish.getComponentName());
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		// Picking the first grid item selects the single photo that Gallery offers.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		album.findViewById(R.id.tv_finish).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// The result comes back with a null intent, yet the publish screen must show one photo
		// afterwards.
		shadowOf(publish).receiveResult(albumStart.intent, Activity.RESULT_OK, null);
		assertEquals(1, ((LinearLayout) publish.findViewById(R.id.ll_photos)).getChildCount());
		publish.findViewById(R.id.submit).performClick();
		waitUntil(publish::isFinishing, 20000);
		// Passing RESULT_OK back to the list makes it reload, and the new post appears as its only
		// row.
		shadowOf(list).receiveResult(start.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(listView) == 1, 20000);
		CommunityLoveFootprint post = BaseService.getCommunityCircleListService()
				.getLoveFootprintCircles(me.getId(), CommunityType.LOVEFOOTPRINTER, 1, LAT, LON).get(0);
		assertEquals("想念一个人", post.getContent());
		// Photos are stored as one semicolon-separated string, so a single photo splits into one
		// part.
		assertEquals(1, post.getPhotos().split(";").length);

		// Item positions count the header views, so the first post sits at the header count.
		int pos = listView.getHeaderViewsCount();
		listView.performItemClick(row(listView, 0), pos, 0);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		final LoveFootPrintDetailActivity detail = open(open.intent);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().equals("想念一个人"), 20000);
		detail.findViewById(R.id.ll_to_praise).performClick();
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_praise)).getText().toString().equals("1"), 20000);
		Intent result = shadowOf(detail).getResultIntent();
		// The detail's own result intent carries the praise back, and the row's count is checked
		// right away, with no wait or server reload.
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, result);
		assertEquals("1", ((TextView) row(listView, 0).findViewById(R.id.tv_praise)).getText().toString());
	}
}
