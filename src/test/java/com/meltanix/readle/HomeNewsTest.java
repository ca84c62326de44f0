/*
 * Tests the main news tab, meaning the most-news list and its carousel, and supplies the list
 * helpers that the other screen tests import statically. count and rows work on data rows only,
 * and tap clicks an adapter position and returns the intent it started. pullUp and pullDown feed
 * slow synthetic drags through dispatchTouchEvent until the footer or header text shows that a
 * load has begun. They then wait for that text to return, which marks the request as answered or
 * failed. Failure tests stop the inherited portal, act on the list, and restart it with
 * PortalStandIn.start().
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltanix.readle.activity.DetailsActivityActivity;
import com.meltanix.readle.activity.DetailsLinkActivity;
import com.meltanix.readle.activity.DetailsLiveShowActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsPictureActivity;
import com.meltanix.readle.activity.DetailsTopicActivity;
import com.meltanix.readle.activity.DetailsVideoActivity;
import com.meltanix.readle.activity.DetailsVoteActivity;
import com.meltanix.readle.activity.HomeMostNewsFragment;
import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.apistub.PortalStandIn;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.view.ScrollImagePager;
import com.meltanix.shendu.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeNewsTest extends PortalTestBase {

	static ListView list(Fragment f) {
		// Needs the fragment's view, which is null while the pager has dropped the page, so
		// callers wait for it first.
		return (ListView) f.getView().findViewById(R.id.xListView);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}

	/** Number of data rows (headers and footer left out). */
	static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		// The adapter may be null before the first data arrives, which gives 0 and lets waitFor
		// poll. For example, two headers, ten rows and the footer give getCount() 13 and a count
		// of 10.
		return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** First text (the title) of each data row as the list builds it. */
	static List<String> rows(ListView l) {
		List<String> out = new ArrayList<>();
		// Positions run from the first data row up to just before the footer, and each row's first
		// text is taken as its title.
		for (int i = l.getHeaderViewsCount(); i < l.getHeaderViewsCount() + count(l); i++) {
			out.add(texts(l.getAdapter().getView(i, null, l)).get(0));
		}
		return out;
	}

	/** Taps the row at a list position and returns the screen it started. */
	static Intent tap(Activity a, ListView l, int position) {
		// Passing the adapter's item id matches what a real click reports.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
		// Robolectric returns null when nothing was started, which tests use to show that a header
		// tap opens nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpens(Intent opened, Class<?> screen, String contentid) {
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(contentid, opened.getStringExtra("contentid"));
	}

	/** Drags a finger up the list, slowly, until its end has come into view and the next page has answered. */
	static void pullUp(ListView l) {
		// The footer is the adapter's last position, and its "查看更多" text changes while a page
		// loads.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		int before = count(l);
		// Dragging stops once rows have been added or the footer text has changed, that is, once a
		// load has begun; 20 drags bound the loop.
		for (int n = 0; n < 20 && count(l) == before && texts(footer).contains("查看更多"); n++) {
			// The finger moves up from y 300 to y 20, which scrolls toward the end of the list.
			drag(l, 300, 20);
		}
		// The footer reads "查看更多" again once the page has arrived or the request has failed.
		assertTrue(waitFor(() -> texts(footer).contains("查看更多")));
	}

	/** Drags a finger down the list until it is back at its top and the refresh has answered. */
	static void pullDown(ListView l) {
		View header = l.getAdapter().getView(0, null, l);
		// A downward drag from y 5 to y 405 pulls the header, which leaves "下拉刷新" once a refresh
		// starts.
		for (int n = 0; n < 20 && texts(header).contains("下拉刷新"); n++) {
			drag(l, 5, 405);
		}
		assertTrue(waitFor(() -> texts(header).contains("下拉刷新")));
	}

	private static void drag(ListView l, int from, int to) {
		// Every event's time is measured from this one down time t.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 8; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// There are nine events: DOWN at i = 0, MOVE for i = 1 to 7 and UP at i = 8, 500 ms
			// apart, at x 20 with y stepping evenly. For drag(l, 300, 20), i = 1 gives 300 + (-280
			// * 1) / 8 = 265, and i = 4 gives 160.
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, action, 20, from + (to - from) * i / 8, 0));
		}
	}

	/** A finger on the screen puts the device in touch mode: lists then select no row. */
	@Before
	public void touchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void mostNewsShowsCarouselAndPagesThenRefreshesAndOpensRows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = list(MainActivityTest.page(main, HomeMostNewsFragment.class));
		// The two headers are the pull header and, at position 1, the ScrollImagePager carousel.
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 2 && count(l) == 10));
		assertTrue(l.getAdapter().getView(1, null, l) instanceof ScrollImagePager);
		assertEquals("深圳地铁新线今日开通", rows(l).get(0));

		pullUp(l);
		// The first load-more adds page 2, so 10 + 5 = 15 rows. A second load-more adds nothing,
		// so page 2 is the last page.
		assertEquals(15, count(l));
		assertEquals("公园绿道新增十公里", rows(l).get(14));
		pullUp(l);
		assertEquals(15, count(l));

		// A refresh goes back to page one only, so the next load-more must fetch page 2 again and
		// not page 3.
		pullDown(l);
		assertTrue(waitFor(() -> count(l) == 10));
		pullUp(l);
		assertEquals(List.of("图集：老街新貌", "公园绿道新增十公里"), List.of(rows(l).get(10), rows(l).get(14)));
		// The header count + 2 is the third row, content 103, which is a picture set.
		assertOpens(tap(main, l, l.getHeaderViewsCount() + 2), DetailsPictureActivity.class, "103");
	}

	@Test
	public void mostNewsComesBackOnPageOneWhenThePagerReturnsToIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment most = MainActivityTest.page(main, HomeMostNewsFragment.class);
		ListView l = list(most);
		assertTrue(waitFor(() -> count(l) == 10));
		pullUp(l);
		assertEquals(15, count(l));

		// Two pages away the pager drops the page's view; coming back builds it anew.
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		pager.setCurrentItem(2, false);
		assertTrue(waitFor(() -> most.getView() == null));
		pager.setCurrentItem(0, false);
		assertTrue(waitFor(() -> most.getView() != null));
		ListView back = list(most);
		// The rebuilt list starts again from page one with its footer back, and its next load-more
		// brings page 2, making 15 rows.
		assertTrue(waitFor(() -> count(back) == 10 && back.getFooterViewsCount() == 1));
		assertEquals("深圳地铁新线今日开通", rows(back).get(0));
		pullUp(back);
		assertEquals(15, count(back));
	}

	@Test
	public void carouselShowsAPageAndDotPerAdvertAdvancesAndOpensByModelid() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = list(MainActivityTest.page(main, HomeMostNewsFragment.class));
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 2));
		View carousel = l.getAdapter().getView(1, null, l);
		ViewPager pager = (ViewPager) carousel.findViewById(R.id.viewpager);
		TextView title = (TextView) carousel.findViewById(R.id.title);
		// There is one pager page and one dot per advert, for three adverts.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) carousel.findViewById(R.id.dots)).getChildCount());
		assertEquals("深圳地铁新线今日开通", title.getText().toString());
		// The carousel advances on its own, and the title follows the current page.
		assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
		assertEquals("图集：海边的夏天", title.getText().toString());

		List<String> opened = new ArrayList<>();
		// Every attached page is clicked. containsAll makes the order irrelevant, and on failure
		// the message prints what was opened.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			// Everything up to the last dot is stripped, so ".activity.DetailsNewsActivity"
			// becomes "DetailsNewsActivity".
			opened.add(it.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + it.getStringExtra("contentid"));
		}
		assertTrue(opened.toString(), opened.containsAll(
				List.of("DetailsNewsActivity 101", "DetailsPictureActivity 103", "DetailsTopicActivity 108")));
	}

	@Test
	public void newsTabsOpenEveryModelidAndPictureRowsShowThreeImages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = list(MainActivityTest.page(main, HomeMostNewsFragment.class));
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 2 && count(l) == 10));
		// Rows at positions 2 to 10 carry contentids 101 to 109, one per screen, in this order.
		// For example, i = 2 taps position 4, content 103, which opens DetailsPictureActivity.
		Class<?>[] screens = { DetailsNewsActivity.class, DetailsNewsActivity.class, DetailsPictureActivity.class,
				DetailsLinkActivity.class, DetailsVideoActivity.class, DetailsActivityActivity.class,
				DetailsVoteActivity.class, DetailsTopicActivity.class, DetailsLiveShowActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertOpens(tap(main, l, 2 + i), screens[i], String.valueOf(101 + i));
		}
		// Position 4 is the picture row. Each of its three image views must get a tag under
		// R.id.glide_tag before the wait ends.
		View pictures = l.getAdapter().getView(2 + 2, null, l);
		assertTrue(waitFor(() -> pictures.findViewById(R.id.itemImage1).getTag(R.id.glide_tag) != null
				&& pictures.findViewById(R.id.itemImage2).getTag(R.id.glide_tag) != null
				&& pictures.findViewById(R.id.itemImage3).getTag(R.id.glide_tag) != null));

		// 娱乐圈 and 八站台: the same list on their own catids, reached through the tab bar.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		String[][] expected = { { "2", "娱乐圈：电影节开幕红毯", "1603" }, { "3", "八站台：周末去哪儿", "1402" } };
		for (String[] tab : expected) {
			tabs.getChildAt(Integer.parseInt(tab[0])).performClick();
			// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
			// each tab's page is looked up under that name.
			ListView t = list(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab[0]));
			assertTrue(waitFor(() -> t.getHeaderViewsCount() == 2 && count(t) == 3));
			assertEquals(tab[1], rows(t).get(0));
			// With two headers, position 3 is the second row; for example, the 娱乐圈 tab opens 1603.
			Intent opened = tap(main, t, 3);
			assertEquals(tab[2], opened.getStringExtra("contentid"));
		}
	}

	@Test
	public void pictureSetThatAnswersAfterTheAppClosedIsDropped() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView l = list(MainActivityTest.page(main.get(), HomeMostNewsFragment.class));
		assertTrue(waitFor(() -> count(l) == 10));
		// Building the picture row starts its image requests, and the activity is destroyed before
		// they can answer.
		l.getAdapter().getView(2 + 2, null, l);
		main.pause().stop().destroy();
		// The sleep gives the requests time to complete, and idling the main looper runs their
		// callbacks; the test passes if none of them throws.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsListsStopSpinningWhenALoadFailsAndAskForTheFailedPageAgain() throws Exception {
		portal.stop();
		MainActivity down = Robolectric.buildActivity(MainActivity.class).setup().get();
		View bar = MainActivityTest.page(down, HomeMostNewsFragment.class).getView().findViewById(R.id.progressbar);
		// With the portal down from the start, the first load fails, yet the progress bar must
		// still end up GONE.
		assertTrue(waitFor(() -> bar.getVisibility() == View.GONE));
		portal = PortalStandIn.start();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = list(MainActivityTest.page(main, HomeMostNewsFragment.class));
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 2 && count(l) == 10));
		// Position 1 is the carousel header, and tapping it starts nothing.
		assertNull(tap(main, l, 1));
		portal.stop();
		pullUp(l);
		// The failed load-more keeps the ten rows. After the restart, the next load-more asks for
		// page 2 again, whose first row is "图集：老街新貌".
		assertEquals(10, count(l));
		portal = PortalStandIn.start();
		pullUp(l);
		assertEquals(15, count(l));
		assertEquals("图集：老街新貌", rows(l).get(10));
		portal.stop();
		pullDown(l);
		// The failed refresh keeps the 15 rows already shown.
		assertEquals(15, count(l));
		portal = PortalStandIn.start();

		// 娱乐圈: a failed refresh ends too, and a tap on its carousel opens nothing.
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2).performClick();
		ListView t = list(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2"));
		assertTrue(waitFor(() -> t.getHeaderViewsCount() == 2 && count(t) == 3));
		assertNull(tap(main, t, 1));
		portal.stop();
		pullDown(t);
		assertEquals(3, count(t));
	}

	@Test
	public void carouselResetToOtherAdvertsShowsAndOpensThose() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = list(MainActivityTest.page(main, HomeMostNewsFragment.class));
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 2));
		ScrollImagePager carousel = (ScrollImagePager) l.getAdapter().getView(1, null, l);
		// Gson parses this single-quoted JSON with unquoted names because fromJson(String, ...)
		// reads leniently. The one advert replaces all three.
		carousel.resetImages(List.of(new Gson().fromJson(
				"{contentid:'105',modelid:'4',title:'视频：台风过境实拍',thumb:'http://img.portal.example/105.jpg'}", AdvertEntry.class)));
		ViewPager pager = (ViewPager) carousel.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) carousel.findViewById(R.id.dots)).getChildCount());
		assertEquals("视频：台风过境实拍", ((TextView) carousel.findViewById(R.id.title)).getText().toString());
		// The pager's single page must be attached as a child before it can be clicked.
		assertTrue(waitFor(() -> pager.getChildCount() == 1));
		pager.getChildAt(0).performClick();
		// modelid "4" opens the video screen, which is the same screen the list opens for row
		// content 105.
		assertOpens(shadowOf(main).getNextStartedActivity(), DetailsVideoActivity.class, "105");
	}
}
