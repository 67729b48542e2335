/*
 * Collects a feedback text and a contact that must be an email address or a mobile number, and
 * posts them to the server. A click on the save view reads the text and calls commitSuggestion,
 * which checks both inputs, builds the request map with suggestMap, shows a progress dialog and
 * starts an HttpPostRequest that answers mHandler under COMMIT_SUCCESSFUL_MSG. mHandler closes the
 * dialog, clears both fields through callback and shows a message chosen from the reply.
 */
package com.caltavel.libraryonline.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.dialog.AnimationDialog;
import com.caltavel.libraryonline.http.HttpPostRequest;
import com.caltavel.libraryonline.http.JsonNetUtil;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.StringUtil;
import com.caltavel.libraryonline.view.EGTextWather;
import com.caltavel.libraryonline.view.SuggestionSendView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UserFeedBackActivity extends BasicBaiDuActivity implements
		View.OnClickListener, SuggestionSendView.CallBack {
	/**
	 * Limit of 140 characters shared by the counter in sendView and the text watcher on the
	 * feedback field.
	 */
	private static final int MaxLength = 140;
	private ImageButton ibBack;
	private LibraryHelper jobHelper;
	private EditText email;
	private EditText suggestion;
	private AnimationDialog proDialog;
	
	private TextView btnSave;
	private SuggestionSendView sendView;
	private static final int COMMIT_SUCCESSFUL_MSG = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback_view);
		LibraryOnlineApplication.activityList.add(this);

		initData();
		initView();
	}

	private void initData() {

	}

	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_user_feedback_back);
		ibBack.setOnClickListener(this);
		email = (EditText) findViewById(R.id.et_user_feedback_emai_address);
		sendView = (SuggestionSendView) findViewById(R.id.user_feedback_send_view);
		sendView.setCallBack(this);
		sendView.setText(MaxLength, 0);
		jobHelper = new LibraryHelper(this);
		suggestion = (EditText) findViewById(R.id.et_user_feedback_content);
		suggestion.addTextChangedListener(new EGTextWather(sendView, MaxLength));
		btnSave = (TextView) findViewById(R.id.tv_user_feedback_save);
		btnSave.setOnClickListener(this);
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					email.setBackgroundResource(R.drawable.input_box_press);
				} else {
					email.setBackgroundResource(R.drawable.input_box_normal);
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_user_feedback_back:
			finish();
			break;
		case R.id.tv_user_feedback_save:
			Editable editable = suggestion.getText();
			// A null Editable becomes an empty string, which commitSuggestion rejects with
			// suggest_error.
			String content = (editable == null) ? "" : editable.toString();
			commitSuggestion(content);
			break;
		}

	}

	private void commitSuggestion(String content) {
		// Empty feedback is checked first, so the contact is validated only when there is text to
		// send.
		if (content != null && !content.equals("")) {
			if (StringUtil.isEmailAddr(email.getEditableText().toString()
					.trim())
					|| StringUtil.isMobileNum(email.getEditableText()
							.toString().trim())) {
				HashMap<String, String> suggestMap = suggestMap(content);
				// The dialog is created once and reused for later submissions.
				if (proDialog == null) {
					proDialog = new AnimationDialog(this);
					proDialog.setMessage(R.string.suggest_is_uploading);
				}
				proDialog.show();
				// Its answer arrives in mHandler with what set to COMMIT_SUCCESSFUL_MSG.
				new HttpPostRequest(mHandler, COMMIT_SUCCESSFUL_MSG,
						JsonNetUtil.insertJSON(suggestMap), this,
						"api_pub", "feedBack").start();
			} else {
				Toast.makeText(this, getResources().getString(R.string.mobile_and_email_error), Toast.LENGTH_SHORT).show();
			}

		} else {
			jobHelper.showErrorMsg(R.string.suggest_error);
		}
	}

	private HashMap<String, String> suggestMap(String content) {
		HashMap<String, String> suggestMap = new HashMap<String, String>();
		suggestMap.put("title", getString(R.string.suggest));
		suggestMap.put("content", content);
		// This is the same trimmed text that passed validation; input containing an at sign goes
		// under email, anything else under phone, so the map holds only one of the two keys.
		String emailContent = email.getText().toString().trim();

		// 邮箱地址是否是还是手机地址
		if (emailContent.contains("@")) {
			suggestMap.put("email", emailContent);
		} else {
			suggestMap.put("phone", emailContent);
		}
		// A null or empty uid means no signed-in user, and a fixed placeholder name and id are
		// sent instead.
		if (UserBase.getUid() != null && !UserBase.getUid().equals("")) {
			suggestMap.put("sname", UserBase.getUname());
			suggestMap.put("suid", UserBase.getUid());
		} else {
			suggestMap.put("sname", "Non Login Android User");
			suggestMap.put("suid", "654321");
		}
		return suggestMap;
	}

	private String formatTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());
		String format = formatter.format(curDate);
		return format;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT_SUCCESSFUL_MSG:
				// The dialog is closed and the fields are cleared on every reply, failures
				// included.
				proDialog.dismiss();
				callback();
				// Reply mapping: null or net failed gives suggest_failed, access failed shows
				// access_failed and returns early, and OK after trimming gives suggest_successful.
				int result = -1;
				if (msg.obj == null || msg.obj.toString().equals("net failed")) {
					result = R.string.suggest_failed;
				} else if (msg.obj.toString().equals("access failed")) {
					jobHelper.showErrorMsg(R.string.access_failed);
					return;
				} else if (msg.obj.toString().trim().equals("OK")) {
					result = R.string.suggest_successful;
				}
				jobHelper.showErrorMsg(result);
				break;
			default:
				super.handleMessage(msg);
			}
		};
	};

	/**
	 * Registered with sendView through setCallBack and also called by mHandler after each reply;
	 * it empties both input fields.
	 */
	@Override
	public void callback() {
		suggestion.setText("");
		email.setText("");

	}

}
