/*
 * Lets the user write a post of text, up to nine pictures, emoticons and an optional place, then
 * publish it from a background task. The picture selection and the draft text are kept in the
 * static Bimp.tempSelectBitmap and Bimp.content, so they outlive this screen: the album button
 * saves the text and finishes the screen, and onCreate puts the text back while refreshPictures
 * redraws the nine-slot grid from that list. Tapping a grid slot opens a bottom popup offering
 * camera or album. Camera and gallery results, a place from PoiAroundSearchActivity and
 * picture-preview actions all come back through onActivityResult. submit compresses and uploads
 * each selected picture, joins the returned URLs, posts them with the text and coordinates, and
 * clears the shared draft on success.
 */
package com.fenvivia.campus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.king.photo.util.Bimp;
import com.king.photo.util.FileUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.ExpressionAdapter;
import com.fenvivia.campus.adapter.ExpressionPagerAdapter;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageFileUtil;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.SmileUtils;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.chat.ExpandGridView;
import com.fenvivia.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_circle_publish)
@SuppressLint("InflateParams")
public class CirclePublishActivity extends BaseActivity {

	public static final String CIRCLE_FRAGMENT = "circle_fragment";
	
	/**
	 * The post text; submit publishes its trimmed value, and the album button saves that trimmed
	 * value in Bimp.content.
	 */
	@ViewInject(R.id.et_text)
	private EditText editText;
	/**
	 * pop and ll_popup are built in init; all nine slot handlers use both, so init must have run
	 * before any slot is tapped.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	/**
	 * iv1 to iv9 form the picture grid in selection order; refreshPictures puts the N selected
	 * pictures in the first N slots and the add-photo image in slot N+1.
	 */
	@ViewInject(R.id.iv_1)
	private ImageView iv1;
	@ViewInject(R.id.iv_2)
	private ImageView iv2;
	@ViewInject(R.id.iv_3)
	private ImageView iv3;
	@ViewInject(R.id.iv_4)
	private ImageView iv4;
	@ViewInject(R.id.iv_5)
	private ImageView iv5;
	@ViewInject(R.id.iv_6)
	private ImageView iv6;
	@ViewInject(R.id.iv_7)
	private ImageView iv7;
	@ViewInject(R.id.iv_8)
	private ImageView iv8;
	@ViewInject(R.id.iv_9)
	private ImageView iv9;

	/**
	 * llIv2 and llIv3 are the second and third grid rows; refreshPictures shows them once the
	 * selection reaches 4 and 8 pictures.
	 */
	@ViewInject(R.id.ll_iv_2)
	private LinearLayout llIv2;
	@ViewInject(R.id.ll_iv_3)
	private LinearLayout llIv3;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on these, and on 3 for
	 * picture-preview results.
	 */
	private static final int TAKE_PICTURE = 1;
	private final int REQUEST_CODE_LOCAL = 1000;
	/**
	 * reslistOne holds expression names from ApplicationSetting, sliced into emoticon pages of 21;
	 * photoUrls gets a "mini,url" pair on each UPLOAD_PHOTO completion; pFiles holds compressed
	 * copies of gallery picks, or the original file when compression fails.
	 */
	private List<String> reslistOne = new ArrayList<String>();
	private List<String> photoUrls = new ArrayList<String>();
	private List<File> pFiles = new ArrayList<File>();
	/**
	 * Latest upload result, written on the background thread in submit and read in onTaskComplete.
	 */
	private Image image = null;
	/**
	 * Place picked on the location screen, or null; when null, submit uses the stored coordinates
	 * and an empty place name.
	 */
	private PoiItem mPoi = null;
	
	public static final int MENU_FOR_PICTURE = 1001;
	public static final int REQUEST_FOR_LOCATION = 1002;
	
	// for input method
	private InputMethodManager manager;
	
	// emotions 
	@ViewInject(R.id.iv_emotions)
	private ImageView ivEmotion;
	/**
	 * The emoticon panel; clickEmotions toggles it and clickText closes it.
	 */
	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;
	
	/**
	 * Root layout looked up in onCreate, used as the anchor when the popup is shown.
	 */
	private LinearLayout parentView;
	
