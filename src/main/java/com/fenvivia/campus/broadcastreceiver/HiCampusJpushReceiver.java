/*
 * Handles JPush broadcasts by dispatching on the intent action. Registration ids, rich-push
 * callbacks and connection changes are only logged, and custom messages go to
 * processCustomMessage. A received notification plays the default notification sound and, for some
 * payload types, broadcasts a refresh for the message screen. An opened notification parses type,
 * id and community from the JSON extra, picks a target screen, forwards the whole extras bundle to
 * it and clears that notification. printBundle only formats the extras for the debug log.
 */
package com.fenvivia.campus.broadcastreceiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenvivia.campus.activity.CircleDetailActivity;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.utils.PreferenceManage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HiCampusJpushReceiver
 * @Description: Jpush 相关的广播接收器
 * 
 */
public class HiCampusJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// This one bundle is read for logging, routing and the notification id; in the opened
		// branch it is also changed and then forwarded, so every branch shares it.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[Receiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		// Each branch calls equals on the constant, so a null action reaches the final else
		// instead of throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[Receiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[Receiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 播放系统默认的通知声音
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // 获得系统声音uri
			// MediaPlayer.create returns null when the URI cannot be opened, so the sound is
			// skipped rather than crashing. The sound plays once for every notification received,
			// and its player is released when the sound ends.
			MediaPlayer mp = MediaPlayer.create(context, notification); // 依据uri得到MediaPlayer
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}

			// 判断是否需要刷新消息界面
			int type = 0 ;
			// Any failure here, such as a missing extra, malformed JSON or a missing or
			// non-numeric type, is caught and leaves type at 0, which sends no refresh; going
			// through toString accepts both a JSON number 4 and a string "4".
			try {
				String json = bundle.getString(JPushInterface.EXTRA_EXTRA)
						.toString();
				JSONObject jsonObject = new JSONObject(json);
				type = Integer.valueOf(jsonObject.get("type").toString());
			} catch (Exception e) {
				Log.d("--dev--", "JPush Receiver Notification exception:   " + e.toString());
			}
			// 如果是一些消息需要刷新消息界面
			if (type == 1 || type == 2 || type == 3 || type == 4 || type == 7) {
				// 发送广播 刷新消息界面
				Intent i = new Intent();
				// Only types 1, 2, 3, 4 and 7 send this refresh; 5, 6, 8 and the parse-failure 0
				// do not, although type 5 opens the same screen as the refreshed types when
				// tapped.
				i.setAction("com.fenvivia.campus.b.main.message.refresh");
				context.sendBroadcast(i);
			}
			Log.d(TAG, "[Receiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[Receiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[Receiver] 用户点击打开了通知");

			// These are the fallbacks when parsing fails: type 0 routes to fragment 1, id 10
			// matches none of the verify states checked below, and community 0 falls to the final
			// else.
			int type = 0;
			int id = 10;
			int communityId = 0 ;
			// Fields are parsed in the order type, id, community, and the first failure skips the
			// rest, so earlier values survive; for {"type":6,"id":3} with no community key, type
			// becomes 6 and id 3 before get("community") throws, so state 3 is still saved and
			// fragment 5 opened.
			try {
				String json = bundle.getString(JPushInterface.EXTRA_EXTRA)
						.toString();
				JSONObject jsonObject = new JSONObject(json);
				type = Integer.valueOf(jsonObject.get("type").toString());
				id = Integer.valueOf(jsonObject.get("id").toString());
				communityId = Integer.valueOf(jsonObject.get("community").toString());
			} catch (Exception e) {
				Log.d("--dev--", "JPush Receiver Notification exception:   " + e.toString());
			}

			Intent intents = new Intent();
			// With this fixed request code and FLAG_UPDATE_CURRENT, every opened notification
			// reuses one PendingIntent and replaces its extras with the newest ones.
			int requestCode = 0 ;
			if (type == 1) {
				// Every community branch, the else included, sets fragment 4 on MainActivity, so
				// the result does not depend on communityId.
				if (communityId == CommunityType.BUSINESS) {
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}else if (communityId == CommunityType.TEMPERAMENT) {
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}else if (communityId == CommunityType.FINDERLOVER) {
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}else if (communityId == CommunityType.SECONDHAND) {
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}else if (communityId == CommunityType.LOVEFOOTPRINTER) {
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}else if (communityId == CommunityType.SENIORHELP) {
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}else { // 社区
					// 跳转到社区模块
					intents.putExtra("which_fragment_to_dump", 4);
					intents.setClass(context, MainActivity.class);
				}
		
			} else if (type == 2) {
				// 跳转到社区模块
				intents.putExtra("which_fragment_to_dump", 4);
				intents.setClass(context, MainActivity.class);
			} else if (type == 3) {
				// 跳转到社区模块
				intents.putExtra("which_fragment_to_dump", 4);
				intents.setClass(context, MainActivity.class);
			} else if (type == 4) {
				// 跳转到社区模块
				intents.putExtra("which_fragment_to_dump", 4);
				intents.setClass(context, MainActivity.class);

			} else if (type == 5) {
				// 跳转到社区模块
				intents.putExtra("which_fragment_to_dump", 4);
				intents.setClass(context, MainActivity.class);
			} else if (type == 6 ) { // 认证通知
				// 保存认证状态
				if(id == VerifyState.NOT_VERIFY){
					// Only NOT_VERIFY, LOCATION_VERIFY and VERIFIED are stored; VERIFYING (2),
					// REPORTING (4) or the fallback 10 still open fragment 5 but leave the stored
					// state unchanged.
					PreferenceManage.setUserVerifyState(id);
				}else if ( id == VerifyState.LOCATION_VERIFY || id == VerifyState.VERIFIED){
					PreferenceManage.setUserVerifyState(id);
				}
				
				intents.putExtra("which_fragment_to_dump", 5);
				intents.setClass(context, MainActivity.class);
			}else if ( type == 7 ) {
				intents.putExtra("which_fragment_to_dump", 4);
				intents.setClass(context, MainActivity.class);
			}else if ( type == 8 ) { // 跳转详细
				// 圈子详细
				bundle.putInt("circle_id", id);
				// circle_id goes into the shared bundle, not the intent, so it reaches
				// CircleDetailActivity only because putExtras copies the bundle after this branch;
				// no fragment extra is set here.
				intents.setClass(context, CircleDetailActivity.class);
			}
			else {
				// Any other type, including the parse-failure 0, opens fragment 1.
				intents.putExtra("which_fragment_to_dump", 1);
				intents.setClass(context, MainActivity.class);
			}

			// 传递bundle
			intents.putExtras(bundle);
			
			// NEW_TASK is required because a receiver context has no activity task; CLEAR_TOP
			// finishes activities above an existing MainActivity so it receives these extras.
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,requestCode,intents,PendingIntent.FLAG_UPDATE_CURRENT);
			
			try {
				// send() starts the activity at once; a failure such as a cancelled PendingIntent
				// is only logged.
				pendingIntent.send();
			} catch (Exception e) {
				Log.d("--dev--", "HiCampusJpushReceiver Exception:   " + e.toString());
			}

			// The bundle still holds the notification id here, since only circle_id was added to
			// it.
			JPushInterface.clearNotificationById(context, bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[Receiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[Receiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[Receiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra数据
	private static String printBundle(Bundle bundle) {
		// Each key becomes a "\nkey:K, value:V" line; the notification id is read as int and the
		// connection flag as boolean because getString yields null for those types.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string adds no line, only an info log.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				// Each JSON key gets its own line tagged with the bundle key:
				// {"type":"8","id":"42"} gives lines for type - 8 and id - 42 in iterator order;
				// invalid JSON throws before anything is appended, so only an error log results.
				try {
					JSONObject json = new JSONObject(
							bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey
								+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

}
