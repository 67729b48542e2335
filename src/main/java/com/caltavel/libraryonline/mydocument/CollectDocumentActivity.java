/*
 * Shows the current user's collected documents in a pull-down list and opens a tapped one for
 * preview. onCreate builds the backing list and adapter, wires the views, then hands both to a
 * PullDownListTask that fills the shared dataList and refreshes the list. Tapping a row checks for
 * a scan URL, mounted external storage and a non-PPT type before starting ShowDocumentActivtiy,
 * then marks the row as looked at.
 */
package com.caltavel.libraryonline.mydocument;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.ShowDocumentActivtiy;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.task.PullDownListTask;
import com.caltavel.libraryonline.utils.DialogUtil;
import com.caltavel.libraryonline.view.PullDownView;

import java.util.ArrayList;

public class CollectDocumentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PullDownListTask pullDownListTask;
	private PullDownView collectPullDownView;
	private ListView myListView;
	
	private ArrayList<BasicBean> dataList;
	private DocumentListAdapter documentListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_view);
		
		initData();
		initView();
		
        // Must run after initView, because collectPullDownView is only looked up there; the task
        // fills the same dataList the adapter reads.
        pullDownListTask = new PullDownListTask(collectPullDownView, documentListAdapter, this, dataList, PullDownListTask.TYPE_REQUEST_COLLECT_DOCUMENT, 5,UserBase.getUid());
        pullDownListTask.prepareStartDataTask();
	}
	
	/**
	 * Runs before initView so the adapter already exists when the ListView is given it.
	 */
	private void initData(){
		dataList = new ArrayList<BasicBean>();		
		documentListAdapter = new DocumentListAdapter(this, dataList);
	}
	
	private void initView(){
		TextView ivBack = (TextView) findViewById(R.id.iv_special_caltavel);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);		
		TextView tvTitle = (TextView) findViewById(R.id.special_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.collect_document_title);
		ImageButton ibDefault = (ImageButton)findViewById(R.id.ib_special_classic);
		ibDefault.setVisibility(View.VISIBLE);
		
        collectPullDownView = (PullDownView) findViewById(R.id.special_pulldownView);
        myListView = (ListView) findViewById(R.id.special_myListView);
        myListView.setAdapter(documentListAdapter);
        myListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is shifted down by one before indexing the adapter, so list position
		// 1 reads dataList index 0.
		DocumentBean bean = (DocumentBean) documentListAdapter.getItem(position - 1);
		// With no scan URL a dialog is shown instead of opening the preview.
		if (bean.getScanUrl() == null) {
            DialogUtil.showNoPathDialog(this);
		} else {		
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	if (bean.getDocumentType() == DocumentBean.DOCUMENT_TYPE_PPT) {
					Toast.makeText(this, "暂不支持PPT文档预览功能，请查看其它格式文档！", 3000).show();
				} else {
					// The bean goes along as the "documentBean" extra, with "type" set to 0.
					Intent showIntent = new Intent(this, ShowDocumentActivtiy.class);
					showIntent.putExtra("documentBean", bean);
					showIntent.putExtra("type", 0);
					startActivity(showIntent);
				}
            } else {
                Toast.makeText(this, "内存卡状态异常，检查后再试！", 3000).show();
            }
		}
		// Runs on every branch, including the failure ones, so any tapped row is flagged and
		// redrawn as looked at.
		bean.setLookedTag(true);
		documentListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// Only the back view is handled; it closes this screen.
		case R.id.iv_special_caltavel:
			finish();
			break;
		}
	}
	
}
