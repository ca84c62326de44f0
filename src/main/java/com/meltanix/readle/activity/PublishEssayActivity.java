/*
 * Lets a user post an article with a title and body into the column whose id arrives as the
 * "Catid" intent extra. On submit, both trimmed fields must be non-empty and the user must be
 * logged in; a logged-out user is sent to LoginActivity. submit() posts the auth token, column id,
 * title and content through the shared Volley queue. A true "state" in the JSON answer shows the
 * message and closes the screen, and any other answer leaves it open with a failure toast.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.base.UrlConstants;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.shendu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布文章到栏目
 */
public class PublishEssayActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEssayTitle, mEssayContent;
	/**
	 * Set in onClick and read later by getParams, which Volley calls when it builds the request
	 * body.
	 */
	private String Catid, title, content;
	/**
	 * Shared login state: isLogin is checked on each submit click and getUserauth supplies the
	 * token placed in the request body.
	 */
	LoginEntry loginEntry = LoginEntry.Instance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_essay);
		initView();
	}

	private void initView() {
		// The launching intent must carry extras; Catid is sent unchanged as the "catid" form
		// field.
		Catid = getIntent().getExtras().getString("Catid");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mEssayTitle = (EditText) findViewById(R.id.essayTitle);
		mEssayContent = (EditText) findViewById(R.id.essayContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			title = mEssayTitle.getText().toString().trim();
			content = mEssayContent.getText().toString().trim();
			// Empty fields are checked before login, so a user is asked to fill in both before
			// being sent to log in.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				showShortToast("标题和内容不能为空！");
			} else if (!loginEntry.isLogin()) {
				// This screen is not finished here, so the typed title and body stay in place and
				// submit can be pressed again after returning.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				submit();
			}
			break;
		default:
			break;
		}
	}

	private void submit() {
		showProgressDialog("正在提交，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST, UrlConstants.URL_publishEssay,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("发布文章返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// Only a true "state" closes the screen; on any other answer it stays
							// open so the text can be changed and sent again.
							if (respJson.optBoolean("state")) {
								showShortToast(respJson.optString("message"));
								finish();
							} else {
								showShortToast("请求失败：" + respJson.optString("message"));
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
				// The whole form is rebuilt from the current field values each time Volley asks
				// for it, together with fixed "type" and "version" values.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("catid", Catid);
				map.put("title", title);
				map.put("content", content);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(request);
	}
}
