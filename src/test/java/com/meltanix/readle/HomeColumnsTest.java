/*
 * Checks the column lists beyond the main news tab: the Shenzhen tab with its district grid, the
 * self-media tab with its two sub-tabs, and the fast-news, tips and live-show screens, all against
 * the inherited portal. Each list is waited for by header count and data-row count, its titles are
 * read through HomeNewsTest's rows, and a row is tapped by adapter position. That position is the
 * header count plus the zero-based row index. Failure tests stop the portal, pull the lists, check
 * that the rows survive, and then start a new portal through PortalStandIn.start().
 */
package com.meltanix.readle;

import static com.meltanix.readle.HomeNewsTest.assertOpens;
import static com.meltanix.readle.HomeNewsTest.count;
import static com.meltanix.readle.HomeNewsTest.list;
import static com.meltanix.readle.HomeNewsTest.pullDown;
import static com.meltanix.readle.HomeNewsTest.pullUp;
import static com.meltanix.readle.HomeNewsTest.rows;
import static com.meltanix.readle.HomeNewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltanix.readle.activity.DetailsLiveShowActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsPictureActivity;
import com.meltanix.readle.activity.HomeBaoliaoActivity;
import com.meltanix.readle.activity.HomeFastNewsActivity;
import com.meltanix.readle.activity.HomeLiveshowActivity;
import com.meltanix.readle.activity.HomeLocalNewsActivity;
import com.meltanix.readle.activity.HomeMediaAllFragment;
import com.meltanix.readle.activity.HomeMediaFragment;
import com.meltanix.readle.activity.HomeMediaOtherFragment;
import com.meltanix.readle.activity.HomeShenZhenFragment;
import com.meltanix.readle.activity.InteractFragment;
import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.activity.MediaPeopleEssayListActivity;
import com.meltanix.readle.apistub.PortalStandIn;
import com.meltanix.shendu.R;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeColumnsTest extends PortalTestBase {

	@Before
	public void touchMode() {
		// As in HomeNewsTest, touch mode keeps the lists from selecting a row when it is tapped.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * setup() creates, starts and resumes the screen, so its first load is already under way when
	 * the screen is returned.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Returns the first child fragment of the type, or null while none is attached, so it can be
	 * polled inside waitFor.
	 */
	private static Fragment child(Fragment parent, Class<?> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void shenzhenListsWithDistrictGridAndADistrictOpensItsOwnList() {
		MainActivity main = start(MainActivity.class, null);
		ListView l = list(MainActivityTest.page(main, HomeShenZhenFragment.class));
		// This list has three headers; position 2 among them is the grid of ten districts.
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 3 && count(l) == 3));
		View grid = l.getAdapter().getView(2, null, l);
		assertEquals(List.of("福田区", "罗湖区", "南山区", "盐田区", "宝安区", "龙岗区", "光明新区", "坪山新区", "龙华新区", "大鹏新区"),
				texts(grid));
		// With three headers, position 3 + 1 is the second data row, which opens content 1502.
		assertOpens(tap(main, l, 3 + 1), DetailsNewsActivity.class, "1502");

		// local3 is the third district, so the local list opens titled "南山区".
		grid.findViewById(R.id.local3).performClick();
		HomeLocalNewsActivity local = start(HomeLocalNewsActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("南山区", ((TextView) local.findViewById(R.id.title)).getText().toString());
		ListView d = list(local);
		assertTrue(waitFor(() -> d.getHeaderViewsCount() == 2 && count(d) == 2));
		assertEquals(List.of("南山区：社区新闻一则", "南山区：交通出行提示"), rows(d));
		// That list has two headers, so position 2 + 1 is its second row, "南山区：交通出行提示", content
		// 2902.
		assertOpens(tap(local, d, 2 + 1), DetailsNewsActivity.class, "2902");
	}

	@Test
	public void selfMediaListsAllAndSpacesAndASpaceOpensItsPieces() {
		MainActivity main = start(MainActivity.class, null);
		// The indicator's first child holds the tab views; child 4 is the self-media tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(4).performClick();
		// The page, and then its "all" child fragment, appear only after the click is handled, so
		// both are polled.
		assertTrue(waitFor(() -> MainActivityTest.page(main, HomeMediaFragment.class) != null));
		Fragment media = MainActivityTest.page(main, HomeMediaFragment.class);
		assertTrue(waitFor(() -> child(media, HomeMediaAllFragment.class) != null));
		ListView all = list(child(media, HomeMediaAllFragment.class));
		assertTrue(waitFor(() -> all.getHeaderViewsCount() == 2 && count(all) == 3));
		assertEquals(List.of("自媒体：一个设计师的城市笔记", "自媒体：跑步五年的变化", "自媒体：旧物改造记"), rows(all));
		// Position 2 + 2 is the third row, "自媒体：旧物改造记", content 1303.
		assertOpens(tap(main, all, 2 + 2), DetailsNewsActivity.class, "1303");

		// tab2LL switches to the sub-tab that lists one row per space.
		media.getView().findViewById(R.id.tab2LL).performClick();
		assertTrue(waitFor(() -> child(media, HomeMediaOtherFragment.class) != null));
		ListView spaces = list(child(media, HomeMediaOtherFragment.class));
		assertTrue(waitFor(() -> count(spaces) == 3));
		assertEquals(List.of("城市设计笔记", "奔跑吧", "木头手作"), rows(spaces));
		// The spaces list has one header, so position 1 + 1 is the second space, "奔跑吧", whose
		// essays screen is titled "跑者阿杰的文章".
		MediaPeopleEssayListActivity essays = start(MediaPeopleEssayListActivity.class, tap(main, spaces, 1 + 1));
		assertEquals("跑者阿杰的文章", ((TextView) essays.findViewById(R.id.title)).getText().toString());
		ListView e = list(essays);
		assertTrue(waitFor(() -> count(e) == 2));
		assertEquals(List.of("跑步日记：第一次全马", "自媒体：旧物改造记"), rows(e));
		// The second essay is the same piece as the third row of the "all" list, so it opens the
		// same content 1303.
		assertOpens(tap(essays, e, 1 + 1), DetailsNewsActivity.class, "1303");
	}

	@Test
	public void columnScreensListAndOpenTheirRows() {
		HomeFastNewsActivity fast = start(HomeFastNewsActivity.class, null);
		ListView f = list(fast);
		assertTrue(waitFor(() -> f.getHeaderViewsCount() == 2 && count(f) == 3));
		assertEquals(List.of("快讯：机场航班恢复正常", "快讯：今晚有阵雨", "快讯：地铁五号线延误"), rows(f));
		assertOpens(tap(fast, f, 2 + 2), DetailsNewsActivity.class, "1803");

		MainActivity main = start(MainActivity.class, null);
		((View) main.findViewById(R.id.tv2).getParent()).performClick();
		assertTrue(waitFor(() -> MainActivityTest.page(main, InteractFragment.class) != null));
		MainActivityTest.page(main, InteractFragment.class).getView().findViewById(R.id.baoliao).performClick();
		HomeBaoliaoActivity tips = start(HomeBaoliaoActivity.class, shadowOf(main).getNextStartedActivity());
		ListView b = list(tips);
		assertTrue(waitFor(() -> b.getHeaderViewsCount() == 2 && count(b) == 3));
		assertEquals(List.of("爆料：路灯不亮一周了", "爆料图集：人行道被占", "爆料：小区门口积水"), rows(b));
		// Position 3 is the second row, a picture-set tip, so it opens the picture screen with
		// content 1703 rather than the news screen.
		assertOpens(tap(tips, b, 2 + 1), DetailsPictureActivity.class, "1703");

		HomeLiveshowActivity live = start(HomeLiveshowActivity.class, null);
		ListView v = list(live);
		assertTrue(waitFor(() -> v.getHeaderViewsCount() == 2 && count(v) == 2));
		assertEquals(List.of("直播：科技大会开幕式", "直播：马拉松赛事（预告）"), rows(v));
		// The second live row, the preview, opens the live-show screen with content 9004.
		assertOpens(tap(live, v, 2 + 1), DetailsLiveShowActivity.class, "9004");
	}

	@Test
	public void shortFirstPageEndsPagingForGoodAndAListWithoutCarouselCountsOneHeader() {
		// Catid "36" is a district whose first page holds only two rows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLocalNewsActivity.class)
				.putExtra("Catid", "36").putExtra("title", "大鹏新区");
		HomeLocalNewsActivity local = start(HomeLocalNewsActivity.class, intent);
		ListView d = list(local);
		assertTrue(waitFor(() -> count(d) == 2));
		// A first page this short leaves no load-more footer, and a refresh does not bring one
		// back.
		assertEquals(0, d.getFooterViewsCount());
		pullDown(d);
		assertEquals(2, count(d));
		assertEquals(0, d.getFooterViewsCount());
		// Without a carousel only the pull header counts, so position 1 is the first row, content
		// 3601.
		assertEquals(1, d.getHeaderViewsCount());
		assertOpens(tap(local, d, 1), DetailsNewsActivity.class, "3601");
	}

	@Test
	public void columnListsStopTheirSpinnersAndKeepTheirPageWhenTheNetworkFails() throws Exception {
		// Catid "1" serves a ten-row first page, so a load-more on it can be checked against page
		// 2.
		Intent byCat = new Intent(RuntimeEnvironment.getApplication(), HomeLocalNewsActivity.class)
				.putExtra("Catid", "1").putExtra("title", "最新闻");
		Intent bySpace = new Intent(RuntimeEnvironment.getApplication(), MediaPeopleEssayListActivity.class)
				.putExtra("spaceid", "2").putExtra("titleName", "跑者阿杰");
		ListView local = list(start(HomeLocalNewsActivity.class, byCat));
		ListView fast = list(start(HomeFastNewsActivity.class, null));
		ListView tips = list(start(HomeBaoliaoActivity.class, null));
		ListView live = list(start(HomeLiveshowActivity.class, null));
		ListView essays = list(start(MediaPeopleEssayListActivity.class, bySpace));
		// All five lists are waited for together; the header counts are checked for every list
		// except the essays list.
		assertTrue(waitFor(() -> count(local) == 10 && count(fast) == 3 && count(tips) == 3 && count(live) == 2
				&& count(essays) == 2 && local.getHeaderViewsCount() == 2 && fast.getHeaderViewsCount() == 2
				&& tips.getHeaderViewsCount() == 2 && live.getHeaderViewsCount() == 2));

		// With the network gone, each refresh and the load-more end their indicators.
		portal.stop();
		for (ListView l : List.of(fast, tips, live, essays, local)) {
			pullDown(l);
		}
		// The load-more fails too, so the local list keeps its ten rows.
		pullUp(local);
		assertEquals(10, count(local));

		// Back online, the next load-more brings page 2, not page 3.
		portal = PortalStandIn.start();
		pullUp(local);
		assertEquals(15, count(local));
		// Rows 10 and 14 are the first and last of page 2, since 10 + 5 = 15.
		assertEquals(List.of("图集：老街新貌", "公园绿道新增十公里"), List.of(rows(local).get(10), rows(local).get(14)));
	}

	@Test
	public void shenzhenAndSelfMediaStopSpinningWhenARefreshFailsAndIgnoreTapsOnTheirHeaders() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ListView l = list(MainActivityTest.page(main, HomeShenZhenFragment.class));
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 3 && count(l) == 3));
		// Positions 2 and 1 are headers, the district grid and the one before it; tapping them
		// starts nothing, so tap returns null.
		assertNull(tap(main, l, 2));
		assertNull(tap(main, l, 1));
		portal.stop();
		pullDown(l);
		assertEquals(3, count(l));
		// portal is reassigned so that the later portal.stop() calls reach the running instance.
		portal = PortalStandIn.start();

		((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(4).performClick();
		assertTrue(waitFor(() -> MainActivityTest.page(main, HomeMediaFragment.class) != null));
		Fragment media = MainActivityTest.page(main, HomeMediaFragment.class);
		assertTrue(waitFor(() -> child(media, HomeMediaAllFragment.class) != null));
		ListView all = list(child(media, HomeMediaAllFragment.class));
		assertTrue(waitFor(() -> all.getHeaderViewsCount() == 2 && count(all) == 3));
		// Position 1 is a header on the "all" list as well.
		assertNull(tap(main, all, 1));
		portal.stop();
		pullDown(all);
		// The portal is restarted before the sub-tab switch, so that the spaces list can load.
		portal = PortalStandIn.start();

		media.getView().findViewById(R.id.tab2LL).performClick();
		assertTrue(waitFor(() -> child(media, HomeMediaOtherFragment.class) != null));
		ListView spaces = list(child(media, HomeMediaOtherFragment.class));
		assertTrue(waitFor(() -> count(spaces) == 3));
		portal.stop();
		pullDown(spaces);
		// The failed refresh leaves the three spaces in place.
		assertEquals(3, count(spaces));
	}
}