	/**
	 * The pager holds six emoticon pages, and dot1 to dot6 mark which page is showing, one dot per
	 * page.
	 */
	@ViewInject(R.id.vPager) private ViewPager vPager;
	@ViewInject(R.id.dot1) private ImageView dot1;
	@ViewInject(R.id.dot2) private ImageView dot2;
	@ViewInject(R.id.dot3) private ImageView dot3;
	@ViewInject(R.id.dot4) private ImageView dot4;
	@ViewInject(R.id.dot5) private ImageView dot5;
	@ViewInject(R.id.dot6) private ImageView dot6;
	
	/**
	 * The location row shows the place title or the placeholder text; the delete icon is visible
	 * only while mPoi is set.
	 */
	@ViewInject(R.id.tv_show_location)
	private TextView tvShowLocation;
	@ViewInject(R.id.submit)
	private TextView tvSubmit;
	@ViewInject(R.id.iv_location_delete)
	private ImageView ivLocationDelete;
	private ExpressionPagerAdapter expressionPagerAdapter;
	
	@OnClick(R.id.tv_left)
	public void back(View v){
		
		// The draft counts as changed when the text is not empty or any picture is selected; the
		// text is not trimmed here, so spaces alone still bring up the dialog.
		boolean ischange=false;
		if(!editText.getText().toString().equals("")){
			ischange=true;
		}
		if (Bimp.tempSelectBitmap.size()!= 0) {
			ischange=true;
		}
		
		if (ischange) {
			SimpleAlertDialog simpleAlertDialog=new SimpleAlertDialog(this);
			simpleAlertDialog.setTitle("提示");
			simpleAlertDialog.setMessage("放弃发布动态？");
			simpleAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The selection and the saved text are dropped only when the draft is given
					// up; 继续编辑 keeps them.
					Bimp.tempSelectBitmap.clear();
					Bimp.content=null;
					finish();
				}
			});
			simpleAlertDialog.setNegativeButton("继续编辑");
		}else{
			// With nothing to lose, the screen closes at once without asking.
			finish();
		}
		
	}
	
	/**
	 * 显示或隐藏图标按钮页
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_emotions)
	public void clickEmotions(View v) {
		
		// The keyboard is hidden before the toggle so the panel does not open under it; the icon
		// then shows the keyboard while the panel is open and the expression image while it is
		// closed.
		hideKeyboard();
		
		if (llFaceContainer.getVisibility() == View.VISIBLE) {
			llFaceContainer.setVisibility(View.GONE);
			ivEmotion.setImageResource(R.drawable.expression);
		} else {
			llFaceContainer.setVisibility(View.VISIBLE);
			ivEmotion.setImageResource(R.drawable.keyboard);
		}
	}
	
	/**
	 * 点击第一个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_1)
	public void clickIv1(View v) {

			// All nine slot handlers do the same thing: slide the popup content in and show the
			// popup at the bottom of parentView. Which slot was tapped is not used.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击第二个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_2)
	public void clickIv2(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		
	}

	/**
	 * 点击第三个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_3)
	public void clickIv3(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击第四个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_4)
	public void clickIv4(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击第五个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_5)
	public void clickIv5(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		
	}

	/**
	 * 点击第六个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_6)
	public void clickIv6(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击第七个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_7)
	public void clickIv7(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击第八个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_8)
	public void clickIv8(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击第九个图片
	 * 
	 * @param v
	 */
	@OnClick(R.id.iv_9)
	public void clickIv9(View v) {

			ll_popup.startAnimation(AnimationUtils.loadAnimation(
					CirclePublishActivity.this, R.anim.activity_translate_in));
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 显示文本标签
	 * 
	 * @param v
	 */
	@OnClick(R.id.et_text)
	public void clickText(View v) {
		// Tapping the text brings the keyboard up and closes the emoticon panel, resetting its
		// icon so the next clickEmotions opens the panel again.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
		ivEmotion.setImageResource(R.drawable.expression);
		llFaceContainer.setVisibility(View.GONE);
	}
	
	@OnClick(R.id.iv_location_delete)
	public void deleteLocation(View view) {
		// With mPoi cleared, submit falls back to the stored coordinates; the grey placeholder
		// comes back and the delete icon is hidden.
		mPoi = null;
		tvShowLocation.setText("显示位置");
		tvShowLocation.setTextColor(Color.parseColor("#6c6c6c"));
		ivLocationDelete.setVisibility(View.GONE);
	}
	
	public void expressPageChange(int index, int position) {
		
		// Only index 0 acts: the one dot matching position 0 to 5 is selected and the other five
		// are cleared, then the pager moves there. For example, position 3 selects only dot4 and
		// shows page 3. A position outside 0 to 5 leaves the dots as they are but still moves the
		// pager.
		switch (index) {
		case 0: //bar
			
			if (position == 0) {
				dot1.setSelected(true);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 1){
				dot1.setSelected(false);
				dot2.setSelected(true);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 2) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(true);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 3) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(true);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 4) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(true);
				dot6.setSelected(false);
			} else if (position == 5) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(true);
			}
			
			vPager.setCurrentItem(position);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 获取表情的gridview的子view
	 * 
	 * @param i
	 */
	private View getGridChildView(int i) {
		// Builds emoticon page i as a 7-column grid of 21 names, which is three rows. Page i takes
		// reslistOne from 21*i up to 21*i+21, and page 5 takes everything from 105 to the end; for
		// example, page 2 holds indexes 42 to 62. subList throws if the list has fewer than 105
		// names.
		View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		Boolean isBigImage=false;
		if (i == 0) {

			Log.d("listsize", reslistOne.size() + "");
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(0,  21));
			
		} else if (i == 1) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(21, 42));
		} else if (i == 2) {

			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(42, 63));
		} else if (i == 3) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(63, 84));
		} else if (i == 4) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(84, 105));
		} else if (i == 5) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(
					105, reslistOne.size()));
		}
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				this, 1, list,isBigImage);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// The clicked name is looked up by reflection as a public static field of
				// SmileUtils; that field's String value is turned into smiley text and appended at
				// the end of the editor. Any failure, such as no field with that name, is printed
				// and the tap adds nothing.
				String filename=expressionAdapter.getItem(position);
				try {
					// 通过反射读取SmileUtils中同名的表情字段，混淆时不要混淆SmileUtils
					@SuppressWarnings("rawtypes")
					Class clz = Class
							.forName("com.fenvivia.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					editText.append(SmileUtils.getSmiledText(CirclePublishActivity.this,
							(String) field.get(null)));
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
		return view;
	}
	
	/** 
	 * 动态隐藏软键盘 
	 */  
	private void hideKeyboard() {
		
		// The whole softInputMode value is compared with SOFT_INPUT_STATE_HIDDEN. The hide call
		// needs the focused view's window token, so nothing happens when no view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
            if (getCurrentFocus() != null)  
            	manager.hideSoftInputFromWindow(      
                        getCurrentFocus().getWindowToken(),  
                        InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
        
	}
	/**
	 * 初始化
	 */
	public void init() {
		// Builds the picture-source popup: full width, content height, focusable and closable by
		// touching outside it. The empty BitmapDrawable background is set because outside-touch
		// dismissal on PopupWindow depends on the popup having a background.
		pop = new PopupWindow(CirclePublishActivity.this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btnCamera = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button btnAlbum = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button btnCancel = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Every path out of the popup dismisses it and clears the slide-in animation that the slot
		// handlers started.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera result comes back in the TAKE_PICTURE branch of onActivityResult.
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent intent = new Intent(CirclePublishActivity.this,
						AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
				// The trimmed text is saved in Bimp.content before this activity finishes, so the
				// onCreate of a new instance can put it back into the editor.
				Bimp.content=editText.getText().toString().trim();
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
		}
	}
	
	private void initExpressionAdapter() {
		// dot1 is selected because the pager starts on page 0. reslistOne must be loaded before
		// the six pages are built, since getGridChildView slices it.
		dot1.setSelected(true);
		reslistOne = ApplicationSetting.getExpressionRes(1);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			View gv = getGridChildView(i);
			views.add(gv);
		}
		
		expressionPagerAdapter = new ExpressionPagerAdapter(views);
		vPager.setAdapter(expressionPagerAdapter);
		
		vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Only the six page positions are passed on to expressPageChange.
				if (position == 0 || position == 1 || position == 2 || position == 3
						|| position == 4 || position == 5) {
					
					expressPageChange(0, position);
					
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE) {
			// Pictures beyond 9 are dropped. The file name is the current time in
			// milliseconds, and the bitmap is the thumbnail in the "data" extra.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// The picture is written to storage under the millisecond name; the path recorded
				// below is FileUtils.SDPATH plus that name plus ".JPEG", and refreshPictures loads
				// that path into a slot.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
				refreshPictures();

				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				}
			}
		}else if(requestCode == REQUEST_CODE_LOCAL) {
			// For a gallery pick, the file path comes from the "_data" column of a content query;
			// if the query returns no cursor, the Uri's own path is used. A missing path, or the
			// text "null", shows a toast and stops.
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					Cursor cursor = getContentResolver().query(selectedImage,
							null, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex("_data");
						picturePath = cursor.getString(columnIndex);
						cursor.close();
						if (picturePath == null || picturePath.equals("null")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast("找不到图片");
								}
							});
							return;
						}
					} else {
						picturePath = selectedImage.getPath();
					}

					// The grid is redrawn from the shared selection, which this branch does not
					// change. The picked file is then compressed into pFiles, and the original
					// file is added instead if compression throws.
					refreshPictures();

					File file = new File(picturePath);

					if (!file.exists()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("找不到图片");
							}
						});
						return;
					}
					try {
						File cFile = ImageFileUtil.compressImage(file);
						pFiles.add(cFile);
					} catch (Exception e) {
						e.printStackTrace();
						pFiles.add(file);
					}
				}
			}
		} else if(requestCode==3){
			if(data!=null){
				switch (resultCode) {
				case 2:
					int postion2 = data.getIntExtra("position", -1);
					if (postion2 > -1) {
						pFiles.remove(postion2);
						refreshPictures();
					}
					break;

				case 4:
					int postion1 = data.getIntExtra("position", -1);
					Intent intent = new Intent(CirclePublishActivity.this,
							ImagePagerActivity.class);
					intent.putExtra("image_index", postion1);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		} else if (requestCode == REQUEST_FOR_LOCATION) {
			// The place arrives as a PoiItem in the "poi" extra; its title is shown in the accent
			// colour and the delete icon appears.
			if (data != null) {
				PoiItem poiItem = (PoiItem)data.getExtras().get("poi");
				mPoi = poiItem;
				tvShowLocation.setText(poiItem.getTitle());
				tvShowLocation.setTextColor(Color.parseColor("#f2826d"));
				ivLocationDelete.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come first: every annotated field and click handler used below depends on it.
		ViewUtils.inject(CirclePublishActivity.this);// 注入view和事件

		// Adds this screen to PublicWay.activityList, a list shared with other classes.
		PublicWay.activityList.add(CirclePublishActivity.this);
		parentView = (LinearLayout) findViewById(R.id.root_layout);

		setSwipeBackEnable(false);
		
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The order is fixed: the popup is built, then the emoticon pages, then the grid is drawn
		// from the selection kept in Bimp, and last the saved draft text is restored.
		init();
		initExpressionAdapter();
		refreshPictures();
	    
	    if (Bimp.content != null) {
	    	editText.setText(Bimp.content);
	    } 
	}

	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);

		// The work is posted to the UI thread. NEW_CIRCLE sets RESULT_OK and closes the screen so
		// the caller sees the success; UPLOAD_PHOTO stores the mini and full URLs of the shared
		// image as one comma-joined pair.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskId == TaskId.NEW_CIRCLE) {
					setResult(RESULT_OK);
					finish();
				} else if (taskId == TaskId.UPLOAD_PHOTO) {
					photoUrls.add(image.getMiniUrl()+","+image.getUrl());
				}
			}
		});
	}

	/**
	 * 拍照
	 */
	public void photo() {
		// Without EXTRA_OUTPUT the camera returns only a thumbnail bitmap in the "data" extra, and
		// that is what onActivityResult saves.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
  private void refreshPictures(){
		// A new BitmapUtils is made on each call to load the recorded paths into the slots.
		BitmapUtils bitmapUtils =  new BitmapUtils(this);
		// Row visibility follows the count: below 4, rows 2 and 3 are hidden; from 4 to 7, row 2
		// is shown and row 3 is left as it was; from 8 up, both are shown. For example, 5 pictures
		// show row 2.
		if(Bimp.tempSelectBitmap.size()<4){
			llIv2.setVisibility(View.GONE);
			llIv3.setVisibility(View.GONE);
		}else if(Bimp.tempSelectBitmap.size()>=4 && Bimp.tempSelectBitmap.size()<8){
			llIv2.setVisibility(View.VISIBLE);
			 
		}else {
			llIv2.setVisibility(View.VISIBLE);
			llIv3.setVisibility(View.VISIBLE);
		}
		// For each count N from 1 to 9, slots 1 to N get pictures and slot N+1 gets the add-photo
		// image; at 9 no add slot remains.
		if (Bimp.tempSelectBitmap.size() == 1) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());

			iv2.setVisibility(View.VISIBLE);
			iv2.setImageResource(R.drawable.circle_addphoto);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 2) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv3.setImageResource(R.drawable.circle_addphoto);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 3) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv4.setImageResource(R.drawable.circle_addphoto);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 4) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			
			bitmapUtils.display(iv4, Bimp.tempSelectBitmap.get(3).getImagePath());
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv5.setImageResource(R.drawable.circle_addphoto);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 5) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			
			bitmapUtils.display(iv4, Bimp.tempSelectBitmap.get(3).getImagePath());
			
			bitmapUtils.display(iv5, Bimp.tempSelectBitmap.get(4).getImagePath());
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv6.setImageResource(R.drawable.circle_addphoto);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 6) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			
			bitmapUtils.display(iv4, Bimp.tempSelectBitmap.get(3).getImagePath());
			
			bitmapUtils.display(iv5, Bimp.tempSelectBitmap.get(4).getImagePath());
			
			bitmapUtils.display(iv6, Bimp.tempSelectBitmap.get(5).getImagePath());
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv7.setImageResource(R.drawable.circle_addphoto);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 7) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			
			bitmapUtils.display(iv4, Bimp.tempSelectBitmap.get(3).getImagePath());
			
			bitmapUtils.display(iv5, Bimp.tempSelectBitmap.get(4).getImagePath());
			
			bitmapUtils.display(iv6, Bimp.tempSelectBitmap.get(5).getImagePath());
			
			bitmapUtils.display(iv7, Bimp.tempSelectBitmap.get(6).getImagePath());
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.VISIBLE);
			iv8.setImageResource(R.drawable.circle_addphoto);
			iv9.setVisibility(View.INVISIBLE);
		} else if (Bimp.tempSelectBitmap.size() == 8) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			
			bitmapUtils.display(iv4, Bimp.tempSelectBitmap.get(3).getImagePath());
			
			bitmapUtils.display(iv5, Bimp.tempSelectBitmap.get(4).getImagePath());
			
			bitmapUtils.display(iv6, Bimp.tempSelectBitmap.get(5).getImagePath());
			
			bitmapUtils.display(iv7, Bimp.tempSelectBitmap.get(6).getImagePath());
			
			bitmapUtils.display(iv8, Bimp.tempSelectBitmap.get(7).getImagePath());
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.VISIBLE);
			iv9.setImageResource(R.drawable.circle_addphoto);
		} else if (Bimp.tempSelectBitmap.size() == 9) {
			bitmapUtils.display(iv1, Bimp.tempSelectBitmap.get(0).getImagePath());
			
			bitmapUtils.display(iv2, Bimp.tempSelectBitmap.get(1).getImagePath());
			
			bitmapUtils.display(iv3, Bimp.tempSelectBitmap.get(2).getImagePath());
			
			bitmapUtils.display(iv4, Bimp.tempSelectBitmap.get(3).getImagePath());
			
			bitmapUtils.display(iv5, Bimp.tempSelectBitmap.get(4).getImagePath());
			
			bitmapUtils.display(iv6, Bimp.tempSelectBitmap.get(5).getImagePath());
			
			bitmapUtils.display(iv7, Bimp.tempSelectBitmap.get(6).getImagePath());
			
			bitmapUtils.display(iv8, Bimp.tempSelectBitmap.get(7).getImagePath());
			
			bitmapUtils.display(iv9, Bimp.tempSelectBitmap.get(8).getImagePath());
			
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.VISIBLE);
		} else {
			// Any other count, 0 or above 9, clears the shared selection and leaves slot 1 as the
			// only visible slot, showing the add-photo image.
			Bimp.tempSelectBitmap.clear();
			
			iv1.setVisibility(View.VISIBLE);
			iv1.setImageResource(R.drawable.circle_addphoto);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
		}
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Before KitKat, GET_CONTENT filtered to images is used; from KitKat on, ACTION_PICK on
		// the external image store. Both answer to REQUEST_CODE_LOCAL.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	@OnClick(R.id.tv_show_location)
	public void showLocation(View v) {
		
		// Logs the "display_position" analytics event, then opens place search; the pick returns
		// in the REQUEST_FOR_LOCATION branch.
		MobclickAgent.onEvent(this, "display_position");
		Intent intent = new Intent(this, PoiAroundSearchActivity.class);
		startActivityForResult(intent, REQUEST_FOR_LOCATION);
	}
	@OnClick(R.id.submit)
	public void submit(View v) {
		final String text = editText.getText().toString().trim();

		// The post is refused only when the trimmed text is empty and no picture is selected.
		if (TextUtils.isEmpty(text) && Bimp.tempSelectBitmap.size() == 0) {
			
			Toast mToast = Toast.makeText(CirclePublishActivity.this, "请填写文字信息或上传图片", Toast.LENGTH_LONG);
			// Casts the toast's default view to a LinearLayout, turns it horizontal and puts the
			// cry icon before the message, with a 20-pixel left margin.
			LinearLayout toastView = (LinearLayout) mToast.getView();
			toastView.setOrientation(LinearLayout.HORIZONTAL);
			
			ImageView imageCodeProject = new ImageView(getApplicationContext());
			imageCodeProject.setImageResource(R.drawable.emoji_cry);
			LayoutParams p = new LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.MATCH_PARENT);
			p.setMargins(20, 0, 0, 0);
			imageCodeProject.setLayoutParams(p);
			
			toastView.addView(imageCodeProject, 0);
			
			mToast.show();
		}else{
			
			// 显示不可取消的加载框，避免用户在发布过程中进行其他操作
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			
			// asyncWork runs the uploads and the post away from the UI thread; screen updates go
			// through runOnUiThread or the handler.
			asyncWork(new Runnable() {
				
				@Override
				public void run() {

					// ps collects "mini,url;" for each uploaded picture; for example, two uploads
					// give "m1,u1;m2,u2;". With no pictures it stays empty.
					String ps="";
					
					try {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						Map<String, File> map = new HashMap<String, File>();
						File file = new File(Bimp.tempSelectBitmap.get(i).getImagePath());
						try {
							// Each picture is compressed and then sent under the "image" form key;
							// the response is kept in the shared field image, which the next line
							// reads.
							File cFile= ImageFileUtil.compressImage(file);
							map.put("image", cFile);
							image=BaseService.getCustomService().uploadFile("http://203.0.113.10/api/image.class.php?act=uploadImage", null,
									map);
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast("上传图片失败了，请重试");
								}
							});
							kbuilder.dismiss();
							// A failed compression or upload returns from the whole task, so
							// nothing is posted and the remaining pictures are not uploaded.
							return;
						}
						ps=ps+image.getMiniUrl()+","+image.getUrl()+";";
					}
					} catch (Exception e) {
					}
					
					// Any other exception in the loop above ends the loop silently. The post then
					// goes out with only the pictures uploaded so far.
					try {
						// post data.
						double lat = 0, lon = 0;
						String locInfo = "";
						// The coordinates and title come from mPoi when a place was picked;
						// otherwise the stored latitude and longitude are used with an empty place
						// name.
						if (mPoi != null) {
							lat = mPoi.getLatLonPoint().getLatitude();
							lon = mPoi.getLatLonPoint().getLongitude();
							locInfo = mPoi.getTitle();
						} else {
							lat = PreferenceManage.getLatitude();
							lon = PreferenceManage.getLontitude();
						}
						int userId = PreferenceManage.getUserId();
						// The user id comes from preferences; the last argument is passed as 0.
						BaseService.getCircleService().publishCircle(userId,text, ps,lat,lon,locInfo,0);
						
						// After 600 ms on success, the shared draft is cleared, a toast is shown
						// and a NEW_CIRCLE success message is sent.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Bimp.content=null;
								Bimp.tempSelectBitmap.clear();
								toast("发布成功!");
								sendMessage(TaskId.NEW_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
							}
						}, 600);
						
						
					} catch (MyException e) {
						e.printStackTrace();
						// A MyException sends NEW_CIRCLE with the error code, and the shared draft
						// is kept.
						sendMessage(TaskId.NEW_CIRCLE, e.getCode());
					}
					
					// This runs in both outcomes: the loading dialog closes after 500 ms, before
					// the 600 ms success step.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							kbuilder.dismiss();
						}
					}, 500);
					
				}
			});

		}
	}
	
}
