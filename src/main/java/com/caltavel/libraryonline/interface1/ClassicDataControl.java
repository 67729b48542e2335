/*
 * Loads a fixed two-level category tree in one request and fills the group and child lists that
 * the caller shares with its ClassicAdapter. dataTaskCallBack runs on the worker thread. It renews
 * the access token when needed, posts the request and parses the JSON array into gtempList and
 * ctempList. dataLoadingFinished then copies those lists into the shared ones on the UI thread,
 * replacing them on refresh and appending otherwise. errorOccurs puts an empty-state header on the
 * list, with text and image chosen by the result code and the network state.
 */
package com.caltavel.libraryonline.interface1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.ClassicAdapter;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.http.HttpClientUtil;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.model.AccessTokenBean;
import com.caltavel.libraryonline.model.ClassicBigClass;
import com.caltavel.libraryonline.model.ClassicSmallClass;
import com.caltavel.libraryonline.urlfactory.LibHttpApiUrlFactory;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassicDataControl extends AbsDataControl {
	
	private HttpClientUtil clientUtil;

	
	/** 底部的各项信息*/
	private ArrayList<ArrayList<ClassicSmallClass>> childrensList = null;
	
	/** 标题项的信息*/
	private ArrayList<ClassicBigClass> groupsList = null;
	
	/**
	 * Parse buffers filled off the UI thread; the shared lists change only in dataLoadingFinished.
	 */
	private ArrayList<ClassicBigClass> gtempList = null;
	private ArrayList<ArrayList<ClassicSmallClass>> ctempList = null;

	/**
	 * Holds the same Context as the inherited field, set separately here.
	 */
	private Context context;

	public ClassicDataControl(PullDownView pulldownview,
			ClassicAdapter dataadapter, View loadingView, Context context,
			ArrayList<ArrayList<ClassicSmallClass>> childrensList, ArrayList<ClassicBigClass> groupsList) {
		super(pulldownview, dataadapter, loadingView, context);
		clientUtil = new HttpClientUtil(context);
		this.childrensList = childrensList;
		this.context = context;
		this.groupsList = groupsList;
		emptyHeader = LayoutInflater.from(context).inflate(R.layout.pulldownview_header, null);
		netErrorStr = R.string.tg_net_error_cause;
		noneErrorStr = R.string.tg_none_data_cause;
		// The whole tree arrives in one response, so the load-more footer is off from the start.
		pulldownView.setHasMore(false);
	}

	@Override
	public int dataTaskCallBack(int page) {
		// A failed token fetch returns 1 before any data request is sent.
		if (HttpPostRequest.AccessFailed(tokenBean)) {
			String str = HttpPostRequest.getAccessTokenRequest(clientUtil,
					context);
			boolean access = HttpPostRequest.getAccessToken(str,
					tokenBean);
			if (!access) {
				return 1;
			}
		}
		// The page argument is not used; every call posts the same fixed request for the whole
		// tree.
		String respondResult = clientUtil.sendPostRequest(
				new LibHttpApiUrlFactory("file", "getHrFileClass", AccessTokenBean.getSecret(),
						AccessTokenBean.getAccess_token()).newUrlInstance(),
				JsonParams.getHrList());
		return analysData(respondResult);
	}

	/**
	 * 根据传入的JSON数组来加载大小标题列表
	 * @return 成功返回4，无效结果返回0，解析异常返回3
	 */
	private int analysData(String result){
		try {
			if(StringUtil.uselessResult(result)) {
				return 0;
			}
			// The buffers are reused across loads, so they are cleared rather than reallocated.
			if(gtempList == null) {
				gtempList = new ArrayList<ClassicBigClass>();
			}else {
				gtempList.clear();
			}
			if(ctempList == null) {
				ctempList = new ArrayList<ArrayList<ClassicSmallClass>>();
			}else {
				ctempList.clear();
			}
			JSONArray jsonArr = new JSONArray(result);
			int length = jsonArr.length();
			for(int i = 0;i < length;i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				// bigclass fields use strict getters, so a missing key throws and the whole parse
				// returns 3; smallclass fields use opt getters and default to empty or 0.
				JSONObject bigJson = new JSONObject(jsonObj.getString("bigclass"));
				ClassicBigClass big = new ClassicBigClass();
				big.setcDesc(bigJson.getString("cdesc"));
				big.setcId(bigJson.getString("cid"));
				big.setcName(bigJson.getString("cname"));
				big.setCompanyIsShow(bigJson.getInt("companyIsshow"));
				big.setCorder(bigJson.getString("corder"));
				big.setcType(bigJson.getString("ctype"));
				big.setId(bigJson.getString("id"));
				big.setIscommon(bigJson.getInt("iscommon"));
				big.setParentcId(bigJson.getString("parentcid"));
				
				ArrayList<ClassicSmallClass> smallList = new ArrayList<ClassicSmallClass>();
				big.setSmall(smallList);
				gtempList.add(big);
				
				String smallClass = jsonObj.optString("smallclass");
				// A missing, empty or literal "null" smallclass leaves the group with an empty
				// child list.
				if(smallClass != null && !smallClass.equals("") && !smallClass.equals("null")) {
					JSONArray smallArr = new JSONArray(smallClass);
					int lengthSmall = smallArr.length();
					for(int j = 0;j < lengthSmall;j++) {
						JSONObject smallObj = smallArr.getJSONObject(j);
						ClassicSmallClass sc = new ClassicSmallClass();
						sc.setcId(smallObj.optString("cid"));
						sc.setcName(smallObj.optString("cname"));
						sc.setCompanyIsShow(smallObj.optInt("companyIsshow"));
						sc.setCorder(smallObj.optString("corder"));
						sc.setcType(smallObj.optString("ctype"));
						sc.setId(smallObj.optString("id"));
						sc.setIscommon(smallObj.optInt("iscommon"));
						sc.setParentcId(smallObj.optString("parentcid"));
						
						smallList.add(sc);
					}
				}
				// Every group adds its child list, empty or not: ClassicAdapter pairs child list i
				// with group i.
				ctempList.add(smallList);
			}
			
			return 4;
		} catch (Exception e) {
			e.printStackTrace();
			return 3;
		}
	}

	@Override
	public void dataLoadingFinished(int state) {
		switch (state) {
		case 2:
			//下拉刷新时没有数据，清空已有的列表
			if(taskState == Refresh &&  !groupsList.isEmpty()) {
				groupsList.clear();
				childrensList.clear();
				dataadapter.notifyDataSetChanged();
			}
			errorOccurs(state);
			break;
		case 1:
		case 0:
		case 3:
			// The error header appears only on a first load or on a refresh with nothing shown, so
			// categories already shown stay visible after a failed refresh or load-more.
			if(taskState == Loading || (taskState == Refresh &&  groupsList.isEmpty())) {
				errorOccurs(state);
			}
			break;
		case 4:
			// A refresh replaces the lists; any other success appends groups and children in the
			// same order, keeping group i paired with child list i.
			if(taskState == Refresh) {
				groupsList.clear();
				childrensList.clear();
			}
			groupsList.addAll(gtempList);
			childrensList.addAll(ctempList);
			break;
		}
	}
	
	@Override
	public void dataPreRefresh() {
		
	}

	@Override
	public void dataLoadingAfterSuper(int result) {
		
	}

	@Override
	public void errorOccurs(int resultState) {
		if(emptyHeader == null) {
			throw new RuntimeException("emptyHeader can't not be null");
		}
		pulldownView.setHeaderView(emptyHeader);
		ImageView expressionImg = (ImageView) emptyHeader.findViewById(R.id.loading_express_img);
		TextView expressionDes = (TextView) emptyHeader.findViewById(R.id.loading_express_msg);
		// Level 1 goes with the no-data text and level 2 with the network-error text; for codes 0,
		// 1 and 3 the choice follows LibraryOnlineApplication.isNetOk.
		switch (resultState) {
		case 0:
		case 1:
		case 3:
			if(LibraryOnlineApplication.isNetOk) {
				if(noneErrorStr != -1) {
					expressionDes.setText(noneErrorStr);
					expressionImg.getDrawable().setLevel(1);
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.net_error_more), 2000).show();
				if(netErrorStr != -1) {
					expressionDes.setText(netErrorStr);
					expressionImg.getDrawable().setLevel(2);
				}
			}
			break;
		case 2:
			// Code 2 sets the no-data image even when noneErrorStr is unset.
			expressionImg.getDrawable().setLevel(1);
			if(noneErrorStr != -1) {
				expressionDes.setText(noneErrorStr);
			}
			break;
		}
	}

	@Override
	public void onInit() {
		
	}

}
