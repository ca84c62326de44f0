/*
 * Sends a password-recovery request for an email address typed by the user. A submit click trims
 * the field into email, rejects empty input with a toast and otherwise calls submit(), which posts
 * form fields to URL_Getpassword through the app's shared Volley queue. The server's "message" is
 * shown whatever the outcome, and a network error shows Volley's error message instead; both paths
 * close the progress dialog.
 */
package com.meltanix.readle.activity;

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
import com.meltanix.shendu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEmail;
	/**
	 * Kept as a field because the anonymous request's getParams reads it when Volley builds the
	 * body, after onClick has returned.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mEmail = (EditText) findViewById(R.id.email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			email = mEmail.getText().toString().trim();
			// Input made only of spaces trims to an empty string and is rejected here, so submit
			// never runs with an empty address.
			if (!TextUtils.isEmpty(email)) {
				submit();
			} else {
				showShortToast("邮箱不能为空！");
			}
			break;
		default:
			break;
		}
	}

	private void submit() {
		showProgressDialog("正在提交，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST, UrlConstants.URL_Getpassword,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("找回密码返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// No "state" check is made: the server's message is shown for success
							// and failure alike, and optString yields an empty string when
							// "message" is missing.
							showShortToast(respJson.optString("message"));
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
				map.put("email", email);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(request);
	}
}
