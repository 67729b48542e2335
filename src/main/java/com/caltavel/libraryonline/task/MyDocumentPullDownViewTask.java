/*
 * Loads the user's collected documents page by page into a pull-down list and reports the total
 * collection count to the rest of the app. initMoyuanRequest builds the "getMyCollect" request for
 * the current page. analyData reads page info from the reply, stores the count and fills tempList
 * with items. dataLoadingFinished then copies tempList into the shared dataList, or shows the
 * empty or network-error header. The paging fields and taskState come from MyDocumentDataControl
 * and are reset in prepareStartDataTask. The adapter must be a DocumentListAdapter, since
 * updateAdapter casts to it.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.content.Intent;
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
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineRequest;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.interface1.MyDocumentDataControl;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.AnalyJsonUtil;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.UpdateTool;
import com.caltavel.libraryonline.view.MyDocumentPullDownView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的收藏列表界面显示的任务处理类
 */
public class MyDocumentPullDownViewTask extends MyDocumentDataControl{
	
	public static final int TYPE_MYDOCUEMNT_LIST_ITEM = 0;
	
	/**
	 * The caller's own list, so clearing or filling it here changes what the caller holds; the
	 * wildcard lets a list of BasicBean or a supertype be passed.
	 */
	private ArrayList<? super BasicBean> dataList;
	private EditText keywords;
	private View emptyHeader = null;
	/**
	 * String resource ids for the header text; they stay -1 only until the constructor sets them.
	 */
	private int netErrorStr = -1, noneErrorStr = -1;
	private String type = "0", startDate = "", endDate = "";
	/**
	 * Receives the items parsed by analyData; dataLoadingFinished copies it into dataList when the
	 * state is 4.
	 */
	private ArrayList<BasicBean> tempList;
	private String id;
	
	/** 输入参数分别为下拉刷新的界面，加载界面的适配器，显示 Toast 的上下文环境，需要处理的数据列表，和请求使用的 id */
	public MyDocumentPullDownViewTask(MyDocumentPullDownView pulldownview, BaseAdapter dataadapter, Context context, ArrayList<? super BasicBean> dataList, String id) {
		super(pulldownview, dataadapter, context);
		this.dataList = dataList;
		netErrorStr = R.string.tg_net_error_cause;
		noneErrorStr = R.string.collection_empty;
		// Inflated once with no parent and reused for every empty or error message.
		emptyHeader = LayoutInflater.from(context).inflate(R.layout.pulldownview_header, null);
		this.id = id;
		tempList = new ArrayList<BasicBean>();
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
		// Paging restarts at 0 so the next request asks for the first page again.
		page = 0;
		sums = 0;
		pages = 0;
		pulldownView.setHeaderEmpty();
		// The adapter is only refreshed when there was something to clear.
		if(dataList != null && !dataList.isEmpty()){
			dataList.clear();
			updateAdapter(dataList);
		}
		// Loading marks a first load, which dataLoadingFinished checks before it replaces the list
		// with the empty header.
		taskState = Loading;
		super.prepareStartDataTask();
	}
	
	private void updateAdapter(ArrayList<? super BasicBean> list){
		((DocumentListAdapter)dataadapter).update(list);
	}
	
	private void setEmptyHeader(int resultType, int msgRes, OnClickListener onClick){
		if(emptyHeader != null){
			pulldownView.setHeaderView(emptyHeader);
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
		// resultType becomes the drawable's level, so the picture can change by level: the calls
		// here use 1 for an empty result and 2 for no network.
		expressionImg.getDrawable().setLevel(resultType);
		
		TextView expressionDes = (TextView) emptyHeader.findViewById(R.id.loading_express_msg);
		expressionDes.setText(msgRes);
		
		// Every call here passes null, which leaves the header with no click action.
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
		// The toast appears whenever the network is down, whatever the state code is.
		if(!UpdateTool.checkNetIsOk()){
			Toast.makeText(context, context.getResources().getString(R.string.net_error_more), 2000).show();
		}
		switch (state) {
		case 0:
		case 1:
		case 3:
			// The header is shown only on a first load or on a refresh that leaves the list empty,
			// so a failed load-more keeps the items already shown.
			if(taskState == Loading ||
					(taskState == Refresh && dataList.isEmpty())){
				if(UpdateTool.checkNetIsOk()){
					setEmptyHeader(1, noneErrorStr, null);
				} else{
					setEmptyHeader(2, netErrorStr, null);
				}
			}
			
			break;
		case 2:
			// On a refresh the old items are dropped; hasMore is pages > page, so with pages 3 and
			// page 1 more can still be loaded.
			if(taskState == Refresh && !dataList.isEmpty()){
				dataList.clear();
				pulldownView.setHasMore(pages > page);
				updateAdapter(dataList);
			}

			setEmptyHeader(1, noneErrorStr, null);
			break;
		// A refresh replaces the list while a load-more appends; the case then falls into default,
		// which only breaks.
		case 4:
			if(taskState == Refresh)
				dataList.clear();
			dataList.addAll(tempList);
			updateAdapter(dataList);
		default:
			break;
		}
	}

	@Override
	public void dataPreRefresh() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public int analyData(String responed) {
		try {
			JSONObject jsonObject = new JSONObject(responed);
			JSONObject pagesObject = jsonObject.getJSONObject("pageparam");
			// An empty "pages" string counts as 0; any parse error here is printed and item
			// parsing below still runs.
			if (pagesObject.getString("pages").equals("")) {
				pages = 0;
			} else {
				pages = Integer.valueOf(pagesObject.getString("pages"));
			}
			if (pagesObject.getString("sums").equals("")) {
				UserBase.setCollect_cnt(0);
			} else {
				// If an earlier step throws, the count is not stored or broadcast.
				UserBase.setCollect_cnt(Integer.valueOf(pagesObject.getString("sums")));
			}
			// The count is saved under "collectCnt" and announced by broadcast, so other screens
			// can refresh it.
			SharedPreferencesHelper.putInt(context, "collectCnt", UserBase.getCollect_cnt());
			context.sendBroadcast(new Intent("com.caltavel.libraryonline.update_collection_counts"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AnalyJsonUtil analyJsonUtil = new AnalyJsonUtil();
		// The code returned by the item parser is returned unchanged as this method's result.
		return analyJsonUtil.getMyDocumentItemList(responed, tempList);
	}

	@Override
	public void dataPreLoadMore() {
	}

	/**
	 * 初始化request
	 */
	@Override
	public LibraryOnlineRequest initMoyuanRequest() {
		// The user id, the fixed page size and the current page go into the request body.
		JSONObject jsonObject = JsonParams.getMydocumentList(id, Constant.PAGE_SIZE, page);
		LibraryOnlineRequest request = new LibraryOnlineRequest("file_collect", "getMyCollect", jsonObject);
		return request;
	}
}
