package com.caltavel.libraryonline.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caltavel.libraryonline.R;

/**
 * The recommendations screen. The ad network that filled it is not part of the app, so it shows
 * its title, a back button and no entries.
 */
public class ContainerExample extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_example_xp_container_activity);
		TextView title = (TextView) findViewById(R.id.tab_title_content);
		title.setText(R.string.qita_title);
		ImageButton back = (ImageButton) findViewById(R.id.title_btn1);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
