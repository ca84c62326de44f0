/*
 * Personal-center tab that shows either a user panel with name, points and balance or a login
 * button, depending on LoginEntry's login state. setData runs once when the view is built and
 * again on each "BroadCast_Login_Status_Change" broadcast, so logging in or out elsewhere
 * refreshes the tab. The receiver is registered on the host activity in onCreate and unregistered
 * from it in onDestroy, pairing the two lifecycle calls. Clicks open LoginActivity or
 * FeedbackActivity.
 */
package com.meltanix.readle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltanix.readle.base.BaseFragment;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.shendu.R;

/**
 * 个人中心
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * mUserLL stays null until onCreateView binds the views; setData uses it to tell whether there
	 * is anything to update.
	 */
	private View mUserLL, mLogin;
	private TextView mUsername, mPoint, mBalance;

	/**
	 * Re-reads the login state on every status-change broadcast rather than taking data from the
	 * intent.
	 */
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setData();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, before any view exists, so a broadcast can arrive before
		// onCreateView has run.
		getActivity().registerReceiver(mLoginReceiver, new IntentFilter("BroadCast_Login_Status_Change"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person, container, false);
		initView(view);
		setData();
		return view;
	}

	private void initView(View view) {
		mUserLL = view.findViewById(R.id.userLL);
		mLogin = view.findViewById(R.id.login);
		mUsername = (TextView) view.findViewById(R.id.username);
		mPoint = (TextView) view.findViewById(R.id.point);
		mBalance = (TextView) view.findViewById(R.id.balance);
		mLogin.setOnClickListener(this);
		view.findViewById(R.id.feedback).setOnClickListener(this);
	}

	private void setData() {
		// A broadcast received before onCreateView finds no views, so nothing is updated; the
		// setData call in onCreateView fills them later from the current state.
		if (mUserLL == null) {
			return;
		}
		LoginEntry loginEntry = LoginEntry.Instance();
		// Exactly one of the two views is visible after each call, so calling setData repeatedly
		// as the state flips back and forth keeps the tab consistent.
		if (loginEntry.isLogin()) {
			mUserLL.setVisibility(View.VISIBLE);
			mLogin.setVisibility(View.GONE);
			mUsername.setText(loginEntry.getUsername());
			mPoint.setText(loginEntry.getPoint());
			mBalance.setText(loginEntry.getBalance());
		} else {
			mUserLL.setVisibility(View.GONE);
			mLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			Intent intent1 = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent1);
			break;
		case R.id.feedback:
			Intent intent2 = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered from the same activity it was registered with in onCreate.
		getActivity().unregisterReceiver(mLoginReceiver);
	}
}
