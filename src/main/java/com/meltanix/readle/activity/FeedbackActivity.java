/*
 * Collects a feedback text and posts it with the stored login auth and email. On submit, the text
 * is checked for being non-empty and saved in message, and submit() queues a POST whose getParams
 * reads that field. A success response shows the server message and closes the screen. A failure
 * shows the message and keeps the text for another try.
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
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.shendu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity  extends BaseActivity implements View.OnClickListener{

	/**
	 * The input captured at tap time; getParams reads it later, so this is the value sent.
	 */
	private String message;
	private EditText mMessage;
	LoginEntry loginEntry = LoginEntry.Instance();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mMessage=(EditText) findViewById(R.id.message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			message=mMessage.getText().toString();
			// The text is not trimmed, so input made only of spaces is accepted.
			if(!TextUtils.isEmpty(message)){
				submit();
			}else{
				showShortToast("建议内容不能为空！");
			}
			
			break;

		}
	}

	private void submit() {
		// Both response listeners hide this dialog.
		showProgressDialog("正在提交，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://openapi.votenews.example/mobile/index.php?app=mobile&controller=index&action=feedback",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("建议反馈返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// optBoolean gives false when "state" is missing, so such replies
							// count as failures.
							if (respJson.optBoolean("state")) {
								try {
									showShortToast(respJson.optString("message"));
									// The screen closes only on success.
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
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
				// Login values are read from LoginEntry when the body is built; no login check is
				// made in this screen.
				map.put("userauth", loginEntry.getUserauth());
				map.put("content", message);
				map.put("email", loginEntry.getEmail());
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}

		};
		RequestQueue requestQueue = BaseApplication.getRequestQueue(this);
		requestQueue.add(request);
	}
	
}
