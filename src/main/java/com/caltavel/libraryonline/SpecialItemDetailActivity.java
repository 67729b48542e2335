/*
 * Shows a special topic's detail: an introduction header followed by the topic's documents, built
 * from the SpecialItemBean passed in the "specialItemBean" extra. initData reads that bean, seeds
 * dataList with an introduce-type entry, and builds the adapter and image loader. initView needs
 * all of these, and the MyListViewTask built last needs the MyListView found in initView plus the
 * topic id. Tapping a document row opens it in ShowDocumentActivtiy when it has a scan URL,
 * storage is mounted and it is not a PPT. Tapping the introduction switches it between a short and
 * a long view.
 */
package com.caltavel.libraryonline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.adapter.SpecialItemDetailAdapter;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.AbsListDataTaskCallBack;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.SpecialItemBean;
import com.caltavel.libraryonline.model.SpecialItemDetailBean;
import com.caltavel.libraryonline.task.MyListViewTask;
import com.caltavel.libraryonline.utils.DialogUtil;
import com.caltavel.libraryonline.view.MyListView;
import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * <h2>专题详情视图</h2>
 * 
 */
public class SpecialItemDetailActivity extends BasicBaiDuActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ImageLoader.Callback {

	private ListView mListView;
	private SpecialItemDetailAdapter mListAdapter;
	private int counts;
	private String id;
	private String bigImgUrl;
	private String itemDesc;
	private boolean isExpanded;
	private TextView tvIntroduceContent;
	private ArrayList<BasicBean> dataList;
	private AbsListDataTaskCallBack callBack;
	private ImageLoader imageLoader;
	private MyListView myListView;
	private View introduceView;
	private MyListViewTask specialItemDetailTask;
	private ImageButton ibBack;
	private SpecialItemBean specialItemBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_item_detial_view);
		LibraryOnlineApplication.activityList.add(this);
		initData();
		initView();
		specialItemDetailTask = new MyListViewTask(myListView, null,
				mListAdapter, this, dataList, MyListViewTask.TYPE_REQUEST_SPECIAL_DETAIL, 2, id, null);
		specialItemDetailTask.prepareStartDataTask();
	}

	/**
	 * 初始化视图组件数据
	 */
	private void initData() {
		// The extra is required: if it is missing, specialItemBean is null and the getters below
		// throw.
		specialItemBean = (SpecialItemBean) getIntent().getSerializableExtra(
				"specialItemBean");
		id = specialItemBean.getItemId();
		itemDesc = specialItemBean.getItemIntroduce();
		counts = specialItemBean.getItemContainCounts();
		bigImgUrl = specialItemBean.getItemShowBigIntroduceImgUrl();
		// This header is always the first element of dataList, ahead of any document rows. It
		// carries the introduction text, the document count and both image URLs.
		SpecialItemDetailBean header = new SpecialItemDetailBean(
				SpecialItemDetailBean.CONTENT_TYPE_INTRODUCE, null, itemDesc, counts,
				bigImgUrl, specialItemBean.getItemShowIntroduceImgUrl());
		if (dataList == null) {
			dataList = new ArrayList<BasicBean>();
		}
		dataList.add(header);
		mListAdapter = new SpecialItemDetailAdapter(this, dataList, id);
		imageLoader = ImageLoader.get(this);
	}

	/**
	 * 初始化视图组件
	 */
	private void initView() {
		myListView = (MyListView) findViewById(R.id.special_detail_mylistview);
		mListView = (ListView) findViewById(R.id.special_detail_listview);
		mListView.setAdapter(mListAdapter);
		ibBack = (ImageButton) findViewById(R.id.ib_special_item_back);
		ibBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The introduction layout is inflated without a parent and handed to MyListView as an
		// additional view, rather than being added to mListView.
		introduceView = LayoutInflater.from(this).inflate(
				R.layout.special_item_detail_introduce_view, null);
		myListView.setAdditionalView(introduceView);
		ImageView imageView = (ImageView) introduceView
				.findViewById(R.id.iv_special_item_summary);
		// Loads the big image asynchronously, with bg_banner as the placeholder. This activity is
		// the callback, and onImageLoaded puts the bitmap on the view.
		imageLoader.bind(imageView, bigImgUrl, this, R.drawable.bg_banner);
		tvIntroduceContent = (TextView) introduceView
				.findViewById(R.id.tv_special_item_introduce);
		TextView tvContentCounts = (TextView) introduceView
				.findViewById(R.id.tv_special_item_counts);
		tvIntroduceContent.setOnClickListener(this);
		String introduce = itemDesc;
		tvIntroduceContent.setText(editText(introduce));
		// For a count of 12, this shows "共12个文档".
		tvContentCounts.setText("共" + counts + "个文档");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_special_item_introduce:
			changeIntroduceState();
			break;
		case R.id.ib_special_item_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Uses the same position - 1 mapping to the adapter index. The cast assumes every adapter
		// item is a SpecialItemDetailBean.
		SpecialItemDetailBean detailBean = (SpecialItemDetailBean) mListAdapter
				.getItem(position - 1);
		// Only list-type rows react to a tap; the introduce header entry is ignored.
		if (detailBean.getContentType() == SpecialItemDetailBean.CONTENT_TYPE_LIST) {
			DocumentBean bean = detailBean.getBean();
			if (bean.getScanUrl() == null) {
				DialogUtil.showNoPathDialog(this);
			} else {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "内存卡状态异常，检查后再试！",
							Toast.LENGTH_LONG).show();
				} else if (bean.getDocumentType() == DocumentBean.DOCUMENT_TYPE_PPT) {
					Toast.makeText(this, "暂不支持PPT文档预览功能，请查看其它格式文档！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent showIntent = new Intent(this,
							ShowDocumentActivtiy.class);
					showIntent.putExtra("documentBean", bean);
					showIntent.putExtra("type", 0);
					startActivity(showIntent);
				}
			}
			// The document is marked as looked whenever its row is tapped, even if a dialog or
			// toast kept it from opening. The refresh then redraws that state.
			bean.setLookedTag(true);
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onImageLoaded(ImageView view, String url, Bitmap bmp) {
		view.setImageBitmap(bmp);
	}

	@Override
	public void onImageError(ImageView view, String url, Throwable error) {

	}

	/**
	 * 对文本内容进行处理：给“专题介绍”前缀设置字号和颜色
	 */
	private SpannableString editText(String str) {
		// The four-character prefix sits at indexes 0 to 3, so both spans end at 4 and leave the
		// colon and the text unstyled. The size is 16 dip because the second argument is true.
		SpannableString msp = new SpannableString("专题介绍：" + str);
		msp.setSpan(new AbsoluteSizeSpan(16, true), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(
				new ForegroundColorSpan(
						getResources()
								.getColor(R.color.special_item_contentcounts_tvcolor)),
				0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * 改变内容介绍
	 */
	private void changeIntroduceState() {
		// isExpanded starts false, so the first tap expands the text to up to 16 lines with no
		// ellipsis. The next tap goes back to 4 lines ending in an ellipsis.
		if (!isExpanded) {
			tvIntroduceContent.setMaxLines(16);
			tvIntroduceContent.setEllipsize(null);
			isExpanded = true;
		} else {
			tvIntroduceContent.setMaxLines(4);
			tvIntroduceContent.setEllipsize(TextUtils.TruncateAt.END);
			isExpanded = false;
		}
	}

}
