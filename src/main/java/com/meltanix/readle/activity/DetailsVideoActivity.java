/*
 * Shows one video item with its comments. On creation it reads "contentid" from the launching
 * intent and fetches the item's JSON through the shared Volley queue. Gson maps that JSON into
 * mVideoContentEntry, then the video plays in a VideoView and, if the item has a topic id, the
 * first page of its comments is fetched into a list. Buttons either open login, tipping and
 * comment screens or pass the entry's fields to ShareSDK platforms, whose callbacks post to a
 * Handler that shows toasts. Posting, supporting or reporting a comment each POST to the comment
 * API and reload the list on success; every click handler reads the shared mVideoContentEntry.
 */
package com.meltanix.readle.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.CommentListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.CommentEntry;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.entry.VideoContentEntry;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.view.NoScrollListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsVideoActivity extends BaseActivity implements OnClickListener, PlatformActionListener{

	/**
	 * Shared login state: isLogin gates tipping and commenting, the access token goes into the tip
	 * URL, and userauth is sent with every comment POST.
	 */
	LoginEntry loginEntry = LoginEntry.Instance();
	private SharedPreferencesUtil sp;
	private String contentid;
	private NoScrollListView mListView;
	private CommentListAdapter mAdapter;
	/**
	 * Replaced wholesale when the content response parses; until then click handlers read this
	 * default-constructed instance.
	 */
	VideoContentEntry mVideoContentEntry = new VideoContentEntry();
	private String VideoUrl;

	private LinearLayout mShareAndCommentLL;
	private TextView mcommentNumber;
	/**
	 * Replaced by each comment response; setData then builds a fresh adapter over the new list.
	 */
	private List<CommentEntry> CommentListData = new ArrayList<CommentEntry>();

	/**
	 * Created on the first playVideo call and reused by later calls.
	 */
	private MediaController mediaControls;
	/**
	 * Separate from BaseActivity's progress dialog: this one covers video preparation and is
	 * dismissed in onPrepared.
	 */
	private ProgressDialog progressDialog;
	private VideoView myVideoView;
	/**
	 * Playback offset in milliseconds, as returned by VideoView.getCurrentPosition and saved under
	 * "Position".
	 */
	private int position = 0;

	/**
	 * Held in a field so the dialog's own Sure and Cancel listeners can dismiss it.
	 */
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_video);
		initView();
		// Stays up until the content request's callback hides it, on success or failure.
		showProgressDialog("正在加载，请稍后...");
		loadData();
		// Share buttons need the SDK initialised before their first click; the content request is
		// asynchronous, so queuing it first does not delay this.
		ShareSDK.initSDK(DetailsVideoActivity.this);
	}

	private void initView() {
		sp = new SharedPreferencesUtil(this);
		Intent intent = getIntent();
		// The activity must be started with extras; the "contentid" value is appended verbatim to
		// the content URL.
		contentid = intent.getExtras().getString("contentid"); 
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.publicComment).setOnClickListener(this);
		findViewById(R.id.Tip).setOnClickListener(this);
		findViewById(R.id.watchMore).setOnClickListener(this);
		findViewById(R.id.share_wechat_pyq).setOnClickListener(this);
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		mListView = (NoScrollListView) findViewById(R.id.listview);
		mShareAndCommentLL = (LinearLayout) findViewById(R.id.ShareAndCommentLL);
		mShareAndCommentLL.setVisibility(View.VISIBLE);
		mcommentNumber = (TextView) findViewById(R.id.commentNumber);
	}

	/**
	 * 获取视频和评论列表
	 * 
	 */
	private void loadData() {
		// The content id is the last query parameter, so the value is simply concatenated onto the
		// string.
		String url = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=video&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid="
				+ contentid;
		// 假如url返回的是jsonObject
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("视频内容返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							// optBoolean yields false when "state" is absent, so a reply without
							// it takes the failure branch and toasts the server message.
							if (respJson.optBoolean("state")) {
								JSONObject arr = respJson
										.optJSONObject("data");
								Gson gson = new Gson();
								// The TypeToken tells Gson the target class; the result replaces
								// the shared entry used by every click handler.
								mVideoContentEntry = gson
										.fromJson(arr.toString(),
												new TypeToken<VideoContentEntry>() {
												}.getType());
								// The video and the comment count are set up before comments are
								// requested, so playback does not wait for the second request.
								setData("VideoContent");
								// Comments are fetched only for a non-empty topic id; otherwise
								// the list keeps its initial empty data and no adapter is set.
								if (mVideoContentEntry != null
										&& !TextUtils
												.isEmpty(mVideoContentEntry
														.getTopicid())) {
									loadCommentData(mVideoContentEntry
											.getTopicid());
								}
							} else {
								showShortToast("请求失败："
										+ respJson.optString("message"));
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the progress dialog was already
							// hidden at the top of the try.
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
		// Volley runs the request off the main thread and delivers both listeners back on it, so
		// they may touch views directly.
		BaseApplication.getRequestQueue(DetailsVideoActivity.this).add(request);
	}

	/**
	 * 获取评论列表
	 * 
	 */
	private void loadCommentData(String topicid) {
		// Always page 1; the full list is reached through watchMore, which hands the topic id to
		// CommentListActivity.
		String url = "http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=comment&action=index&version=6.0.0&type=mobile&topicid="
				+ topicid + "&page=" + 1;
		// 假如url返回的是jsonObject
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					public void onResponse(String result) {
						try {
							// Also covers the dialog left by a post, support or report, because
							// their success paths end by calling this method.
							hideProgressDialog();
							System.out.println("评论列表返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								JSONArray arr = respJson
										.optJSONArray("data");
								Gson gson = new Gson();
								// The whole list is replaced, never appended to, so a reload after
								// posting shows page 1 again.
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
		};
		BaseApplication.getRequestQueue(DetailsVideoActivity.this).add(request);
	}

	/**
	 * typeString picks which part of the screen to refresh: "VideoContent" for player and count,
	 * "Comment" for the list; any other value does nothing.
	 */
	protected void setData(String typeString) {
		if (typeString.equals("VideoContent")) {
			if (!TextUtils.isEmpty(mVideoContentEntry.getVideo())) {
				playVideo();
			} else {
				showShortToast("视频播放地址为空！");
			}
			mShareAndCommentLL.setVisibility(View.VISIBLE);
			// The count comes from the entry's own comments field, so it can exceed the page-1
			// rows shown below. For example, 35 comments shows "评论列表（35）" over at most one page.
			mcommentNumber
					.setText("评论列表（" + mVideoContentEntry.getComments() + "）");
		} else if (typeString.equals("Comment")) {
			// A new adapter is built on every load rather than updating the old one, which also
			// resets the list view.
			mAdapter = new CommentListAdapter(DetailsVideoActivity.this,
					CommentListData);
			mListView.setAdapter(mAdapter);
			// The adapter reports row actions as string codes: "report" and "top" trigger requests
			// keyed by the comment id; other codes are ignored.
			mAdapter.setCommentListener(new CommentListAdapter.CommentListener() {
				public void callBackByInterface(String result, String commentid) {
					if (result.equals("report")) {
						toReport(commentid);

					} else if (result.equals("top")) {
						toTop(commentid);
					}
				}
			});
		}
	}

	private void playVideo() {
		// Create media controller
		if (mediaControls == null) {
			// Kept across calls so a second playVideo reuses the same controller.
			mediaControls = new MediaController(DetailsVideoActivity.this);
		}

		// initialize video view
		myVideoView = (VideoView) findViewById(R.id.video_view);

		// Create a progressbar
		progressDialog = new ProgressDialog(DetailsVideoActivity.this);
		// Set progressbar message
		progressDialog.setMessage("视频加载中，请稍后...");
		// Cancelable so the user can dismiss it while preparation runs; onPrepared still starts
		// playback afterwards.
		progressDialog.setCancelable(true);
		progressDialog.show();

		// Failures while attaching the controller or the path are only logged; the dialog then
		// stays until prepared or cancelled by the user.
		try {
			// Start the MediaController
			myVideoView.setMediaController(mediaControls);
			// Get the URL from the video entry
			myVideoView.setVideoPath(mVideoContentEntry.getVideo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		myVideoView.requestFocus();

		// Listener for onPrepared() event (runs after the media is prepared).
		myVideoView
		.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Close the progress bar and play the video
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only once the media is prepared; calling start earlier would
				// have nothing ready to play.
				progressDialog.dismiss();
				myVideoView.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Built for every click, but only the share cases fill and use it.
		Platform.ShareParams shareP = new Platform.ShareParams();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.Tip:

			// Without a login the user is sent to LoginActivity; nothing resumes the tip flow
			// afterwards, so a second tap is needed.
			if (!loginEntry.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				String url = "https://pay.newsportal.example/app/index.php?i=2&c=entry&m=sz_yi&do=plugin&p=cashier&method=order_confirm&sid=1";
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", "打赏");
				// The access token is appended as a query parameter to the fixed cashier URL
				// opened in the web view.
				intent.putExtra("baseUrl", url + "&access_token="
						+ loginEntry.getAccess_token());
				startActivity(intent);
			}

			break;
		// Moments gets only title, image and URL, with no share type or text, unlike the friends
		// case below.
		case R.id.share_wechat_pyq:
			// 朋友圈
			shareP.setTitle(mVideoContentEntry.getTitle());
			shareP.setImageUrl(mVideoContentEntry.getThumb());
			shareP.setUrl(mVideoContentEntry.getShareurl());

			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(shareP);
			break;
		case R.id.share_wechat:
			// 微信好友分享
			shareP.setShareType(Platform.SHARE_WEBPAGE);

			shareP.setTitle(mVideoContentEntry.getTitle());
			shareP.setText(mVideoContentEntry
					.getDescription());
			shareP.setUrl(mVideoContentEntry.getShareurl());
			shareP.setImageUrl(mVideoContentEntry.getThumb());

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(shareP);
			break;
		case R.id.share_qq:
			// QQ分享
			shareP.setTitle(mVideoContentEntry.getTitle());
			shareP.setText(mVideoContentEntry
					.getDescription());
			// QQ takes the link as the title URL instead of setUrl.
			shareP.setTitleUrl(mVideoContentEntry
					.getShareurl()); // 标题的超链接
			shareP.setImageUrl(mVideoContentEntry.getThumb());
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(shareP);

			break;

		case R.id.publicComment:
			// Same login gate as tipping; the topic id comes from the loaded entry, so it is empty
			// or default until the content response arrives.
			if (!loginEntry.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				showpublicCommentDialog(mVideoContentEntry
						.getTopicid());
			}
			break;
		case R.id.watchMore:
			// Passes the topic id even when it is empty; the button works regardless of whether
			// comments were loaded here.
			Intent intentmore = new Intent(this, CommentListActivity.class);
			intentmore.putExtra("topicid", mVideoContentEntry
					.getTopicid());
			startActivity(intentmore);
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper; share
	 * callbacks post here to show toasts on that thread. Codes: 1 success, 2 cancelled, 3 failed
	 * with the error text in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showShortToast("分享成功");
				break;
			case 2:
				showShortToast("取消分享");
				break;
			case 3:
				showShortToast("分享失败" + msg.obj);
				break;
			}
		};
	};
	public void onCancel(Platform arg0, int arg1) {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Only the six listed platform names trigger the success toast; a completion from any other
	 * platform is silent.
	 */
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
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

	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.what = 3;
		// The throwable's message travels in obj and is appended to the failure toast.
		msg.obj = arg2.getMessage();
		handler.sendMessage(msg);
	}


	/**
	 * 发布评论
	 */
	private void showpublicCommentDialog(final String topicid) {

		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		// The dialog is shown first and its window content is then replaced with the custom
		// layout, so the builder's default views are not used.
		mDialog.show();
		View view = this.getLayoutInflater().inflate(
				R.layout.dialog_comment_public, null);
		mDialog.getWindow().setContentView(view);
		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setWindowAnimations(
				R.style.Animation_Dialog_center_enter_exit);
		// Clearing this flag lets the EditText in an AlertDialog window bring up the soft
		// keyboard.
		mDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView mSure = (TextView) view.findViewById(R.id.sure);
		TextView mCancel = (TextView) view.findViewById(R.id.cancel);
		// The comment text is read from the view whose id is payPassword in dialog_comment_public.
		final EditText mcontent = (EditText) view
				.findViewById(R.id.payPassword);
		final CheckBox mcheckBox = (CheckBox) view.findViewById(R.id.checkBox);

		// 确定按钮
		mSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String content = mcontent.getText().toString();
				// Empty text keeps the dialog open and only shows a toast; whitespace-only text
				// passes this check.
				if (!TextUtils.isEmpty(content)) {
					int anonymous;
					if (mcheckBox.isChecked()) {
						anonymous = 1;
					} else {
						anonymous = 0;
					}
					publicComment(topicid, content, anonymous);
					// The dialog closes as soon as the request is queued; success or failure is
					// reported later by toast.
					mDialog.dismiss();
				} else {
					showShortToast("评论内容不能为空！");
				}
			}
		});

		// 取消
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	/**
	 * 发布评论请求
	 * 
	 */
	protected void publicComment(final String topicid, final String content,
			final int anonymous) {
		// Uses BaseActivity's progress dialog, hidden in either response listener.
		showProgressDialog("正在发布，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://openapi.newsportal.example/mobile/index.php?app=mobile&controller=comment&action=comment",
				new Response.Listener<String>() {
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("发布评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								try {
									showShortToast(respJson.optString("message"));
									// Reloads with the entry's topic id rather than the topicid
									// argument; both come from the same entry when called from the
									// dialog.
									loadCommentData(mVideoContentEntry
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			// Volley sends this map as the form-encoded POST body.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("topicid", topicid);
				map.put("content", content);
				map.put("anonymous", anonymous + "");// 是否匿名 0为非匿名 1 匿名
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		BaseApplication.getRequestQueue(DetailsVideoActivity.this).add(request);

	}

	/**
	 * 顶评论
	 * 
	 */
	protected void toTop(final String commentid) {
		// Each request shows its own dialog; a second tap before the reply queues a second
		// identical request.
		showProgressDialog("正在请求，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://openapi.newsportal.example/mobile/index.php?app=mobile&controller=comment&action=support",
				new Response.Listener<String>() {
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("顶评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								try {
									// On success page 1 is reloaded so the row shows the server's
									// updated support count.
									showShortToast("顶+1");
									loadCommentData(mVideoContentEntry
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Identifies the user and the comment; the row's id comes from the adapter
				// callback.
				map.put("userauth", loginEntry.getUserauth());
				map.put("commentid", commentid);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		BaseApplication.getRequestQueue(DetailsVideoActivity.this).add(request);
	}

	/**
	 * 举报评论
	 * 
	 */
	protected void toReport(final String commentid) {
		showProgressDialog("正在请求，请稍后...");
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://openapi.newsportal.example/mobile/index.php?app=mobile&controller=comment&action=report",
				new Response.Listener<String>() {
					public void onResponse(String result) {
						try {
							hideProgressDialog();
							System.out.println("举报评论返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state")) {
								try {
									// The list is reloaded after a report, exactly as after a
									// support.
									showShortToast("举报成功");
									loadCommentData(mVideoContentEntry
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						showShortToast("请求失败" + volleyError.getMessage());
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Same body as the support request except for the action in the URL.
				map.put("userauth", loginEntry.getUserauth());
				map.put("commentid", commentid);
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};

		BaseApplication.getRequestQueue(DetailsVideoActivity.this).add(request);
	}

	//实现onSaveInstanceState方法和onRestoreInstanceState方法来保存和恢复切换的数据  
	@Override  
	public void onSaveInstanceState(Bundle savedInstanceState) { // 最简单的保存当前播放进度  
		super.onSaveInstanceState(savedInstanceState);  
		// 视频尚未开始加载时播放器为空
		if (myVideoView == null) {
			// Nothing to save when no video view has been set up yet, e.g. the content response
			// has not arrived.
			return;
		}
		savedInstanceState.putInt("Position", myVideoView.getCurrentPosition()); // 当屏幕旋转时播放进度
		// Pausing after reading the offset keeps playback from advancing between the save and the
		// recreation.
		myVideoView.pause(); 

	}  

	@Override  
	public void onRestoreInstanceState(Bundle savedInstanceState) {  
		super.onRestoreInstanceState(savedInstanceState);  
		// Defaults to 0 when "Position" was never saved.
		position = savedInstanceState.getInt("Position");
		if (myVideoView != null) {
			// After a recreation the view is usually still null here, because playVideo runs only
			// once the new content response arrives; then only the field is set.
			myVideoView.seekTo(position);  
		}
	}  

}
