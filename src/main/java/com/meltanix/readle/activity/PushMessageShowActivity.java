/*
 * Displays a push notification passed as the "message" extra. Its JSON "aps" object supplies the
 * title and alert text shown in two TextViews, and the back view finishes the screen.
 */
package com.meltanix.readle.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.meltanix.readle.base.BaseActivity;
import com.meltanix.shendu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息显示
 */
public class PushMessageShowActivity extends BaseActivity implements OnClickListener {

	private TextView mTitle, mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_message_show);
		initView();
		setData(getIntent().getStringExtra("message"));
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mMessage = (TextView) findViewById(R.id.message);
	}

	private void setData(String msg) {
		try {
			// For {"aps":{"title":"A","alert":"B"}} the screen shows A and B; a missing "aps" or
			// text that is not JSON leaves both fields unchanged, and the exception is only
			// logged.
			JSONObject aps = new JSONObject(msg).optJSONObject("aps");
			if (aps != null) {
				mTitle.setText(aps.optString("title"));
				mMessage.setText(aps.optString("alert"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
