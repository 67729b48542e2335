/*
 * Collects a user name and password, saves them in SharedPreferences according to a
 * remember-password checkbox, and starts LoginTask, which reports back through taskCallBack. On
 * success it stores the user data from UserBase and a logged-in flag, sends two sticky broadcasts
 * that it also records in an application list, and finishes. It then opens the main tab screen on
 * the document tab, unless it was launched with a "type" extra of 1. onResume refills the fields
 * from the saved preferences each time the screen returns.
 */
package com.caltavel.libraryonline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.UserBase;
import com.caltavel.libraryonline.task.LoginTask;
import com.caltavel.libraryonline.utils.LibraryHelper;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;

public class LoginActivity extends BasicBaiDuActivity implements
		OnClickListener, OnCheckedChangeListener,TaskCallBack{
	private TextView tvForgetPwd;
	private TextView tvRegister;
	private EditText etInputName;
	private EditText etInputPwd;
	private Button btnLogin;
	private CheckBox cbRememberPwd;
	/**
	 * Launch intent captured once in initData; taskCallBack reads its "type" extra to decide where
	 * to go after login.
	 */
	private Intent getIntent;
	
	private LibraryHelper libraryHelper;
	private LoginTask loginTask;  //登录时异步任务
	private String userName;
	private String userPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_view);
		//是加入所有的Activity和同一个集合中，方便在退出主界面时退出所有的Activity
		LibraryOnlineApplication.activityList.add(LoginActivity.this);        
		initData();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		LibraryOnlineApplication.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// 在页面初始化完成后填入用户名密码
			 fillEidtText();
		super.onResume();
	}

	// 初始化数据
	private void initData() {
		libraryHelper=new LibraryHelper(LoginActivity.this);
		getIntent = getIntent();
		// This activity is passed both as the context and as the TaskCallBack, so the login result
		// arrives in taskCallBack below.
		loginTask=new LoginTask(LoginActivity.this,LoginActivity.this);
	}

	// 初始化组件
	private void initView() {
		tvForgetPwd = (TextView) findViewById(R.id.login_forget_pwd);
		tvRegister = (TextView) findViewById(R.id.login_register);
		etInputName = (EditText) findViewById(R.id.etTelLogin_input_TelNum);
		etInputPwd = (EditText) findViewById(R.id.etTelLogin_input_TelSecret);
		btnLogin = (Button) findViewById(R.id.btnLogin_login_btn);
		cbRememberPwd = (CheckBox) findViewById(R.id.login_remember_pwd);
		tvRegister.setOnClickListener(this);
		cbRememberPwd.setOnCheckedChangeListener(this);
		btnLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget_pwd:
			Intent tel_pwd_intent=new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(tel_pwd_intent);
			break;
		case R.id.login_register:
			Intent registerIntent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(registerIntent);
			break;
		
		case R.id.btnLogin_login_btn:
			toLogin();
			break;

		}

	}
	private void toLogin() {
		userName = etInputName.getText().toString().trim();
		userPwd = etInputPwd.getText().toString().trim();
		// The name is saved before validation, so even a blank name is stored; the password is
		// stored only when remember is checked, otherwise an empty string replaces any earlier
		// one.
		SharedPreferencesHelper.putString(LoginActivity.this, "name", userName);
		SharedPreferencesHelper.putString(LoginActivity.this, "pwd",
				cbRememberPwd.isChecked() ? userPwd : "");
		// The name is checked first, then the password; only when both are non-empty does the task
		// start. Because of trim, an input of "  " counts as empty.
		if ("".equals(userName) || userName == null) {
			libraryHelper.showErrorMsg(R.string.username_empty_alert);
		} else if ("".equals(userPwd) || userPwd == null) {
			libraryHelper.showErrorMsg(R.string.userpwd_error);
		}
		else 
		{
			loginTask.doTask(userName,userPwd);
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecking clears the stored password at once, without waiting for a login attempt.
		SharedPreferencesHelper.putBoolean(LoginActivity.this,
				"rememberpwd", isChecked);
		if (!isChecked) {
			SharedPreferencesHelper.putString(LoginActivity.this, "pwd", "");
		}
		
	}
	
	@Override
	public void taskCallBack(boolean result, Object parms) {
		// With a false result this method does nothing and the screen stays as it is.
		if (result) {
			// 登陆成功，将以下信息保存到Sharedpreferences中

			SharedPreferencesHelper.putString(LoginActivity.this, "useName",
					UserBase.getUname());

			SharedPreferencesHelper.putString(LoginActivity.this,
					"picPath", UserBase.getPic());

			// 保存登录状态
			SharedPreferencesHelper.putBoolean(LoginActivity.this,
					"isLogined", true);

			// 登录成功后清除输入框的内容
			clearEditText();
			// clearEditText blanks the password only when remember is off; fillEidtText then
			// refills both fields from preferences when the flag is on.
			fillEidtText();
			
			Intent loginSuccessIntent = new Intent("com.caltavel.libraryonline.login_sucessed");
			// A sticky broadcast stays available to receivers that register later; each intent is
			// also added to the application's stickyBroadCasts list.
			sendStickyBroadcast(loginSuccessIntent);
			LibraryOnlineApplication.stickyBroadCasts.add(loginSuccessIntent);
			
			Intent personMsgIntent = new Intent("com.caltavel.libraryonline.load_person_msg");
			sendStickyBroadcast(personMsgIntent);
			LibraryOnlineApplication.stickyBroadCasts.add(personMsgIntent);

			// 跳转到主页面
			finish();
			// With type 1 this screen just closes and returns to whatever launched it; any other
			// value, including the default 0 for a missing extra, opens the main tab screen with
			// jump=true so the document tab is selected.
			int identy = getIntent.getIntExtra("type", 0);
			if (identy != 1) {
			Intent intent = new Intent(LoginActivity.this,
					LibraryOnlineActivity.class);
			intent.putExtra("jump", true);
			startActivity(intent);
			}
		}
	}
	
	/**
	 * 记住密码时在用户名密码输入栏中填入数据
	 */
	private void fillEidtText() {
		// The default is true, so on a first run with no saved flag the box is checked and both
		// fields are filled with the empty defaults.
		boolean flag = SharedPreferencesHelper.getBoolean(LoginActivity.this,
				"rememberpwd", true);
		if (flag) {
			String name = SharedPreferencesHelper.getString(LoginActivity.this,
					"name", "");
			String pwd = SharedPreferencesHelper.getString(LoginActivity.this,
					"pwd", "");
			cbRememberPwd.setChecked(true);
			etInputName.setText(name);
			etInputPwd.setText(pwd);
		} else {
			cbRememberPwd.setChecked(false);
		}

	}
	
	private void clearEditText() {
		// Here the default is false, unlike fillEidtText's true, so when no flag has been stored
		// the password field is cleared.
		if (!SharedPreferencesHelper.getBoolean(LoginActivity.this, "rememberpwd", false)) {
			etInputPwd.setText("");
		}
	}

}
