/*
 * Receives push SDK broadcasts and, for payload messages, sends a feedback receipt, parses the
 * JSON payload and posts a notification whose tap opens an activity chosen by the payload's type.
 * Client-id broadcasts only store the id in AppState.pushClientId, where other code can read it.
 * handlePayload builds the Intent, wraps it in a PendingIntent, makes sure the "push" channel
 * exists and then calls notify. Any action other than these two is ignored.
 */
package com.fennotix.user.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.PullAlertActivity;
import com.fennotix.user.activity.StartActivity;
import com.fennotix.user.bean.PushJsonData;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.Logger;
import com.fennotix.user.utils.StringUtils;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 继承 BroadcastReceiver, 接收来自个推系统的通知消息
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private AtomicInteger counter = new AtomicInteger();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case PushConsts.GET_MSG_DATA:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			Logger.debug("Getui", "第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null) {
				// The bytes are decoded with the platform default charset, which is UTF-8 on
				// Android.
				String data = new String(payload);
				Logger.debug("Getui", "Got Payload:" + data);
				handlePayload(context, data);
			}
			break;

		case PushConsts.GET_CLIENTID:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// This overwrites any earlier id, and a missing clientid extra stores null.
			AppState.pushClientId = cid;
			Logger.info("Getui", "cid = " + cid);

			break;

		default:
			break;
		}
	}

	private void handlePayload(Context context, String data) {
		PushJsonData pushJsonData = null;
		try {
			// Malformed JSON is caught below and leaves pushJsonData null. Gson also returns null
			// for an empty string, so in either case nothing is posted.
			pushJsonData = new Gson().fromJson(data, PushJsonData.class);
		} catch (JsonSyntaxException e) {
			Logger.error("Getui", "透传消息解析错误:" + e);
		}
		if (pushJsonData != null) {
			String title = StringUtils.isEmpty(pushJsonData.getTitle()) ? "通知" : pushJsonData.getTitle();

			String content = StringUtils.isEmpty(pushJsonData.getText()) ? "" : pushJsonData.getText();
			
			// This broadcast is sent in addition to the notification built below, not instead of
			// it.
			if(title.contains("订单已确认")){
				Intent broad = new Intent(AppState.NOTIFY_ACTION);
				context.sendBroadcast(broad);
			}
			
			Intent intent; // 处理 intent.type
			String type = pushJsonData.getType();
			// A null or unknown type matches no literal and falls to the final else. That branch
			// behaves the same as "into": it uses an Intent with no target when the app is
			// running, and StartActivity otherwise.
			if ("alert".equals(type)) {
				intent = new Intent(context, PullAlertActivity.class);
			} else if ("info".equals(type)) {
				intent = new Intent(context, BusinessActionActivity.class);
				intent.putExtra("DATA", pushJsonData.getLinkid());
			} else if ("into".equals(type)) { // 启动APP
				if (ActivityUtils.isAppRunning(context)) {
					intent = new Intent();
				} else {
					intent = new Intent(context, StartActivity.class);

				}
			} else { // 默认启动首页
				if (ActivityUtils.isAppRunning(context)) {
					intent = new Intent();
				} else {
					intent = new Intent(context, StartActivity.class);
				}
			}

			// A distinct data URI per message keeps these Intents from comparing equal under
			// Intent.filterEquals. Without it, FLAG_UPDATE_CURRENT with request code 0 would
			// overwrite the extras of a notification already on screen.
			intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("PUSH_DATA", pushJsonData);
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification notification = new Notification.Builder(context, "push").setSmallIcon(R.drawable.ic_launcher)
					.setTicker("通知").setContentTitle(title).setContentText(content).setContentIntent(mPendingIntent).build();
			// Plain assignment replaces the flags and defaults the builder set instead of adding
			// to them.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// On Android 8 and later the channel must exist before notify. Creating it again with
			// the same id and values changes nothing.
			mNotificationManager.createNotificationChannel(new NotificationChannel("push", "通知", NotificationManager.IMPORTANCE_DEFAULT));

			// 消息ID需要不断的区分不同的消息
			mNotificationManager.notify((int) (System.currentTimeMillis()), notification);
		}

	}
}
