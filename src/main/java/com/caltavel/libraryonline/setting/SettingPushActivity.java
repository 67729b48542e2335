/*
 * Lets the user turn push notifications on or off and choose a start time, an end time and a
 * frequency, then saves the choices and sends them to the server. onCreate loads saved values
 * through SharedPreferencesHelper into the checkbox, the three spinners and six position and value
 * fields; onItemSelected keeps those fields in step with the spinners, and settingCommit writes
 * them back and calls PullConfigTask. The task callback starts or stops NotificationService only
 * when the server call succeeds, and then closes the screen. Keys such as startTimePos are read in
 * onCreate and written in settingCommit, so both spellings must match.
 */
package com.caltavel.libraryonline.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.client.NotificationService;
import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.model.SpinnerItemBean;
import com.caltavel.libraryonline.task.PullConfigTask;
import com.caltavel.libraryonline.utils.SharedPreferencesHelper;

import java.util.ArrayList;

/***
 * @Description 设置消息推送的界面
 * 
 */
public class SettingPushActivity extends BasicBaiDuActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	private View pushOpenLayout;
	private CheckBox pushOpen;
	// 推送时间布局
	private View pushTimeLayout;
	// 推送频率布局
	private View pushFrequencyLayout;
	// 推送时间选择框的布局
	private View pushTimeSpinnerLayout;
	// 推送频率选择框的布局
	private View pushFrequencySpinnerLayout;

	/**
	 * Spinner index and parsed item value, kept in pairs for start time, end time and frequency;
	 * the index restores the spinner selection and the value is what goes to the server.
	 */
	private int startPos = 0;
	private int startValue = 0;
	private int endPos = 0;
	private int endValue = 0;
	private int freqPos = 0;
	private int freqValue = 0;
	// 是否打开推送服务
	private boolean push;
	/**
	 * Created on the first commit click and reused for later ones.
	 */
	private PullConfigTask pushConfigTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_push_activity);
		TextView title = (TextView) findViewById(R.id.tab_title_content);
		title.setText(R.string.setting_push);
		ImageButton goBack = (ImageButton) findViewById(R.id.title_btn1);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pushOpenLayout = findViewById(R.id.push_open_layout);
		pushOpenLayout.setOnClickListener(this);
		pushTimeLayout = findViewById(R.id.push_time);
		pushTimeLayout.setOnClickListener(this);
		TextView pushTimeTitle = (TextView) pushTimeLayout
				.findViewById(R.id.regionname);
		pushTimeTitle.setText(R.string.push_time);
		pushFrequencyLayout = findViewById(R.id.push_frequency);
		pushFrequencyLayout.setOnClickListener(this);
		TextView pushFrequencyTitle = (TextView) pushFrequencyLayout
				.findViewById(R.id.regionname);
		pushFrequencyTitle.setText(R.string.push_frequency);
		pushOpen = (CheckBox) findViewById(R.id.push_open);
		// Defaults to true, so push counts as on until the user saves it off.
		push = SharedPreferencesHelper.getBoolean(this,
				"needPush", true);
		// The state is set before the listener is attached, so onCheckedChanged does not run here;
		// that is why the closed state is applied by hand just below.
		pushOpen.setChecked(push);
		pushOpen.setOnCheckedChangeListener(this);
		// 设置推送是否开启的状态
		if (!push) {
			pushClosed();
		}
		pushTimeSpinnerLayout = findViewById(R.id.push_time_spinner_layout);
		pushFrequencySpinnerLayout = findViewById(R.id.push_frequency_spinner_layout);
		// 推送起始时间
		Spinner pushtime_start = (Spinner) findViewById(R.id.push_start_time_spinner);
		pushtime_start.setPromptId(R.string.start_time_title);
		pushtime_start.setOnItemSelectedListener(this);
		// 推送结束时间
		Spinner pushtime_end = (Spinner) findViewById(R.id.push_end_time_spinner);
		pushtime_end.setPromptId(R.string.end_time_title);
		pushtime_end.setOnItemSelectedListener(this);
		// One adapter serves both time spinners; spinnerData pairs each label in setting_time with
		// the integer at the same index of setting_time_value.
		ArrayAdapter<SpinnerItemBean> time = new ArrayAdapter<SpinnerItemBean>(
				this, R.drawable.sponner_textview,
				spinnerData(getResources().getStringArray(R.array.setting_time),
						getResources().getStringArray(
								R.array.setting_time_value)));
		time.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pushtime_start.setAdapter(time);
		// Defaults are list positions, 9 for start and 21 for end, while the startTime and endTime
		// keys hold the item values.
		pushtime_start.setSelection(SharedPreferencesHelper.getInt(this,
				"startTimePos", 9));
		pushtime_end.setAdapter(time);
		pushtime_end.setSelection(SharedPreferencesHelper.getInt(this,
				"endTimePos", 21));
		// 推送频率
		Spinner pushfrequency = (Spinner) findViewById(R.id.push_frequency_spinner);
		pushfrequency.setPromptId(R.string.push_frequency);
		pushfrequency.setOnItemSelectedListener(this);
		ArrayAdapter<SpinnerItemBean> frequency = new ArrayAdapter<SpinnerItemBean>(
				this, R.drawable.sponner_textview,
				spinnerData(getResources().getStringArray(
						R.array.setting_frequency), getResources()
						.getStringArray(R.array.setting_frequency_value)));
		frequency
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pushfrequency.setAdapter(frequency);
		pushfrequency.setSelection(SharedPreferencesHelper.getInt(this,
				"frequentPos", 1));
		Button commitBtn = (Button) findViewById(R.id.setting_commit);
		commitBtn.setOnClickListener(this);
		// The fields are also read straight from preferences, so a commit before any spinner
		// callback still sends the stored values, falling back to 9, 21 and 6 for the values.
		startPos = SharedPreferencesHelper.getInt(this,
				"startTimePos", 9);
		startValue = SharedPreferencesHelper.getInt(this,
				"startTime", 9);
		endPos = SharedPreferencesHelper.getInt(this,
				"endTimePos", 21);
		endValue = SharedPreferencesHelper.getInt(this,
				"endTime", 21);
		freqPos = SharedPreferencesHelper.getInt(this,
				"frequentPos", 1);
		freqValue = SharedPreferencesHelper.getInt(this,
				"frequent", 6);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_open_layout:
			// setChecked with a changed state also fires onCheckedChanged, so the enabled flags
			// are set a second time and, when turning off, spinnerClosed runs as well.
			if (pushOpen.isChecked()) {
				pushOpen.setChecked(false);
				pushClosed();
			} else {
				pushOpen.setChecked(true);
				pushOpened();
			}
			break;
		case R.id.push_time:
			// 改变推送时间布局的显示
			if (pushTimeSpinnerLayout.getVisibility() == View.GONE) {
				// Only GONE and VISIBLE are toggled; a panel in any other state is left as it is.
				pushTimeSpinnerLayout.setVisibility(View.VISIBLE);
			} else if (pushTimeSpinnerLayout.getVisibility() == View.VISIBLE) {
				pushTimeSpinnerLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.push_frequency:
			// 改变推送频率布局的显示
			if (pushFrequencySpinnerLayout.getVisibility() == View.GONE) {
				pushFrequencySpinnerLayout.setVisibility(View.VISIBLE);
			} else if (pushFrequencySpinnerLayout.getVisibility() == View.VISIBLE) {
				pushFrequencySpinnerLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.setting_commit:
			// settingCommit calls doTask on this field, so it relies on this check having run
			// first.
			if (pushConfigTask == null) {
				pushConfigTask = new PullConfigTask(this);
			}
			settingCommit();
			break;
		}

	}

	private void settingCommit() {
		// Final so the anonymous callback can read it; the callback acts on this snapshot, not on
		// the checkbox state when the server answers.
		final boolean isCheck = pushOpen.isChecked();
		// Only an enabled push saves the six time and frequency fields; turning push off stores
		// just needPush and keeps the earlier times.
		if (isCheck) {
			// 设置一些参数数据
			SharedPreferencesHelper.putBoolean(this,
					"needPush", true);
			SharedPreferencesHelper.putInt(this,
					"startTimePos", startPos);
			SharedPreferencesHelper.putInt(this,
					"startTime", startValue);
			SharedPreferencesHelper.putInt(this,
					"endTimePos", endPos);
			SharedPreferencesHelper.putInt(this,
					"endTime", endValue);
			SharedPreferencesHelper.putInt(this,
					"frequentPos", freqPos);
			SharedPreferencesHelper.putInt(this,
					"frequent", freqValue);
		} else {
			// 设置一些参数数据
			SharedPreferencesHelper.putBoolean(this,
					"needPush", false);
		}
		// 接口提交到服务器端
		pushConfigTask.doTask(true,isCheck ? "1" : "0", startValue, endValue, freqValue,
				new TaskCallBack() {

					@Override
					public void taskCallBack(boolean result, Object resultObj) {
						// Preferences are already written before this result arrives; on failure
						// only a toast is shown, and the service state and the screen are left as
						// they are.
						if (result) {
							if (isCheck) {
								Toast.makeText(SettingPushActivity.this,
										R.string.setting_push_success,
										Toast.LENGTH_SHORT).show();
								Intent intent = NotificationService.getIntent();
								startService(intent);
							} else {
								Intent intent = NotificationService.getIntent();
								stopService(intent);
							}
							finish();
						}else{
							Toast.makeText(SettingPushActivity.this,
									R.string.setting_push_failed,
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning push off also hides any open spinner panel, which turning it on does not reopen.
		switch (buttonView.getId()) {
		case R.id.push_open:
			if (isChecked) {
				pushOpened();
			} else {
				pushClosed();
				spinnerClosed();
			}
			break;
		}
	}

	private void spinnerClosed() {
		if (pushTimeSpinnerLayout.getVisibility() == View.VISIBLE) {
			pushTimeSpinnerLayout.setVisibility(View.GONE);
		}
		if (pushFrequencySpinnerLayout.getVisibility() == View.VISIBLE) {
			pushFrequencySpinnerLayout.setVisibility(View.GONE);
		}

	}

	private void pushClosed() {
		// A disabled view does not deliver clicks, so the time and frequency rows stop opening
		// their panels until pushOpened enables them again.
		pushTimeLayout.setEnabled(false);
		pushFrequencyLayout.setEnabled(false);

	}

	private void pushOpened() {
		pushTimeLayout.setEnabled(true);
		pushFrequencyLayout.setEnabled(true);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on all three adapters holding SpinnerItemBean items; parent.getId tells
		// which spinner changed, and its position and value are stored as a pair.
		SpinnerItemBean itemBean = (SpinnerItemBean) parent
				.getItemAtPosition(position);
		int itemValue = itemBean.getItemValue();
		switch (parent.getId()) {
		case R.id.push_start_time_spinner:
			startPos = position;
			startValue = itemValue;
			break;
		case R.id.push_end_time_spinner:
			endPos = position;
			endValue = itemValue;
			break;
		case R.id.push_frequency_spinner:
			freqPos = position;
			freqValue = itemValue;
			break;
		}

	}

	/**
	 * Builds one item per key, parsing values[i] as an int; values must be at least as long as
	 * keys and hold only integers, or this throws ArrayIndexOutOfBoundsException or
	 * NumberFormatException. For example keys A, B with values 9, 21 give items A with 9 and B
	 * with 21.
	 */
	private static ArrayList<SpinnerItemBean> spinnerData(String[] keys,
			String[] values) {
		ArrayList<SpinnerItemBean> spinnerItems = new ArrayList<SpinnerItemBean>();
		for (int i = 0; i < keys.length; i++) {
			SpinnerItemBean itemBean = new SpinnerItemBean();
			itemBean.setItemText(keys[i]);
			itemBean.setItemValue(Integer.parseInt(values[i]));
			spinnerItems.add(itemBean);
		}
		return spinnerItems;
	}

	/**
	 * Nothing is reset when the selection empties, so the fields keep their last values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
