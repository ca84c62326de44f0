/*
 * Checks that MainActivity opens on the home tab with its news channels and first page of news,
 * and that each bottom tab then brings up its fragment and turns its label to the selected colour.
 * shown returns the visible fragment in the content container, while page returns any fragment of
 * a type, hidden or not; MallAndPushTest uses page as well.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltanix.readle.activity.HomeFragment;
import com.meltanix.readle.activity.HomeMostNewsFragment;
import com.meltanix.readle.activity.InteractFragment;
import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.activity.PersonFragment;
import com.meltanix.readle.activity.ShoppingMallFragment2;
import com.meltanix.readle.entry.NewsListEntry;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PortalTestBase {

	private static Fragment shown(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Hidden fragments are skipped because switching tabs can leave earlier pages added
			// but hidden; the id check keeps fragments outside the content container out.
			if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.content) {
				return f;
			}
		}
		return null;
	}

	static Fragment page(MainActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void startsOnHomeWithFirstPageAndSwitchesTabs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity) instanceof HomeFragment);
		assertTrue(texts(activity.findViewById(R.id.indicator)).containsAll(
				List.of("最新闻", "深圳通", "娱乐圈", "八站台", "自媒体")));
		// 0xff0060ac is the selected-tab text colour, checked again after every switch.
		assertEquals(0xff0060ac, ((TextView) activity.findViewById(R.id.tv1)).getCurrentTextColor());

		ListView list = (ListView) page(activity, HomeMostNewsFragment.class).getView().findViewById(R.id.xListView);
		// At least 12 adapter items are awaited, yet only 10 are NewsListEntry, so two items are
		// not news entries and are left out of titles.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 12));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsListEntry) {
				titles.add(((NewsListEntry) list.getAdapter().getItem(i)).getTitle());
			}
		}
		assertEquals(10, titles.size());
		assertEquals("深圳地铁新线今日开通", titles.get(0));

		// The loop ends on tv1, so returning to home is checked to reselect the first tab and its
		// fragment.
		int[] tabs = {R.id.tv2, R.id.tv4, R.id.tv5, R.id.tv1};
		Class<?>[] fragments = {InteractFragment.class, ShoppingMallFragment2.class, PersonFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			((View) activity.findViewById(tabs[i]).getParent()).performClick();
			Class<?> expected = fragments[i];
			assertTrue(waitFor(() -> expected.isInstance(shown(activity))));
			assertEquals(0xff0060ac, ((TextView) activity.findViewById(tabs[i])).getCurrentTextColor());
		}
	}
}
