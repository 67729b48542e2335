/*
 * Registers a new account from a phone number or an email address plus a password. Pressing the
 * register button or Enter in the password field runs checkRegistInfo, which validates the name
 * and sets the registration type, and then passes both to RegisterTask. The callback saves the
 * name and password with the remember flag on and opens LoginActivity, whose onResume fills them
 * in. The back button only closes the screen.
 */
package com.caltavel.libraryonline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.task.RegisterTask;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;
import com.caltavel.libraryonline.utils.StringUtil;

public class RegisterActivity extends BasicBaiDuActivity implements
		OnClickListener {
	
	private EditText usernameText;
	private EditText passwordText;
	private Button btnRegister;
	private Button btnBack;
	/**
	 * Stays -1 until checkRegistInfo succeeds, then holds REGISTER_EMAIL or REGISTER_MOBILE;
	 * validation runs before every doLoginTask call, so the type matches the current text.
	 */
	private int type = -1;
	private RegisterTask registerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_view);
		
		//是加入所有的Activity和同一个集合中，方便在退出主界面时退出所有的Activity
		LibraryOnlineApplication.activityList.add(RegisterActivity.this);        
		// callBack is set by its field initializer, which runs before onCreate, so it is not null
		// when passed here.
		registerTask = new RegisterTask(this, callBack);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		

		usernameText = (EditText) findViewById(R.id.etTelRegister_input_TelNum);
		passwordText = (EditText) findViewById(R.id.etTelRegister_input_TelSecret);
		passwordText.setOnKeyListener(new OnKeyListener() {
			// 监听软键盘的回车键
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 只响应回车键按下事件
				boolean bool = false;
				// Only an Enter key-down acts here; returning true consumes it, while the Enter
				// key-up and every other key return false and pass on.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 执行注册方法
					if (checkRegistInfo()) {
						registerTask.doLoginTask(usernameText
								.getEditableText().toString().trim(),
								passwordText.getEditableText().toString().trim(),
								type, 3, callBack);
					}

					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden whether or not validation passed.
					if (imm.isActive())
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					bool = true;
				}

				return bool;
			}
		});

		btnRegister = (Button) findViewById(R.id.btn_register_btn);
		
		btnRegister.setOnClickListener(this);
		ImageButton goBack = (ImageButton) findViewById(R.id.btn_register_back);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
	}

	
	/**
	 * Stores the name and password exactly as typed, untrimmed, with remember set to true, so the
	 * login screen opens with both filled; this screen then closes.
	 */
	private TaskCallBack callBack = new TaskCallBack() {

		@Override
		public void taskCallBack(boolean result, Object parms) {
			SharedPreferencesHelper.putBoolean(RegisterActivity.this,
					"rememberpwd", true);
			SharedPreferencesHelper.putString(RegisterActivity.this,
					"name", usernameText.getText().toString());
			SharedPreferencesHelper.putString(RegisterActivity.this,
					"pwd", passwordText.getText().toString());
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();

		}
	};

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back just closes this screen without registering.
		case R.id.btn_register_back:
			finish();
			break;
		case R.id.btn_register_btn:

			// Same validation and task call as the Enter-key path in the password field.
			if (checkRegistInfo()) {
				registerTask.doLoginTask(usernameText.getText().toString().trim(),
						passwordText.getText().toString().trim(), type, 3, callBack);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns true only when the name is non-empty and passes the matching format check: text with
	 * "@" must pass isEmailAddr, and any other text must pass isMobileNum. The password is not
	 * checked here.
	 */
	private boolean checkRegistInfo() {
		// When the name field counts as empty, the error is shown and control falls through to the
		// final return false.
		if (StringUtil.userlessEdit(usernameText
				.getEditableText())) {
			usernameText.requestFocus();
			usernameText
					.setError(getString(R.string.phone_null_error));
		} else {
			String name = usernameText.getEditableText().toString()
					.trim();
			if (name.contains("@")) {
				// 邮箱注册
				if (StringUtil.isEmailAddr(name)) {
					type = RegisterTask.REGISTER_EMAIL;
				} else {

					usernameText.requestFocus();
					usernameText
							.setError(getString(R.string.email_error));
					return  false;
				}
			} else {
				// 手机号
				if (StringUtil.isMobileNum(name)) {
					type = RegisterTask.REGISTER_MOBILE;
				} else {

					usernameText.requestFocus();
					usernameText
							.setError(getString(R.string.phone_error));
					return  false;
				}
			}
			
			return true;
		}
		return false;
	}
	
}
