/*
 * Hosts the app's four-screen tab interface, where a bottom radio group picks which embedded
 * activity the tab host shows and colors the chosen button's label. onCreate records this activity
 * in shared application statics, builds the tabs, then registers one receiver for two broadcast
 * actions that hide or show the radio group. A "jump" boolean extra on the launching intent
 * selects the document tab instead of home at startup. onDestroy resets the login statics,
 * unregisters the receiver and stops the download service.
 */
package com.caltavel.libraryonline;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.caltavel.libraryonline.basic.LibraryOnlineApplication;
import com.caltavel.libraryonline.task.DownLoadService;
import com.caltavel.libraryonline.view.ResizeLayout;

public class LibraryOnlineActivity extends TabActivity implements
		OnCheckedChangeListener {
	/**
	 * One receiver instance serves both search actions; the field is kept so onDestroy can
	 * unregister it.
	 */
	private MyReceiver myReceiver;
	private TabHost tabHost;
	private RadioGroup mRadioGroup;
	private RadioButton homeRbtn;
	private RadioButton specialRbtn;
	private RadioButton mydocumentRbtn;
	private RadioButton settingRbtn;
	private Resources res;
	private ResizeLayout myResizeLayout;
	/**
	 * These strings are both the TabSpec tags and the indicator labels; onCheckedChanged switches
	 * tabs by tag, so they must match the specs added in init.
	 */
	private static final String HOMEOAGE_TAB = "tab_homepage";
	private static final String SPECIAL_TAB = "tab_special";
	private static final String MYDOCUMENT_TAB = "tab_mydocument";
	private static final String SETTING_TAB = "tab_setting";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_view);
		// Puts this activity in application-wide statics; the list is what the quit dialog in
		// Mydocument_Activity walks to finish every screen.
		LibraryOnlineApplication.context = LibraryOnlineActivity.this;
		LibraryOnlineApplication.activityList.add(LibraryOnlineActivity.this);
		init();
		// Registration comes after init because the receiver changes mRadioGroup's visibility, and
		// init is what assigns that field.
		registerAction();
	}

	private void registerAction() {
		myReceiver=new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.caltavel.libraryonline.input_search_content");
		registerReceiver(myReceiver, intentFilter);
		
		IntentFilter intentFilter_out = new IntentFilter(
				"com.caltavel.libraryonline.output_search_content");
		// The same receiver is registered again with a second filter; the single
		// unregisterReceiver call in onDestroy removes every filter registered for it.
		registerReceiver(myReceiver, intentFilter_out);
	}

	private void init() {
		res = getResources();
		mRadioGroup = (RadioGroup) findViewById(R.id.mainTabRadiog);
		homeRbtn = (RadioButton) findViewById(R.id.mainTabHomePage);
		specialRbtn = (RadioButton) findViewById(R.id.mainTabSpecial);
		mydocumentRbtn = (RadioButton) findViewById(R.id.mainTabMydocument);
		settingRbtn = (RadioButton) findViewById(R.id.mainTabSetting);
		tabHost = this.getTabHost();

		TabSpec homeTab = tabHost.newTabSpec(HOMEOAGE_TAB);
		TabSpec specialTab = tabHost.newTabSpec(SPECIAL_TAB);
		TabSpec mydocumentTab = tabHost.newTabSpec(MYDOCUMENT_TAB);
		TabSpec settingTab = tabHost.newTabSpec(SETTING_TAB);

		// Giving each tab an Intent as content makes the tab host run that activity inside the
		// tab.
		homeTab.setIndicator(HOMEOAGE_TAB).setContent(
				new Intent(LibraryOnlineActivity.this, HomePageActivity.class));

		specialTab.setIndicator(SPECIAL_TAB).setContent(
				new Intent(LibraryOnlineActivity.this, SpecialActivity.class));

		mydocumentTab.setIndicator(MYDOCUMENT_TAB).setContent(
				new Intent(LibraryOnlineActivity.this,
						Mydocument_Activity.class));

		settingTab.setIndicator(SETTING_TAB).setContent(
				new Intent(LibraryOnlineActivity.this, SettingActivity.class));

		tabHost.addTab(homeTab);
		tabHost.addTab(specialTab);
		tabHost.addTab(mydocumentTab);
		tabHost.addTab(settingTab);

		// The listener is attached before the initial setChecked below, so that call fires
		// onCheckedChanged, which shows the tab and colors the labels; reversing the order would
		// leave the labels uncolored.
		mRadioGroup.setOnCheckedChangeListener(this);
		// LoginActivity passes jump=true after a successful login, so the document tab opens; a
		// missing extra defaults to false and the home tab is checked.
		boolean isJumpToMyDocument = getIntent().getBooleanExtra("jump", false);
		if (isJumpToMyDocument) {
			mydocumentRbtn.setChecked(true);
		} else {
			homeRbtn.setChecked(true);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each radio id maps to a tab tag and to an index 0 to 3 for changeBackGround; an id not
		// listed changes nothing.
		switch (checkedId) {
		case R.id.mainTabHomePage:
			tabHost.setCurrentTabByTag(HOMEOAGE_TAB);
			changeBackGround(0);
			break;
		case R.id.mainTabSpecial:
			tabHost.setCurrentTabByTag(SPECIAL_TAB);
			changeBackGround(1);
			break;
		case R.id.mainTabMydocument:
			tabHost.setCurrentTabByTag(MYDOCUMENT_TAB);
			changeBackGround(2);
			break;
		case R.id.mainTabSetting:
			tabHost.setCurrentTabByTag(SETTING_TAB);
			changeBackGround(3);
			break;
		}
	}

	/**
	 * Index order follows the buttons: 0 home, 1 special, 2 document, 3 setting. The chosen label
	 * gets the pressed color and the other three turn white; any other index leaves every color as
	 * it was.
	 */
	private void changeBackGround(int index) {
		switch (index) {
		case 0:
			homeRbtn.setTextColor(getResources().getColor(
					R.color.homepagebottombartvcolorpressed));
			specialRbtn.setTextColor(Color.WHITE);
			mydocumentRbtn.setTextColor(Color.WHITE);
			settingRbtn.setTextColor(Color.WHITE);
			break;
		case 1:
			specialRbtn.setTextColor(getResources().getColor(
					R.color.homepagebottombartvcolorpressed));
			homeRbtn.setTextColor(Color.WHITE);
			mydocumentRbtn.setTextColor(Color.WHITE);
			settingRbtn.setTextColor(Color.WHITE);
			break;
		case 2:
			mydocumentRbtn.setTextColor(getResources().getColor(
					R.color.homepagebottombartvcolorpressed));
			specialRbtn.setTextColor(Color.WHITE);
			homeRbtn.setTextColor(Color.WHITE);
			settingRbtn.setTextColor(Color.WHITE);
			break;
		case 3:
			settingRbtn.setTextColor(getResources().getColor(
					R.color.homepagebottombartvcolorpressed));
			specialRbtn.setTextColor(Color.WHITE);
			mydocumentRbtn.setTextColor(Color.WHITE);
			homeRbtn.setTextColor(Color.WHITE);
			break;
		}

	}

	/**
	 * Hides the bottom bar while search input is active and shows it again on the output action;
	 * the two checks are separate ifs, so an action matching neither is ignored.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if ("com.caltavel.libraryonline.input_search_content".equals(action)) {
				mRadioGroup.setVisibility(View.GONE);
			}
			if ("com.caltavel.libraryonline.output_search_content".equals(action)) {
				mRadioGroup.setVisibility(View.VISIBLE);
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Clearing the login flag and the document-page visit counter makes the next launch start
		// logged out and count visits from zero.
		LibraryOnlineApplication.isUserLogin=false;
		LibraryOnlineApplication.loginMydocumentPageTimes=0;
		// The null check covers a destroy that happens before registerAction has run.
		if (myReceiver!=null) {
			unregisterReceiver(myReceiver);
		}
		// Stopping DownLoadService here ties the service's life to this main screen.
		Intent intent=new Intent(LibraryOnlineActivity.this,DownLoadService.class);
		stopService(intent);
		super.onDestroy();
	}
}
