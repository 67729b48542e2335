/*
 * Edits the signed-in user's profile (name, position, company, experience, industry) and avatar.
 * On open, each field is read from shared preferences, falling back to UserBase, and the values
 * are written back into UserBase. Position and industry come from SearchInfoActivity, and the type
 * field records which one is being picked. An avatar comes from the camera or gallery, goes
 * through UserLogoHandleActivity, and is shown here; deleting it and saving the profile are
 * network posts whose replies arrive in handler under the request constants. A successful save
 * writes the values to preferences, so the next opening of this screen shows them.
 */
package com.caltavel.libraryonline.mydocument;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.http.JsonParams;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.BitmapUtils;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.view.ConditionView;
import com.google.android.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 修改个人信息
 * </p>
 */
public class ModifyPersonMsgActivity extends Activity implements
		View.OnFocusChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ImageLoader.Callback {

	private ImageButton ibBack;
	private ImageButton ibSave;
	private ImageView ivHeader;
	/**
	 * Replaced in onCreateDialog with the avatar chooser, so onItemClick and the chooser's cancel
	 * button dismiss the most recently built chooser.
	 */
	private ConditionView dialog;
	/**
	 * Holds the position chosen in SearchInfoActivity; it is what saveModifyMsg uploads and what a
	 * successful save persists under "zwName".
	 */
	private String zwName;
	/**
	 * Holds the industry chosen in SearchInfoActivity; uploaded and persisted under "hyName" the
	 * same way as zwName.
	 */
	private String hyName;
	/**
	 * Used only to show error messages for validation, a missing camera or gallery, and unusable
	 * storage.
	 */
	private LibraryHelper jobHelper;
	private EditText etUserName;
	private EditText etPosition;
	private EditText etCompany;
	private EditText etExperience;
	private EditText etIndustry;
	private Button btnSaveModify;
	private AnimationDialog animDialog;// 删除头像动画提示
	private AnimationDialog modifyDialog;// 保存个人信息提示
	private ImageLoader imageLoader;// 加载头像
	private TextView tvModifyHeader;

	/**
	 * Created if absent before the camera starts; the capture file and the path read back in the
	 * CAMERA_FLAG result both sit inside this folder.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/libraryonline/camera/");

	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog.
	 */
	private final static int CREATE_HEADER_OPERATION_ACTION = 0;// 修改头像对话框
	private final static int DELETE_HEADER_ICON = 1;

	/**
	 * Request codes for startActivityForResult; the position and industry search uses the literal
	 * 0, and none of these constants is 0.
	 */
	private static final int PICTURE_ZOOM = 12; // 图片缩放返回标识

	private static final int PICTURE_SELECT = 13; // 图片选择返回标识

	private static final int PICTURE_ACTION = 14; // 图片处理返回标识

	private static final int CAMERA_FLAG = 11; // 相机返回标识

	private static final int RESUME_MODIFY = 15; // 修改简历返回标识

	private static final int USER_RESUME_REFRESH_PICURE = 21;
	/**
	 * msg.what values given to HttpPostRequest, so each reply reaches the matching case in
	 * handler.
	 */
	private static final int USER_RESUME_INFO_PICDELTE = 22;// 删除我的头像
	private static final int MODIFY_PERSON_MSG = 23;// 保存个人信息

	public boolean firstLoginThisPage = false;

	/**
	 * The camera is told to write its full-size picture to this file.
	 */
	private File curCameraFile;
	/**
	 * Set to 1 before a position search and to 2 before an industry search; the request-code-0
	 * result reads it to choose which field receives the picked name.
	 */
	private int type;

	private boolean isLoadingLogoImage = false;
	private boolean isLoadJob = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before initView because initView already uses imageLoader to bind the
		// avatar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_person_msg_view);
		LibraryOnlineApplication.activityList.add(this);
		initData();
		initView();
	}

	private void initData() {
		imageLoader = ImageLoader.get(this);
		dialog = new ConditionView(this, R.style.MyDialog);
		jobHelper = new LibraryHelper(this);
		animDialog = new AnimationDialog(this);
	}

	private void initView() {
		ivHeader = (ImageView) findViewById(R.id.iv_modify_msg_header_icon);
		// If the caller passed avatar bytes, they are decoded and resized against the head
		// drawable; otherwise the stored picture URL is loaded, with header_icon as the fallback
		// image.
		byte[] b = getIntent().getByteArrayExtra("headerBytes");
		if (b != null) {
			ivHeader.setImageBitmap(BitmapUtils.resizeImgWithBM(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.head),
					BitmapFactory.decodeByteArray(b, 0, b.length)));

		} else {
			imageLoader.bind(ivHeader, UserBase.getPic(), null,
					R.drawable.header_icon);
		}
		etUserName = (EditText) findViewById(R.id.et_modify_input_user_name);
		etPosition = (EditText) findViewById(R.id.et_modify_input_position);
		etCompany = (EditText) findViewById(R.id.et_modify_input_company);
		etExperience = (EditText) findViewById(R.id.et_modify_input_experience);
		etIndustry = (EditText) findViewById(R.id.et_modify_input_industry);

		// 用户修改后重新返回时应该设置编修后的信息
		zwName = SharedPreferencesHelper.getString(this, "zwName",
				UserBase.getZwName());
		hyName = SharedPreferencesHelper.getString(this, "hyName",
				UserBase.getHyName());

		String experience = SharedPreferencesHelper.getString(this,
				"experience", UserBase.getExperience());
		String cName = SharedPreferencesHelper.getString(this, "cName",
				UserBase.getcName());

		UserBase.setcName(cName);
		UserBase.setExperience(experience);
		UserBase.setZwName(zwName);
		UserBase.setHyName(hyName);

		ibBack = (ImageButton) findViewById(R.id.ib_modify_msg_back);
		ibSave = (ImageButton) findViewById(R.id.ib_modify_msg_save);
		btnSaveModify = (Button) findViewById(R.id.btn_modify_save);
		btnSaveModify.setOnClickListener(this);
		tvModifyHeader = (TextView) findViewById(R.id.tv_modify_msg_modify_headerIcon);

		ivHeader.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		ibSave.setOnClickListener(this);

		// TYPE_NULL keeps the keyboard from editing these two fields; their text is set only from
		// search results.
		etPosition.setInputType(InputType.TYPE_NULL);
		etIndustry.setInputType(InputType.TYPE_NULL);

		etUserName.setOnFocusChangeListener(this);
		etPosition.setOnFocusChangeListener(this);
		etCompany.setOnFocusChangeListener(this);
		etIndustry.setOnFocusChangeListener(this);
		etExperience.setOnFocusChangeListener(this);

		// Focus handling only opens the search when a field gains focus, so these click listeners
		// let a tap on an already focused field open it again.
		etPosition.setOnClickListener(this);
		etIndustry.setOnClickListener(this);

		// The user name comes only from UserBase; it is validated on save but is neither sent nor
		// stored in preferences.
		etUserName.setText(UserBase.getUname());
		etPosition.setText(zwName);
		etIndustry.setText(hyName);
		etExperience.setText(experience);
		etCompany.setText(cName);

	}

	/**
	 * Highlights the container around whichever field has focus and restores the normal box when
	 * focus leaves. Gaining focus on position or industry also starts the search screen.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_modify_input_user_name:
			if (hasFocus) {
				findViewById(R.id.modify_msg_user_name).setBackgroundResource(
						R.drawable.input_box_press);
			} else {
				findViewById(R.id.modify_msg_user_name).setBackgroundResource(
						R.drawable.input_box_normal);
			}
			break;
		case R.id.et_modify_input_experience:
			if (hasFocus) {
				findViewById(R.id.modify_msg_experience).setBackgroundResource(
						R.drawable.input_box_press);
			} else {
				findViewById(R.id.modify_msg_experience).setBackgroundResource(
						R.drawable.input_box_normal);
			}
			break;
		case R.id.et_modify_input_position:
			if (hasFocus) {
				findViewById(R.id.modify_msg_position).setBackgroundResource(
						R.drawable.input_box_press);
				Intent it = new Intent(ModifyPersonMsgActivity.this,
						SearchInfoActivity.class);
				// type must be set before the launch, because the result handler reads it to
				// decide where the returned name goes.
				type = 1;
				it.putExtra("" + "ItemType", "1");
				startActivityForResult(it, 0);
			} else {
				findViewById(R.id.modify_msg_position).setBackgroundResource(
						R.drawable.input_box_normal);
			}
			break;
		case R.id.et_modify_input_company:
			if (hasFocus) {
				findViewById(R.id.modify_msg_user_company)
						.setBackgroundResource(R.drawable.input_box_press);
			} else {
				findViewById(R.id.modify_msg_user_company)
						.setBackgroundResource(R.drawable.input_box_normal);
			}
			break;
		case R.id.et_modify_input_industry:
			if (hasFocus) {
				findViewById(R.id.modify_msg_user_industry)
						.setBackgroundResource(R.drawable.input_box_press);
				Intent it = new Intent(ModifyPersonMsgActivity.this,
						SearchInfoActivity.class);
				type = 2;
				it.putExtra("" + "ItemType", "2");
				startActivityForResult(it, 0);
			} else {
				findViewById(R.id.modify_msg_user_industry)
						.setBackgroundResource(R.drawable.input_box_normal);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_modify_msg_back:
			finish();
			break;
		case R.id.ib_modify_msg_save:
			saveModifyMsg();
			break;
		case R.id.iv_modify_msg_header_icon:
			// CREATE_HEADER_OPERATION_ACTION is the upload dialog built in onCreateDialog.
			showDialog(CREATE_HEADER_OPERATION_ACTION);
			break;
		case R.id.et_modify_input_position:
			Intent it = new Intent(ModifyPersonMsgActivity.this,
					SearchInfoActivity.class);
			type = 1;
			it.putExtra("" + "ItemType", "1");
			startActivityForResult(it, 0);
			break;
		case R.id.et_modify_input_industry:
			Intent intent = new Intent(ModifyPersonMsgActivity.this,
					SearchInfoActivity.class);
			type = 2;
			intent.putExtra("" + "ItemType", "2");
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_modify_save:
			saveModifyMsg();
			break;
		}
	}

	/**
	 * Each case builds a ConditionView, shows it itself and returns null, so showDialog keeps no
	 * managed dialog and builds a fresh one on every call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// dialog参数设置
		switch (id) {
		case CREATE_HEADER_OPERATION_ACTION:// 上传头像对话框
			View showPhoto = LayoutInflater.from(this).inflate(
					R.layout.setting_photos, null);
			// Stored in the field rather than a local so that onItemClick can dismiss this chooser
			// after a choice.
			dialog = new ConditionView(this, R.style.MyDialog);
			dialog.addContentView(showPhoto, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			Button cancel = (Button) showPhoto.findViewById(R.id.btn_buxian);
			ListView lv = (ListView) showPhoto.findViewById(R.id.zhiweilist);

			// 设置一个ListItem的点击事件
			lv.setOnItemClickListener(this);
			// Each string in userlogo_action_items becomes one row. Row position decides the
			// action in onItemClick (0 camera, 1 gallery, 2 delete), so the array order must match
			// those cases.
			String[] arrays = getResources().getStringArray(
					R.array.userlogo_action_items);
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < arrays.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", arrays[i]);
				data.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					R.layout.dialog_item, new String[] { "title" },
					new int[] { R.id.text1 });
			lv.setAdapter(adapter);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.showCursorDialog(dialog);
			break;
		case DELETE_HEADER_ICON:// 删除头像对话框
			// This local shadows the dialog field, so the confirm and cancel buttons close this
			// confirmation and leave the chooser reference untouched.
			final ConditionView dialog = new ConditionView(this,
					R.style.MyDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.exit_app,
					null);

			dialog.addContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Button btnDel = (Button) view.findViewById(R.id.btn_queding);
			Button btnCan = (Button) view.findViewById(R.id.btn_buxian);
			TextView tv1 = (TextView) view.findViewById(R.id.dialog_title);
			TextView tv2 = (TextView) view.findViewById(R.id.exit_app);
			btnCan.setText(R.string.dialog_cancel);
			btnDel.setText(R.string.dialog_ok);
			tv1.setText(R.string.userlogo_delete);
			tv2.setText(R.string.delete_commit);

			btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 调用删除头像网络操作
					delPic();
					dialog.dismiss();
				}
			});

			btnCan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.showCursorDialog(dialog);
			break;
		}
		return null;
	}

	/**
	 * Camera and gallery close the chooser after launching; the delete row leaves the chooser open
	 * beneath the confirmation dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index,
			long arg3) {
		switch (index) {
		// 照相机拍照
		case 0:
			startCamera();
			isLoadingLogoImage = true;
			dialog.dismiss();
			break;
		// 从图库选取
		case 1:
			startGallery();
			isLoadingLogoImage = true;
			dialog.dismiss();
			break;
		// 确认删除头像
		case 2:
			showDialog(DELETE_HEADER_ICON);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 不成功，则数据无效
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 搜索职位
		case 0:
			if (data != null) {
				// SearchInfoActivity returns the display text as "Name"; only that text is stored,
				// into the field chosen by type.
				String selfName = data.getStringExtra("Name");
				String id = data.getStringExtra("Value");
				switch (type) {
				case 1:
					zwName = selfName;
					etPosition.setText(zwName);
					break;
				case 2:
					String level = data.getStringExtra("Level");
					hyName = selfName;
					etIndustry.setText(hyName);
					break;
				}
			} else {
				return;
			}
			break;
		// 相机返回
		case CAMERA_FLAG:
			// The camera result carries no bitmap here because EXTRA_OUTPUT was given, so the
			// known file path is handed to UserLogoHandleActivity instead.
			Intent picHandle = new Intent();
			// 相机拍摄图片并保存
			String imagePath = Environment.getExternalStorageDirectory()
					+ "/libraryonline/camera/userphoto.jpg";
			picHandle.setClass(this, UserLogoHandleActivity.class);
			picHandle.putExtra("imgPath", imagePath);
			startActivityForResult(picHandle, PICTURE_ACTION);
			break;
		// 图库返回
		case PICTURE_ZOOM:
			if (data != null) {
				String imgPath;
				ContentResolver resolver = getContentResolver();
				// The picked content URI is queried and column 1 of the first row is taken as the
				// file path. When the resolver returns no cursor, the URI's own path is used as
				// long as both the URI and its path are non-null.
				Cursor cursor = resolver.query(data.getData(), null, null,
						null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						cursor.moveToFirst();
						imgPath = cursor.getString(1); // 图片文件路径
						Intent picHandletwo = new Intent();
						picHandletwo.setClass(this, UserLogoHandleActivity.class);
						picHandletwo.putExtra("imgPath", imgPath);
						startActivityForResult(picHandletwo, PICTURE_ACTION);
					}
					cursor.close();
				} else {
					if (data.getData() != null && data.getData().getPath() != null) {
						imgPath = data.getData().getPath();
						Intent picHandletwo = new Intent();
						picHandletwo.setClass(this, UserLogoHandleActivity.class);
						picHandletwo.putExtra("imgPath", imgPath);
						startActivityForResult(picHandletwo, PICTURE_ACTION);
					}
				}
			} else {
				return;
			}
			break;
		// PICTURE_SELECT
		case PICTURE_SELECT:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Here the picture arrives as a bitmap under the "data" extra rather than as a
					// path.
					Bitmap photo = extras.getParcelable("data");

					ByteArrayOutputStream bstream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, bstream);

					// init header icon
					ivHeader.setImageBitmap(BitmapUtils.resizeImgWithBM(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.header_icon), photo));
					if (null != photo && !photo.isRecycled()) {
						photo.recycle();
						photo = null;
					}
				}
			} else {
				return;
			}
			break;
		// 返回 处理后的头像图片
		case PICTURE_ACTION:
			if (data != null) {
				// The image counts as returned only when "newImgPath" is present; the pixels
				// themselves are decoded from "newImgBytes".
				String path = data.getStringExtra("newImgPath");
				if (path != null) {
					byte[] imgs = data.getByteArrayExtra("newImgBytes");
					Bitmap bmp = BitmapFactory.decodeByteArray(imgs, 0,
							imgs.length);
					ivHeader.setImageBitmap(BitmapUtils.resizeImgWithBM(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.header_icon), bmp));
					// The decoded bitmap is recycled once it has been handed to resizeImgWithBM
					// and set on the view.
					if (null != bmp && !bmp.isRecycled()) {
						bmp.recycle();
						bmp = null;
					}
				} else {
					return;
				}
			} else {
				return;
			}
			break;

		case RESUME_MODIFY:
			// Only returns early when the map is null or empty; a non-empty map falls through to
			// the break.
			HashMap<String, String> map = (HashMap<String, String>) data
					.getSerializableExtra("aftermodify");
			if (map == null || map.isEmpty()) {
				return;
			}

			break;
		default:
			break;
		}
		// The super call is reached only through a break; every early return above skips it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startCamera() {
		// The camera is launched only while external storage is mounted, because the picture is
		// written to a file there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				if (!PHOTO_DIR.exists())
					PHOTO_DIR.mkdirs();
				curCameraFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/libraryonline/camera/" + "userphoto.jpg");
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定存储路径，这样就可以保存原图了
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(curCameraFile));
				// Handled later under CAMERA_FLAG, which builds the same userphoto.jpg path again.
				startActivityForResult(intent, CAMERA_FLAG);
			} catch (ActivityNotFoundException e) {
				jobHelper.showErrorMsg(R.string.camera_not_fount);
			}
		} else {
			jobHelper.showErrorMsg(R.string.sdcard_unused);
		}
	}

	/**
	 * 删除个人头像的网络操作
	 */
	private void delPic() {
		animDialog.setMessage(R.string.deleting_is_doing);
		animDialog.show();
		new HttpPostRequest(handler, USER_RESUME_INFO_PICDELTE,
				JsonNetUtil.delUserPic(), this, "person", "delteleMypic").start();
	}

	/**
	 * Lets the user pick any image from external media; the result is handled under PICTURE_ZOOM,
	 * where the picked URI is turned into a file path.
	 */
	private void startGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PICTURE_ZOOM);
		} catch (ActivityNotFoundException e) {
			jobHelper.showErrorMsg(R.string.gallery_not_fount);
		}
	}

	private void saveModifyMsg() {
		if (checkEditText()) {
			// A new dialog is made for every save and kept in modifyDialog, the reference the
			// MODIFY_PERSON_MSG reply dismisses.
			modifyDialog = new AnimationDialog(this);
			modifyDialog.setMessage(R.string.save_person_setting);
			modifyDialog.show();
			// Sends the uid, the picked position and industry names, and the trimmed experience
			// and company text; the user name is not part of the request.
			new HttpPostRequest(handler, MODIFY_PERSON_MSG,
					JsonParams.uploadPersonMsg(UserBase.getUid(), zwName,
							etExperience.getText().toString().trim(), hyName,
							etCompany.getText().toString().trim()), this,
					"persondeal", "editCard").start();

		}
	}

	/**
	 * Fields are checked in order (name, position, experience, company, industry). Only the first
	 * one StringUtil.uselessStr rejects gets a message, so with empty position and company the
	 * user sees only the position error.
	 */
	private boolean checkEditText() {
		boolean result = true;
		Resources res = getResources();
		if (StringUtil.uselessStr(etUserName.getText().toString())) {
			// 请输入用户名
			jobHelper.showErrorMsg(res.getString(R.string.usename_empty));
			result = false;
		} else if (StringUtil.uselessStr(etPosition.getText().toString())) {
			// 请输入职位
			jobHelper.showErrorMsg(res.getString(R.string.position_empty));
			result = false;
		} else if (StringUtil.uselessStr(etExperience.getText().toString())) {
			// 请输入您的经历
			jobHelper.showErrorMsg(res.getString(R.string.experince_empty));
			result = false;
		} else if (StringUtil.uselessStr(etCompany.getText().toString())) {
			// 请输入公司
			jobHelper.showErrorMsg(res.getString(R.string.company_empty));
			result = false;
		} else if (StringUtil.uselessStr(etIndustry.getText().toString())) {
			// 请选择您的行业
			jobHelper.showErrorMsg(res.getString(R.string.industry_empty));
			result = false;
		}
		return result;
	}

	/**
	 * Left empty, so a failed load keeps whatever image the view already has.
	 */
	@Override
	public void onImageError(ImageView view, String url, Throwable error) {

	}

	@Override
	public void onImageLoaded(ImageView view, String url, Bitmap bmp) {
		// The loaded avatar is resized against the head drawable, the same treatment as avatar
		// bytes passed in the intent.
		view.setImageBitmap(BitmapUtils.resizeImgWithBM(
				BitmapFactory.decodeResource(getResources(), R.drawable.head),
				bmp));
	}

	/**
	 * 一些网络操作
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_RESUME_INFO_PICDELTE:
				animDialog.dismiss();
				if (msg.obj != null) {
					// The literal texts "access failed" and "net failed" mark transport errors;
					// any other text is parsed as a JSON reply.
					if (msg.obj.toString().equals("access failed")) {
						Toast.makeText(ModifyPersonMsgActivity.this,
								R.string.access_failed, Toast.LENGTH_SHORT)
								.show();
					} else if (msg.obj.toString().equals("net failed")) {
						Toast.makeText(ModifyPersonMsgActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject json = new JSONObject(msg.obj.toString());
							// Only status "OK" counts as success; that clears the stored picture
							// path and UserBase's picture and broadcasts the delete_header_icon
							// action so its receivers can drop the avatar. A JSON parse error
							// shows no toast.
							if (json.get("status").equals("OK")) {
								Toast.makeText(ModifyPersonMsgActivity.this,
										R.string.userlogo_delete_success,
										Toast.LENGTH_SHORT).show();
								SharedPreferencesHelper.putString(
										ModifyPersonMsgActivity.this, "picPath",
										"");
								UserBase.setPic("");
								Intent it1 = new Intent(
										"com.caltavel.libraryonline" + ".delete_header_icon");
								sendBroadcast(it1);
							} else {
								Toast.makeText(ModifyPersonMsgActivity.this,
										R.string.userlogo_del_failed,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(ModifyPersonMsgActivity.this,
							R.string.userlogo_del_failed, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case MODIFY_PERSON_MSG:
				modifyDialog.dismiss();
				// result becomes true only when the reply has code "200" and status "OK". Valid
				// JSON with other values shows no toast, and any exception, including a missing
				// key, shows the save-failed message.
				boolean result = false;
				if (StringUtil.uselessResult(msg.obj)) {
					Toast.makeText(ModifyPersonMsgActivity.this,
							R.string.net_error_save_failed, Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						String respond = msg.obj.toString();
						JSONObject json = new JSONObject(respond);
						String code = json.getString("code");
						String status = json.getString("status");
						if (code.equals("200") && status.equals("OK")) {
							result = true;
							Toast.makeText(ModifyPersonMsgActivity.this,
									R.string.save_success, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ModifyPersonMsgActivity.this,
								R.string.net_error_save_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Writing these values to preferences makes initView prefer them over UserBase the
				// next time this screen opens.
				if (result) {
					SharedPreferencesHelper.putString(
							ModifyPersonMsgActivity.this, "zwName", zwName);
					SharedPreferencesHelper.putString(
							ModifyPersonMsgActivity.this, "hyName", hyName);
					SharedPreferencesHelper.putString(
							ModifyPersonMsgActivity.this, "experience",
									 etExperience.getText()
											.toString().trim());
					SharedPreferencesHelper.putString(
							ModifyPersonMsgActivity.this, "cName", etCompany
									.getText().toString().trim());
				}
				break;
			}
		}
	};
}
