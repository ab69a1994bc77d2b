/*
 * Shows one article in a WebView, loading a URL built from the stored article host, a fixed path
 * and the "id" extra of the Intent that started it; the back bar finishes the activity.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tordatia.app.R;
import com.tordatia.util.SharePreferenceUtil;

public class InformationItem extends Activity implements View.OnClickListener {
	private LinearLayout back;
	private WebView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informationitem);
		initView();
	}

	private void initView() {
		Intent idIntent = getIntent();
		String id = idIntent.getStringExtra("id");
		System.out.println("xiyou 接收到的ID：" + id);
		back = (LinearLayout) findViewById(R.id.back_informationitem);
		back.setOnClickListener(this);
		content = (WebView) findViewById(R.id.content_informationitem);
		// If the Intent has no "id" extra, id is null and string concatenation puts the text
		// "null" at the end of the URL.
		content.loadUrl(new SharePreferenceUtil(this).getArticleHost() + "/api/articles/show/id/" + id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_informationitem:
			finish();
			break;
		}
	}
}
