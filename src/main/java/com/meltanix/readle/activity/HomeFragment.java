/*
 * Hosts a ViewPager of five news pages with a TabPageIndicator strip above it. onCreateView
 * inflates the layout, and initView looks up both views and then calls startTab. startTab binds a
 * GoogleMusicAdapter to the pager and hands the pager to the indicator, which gets its tabs from
 * that pager. Each page is a fragment built from the category id in Catid at the same index as its
 * title in TabTitles.
 */
package com.meltanix.readle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltanix.readle.base.BaseFragment;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.entry.NewsCategoryEntry;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.view.tab.TabPageIndicator;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    LoginEntry loginEntry = LoginEntry.Instance();
    private SharedPreferencesUtil sp;

    private ViewPager viewpager;
    private TabPageIndicator indicator ;

    private List<NewsCategoryEntry> listData = new ArrayList<>();

    /**
     * Tab titles and the category ids below are parallel arrays: index i of each describes the
     * same page, so both must keep the same length and order.
     */
    private String[] TabTitles = {"最新闻","深圳通","娱乐圈","八站台","自媒体" };

    private String[] Catid = {"1","15","16","14","13" };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sp = new SharedPreferencesUtil(getActivity());
        viewpager= (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        startTab();
    }


    @Override
    public void onClick(View v) {

    }


    private void startTab() {
        // The adapter is given the host activity's support fragment manager, so the page fragments
        // are held by the activity's manager.
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getActivity().getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(viewpager);
    }



    /**
     * Serves one page for each entry of TabTitles.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Because getCount returns TabTitles.length, position runs from 0 to 4 and the modulo
            // leaves it unchanged. Index 0 gives HomeMostNewsFragment with id "1", 1 gives
            // HomeShenZhenFragment with "15", and 4 gives HomeMediaFragment with "13". Indexes 2
            // and 3 both fall through to HomeNewsTestFragment, with "16" and "14".
            return position % TabTitles.length == 0 ? HomeMostNewsFragment.newInstance(Catid[position % TabTitles.length]) :
                   position % TabTitles.length == 1 ? HomeShenZhenFragment.newInstance(Catid[position % TabTitles.length]) :
                   position % TabTitles.length == 4 ? HomeMediaFragment.newInstance(Catid[position % TabTitles.length]) :
                    HomeNewsTestFragment.newInstance(Catid[position % TabTitles.length]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title at the same index as the page, passed through toUpperCase.
            return TabTitles[position % TabTitles.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return TabTitles.length;
        }
    }
}
