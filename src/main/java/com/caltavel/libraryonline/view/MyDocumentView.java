/*
 * A LinearLayout page showing the signed-in user's profile (name, grade, level, points, upload,
 * download and collection counts, header image) above a pull-down list of their documents. The
 * constructor registers one receiver for five broadcast actions on the given context; those
 * broadcasts trigger reloads of the list and profile or updates to the header and collection
 * count. Profile data comes from PersonMsgTask through taskCallBack, and the level table comes
 * from an HttpPostRequest through the handler; both finish asynchronously and in either order.
 * State is shared through the static UserBase and SharedPreferences, and unregister must be called
 * before the view is discarded.
 */
package com.caltavel.libraryonline.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.LoginActivity;
import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.ShowDocumentActivtiy;
import com.caltavel.libraryonline.adapter.DocumentListAdapter;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.downloadmanager.DownloadMessageDao;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.BasicBean;
import com.caltavel.libraryonline.model.DocumentBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.mydocument.CollectDocumentActivity;
import com.caltavel.libraryonline.mydocument.DownLoadManage;
import com.caltavel.libraryonline.mydocument.ModifyPersonMsgActivity;
import com.caltavel.libraryonline.task.MyDocumentPullDownViewTask;
import com.caltavel.libraryonline.task.PersonMsgTask;
import com.caltavel.libraryonline.utils.BitmapUtils;
import com.caltavel.libraryonline.utils.DialogUtil;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;
import com.google.android.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own click, item-click, image-loader and task callback, so the layout, dialog and
 * network code all report back into this one object on the UI side.
 */
