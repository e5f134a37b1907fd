/*
 * Shows the web page from the url extra in a WebView with JavaScript enabled, titled from the
 * extras. Pages opened with page set to fengxiangtai also get a share button. The back arrow
 * closes the screen, while the system back key first steps back through the WebView's own history.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;

/**
 * 网页详情: 新闻、广告、文件预览
 * extras: url, name(标题), cache(false不用缓存); 风向台另有 title, pictitle, summary, page 用于分享
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private WebView wv;
	private TextView title_name;
	private TextView share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		ImageView back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		share = (TextView) findViewById(R.id.share);
		wv = (WebView) findViewById(R.id.wv);
		back.setOnClickListener(this);

		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		// An explicit name always wins. Without one, fengxiangtai pages show that section's title
		// and every other page shows the news tab title.
		if (name != null) {
			title_name.setText(name);
		} else if ("fengxiangtai".equals(intent.getStringExtra("page"))) {
			title_name.setText(R.string.fengxiangtai);
		} else {
			title_name.setText(R.string.tab_news);
		}
		// 风向台的新闻可以分享
		if ("fengxiangtai".equals(intent.getStringExtra("page"))) {
			share.setVisibility(View.VISIBLE);
			share.setText(R.string.share);
			share.setOnClickListener(this);
		}

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		// cache defaults to true, so caching is turned off only when a caller passes false.
		if (!intent.getBooleanExtra("cache", true)) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		// 链接在本页面打开
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			Intent intent = getIntent();
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("title"));
			// The shared text is title, summary and url on three lines. A missing extra shows up
			// as the text null, because of string concatenation.
			send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("title") + "\n"
					+ intent.getStringExtra("summary") + "\n" + intent.getStringExtra("url"));
			startActivity(Intent.createChooser(send, getString(R.string.share)));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
