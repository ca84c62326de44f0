/*
 * Shows one vote, lets the user pick options, and submits the choice together with a typed
 * verification code. onCreate reads the vote id from the intent and sends two GET requests through
 * the shared Volley queue. One request fills mVoteContentEntry and binds its options to the list.
 * The other fills mVoteCodeEntry and shows its decoded image. List clicks flip the selected flag
 * on the option objects the adapter holds, and submitVote later reads those flags to build the
 * option id string. A successful POST reloads the code image and opens DetailsVoteResultActivity
 * with the returned entry.
 */
package com.meltanix.readle.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.VoteSelectListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.base.MethodCommon;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.entry.VoteCodeEntry;
import com.meltanix.readle.entry.VoteContentEntry;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.view.NoScrollListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsVoteActivity extends BaseActivity implements View.OnClickListener {

	private TextView mvoteTitle;
	private TextView mstatus;
	private TextView mdescription;
	private TextView mpeopleNumber;
	private TextView mtype;
	private NoScrollListView mListView;
	private VoteSelectListAdapter mVoteListAdapter;
	private SharedPreferencesUtil sp;
	LoginEntry loginEntry = LoginEntry.Instance();
	private AlertDialog mDialog;
	/**
	 * Replaced by the parsed content response. The adapter and the click handler both work on this
	 * object's option list, so the selection state lives in those option objects.
	 */
	VoteContentEntry mVoteContentEntry = new VoteContentEntry();
	/**
	 * Holds the parsed submit response, which is handed to the result screen as an intent extra.
	 */
	VoteContentEntry mVoteResultEntry = new VoteContentEntry();
	/**
	 * Replaced each time the code image loads. Its session id is sent with the vote, so it must
	 * match the image the user read the code from.
	 */
	VoteCodeEntry mVoteCodeEntry = new VoteCodeEntry();
	private EditText mcode;
	private String contentid;
	private ImageView mcodeImage;
	/**
	 * Starts at 0, so the first single-choice click clears option 0 before marking the tapped
	 * option.
	 */
	private int mSelectedPosition = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_vote);

		initView();

		// Both requests below hide this dialog on any response or error, so it closes when the
		// first of the two returns.
		showProgressDialog("正在加载，请稍后...");
		loadData();
		loadCodeImageData();
	}

	private void initView() {
		sp = new SharedPreferencesUtil(this);
		Intent intent = getIntent();
		// The caller must pass the vote id as the "contentid" extra. It is appended to both GET
		// URLs and sent with the vote.
		contentid = intent.getExtras().getString("contentid");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);

		mvoteTitle = (TextView) findViewById(R.id.voteTitle);
		mstatus = (TextView) findViewById(R.id.status);
		mtype = (TextView) findViewById(R.id.type);
		mdescription = (TextView) findViewById(R.id.description);
		mpeopleNumber = (TextView) findViewById(R.id.peopleNumber);
		mcodeImage = (ImageView) findViewById(R.id.codeImage);
		mcode = (EditText) findViewById(R.id.code);

		mListView = (NoScrollListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new ListItemClickListener());

	}

	/**
	 * On a true "state", Gson maps the "data" object onto a new VoteContentEntry and setData binds
	 * it. A false state shows the server message. A JSON parse error is only printed, leaving the
	 * views unfilled.
	 */
	private void loadData() {
		String baseUrl = "http://openapi.votenews.example/mobile/index.php?app=mobile&controller=vote&action=content&version=6.0.0&type=mobile&thumbsize=600"
				+ "&contentid=" + contentid;
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("投票内容返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// optBoolean returns false when "state" is missing or not a boolean,
							// so such responses take the failure branch.
							if (respJson.optBoolean("state")) {
								JSONObject arr = respJson.optJSONObject("data");
								Gson gson = new Gson();
								mVoteContentEntry = gson.fromJson(
										arr.toString(),
										new TypeToken<VoteContentEntry>() {
										}.getType());
								
								// Runs after the assignment because setData reads the new entry
								// and builds the adapter on its option list.
								setData();
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {

		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(request);
	}
	
	/**
	 * Fetches the verification image and its session id. It is also called after each successful
	 * vote to get a fresh pair.
	 */
	private void loadCodeImageData() {
		String baseUrl = "http://openapi.votenews.example/mobile/index.php?"
				+ "app=mobile&controller=vote&action=vote_seccode&version=6.0.0&type=mobile"
				+ "&contentid=" + contentid;
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("投票验证码返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								JSONObject arr = respJson.optJSONObject("data");
								Gson gson = new Gson();
								mVoteCodeEntry = gson.fromJson(
										arr.toString(),
										new TypeToken<VoteCodeEntry>() {
										}.getType());
								// The image arrives as a string and is turned into a Bitmap by
								// MethodCommon.stringtoBitmap for display.
								Bitmap mBitmap = MethodCommon.stringtoBitmap(mVoteCodeEntry.getImage());
								mcodeImage.setImageBitmap(mBitmap);
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {

		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(request);

	}

	/**
	 * The type label is set only for "radio" or "checkbox"; any other type leaves the label as the
	 * layout defines it. The adapter receives the same option list that the click listener
	 * mutates.
	 */
	protected void setData() {
		mvoteTitle.setText(mVoteContentEntry.getTitle());
		if (mVoteContentEntry.isIsend()) {
			mstatus.setText("投票已结束");
		} else {
			mstatus.setText("投票进行中");
		}
		mdescription.setText(mVoteContentEntry.getDescription());
		mpeopleNumber.setText(mVoteContentEntry.getTotal());
		if (mVoteContentEntry.getType().equals("radio")) {
			mtype.setText("以下内容为单选");
		} else if (mVoteContentEntry.getType().equals("checkbox")) {
			mtype.setText("以下内容为多选");
		}
		mVoteListAdapter = new VoteSelectListAdapter(this,
				mVoteContentEntry.getOption());
		mListView.setAdapter(mVoteListAdapter);

	}
	/**
	 * Returns true only for type "radio". "checkbox" or any other value gives false, so unknown
	 * types get toggle behaviour and the array-style parameter name.
	 */
	public boolean isRadio(){
		if(mVoteContentEntry!=null){
			if(mVoteContentEntry.getType().equals("radio")){
				return true;
			}else if(mVoteContentEntry.getType().equals("checkbox")){
				return false;
			}
		}
		return false;
		
	}
	private class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if(isRadio()){
				// single choice: move the selection from the previous option
				mVoteContentEntry.getOption().get(mSelectedPosition).setSelected(false);
				mVoteContentEntry.getOption().get(position).setSelected(true);
				mVoteListAdapter.notifyDataSetChanged();
				// Remembered so the next single-choice click can clear this option.
				mSelectedPosition=position;
			}else{
				// Multi-choice toggles only the tapped option and leaves the others as they are.
				if(mVoteContentEntry.getOption().get(position).isSelected()){
					mVoteContentEntry.getOption().get(position).setSelected(false);
				}else{
					mVoteContentEntry.getOption().get(position).setSelected(true);
				}
				mVoteListAdapter.notifyDataSetChanged();
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.sure:
			submitVote();
			break;
		}

	}

	private void submitVote() {
		String code=mcode.getText().toString().trim();
		// The code is trimmed first, so input made only of spaces counts as empty.
		if(TextUtils.isEmpty(code)){
			showShortToast("验证码不能为空！");
			return;
		}
		if (loginEntry.isLogin()) {
			// Joins the ids of selected options in list order with commas. For example, options
			// with ids "7" and "12" give "7,12". With nothing selected, the string stays empty and
			// is still passed on.
			String optionid="";
			for(int i=0;i<mVoteContentEntry.getOption().size();i++){
				if(mVoteContentEntry.getOption().get(i).isSelected()){
					if(TextUtils.isEmpty(optionid)){
						optionid=mVoteContentEntry.getOption().get(i).getOptionid();
					}else{
						optionid=optionid+","+mVoteContentEntry.getOption().get(i).getOptionid();
					}
				}
			}
			showSubmitDialog(code,optionid);

		} else {
			// Nothing is submitted here; the user has to tap the button again after logging in.
			Intent intent = new Intent(DetailsVoteActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * code and optionid are captured as finals for the confirm button's listener.
	 */
	private void showSubmitDialog(final String code, final String optionid) {

		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
		View view = getLayoutInflater().inflate(
				R.layout.dialog_custom_network_tip, null);
		// The window content is set after show(), because AlertDialog installs its own layout when
		// first shown.
		mDialog.getWindow().setContentView(view);
		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setWindowAnimations(
				R.style.Animation_Dialog_center_enter_exit);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText("确定提交投票吗？");
		TextView mSure = (TextView) view.findViewById(R.id.sure);
		TextView mCancel = (TextView) view.findViewById(R.id.cancel);
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The request is queued before dismissing the dialog; dismissing does not
					// cancel it.
					toSubmitVote(code,optionid);
					mDialog.dismiss();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Posts the vote. Success toasts, parses "data" as a VoteContentEntry, refreshes the code
	 * image, clears the code field and opens the result screen. Failure shows the server message.
	 */
	protected void toSubmitVote(final String code, final String optionid) {
		showProgressDialog("正在提交，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://openapi.votenews.example/mobile/index.php?app=mobile&controller=vote&action=vote",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("提交投票返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								showShortToast("投票成功！");
								JSONObject arr = respJson.optJSONObject("data");
								Gson gson = new Gson();
								mVoteResultEntry = gson.fromJson(
										arr.toString(),
										new TypeToken<VoteContentEntry>() {
										}.getType());
								// A new code and session id are loaded so that a further vote uses
								// a fresh pair.
								loadCodeImageData();
								mcode.setText("");
								Intent intent = new Intent(DetailsVoteActivity.this,
										DetailsVoteResultActivity.class);
								intent.putExtra("mVoteResultEntry", mVoteResultEntry);
								startActivity(intent);
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("contentid", contentid);
				if(isRadio()){
					map.put("optionid", optionid);
				}else{
					map.put("optionid[] ", optionid);
				}
				map.put("seccode", code);
				map.put("sessionid", mVoteCodeEntry.getSessionid());
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}

		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(request);
	}
}
