/*
 * Shows a list of recommended entries and opens the tapped one in another activity. initView
 * attaches this activity as the click listener of the back button and six item views. onClick maps
 * each view id to a target: four ids open ShowRecommendActivity with a fixed address and a screen
 * code, one opens ContainerExample with only a screen code, and the back button closes the screen.
 * The wenku item has no case in the switch, so a tap on it does nothing.
 */
package com.caltavel.libraryonline.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.caltavel.libraryonline.R;
import com.caltavel.libraryonline.basic.BasicBaiDuActivity;
import com.caltavel.libraryonline.basic.Constant;

public class RecommendActivity extends BasicBaiDuActivity implements
		View.OnClickListener {
		
	/**
	 * Each fixed address is paired with exactly one view id in onClick and sent as the url extra.
	 */
	private static final String yingcaiwangUrl = "http://www.portal-one.example/zhuanti/android/android.php";
	private static final String zhishenjiUrl = "http://www.portal-one.example/zhuanti/android/school.php";
	private static final String moyuan_url = "http://www.portal-two.example/index.php?mode=home&doaction=app";
	private static final String yl1001_url = "http://www.portal-three.example/xinwen.htm?doaction=android_app";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_item_view);
		initView();
	}

	/**
	 * Every view looked up here must exist in recommend_item_view, or the setOnClickListener call
	 * on the null result throws a NullPointerException.
	 */
	private void initView() {
		View yingcaiwang = findViewById(R.id.recommend_item_yincaiwang);
		yingcaiwang.setOnClickListener(this);
		View zhishenji = findViewById(R.id.recommend_item_zhishenji);
		zhishenji.setOnClickListener(this);
		View wenku = findViewById(R.id.recommend_item_wenku);
		wenku.setOnClickListener(this);
		View moyuan = findViewById(R.id.recommend_item_moyuan);
		moyuan.setOnClickListener(this);
		View zhitongche = findViewById(R.id.recommend_item_zhitongche);
		zhitongche.setOnClickListener(this);
		View youmeng = findViewById(R.id.recommend_item_youmeng);
		youmeng.setOnClickListener(this);
		ImageButton ibBack = (ImageButton) findViewById(R.id.ib_recommend_about_back);
		ibBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; the switch has no default, so an id not listed falls through
		// with no action.
		switch (v.getId()) {
		case R.id.ib_recommend_about_back:
			finish();
			break;
		case R.id.recommend_item_yincaiwang:
			// The extra keys "url" and "screen" must match the names the target activity reads.
			// All web entries pass the same screen code, TYPE_SCREEN_LANDSCAPE.
			Intent intent2=new Intent(RecommendActivity.this,ShowRecommendActivity.class);
			intent2.putExtra("url", yingcaiwangUrl);
			intent2.putExtra("screen", Constant.TYPE_SCREEN_LANDSCAPE);
			startActivity(intent2);
			break;
		case R.id.recommend_item_zhishenji:
			Intent intent1=new Intent(RecommendActivity.this,ShowRecommendActivity.class);
			intent1.putExtra("url", zhishenjiUrl);
			intent1.putExtra("screen", Constant.TYPE_SCREEN_LANDSCAPE);
			startActivity(intent1);
			break;
		case R.id.recommend_item_moyuan:
			Intent moyuan=new Intent(RecommendActivity.this,ShowRecommendActivity.class);
			moyuan.putExtra("url", moyuan_url);
			moyuan.putExtra("screen", Constant.TYPE_SCREEN_LANDSCAPE);
			startActivity(moyuan);
			break;
		case R.id.recommend_item_zhitongche:
			Intent yl1001=new Intent(RecommendActivity.this,ShowRecommendActivity.class);
			yl1001.putExtra("url", yl1001_url);
			yl1001.putExtra("screen", Constant.TYPE_SCREEN_LANDSCAPE);
			startActivity(yl1001);
			break;
		case R.id.recommend_item_youmeng:
			// Unlike the other entries no url extra is set here, so the target receives only the
			// screen code.
			Intent recommendIntent = new Intent(RecommendActivity.this,
					com.caltavel.libraryonline.recommend.ContainerExample.class);
			// This entry has a different target and passes TYPE_SCREEN_PORTRAIT instead.
			recommendIntent.putExtra("screen",
					Constant.TYPE_SCREEN_PORTRAIT);
			startActivity(recommendIntent);
			break;
		}
	}

}
