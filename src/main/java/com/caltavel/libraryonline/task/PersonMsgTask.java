/*
 * Fetches the user's profile details in the background and copies them into UserBase's static
 * fields. doTask builds the "getMyWenkuInfo_3G" request and runs it on a new DataTask. DataTask
 * gets an access token first when needed, posts the request and passes the reply to analyData. A
 * reply deemed useless gives 0, a JSON error gives 1 and success gives 4. Only 4 leads to a call
 * to taskCallBack; other results never call back.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.os.AsyncTask;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.basic.LibraryOnlineRequest;
import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.urlfactory.LibHttpApiUrlFactory;
import com.caltavel.libraryonline.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人资料的后台联网处理类
 */
public class PersonMsgTask {
	
	private Context context;
	private TaskCallBack taskCallBack;
	private AccessTokenBean tokenBean;
	private HttpClientUtil httpClient;
	private String id;
	
	private boolean result;
	
	public static final int MESSAGE_PERSON_DETAIL = 1;
	
	public PersonMsgTask(Context context, TaskCallBack taskCallBack, String id) {
		this.context = context;
		this.taskCallBack = taskCallBack;
		this.id = id;
		// Taken from the application object, so the token bean used here is the one held there.
		tokenBean = ((LibraryOnlineApplication) context.getApplicationContext()).tokenBean;
		httpClient = new HttpClientUtil(context);
	}
	
	/**
	 * A new DataTask is created on each call.
	 */
	public void doTask() {
		(new DataTask()).execute(initPersonMsgRequest());
	}

	private class DataTask extends AsyncTask<LibraryOnlineRequest, Void, Integer> {

		@Override
		protected Integer doInBackground(LibraryOnlineRequest... params) {
			int result;
			String respondResult = getDataFromHttp(params[0]);
			// A reply flagged as useless gives 0, so nothing is parsed and no callback follows.
			if (StringUtil.uselessResult(respondResult)) {
				result = 0;
			} else{
				result = analyData(respondResult);
			}
			return result;
		}
		
		private String getDataFromHttp(LibraryOnlineRequest request) {
			String respondResult;
			// If fetching a token fails, the text "access failed" is returned; it then gives 0 if
			// flagged useless, or 1 when it fails to parse as JSON, never 4.
			if (HttpPostRequest.AccessFailed(tokenBean)) {
				respondResult = HttpPostRequest.getAccessTokenRequest(httpClient, context);
				if (respondResult.equals("access failed")) {
					return respondResult;
				}
				HttpPostRequest.getAccessToken(respondResult, tokenBean);
			}

			// The URL is built from the request's op and function plus the secret and token read
			// through AccessTokenBean's static getters.
			respondResult = httpClient.sendPostRequest(new LibHttpApiUrlFactory(request.op, request.function, AccessTokenBean.getSecret(), AccessTokenBean.getAccess_token()).newUrlInstance(), request.jsonObj);

			return respondResult;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A cancelled task reports nothing.
			if (!isCancelled()) {
				switch(result){
				case 4:
					taskCallBack.taskCallBack(true, null);
					break;
				}
				super.onPostExecute(result);
			}
		}
	}
	
	private int analyData(String responsed){
		int result;
		try{
			JSONObject jsonObject = new JSONObject(responsed);
			String grade = jsonObject.getString("grade");
			String grow_value = jsonObject.getString("grow_value");
			int jifen;
			// An empty "jifen" string counts as 0; otherwise the value is read as an int.
			if (jsonObject.getString("jifen").equals("")) {
				jifen = 0;
			} else {
				jifen = Integer.valueOf(jsonObject.getInt("jifen"));
			}
			int upload_cnt = jsonObject.getInt("upload_cnt");
			int down_cnt = jsonObject.getInt("down_cnt");
			String person_job_now = jsonObject.getString("person_job_now");
			String person_zw = jsonObject.getString("person_zw");
			String person_gznum = jsonObject.getString("person_gznum");
			String person_company = jsonObject.getString("person_company");
			// The setters run only after every field has been read, so a missing key throws first
			// and leaves UserBase unchanged.
			UserBase.setGrade(grade);
			UserBase.setJifen(jifen);
			UserBase.setGrowValue(grow_value);
			UserBase.setUploadCnt(upload_cnt);
			UserBase.setDownCnt(down_cnt);
			UserBase.setcName(person_company);
			UserBase.setExperience(person_gznum);
			UserBase.setHyName(person_job_now);
			UserBase.setZwName(person_zw);
			result = 4;
		} catch (JSONException e) {
			result = 1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 初始化Request
	 */
	public LibraryOnlineRequest initPersonMsgRequest(){
		JSONObject jsonObject = JsonParams.getPersonMsg(id);
		LibraryOnlineRequest request = new LibraryOnlineRequest("file", "getMyWenkuInfo_3G", jsonObject);
		
		return request;
	}
	
}
