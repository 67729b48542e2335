/*
 * Lets the user rotate, zoom and crop a picture in a UserLogoSurfaceView, then uploads the crop as
 * the user's avatar. The upload button clips the bitmap, encodes it as JPEG and then Base64, and
 * starts an HttpPostRequest whose reply reaches mHandler with what set to UPLOAD. On a JSON reply
 * with status "OK", the handler stores the returned path in UserBase, saves a PNG copy to external
 * storage, broadcasts the PNG bytes, records the path in the logo table and finishes with the path
 * and JPEG bytes as the result. bmp and imgbytes are set in onClick and read in the handler,
 * carrying state across the asynchronous request.
 */
package com.caltavel.libraryonline.mydocument;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.db.UserLogoTableDao;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.Base64;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.view.UserLogoSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** <b>功能描述：</b>用户头像剪切界面 */
public class UserLogoHandleActivity extends Activity 
	implements View.OnClickListener {
	
	private UserLogoSurfaceView picView;
	
	/**
	 * Last clipped bitmap, kept so the handler can save and broadcast it once the reply arrives.
	 */
	private Bitmap bmp;
	private LibraryHelper jobHelper;
	private ProgressDialog proDialog;
	
	private UserLogoTableDao logoTable;
	
	private LibraryOnlineApplication libraryApp;
	 
	/**
	 * Message code passed to HttpPostRequest and matched in handleMessage.
	 */
	private static final int UPLOAD = 1;

	
	/**
	 * JPEG bytes that were uploaded; afterUpload returns them in the result intent.
	 */
	private byte[] imgbytes;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch the dialog and views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD:
				proDialog.dismiss();
				if(msg.obj != null){
					// The plain strings "access failed" and "net failed" are handled as failures;
					// any other text is parsed as JSON.
					if(msg.obj.toString().equals("access failed")){
						jobHelper.showErrorMsg(R.string.access_failed);
					 }else if(msg.obj.toString().equals("net failed")){
						jobHelper.showErrorMsg(R.string.net_error);
					 }else{
						try {
							JSONObject result = 
								new JSONObject(msg.obj.toString());

							// The reply's "info" field holds the new picture path, used for
							// UserBase, the logo table and the result.
							if(result.get("status").equals("OK")){
								UserBase.setPic(result.getString("info"));
								if(bmp!=null){
									saveMyBitmap(UserBase.getUid(), bmp);
								}
			
							   ByteArrayOutputStream out = new ByteArrayOutputStream();
							   // The broadcast carries PNG bytes of the clipped image, while the
							   // upload sent JPEG bytes.
							   bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
							   byte[] bytes=out.toByteArray();
							   Intent intent = new Intent("com.caltavel.libraryonline.change_header");
					           intent.putExtra("header", bytes);
							   sendBroadcast(intent); 
								   
							   if(!logoTable.isExit(UserBase.getUid()))
								   logoTable.updateLogo(UserBase.getUid(), result.getString("info"));
							   else
								   logoTable.saveLogo(UserBase.getUid(), result.getString("info"));

							   // afterUpload finishes the activity; the success message is still
							   // queued for display.
							   afterUpload(result.getString("info"));
							   jobHelper.showErrorMsg(R.string.userlogo_success);
								
							}else{
								jobHelper.showErrorMsg(R.string.userlogo_failed);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							jobHelper.showErrorMsg(R.string.userlogo_failed);
						}
					}
					
				}else{
					jobHelper.showErrorMsg(R.string.userlogo_failed);
				}
				logoTable.closeDb();
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Writes the bitmap as "<uid>.png" under libraryonline/userlogo on external storage and
	 * returns true only when the file was newly created and written; an unmounted card, a failed
	 * mkdirs or an IOException gives false.
	 */
	private  boolean saveMyBitmap(String uid,Bitmap bitmap) {
		boolean saved = false;
		boolean sdOk = Environment.getExternalStorageState().
				equals(Environment.MEDIA_MOUNTED);
		if (sdOk) {
			File file = Environment.getExternalStorageDirectory();
			File jobDir = new File(file.getPath() + "/libraryonline/userlogo");
			String jobFilePath;
			boolean dir_success = false;
			File jobfile = null;
			if (!jobDir.exists() || (jobDir.exists() && jobDir.isFile())) {
				dir_success = jobDir.mkdirs();
			}
			// If the directory can neither be made nor found, jobfile stays null and nothing is
			// written.
			if (dir_success || (jobDir.exists() && jobDir.isDirectory())) {
				jobFilePath = jobDir.getPath() + "/" + uid + ".png";
				jobfile = new File(jobFilePath);
				// An old copy is deleted first so createNewFile can succeed; if the delete fails,
				// the file still exists and nothing is written.
				if (jobfile.isFile() && jobfile.exists()) {
					jobfile.delete();
				}
			} 

			try {
				if (jobfile!=null && !jobfile.exists()) {
					boolean create = jobfile.createNewFile();
					if (create) {
						FileOutputStream fos = new FileOutputStream(jobfile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
						saved = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return saved;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogohandle_activity);
		LibraryOnlineApplication.activityList.add(this);
		
		this.libraryApp = (LibraryOnlineApplication) getApplicationContext();
		this.jobHelper = new LibraryHelper(this);
		this.logoTable = new UserLogoTableDao(this);
		
		String path = getImagePathIntent();
	    TextView barTitle = (TextView) findViewById(R.id.tab_title_content);
		barTitle.setText(R.string.userlogo_handle_title);
		LinearLayout layout = (LinearLayout) findViewById(R.id.picview_layout);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		picView = new UserLogoSurfaceView(this, path);
		layout.addView(picView, lp);
		Button rotate_btn = (Button) findViewById(R.id.rotate_btn);
		rotate_btn.setOnClickListener(this);
		Button zoomin_btn = (Button) findViewById(R.id.zoomin_btn);
		zoomin_btn.setOnClickListener(this);
		Button zoomout_btn = (Button) findViewById(R.id.zoomout_btn);
		zoomout_btn.setOnClickListener(this);
		
		Button picupload_btn = (Button)findViewById(R.id.title_btn2);
		picupload_btn.setVisibility(View.VISIBLE);
		picupload_btn.setText(R.string.userlogo_upload);
		picupload_btn.setOnClickListener(this);
		
		ImageButton btn = (ImageButton) findViewById(R.id.title_btn1);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				UserLogoHandleActivity.this.finish();
			}
		});
	}

	private String getImagePathIntent(){
		Intent imageIntent = getIntent();
		// The launching intent must carry extras with "imgPath"; with no extras, getExtras returns
		// null.
		String path = imageIntent.getExtras().getString("imgPath");
		return path;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotate_btn:
			picView.rotatoImg();
			break;
		case R.id.zoomin_btn:
			picView.zoominImg();
			break;
		case R.id.zoomout_btn:
			picView.zoomoutImg();
			break;
		case R.id.title_btn2:
			// The dialog is built once and reused; it cannot be cancelled, so it stays until the
			// handler dismisses it.
			if(proDialog == null){
				proDialog = new ProgressDialog(this);
				proDialog.setMessage(getString(R.string.uploading_is_doing));
				proDialog.setCancelable(false);
			}
			bmp = picView.clipBitmap();
			// When clipBitmap gives null, a toast prompts the user and nothing is sent.
			if(bmp==null){
				Toast.makeText(this, R.string.please_move_center,Toast.LENGTH_SHORT).show();
				break;
			}
			proDialog.show();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			 imgbytes = baos.toByteArray();
			 String tps = Base64.encodeToString(imgbytes, 0);
			
			 // The request goes to "person"/"uploadimgCode" and reports back through mHandler with
			 // what set to UPLOAD.
			 new HttpPostRequest(mHandler, UPLOAD, 
					 JsonNetUtil.uploadImg(tps), 
					this, "person", "uploadimgCode").start();
			
			break;
		}
	}
	
	private void afterUpload(String path){
		// Frees the view's source bitmap because the activity finishes right after.
		Bitmap bmp = picView.getBmp();
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		Intent it = new Intent();
		it.putExtra("newImgPath", path);
		it.putExtra("newImgBytes",imgbytes);
		// The caller receives the server path as "newImgPath" and the uploaded JPEG as
		// "newImgBytes".
		setResult(Activity.RESULT_OK, it);
		finish();
	}
}
