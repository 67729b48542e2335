/*
 * Wraps the app's HTTP access: each instance takes the application's shared HttpClient, or builds
 * a new one with getHttpClient, and uses it for the POST, upload and GET helpers. The POST helpers
 * turn a JSONObject into form or multipart fields through initPostData. Every request method first
 * checks netIsOk and returns null on no network, non-200 status or error, otherwise the body.
 * After shared-client calls, expired pooled connections are closed. setInputStream instead opens a
 * plain HttpURLConnection, and sendRegisterPostRequest uses a fresh client built from
 * getHttpParams with a MAC header.
 */
package com.caltavel.libraryonline.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.broadcast.CustomMultiPartEntity;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClientUtil {

	/**
	 * Matched with equals in initPostData, so only values whose class is exactly JSONObject or
	 * JSONArray take those branches.
	 */
	private static final Class<?> JSONOBJ_CLASS = new JSONObject().getClass();
	private static final Class<?> JSONARR_CLASS = new JSONArray().getClass();
	/**
	 * Created once per class load and shared by all instances; sent as the MAC header when no
	 * username is stored.
	 */
	private static final String tokenSeed = UUID.randomUUID()
			.toString();
	private HttpClient httpclient = null;
	private Context context = null;

	/**
	 * 构造函数，优先使用应用中共享的HttpClient
	 * @param context 上下文
	 */
	public HttpClientUtil(Context context) {
		this.context = context;
		LibraryOnlineApplication applicationContext = (LibraryOnlineApplication)context.getApplicationContext();
		// The field is still null at this point, so the application's client is used whenever it
		// has one.
		if (httpclient == null) {
			httpclient = applicationContext.httpclient;
		}
		if (httpclient == null) {
			// The new client is not stored back on the application, so each instance made while
			// that field is null gets its own connection pool.
			httpclient = getHttpClient();
		}
	}

	/**
	 * 根据URL获取输入流
	 *
	 * @param urlString 地址
	 * @return
	 */
	public InputStream setInputStream(String urlString) {
		// Any failure, including a malformed URL or a refused connection, yields null; the caller
		// owns the returned stream and must close it.
		InputStream inputStream = null;
		try {
			inputStream = getURLConnection(urlString).getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	private HttpURLConnection getURLConnection(String urlString)
			throws Exception {

		URL url = null;
		HttpURLConnection conn = null;
		/** 判断是否需要使用代理 */
		boolean needProxy = SharedPreferencesHelper.getBoolean(context, "needProxy", false);
		// The proxy flag comes from a stored preference, but the host and port come from the
		// system default proxy.
		if (needProxy) {
			/** 获取代理地址和端口 */
			Proxy p = new Proxy(
					Proxy.Type.HTTP,
					new InetSocketAddress(android.net.Proxy.getDefaultHost(),
							android.net.Proxy.getDefaultPort()));
			/** 使用代理 */
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection(p);
		} else {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
		}
		// Both timeouts are 20 000 ms; the connection is only opened later by getInputStream.
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		return conn;
	}

	/**
	 * ConnectivityMananger代表与Android系统的网络连接有关的操作类,主要是用来监视网络连接状况的改变
	 * 又由于一个Android智能设备的网络连接可使用WIFI、GPRS两种方式共存，故使用 getNetworkInfo(int
	 * networkType)获取当前网络状态；因此，当调用getNetworkInfo后会得到一个NetworkInfo对象，通过调用其
	 * getState()函数就可以知道当前的网络连接情况了
	 *
	 * @param context
	 * @return
	 */
	public static boolean netIsOk(Context context) {
		// Only the wifi and mobile types are checked, so a device connected only through another
		// network type is reported as not OK.
		// A type the device does not have (no mobile radio on a wifi-only tablet) has no info.
		NetworkInfo wifi = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A type the device lacks gives null, which the checks below treat as not connected.
		NetworkInfo mobile = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && NetworkInfo.State.CONNECTED == wifi.getState())
				|| (mobile != null && NetworkInfo.State.CONNECTED == mobile.getState());
	}

	/**
	 * 发送Post请求，其过程如下： 1）判断网络是否连接； 2）连接上传递给服务器的参数列表
	 * 3）创建网络请求，请求头带MAC标识 4）判断返回码是否是200，如果是，则代表请求已成功
	 *
	 * @param path    地址
	 * @param jsonObj json对象
	 * @return
	 */
	public String sendRegisterPostRequest(String path, JSONObject jsonObj) {
		String responResult = null;
		try {
			// A null result therefore means no network, a non-200 status or an exception alike.
			if (!netIsOk(context))
				return responResult;
			List<NameValuePair> postParams = initPostData(jsonObj);
			URI uri = new URI(path);
			HttpPost httpPostRequest = new HttpPost(uri);
			httpPostRequest.setEntity(new UrlEncodedFormEntity(postParams,
					HTTP.UTF_8));
			// A missing or empty stored username falls back to the per-process random tokenSeed.
			String token = SharedPreferencesHelper.getString(context, "XMPP_USERNAME", "");
			if (token == null || token.equals("")) {
				token = tokenSeed;
			}
			httpPostRequest.setHeader("MAC", token);
			// Built per call with the 6 s connect and 8 s read timeouts and system proxy from
			// getHttpParams, not the shared client.
			HttpClient httpClient = new DefaultHttpClient(getHttpParams());
			HttpResponse httpResponse = httpClient.execute(httpPostRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				responResult = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responResult;
	}

	/**
	 * 发送Post请求
	 *
	 * @param path    地址
	 * @param jsonObj json对象
	 * @return
	 */
	public String sendPostRequest(String path, JSONObject jsonObj) {
		String responResult = null;
		// A null body sends nothing but still prunes expired pooled connections.
		if (jsonObj == null) {
			if (httpclient != null) {
				httpclient.getConnectionManager().closeExpiredConnections();
			}
			return responResult;
		}
		try {
			// The early return is inside the try, so the finally below still runs.
			if (!netIsOk(context))
				return responResult;
			List<NameValuePair> postParams = initPostData(jsonObj);
			URI uri = new URI(path);
			HttpPost httpPostRequest = new HttpPost(uri);
			httpPostRequest.setEntity(new UrlEncodedFormEntity(postParams,
					HTTP.UTF_8));
			// The shared client set in the constructor; its connection manager is thread-safe, so
			// several request threads may call this at once.
			HttpResponse httpResponse = httpclient.execute(httpPostRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				responResult = EntityUtils.toString(entity);
			} else {
				// 读完响应体，连接才回到共享的连接池
				EntityUtils.consume(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success, failure and early return alike, dropping pooled connections
			// whose keep-alive has run out.
			if (httpclient != null) {
				httpclient.getConnectionManager()
						.closeExpiredConnections();
			}
		}
		return responResult;
	}

	/**
	 * 发送带有进度的上传请求
	 *
	 * @param path     地址
	 * @param jsonObj  json对象
	 * @param listener 监听器
	 * @return
	 */
	public String sendUploadPostRequest(String path, JSONObject jsonObj,
										CustomMultiPartEntity.ProgressListener listener) {
		String responResult = null;
		if (jsonObj == null) {
			if (httpclient != null) {
				httpclient.getConnectionManager()
						.closeExpiredConnections();
			}
			return responResult;
		}
		try {
			if (!netIsOk(context))
				return responResult;
			List<NameValuePair> postParams = initPostData(jsonObj);
			URI uri = new URI(path);
			HttpPost httpPostRequest = new HttpPost(uri);
			// The listener is handed to CustomMultiPartEntity; each field becomes a UTF-8 text
			// part, in the order jsonObj.keys() gives them.
			CustomMultiPartEntity multiEntity = new CustomMultiPartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, listener);
			httpPostRequest.setEntity(multiEntity);
			for (int index = 0; index < postParams.size(); index++) {
				multiEntity.addPart(
						postParams.get(index).getName(),
						new StringBody(postParams.get(index).getValue(),
								Charset.forName("UTF-8")));
			}

			// Unlike sendPostRequest, the parts are sent as multipart/form-data rather than
			// URL-encoded.
			HttpResponse httpResponse = httpclient.execute(httpPostRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				responResult = EntityUtils.toString(entity);
			} else {
				// 读完响应体，连接才回到共享的连接池
				EntityUtils.consume(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager()
						.closeExpiredConnections();
			}
		}
		return responResult;

	}

	/**
	 * 发送Get请求，调用GET方法，其过程如下： 1）创建网络请求 2）传递网络请求参数 3）判断返回码是否是200，如果是，则代表请求已成功
	 *
	 * @param path 地址
	 * @return
	 */
	public InputStream sendGetRequest(String path) {
		InputStream is = null;
		if (netIsOk(context)) {
			//生成一个Get请求
			HttpGet httpGet = null;
			try {
				// A malformed path makes HttpGet throw IllegalArgumentException; it is caught here
				// and null returned.
				httpGet = new HttpGet(path);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			}
			try {
				// 获取HttpResponse
				HttpResponse httpResponse = httpclient
						.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 获取返回的数据
					HttpEntity entity = httpResponse.getEntity();
					// Buffering reads the whole body into memory, so the returned stream stays
					// readable after the pooled connection is released.
					BufferedHttpEntity bufe = new BufferedHttpEntity(entity);
					is = bufe.getContent();
				} else {
					// 读完响应体，连接才回到共享的连接池
					EntityUtils.consume(httpResponse.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().closeExpiredConnections();
				}
			}
		}
		return is;
	}

	/**
	 * 通过HttpClient API获取响应数据
	 *
	 * @param path
	 * @return
	 */
	public String sendGetRequesting(String path) {
		String responds = null;
		if (netIsOk(context)) {
			// 生成一个Get请求
			HttpGet httpGet = new HttpGet(path);
			try {
				// 获取HttpResponse
				HttpResponse httpResponse = httpclient
						.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 获取返回的数据
					HttpEntity entity = httpResponse.getEntity();
					responds = EntityUtils.toString(entity);
				} else {
					// 读完响应体，连接才回到共享的连接池
					EntityUtils.consume(httpResponse.getEntity());
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Returning inside the catch still runs the finally before the method exits.
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().closeExpiredConnections();
				}
			}
		}
		return responds;
	}

	/**
	 * HttpPost方法的参数传递 可以使用HttpPost的 setEntiry 和 使用 List<NameValuePair>
	 * 然后在放到HttpPost的对像里也可以。
	 *
	 * @param jsonObj json对象
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private List<NameValuePair> initPostData(JSONObject jsonObj)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Plain values (as JsonNetUtil.isUnJsonType judges them) are sent as their string form,
		// and nested objects or arrays go through JsonNetUtil. A value that fits none of the three
		// branches is dropped. For example, {"a":1,"b":{"c":2}} gives a="1" and b set to
		// Json2UnicodeStr of {"c":2}.
		Iterator<?> keys = jsonObj.keys();
		while (keys.hasNext()) {
			String key = keys.next().toString();
			Object obj = jsonObj.get(key);
			boolean isUnJsonType = JsonNetUtil.isUnJsonType(obj);
			if (isUnJsonType) {
				postParams.add(new BasicNameValuePair(key, jsonObj
						.getString(key)));
				continue;
			} else if (obj.getClass().equals(JSONOBJ_CLASS)) {
				postParams.add(new BasicNameValuePair(key, JsonNetUtil
						.Json2UnicodeStr((JSONObject) obj)));
				continue;
			} else if (obj.getClass().equals(JSONARR_CLASS)) {
				postParams
						.add(new BasicNameValuePair(key, JsonNetUtil
								.JsonArr2UnicodeStr((JSONArray) obj)));
				continue;
			}
		}
		return postParams;
	}

	/**
	 * 设置网络信息，设定该网络的代理和端口，连接和读取数据的超时时间，最后获得该HttpParams
	 *
	 * @return
	 */
	public BasicHttpParams getHttpParams() {
		BasicHttpParams httpparams = new BasicHttpParams();
		//判断是否使用代理：系统设了代理时才用
		boolean needProxy = android.net.Proxy.getDefaultHost() != null;
		if (needProxy) {

			HttpHost proxy = new HttpHost(android.net.Proxy.getDefaultHost(),
					android.net.Proxy.getDefaultPort());
			httpparams
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(httpparams, 6000);
		// 读取数据超时
		HttpConnectionParams.setSoTimeout(httpparams, 8000);
		return httpparams;
	}

	/**
	 * 生成一个HttpClient对象，并配置相关属性
	 *
	 * @return
	 */
	public static HttpClient getHttpClient() {

		HttpParams params = new BasicHttpParams();

		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		// POSTs send Expect: 100-continue and wait for the server's go-ahead before sending the
		// body.
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Must match the name registered on the cookie specs below, or the client cannot find the
		// policy.
		params.setParameter(ClientPNames.COOKIE_POLICY, "easy");

		// Waiting for a free pooled connection gives up after 10 000 ms.
		ConnManagerParams.setTimeout(params, 10000);
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		// 设置读数据超时时间
		HttpConnectionParams.setSoTimeout(params, 15000);

		// 设置我们的HttpClient支持http和https两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);

		// 注册"easy" cookie方案
		CookieSpecFactory csf = new CookieSpecFactory() {
			// A BrowserCompatSpec whose validate does nothing, so cookies that would fail its
			// domain or path checks are still kept.
			public CookieSpec newInstance(HttpParams params) {
				return new BrowserCompatSpec() {
					@Override
					public void validate(Cookie cookie, CookieOrigin origin)
							throws MalformedCookieException {
						// 不进行cookie的验证
					}
				};
			}
		};
		httpClient.getCookieSpecs().register("easy", csf);

		return httpClient;
	}


}
