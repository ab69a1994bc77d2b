/*
 * Tests the article list against a local ArticleServer: the list fills with the served articles, a
 * tap opens InformationItem with the right id and page URL, and an unreachable server gives the
 * no-data toast.
 */
package com.tordatia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatia.app.R;
import com.tordatia.stubs.ArticleServer;
import com.tordatia.stubs.Phone;
import com.tordatia.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article list from the article server, and an article's page. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	/** Waits for the list's reading thread to hand its result to the main looper. */
	static void waitForRead(ListView list) throws InterruptedException {
		// Stops early once rows exist or any toast appeared, so it serves both the success and
		// failure tests; at most 50 passes of about 100 ms.
		for (int i = 0; i < 50 && list.getAdapter().getCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			Phone.idle(10);
		}
	}

	@Test
	public void listsArticlesAndOpensOne() throws Exception {
		ArticleServer server = new ArticleServer();
		server.add("7", "新品发布", "http://127.0.0.1/7.png", "2026-12-01", "七号文章");
		server.add("8", "使用说明", "http://127.0.0.1/8.png", "2026-12-02", "八号文章");
		// The host is stored before the activity is built, because onCreate reads it once.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setArticleHost(server.host());
		try {
			InformationActivity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
			ListView list = (ListView) information.findViewById(R.id.list_information);
			waitForRead(list);
			assertEquals(2, list.getAdapter().getCount());
			// A fresh row for position 1 is built with no recycled view, so it shows the second
			// article alone.
			View second = list.getAdapter().getView(1, null, list);
			assertEquals("使用说明", ((TextView) second.findViewById(R.id.text_information)).getText().toString());
			assertEquals("2026-12-02", ((TextView) second.findViewById(R.id.time_information)).getText().toString());

			shadowOf(list).performItemClick(1);
			Intent opened = shadowOf(information).getNextStartedActivity();
			assertEquals(InformationItem.class.getName(), opened.getComponent().getClassName());
			// The extra carries the article's id string, not the row position.
			assertEquals("8", opened.getStringExtra("id"));
			InformationItem item = Robolectric.buildActivity(InformationItem.class, opened).setup().get();
			WebView page = (WebView) item.findViewById(R.id.content_informationitem);
			// The page URL is the stored host followed by the show path and the id.
			assertEquals(server.host() + "/api/articles/show/id/8", shadowOf(page).getLastLoadedUrl());
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void noServerShowsNoData() throws Exception {
		ArticleServer server = new ArticleServer();
		// Stopping before use leaves the host unreachable, so ReadThread fails and the handler
		// shows no_data.
		server.stop();
		new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setArticleHost(server.host());
		InformationActivity information = Robolectric.buildActivity(InformationActivity.class).setup().get();
		waitForRead((ListView) information.findViewById(R.id.list_information));
		assertEquals(information.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
	}
}
