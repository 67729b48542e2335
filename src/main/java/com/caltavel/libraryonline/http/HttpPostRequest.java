/*
 * Runs a POST on its own thread. If AccessTokenUtil reports no valid token, it fetches and parses
 * one first. It then posts jsonObj to the JobResumeUrlFactory URL and sends the result to the
 * handler. The static helpers are used by HttpUploadImagePostRequest: they fetch a token, parse it
 * into AccessTokenBean's static fields, and check whether both are present.
 */
package com.caltavel.libraryonline.http;

import android.content.Context;
import android.os.Handler;

import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.urlfactory.JobResumeUrlFactory;
import com.caltavel.libraryonline.urlfactory.LibraryOnlineAccessTokenUrl;
import com.caltavel.libraryonline.utils.AccessTokenUtil;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 通过POST方式访问网络请求Thread
 */
public class HttpPostRequest extends Thread {
	private AccessTokenBean tokenBean;
	private Context context = null;
	private Handler mHandler = null;
	private JSONObject jsonObj = null;
	private String op = null;
	private String function = null;
	private int Message;

	/**
	 * 通过POST方式访问网络请求
	 *
	 * @param mHandler 接收的logic层处理器
	 * @param Msg      区分参数，即接收处理哪个网络请求
	 * @param jsonObj  传递给服务器的参数
	 * @param context  上下文
	 * @param op       校验
	 * @param function 方法
	 */
	public HttpPostRequest(Handler mHandler, int Msg, JSONObject jsonObj,
						   Context context, String op, String function) {
		this.Message = Msg;
		this.mHandler = mHandler;
		this.jsonObj = jsonObj;
		this.context = context;
		this.op = op;
		this.function = function;
	}

	@Override
	public void run() {
		// Constructed without a Runnable, so Thread.run does nothing here.
		super.run();

		HttpClientUtil httpClient = new HttpClientUtil(context);
		AccessTokenUtil tokenUtil = new AccessTokenUtil(context);
		String responResult = null;
		// The token request only happens when the stored token or secret is unusable.
		if (tokenUtil.AccessFailed()){
			responResult = tokenUtil.getAccessTokenRequest();
			if (responResult.equals("access failed")) {
				mHandler.obtainMessage(Message, responResult).sendToTarget();
				return;
			}
			//开始解析Json数据，获取到我们需要的值
			tokenUtil.getAccessToken(responResult);
		}

		// The URL is built from op and function only; a null reply becomes "net failed" below.
		responResult = httpClient.sendPostRequest(new JobResumeUrlFactory(op, function).newUrlInstance(), jsonObj);


		if (responResult == null) {
			responResult = "net failed";
		}
		mHandler.obtainMessage(Message, responResult).sendToTarget();
	}

	public static String getAccessTokenRequest(HttpClientUtil httpUtil,
											   Context context) {
		String tokenurl = new LibraryOnlineAccessTokenUrl().newUrlInstance();
		// The key and code come from stored preferences, with the given defaults when absent, and
		// are posted as built by JsonParams.accessJson.
		String des_key = SharedPreferencesHelper.getString(context, "des_keys", "DES_KEY_PLACEHOLDER");
		String des_code = SharedPreferencesHelper.getString(context, "des_code",
				"DES_CODE_PLACEHOLDER");
		String responded = httpUtil.sendPostRequest(tokenurl,
				JsonParams.accessJson(des_key, des_code));
		// On no network, non-200 status or error, the string "1" is returned instead of null.
		if (responded == null) {
			responded = String.valueOf(1);
		}
		return responded;
	}

	public static boolean getAccessToken(String jsonString,
										 AccessTokenBean tokenBean) {
		boolean bool = false;
		// Both values are stored through AccessTokenBean's static setters, so they are shared
		// process-wide.
		if (!StringUtil.uselessStr(jsonString)) {
			try {
				JSONObject jsonOb = new JSONObject(jsonString);
				// The token is URL-encoded before storage, ready for use in a query string.
				AccessTokenBean.setAccess_token(URLEncoder.encode(jsonOb
						.getString("access_token")));
				AccessTokenBean.setSecret(jsonOb.getString(URLEncoder.encode("secret")));
				// True only if both keys were present; if "secret" is missing, the JSONException
				// gives false, but the access token is already stored.
				bool = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bool;
	}

	public static boolean AccessFailed(AccessTokenBean tokenBean) {
		// True when either static value is unusable according to StringUtil.uselessStr.
		return StringUtil.uselessStr(AccessTokenBean.getAccess_token())|| StringUtil.uselessStr(AccessTokenBean.getSecret());
	}
}
