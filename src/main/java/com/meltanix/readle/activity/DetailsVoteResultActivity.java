/*
 * Displays the vote entry passed in the "mVoteResultEntry" serializable extra, which
 * DetailsVoteActivity sets after a successful vote. It makes no network calls. initView reads the
 * entry and finds the views, then setData fills the text fields and gives the option list to
 * VoteResultListAdapter. The back button is the only click it handles.
 */
package com.meltanix.readle.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltanix.readle.adapter.VoteResultListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.entry.VoteContentEntry;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.view.NoScrollListView;
import com.meltanix.shendu.R;

public class DetailsVoteResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView mvoteTitle;
	private TextView mstatus;
	private TextView mdescription;
	private TextView mpeopleNumber;
	private TextView mtype;
	private NoScrollListView mListView;
	private VoteResultListAdapter mVoteListAdapter;
	private SharedPreferencesUtil sp;
	LoginEntry loginEntry = LoginEntry.Instance();
	private AlertDialog mDialog;
	VoteContentEntry mVoteContentEntry = new VoteContentEntry();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_vote_result);

		initView();
	}

	private void initView() {
		sp = new SharedPreferencesUtil(this);
		Intent intent = getIntent();
		// The extra must be present; setData dereferences the entry straight away.
		mVoteContentEntry=(VoteContentEntry) intent.getExtras().getSerializable("mVoteResultEntry");
		findViewById(R.id.back).setOnClickListener(this);

		mvoteTitle = (TextView) findViewById(R.id.voteTitle);
		mstatus = (TextView) findViewById(R.id.status);
		mtype = (TextView) findViewById(R.id.type);
		mdescription = (TextView) findViewById(R.id.description);
		mpeopleNumber = (TextView) findViewById(R.id.peopleNumber);

		mListView = (NoScrollListView) findViewById(R.id.listview);

		// Called last because it needs every view found above.
		setData();
	}

	

	protected void setData() {
		mvoteTitle.setText(mVoteContentEntry.getTitle());
		if (mVoteContentEntry.isIsend()) {
			mstatus.setText("投票已结束");
		} else {
			mstatus.setText("投票进行中");
		}
		mdescription.setText(mVoteContentEntry.getDescription());
		mpeopleNumber.setText(mVoteContentEntry.getTotal());
		// Only "radio" and "checkbox" set a label; other types keep the layout's text.
		if (mVoteContentEntry.getType().equals("radio")) {
			mtype.setText("以下内容为单选");
		} else if (mVoteContentEntry.getType().equals("checkbox")) {
			mtype.setText("以下内容为多选");
		}
		mVoteListAdapter = new VoteResultListAdapter(this,
				mVoteContentEntry.getOption());
		mListView.setAdapter(mVoteListAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		
		}

	}

	
}
