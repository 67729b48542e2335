/*
 * A full-width layout showing a pull-down list of documents of the hot request type. It is built
 * like the all-documents view: an empty list and adapter are created, the layout is inflated into
 * this view, and loadData gives both to a PullDownListTask to fill. Row taps open the viewer or
 * explain why not, then flag the row as looked at. updateAdapter and getDocument give the owner
 * access to the same list.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.ShowDocumentActivtiy;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.task.PullDownListTask;
import com.caltavel.libraryonline.utils.DialogUtil;

import java.util.ArrayList;

public class HotDocumentView extends LinearLayout implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private View rootView;
	private ArrayList<BasicBean> dataList;
	private DocumentListAdapter mListAdapter;
	private ListView mListView;
	private PullDownView mPullDownView;
	/**
	 * Only setFirstLoaded changes this flag, so loadData starts a fresh task on each call while it
	 * is false.
	 */
	private boolean isFirstLoaded=false;
	private Context context;
	private PullDownListTask pullDownListTask;

	public HotDocumentView(Context context) {
		super(context);
		this.context=context	;
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initData();
		initView();
	}

	private void initData() {
		inflater=LayoutInflater.from(context);
		dataList=new ArrayList<BasicBean>();
		mListAdapter=new DocumentListAdapter(context, dataList);
	}
	private void initView() {
		rootView= inflater.inflate(R.layout.homepage_pulldownview, this,true);
		mPullDownView=(PullDownView) rootView.findViewById(R.id.homepage_pulldownView);
		mListView=(ListView) rootView.findViewById(R.id.homepage_myListView);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(HotDocumentView.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter indices, so position 3 reads item 2.
		DocumentBean bean=(DocumentBean) mListAdapter.getItem(position-1);
			Log.i("info", "title:"+bean.getTitle());
			if(bean.getScanUrl()==null){
				DialogUtil.showNoPathDialog(context);
			}else {
				if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
					Toast.makeText(context, "内存卡状态异常，检查后再试！", 3000).show();
				}else{
					// Document type 2 gets a toast, and no activity is started.
					if(bean.getDocumentType()==2){
						Toast.makeText(context, "暂不支持PPT文档预览功能，请查看其它格式文档！", 3000).show();
					}else {
						Intent showIntent=new Intent(context,ShowDocumentActivtiy.class);
						showIntent.putExtra("documentBean", bean);
						showIntent.putExtra("type",0);
						context.startActivity(showIntent);
					}
				}
			}	
			// Reached on every branch, so the row is flagged even when opening was refused.
			bean.setLookedTag(true);
			mListAdapter.notifyDataSetChanged();
	}

	public void setFirstLoaded(boolean isFirstLoaded) {
		this.isFirstLoaded = isFirstLoaded;
	}
	
	public void updateAdapter(){
		// Passes the same list the adapter was built with.
		mListAdapter.update(dataList);
	}
	
	public void loadData(){
		if(!isFirstLoaded){
			pullDownListTask=new PullDownListTask(mPullDownView, mListAdapter, context, dataList, PullDownListTask.TYPE_REQUEST_HOT, 1,null);
			pullDownListTask.prepareStartDataTask();
		}
	}
	
	/**
	 * Uses the index as given, with no offset. Callers need an adapter index, not the list
	 * position that onItemClick receives.
	 */
	public DocumentBean getDocument(int position){
		return (DocumentBean) mListAdapter.getItem(position);
	}

}
