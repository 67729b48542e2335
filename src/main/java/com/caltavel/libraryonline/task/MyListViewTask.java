/*
 * Loads paged result lists into a MyListView for three kinds of request: document search, special
 * item detail and classified item detail. An AnimationDialog is shown from the start of a load
 * until dataLoadingFinished runs. requestType chooses the server call, the empty-result text and
 * the dialog text. listType chooses the adapter cast in updateAdapter and the parser in analyData.
 * Parsed items go into tempList and are appended to the caller's dataList on state 4; a load that
 * finds nothing shows a reusable header with an empty or network-error message. The paging fields
 * and taskState come from MyListDataControl.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.adapter.SpecialItemDetailAdapter;
import com.caltavel.libraryonline.adapter.SpecialListAdapter;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineRequest;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.interface1.MyListDataControl;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.utils.AnalyJsonUtil;
import com.caltavel.libraryonline.utils.UpdateTool;
import com.caltavel.libraryonline.view.MyListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索文库列表界面显示的任务处理类
 */
public class MyListViewTask extends MyListDataControl{
	
	/**
	 * These three values choose the branch in the constructor and in initMoyuanRequest.
	 */
	public static final int TYPE_REQUEST_SEARCH = 0;
	public static final int TYPE_REQUEST_SPECIAL_DETAIL = 1;
	public static final int TYPE_REQUEST_CLASSICK_ITEM_DETAIL = 2;
	
	private ArrayList<? super BasicBean> dataList;
	private EditText keywords;
	private View emptyHeader = null;
	private int netErrorStr = -1, noneErrorStr = -1;
	private String type = "0", startDate = "", endDate = "";
	private int requestType;
	/**
	 * 0, 1 and 2 select SpecialListAdapter, DocumentListAdapter and SpecialItemDetailAdapter in
	 * updateAdapter.
	 */
	private int listType;
	private String searchCondition;
	private String exe;
	private ArrayList<BasicBean> tempList;
	/**
	 * May be null; when given, a finished load hides it and shows the list instead.
	 */
	private ViewPager myViewPager;
	private MyListView mListView;
	private AnimationDialog dialog;
	
	/** 输入参数分别为列表界面，ViewPager，加载界面的适配器，显示 Toast 的上下文环境，需要处理的数据列表，请求类型，列表类型，查询条件和扩展参数 */
	public MyListViewTask(MyListView mListView, ViewPager myViewPager, BaseAdapter dataadapter, Context context, ArrayList<? super BasicBean> dataList, int requestType, int listType, String condition, String exe) {
		super(mListView, dataadapter, context);
		this.dataList = dataList;
		this.myViewPager = myViewPager;
		this.mListView = mListView;
		netErrorStr = R.string.tg_net_error_cause;
		// The empty-result message matches the request kind, for example
		// R.string.search_content_empty for a search.
		switch (requestType){
		case TYPE_REQUEST_SEARCH:
			noneErrorStr = R.string.search_content_empty;
			break;
		case TYPE_REQUEST_SPECIAL_DETAIL:
			noneErrorStr = R.string.special_item_detail_null;
			break;
		case TYPE_REQUEST_CLASSICK_ITEM_DETAIL:
			noneErrorStr = R.string.class_item_detail_empty;
			break;
		}
		emptyHeader = LayoutInflater.from(context).inflate(R.layout.pulldownview_header, null);
		this.requestType = requestType;
		this.listType = listType;
		searchCondition = condition;
		this.exe = exe;
		tempList = new ArrayList<BasicBean>();
		dialog = new AnimationDialog(context);
		// The user can close the dialog by touching outside it or pressing back.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Searches show the searching text; both detail kinds share the detail text.
		if(requestType == TYPE_REQUEST_SEARCH)
			dialog.setMessage(R.string.seraching_alert);
		else
			dialog.setMessage(R.string.classic_detail_alert);
	}

	public void setKeyWords(EditText keywords){
		this.keywords = keywords;
	}
	
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	
	public void setEndDate(String endDate){
		this.endDate = endDate;
	}
	
	@Override
	public void prepareStartDataTask() {
		page = 0;
		sums = 0;
		pages = 0;
		mListView.setHeaderEmpty();
		if(dataList != null && !dataList.isEmpty()){
			dataList.clear();
			updateAdapter(dataList);
		}
		taskState = Loading;
		super.prepareStartDataTask();
		// The dialog opens after the load is handed to super and is closed in dataLoadingFinished.
		dialog.show();
	}
	
