/*
 * Provides the sign-in screen, which logs a user in either with a typed username and password or
 * through a WeChat, Sina Weibo or QQ account authorized by ShareSDK. Both paths end in the same
 * two-step exchange: a login request yields an access token, and getUserMessage trades that token
 * for the profile, stores it in the LoginEntry singleton, broadcasts the status change and closes
 * the screen with RESULT_OK. The third-party path first copies profile fields from the ShareSDK
 * callback into the T-prefixed fields, then hands control through handler to toThirdLogin, which
 * sends them. A progress dialog opened at the start of each request chain closes when the profile
 * response arrives, or when a request returns a false state or a network error.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.security.TripleDES;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.shendu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

	/**
	 * Input fields; toLogin reads and trims their text on every attempt.
	 */
	private EditText mUsername, mPassword;
	/**
	 * Trimmed credentials from the last toLogin call. getParams reads them when the request is
	 * sent, and getUserMessage later saves them to preferences, so they must still hold the values
	 * that produced the token being resolved.
	 */
	private String username, password;
	private SharedPreferencesUtil sp;
	/**
	 * Profile values copied from a third-party platform in onComplete. Only Tusername is sent to
	 * the server by toThirdLogin, and Tbirthday is always set to an empty string.
	 */
	private String Tusername, Tname, Tsex, Tavatar, Tbirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		// ShareSDK has to be initialized before onClick fetches any platform from it.
		ShareSDK.initSDK(this);
	}

	private void initView() {
		// Preference store that getUserMessage uses to persist the credentials MainActivity's
		// auto-login reads back.
		sp = new SharedPreferencesUtil(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.forgetPassword).setOnClickListener(this);

		findViewById(R.id.thirdLogin_wechat).setOnClickListener(this);
		findViewById(R.id.thirdLogin_sinaweibo).setOnClickListener(this);
		findViewById(R.id.thirdLogin_qq).setOnClickListener(this);

		mUsername = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);

	}

	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each button id maps to one action. The three third-party buttons differ only in which
		// ShareSDK platform they pass to authorize.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forgetPassword:
			Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent1);
			break;
		case R.id.login:
			toLogin();
			break;
		case R.id.thirdLogin_wechat:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME); // 微信好友
			authorize(wechat);
			break;
		case R.id.thirdLogin_sinaweibo:
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;
		case R.id.thirdLogin_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 授权开始方法
	 */
	private void authorize(Platform plat) {
		// Dropping a stored authorization forces a fresh authorization instead of reusing the
		// previous account.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		// Registers this activity so the outcome arrives in onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// With a null argument, showUser fetches the authorized account's own profile, which is
		// delivered to onComplete as the res map.
		plat.showUser(null);
	}

	/**
	 * Cancelling needs no cleanup, since no progress dialog is shown until toThirdLogin runs.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	/**
	 * 授权完成方法
	 */
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
		System.out.println("res=" + res.toString());
		System.out.println("Platform=" + platform.getDb().getUserId() + "," + platform.getDb().getUserName());

		// Each platform names its profile fields differently, so the keys are chosen per platform;
		// for example, Sina Weibo's id becomes Tusername while WeChat uses openid. A platform
		// matching none of the three branches leaves the values from the previous attempt in
		// place.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			Tusername = res.get("id").toString();
			Tname = res.get("name").toString();
			Tsex = res.get("gender").toString();
			Tavatar = res.get("profile_image_url").toString();
			Tbirthday = "";
		}

		if (platform.getName().equals(QQ.NAME)) {
			res.get("ret").toString();
			Tname = res.get("nickname").toString();
			Tsex = res.get("gender").toString();
			Tavatar = res.get("figureurl_qq_1").toString();
			// For QQ, the nickname also serves as the username sent to the server.
			Tusername = Tname;
			Tbirthday = "";
		}

		if (platform.getName().equals(Wechat.NAME)) {
			Tusername = res.get("openid").toString();
			Tname = res.get("nickname").toString();
			Tsex = res.get("sex").toString();
			Tavatar = res.get("headimgurl").toString();
			Tbirthday = "";
		}

		// The request and dialog are started through handler, so toThirdLogin runs on the looper
		// that handler was bound to when the activity was created, not on the thread that
		// delivered this callback.
		Message message = Message.obtain();
		message.obj = "1";
		handler.sendMessage(message);
	}

	/**
	 * Failures are not reported; the user stays on the login screen with no dialog open.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	/**
	 * Built while the activity is constructed, so it processes messages on that thread's looper.
	 * The string "1" is the only message it acts on.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (((String) msg.obj).equals("1")) {
				toThirdLogin();
			}
		}
	};

	/**
	 * Returning false tells a Handler that uses this callback to pass the message on to its own
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	/**
	 * 登录方法
	 */

	private void toLogin() {
		username = mUsername.getText().toString().trim();
		password = mPassword.getText().toString().trim();

		// Both trimmed fields must be non-empty; otherwise no request is made and a toast asks for
		// them.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

			showProgressDialog("正在登陆，请稍后...");

			StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/?app=interface&controller=member&action=login",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								JSONObject respJson = new JSONObject(result);
								// A true state carries data.access_token, which the second request
								// exchanges for the profile. The dialog stays open until that
								// request answers.
								if (respJson.optBoolean("state")) {
									try {
										String access_token = respJson.optJSONObject("data").optString("access_token");
										getUserMessage(access_token);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									hideProgressDialog();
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
					// Volley calls getParams when it encodes the POST body, so the field values at
					// that moment are sent as form parameters.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("username", username);
					map.put("password", password);
					return map;
				}

			};
			RequestQueue mRequestQueue = BaseApplication.getRequestQueue(LoginActivity.this);
			mRequestQueue.add(request);

		} else {
			showShortToast("用户名或密码不能为空！");
		}

	}

	/**
	 * Takes an access token from either login path and completes the sign-in with it.
	 */
	private void getUserMessage(final String access_token) {
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/?app=interface&controller=member&action=info",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// Hidden first so the dialog closes whatever the response contains.
							hideProgressDialog();
							System.out.println("登录获取个人信息返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								try {
									// Credentials are saved only after the profile request
									// succeeds. Here username still refers to the field, because
									// the local username declared below is not yet in scope.
									String PWencode = TripleDES.encryptIfNotEmptyStr(password);
									sp.saveString("username", username);
									sp.saveString("password", PWencode);

									// Every profile value is read with optString, so a missing key
									// becomes an empty string instead of an error.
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

									// The singleton is where the signed-in user's profile is kept,
									// with the access token stored alongside it.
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

									showShortToast("登录成功！");
									// Receivers registered for this action are notified after the
									// singleton has been filled.
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("BroadCast_Login_Status_Change");
									sendBroadcast(broadcastIntent);
									// The intent only carries RESULT_OK back to the caller; finish
									// does not start MainActivity.
									Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
									setResult(RESULT_OK, intent1);
									LoginActivity.this.finish();

								} catch (Exception e) {
									e.printStackTrace();
								}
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
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", access_token);
				return map;
			}

		};
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue(LoginActivity.this);
		mRequestQueue.add(request);
	}

	/**
	 * Sends the third-party username to the server. Like the password login, the server answers
	 * with an access token, which follows the same getUserMessage path.
	 */
	private void toThirdLogin() {
		showProgressDialog("正在登陆，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/?app=interface&controller=member&action=thirdparty",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								try {
									String access_token = respJson.optJSONObject("data").optString("access_token");
									getUserMessage(access_token);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								hideProgressDialog();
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
				// Only Tusername is sent; the other T fields collected in onComplete are not part
				// of the request.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", Tusername);

				return map;
			}

		};
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue(LoginActivity.this);
		mRequestQueue.add(request);

	}


}