public class MyDocumentView extends LinearLayout implements TaskCallBack,
		View.OnClickListener, ImageLoader.Callback, AdapterView.OnItemClickListener {
	private View rootView;
	/**
	 * 基础上下文标志
	 */
	private Context context;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 下拉布局控件
	 */
	private MyDocumentPullDownView mPullDownView;
	/**
	 * 文档列表适配器
	 */
	private DocumentListAdapter mListAdapter;
	/**
	 * listview显示
	 */
	private ListView mListView;
	/**
	 * 没有登录提示框
	 */
	private ConditionView dialog;
	/**
	 * 头像加载
	 */
	private ImageLoader imageLoader;
	
	/**
	 * 头像view
	 */
	private ImageView ivHeader;
	/**
	 * 用户名
	 */
	private TextView tvName;
	/**
	 * 用户等级
	 */
	private TextView tvGrade;
	/**
	 * 级别1
	 */
	private TextView tvLevel1;
	/**
	 * 级别2
	 */
	private TextView tvLevel2;
	/**
	 * 经验
	 */
	private TextView tvJinfen;
	
	/**
	 * Title text that checkState switches between the person-center string (not logged in) and the
	 * my-document string (logged in).
	 */
	private TextView tvTitle;
	/**
	 * 上传文档计数
	 */
	private TextView  tvUpload;
	/**
	 * 下载文档计数
	 */
	private TextView tvDownLoad;
	/**
	 * 网络收藏计数
	 */
	private TextView tvCollecCnt;
	/**
	 * 文档列表数据
	 */
	private ArrayList<BasicBean> dataList;
	/**
	 * 信息更改reciver
	 */
	private LoadPersonMsgReciver msgReciver;
	/**
	 * 下载记录数据访问
	 */
	private DownloadMessageDao messageDao;
	/**
	 * 显示等级
	 */
	private ProgressBar seekBar;
	/**
	 * 下载
	 */
	private View downloadView;
	
	/**
	 * 下拉刷新头部
	 */
	private View headerView;
	/**
	 * 异步刷新列表
	 */
	private MyDocumentPullDownViewTask pullDownListTask;
	
	/**
	 * 提示登录布局
	 */
	private View alertView;
	
	/**
	 * 登录按钮
	 */
	private Button tvLogin;
	
	/**
	 * 修改按钮
	 */
	private Button btnModify;
	 
	/**
	 * 注册按钮
	 */
	private Button btnRegister;
	
	/**
	 * resource
	 */
	private Resources res;
	/**
	 * 获取等级标准
	 */
	private static final int GET_LEVEL_STADNARD = 1;
	/**
	 * 还没登录提示
	 */
	private static final int DIALOG_LOGIN_ALERT = 0;
	/**
	 * 等级标准
	 */
	private HashMap<String, Integer> levelStandard;
	/**
	 * PNG bytes of the header image as last captured by the modify button, which passes them to
	 * the edit screen.
	 */
	private byte[] bitmapBytes;

	/**
	 * initData must run before initView: initView hands dataList to the adapter, reads messageDao
	 * and binds through imageLoader, all of which would still be null otherwise.
	 */
	public MyDocumentView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.context = context;
		messageDao = new DownloadMessageDao(context);
		initData();
		initView();
	}
	/**
	 * 初始化数据，设置用户数据的更新通知registerReceiver
	 */
	private void initData() {
		// One receiver instance is registered under five separate filters, so a single
		// unregisterReceiver call in unregister removes all five.
		msgReciver = new LoadPersonMsgReciver();
		IntentFilter filter = new IntentFilter(
				"com.caltavel.libraryonline.load_person_msg");
		context.registerReceiver(msgReciver, filter);
		IntentFilter refreshFilter = new IntentFilter(
				"com.caltavel.libraryonline.start_refresh");
		context.registerReceiver(msgReciver, refreshFilter);
		IntentFilter headerFilter = new IntentFilter(
				"com.caltavel.libraryonline.change_header");
		context.registerReceiver(msgReciver, headerFilter);
		IntentFilter headerDelFilter = new IntentFilter(
				"com.caltavel.libraryonline.delete_header_icon");
		context.registerReceiver(msgReciver, headerDelFilter);
		IntentFilter collectionFilter = new IntentFilter(
				"com.caltavel.libraryonline.update_collection_counts");
		context.registerReceiver(msgReciver, collectionFilter);
		//显示头像的初始化
		imageLoader = ImageLoader.get(context);
		
		// Resources are cached for the dialog and title strings used in showLoginAlertDialog and
		// checkState.
		res = getResources();
		levelStandard = new HashMap<String, Integer>();
		dataList = new ArrayList<BasicBean>();
	}
	/**
	 * 初始化布局
	 */
	private void initView() {
		inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate adds the layout under this view and returns this view,
		// so every lookup below searches this view's own children.
		rootView = inflater.inflate(R.layout.activity_mydocument_view, this,true);
		mPullDownView = (MyDocumentPullDownView) rootView.findViewById(R.id.mydocument_mypulldownview);
		alertView = rootView.findViewById(R.id.no_login_mydocument_view);
		mListView = (ListView) rootView.findViewById(R.id.lv_mydocument_listview);
		
		tvLogin = (Button) rootView.findViewById(R.id.btn_no_login_login);
		tvLogin.setOnClickListener(this);
		// The adapter holds the same list instance that getMydocumentMsg later gives to the
		// pull-down task, so rows appear once that task fills the list and notifies the adapter.
		mListAdapter = new DocumentListAdapter(context, dataList);
		mListView.setAdapter(mListAdapter);
		btnModify = (Button)rootView.findViewById(R.id.btn_mydocument_modify_info);
		btnModify.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		tvTitle = (TextView)rootView.findViewById(R.id.tv_mydocument_caltavel);
		//头像加载
		ivHeader = (ImageView) rootView.findViewById(R.id.iv_mydocument_header);
		tvName = (TextView) rootView.findViewById(R.id.tv_mydocument_account_content);
		tvGrade = (TextView) rootView.findViewById(R.id.tv_mydocument_grade_content);
		tvLevel1 = (TextView) rootView.findViewById(R.id.tv_mydocument_level_content1);
		tvLevel2 = (TextView) rootView.findViewById(R.id.tv_mydocument_level_content2);
		
		tvJinfen = (TextView) rootView.findViewById(R.id.tv_mydocument_library_integration_counts);
		
		seekBar = (ProgressBar) rootView.findViewById(R.id.pb_muydocument_group_level);
		
		tvUpload = (TextView) rootView.findViewById(R.id.tv_mydocument_upload_document_counts);
		tvDownLoad = (TextView) rootView.findViewById(R.id.tv_mydocument_download_document_counts);
		tvCollecCnt = (TextView) rootView.findViewById(R.id.tv_mydocument_network_collection_counts);
		//点击事件
		downloadView = rootView.findViewById(R.id.mydocument_download_layout);
		downloadView.setOnClickListener(this);
		View uploadView = rootView.findViewById(R.id.mydocument_upload_view);
		uploadView.setOnClickListener(this);
		// The download count is read once here from the local download records for the current
		// uid; nothing in this class refreshes it later.
		tvDownLoad.setText(messageDao.getDownLoadCounts(UserBase.getUid())+"");
		// Shows header_icon until the image at UserBase.getPic() loads, then onImageLoaded
		// receives the bitmap.
		imageLoader.bind(ivHeader, UserBase.getPic(), this, R.drawable.header_icon);
		
		
	}
	
	/**
	 * 加载用户信息和等级标准
	 */
	private void loadPersonMsg() {
		// Starts two independent requests, the profile task and the level-table request. Whichever
		// finishes second sets the final progress bar value, because each recomputes it from
		// whatever data is available at that moment.
		PersonMsgTask msgTask = new PersonMsgTask(context, this, UserBase.getUid());
		msgTask.doTask();
		HttpPostRequest request = new HttpPostRequest(handler,
				GET_LEVEL_STADNARD, JsonParams.getGradeLevel(), context,
				"common_project_conf", "getInfo");
		request.start();
	}
	@Override
	public void taskCallBack(boolean result, Object parms) {
		if (result) {
			// Builds the next-level key from the current one by keeping the first character and
			// adding one to the number after it, e.g. "v3" gives "v4". A value with no number
			// after its first character makes Integer.valueOf throw.
			String level = UserBase.getGrowValue().trim();
			String level1 = "" + level.charAt(0)
					+ (Integer.valueOf(level.substring(1)) + 1);
			tvName.setText(UserBase.getUname());
			tvGrade.setText(UserBase.getGrade());
			tvLevel1.setText(UserBase.getGrowValue());
			tvLevel2.setText(level1);
			tvJinfen.setText(UserBase.getJifen() + "");
			// An empty map means the level table has not been parsed yet, so a fixed 40 of 100 is
			// shown until the handler replaces it.
			if (levelStandard.size() == 0) {
				seekBar.setMax(100);
				seekBar.setProgress(40);
			} else {
				// The last level of the table has no next level, so its progress stays 0.
				Integer jiange = levelStandard.get(level1);
				int jifen = UserBase.getJifen();
				int progress = 0;
				if (jiange != null && jiange != 0) {
					// Points as a percentage of the next level's threshold, using integer
					// division: 150 points against a threshold of 500 gives 30. A result above 100
					// is capped when the bar draws it.
					progress = jifen * 100 / jiange;
				}
				seekBar.setMax(100);
				seekBar.setProgress(progress);
				// Progress is stored both in memory and in preferences so checkState can restore
				// the bar without a network call.
				UserBase.setProgress(progress);
				SharedPreferencesHelper.putInt(context, "progress", progress);
			}
			// Both counts are taken from UserBase, which PersonMsgTask is expected to have filled
			// before it reported success.
			tvUpload.setText(UserBase.getUploadCnt() + "");
			tvCollecCnt.setText(UserBase.getCollect_cnt() + "");
			//获取到返回数据，存储用户信息
			savePersonMsg();
			SharedPreferencesHelper.putString(context, "zwName", UserBase.getZwName());
			SharedPreferencesHelper.putString(context, "hyName", UserBase.getHyName());
			SharedPreferencesHelper.putString(context, "experience", UserBase.getExperience());
			SharedPreferencesHelper.putString(context, "cName", UserBase.getcName());
			
		}
	}
	

	/**
	 * 存储用户信息到SharedPreferences
	 */
	private void savePersonMsg() {
		// Writes profile fields under the keys that checkState reads back when it restores a saved
		// login.
		SharedPreferencesHelper.putString(context, "useId", UserBase.getUid());
		SharedPreferencesHelper.putString(context, "growValue", UserBase.getGrowValue());
		SharedPreferencesHelper.putString(context, "grade", UserBase.getGrade());
		SharedPreferencesHelper.putInt(context, "downCnt", UserBase.getDownCnt());
		SharedPreferencesHelper.putInt(context, "jiFen", UserBase.getJifen());
		SharedPreferencesHelper.putInt(context, "uploadCnt", UserBase.getUploadCnt());
		SharedPreferencesHelper.putString(context, "cName", UserBase.getcName());
		SharedPreferencesHelper.putString(context, "experience", UserBase.getExperience());
		SharedPreferencesHelper.putString(context, "hyName", UserBase.getHyName());
		SharedPreferencesHelper.putString(context, "zwName", UserBase.getZwName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mydocument_modify_info:
			Intent modifyIntent = new Intent(context, ModifyPersonMsgActivity.class);
			// The header drawable is cast to BitmapDrawable and re-encoded as PNG; PNG is
			// lossless, so the quality argument has no effect.
			Drawable drawable = ivHeader.getDrawable();
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmapBytes = out.toByteArray();
			modifyIntent.putExtra("headerBytes", bitmapBytes);
			context.startActivity(modifyIntent);
			break;
		case R.id.mydocument_download_layout:
			// The download entry opens the download manager screen, and the upload entry below
			// opens CollectDocumentActivity.
			context.startActivity(new Intent(context, DownLoadManage.class));
			break;
		case R.id.btn_no_login_login:
			Intent loginIntent = new Intent(context, LoginActivity.class);
			context.startActivity(loginIntent);
			break;
		case R.id.mydocument_upload_view:
			context.startActivity(new Intent(context, CollectDocumentActivity.class));
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onImageLoaded(ImageView view, String url, Bitmap bmp) {
		// Decodes the default header_icon on every load and shows whatever
		// BitmapUtils.resizeImgWithBM returns when given that drawable and the downloaded bitmap.
		view.setImageBitmap(BitmapUtils.resizeImgWithBM(BitmapFactory.decodeResource(context.getResources(), R.drawable.header_icon), bmp));
	}


	/**
	 * Load failures are ignored and the view is left as it is.
	 */
	@Override
	public void onImageError(ImageView view, String url, Throwable error) {
	}

	/**
	 * Handles each registered action separately; the checks are independent ifs, and since an
	 * intent has one action, at most one branch runs.
	 */
	private class LoadPersonMsgReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.caltavel.libraryonline.load_person_msg".equals(action)) {
				// A load_person_msg broadcast reloads both the document list and the profile.
				getMydocumentMsg();
				loadPersonMsg();
			}
			if("com.caltavel.libraryonline.start_refresh".equals(action)){
				// A start_refresh broadcast rebinds the header from the current picture URL and
				// reloads the profile, but not the document list.
				imageLoader.bind(ivHeader, UserBase.getPic(), MyDocumentView.this, R.drawable.header_icon);
				loadPersonMsg();
			}
			//更改头像，进行刷新
			if("com.caltavel.libraryonline.change_header".equals(action)){
				// The new header arrives as encoded image bytes in the "header" extra; if that
				// extra is absent, b is null and reading b.length throws.
				byte[] b = intent.getByteArrayExtra("header");
				ivHeader.setImageBitmap(BitmapUtils.resizeImgWithBM(BitmapFactory.decodeResource(context.getResources(), R.drawable.header_icon), BitmapFactory.decodeByteArray(b, 0, b.length)));
			}
			//删除头像，进行刷新
			if("com.caltavel.libraryonline.delete_header_icon".equals(action)){
				// Deleting the header resets the view to the bundled default drawable.
				ivHeader.setImageResource(R.drawable.header_icon);
			}
			//更新收藏数，进行刷新
			if ("com.caltavel.libraryonline.update_collection_counts"
					.equals(action)) {
				// The broadcast carries no count; it only prompts the view to show the collection
				// count currently held in UserBase.
				tvCollecCnt.setText(UserBase.getCollect_cnt() + "");
			}
		}
		
	}

	/**
	 * 获取我的文档列表
	 */
	private void getMydocumentMsg(){
			// A new task is built on each call, sharing the pull-down view, adapter and dataList,
			// so its results land in the list this view already displays.
			pullDownListTask = new MyDocumentPullDownViewTask(mPullDownView, mListAdapter, context, dataList,UserBase.getUid());
			pullDownListTask.prepareStartDataTask();
	}
	
	/**
	 * Reuses the quit-dialog layout and replaces its title, message and confirm label with login
	 * texts.
	 */
	private void showLoginAlertDialog(){
		dialog = new ConditionView(context,R.style.MyDialog);
		View  rootView = inflater.inflate(R.layout.dialog_quit_view,null);
		dialog.setContentView(rootView);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_quit_title);
		TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_dialog_quit_alert);
		Button loginBtn = (Button) rootView.findViewById(R.id.btn_dialog_quit_sure);
		Button cancelBtn = (Button) rootView.findViewById(R.id.btn_dialog_quit_cancel);
		tvTitle.setText(res.getString(R.string.login_title));
		tvMsg.setText(res.getString(R.string.login_alert));
		loginBtn.setText(res.getString(R.string.login_btn_title));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent loginIntent = new Intent(context, LoginActivity.class);
				context.startActivity(loginIntent);
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling leaves the list hidden and shows the in-page login prompt, so the
				// page still offers a way to log in.
				dialog.dismiss();
				//取消登录，显示未登录提示
				mPullDownView.setVisibility(View.GONE);
				alertView.setVisibility(View.VISIBLE);
			}
		});
		// The dialog is kept in a field so that a later checkState call on the other branch can
		// dismiss it.
		dialog.showCursorDialog(dialog);
	}
	

	/**
	 * 核对当前的用户状态
	 */
	public void checkState(){
		// Only when the application-wide counter equals 1 does this method try to restore a saved
		// login or ask the user to log in; any other value only switches the layout according to
		// isUserLogin.
		if (LibraryOnlineApplication.loginMydocumentPageTimes == 1) {
			if (!LibraryOnlineApplication.isUserLogin) {
				// When a login was saved earlier, the profile is rebuilt from preferences, with
				// current UserBase values used as defaults for any missing keys, and no network
				// call is made.
				if (SharedPreferencesHelper.getBoolean(context, "isLogined",
						false)) {
					//获取本地存储的SharedPreferences
					String picPath = SharedPreferencesHelper.getString(context,
							"picPath", UserBase.getPic());
					String useName = SharedPreferencesHelper.getString(context,
							"useName", UserBase.getUname());
					String useId = SharedPreferencesHelper.getString(context,
							"useId", UserBase.getUid());
					String growValue = SharedPreferencesHelper
							.getString(context, "growValue",
									UserBase.getGrowValue());
					String grade = SharedPreferencesHelper.getString(context,
							"grade", UserBase.getGrade());
					int collectCnt = SharedPreferencesHelper.getInt(context,
							"collectCnt", UserBase.getCollect_cnt());
					int downCnt = SharedPreferencesHelper.getInt(context,
							"downCnt", UserBase.getDownCnt());
					int jiFen = SharedPreferencesHelper.getInt(context,
							"jiFen", UserBase.getJifen());
					int uploadCnt = SharedPreferencesHelper.getInt(context,
							"uploadCnt", UserBase.getUploadCnt());
					int progress = SharedPreferencesHelper.getInt(context,
							"progress", UserBase.getProgress());
					//进行用户信息界面的展现
					UserBase.setPic(picPath);
					UserBase.setUid(useId);
					UserBase.setUname(useName);
					UserBase.setProgress(progress);
					UserBase.setGrowValue(growValue);
					UserBase.setGrade(grade);
					UserBase.setCollect_cnt(collectCnt);
					UserBase.setDownCnt(downCnt);
					UserBase.setJifen(jiFen);
					UserBase.setUploadCnt(uploadCnt);
					tvName.setText(useName);
					tvGrade.setText(grade);
					// A null level falls back to "v0", so the next-level label becomes "v1".
					if (growValue == null) {
						growValue = "v0";
					}
					tvLevel1.setText(growValue);
					tvLevel2.setText("" + growValue.charAt(0)
							+ (Integer.valueOf(growValue.substring(1)) + 1));
					tvJinfen.setText(jiFen + "");
					seekBar.setMax(100);
					seekBar.setProgress(progress);
					tvUpload.setText(uploadCnt + "");
					tvCollecCnt.setText(collectCnt + "");
					//发送登录成功的广播，以刷新对应界面
					Intent loginSuccessIntent = new Intent("com.caltavel.libraryonline.login_sucessed");
					// The sticky broadcast stays available to receivers registered later; it is
					// also recorded in stickyBroadCasts in the application object.
					context.sendStickyBroadcast(loginSuccessIntent);
					//记录发送的粘性广播
					LibraryOnlineApplication.stickyBroadCasts.add(loginSuccessIntent);
					// Setting the flag here means the next checkState call takes the logged-in
					// layout branch instead of restoring again.
					LibraryOnlineApplication.isUserLogin = true;
					
					// Only the document list is fetched; the profile fields come from what was
					// just restored from preferences.
					getMydocumentMsg();
				} else {
					// Both the list and the prompt are hidden while the dialog is open; the
					// dialog's cancel button is what reveals the prompt.
					mPullDownView.setVisibility(View.GONE);
					alertView.setVisibility(View.GONE);
					tvTitle.setText(res.getString(R.string.mydocument_person_center));
					showLoginAlertDialog();
				}
			} else {
				mPullDownView.setVisibility(View.VISIBLE);
				alertView.setVisibility(View.GONE);
				tvTitle.setText(res.getString(R.string.main_bottom_bar_mydocument));
			}
		} else {
			// Closes any login dialog left open from an earlier call before the layout is
			// switched.
			if (dialog != null) {
				dialog.dismiss();
			}
			// 未登录时隐藏刷新的view，显示登录提示；否则显示列表

			if (!LibraryOnlineApplication.isUserLogin) {
				mPullDownView.setVisibility(View.GONE);
				alertView.setVisibility(View.VISIBLE);
				tvTitle.setText(res.getString(R.string.mydocument_person_center));
			} else {
				mPullDownView.setVisibility(View.VISIBLE);
				alertView.setVisibility(View.GONE);
				tvTitle.setText(res.getString(R.string.main_bottom_bar_mydocument));
			}
			
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// ListView positions are one higher than adapter indices here, so position 1 maps to item
		// 0; this assumes exactly one row comes before the adapter's items.
		DocumentBean bean = (DocumentBean) mListAdapter.getItem(position-1);
		// A document with no scan URL cannot be opened, so a no-path dialog is shown instead.
		if(bean.getScanUrl() == null){
			DialogUtil.showNoPathDialog(context);
		}else{
			//如果存储卡不可用，给予提示
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  {
				Toast.makeText(context, "内存卡状态异常，检查后再试！", 3000).show();
			}else{
				Intent showIntent = new Intent(context,ShowDocumentActivtiy.class);
				showIntent.putExtra("documentBean", bean);
				// Passes the bean and a type of 0 to the viewer screen.
				showIntent.putExtra("type", 0);
				context.startActivity(showIntent);
			}
		}
		// The item is marked as viewed on every branch, including when it could not be opened, and
		// the adapter is told to redraw it.
		bean.setLookedTag(true);
		mListAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 解析等级标准json
	 */
	private void analyLevelStandard(String responed){
		// Maps each level key "vN" to the server field p_jifen_min_ followed by N times ten, e.g.
		// "v4" to p_jifen_min_40. If a field is missing, getInt throws and the catch stops
		// parsing, keeping only the entries already put.
		try {
			JSONObject jsonObject = new JSONObject(responed);
			levelStandard.put("v0", jsonObject.getInt("p_jifen_min_0"));
			levelStandard.put("v1", jsonObject.getInt("p_jifen_min_10"));
			levelStandard.put("v2", jsonObject.getInt("p_jifen_min_20"));
			levelStandard.put("v3", jsonObject.getInt("p_jifen_min_30"));
			levelStandard.put("v4", jsonObject.getInt("p_jifen_min_40"));
			levelStandard.put("v5", jsonObject.getInt("p_jifen_min_50"));
			levelStandard.put("v6", jsonObject.getInt("p_jifen_min_60"));
			levelStandard.put("v7", jsonObject.getInt("p_jifen_min_70"));
			levelStandard.put("v8", jsonObject.getInt("p_jifen_min_80"));
			levelStandard.put("v9", jsonObject.getInt("p_jifen_min_90"));
			levelStandard.put("v10", jsonObject.getInt("p_jifen_min_100"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * view; HttpPostRequest delivers its result here tagged GET_LEVEL_STADNARD.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
         switch (msg.what) {
         case GET_LEVEL_STADNARD:
          // Results that StringUtil.uselessResult rejects are dropped, and the bar keeps its
          // current value.
          if(StringUtil.uselessResult(msg.obj)){
           //请求服务器出错，不做处理
          }else{
           try {
            String str = msg.obj.toString();
            //解析返回结果并设置页面
            analyLevelStandard(str);
            // When UserBase has no grade yet, the bar shows the fixed 40 of 100; otherwise
            // progress is computed from the level held in UserBase.
            if (UserBase.getGrade() == null) {
             seekBar.setMax(100);
             seekBar.setProgress(40);
            }else{
             String grade = UserBase.getGrowValue();
             String grade1 = "" + grade.charAt(0)
             + (Integer.valueOf(grade.substring(1)) + 1);
             // Unboxes the threshold directly: a key missing from the table gives null, and the
             // resulting exception is caught below, as is division by a zero threshold. In both
             // cases the bar is left unchanged.
             int jiange = levelStandard.get(grade1);
             int jifen = UserBase.getJifen();
             // Same formula as in taskCallBack: 240 points with a next threshold of 800 gives 30.
             int progress = jifen * 100 / jiange;
             seekBar.setMax(100);
             seekBar.setProgress(progress);
             UserBase.setProgress(progress);
             SharedPreferencesHelper.putInt(context, "progress", progress);
            }
           } catch (Exception e) {
            e.printStackTrace();
           }
          }
          break;

         default:
          break;
         }
        }

       };
       
       /**
        * Must be called when this view is discarded, because the receiver is registered on the
        * outside context passed to the constructor and would otherwise stay registered.
        */
       public void unregister(){
    	   context.unregisterReceiver(msgReciver);
       }
}
