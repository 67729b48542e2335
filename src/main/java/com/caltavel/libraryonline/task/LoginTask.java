/*
 * Logs a user in from a name and a password. doTask checks that both are non-blank, shows a
 * cancelable progress dialog and posts a login request. The reply comes back to mHandler under
 * LOGIN_MSG. The handler dismisses the dialog and parses the JSON: errorno 100 fills UserBase from
 * errorinfo, marks the application logged in and sends the push schedule through sendPushConfig.
 * Other replies show the server's errortips or a generic message. The TaskCallBack gets true or
 * false only after a reply has been parsed.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.client.NotificationService;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.utils.UpdateTool;

import org.json.JSONObject;

public class LoginTask extends AbsTask {
	private static final String NAME_SAVE = "uname";
	private static final String PWD_SAVE = "pwd";
	private boolean isCancle = true;
	private AnimationDialog animationDialog;
	private TaskCallBack taskCallBack;
	private final int LOGIN_MSG = 1;
	private Context context;
	private LibraryHelper jobHelper;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_MSG:
				if (animationDialog != null) {
					animationDialog.dismiss();
				}
				// A network failure at reply time only shows a toast and leaves before parsing, so
				// the callback is not called.
				if (!UpdateTool.checkNetIsOk()) {
					Toast.makeText(context, R.string.net_error_check, Toast.LENGTH_SHORT).show();
					break;
				}
				// 判断返回的数据是否有效
				if (StringUtil.uselessResult(msg.obj)) {
					Toast.makeText(context,	R.string.login_failed, Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject resultOb = new JSONObject(msg.obj.toString());
						boolean result = false;
						// Only errorno 100 counts as success. Every field is read with optString,
						// so missing ones become empty strings.
						if ("100".equals(resultOb.optString("errorno"))) {
							JSONObject jsonOb = resultOb.getJSONObject("errorinfo");
							UserBase.setUid(jsonOb.optString("id"));
							UserBase.setPrnd(jsonOb.optString("Prnd"));
							UserBase.setUname(jsonOb.optString("uname"));
							UserBase.setPwd(jsonOb.optString("password"));
							UserBase.setPic(jsonOb.optString("pic"));
							UserBase.setUpdatetime(jsonOb.optString("updatetime"));
							UserBase.setUserLoginState(true);
							UserBase.setfeKeys();
							String lastUid = SharedPreferencesHelper.getString(context,	"save_userid", "");
							System.out.println("USER_ID-->" + UserBase.getUid());
							if (!lastUid.equalsIgnoreCase(jsonOb.optString("id"))) {
							}
							LibraryOnlineApplication.isUserLogin = true;
							result = true;
							sendPushConfig();
							Toast.makeText(context, R.string.login_successful,Toast.LENGTH_SHORT).show();
						} else {
							// Server tips take priority over the network and generic failure
							// messages.
							if (!StringUtil.uselessStr(resultOb.optString("errortips"))){
								Toast.makeText(context, resultOb.optString("errortips").trim(), Toast.LENGTH_SHORT).show();
							}else if (!UpdateTool.checkNetIsOk()) {
								Toast.makeText(context,	context.getResources().getString(R.string.net_error_more), 2000).show();
							} else {
								Toast.makeText(context, R.string.login_failed,Toast.LENGTH_SHORT).show();
							}
						}
						if (taskCallBack != null) {
							taskCallBack.taskCallBack(result, null);
						}
					} catch (Exception e) {
						// A malformed reply ends up here: a failure toast is shown and the
						// callback is not called.
						e.printStackTrace();
						Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public LoginTask(Context context, TaskCallBack taskCallBack) {
		this.context = context;
		this.taskCallBack = taskCallBack;
		jobHelper = new LibraryHelper(context);
	}

	@Override
	public void doTask(Object... partms) {
		// partms[0] is the user name and partms[1] the password. Both are trimmed when the request
		// is built.
		System.out.println(partms[0]);
		isCancle = true;
		animationDialog = new AnimationDialog(context);
		animationDialog.setCancelable(true);
		animationDialog.setCanceledOnTouchOutside(true);
		animationDialog.setMessage(R.string.is_loading_login);
		// Cancelling the dialog clears isCancle, and each doTask call sets the flag back to true.
		animationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancle = false;
			}
		});

		if (isCancle) {
			// 判断是否为空
			if (StringUtil.uselessStr(partms[0].toString())
					|| StringUtil.uselessStr(partms[1].toString())) {
				Toast.makeText(context, R.string.not_null, Toast.LENGTH_SHORT)
						.show();
			} else {
				animationDialog.show();
				// Posts with module person and action doLogin. The reply reaches mHandler later.
				new HttpPostRequest(mHandler, LOGIN_MSG, JsonNetUtil.newLogin(
						partms[0].toString().trim(), partms[1].toString()
								.trim()), context, "person", "doLogin").start();

			}
		} else {
			animationDialog.dismiss();
		}

	}

	/**
	 * 当用户登录成功之后发送推送设置
	 */
	private void sendPushConfig() {
		// The hours default to 9, 21 and 6 when nothing is stored under startTime, endTime or
		// frequent.
		int startH = SharedPreferencesHelper.getInt(context, "startTime", 9);
		int endH = SharedPreferencesHelper.getInt(context, "endTime", 21);
		int betweenH = SharedPreferencesHelper
				.getInt(context, "frequent", 6);
		PullConfigTask pushConfig = new PullConfigTask(context);
		// The notification service is started whatever result the config task reports.
		pushConfig.doTask(false, "1", startH, endH, betweenH,new TaskCallBack() {
			@Override
			public void taskCallBack(boolean result, Object resultObj) {
				context.startService(NotificationService.getIntent());
			}
		});
	}
}
