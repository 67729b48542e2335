/*
 * Loads paged lists for a pull-down list view and feeds them to the adapter. The requestType picks
 * the server module and method in initMoyuanRequest. The listType separately picks which
 * AnalyJsonUtil parser fills tempList and which adapter class updateAdapter casts to, so the
 * caller must pair the two consistently. prepareStartDataTask resets paging and empties dataList
 * before a fresh load. dataLoadingFinished then either copies tempList into dataList or shows the
 * inflated empty header with a no-data or network message.
 */
package com.caltavel.libraryonline.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.adapter.SpecialClassicAdapter;
import com.caltavel.libraryonline.adapter.SpecialListAdapter;
import com.caltavel.libraryonline.basic.Constant;
import com.caltavel.libraryonline.basic.LibraryOnlineRequest;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.interface1.AbsPullDownDataControl;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.utils.AnalyJsonUtil;
import com.caltavel.libraryonline.utils.UpdateTool;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PullDownListTask extends AbsPullDownDataControl {

	/**
	 * Request kinds used by initMoyuanRequest. TYPE_REQUEST_SEPCIAL_ITEM_ID also swaps the
	 * empty-list message in the constructor and skips reading pageparam in analyData.
	 */
	public static final int TYPE_REQUEST_HOT = 0;
	public static final int TYPE_REQUEST_LAST_UPLOAD = 1;
	public static final int TYPE_REQUEST_ALL = 2;
	public static final int TYPE_REQUEST_SPECIAL_ITEM = 3;
	public static final int TYPE_REQUEST_SEPCIAL_CLASSIC = 4;
	public static final int TYPE_REQUEST_SEPCIAL_ITEM_ID = 5;
	public static final int TYPE_REQUEST_COLLECT_DOCUMENT = 6;

	private int requestType;
	private int listType;
	private String condition;
	/**
	 * Staging list that analyData fills from each response; the append branch of
	 * dataLoadingFinished copies it into dataList.
	 */
	private ArrayList<BasicBean> tempList;

	/**
	 * Inflated once in the constructor and reused by setEmptyHeader for every empty or error
	 * state.
	 */
	private View emptyHeader = null;
	/**
	 * String resource ids shown in the empty header; they hold -1 only until the constructor
	 * assigns them.
	 */
	private int netErrorStr = -1;
	private int noneErrorStr = -1;
	private String type = "0";
	private String startDate = "";
	private String endDate = "";

	/**
	 * Caller-owned list that this class clears and fills in place and hands to the adapter in
	 * updateAdapter, so the caller's reference stays current.
	 */
	private ArrayList<? super BasicBean> dataList;// 列表数据
	private EditText keywords;

	public PullDownListTask(PullDownView pulldownview, BaseAdapter dataadapter,
			Context context, ArrayList<? super BasicBean> dataList,
			int requestType, int listType, String condition) {
		super(pulldownview, dataadapter, context);

		this.dataList = dataList;
		netErrorStr = R.string.tg_net_error_cause;
		noneErrorStr = R.string.tg_none_data_cause;
		// Topic-by-class lists show a class-specific message when empty instead of the generic
		// no-data text.
		if (requestType == TYPE_REQUEST_SEPCIAL_ITEM_ID)
			noneErrorStr = R.string.special_classic_none_alert;
		emptyHeader = LayoutInflater.from(context).inflate(
				R.layout.pulldownview_header, null);
		this.requestType = requestType;
		this.listType = listType;
		this.condition = condition;
		tempList = new ArrayList<BasicBean>();
	}

	public void setKeyWords(EditText keywords) {
		this.keywords = keywords;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Override
	public void prepareStartDataTask() {
		// Inherited paging counters are reset so initMoyuanRequest asks for page 0 again;
		// analyData sets pages again from the next response.
		this.page = 0;
		this.sums = 0;
		this.pages = 0;
		pulldownView.setHeaderEmpty();
		// Old rows are cleared and the adapter notified before loading so stale rows do not stay
		// visible; an already empty list skips the adapter call.
		if (null != dataList && !dataList.isEmpty()) {
			dataList.clear();
			updateAdapter(dataList);
		}
		// taskState must be Loading before the base call, because dataLoadingFinished checks it to
		// decide whether this counts as a first load that may show the empty header.
		this.taskState = Loading;
		super.prepareStartDataTask();
	}

	/**
	 * Fills the shared header: the image drawable level picks its picture (1 for no data and 2 for
	 * network failure, as called here), the text shows Str, and onClick replaces any earlier
	 * listener, even with null.
	 */
	private void errorOccurs(int resultType, int Str,
			View.OnClickListener onClick) {
		ImageView expressionImg = (ImageView) emptyHeader
				.findViewById(R.id.loading_express_img);
		expressionImg.getDrawable().setLevel(resultType);
		TextView expressionDes = (TextView) emptyHeader
				.findViewById(R.id.loading_express_msg);
		expressionDes.setText(Str);
		emptyHeader.setOnClickListener(onClick);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Puts emptyHeader into the list view, then fills it through errorOccurs.
	 */
	private void setEmptyHeader(int resultType, int Str,
			View.OnClickListener onClick) {
		if (emptyHeader != null) {
			pulldownView.setHeaderView(emptyHeader);
			errorOccurs(resultType, Str, onClick);
		}
	}

	@Override
	public void dataLoadingFinished(int state) {

		// This toast does not depend on state, so it appears on every finish while the network
		// check fails, in addition to any header.
		if (!UpdateTool.checkNetIsOk())
			Toast.makeText(
					context,
					context.getResources().getString(R.string.net_error_more),
					2000).show();
		switch (state) {
		// States 0, 1 and 3 show the header only for a first load or for a refresh that left the
		// list empty. For example, a Refresh with 10 rows already present changes nothing.
		case 0:
		case 1:
		case 3:
			if (taskState == Loading || (taskState == Refresh && dataList.isEmpty())) {
				if (UpdateTool.checkNetIsOk())
					setEmptyHeader(1, noneErrorStr, null);
				else
					setEmptyHeader(2, netErrorStr, null);
			}
			break;
		// State 2 clears existing rows on a refresh and recomputes hasMore from pages > page, then
		// shows the no-data header whatever the task state.
		case 2:
			if (taskState == Refresh && !dataList.isEmpty()) {
				dataList.clear();
				pulldownView.setHasMore(pages > page);
				updateAdapter(dataList);
			}
			setEmptyHeader(1, noneErrorStr, null);
			break;
		// State 4 appends tempList; on Refresh the old rows are dropped first, so the result
		// replaces the list rather than extending it.
		case 4:
			if (taskState == Refresh)
				dataList.clear();
			dataList.addAll(tempList);
			updateAdapter(dataList);
			break;
		}
	}

	@Override
	public void dataPreRefresh() {

	}

	@Override
	public int analyData(String responed) {
		// Stays 0 when listType matches no parser case, for example listType 2.
		int result = 0;
		if (requestType != TYPE_REQUEST_SEPCIAL_ITEM_ID) {
			if (requestType != TYPE_REQUEST_SEPCIAL_ITEM_ID
					&& requestType != TYPE_REQUEST_SEPCIAL_CLASSIC)
				try {
					// Reads the total page count from pageparam.pages. An empty string gives 0,
					// and any parse failure leaves pages at its previous value; "pages":"3" sets
					// pages to 3.
					JSONObject pagesObject = new JSONObject(responed)
							.getJSONObject("pageparam");
					if (pagesObject.getString("pages").equals(""))
						pages = 0;
					else
						pages = Integer.valueOf(pagesObject.getString("pages"));
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		// Each parser fills tempList, and its return value goes back as the load result.
		AnalyJsonUtil analyJsonUtil = new AnalyJsonUtil();
		switch (listType) {
		case 0:
			result = analyJsonUtil.getSpecialItemList(responed, tempList);
			break;
		case 1:
			result = analyJsonUtil.getDocumentItemList(responed, tempList);
			break;
		case 3:
			result = analyJsonUtil.getSpecialClassicList(responed, tempList);
			break;
		case 4:
			result = analyJsonUtil.getSpecialListByClassicId(responed, tempList);
			break;
		case 5:
			result = analyJsonUtil.getCollectDocumentList(responed, tempList);
			break;
		}
		return result;
	}

	@Override
	public void dataPreLoadMore() {

	}

	@Override
	public LibraryOnlineRequest initMoyuanRequest() {
		// The first four request kinds share this page-size and current-page object; the class
		// list sends an empty object, and the last two kinds build their own with condition.
		JSONObject params = JsonParams.getSpecialList(Constant.PAGE_SIZE, page);
		// Stays null for any requestType outside the seven constants.
		LibraryOnlineRequest request = null;
		switch (requestType) {
		case TYPE_REQUEST_HOT:
			request = new LibraryOnlineRequest("file", "getFileRank", params);
			break;
		case TYPE_REQUEST_LAST_UPLOAD:
			request = new LibraryOnlineRequest("file", "getFileListbyFree",
					params);
			break;
		case TYPE_REQUEST_ALL:
			request = new LibraryOnlineRequest("file", "getFileListInfo",
					params);
			break;
		case TYPE_REQUEST_SPECIAL_ITEM:
			request = new LibraryOnlineRequest("file", "getPackageList", params);
			break;
		case TYPE_REQUEST_SEPCIAL_CLASSIC:
			request = new LibraryOnlineRequest(
					"ordco_pa_hrfile_package_class",
					"getPackageClassMobile", new JSONObject());
			break;
		case TYPE_REQUEST_SEPCIAL_ITEM_ID:
			JSONObject objectParam = JsonParams.getSpecialClassicList(Constant.PAGE_SIZE,
					page, condition);
			request = new LibraryOnlineRequest("ordco_pa_hrfile_package",
					"getTopicListByClassId", objectParam);
			break;
		case TYPE_REQUEST_COLLECT_DOCUMENT:
			JSONObject collectParam = JsonParams.getCollectDocumentList(Constant.PAGE_SIZE,
					page, condition);
			request = new LibraryOnlineRequest("file",
					"getMyUploadFileList", collectParam);
			break;
		}
		return request;
	}

	@SuppressWarnings("unchecked")
	private void updateAdapter(ArrayList<? super BasicBean> list) {
		switch (listType) {
		case 0:
		case 4:
			((SpecialListAdapter) dataadapter).update(list);
			break;
		case 1:
		case 5:
			((DocumentListAdapter) dataadapter).update(list);
			break;
		case 3:
			((SpecialClassicAdapter) dataadapter).update((ArrayList<BasicBean>)list);
			break;
		}
	}

}
