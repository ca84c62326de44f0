/*
 * Registers a new account from a username, password and email typed by the user. A submit click
 * trims the three fields into instance fields, shows a toast if username or password is empty or,
 * after that, if email is empty, and otherwise calls register(). That method posts the values
 * through the shared Volley queue. A true "state" in the JSON answer shows the server's message
 * and closes the screen, and any other answer shows a failure toast and keeps the form open.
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
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mUsername, mPassword, mEmail;
	/**
	 * Held as fields because getParams, called by Volley after onClick returns, reads them to
	 * build the body.
	 */
	private String username, password, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mUsername = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mEmail = (EditText) findViewById(R.id.email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// The password is trimmed like the other fields, so leading and trailing spaces typed
			// into it are never sent.
			username = mUsername.getText().toString().trim();
			password = mPassword.getText().toString().trim();
			email = mEmail.getText().toString().trim();
			// Checks run in order: username "bob" with an empty password gets the first toast;
			// "bob" and "pw" with an email of only spaces gets the second.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				showShortToast("用户名或密码不能为空！");
			} else if (TextUtils.isEmpty(email)) {
				showShortToast("邮箱不能为空！");
			} else {
				register();
			}
			break;
		default:
			break;
		}
	}

	private void register() {
		showProgressDialog("正在注册，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST, UrlConstants.URL_Register,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// Hidden before parsing so a body that is not JSON still closes the
							// dialog before the catch is reached.
							hideProgressDialog();
							System.out.println("注册返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// On success finish() returns to the previous screen; on any other
							// answer the user stays and can correct the form.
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
				// Form body: the three trimmed values plus fixed "type" and "version" fields.
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("password", password);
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
