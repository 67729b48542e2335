/*
 * Posts one value to the persondeal getPassAction request and reports success to a TaskCallBack.
 * The constructor builds the progress dialog and the handler. doTask shows the dialog and starts
 * the request, whose reply comes back to the handler under MMBACK. A status of OK calls the
 * callback with true, and any other reply only shows a toast.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.utils.UpdateTool;

import org.json.JSONObject;

public class MMBackTask extends AbsTask {
	private Context context;
	private AnimationDialog animDialog;
	private final int MMBACK = 1;
	private Handler handler;
	private boolean isCan=true;
	private TaskCallBack mmbackTask;

	public MMBackTask(Context context, TaskCallBack mmbackTask) {
		this.context = context;
		this.mmbackTask = mmbackTask;
		animDialog = new AnimationDialog(context);
		animDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				//用户按返回键取消邮件发送
				isCan=false;
				
			}
		});
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MMBACK:
					animDialog.dismiss();
					// 判断返回的数据是否有效
					if (StringUtil.uselessResult(msg.obj)) {
						// An empty reply is shown as a network error when the connection check
						// fails, and as a generic failure otherwise.
						if(!UpdateTool.checkNetIsOk()){
							Toast.makeText(context,context.getResources().getString(R.string.net_error_more), 2000).show();
						}else {
							Toast.makeText(context, R.string.zhaohui_failed, Toast.LENGTH_SHORT).show();
						}

					} else {
						if (msg.obj != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										msg.obj.toString());
								// status_desc is read before status, so a reply without it throws
								// and goes to the catch branch even when status is OK.
								String mString = jsonObject
										.getString("status_desc");
								if (jsonObject.getString("status").equals("OK")) {
									// 确定开始执行下一步
									mmbackTask.taskCallBack(true, null);
								} else {
									Toast.makeText(context, mString,
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// Parse failures get the same choice between network and generic
								// toasts as an empty reply, and the callback is not called.
								e.printStackTrace();
								if(!UpdateTool.checkNetIsOk()){
									Toast.makeText(context, context.getResources().getString(R.string.net_error_more), 2000).show();
								}else {
									Toast.makeText(context, R.string.zhaohui_failed, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void doTask(Object... partms) {
		isCan = true;
		animDialog.setMessage(R.string.loading_email);
		animDialog.show();
		if(isCan){
			// partms[0] is the only argument sent.
			new HttpPostRequest(handler, MMBACK, JsonNetUtil.checkMMBack(partms[0].toString()), context, "persondeal", "getPassAction").start();
		}else {
			animDialog.dismiss();
		}
	}


}
