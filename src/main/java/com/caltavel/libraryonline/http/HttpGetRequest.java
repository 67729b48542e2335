/*
 * Performs a GET on a worker thread through HttpClientUtil.sendGetRequest. It posts the response
 * text, or "net failed", to the handler with the caller's message code as the message's what.
 */
package com.caltavel.libraryonline.http;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @Description 通过GET方式访问网络请求Runnable
 */
public class HttpGetRequest implements Runnable {

	private Context context;
	private Handler mHandler = null;
	/**
	 * Used as the what of the message sent to mHandler, so the receiver can tell which request
	 * answered.
	 */
	private int Message;
	private String url;

	/**
	 * 通过GET方式访问网络请求
	 *
	 * @param mHandler 接收的logic层处理器
	 * @param Msg      区分参数，即接收处理哪个网络请求
	 * @param context  上下文
	 * @param url      请求的URL
	 */
	public HttpGetRequest(Handler mHandler, int Msg, Context context,
						  String url) {
		this.Message = Msg;
		this.context = context;
		this.mHandler = mHandler;
		this.url = url;
	}

	@Override
	public void run() {
		InputStream ips;
		HttpClientUtil httpClient = new HttpClientUtil(context);
		ips = httpClient.sendGetRequest(url);
		// Null covers no network, a malformed URL, a non-200 status and I/O errors.
		if (ips == null) {
			mHandler.obtainMessage(Message, "net failed").sendToTarget();
		} else {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(ips));
			StringBuilder responseData = new StringBuilder();
			String line;
			try {
				// readLine drops line breaks, so the lines are joined without separators: "a\nb"
				// is sent as "ab".
				while ((line = bufferedReader.readLine()) != null) {
					responseData.append(line);
				}
				mHandler.obtainMessage(Message, responseData.toString())
						.sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.obtainMessage(Message, "net failed").sendToTarget();
			} finally {
				if (ips != null) {
					try {
						ips.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
