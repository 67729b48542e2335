/*
 * Sends the user's push subscription settings to the server and reports whether the server
 * accepted them. The constructor reads the app version, device id, push username and user id from
 * preferences once. doTask may show a progress dialog, then starts an HttpPostRequest that posts
 * its reply to mHandler under SEND_CONFIG. The handler closes the dialog and counts the reply as
 * accepted when its "status" is "OK". It then passes that boolean to the callback given to doTask.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务配置的请求控制类
 */
public class PullConfigTask {
	private AnimationDialog egDialog;
	private TaskCallBack taskCallBack;
	private Context context;
	private static final int SEND_CONFIG = 0;
	private String version, deviceId, username, uid;
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that builds
	 * this object, which must therefore have one.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_CONFIG:
				if (egDialog != null) {
					egDialog.dismiss();
				}
				boolean result = false;
				String respondResult = msg.obj.toString();
				// A reply that StringUtil.uselessStr flags, or one that fails to parse, leaves
				// result false.
				if (!StringUtil.uselessStr(respondResult)) {
					try {
						JSONObject jsonObject = new JSONObject(respondResult);
						// The comparison ignores case, so "ok" also counts as success.
						if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
							result = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The callback may be null, in which case the result is dropped.
				if (taskCallBack != null) {
					taskCallBack.taskCallBack(result, null);
				}
				break;
			}
			super.handleMessage(msg);

		}
		
	};
	
	public PullConfigTask(Context context){
		this.context = context;
		// Falls back to "5" when no version code has been stored.
		version = SharedPreferencesHelper.getString(context, "VERSION_CODE", "5");
		deviceId = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getString("DEVICE_ID", "");
		username = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getString("XMPP_USERNAME", "");
		uid = SharedPreferencesHelper.getString(context, "useId", "");
	}
	
	public void doTask(boolean needDialog, String bOn, int sHour, int eHour, int between, TaskCallBack taskCallBack){
		// The callback is kept on the object, so a second doTask before the first reply arrives
		// replaces it for both replies.
		this.taskCallBack = taskCallBack;
		if (needDialog) {
			egDialog = new AnimationDialog(context);
			egDialog.setMessage(R.string.modify_pushconfig);
			egDialog.show();
		}
		
		// The switch, start and end hours and interval go into the body with the identifiers read
		// in the constructor.
		new HttpPostRequest(mHandler, SEND_CONFIG, JsonNetUtil.registPush(version, deviceId, bOn, sHour, eHour, between, username, uid), 
				context, "app_subscribe_config", "setSubscribeConfig").start();
	}
}
