package com.meltanix.readle.view.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page titles above a ViewPager; the current page's title is highlighted and a tap on a
 * title switches to its page.
 */
public class TabPageIndicator extends HorizontalScrollView {

	private static final int COLOR_SELECTED = 0xff0060ac;
	private static final int COLOR_NORMAL = 0xff888888;

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setCurrentTab(position);
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Few tabs share the whole width; many scroll sideways.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds one tab per page title of the pager's adapter, which must be set before this call.
	 */
	public void setViewPager(ViewPager pager) {
		mViewPager = pager;
		mTabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		float density = getResources().getDisplayMetrics().density;
		int hPadding = (int) (15 * density);
		int vPadding = (int) (10 * density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(hPadding, vPadding, hPadding, vPadding);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Added, not set, so other listeners on the same pager keep working.
		pager.addOnPageChangeListener(mPageChangeListener);
		setCurrentTab(pager.getCurrentItem());
	}

	private void setCurrentTab(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			((TextView) mTabLayout.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
