/*
 * Runs a one-step phone registration. doTask shows a progress dialog and starts a POST to
 * person/userRegisterNew, and the reply returns to mHandler as REGIST_MSG. The handler dismisses
 * the dialog and parses the reply. On status OK it stores the returned user name and a
 * save-account flag in shared preferences and then calls the callback; otherwise it shows the
 * server's status_desc or a generic failure toast.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegistTask {

	private final static int REGIST_MSG = 0;

	private TaskCallBack taskCallback;

	private Context context;
	private AnimationDialog egProgress;

	/**
	 * Built with no looper argument, so it runs on the constructing thread's looper; doTask must
	 * have created egProgress before any message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGIST_MSG:
				egProgress.dismiss();
				if (StringUtil.uselessResult(msg.obj)) {
					Toast.makeText(context, R.string.regest_failed,
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					String registResult = msg.obj.toString();
					String validateValue;
					// Text before the first brace is dropped so parsing starts at the object, e.g.
					// x{"status":"OK"} becomes {"status":"OK"}; a reply with no brace is parsed
					// whole.
					final int startIndex = registResult.indexOf("{");
					if (startIndex != -1) {
						validateValue = registResult.substring(startIndex);
					} else {
						validateValue = registResult;
					}
					JSONObject jsonOb = new JSONObject(validateValue);
					boolean isSuccess = !TextUtils.isEmpty(jsonOb
							.getString("status"))
							&& jsonOb.getString("status").equals("OK");
					if (isSuccess) {
						JSONObject personArr = jsonOb
								.getJSONObject("personArr");
						SharedPreferencesHelper.putString(context,
								"save_username",
								personArr.getString("uname"));
						SharedPreferencesHelper.putBoolean(context,
								"save_account", true);
						Toast.makeText(context, R.string.regest_success,
								Toast.LENGTH_SHORT).show();
						// The callback gets true only on success; failures are reported through
						// toasts alone.
						if (taskCallback != null) {
							taskCallback.taskCallBack(true, null);
						}
					} else {
						Toast.makeText(context,
								jsonOb.getString("status_desc"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.regest_failed,
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public QuickRegistTask(Context context) {
		this.context = context;
	}

	public void doTask(String phone, String pwd, TaskCallBack taskCallback) {
		this.taskCallback = taskCallback;
		egProgress = new AnimationDialog(context);
		egProgress.setMessage(R.string.loading_register);
		egProgress.show();
		new HttpPostRequest(mHandler, REGIST_MSG, JsonNetUtil.quickRegistJson(
				phone, pwd), context, "person",
				"userRegisterNew").start();
	}

}