	private void updateAdapter(ArrayList<? super BasicBean> list){
		// A listType other than 0, 1 or 2 leaves the adapter untouched.
		switch (listType){
		case 0:
			((SpecialListAdapter)dataadapter).update(list);
			break;
		case 1:
			((DocumentListAdapter)dataadapter).update(list);
			break;
		case 2:
			((SpecialItemDetailAdapter)dataadapter).update(list);
			break;
		}
	}
	
	private void setEmptyHeader(int resultType, int msgRes, OnClickListener onClick){
		if(emptyHeader != null){
			mListView.setHeaderView(emptyHeader);
			errorOccurs(resultType, msgRes, onClick);
		}
	}
	
	/**
	 * 显示处理提示的表情
	 * 
	 * @param resultType
	 *            错误发生的系数,切换表情
	 */
	private void errorOccurs(int resultType, int msgRes, OnClickListener onClick) {
		ImageView expressionImg = (ImageView) emptyHeader.findViewById(R.id.loading_express_img);
		expressionImg.getDrawable().setLevel(resultType);
		
		TextView expressionDes = (TextView) emptyHeader.findViewById(R.id.loading_express_msg);
		expressionDes.setText(msgRes);
		
		emptyHeader.setOnClickListener(onClick);
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}

	@Override
	public void dataLoadingFinished(int state) {
		// The dialog is closed first so it never stays open, whatever the state is.
		dialog.dismiss();
		if(myViewPager != null){
			mListView.setVisibility(View.VISIBLE);
			myViewPager.setVisibility(View.GONE);
		}

		if(!UpdateTool.checkNetIsOk()){
			Toast.makeText(context, context.getResources().getString(R.string.net_error_more), 2000).show();
		}
		switch (state) {
		case 0:
		case 1:
		case 3:
			// Only a first load clears the list and shows the header; a failed load-more keeps the
			// items already shown.
			if(taskState == Loading){
				dataList.clear();
				updateAdapter(dataList);
				if(UpdateTool.checkNetIsOk()){
					setEmptyHeader(1, noneErrorStr, null);
				} else{
					setEmptyHeader(2, netErrorStr, null);
				}
			}
			
			break;
		case 2:
			// Unlike the first-load case, the existing items are not cleared before the empty
			// header is shown.
			setEmptyHeader(1, noneErrorStr, null);
			break;
		case 4:
			// The header is removed before items are appended; the case then falls into default,
			// which only breaks.
			mListView.setHeaderEmpty();
			dataList.addAll(tempList);
			updateAdapter(dataList);
		default:
			break;
		}
	}

	@Override
	public void dataPreRefresh() {
	}
	
	/**
	 * Left empty, so this class does no work when a refresh is triggered.
	 */
	@Override
	public void onRefresh() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public int analyData(String responed) {
		// Stays 0 when listType has no parser case below.
		int result = 0;
		try {
			JSONObject jsonObject = new JSONObject(responed);
			JSONObject pagesObject = jsonObject.getJSONObject("pageparam");
			// An empty "pages" string counts as 0; a parse failure is printed and item parsing
			// still runs.
			if (pagesObject.getString("pages").equals("")) {
				pages = 0;
			} else {
				pages = Integer.valueOf(pagesObject.getString("pages"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AnalyJsonUtil analyJsonUtil = new AnalyJsonUtil();
		switch(listType){
		case 1:
			result = analyJsonUtil.getDocumentItemList(responed, tempList);
			break;
		case 2:
			result = analyJsonUtil.getSpecialItemDetailList(responed, tempList);
			break;
		}
		return result;
	}

	@Override
	public void dataPreLoadMore() {
	}

	/**
	 * 初始化request
	 */
	@Override
	public LibraryOnlineRequest initMoyuanRequest() {
		// Stays null for a requestType outside the three constants.
		LibraryOnlineRequest request = null;
		JSONObject jsonObject = null;
		switch (requestType){
		case TYPE_REQUEST_SEARCH:
			// Each JsonParams builder takes its arguments in a different order; search also sends
			// exe with the condition.
			jsonObject = JsonParams.getSearchDocumnetList(searchCondition, exe, Constant.PAGE_SIZE, page);
			request = new LibraryOnlineRequest("file", "searchFile", jsonObject);
			break;
		case TYPE_REQUEST_SPECIAL_DETAIL:
			jsonObject = JsonParams.getSpecilItemDetailList(Constant.PAGE_SIZE, page, searchCondition);
			request = new LibraryOnlineRequest("ordco_pa_hrfile_package", "getServiceDetail_3G", jsonObject);
			break;
		case TYPE_REQUEST_CLASSICK_ITEM_DETAIL:
			jsonObject = JsonParams.getClassicItemDetail(searchCondition, page, Constant.PAGE_SIZE);
			request = new LibraryOnlineRequest("file", "getFileListByClassId", jsonObject);
			break;
		}
		return request;
	}
}
