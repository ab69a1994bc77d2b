/*
 * Shows a list of articles fetched over HTTP from the host stored in SharePreferenceUtil. A
 * ReadThread downloads and parses a JSON array off the UI thread, then posts either the parsed
 * list or a failure to the handler, which alone changes newsList and tells the adapter to redraw.
 * The adapter reads newsList for every row, and a tap on a row opens InformationItem with that
 * article's id.
 */
package com.tordatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatia.app.R;
import com.tordatia.util.SharePreferenceUtil;
import com.tordatia.widget.NewsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表: 从文章服务器读取文章, 点击打开 InformationItem
 */
public class InformationActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes sent from ReadThread to the handler; MSG_LOADED carries the parsed list in
	 * obj.
	 */
	private static final int MSG_LOADED = 1;
	private static final int MSG_FAILED = 2;

	private LinearLayout back;
	private ListView list;
	/**
	 * Touched only on the UI thread, by the handler, the adapter and the item click listener;
	 * ReadThread builds its own list and hands it over.
	 */
	private List<NewsBean> newsList = new ArrayList<NewsBean>();
	private InformationAdapter adapter;
	private String host;

	/**
	 * Created on the UI thread, so the list is filled there while the reading thread only sends
	 * messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADED:
				// Clearing first replaces the rows instead of appending, so a repeated load would
				// not duplicate articles.
				newsList.clear();
				newsList.addAll((List<NewsBean>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case MSG_FAILED:
				Toast.makeText(InformationActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information);
		// host is set before the thread starts, because ReadThread reads this field to build its
		// URL.
		host = new SharePreferenceUtil(this).getArticleHost();
		initView();
		new ReadThread().start();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back_information);
		back.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list_information);
		adapter = new InformationAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InformationActivity.this, InformationItem.class);
				// position indexes newsList directly, the same list getItem and getView use, so
				// the id matches the tapped row.
				intent.putExtra("id", newsList.get(position).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_information:
			finish();
			break;
		}
	}

	private class ReadThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(host + "/api/articles/list").openConnection();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				// The body is gathered as bytes and decoded once with UTF-8 after the loop, so a
				// multi-byte character split across two 4096-byte reads still decodes correctly.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				conn.disconnect();
				JSONArray array = new JSONArray(out.toString("UTF-8"));
				List<NewsBean> beans = new ArrayList<NewsBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					NewsBean bean = new NewsBean();
					// optString yields an empty string for a missing key, so an article lacking a
					// field still gets a row.
					bean.id = object.optString("id");
					bean.Title = object.optString("Title");
					bean.newsIconUrl = object.optString("newsIconUrl");
					bean.created_at = object.optString("created_at");
					beans.add(bean);
				}
				handler.obtainMessage(MSG_LOADED, beans).sendToTarget();
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_FAILED);
			}
		}
	}

	class InformationAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public InformationAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return newsList.size();
		}

		public Object getItem(int position) {
			return newsList.get(position);
		}

		public long getItemId(int position) {
			// Row ids are positions, not article ids; the article id travels in the intent extra
			// instead.
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused as is and only its two texts are reset.
			if (view == null) {
				view = inflater.inflate(R.layout.information_list_item, null);
			}
			NewsBean bean = newsList.get(position);
			((TextView) view.findViewById(R.id.text_information)).setText(bean.Title);
			((TextView) view.findViewById(R.id.time_information)).setText(bean.created_at);
			return view;
		}
	}
}
