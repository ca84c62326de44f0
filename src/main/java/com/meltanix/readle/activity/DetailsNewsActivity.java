/*
 * Shows one article with its comments and lets the user share it, tip, post a comment, and upvote
 * or report comments. onCreate calls initView, which reads the article id from the launching
 * intent, wires the click handlers and configures the WebView. It then calls loadData, whose
 * success handler renders the article through setData and chains loadCommentData to fill the
 * comment list. mWordContentEntry is the shared state that the share buttons, the comment actions,
 * the tip button and the page-finished callback all read. ShareSDK results come back through the
 * PlatformActionListener methods and are passed to a Handler as codes 1, 2 and 3 before a toast is
 * shown.
 */
package com.meltanix.readle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.CommentListAdapter;
import com.meltanix.readle.adapter.CommentListAdapter.CommentListener;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.CommentEntry;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.entry.WordContentEntry;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.view.NoScrollListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsNewsActivity extends BaseActivity implements
		OnClickListener, PlatformActionListener {
	/**
	 * Login singleton: isLogin gates tipping and commenting, and its userauth and access token are
	 * sent with the write requests.
	 */
	LoginEntry loginEntry = LoginEntry.Instance();
	private WebView mwv;
	/**
	 * Starts as a fresh instance rather than null, and is replaced by the parsed article when the
	 * content request succeeds; each click handler reads whatever it holds at that moment.
	 */
	WordContentEntry mWordContentEntry = new WordContentEntry();
	private NoScrollListView mListView;
	private CommentListAdapter mAdapter;
	/**
	 * Replaced as a whole on every successful comment response, after which setData builds a new
	 * adapter around it.
	 */
	private List<CommentEntry> CommentListData = new ArrayList<CommentEntry>();
	private TextView mcommentNumber;
	private AlertDialog mDialog;
	private LinearLayout mShareAndCommentLL;

	/**
	 * Comes from the "contentid" intent extra and is appended to the article URL.
	 */
	private String contentid;
	private SharedPreferencesUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_news);
		// Must run before loadData, because loadData reads contentid and the response writes into
		// the WebView and views found here.
		initView();// 初始化视图
		showProgressDialog("正在加载，请稍后...");
		// Volley runs the request asynchronously, so its response is handled only after ShareSDK
		// has been initialised below.
		loadData(); // 加载文章内容及评论数据

		ShareSDK.initSDK(this);
	}

	private void initView() {
		sp = new SharedPreferencesUtil(this);
		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras() returns null when none were put.
		contentid = intent.getExtras().getString("contentid");
		findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.publicComment).setOnClickListener(this);
		findViewById(R.id.Tip).setOnClickListener(this);
		findViewById(R.id.watchMore).setOnClickListener(this);

		// 分享按钮
		findViewById(R.id.share_wechat_pyq).setOnClickListener(this);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);

		mListView = (NoScrollListView) findViewById(R.id.listview);
		mwv = (WebView) findViewById(R.id.webview);
		mShareAndCommentLL = (LinearLayout) findViewById(R.id.ShareAndCommentLL);
		// Set to visible again in onPageFinished.
		mShareAndCommentLL.setVisibility(View.VISIBLE);
		mcommentNumber = (TextView) findViewById(R.id.commentNumber);
		// initWebView applies the settings, then setWebView attaches the clients that react to
		// page loads.
		initWebView();
		setWebView();
	}

	/**
	 * 加载文章内容及评论数据
	 */
	private void loadData() {
		// contentid is appended as it is, so it must already be safe to place in a URL.
		String baseUrl = "http://openapi.newsapp.example/mobile/index.php?app=mobile&controller=article&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid="
				+ contentid;
		System.out.println("文章内容请求地址=" + baseUrl);
		StringRequest request = new StringRequest(Method.GET, baseUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// The dialog is hidden before parsing so that it closes even when the
							// body is not valid JSON.
							hideProgressDialog();
							System.out.println("文章内容返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// optBoolean returns false when "state" is missing or not a boolean,
							// so a reply without it goes to the failure branch.
							if (respJson.optBoolean("state")) {// 请求成功
								JSONObject arr = respJson.optJSONObject("data");
								Gson gson = new Gson();
								mWordContentEntry = gson.fromJson(arr
										.toString(),
										new TypeToken<WordContentEntry>() {
										}.getType());
								setData("WordContent");// 设置内容
								// Comments are requested only when the article carries a non-empty
								// topic id; otherwise the list keeps no adapter.
								if (mWordContentEntry != null
										&& !TextUtils.isEmpty(mWordContentEntry
												.getTopicid())) {
									loadCommentData(mWordContentEntry
											.getTopicid());// 加载评论数据
								}
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				});
		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 加载评论数据
	 * 
	 * @param topicid
	 */
	private void loadCommentData(String topicid) {
		// Only the first page is fetched; the watchMore button opens CommentListActivity for the
		// rest.
		String baseUrl = "http://openapi.newsapp.example/mobile/index.php?app=mobile&controller=comment&action=index&version=6.0.0&type=mobile&topicid="
				+ topicid + "&page=1";
		StringRequest request = new StringRequest(Method.GET, baseUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("评论列表返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {// 请求成功
								JSONArray arr = respJson.optJSONArray("data");
								Gson gson = new Gson();
								// Gson maps the "data" array straight into a list of CommentEntry.
								CommentListData = gson
										.fromJson(arr.toString(),
												new TypeToken<List<CommentEntry>>() {
												}.getType());
								setData("Comment");
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				});
		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 设置文章、评论数据
	 * 
	 * @param typeString
	 */
	@SuppressWarnings("deprecation")
	protected void setData(String typeString) {
		// Dispatches on the caller's tag; any other string does nothing.
		if (typeString.equals("WordContent")) {
			// The first style block is removed before loading. A null base URL makes the WebView
			// use about:blank, so relative paths in the HTML have no site to resolve against.
			String htmlString = delHTMLTag(mWordContentEntry.getContent());
			mwv.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
		} else if (typeString.equals("Comment")) {
			// A new adapter and listener are made on each call, so every reload of the comments
			// gets fresh callbacks.
			mAdapter = new CommentListAdapter(this, CommentListData);
			mListView.setAdapter(mAdapter);
			mAdapter.setCommentListener(new CommentListener() {
				@Override
				public void callBackByInterface(String result, String commentid) {
					// The adapter reports "report" or "top" together with the comment id; any
					// other result is ignored.
					if (result.equals("report")) {// 举报
						toReport(commentid);
					} else if (result.equals("top")) {// 顶
						toTop(commentid);
					}
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		mwv.setWebChromeClient(new WebChromeClient());
		mwv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// Runs each time a page starts loading. readFileToString joins lines with no
					// line breaks, so a // comment in the asset would swallow the rest of the
					// script.
					String jsStr = readFileToString(getAssets().open(
							"js/page_on_load.js"));
					mwv.loadUrl("javascript:" + jsStr);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the loading indicator and shows the article's comment count once the page
				// has rendered.
				findViewById(R.id.web_client_progress).setVisibility(View.GONE);
				findViewById(R.id.web_client_progress).clearAnimation();
				mShareAndCommentLL.setVisibility(View.VISIBLE);
				mcommentNumber.setText("评论列表（"
						+ mWordContentEntry.getComments() + "）");
			}

		});

		mwv.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Reads the stream line by line with the platform default charset and drops the line
	 * terminators. Closing the reader also closes the given stream.
	 */
	public String readFileToString(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new BufferedInputStream(is)));
		StringBuffer sb = new StringBuffer();
		String tmp;
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp);
		}
		br.close();
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		// Built for every click, though only the three share cases use it.
		Platform.ShareParams shareP = new Platform.ShareParams();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.Tip:// 打赏
			// A user who is not logged in is sent to LoginActivity and must tap again after
			// logging in; the tip page is not opened automatically.
			if (!loginEntry.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String baseUrl = "https://wechat.newsapp.example/app/index.php?i=2&c=entry&m=sz_yi&do=plugin&p=cashier&method=order_confirm&sid=1";
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "打赏");
			// The access token goes into the query string, so the tip page receives the user's
			// session in its URL.
			intent.putExtra("baseUrl", baseUrl + "&access_token="
					+ loginEntry.getAccess_token());
			startActivity(intent);
			break;

		// 分享
		case R.id.share_wechat_pyq:
			// The moments share sets only title, image and URL, with no share type or text, unlike
			// the chat share below.
			shareP.setTitle(mWordContentEntry.getTitle()); // 标题
			shareP.setImageUrl(mWordContentEntry.getThumb());
			shareP.setUrl(mWordContentEntry.getShareurl());
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(shareP);
			break;
		case R.id.share_wechat:
			// The chat share is sent as a web page, with the description as its text.
			shareP.setShareType(Platform.SHARE_WEBPAGE); // 网页分享
			shareP.setTitle(mWordContentEntry.getTitle()); // 标题
			shareP.setText(mWordContentEntry.getDescription());
			shareP.setUrl(mWordContentEntry.getShareurl());
			shareP.setImageUrl(mWordContentEntry.getThumb());
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(shareP);
			break;
		case R.id.share_qq:
			shareP.setTitle(mWordContentEntry.getTitle()); // 标题
			shareP.setText(mWordContentEntry.getDescription());
			// The QQ share puts the link in setTitleUrl rather than setUrl.
			shareP.setTitleUrl(mWordContentEntry.getShareurl());
			shareP.setImageUrl(mWordContentEntry.getThumb());
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(shareP);
			break;
		case R.id.publicComment:// 发布评论
			if (!loginEntry.isLogin()) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
				return;
			}
			// The topic id may still be empty if the article has not loaded yet.
			showpublicCommentDialog(mWordContentEntry.getTopicid());
			break;
		case R.id.watchMore: // 点击查看更多评论
			Intent intent2 = new Intent(this, CommentListActivity.class);
			// CommentListActivity receives the same topic id used for the first page here.
			intent2.putExtra("topicid", mWordContentEntry.getTopicid());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Code 2 becomes the "share cancelled" toast in the handler.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		// Only these six platform names send a success message; a share finishing on any other
		// platform shows no toast.
		if (arg0.getName().equals(ShortMessage.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(QZone.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(1);
		}
		if (arg0.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Code 3 carries the error text in obj, and the handler appends it to the failure toast.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = arg2.getMessage();
		handler.sendMessage(msg);
	}

	/**
	 * A Handler built with no Looper is bound to the thread that creates the activity. The share
	 * callbacks post here, so toasts are shown from that thread whichever thread delivers the
	 * result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 1, 2 and 3 mean success, cancel and failure; any other code is ignored.
			switch (msg.what) {
			case 1: {// 成功
				showShortToast("分享成功");
			}
				break;
			case 2: {// 取消
				showShortToast("取消分享");
			}
				break;
			case 3: {// 失败
				showShortToast("分享失败" + msg.obj);
			}
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebSettings webSettings = mwv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setDisplayZoomControls(false);// 不显示WebView缩放按钮
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		/**
		 * 按屏幕密度设置网页默认缩放：
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// High, extra-high and TV densities use FAR, medium uses MEDIUM and low uses CLOSE. Any
		// other value goes to the default: a 480 dpi screen (DENSITY_XXHIGH) matches no branch and
		// gets MEDIUM.
		int mDensity = metrics.densityDpi;
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
	}

	/**
	 * 去除第一个style标签块
	 * 
	 * @param htmlStr
	 * @return
	 */
	public static String delHTMLTag(String htmlStr) {
		// The lazy match stops at the first closing tag. For "<style
		// a>x</style><p>y</p><style>z</style>" only the first block is removed, giving
		// "<p>y</p><style>z</style>". CASE_INSENSITIVE also matches "<STYLE>", and trim strips the
		// whitespace left at the ends.
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		Pattern p_style = Pattern.compile(regEx_style,
				Pattern.CASE_INSENSITIVE);
		return p_style.matcher(htmlStr).replaceFirst("").trim();
	}

	private void showpublicCommentDialog(final String topicid) {
		// The dialog is shown first and its window content is set afterwards, so the custom layout
		// replaces the built-in AlertDialog layout.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();
		View view = getLayoutInflater().inflate(R.layout.dialog_comment_public,
				null);
		mDialog.getWindow().setContentView(view);
		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setWindowAnimations(
				R.style.Animation_Dialog_center_enter_exit);
		// 允许对话框中的输入框弹出软键盘
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		final TextView mSure = (TextView) view.findViewById(R.id.sure);
		TextView mCancel = (TextView) view.findViewById(R.id.cancel);
		// This EditText holds the comment text that publicComment sends.
		final EditText mcontent = (EditText) view.findViewById(R.id.payPassword);
		final CheckBox mcheckBox = (CheckBox) view.findViewById(R.id.checkBox);

		mSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mcontent.getText().toString();
				// Empty text shows a toast and leaves the dialog open. The checkbox maps to
				// anonymous 1 when ticked and 0 when not.
				if (!TextUtils.isEmpty(content)) {
					int anonymous = mcheckBox.isChecked() ? 1 : 0;
					publicComment(topicid, content, anonymous);
					mDialog.dismiss();
				} else {
					showShortToast("评论内容不能为空！");
				}
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 发布评论
	 * 
	 * @param topicid
	 * @param content
	 *            评论内容
	 * @param anonymous
	 *            是否匿名评论
	 */
	protected void publicComment(final String topicid, final String content,
			final int anonymous) {
		// The progress dialog stays up until the response or error callback hides it.
		showProgressDialog("正在发布，请稍后...");
		StringRequest request = new StringRequest(Method.POST,
				"https://openapi.newsapp.example/mobile/index.php?app=mobile&controller=comment&action=comment",
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("发布评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {// 发布评论成功
								try {
									showShortToast(respJson.optString("message"));
									// After a successful post the first page of comments is
									// reloaded so the new comment can appear.
									loadCommentData(mWordContentEntry
											.getTopicid());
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
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("topicid", topicid);
				map.put("content", content);
				map.put("anonymous", anonymous + "");
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 顶
	 * 
	 * @param commentid
	 */
	protected void toTop(final String commentid) {
		// Same flow as publicComment: POST with form fields, then reload the first comment page on
		// success.
		showProgressDialog("正在请求，请稍后...");
		StringRequest request = new StringRequest(Method.POST,
				"https://openapi.newsapp.example/mobile/index.php?app=mobile&controller=comment&action=support",
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("顶评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {// 顶评论成功
								try {
									// A fixed toast is shown on success instead of the server's
									// message.
									showShortToast("顶+1");
									loadCommentData(mWordContentEntry
											.getTopicid());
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
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Only the user's auth value and the comment id identify the upvote; the topic is
				// taken from mWordContentEntry when reloading.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("commentid", commentid);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		BaseApplication.getRequestQueue(this).add(request);
	}

	/**
	 * 举报
	 * 
	 * @param commentid
	 */
	protected void toReport(final String commentid) {
		// Same request shape as toTop, sent to the report action instead.
		showProgressDialog("正在请求，请稍后...");
		StringRequest request = new StringRequest(Method.POST,
				"https://openapi.newsapp.example/mobile/index.php?app=mobile&controller=comment&action=report",
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("举报评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {// 举报评论成功
								try {
									// On success the comment list is reloaded from page one.
									showShortToast("举报成功");
									loadCommentData(mWordContentEntry
											.getTopicid());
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
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("commentid", commentid);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		BaseApplication.getRequestQueue(this).add(request);
	}
}
