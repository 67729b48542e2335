/*
 * Backs the list of finished downloads for the current user, read from DownloadMessageDao when the
 * object is built. Row actions from DownloadLoadedAdapter come back through taskCallBack, which
 * opens a delete, login or collection dialog. Confirming a delete removes the row, the stored
 * record and optionally the saved file, then reports to the owning callBack. Confirming collection
 * posts the document id through HttpPostRequest, whose reply reaches the Handler, which shows a
 * result message. New finished items are pushed in with addLoadedItem.
 */
package com.caltavel.libraryonline.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavel.libraryonline.LoginActivity;
import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.adapter.DownloadLoadedAdapter;
import com.caltavel.libraryonline.downloadmanager.DownloadMessageDao;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.LoadingItemBean;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;

public class DownloadLoadedView implements TaskCallBack{

	/**
	 * Type codes read from element 0 of the Object array passed to taskCallBack. titleCallBack
	 * sends TASK_COLLECT_DOUCUMENT upward.
	 */
	public static final int TASK_DELETE_TASK=0;
	public static final int TASK_DELETE_FILE=1;
	public static final int TASK_COLLECT_DOUCUMENT=2;
	private View rootView;
	private Context context;
	private ListView myListView;
	private ArrayList<LoadingItemBean> dataList;
	private DownloadLoadedAdapter loadedAdapter;
	private LibraryHelper jobHelper;
	private Resources res;
	private TaskCallBack callBack;  
	private DownloadMessageDao messageDao;
	/**
	 * Dialog ids for showDialog. They are a separate set from the task codes above, even where the
	 * values match.
	 */
	private static final int CREATE_LOGIN_ALERT_DIALOG=1;
	private static final int CREATE_COLLECTION_ALERT_DIALOG=2;
	private static final int CREATE_DELETE_ALERT_DIALOG=3;
	/**
	 * Message what value that the HTTP request posts back to the handler.
	 */
	private static final int COLLECTION_DOCUMENT_SUCCESSFUL=1;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECTION_DOCUMENT_SUCCESSFUL:
				int result;
				// A null reply or the text "net failed" counts as failure, and "access failed"
				// gets its own message. Any other reply counts as success.
				if(msg.obj!=null&&!msg.obj.toString().equals("net failed")){
					if(msg.obj.toString().equals("access failed")){
						jobHelper.showErrorMsg(R.string.access_failed);
					}else {
						result=R.string.collection_success;
						jobHelper.showErrorMsg(result);
					}
					
				}else {
					result=R.string.collection_failed;
					jobHelper.showErrorMsg(result);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The DAO must exist before init, because init reads the list from it.
	 */
	public DownloadLoadedView(Context context,TaskCallBack callBack) {
		this.context=context;
		res=context.getResources();
		jobHelper=new LibraryHelper(context);
		this.callBack=callBack;
		messageDao=new DownloadMessageDao(context);
		init();
	}

	public View getView(){
		return rootView;
	}

	public int getLoadedItemCounts(){
		return dataList.size();
	}

	public void addLoadedItem(LoadingItemBean bean){
		// Inserts at index 0 so the newest finished download appears first.
		dataList.add(0, bean);
		loadedAdapter.notifyDataSetChanged();
	}

	private void init(){
		// Inflated without a parent. The owner gets it through getView and attaches it.
		rootView=LayoutInflater.from(context).inflate(R.layout.download_loading_layout, null);
		myListView=(ListView) rootView.findViewById(R.id.download_loading_listview);
		// Only records in the loaded status for the current uid are shown. This list object is
		// shared with the adapter, so later add and remove calls show up after
		// notifyDataSetChanged.
		dataList=messageDao.getLoadingInfos(LoadingItemBean.SATUS_LOADED, UserBase.getUid());
		loadedAdapter=new DownloadLoadedAdapter(context, dataList, this);
		myListView.setAdapter(loadedAdapter);
		
	}

	@Override
	public void taskCallBack(boolean result, Object parms) {
		// Expects an array of two: an Integer type code and the LoadingItemBean it concerns. Codes
		// other than delete-task and collect fall through with no action.
		Object[] array=(Object[]) parms;
		int type=(Integer) array[0];
		LoadingItemBean bean=(LoadingItemBean) array[1];
		switch (type) {
		case TASK_DELETE_TASK:
			showDialog(CREATE_DELETE_ALERT_DIALOG, bean);
			break;
		case TASK_COLLECT_DOUCUMENT:
			// Login state comes from the isLogined preference. Without it, the login prompt
			// replaces the collection prompt.
			if(!SharedPreferencesHelper.getBoolean(context, "isLogined", false))
				showDialog(CREATE_LOGIN_ALERT_DIALOG,bean);
			else
				showDialog(CREATE_COLLECTION_ALERT_DIALOG,bean);
			break;
		}
	}

	/**
	 * Reports a removal to the owner as {TASK_COLLECT_DOUCUMENT, bean}.
	 */
	private void titleCallBack(LoadingItemBean bean){
		Object[] array=new Object[2];
		array[0]=TASK_COLLECT_DOUCUMENT;
		array[1]=bean;
		callBack.taskCallBack(true, array);
	}

	/**
	 * Removes the row and notifies the owner. It then drops the stored record, keyed by URL and
	 * uid, and deletes the saved file if it is still on disk.
	 */
	private void deleteFile(LoadingItemBean bean){
		dataList.remove(bean);
		loadedAdapter.notifyDataSetChanged();
		titleCallBack(bean);
		messageDao.deleteLoadingInfo(bean.getUrlStr(), UserBase.getUid());
		String savePath=bean.getSaveUrl();
		File file=new File(savePath);
		if(file.exists())
			file.delete();
	}

	/**
	 * Same as deleteFile, but leaves the saved file in place.
	 */
	private void deleteTask(LoadingItemBean bean){
		dataList.remove(bean);
		loadedAdapter.notifyDataSetChanged();
		titleCallBack(bean);
		messageDao.deleteLoadingInfo(bean.getUrlStr(), UserBase.getUid());
	}

	private void showDialog(int id,final LoadingItemBean bean){
		
		switch (id) {
		case CREATE_COLLECTION_ALERT_DIALOG:
			final ConditionView collectionDialog=new ConditionView(context, R.style.MyDialog);
			View rootView=LayoutInflater.from(context).inflate(R.layout.dialog_quit_view, null);
			collectionDialog.setContentView(rootView);
			TextView tvTitle=(TextView) rootView.findViewById(R.id.tv_dialog_quit_title);
			TextView tvMsg=(TextView) rootView.findViewById(R.id.tv_dialog_quit_alert);
			Button loginBtn=(Button) rootView.findViewById(R.id.btn_dialog_quit_sure);
			Button cancelBtn=(Button) rootView.findViewById(R.id.btn_dialog_quit_cancel);
			tvTitle.setText(res.getString(R.string.collection_title));
			tvMsg.setText(res.getString(R.string.colleciton_alert));
			loginBtn.setText(res.getString(R.string.collection));
			loginBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					uploadCollection(bean.getDocumentId());
					collectionDialog.dismiss();
					
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					collectionDialog.dismiss();
					
				}
			});
			// Sizes and shows the dialog. This comes after setContentView so the layout is already
			// in place.
			collectionDialog.showCursorDialog(collectionDialog);
			break;
		case CREATE_DELETE_ALERT_DIALOG:
			final ConditionView deleteDialog=new ConditionView(context, R.style.MyDialog);
			View deleteView=LayoutInflater.from(context).inflate(R.layout.dialog_delete_task_layout, null);
			deleteDialog.setContentView(deleteView);
			Button loginBtn2=(Button) deleteView.findViewById(R.id.btn_dialog_quit_sure);
			Button cancelBtn2=(Button) deleteView.findViewById(R.id.btn_dialog_quit_cancel);
			final CheckBox cbFile=(CheckBox) deleteView.findViewById(R.id.checkbox_delete_file);
			loginBtn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					// The checkbox decides whether the downloaded file is removed along with the
					// record.
					if(cbFile.isChecked())
						deleteFile(bean);
					else
						deleteTask(bean);
				}
			});
			cancelBtn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					
				}
			});
			deleteDialog.showCursorDialog(deleteDialog);
			break;
		case CREATE_LOGIN_ALERT_DIALOG:
			final ConditionView loginDialog=new ConditionView(context, R.style.MyDialog);
			View rootView2=LayoutInflater.from(context).inflate(R.layout.dialog_quit_view, null);
			loginDialog.setContentView(rootView2);
			TextView tvTitle2=(TextView) rootView2.findViewById(R.id.tv_dialog_quit_title);
			TextView tvMsg2=(TextView) rootView2.findViewById(R.id.tv_dialog_quit_alert);
			Button loginBtn3=(Button) rootView2.findViewById(R.id.btn_dialog_quit_sure);
			Button cancelBtn3=(Button) rootView2.findViewById(R.id.btn_dialog_quit_cancel);
			tvTitle2.setText(res.getString(R.string.login_title));
			tvMsg2.setText(res.getString(R.string.login_alert));
			loginBtn3.setText(res.getString(R.string.login_btn_title));
			loginBtn3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					Intent loginIntent=new Intent(context,LoginActivity.class);
					loginIntent.putExtra("type", 1);
					context.startActivity(loginIntent);
					
				}
			});
			cancelBtn3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					
				}
			});
			loginDialog.showCursorDialog(loginDialog);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the current uid and the document id. The reply comes back to handler under
	 * COLLECTION_DOCUMENT_SUCCESSFUL.
	 */
	private void uploadCollection(String docMd5){
		new HttpPostRequest(handler, COLLECTION_DOCUMENT_SUCCESSFUL, JsonNetUtil.uploadCollection(UserBase.getUid(),docMd5), context,
				"file_collect","setMyCollect").start();
	}
}
