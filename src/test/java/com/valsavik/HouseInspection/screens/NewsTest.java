/*
 * Drives the news screen and the article detail screen under Robolectric against the test back
 * end. The tests check the loaded pages, tab switching, the view count raised by opening an
 * article, the remote image spans and paging at the end of each list. Every list wait counts
 * adapter rows minus the pull header and load-more footer, so the first article sits at index 1.
 * scrollToEnd imitates the stopped scroll that asks for the next page.
 */
package com.valsavik.HouseInspection.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsavik.HouseInspection.AppTestBase;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.activity.ActivityNews;
import com.valsavik.HouseInspection.activity.ActivityNewsDetail;
import com.valsavik.HouseInspection.entity.EntityNews;
import com.valsavik.HouseInspection.entity.EntityNotify;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.concurrent.Callable;

import backend.Backend;

public class NewsTest extends AppTestBase {

	@Test
	public void newsAndNoticesThenDetailCountsTheView() throws Exception {
		ActivityNews activity = Robolectric.buildActivity(ActivityNews.class).setup().visible().get();
		ListView news = (ListView) activity.findViewById(R.id.lv_activity_news);
		final ListView notify = (ListView) activity.findViewById(R.id.lv_activity_notify);
		waitForRows(news, 15);
		waitForRows(notify, 15);
		// Index 0 is the pull header, so item 1 is the first and newest article; the first page
		// holds 15 of the 16.
		assertEquals("质量简报第16期", ((EntityNews) news.getAdapter().getItem(1)).getTitle());

		click(activity, R.id.ll_activity_news_tab_2);
		assertTrue(shown(notify) && !shown(news));
		assertEquals("2024-06-17 08:30", ((EntityNotify) notify.getAdapter().getItem(1)).getTime());

		click(activity, R.id.ll_activity_news_tab_1);
		// Position 1 and id 1 both pick that first article row under the header.
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
		Intent intent = waitForStarted(activity);
		assertEquals(ActivityNewsDetail.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the detail activity is built from it by
		// hand.
		final ActivityNewsDetail detail = Robolectric.buildActivity(ActivityNewsDetail.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty count means the detail answer has arrived and been shown.
				return text(detail, R.id.tv_activity_news_detail_view_count).length() > 0;
			}
		});
		assertEquals("质量简报第16期", text(detail, R.id.tv_activity_news_detail_title));
		// Each detail request counts one view, so 161 here means the stored count was 160 before
		// this single view.
		assertEquals("已浏览161次", text(detail, R.id.tv_activity_news_detail_view_count));
		assertTrue(text(detail, R.id.tv_activity_news_detail).contains("第16期质量简报"));
		// The stored record must carry the raised count as well, not only the screen.
		assertTrue(Backend.record("news", 16).contains("\"view_count\":161"));
	}

	/** Article 2 shows news/1.png (320x200), news/4.png (160x240), an undecodable file and a 404. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailShowsEachRemoteImageAndStopsAfterTheDownloads() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewsDetail.class)
				.putExtra("id", "2").putExtra("title", "质量简报第2期").putExtra("date", "2024-06-03");
		final TextView content = (TextView) Robolectric.buildActivity(ActivityNewsDetail.class, intent).setup().get()
				.findViewById(R.id.tv_activity_news_detail);
		// The downloads are over once the text has not been rendered again for 1.5 s; a failed or
		// undecodable image must neither crash the screen nor start the downloads over and over.
		final Object[] last = {null, 0L};
		// The holder array lets the anonymous callable keep the last seen text and when it
		// changed. The identity check notices each new rendering even when its characters match.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (content.getText() != last[0]) {
					last[0] = content.getText();
					last[1] = System.currentTimeMillis();
				}
				return content.getText().toString().contains("22户") && System.currentTimeMillis() - (Long) last[1] > 1500;
			}
		});
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		// All four image tags keep a span, including the failed download and the undecodable file.
		assertEquals(4, images.length);
		// Each image shows its own picture.
		assertEquals(200, images[0].getDrawable().getIntrinsicHeight());
		assertEquals(240, images[1].getDrawable().getIntrinsicHeight());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageThenSaysNoMore() throws Exception {
		ActivityNews activity = Robolectric.buildActivity(ActivityNews.class).setup().visible().get();
		ListView news = (ListView) activity.findViewById(R.id.lv_activity_news);
		ListView notify = (ListView) activity.findViewById(R.id.lv_activity_notify);
		waitForRows(news, 15);
		waitForRows(notify, 15);
		scrollToEnd(news);
		// The page size is 15, so the second page holds just the one remaining article: 16 rows
		// plus header and footer make 18.
		waitForRows(news, 16);
		// Index 16 is the last data row, the oldest article.
		assertEquals("质量简报第1期", ((EntityNews) news.getAdapter().getItem(16)).getTitle());
		scrollToEnd(news);
		// A scroll at the end of the last page asks for a page past the end, which only shows the
		// toast and adds no rows.
		waitForToast("已无更多数据！");
		assertEquals(18, news.getAdapter().getCount());

		click(activity, R.id.ll_activity_news_tab_2);
		scrollToEnd(notify);
		waitForRows(notify, 16);
		// Clears the news list's toast so the wait below can only be met by the notice list's own.
		ShadowToast.reset();
		scrollToEnd(notify);
		waitForToast("已无更多数据！");
		assertEquals(18, notify.getAdapter().getCount());
	}

	/** Scrolls the list to its last row and ends the scroll there, as a user does to see more. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last index moves the list to its end. The 500 ms idle lets layout settle
		// before the list, which is its own scroll listener, is told the scroll has stopped, as a
		// user's scroll would.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the list shows this many rows besides its pull header and load-more footer. */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter adapter = list.getAdapter();
				return adapter != null && adapter.getCount() == rows + 2;
			}
		});
	}
}
