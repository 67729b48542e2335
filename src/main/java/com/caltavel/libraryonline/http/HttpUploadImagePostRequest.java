/*
 * Runnable that posts jsonObj to a LibHttpApiUrlFactory URL built from op, function and the static
 * secret and access token, then sends the result, or "net failed", to the handler. When the token
 * is missing, it first fetches and parses one through HttpPostRequest's static helpers. stopThread
 * interrupts the thread running it.
 */
package com.caltavel.libraryonline.http;

import android.content.Context;
import android.os.Handler;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.urlfactory.LibHttpApiUrlFactory;

import org.json.JSONObject;

/**
 * @Description 通过POST方式访问网络的上传请求
 */
public class HttpUploadImagePostRequest implements Runnable {
	private AccessTokenBean tokenBean = null;
	private Context context = null;
	private Handler mHandler = null;
	private JSONObject jsonObj = null;
	private String op = null;
	private String function = null;
	private int Message;
	/** 执行上传的线程，stopThread 中断的是它 */
	private volatile Thread workThread = null;

	/**   上传请求的构造函数 */
	public HttpUploadImagePostRequest(Handler mHandler, int Msg,
			JSONObject jsonObj, Context context, String op, String function) {
		LibraryOnlineApplication applicationContext = (LibraryOnlineApplication)context.getApplicationContext();
		this.tokenBean = applicationContext.tokenBean;
		this.Message = Msg;
		this.mHandler = mHandler;
		this.jsonObj = jsonObj;
		this.context = context;
		this.op = op;
		this.function = function;
	}

	@Override
	public void run() {
		// Recorded so stopThread, called from another thread, can interrupt this one; volatile
		// makes the write visible there.
		workThread = Thread.currentThread();
		HttpClientUtil httpClient = new HttpClientUtil(context);
		String responResult = null;
		/** 如果获取不到access token */
		if (HttpPostRequest.AccessFailed(tokenBean)) {
			// Returns the token response body, or "1" when the request fails.
			responResult = HttpPostRequest.getAccessTokenRequest(httpClient,
					context);
			if (responResult.equals("access failed")) {
				mHandler.obtainMessage(Message, responResult).sendToTarget();
				return;
			}
			HttpPostRequest.getAccessToken(responResult, tokenBean);
		}

		// Reads the static token values after any refresh above; the body is sent URL-encoded
		// through sendPostRequest.
		responResult = httpClient.sendPostRequest(new LibHttpApiUrlFactory(op,
					function, AccessTokenBean.getSecret(), AccessTokenBean
							.getAccess_token()).newUrlInstance(), jsonObj);
		if (responResult == null) {
			responResult = "net failed";
		}
		mHandler.obtainMessage(Message, responResult).sendToTarget();
	}

	public void stopThread() {
		// Does nothing before run has started or once the thread has left the RUNNABLE state.
		if (workThread != null && workThread.getState() == Thread.State.RUNNABLE) {
			workThread.interrupt();
		}
	}

}
