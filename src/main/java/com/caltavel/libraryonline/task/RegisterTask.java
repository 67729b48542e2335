/*
 * Registers an account by mobile or email. doLoginTask keeps the password, shows a progress dialog
 * and runs a POST to person/userRegisterNew on a new thread, with the reply delivered to handler
 * as REGISTER_TASK. On status OK the handler saves the user name, the submitted password and an
 * auto-login flag through LibraryHelper, then calls the callback given to the constructor. Server
 * rejections show status_desc.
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
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.utils.UpdateTool;

import org.json.JSONObject;

/**
 * 注册的任务
 *
 */
public class RegisterTask extends AbsTask {

	public static final int REGISTER_MOBILE = 1;
	public static final int REGISTER_EMAIL = 2;
	private final int REGISTER_TASK = 1;
	private TaskCallBack registerTask;

	// 动画效果
	private AnimationDialog animDialog;
	private Context context;
	private LibraryHelper jobHelper;

	// 注册返回时的用户名和密码保存
	private static final String NAME_SAVE = "uname";
	private static final String PWD_SAVE = "pwd";
	private static final String SAVE_ACCOUNT = "saveandautologin";
	/**
	 * Kept from doLoginTask until the reply arrives, since the saved name comes from the response
	 * but the saved password comes from here.
	 */
	private String pwd = "";

	// 验证状态 1表示手机 2表示邮箱
	private int state = 1;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int result = msg.what;
			switch (result) {
			case REGISTER_TASK:
				animDialog.dismiss();
				// With no network the reply is ignored and only a check-network toast appears, so
				// the callback is not called.
				if (UpdateTool.checkNetIsOk()) {
					if (StringUtil.uselessResult(msg.obj)) {
						if (!UpdateTool.checkNetIsOk()) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.net_error_more), 2000)
									.show();
						} else {
							Toast.makeText(context, R.string.regest_failed,
									Toast.LENGTH_SHORT).show();
						}
					}else {
						try {
							System.out.println("注册时返回的Value--->"
									+ msg.obj.toString());
							// The reply is cut at the first brace so any leading text before the
							// JSON object is skipped.
							int index = msg.obj.toString().indexOf("{");
							String backMsg = msg.obj.toString()
									.substring(index);
							JSONObject jsonOb = new JSONObject(backMsg);
							boolean isSuccess = !TextUtils.isEmpty(jsonOb
									.getString("status"))
									&& jsonOb.getString("status").equals("OK");
							if (isSuccess) {
								// 注册成功，保存用户名和密码
								JSONObject personArr = jsonOb
										.getJSONObject("personArr");
								jobHelper.putString(NAME_SAVE,
										personArr.getString("uname"));
								jobHelper.putString(PWD_SAVE, pwd);
								jobHelper.putBoolean(SAVE_ACCOUNT, true);
								jobHelper.showErrorMsg("注册成功");
								if (registerTask != null)
									registerTask.taskCallBack(true, null);
							} else {
								// 失败，弹出失败提示语
								jobHelper.showErrorMsg(jsonOb
										.getString("status_desc"));
							}
						} catch (Exception e) {
							// Any parse error ends here with the failure message and no callback.
							e.printStackTrace();
							Toast.makeText(context, R.string.regest_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
					Toast.makeText(context,R.string.net_error_check, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public RegisterTask(Context context, TaskCallBack registerTask) {
		this.context = context;
		this.registerTask = registerTask;
		// Built once and reused by every doLoginTask call; back or an outside touch can dismiss it
		// while the request still runs.
		animDialog = new AnimationDialog(context);
		animDialog.setCancelable(true);
		animDialog.setCanceledOnTouchOutside(true);

		jobHelper = new LibraryHelper(context);
	}

	public void doLoginTask(String uname, String pwd, int type, int state,
			TaskCallBack taskCallback) {
		this.pwd = pwd;
		animDialog.setMessage(R.string.loading_register);
		animDialog.show();
		// The request runs on a new thread rather than the caller's, and handler receives its
		// result as REGISTER_TASK.
		new Thread(new HttpPostRequest(handler, REGISTER_TASK,
				JsonNetUtil.registJSON(uname, pwd, type, String.valueOf(state)),
				context, "person",
				"userRegisterNew")).start();
	}

	@Override
	public void doTask(Object... partms) {

	}
}
