/*
 * Hosts the app's main screen: four bottom tabs that swap fragments inside R.id.content, plus a
 * silent sign-in at start-up. Each tab handler restyles all four icons and labels and hides every
 * fragment created so far. It then adds its own fragment on first use or shows the existing one,
 * so at most one fragment is visible and each is created once. autoLogin replays credentials saved
 * by LoginActivity through the same login-then-profile request pair, filling the LoginEntry
 * singleton and broadcasting the change, with failures kept silent. onCreate must run initView
 * before autoLogin and tab1_click, which use the preferences and views it sets up.
 */
package com.meltanix.readle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.security.TripleDES;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.util.SystemStatusManager;
import com.meltanix.shendu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	/**
	 * The tab handlers create these fragments lazily; a null field means that tab has not been
	 * opened yet, which hideFragments relies on.
	 */
	private FragmentManager fManager;
	private HomeFragment mHomeFragment;
	private InteractFragment mInteractFragment;
	private ShoppingMallFragment2 mShoppingMallFragment;
	private PersonFragment mPersonFragment;

	/**
	 * Icons and labels for the four tabs; the digits match those in the tab handler names.
	 */
	private ImageView miv1, miv2, miv4, miv5;
	private TextView mtv1, mtv2, mtv4, mtv5;
	private SharedPreferencesUtil sp;

	LoginEntry loginEntry = LoginEntry.Instance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTranslucentStatus();
		setContentView(R.layout.activity_main);
		initView();

		// Needs sp from initView. The login runs asynchronously while the home tab is shown.
		autoLogin();

		// Selects the first tab at start. The handlers ignore their View argument, so null is
		// passed.
		tab1_click(null);

	}

	private void initView() {
		fManager = getSupportFragmentManager();
		sp = new SharedPreferencesUtil(this);

		miv1 = (ImageView) findViewById(R.id.iv1);
		miv2 = (ImageView) findViewById(R.id.iv2);
		miv4 = (ImageView) findViewById(R.id.iv4);
		miv5 = (ImageView) findViewById(R.id.iv5);
		mtv1 = (TextView) findViewById(R.id.tv1);
		mtv2 = (TextView) findViewById(R.id.tv2);
		mtv4 = (TextView) findViewById(R.id.tv4);
		mtv5 = (TextView) findViewById(R.id.tv5);
	}

	/**
	 * 点击事件
	 */
	public void tab1_click(View v) {
		miv1.setImageResource(R.drawable.main_tab1_sel);
		miv2.setImageResource(R.drawable.main_tab2_nor);
		miv4.setImageResource(R.drawable.main_tab4_nor);
		miv5.setImageResource(R.drawable.main_tab5_nor);
		// Opaque ARGB colours: 0xff0060ac marks the selected label and 0xff7e8894 the others.
		// Every tab handler swaps the same pair.
		mtv1.setTextColor(0xff0060ac);
		mtv2.setTextColor(0xff7e8894);
		mtv4.setTextColor(0xff7e8894);
		mtv5.setTextColor(0xff7e8894);
		FragmentTransaction transaction = fManager.beginTransaction();
		// Hiding all existing fragments first leaves only the chosen one visible after commit.
		hideFragments(transaction);
		// The first visit adds a new fragment to the container, and later visits only show it, so
		// its state survives tab switches.
		if (mHomeFragment == null) {
			mHomeFragment = new HomeFragment();
			transaction.add(R.id.content, mHomeFragment);
		} else {
			transaction.show(mHomeFragment);
		}
		transaction.commit();
	}

	public void tab2_click(View v) {
		miv1.setImageResource(R.drawable.main_tab1_nor);
		miv2.setImageResource(R.drawable.main_tab2_sel);
		miv4.setImageResource(R.drawable.main_tab4_nor);
		miv5.setImageResource(R.drawable.main_tab5_nor);
		mtv1.setTextColor(0xff7e8894);
		mtv2.setTextColor(0xff0060ac);
		mtv4.setTextColor(0xff7e8894);
		mtv5.setTextColor(0xff7e8894);
		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		if (mInteractFragment == null) {
			mInteractFragment = new InteractFragment();
			transaction.add(R.id.content, mInteractFragment);
		} else {
			transaction.show(mInteractFragment);
		}
		transaction.commit();

	}

	public void tab4_click(View v) {
		miv1.setImageResource(R.drawable.main_tab1_nor);
		miv2.setImageResource(R.drawable.main_tab2_nor);
		miv4.setImageResource(R.drawable.main_tab4_sel);
		miv5.setImageResource(R.drawable.main_tab5_nor);
		mtv1.setTextColor(0xff7e8894);
		mtv2.setTextColor(0xff7e8894);
		mtv4.setTextColor(0xff0060ac);
		mtv5.setTextColor(0xff7e8894);
		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		if (mShoppingMallFragment == null) {
			mShoppingMallFragment = new ShoppingMallFragment2();
			transaction.add(R.id.content, mShoppingMallFragment);
		} else {
			transaction.show(mShoppingMallFragment);
		}
		transaction.commit();

	}

	public void tab5_click(View v) {

		miv1.setImageResource(R.drawable.main_tab1_nor);
		miv2.setImageResource(R.drawable.main_tab2_nor);
		miv4.setImageResource(R.drawable.main_tab4_nor);
		miv5.setImageResource(R.drawable.main_tab5_sel);
		mtv1.setTextColor(0xff7e8894);
		mtv2.setTextColor(0xff7e8894);
		mtv4.setTextColor(0xff7e8894);
		mtv5.setTextColor(0xff0060ac);
		FragmentTransaction transaction = fManager.beginTransaction();
		hideFragments(transaction);
		if (mPersonFragment == null) {
			mPersonFragment = new PersonFragment();
			transaction.add(R.id.content, mPersonFragment);
		} else {
			transaction.show(mPersonFragment);
		}
		transaction.commit();
	}

	/**
	 * 隐藏所有已实例化的Fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each check skips tabs never opened, whose fragment is still null and so must not enter
		// the transaction.
		if (mHomeFragment != null) {
			transaction.hide(mHomeFragment);
		}
		if (mInteractFragment != null) {
			transaction.hide(mInteractFragment);
		}
		if (mShoppingMallFragment != null) {
			transaction.hide(mShoppingMallFragment);
		}
		if (mPersonFragment != null) {
			transaction.hide(mPersonFragment);
		}
	}

	/**
	 * Without the superclass call, no activity or fragment state is saved. A recreated activity
	 * therefore starts with null fragment fields and an empty container, not with restored
	 * fragments those fields would not track.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类方法，不保存实例状态
	}

	@SuppressLint("InlinedApi")
	private void setTranslucentStatus() {
		// The translucent flags exist from KitKat on; older versions keep the default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// With the status bar translucent, a tint view supplies the topbar colour behind it,
			// and fitsSystemWindows keeps the layout clear of the bars.
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.topbar);// 通知栏所需颜色
			getWindow().getDecorView().setFitsSystemWindows(true);
		}
	}

	/**
	 * 每次取资源时都以默认配置更新资源
	 */
	@Override
	public Resources getResources() {
		// Runs on every resource lookup. The configuration is reset to defaults before returning,
		// so settings such as a user font scale are replaced by the default scale of 1.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 自动登录方法
	 */
	private void autoLogin() {
		// Auto-login needs both a saved username and a saved password; if either is empty the
		// method does nothing.
		if (TextUtils.isEmpty(sp.getString("username", "")) || TextUtils.isEmpty(sp.getString("password", ""))) {

		} else {
			// LoginActivity stores the password encrypted with TripleDES after a successful
			// sign-in, so it is decrypted here before being sent.
			String password = TripleDES.decryptIfNotEmptyStr(sp.getString("password", ""));
			String username = sp.getString("username", "");
			this.toLogin(username, password);
		}
	}

	/**
	 * Same login request as LoginActivity, but with no progress dialog or toasts. A false state or
	 * a network error leaves the user signed out without notice.
	 */
	private void toLogin(final String username, final String password) {
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/?app=interface&controller=member&action=login", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject respJson = new JSONObject(result);
					if (respJson.optBoolean("state")) {

						try {
							String access_token = respJson.optJSONObject("data").optString("access_token");
							// The second request resolves the token obtained here into the
							// profile.
							getUserMessage(access_token);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Errors are ignored, so start-up continues as a signed-out session.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("password", password);
				return map;
			}
		};
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue(MainActivity.this);
		mRequestQueue.add(request);
	}

	private void getUserMessage(final String access_token) {
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/?app=interface&controller=member&action=info", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					System.out.println("登录获取个人信息返回结果=" + result);
					JSONObject respJson = new JSONObject(result);
					if (respJson.optBoolean("state")) {
						try {
							// Missing keys become empty strings through optString; the values are
							// then copied into the shared LoginEntry singleton.
							String userid = respJson.optJSONObject("data").optString("userid");
							String username = respJson.optJSONObject("data").optString("username");
							String email = respJson.optJSONObject("data").optString("email");
							String avatar = respJson.optJSONObject("data").optString("avatar");
							String userauth = respJson.optJSONObject("data").optString("userauth");
							String userqq = respJson.optJSONObject("data").optString("userqq");
							String useraddress = respJson.optJSONObject("data").optString("useraddress");
							String userphone = respJson.optJSONObject("data").optString("userphone");
							String userbirthday = respJson.optJSONObject("data").optString("userbirthday");
							String usersex = respJson.optJSONObject("data").optString("usersex");
							String usertruename = respJson.optJSONObject("data").optString("usertruename");
							String point = respJson.optJSONObject("data").optString("point");
							String balance = respJson.optJSONObject("data").optString("balance");

							LoginEntry loginEntry = LoginEntry.Instance();
							loginEntry.setLogin(true);
							loginEntry.setUserid(userid);
							loginEntry.setUsername(username);
							loginEntry.setEmail(email);
							loginEntry.setAvatar(avatar);
							loginEntry.setUserauth(userauth);
							loginEntry.setUserqq(userqq);
							loginEntry.setUseraddress(useraddress);
							loginEntry.setUserphone(userphone);
							loginEntry.setUserbirthday(userbirthday);
							loginEntry.setUsersex(usersex);
							loginEntry.setUsertruename(usertruename);
							loginEntry.setAccess_token(access_token);
							loginEntry.setPoint(point);
							loginEntry.setBalance(balance);

							// Unlike LoginActivity, this saves no credentials and does not finish;
							// only the broadcast signals the change to receivers.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("BroadCast_Login_Status_Change");
							sendBroadcast(broadcastIntent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as the form parameter access_token when Volley builds the POST body.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", access_token);
				return map;
			}
		};
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue(MainActivity.this);
		mRequestQueue.add(request);
	}

}
