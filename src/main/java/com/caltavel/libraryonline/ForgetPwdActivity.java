/*
 * Password recovery screen where the user enters an email address. Either the Enter key in the
 * field or the button validates it with checkEmail, and only a valid address is sent, trimmed, to
 * MMBackTask.doTask. The task reports back through taskCallBack, and only a true result shows the
 * sent-email toast. An invalid address shows an error toast and nothing is sent.
 */
package com.caltavel.libraryonline;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.task.MMBackTask;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity extends BasicBaiDuActivity implements View.OnClickListener, TaskCallBack {
	private EditText emailText;
	private ImageButton mmBack;
	private MMBackTask mmbTask;
	private Button btnGoBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_back);
		LibraryOnlineApplication.activityList.add(this);

		emailText = (EditText) findViewById(R.id.log_username);
		emailText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter is acted on, so one press sends once. The event is
				// consumed, and the keyboard is hidden whether or not the address was valid.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (checkEmail(emailText.getText().toString())) {
						// The untrimmed text is validated because the pattern allows surrounding
						// whitespace; the trimmed text is what is sent.
						mmbTask.doTask(emailText.getText().toString().trim());
					}
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});

		mmBack = (ImageButton) findViewById(R.id.title_btn1);
		mmBack.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.tab_title_content);
		title.setText(R.string.zhmima);
		mmBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnGoBack = (Button) findViewById(R.id.loginbu);
		btnGoBack.setOnClickListener(this);
		// Created after the listeners are set. They read mmbTask only when an event fires, which
		// happens after onCreate returns.
		mmbTask = new MMBackTask(this, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbu:
			if (checkEmail(emailText.getText().toString())) {
				mmbTask.doTask(emailText.getText().toString().trim());
			}
			break;
		}
	}
	/**
	 * 邮箱格式检验
	 * @param emailName	邮箱
	 */
	private boolean checkEmail(String emailName) {
		boolean valid = false;
		// Empty input shows the same error toast as a malformed address.
		if ((!emailName.equals("")) && (emailName != null)) {
			String email = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
			if (emailName.matches(email)) {
				valid = true;
			} else {
				Toast.makeText(ForgetPwdActivity.this, R.string.email_error, Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(ForgetPwdActivity.this, R.string.email_error, Toast.LENGTH_SHORT).show();
		}
		return valid;
	}
	@Override
	public void taskCallBack(boolean result, Object parms) {
		// A false result shows nothing here.
		if (result) {
			Toast.makeText(ForgetPwdActivity.this, R.string.send_email, Toast.LENGTH_SHORT).show();
		}
	}
}
