/*
 * Hosts two tabs, "all" and self-media, each backed by a child fragment placed in the content
 * container. Tapping a tab recolours the labels, swaps which underline shows and hides every
 * existing child. It then adds the chosen fragment on first use, or shows the kept instance, so
 * each tab keeps its loaded list while switching. newInstance writes the category id into a static
 * field that HomeMediaAllFragment reads when it builds its view.
 */
package com.meltanix.readle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltanix.readle.base.BaseFragment;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.shendu.R;

public class HomeMediaFragment extends BaseFragment implements View.OnClickListener {
	LoginEntry loginEntry=LoginEntry.Instance(); 
	private TextView mtab1LL_tv,mtab2LL_tv;//全部，自媒体
	private View mtab1LL_line,mtab2LL_line;
	private FragmentManager fManager;  
	private HomeMediaAllFragment mHomeMediaAllFragment;
	private HomeMediaOtherFragment mHomeMediaOtherFragment;
	/**
	 * Static, so every instance shares it: the last newInstance call wins, and it must be set
	 * before the all tab's view is created.
	 */
	public static String Catid="";
	
	public static HomeMediaFragment newInstance(String catid) {
		HomeMediaFragment mHomeMediaFragment= new HomeMediaFragment();
		Catid=catid;
		return mHomeMediaFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		View v=inflater.inflate(R.layout.activity_home_media, container,false);
		initView(v);
		// Starts on the all tab, so that child fragment is created together with this view.
		mediaTab1_click();
		return v;
	}

	
	private void initView(View v) {
		// Child fragments are managed through this fragment's own manager, so they follow its
		// lifecycle instead of the activity's.
		fManager=getChildFragmentManager(); 
		v.findViewById(R.id.tab1LL).setOnClickListener(this);
		v.findViewById(R.id.tab2LL).setOnClickListener(this); 
		mtab1LL_tv=(TextView) v.findViewById(R.id.tab1LL_tv);
		mtab2LL_tv=(TextView) v.findViewById(R.id.tab2LL_tv);
		mtab1LL_line=v.findViewById(R.id.tab1LL_line);
		mtab2LL_line=v.findViewById(R.id.tab2LL_line);
	}



	/**
	 * 全部
	 */
	public void mediaTab1_click() { 
		// The selected tab gets the highlight colour and a visible underline; the other tab turns
		// black and its underline is hidden.
		mtab1LL_tv.setTextColor(0xff00a6e1);
		mtab2LL_tv.setTextColor(Color.BLACK);
		mtab1LL_line.setVisibility(View.VISIBLE);
		mtab2LL_line.setVisibility(View.GONE);
		// 实例化一个FragmentTransaction。
		FragmentTransaction fragmentTransaction = fManager.beginTransaction();
		// 隐藏掉所有的 Fragment。
		hideFragments(fragmentTransaction);

		// Each tab fragment is created on first selection and reused afterwards; show and hide
		// keep it attached instead of replacing it.
		if (mHomeMediaAllFragment == null) {
			mHomeMediaAllFragment = new HomeMediaAllFragment(); 
			fragmentTransaction.add(R.id.content, mHomeMediaAllFragment);
		} else {
			// 解隐藏
			fragmentTransaction.show(mHomeMediaAllFragment);
		}

		fragmentTransaction.commit();

	}
    
	/**
	 * 自媒体
	 */
	public void mediaTab2_click() {  
		mtab1LL_tv.setTextColor(Color.BLACK);
		mtab2LL_tv.setTextColor(0xff00a6e1);
		mtab1LL_line.setVisibility(View.GONE);
		mtab2LL_line.setVisibility(View.VISIBLE);
		// 实例化一个FragmentTransaction。
		FragmentTransaction fragmentTransaction = fManager.beginTransaction();
		// 隐藏掉所有的 Fragment。
		hideFragments(fragmentTransaction);

		if (mHomeMediaOtherFragment == null) {
			mHomeMediaOtherFragment = new HomeMediaOtherFragment(); 
			fragmentTransaction.add(R.id.content, mHomeMediaOtherFragment);
		} else {
			// 解隐藏
			fragmentTransaction.show(mHomeMediaOtherFragment);
		}

		fragmentTransaction.commit(); 
	}
	 
	
	/**
	 * Tabs that were never created are skipped, so on the first call nothing is hidden.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {

		if (mHomeMediaAllFragment != null) {
			fragmentTransaction.hide(mHomeMediaAllFragment);
		}
		if (mHomeMediaOtherFragment != null) {
			fragmentTransaction.hide(mHomeMediaOtherFragment);
		} 

	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1LL:
			mediaTab1_click();
			break;
		case R.id.tab2LL:
			mediaTab2_click();
			break;
		default:
			break;
		}

	}
	
	
}
