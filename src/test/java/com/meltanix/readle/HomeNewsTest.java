package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltanix.readle.activity.DetailsPictureActivity;
import com.meltanix.readle.activity.HomeMostNewsFragment;
import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.view.ScrollImagePager;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeNewsTest extends PortalTestBase {

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.xListView);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView);
	}

	/** Number of data rows (headers and footer left out). */
	static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** First text (the title) of each data row as the list builds it. */
	static List<String> rows(ListView l) {
		List<String> out = new ArrayList<>();
		for (int i = l.getHeaderViewsCount(); i < l.getHeaderViewsCount() + count(l); i++) {
			out.add(texts(l.getAdapter().getView(i, null, l)).get(0));
		}
		return out;
	}

	/** Taps the row at a list position and returns the screen it started. */
	static Intent tap(Activity a, ListView l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, l.getAdapter().getItemId(position));
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpens(Intent opened, Class<?> screen, String contentid) {
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(contentid, opened.getStringExtra("contentid"));
	}

	/** Taps the "查看更多" footer and waits until the page has been asked for and answered. */
	static void loadMore(ListView l) {
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		footer.performClick();
		assertTrue(waitFor(() -> texts(footer).contains("查看更多")));
	}

	/** Drags the list down from its top by a finger's length and lets go. */
	static void pullDown(ListView l) {
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 400; y += 50) {
			int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 20, 5 + y, 0));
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
		assertTrue(waitFor(() -> l.getHeaderViewsCount() == 2 && count(l) == 10));
		assertTrue(l.getAdapter().getView(1, null, l) instanceof ScrollImagePager);
		assertEquals("深圳地铁新线今日开通", rows(l).get(0));

		loadMore(l);
		assertEquals(15, count(l));
		assertEquals("公园绿道新增十公里", rows(l).get(14));
		loadMore(l);
		assertEquals(15, count(l));

		pullDown(l);
		assertTrue(waitFor(() -> count(l) == 10));
		assertOpens(tap(main, l, l.getHeaderViewsCount() + 2), DetailsPictureActivity.class, "103");
	}
}
