/*
 * Loads the page named by the url extra into a WebView with JavaScript enabled. The chrome client
 * drives the progress bar, and the back button finishes the screen.
 */
package com.caltavel.libraryonline.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.caltavel.libraryonline.R;

/**
 * Shows a recommended app's page, the "url" extra, with the loading progress above it. Links
 * open in the same view.
 */
public class ShowRecommendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_recommend_app_view);
		ImageButton back = (ImageButton) findViewById(R.id.ib_download_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ProgressBar progress = (ProgressBar) findViewById(R.id.webview_load_progress);
		WebView webView = (WebView) findViewById(R.id.download_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps navigation inside this WebView; without one, a tapped link
		// would be handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				// The bar stays visible below 100 and hides at 100; for example, progress 40 shows
				// it and 100 hides it.
				progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
