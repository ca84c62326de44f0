/*
 * Shows the details of one activity, identified by the "contentid" intent extra. A Volley GET
 * fetches the activity's JSON, and Gson turns its data object into mActivityContentEntry. setData
 * then fills the header views and loads the HTML content into a WebView with its first style block
 * removed. The sign-up button is visible only while the sign-up end time is still in the future;
 * tapping it sends a logged-out user to LoginActivity, and otherwise a confirmation dialog opens
 * DetailsActivitySubmitActivity for result. Share clicks build ShareSDK parameters from the same
 * entry, and the share callbacks post codes 1 to 3 to a Handler that shows the outcome as a toast.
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.ActivityContentEntry;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.util.TimeUtil;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 * 
 */
public class DetailsActivityActivity extends BaseActivity implements
		OnClickListener,PlatformActionListener {
	private SharedPreferencesUtil sp;
	private ImageLoadHelper imageloadhelper;
	/**
	 * Taken from the intent extras in initView; it is appended to the request URL and passed on to
	 * the submit screen.
	 */
	private String contentid;
	/**
	 * Sign-up button; setData shows or hides it according to the sign-up deadline.
	 */
	private TextView mSure;
	
	/**
	 * Shared login state that onClick checks before letting the user sign up.
	 */
	LoginEntry loginEntry=LoginEntry.Instance();
	/**
	 * 加载网页
	 */
	private WebView mwv;
	/**
	 * 活动首图
	 */
	private ImageView mimage;
	/**
	 * 活动标题
	 */
	private TextView mactivityTitle;
	/**
	 * 活动状态
	 */
	private TextView mstatus;
	/**
	 * 活动类型
	 */
	private TextView mtype;
	/**
	 * 活动地点
	 */
	private TextView maddress;
	/**
	 * 性别
	 */
	private TextView msex;

	/**
	 * 报名人数
	 */
	private TextView mpeopleNumber;
	/**
	 * 报名时间
	 */
	private TextView msignTime;
	/**
	 * 活动时间
	 */
	private TextView mactivityTime;
	/**
	 * 活动简介
	 */
	private TextView mdescription;
	/**
	 * Confirmation dialog; the field lets the dialog's own button listeners dismiss it.
	 */
	private AlertDialog mDialog;
	/**
	 * Starts as an empty entry so share clicks have an object to read before any load; each
	 * successful response replaces it.
	 */
	ActivityContentEntry mActivityContentEntry = new ActivityContentEntry();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_activity);
		// initView must run first because loadData reads contentid, which initView takes from the
		// intent.
		initView();
		showProgressDialog("正在加载，请稍后...");
		// The request is asynchronous, so the progress dialog stays up until one of the two Volley
		// listeners hides it.
		loadData();
		ShareSDK.initSDK(this);

	}

	private void initView() {
		sp = new SharedPreferencesUtil(this);
		imageloadhelper = ImageLoadHelper.Instance(this);
		Intent i = getIntent();
		contentid = i.getExtras().getString("contentid");
		findViewById(R.id.back).setOnClickListener(this);
		mSure = (TextView) findViewById(R.id.sure);
		mSure.setOnClickListener(this);
		mwv = (WebView) findViewById(R.id.webview);
		mimage = (ImageView) findViewById(R.id.image);
		mactivityTitle = (TextView) findViewById(R.id.activityTitle);
		mstatus = (TextView) findViewById(R.id.status);
		mtype = (TextView) findViewById(R.id.type);
		maddress = (TextView) findViewById(R.id.address);
		msex = (TextView) findViewById(R.id.sex);
		mpeopleNumber = (TextView) findViewById(R.id.peopleNumber);
		msignTime = (TextView) findViewById(R.id.signTime);
		mactivityTime = (TextView) findViewById(R.id.activityTime);
		mdescription = (TextView) findViewById(R.id.description);
		// Both initWebView and setWebView turn JavaScript on; setWebView also installs the clients
		// that inject the asset script and hide the progress view.
		initWebView();
		setWebView();

	}

	private void loadData() {
		// contentid is appended as the last query parameter; the same URL is requested again after
		// a successful sign-up.
		String strUrl = "http://openapi.shop.example/mobile/index.php?app=mobile&controller=activity&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid="
				+ contentid;
		StringRequest request = new StringRequest(Request.Method.GET, strUrl,
				listener, errorListener) {
		};

		// Volley hands the response to listener or errorListener on the main thread, so they can
		// touch views directly.
		BaseApplication.getRequestQueue(this).add(request);
	}

	private Listener<String> listener = new Listener<String>() {
		@Override
		public void onResponse(String result) {
			try {
				// The dialog is hidden before parsing, so it also goes away when the body is not
				// valid JSON and the exception is only printed.
				hideProgressDialog();
				System.out.println("活动内容返回结果="+result);
				JSONObject respJson;
				respJson = new JSONObject(result);
				// optBoolean yields false when "state" is missing, so such a response takes the
				// failure branch and shows the server's "message".
				boolean isOK = respJson.optBoolean("state");
				if (isOK) {
					JSONObject arr = respJson.optJSONObject("data");
					Gson gson=new Gson();
					// Deserializes only the "data" object; a "state" of true with no data object
					// makes arr null.
					mActivityContentEntry = gson.fromJson(arr.toString(), new TypeToken<ActivityContentEntry>() {}.getType());
					setData("ActivityContent");
				} else {
					showShortToast("请求失败："+respJson.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
	};
	private ErrorListener errorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			showShortToast("请求失败"+volleyError.getMessage());
			hideProgressDialog();
		}
	};

	/**
	 * Only the "ActivityContent" key is handled; any other value leaves the views untouched.
	 */
	@SuppressWarnings("deprecation")
	protected void setData(String typeString) {
		if (typeString.equals("ActivityContent")) {
			// 活动内容
			String string = delHTMLTag(mActivityContentEntry.getContent());
			// A null base URL makes the content load with no origin, so relative links in it have
			// nothing to resolve against.
			mwv.loadDataWithBaseURL(null, string, "text/html", "utf-8", null);
			// 活动图片
			if (!TextUtils.isEmpty(mActivityContentEntry.getThumb())) {
				imageloadhelper.displayImage2(mActivityContentEntry.getThumb(),
						mimage);
			} else {
				mimage.setVisibility(View.GONE);
			}
			// 标题
			mactivityTitle.setText(mActivityContentEntry.getTitle());
			// 活动状态
			if ((mActivityContentEntry.getSignend()-TimeUtil.getTimestampSec())>0) {
				mstatus.setText("报名中");
				// Opaque ARGB colour used for the open state; the closed state below uses another
				// one.
				mstatus.setTextColor(0xff8bd129);
				mSure.setVisibility(View.VISIBLE);
			}else{
				mstatus.setText("已结束");
				mstatus.setTextColor(0xffcc0000);
				mSure.setVisibility(View.GONE);
			}
			// 活动类型
			mtype.setText("活动类型：" + mActivityContentEntry.getType());
			// 活动地址
			maddress.setText("活动地点：" + mActivityContentEntry.getAddress());
			// 性别
			if (mActivityContentEntry.getGender().equals("0")) {
				msex.setText("性别限制：不限制");
			}else if (mActivityContentEntry.getGender().equals("1")) {
				msex.setText("性别限制：只限男");
			}else if (mActivityContentEntry.getGender().equals("2")){
				msex.setText("性别限制：只限女");
			}
			// 报名人数
			mpeopleNumber.setText("报名人数：" + mActivityContentEntry.getSigned());
			// 报名时间
			msignTime.setText(TimeUtil.getFormatDate(null, mActivityContentEntry.getSignstart())+"~"+TimeUtil.getFormatDate(null, mActivityContentEntry.getSignend()));
			mactivityTime.setText(TimeUtil.getFormatDate(null, mActivityContentEntry.getStarttime())+"~"+TimeUtil.getFormatDate(null, mActivityContentEntry.getEndtime()));
			// 简介
			mdescription.setText(mActivityContentEntry.getDescription());
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		mwv.setWebChromeClient(new WebChromeClient());
		mwv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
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
				// Hides the loading indicator when the first page finishes; nothing shows it again
				// on later loads.
				findViewById(R.id.web_client_progress).setVisibility(View.GONE);
			}

		});
		mwv.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Reads the stream with the platform default charset and joins its lines with no separator, so
	 * line breaks are lost. The reader is closed only on the normal path; an IOException from
	 * readLine leaves it open.
	 */
	public String readFileToString(InputStream is) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new BufferedInputStream(is)));
		StringBuffer sb = new StringBuffer();
		String tmp;
		while (true) {
			tmp = br.readLine();
			if (tmp == null) {
				break;
			}
			sb.append(tmp);
		}
		br.close();
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		// Built for every click, though only the share cases fill it in.
		ShareParams shareP=new ShareParams();
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.sure:
			// A logged-out user is only sent to LoginActivity; the dialog is not shown afterwards,
			// so the user must tap again.
			if (!loginEntry.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else{
				showBaoMingDialog(contentid);
			}
			break;
		case R.id.share_qq:
			shareP.setTitle(mActivityContentEntry.getTitle());
			shareP.setText(mActivityContentEntry.getDescription());
			shareP.setTitleUrl(mActivityContentEntry.getShareurl());
			shareP.setImageUrl(mActivityContentEntry.getThumb());
			Platform qq=ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(shareP);
			break;
		case R.id.share_wechat:
			// Only the WeChat case sets SHARE_WEBPAGE; the QQ case sends the share URL through
			// setTitleUrl instead of setUrl.
			shareP.setShareType(Platform.SHARE_WEBPAGE);
			shareP.setTitle(mActivityContentEntry.getTitle());
			shareP.setText(mActivityContentEntry.getDescription());
			shareP.setUrl(mActivityContentEntry.getShareurl());
			shareP.setImageUrl(mActivityContentEntry.getThumb());
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(shareP);
			break;
		case R.id.share_wechat_pyq:
			// The Moments share leaves out the description text and sends only the title, image
			// and URL.
			shareP.setTitle(mActivityContentEntry.getTitle());
			shareP.setImageUrl(mActivityContentEntry.getThumb());
			shareP.setUrl(mActivityContentEntry.getShareurl());
			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(shareP);
			break;
		}
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Share callbacks do not touch the UI. They post codes to handler: 1 for success, 2 for
		// cancel and 3 for error.
		handler.sendEmptyMessage(2);
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Success is reported only for the six platforms checked here; a completion from any other
		// platform shows no toast.
		if(arg0.getName().equals(ShortMessage.NAME)){//系统短信
			handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(QQ.NAME)){//QQ
			handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(QZone.NAME)){//QQZone
			handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(Wechat.NAME)){//微信
			handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(WechatMoments.NAME)){//微信朋友圈
			handler.sendEmptyMessage(1);
		}
		if(arg0.getName().equals(SinaWeibo.NAME)){//新浪微博
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.what = 3;
		// The throwable's message travels in msg.obj, and handleMessage appends it to the failure
		// toast.
		msg.obj = arg2.getMessage();
		handler.sendMessage(msg);
	}
	/**
	 * Created during activity construction with no explicit looper, so it runs on the thread that
	 * created the activity and can show toasts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showShortToast("分享成功");
				break;
			case 2:
				showShortToast("取消分享");
				break;
			case 3:
				showShortToast("分享失败"+msg.obj);
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in the sign-up dialog; only a
		// RESULT_OK return reloads the details, for example to refresh the sign-up count.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			showProgressDialog("刷新数据，请稍后...");
			loadData();
		}
	}
	private void showBaoMingDialog(final String contentId) {
		mDialog = new AlertDialog.Builder(this).create();
		// Only the dialog's own buttons close it on purpose, because touches outside it are
		// ignored.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		// The dialog is shown before its window content is replaced, and the custom layout is set
		// on the window afterwards.
		mDialog.show();

		View view = getLayoutInflater().inflate(
				R.layout.dialog_custom_network_tip, null);

		mDialog.getWindow().setContentView(view);
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
		TextView tvDateType = (TextView) view.findViewById(R.id.message);
		tvDateType.setText("确定参加该活动吗？");
		// This local view is the dialog's confirm button and hides the activity's mSure field
		// inside this method.
		TextView mSure = (TextView) view.findViewById(R.id.sure);
		TextView mCancel = (TextView) view.findViewById(R.id.cancel);
		mSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DetailsActivityActivity.this, DetailsActivitySubmitActivity.class);
				intent.putExtra("contentId", contentId);
				// Request code 1 is what onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
				mDialog.dismiss();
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
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
        WebSettings webSettings = mwv.getSettings();
        //支持Js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载本地文件html  file协议
        webSettings.setAllowFileAccess(true);   
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小
        webSettings.setDisplayZoomControls(false);   // 不显示webview缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setUseWideViewPort(true);//自适应手机屏幕
   
        webSettings.setLoadWithOverviewMode(true);
        
        //根据屏幕密度设置默认缩放比例
        //当分辨率为160时，构建的webseting缩放比例为ZoomDensity.MEDIUM
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
         // High, extra-high and TV densities use FAR, medium uses MEDIUM, and low uses CLOSE. Any
         // other density, such as 480 dpi, falls to the final else and also gets MEDIUM.
         if(mDensity==DisplayMetrics.DENSITY_HIGH){
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            }
         else if(mDensity==DisplayMetrics.DENSITY_MEDIUM){
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }
         else if(mDensity==DisplayMetrics.DENSITY_LOW){
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
         }
         else if(mDensity==DisplayMetrics.DENSITY_XHIGH){ 
        	 webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        	 }
         else if(mDensity==DisplayMetrics.DENSITY_TV){ 
        	 webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        	 }
         else{
             webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
         }
    }
    /**
	 * 去除第一个 style 标签块
	 */
	public static String delHTMLTag(String htmlStr) {
		// Reluctant quantifiers stop at the first closing tag, and [\s\S] lets the block span
		// lines. CASE_INSENSITIVE also matches <STYLE>.
		Pattern p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>",
				Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		// Only the first style block is removed. For example, "<style>a{}</style> <p>x</p>"
		// becomes " <p>x</p>", and trim then returns "<p>x</p>".
		htmlStr = m_style.replaceFirst(""); // 过滤style标签
		return htmlStr.trim(); // 返回文本字符串
	}
}
