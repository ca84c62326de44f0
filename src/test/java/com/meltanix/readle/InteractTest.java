/*
 * Drives the interaction hub and its column screens through Robolectric against the portal that
 * PortalTestBase starts, and checks what each screen lists and which screen and contentid each tap
 * starts. The helpers chain the flow. start builds and sets up an activity, and follow reads the
 * intent the previous activity started and starts that one in turn. loaded polls through waitFor
 * until the XListView's adapter, header count and entry count all match. titles counts only
 * NewsListEntry and ZuowenListEntry items, so header and footer views are never taken for rows.
 * The publishing tests write through PublishEssayActivity, then inspect portal.kept("article") and
 * the refreshed lists.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltanix.readle.activity.*;
import com.meltanix.readle.entry.NewsListEntry;
import com.meltanix.readle.entry.ZuowenListEntry;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InteractTest extends PortalTestBase {

	/**
	 * setup() runs create, start and resume, so the returned activity has already begun its first
	 * loads; tests pass a null intent for screens that need no extras.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the given one started last, started in turn, checked to be of the expected type. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call reads a
		// different start; if nothing was started, next is null and getComponent throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/**
	 * Adapter positions include header views, so with two headers tapRow(list, 2) opens the item
	 * that is titles(list).get(0).
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NewsListEntry) out.add(((NewsListEntry) item).getTitle());
			if (item instanceof ZuowenListEntry) out.add(((ZuowenListEntry) item).getTitle());
		}
		return out;
	}

	/** Waits until the list shows its rows under the expected number of headers. */
	private static XListView loaded(Activity a, int headers, int rows) {
		// All three conditions must hold in the same poll; waitFor gives up after 200 polls of 50
		// ms, about ten seconds.
		XListView list = a.findViewById(R.id.xListView);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getHeaderViewsCount() == headers
				&& titles(list).size() == rows));
		return list;
	}

	private static void tapRow(ListView list, int position) {
		// The clicked view is null, so the activity's listener is exercised only through position
		// and id, both of which are adapter positions that count the headers.
		list.performItemClick(null, position, position);
	}

	@Test
	public void hubShowsCarouselAndItsButtonsOpenEachSection() {
		// The tab is the parent of tv2, not tv2 itself; the carousel in AdvertLL exists only once
		// the interaction page is up, so the wait is for exactly one carousel child.
		MainActivity main = start(MainActivity.class, null);
		((View) main.findViewById(R.id.tv2).getParent()).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.AdvertLL) != null
				&& ((ViewGroup) main.findViewById(R.id.AdvertLL)).getChildCount() == 1));
		assertTrue(texts(main.findViewById(R.id.AdvertLL)).contains("报名：周末亲子徒步活动"));
		// buttons and opened are parallel arrays: the button at index i must start the class at
		// index i, so a new section needs an entry in both.
		int[] buttons = { R.id.activity, R.id.baoliao, R.id.zuowen, R.id.vote, R.id.mealShare, R.id.fangyingshe,
				R.id.subway, R.id.game };
		Class<?>[] opened = { InteractActivityActivity.class, HomeBaoliaoActivity.class,
				InteractZuoWenListActivity.class, InteractVoteActivity.class, InteractMealShareActivity.class,
				InteractFangyingsheActivity.class, InteractSubwayWenluActivity.class, WebViewActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			// Only the last button, game, leads to a WebViewActivity, and only there is the loaded
			// URL checked, for its pageid parameter.
			if (i == buttons.length - 1) {
				WebViewActivity web = start(WebViewActivity.class, next);
				assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().contains("pageid=2"));
			}
		}
	}

	@Test
	public void columnsShowCarouselAndRowsAndOpenARowByItsModel() {
		// screens, rows and firstIds are parallel: each column's expected titles in order and the
		// contentid its first row must open.
		Class<?>[] screens = { InteractGameActivity.class, InteractSubwayWenluActivity.class,
				InteractMealShareActivity.class, InteractFangyingsheActivity.class };
		String[][] rows = { { "游戏：猜灯谜赢好礼", "游戏图集：上期获奖名单", "游戏：城市知识问答" }, { "地铁问路：换乘怎么走", "地铁问路：末班车时间" },
				{ "食分享：家常红烧肉", "食分享：早茶点心推荐" }, { "放映社：本周免费观影", "放映社：经典老片回顾" } };
		String[] firstIds = { "1001", "2501", "2601", "3801" };
		for (int i = 0; i < screens.length; i++) {
			Activity a = start(screens[i].asSubclass(Activity.class), null);
			// With two headers, adapter position 2 is the first entry and position 3 the second.
			XListView list = loaded(a, 2, rows[i].length);
			assertEquals(List.of(rows[i]), titles(list));
			assertTrue(texts(list).contains(rows[i][0]));
			// fewer than a page: no more to load
			assertEquals(0, list.getFooterViewsCount());
			tapRow(list, 2);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(DetailsNewsActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(firstIds[i], next.getStringExtra("contentid"));
			// Only in the game column does the second row open DetailsPictureActivity rather than
			// DetailsNewsActivity, so that tap is checked once, at i == 0.
			if (i == 0) {
				tapRow(list, 3);
				next = shadowOf(a).getNextStartedActivity();
				assertEquals(DetailsPictureActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("1003", next.getStringExtra("contentid"));
			}
		}
	}

	/**
	 * Returns the same activity so a caller can fill and submit again after logging in, as the
	 * meal-share publishing test does.
	 */
	private static PublishEssayActivity fill(PublishEssayActivity p, String title, String content) {
		((EditText) p.findViewById(R.id.essayTitle)).setText(title);
		((EditText) p.findViewById(R.id.essayContent)).setText(content);
		p.findViewById(R.id.submit).performClick();
		return p;
	}

	@Test
	public void publishedPieceHeadsTheMealShareListAfterRefresh() {
		// The first submit is made logged out, so the app starts LoginActivity and stores nothing;
		// after logIn the same PublishEssayActivity is filled again and finishes on success.
		InteractMealShareActivity meal = start(InteractMealShareActivity.class, null);
		XListView list = loaded(meal, 2, 2);
		meal.findViewById(R.id.publish).performClick();
		PublishEssayActivity publish = follow(meal, PublishEssayActivity.class);
		fill(publish, "我的拿手菜", "糖醋排骨的做法");
		follow(publish, LoginActivity.class);
		assertTrue(portal.kept("article").isEmpty());

		logIn("reader", "reader123");
		fill(publish, "我的拿手菜", "糖醋排骨的做法");
		assertTrue(waitFor(publish::isFinishing));
		// 26 is the catid paired with InteractMealShareActivity in the failed-load test, so the
		// new piece lands in this column.
		assertEquals("26", portal.kept("article").get(0).getAsJsonObject().get("catid").getAsString());
		// Refreshing reloads the first page, where the new piece comes first, and the list grows
		// from 2 rows to 3.
		meal.onRefresh();
		assertTrue(waitFor(() -> titles(list).size() == 3));
		assertEquals("我的拿手菜", titles(list).get(0));
	}

	@Test
	public void publishRefusesAnEmptyTitleOrContent() {
		logIn("reader", "reader123");
		Intent intent = new Intent().putExtra("Catid", "26");
		for (String[] form : new String[][] { { " ", "内容" }, { "标题", "" } }) {
			PublishEssayActivity p = fill(start(PublishEssayActivity.class, intent), form[0], form[1]);
			// Idling runs the work posted to the main looper so the toast exists before it is
			// read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("标题和内容不能为空！", ShadowToast.getTextOfLatestToast());
			assertFalse(p.isFinishing());
		}
		assertTrue(portal.kept("article").isEmpty());
	}

	@Test
	public void columnShowsTenRowsThenItsFooterLoadsTheNextPage() {
		logIn("reader", "reader123");
		Intent intent = new Intent().putExtra("Catid", "26");
		for (int i = 1; i <= 9; i++) {
			PublishEssayActivity p = fill(start(PublishEssayActivity.class, intent), "分享" + i, "内容" + i);
			assertTrue(waitFor(p::isFinishing));
		}
		InteractMealShareActivity meal = start(InteractMealShareActivity.class, null);
		XListView list = loaded(meal, 2, 10);
		assertEquals("分享9", titles(list).get(0));
		assertEquals(1, list.getFooterViewsCount());
		// The footer is the adapter's last view, and clicking it fetches the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(waitFor(() -> titles(list).size() == 11));
		assertEquals("食分享：早茶点心推荐", titles(list).get(10));
		// Position 12 is two headers plus index 10, the page-two row, whose contentid is 2602.
		tapRow(list, 12);
		assertEquals("2602", shadowOf(meal).getNextStartedActivity().getStringExtra("contentid"));
	}

	@Test
	public void columnsStopTheirSpinnersAndLoseNoPageWhenALoadFails() {
		logIn("reader", "reader123");
		Class<?>[] screens = { InteractGameActivity.class, InteractSubwayWenluActivity.class,
				InteractMealShareActivity.class, InteractFangyingsheActivity.class, InteractZuoWenListActivity.class };
		String[] catids = { "10", "25", "26", "38", "40" };
		// Each total is nine published pieces plus the column's own rows, for example 9 + 3 = 12
		// for the game column and 9 + 5 = 14 for the essay list.
		int[] all = { 12, 11, 11, 11, 14 };
		for (int i = 0; i < screens.length; i++) {
			Intent intent = new Intent().putExtra("Catid", catids[i]);
			for (int n = 1; n <= 9; n++) {
				PublishEssayActivity p = fill(start(PublishEssayActivity.class, intent), "分享" + n, "内容" + n);
				assertTrue(waitFor(p::isFinishing));
			}
			// Only the essay list, at index 4, has one header; the other four columns have two.
			XListView list = loaded(start(screens[i].asSubclass(Activity.class), null), i < 4 ? 2 : 1, 10);
			// no network (the stand-in keeps running, with what was published): refresh and next page
			// fail, and their spinners stop
			String port = System.getProperty("http.proxyPort");
			System.setProperty("http.proxyPort", "1");
			HomeNewsTest.pullDown(list);
			HomeNewsTest.pullUp(list);
			// Still ten rows: the failed refresh did not clear the list and the failed next page
			// appended nothing.
			assertEquals(10, titles(list).size());
			System.setProperty("http.proxyPort", port);
			// back online, the footer loads page 2, not page 3
			int rows = all[i];
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			assertTrue(waitFor(() -> titles(list).size() == rows));
		}
	}

	@Test
	public void hubClosedBeforeItsCarouselAnswersTakesTheAnswerQuietly() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((View) main.get().findViewById(R.id.tv2).getParent()).performClick();
		// Forces the interaction fragment in now, so its carousel request starts before the
		// activity is torn down.
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void essaysHeroPicksYearAndMonthThenRankingOpensTheEssay() {
		// the device's clock at today's date: the pop-up offers this year and the seven before
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		InteractZuoWenListActivity essays = start(InteractZuoWenListActivity.class, null);
		// One header over five rows; texts checks strings the rows display beyond the titles that
		// titles() reads.
		XListView list = loaded(essays, 1, 5);
		assertTrue(texts(list).containsAll(List.of("海边的早晨", "小军", "冬至的饺子", "小芳")));
		essays.findViewById(R.id.hero).performClick();
		InteractZuoWenHeroActivity hero = follow(essays, InteractZuoWenHeroActivity.class);

		hero.findViewById(R.id.yearLL).performClick();
		// The pop-up is tracked on the application's shadow, so the latest one is the year list
		// opened by the yearLL click.
		PopupWindow pop = shadowOf(hero.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView years = pop.getContentView().findViewById(R.id.listview);
		int thisYear = java.time.Year.now().getValue();
		assertEquals(String.valueOf(thisYear), years.getAdapter().getItem(0));
		assertEquals(8, years.getAdapter().getCount());
		// The years count down from this year, so 2025 sits at index thisYear - 2025, for example
		// index 2 in 2027; this holds only while 2025 is among the eight years offered.
		int pick = thisYear - 2025;
		years.performItemClick(null, pick, pick);
		assertEquals("2025年", ((TextView) hero.findViewById(R.id.year)).getText().toString());
		assertFalse(pop.isShowing());

		hero.findViewById(R.id.month11).performClick();
		InteractZuoWenHeroPHBListActivity ranking = follow(hero, InteractZuoWenHeroPHBListActivity.class);
		// One header over three ranked essays, so tapRow(best, 1) opens the first one.
		XListView best = loaded(ranking, 1, 3);
		assertEquals(List.of("我的家乡", "难忘的一天", "秋天的公园"), titles(best));
		tapRow(best, 1);
		InteractZuoWenDetailsActivity details = follow(ranking, InteractZuoWenDetailsActivity.class);
		ListView comments = details.findViewById(R.id.listview);
		assertTrue(waitFor(() -> texts(comments).contains("写得真好！")));
		// The essay body is loaded as data with a base URL; it must carry the essay text and
		// contain no style block.
		String body = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(body.contains("一篇关于我的家乡的作文。"));
		assertFalse(body.contains("<style"));
	}
}
