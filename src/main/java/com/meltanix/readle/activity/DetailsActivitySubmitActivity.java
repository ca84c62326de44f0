/*
 * Collects a sign-up form for one piece of content, whose id arrives as the "contentId" extra,
 * lets the user attach pictures, and submits it. The chosen image paths live in mSelectPathList
 * and are shown by ImageGridViewAdapter. The grid's extra last cell opens the picker, and tapping
 * any other cell offers to remove that picture. On confirm, a logged-out user is sent to
 * LoginActivity; otherwise toPublic checks the fields, uploads each image on a worker thread and
 * gathers the returned ids in imageList, then signals handler, which calls toPostPublic to post
 * the form. A successful post returns RESULT_OK and closes the screen.
 */
package com.meltanix.readle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.album.MultiImageSelector;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.base.DirMgr;
import com.meltanix.readle.bussiness.RequestUpLoadFileUtil;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.util.ImageUtil;
import com.meltanix.readle.view.NoScrollGridView;
import com.meltanix.shendu.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivitySubmitActivity extends BaseActivity implements OnClickListener {

	/**
	 * Shared login state: it is checked before submitting and it supplies the userauth parameter.
	 */
	LoginEntry loginEntry = LoginEntry.Instance();

	private EditText mname,mmobile,maddress,midentity,mnote;
	private RadioButton msex_rb1,msex_rb2;
	/**
	 * toPublic copies the inputs into these fields, and getParams reads them only when the request
	 * is sent, so they must be filled before toPostPublic runs.
	 */
	private String contentId,name,mobile,address,identity,note,sex;
	private RadioGroup msex;
	private ImageGridViewAdapter mImageGridViewAdapter;
	private NoScrollGridView mNoScrollGridView;
	/**
	 * Request code passed to the image picker and matched again in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Current image paths; the grid adapter, the item click listener and the upload loop all read
	 * this list, and the picker result replaces it wholesale.
	 */
	private ArrayList<String> mSelectPathList = new ArrayList<String>();
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_activity_submit);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Throws if the activity is started without any extras.
		contentId = intent.getExtras().getString("contentId");
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		mname = (EditText) findViewById(R.id.name);
		mmobile = (EditText) findViewById(R.id.mobile);
		maddress = (EditText) findViewById(R.id.address);
		midentity = (EditText) findViewById(R.id.identity);
		mnote = (EditText) findViewById(R.id.note);
		msex = (RadioGroup) findViewById(R.id.sex);
		msex_rb1 = (RadioButton) findViewById(R.id.sex_rb1);
		msex_rb2 = (RadioButton) findViewById(R.id.sex_rb2);
		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
		mNoScrollGridView.setOnItemClickListener(new mOnItemClickListener());
		// The adapter holds this same list object, so it must be rebuilt whenever the field is
		// pointed at a new list.
		mImageGridViewAdapter = new ImageGridViewAdapter(DetailsActivitySubmitActivity.this, mSelectPathList);
		mNoScrollGridView.setAdapter(mImageGridViewAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			// Replaces the list instead of merging into it; the picker was given the old list
			// through origin when it opened.
			mSelectPathList = data.getStringArrayListExtra("select_result");
			// A new adapter is needed because the old one still holds the previous list object.
			mImageGridViewAdapter = new ImageGridViewAdapter(
					DetailsActivitySubmitActivity.this, mSelectPathList);
			mNoScrollGridView.setAdapter(mImageGridViewAdapter);
		}
	}

	public class ImageGridViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private ArrayList<String> mlistData;

		public ImageGridViewAdapter(Context context, ArrayList<String> list) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			mlistData = list;
		}

		/**
		 * One cell more than there are paths, and the trailing cell is the add-picture tile; with
		 * 3 paths getCount is 4 and position 3 shows the add icon.
		 */
		public int getCount() {
			return mlistData == null ? 1 : mlistData.size() + 1;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses the holder stored in the tag when the grid hands back a recycled cell.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_interact_baoliao_gridview_item,
						parent, false);
				holder = new ViewHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.image_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position equal to the list size is the trailing add tile; every lower position
			// loads its path through Glide.
			if (position == mlistData.size()) {
				holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				Glide.with(context).load(mlistData.get(position))
				.placeholder(R.drawable.mis_default_error).error(R.drawable.mis_default_error).into(holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	private class mOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The add tile sits at the position equal to the list size, matching the adapter's
			// trailing cell; any lower position is an existing image.
			if (position == mSelectPathList.size()) {
				// Opens the picker with the camera option, a count of 9 and the current paths
				// passed through origin; the result comes back in onActivityResult under
				// REQUEST_IMAGE.
				MultiImageSelector.create(DetailsActivitySubmitActivity.this)
						.showCamera(true).count(9).single()
						.origin(mSelectPathList)
						.start(DetailsActivitySubmitActivity.this, REQUEST_IMAGE);
			} else {
				showRemoveImageDialog(position);
			}
		}
	}

	/**
	 * Removes by value, so if the same path appears twice the first occurrence is removed, not
	 * necessarily the one at position; the adapter is then rebuilt so the grid redraws.
	 */
	public void removeImage(int position) {
		if (mSelectPathList.contains(mSelectPathList.get(position))) {
			mSelectPathList.remove(mSelectPathList.get(position));
		}
		mImageGridViewAdapter = new ImageGridViewAdapter(
				DetailsActivitySubmitActivity.this, mSelectPathList);
		mNoScrollGridView.setAdapter(mImageGridViewAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			//判断用户是否登录
			if (!loginEntry.isLogin()) {
				Intent intent = new Intent(DetailsActivitySubmitActivity.this,LoginActivity.class);
				startActivity(intent);
			} else {
				toPublic();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reads every field, then checks name, mobile and address in that order and shows a toast for
	 * the first empty one; identity and note may be left empty.
	 */
	private void toPublic() {
		name = mname.getText().toString();
		mobile = mmobile.getText().toString();
		address = maddress.getText().toString();
		identity = midentity.getText().toString();
		note = mnote.getText().toString();
		// If neither radio button is checked, sex keeps its previous value, which is null before
		// the first submit.
		if (msex_rb1.isChecked()) {
			sex = "1";
		} else if (msex_rb2.isChecked()) {
			sex = "0";
		}
		if (TextUtils.isEmpty(name)) {
			showShortToast("名字不能为空！");
		} else if (TextUtils.isEmpty(mobile)) {
			showShortToast("手机不能为空！");
		} else if (TextUtils.isEmpty(address)) {
			showShortToast("地址不能为空！");
		} else {
			showProgressDialog("正在提交，请稍后...");
			// Reset here so that ids from an earlier attempt are not carried into this submission.
			imageList = "";
			if (mSelectPathList != null && mSelectPathList.size() > 0) {
				// Decoding, compressing and uploading the images run off the main thread, and the
				// outcome reaches the UI only through handler.
				new Thread() {
					public void run() {
						try {
							List<File> files = new ArrayList<File>();
							for (int i = 0; i < mSelectPathList.size(); i++) {
								// Each picture is scaled to fit within 1080 by 1920 and saved in
								// the compress directory under a millisecond timestamp name before
								// it is uploaded.
								Bitmap mBitmap = ImageUtil
										.getScaledBitmap(
												mSelectPathList.get(i), 1080,
												1920);
								File file = ImageUtil
										.saveBitmap(
												mBitmap,
												DirMgr.PATH_IMAGE_COMPRESS
														+ System
																.currentTimeMillis()
														+ ".jpg");
								// Recycled once the file is written, since only the file is
								// uploaded after this point.
								mBitmap.recycle();
								files.add(file);
								String result = RequestUpLoadFileUtil
										.uploadFile(
												file,
												"file1",
												"http://openapi.newsportal.example/mobile/index.php?app=mobile&controller=upload&action=upload");
								try {
									JSONObject respJson = new JSONObject(result);
									// On success the returned aid is appended with a comma:
									// uploads that give aids 12 and then 15 leave "12,15". A
									// failed upload shows its message and is skipped, and the loop
									// goes on.
									if (respJson.optBoolean("state") == true) {

										if (TextUtils.isEmpty(imageList)) {
											imageList = respJson.optJSONObject(
													"data").optString("aid");
										} else {
											imageList = imageList
													+ ","
													+ respJson.optJSONObject(
															"data").optString(
															"aid");
										}
									} else {
										showShortToast("请求失败："
												+ respJson.optString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The submit signal goes out after the last image whether or not
								// each upload succeeded, so the form may carry fewer ids than
								// there are pictures.
								if (i == mSelectPathList.size() - 1) {
									Message message = Message.obtain();
									message.obj = "1";
									handler.sendMessage(message);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// 图片处理或上传失败：不提交报名，关掉进度框并提示，表单留着可再提交
							hideProgressDialog();
							showShortToast("请求失败" + e.getMessage());
						}
					}
				}.start();
			} else {
				// With no images the form is posted right away through the same handler, so
				// toPostPublic has a single entry point.
				Message message = Message.obtain();
				message.obj = "1";
				handler.sendMessage(message);
			}

		}

	}

	/**
	 * Comma-joined attachment ids for the current submission; the upload thread writes it and
	 * handler reads it.
	 */
	String imageList = "";
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and handleMessage
	 * runs on the UI thread, where the request is queued.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			System.out.println("上传图片id拼接=" + imageList);
			// Only the "1" signal leads to posting the form.
			if (result.equals("1")) {
				toPostPublic(imageList);
			}
		}
	};

	/**
	 * Sends the form as POST parameters through the app's shared Volley queue. Volley calls
	 * getParams when it encodes the body, so the values come from the fields as they are at that
	 * moment.
	 */
	protected void toPostPublic(final String imageIds) {
		String baseUrl = "https://openapi.newsportal.example/mobile/index.php?app=mobile&controller=activity&action=add";
		StringRequest stringrequest = new StringRequest(Method.POST, baseUrl,
				new Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							// The progress dialog is hidden first, so it closes even when the body
							// fails to parse.
							hideProgressDialog();
							System.out.println("活动报名返回结果=" + result);
							JSONObject respJson = new JSONObject(result);
							if (respJson.optBoolean("state") == true) {
								try {
									showShortToast("活动报名成功！");
									// RESULT_OK tells the calling screen that the sign-up went
									// through.
									setResult(Activity.RESULT_OK);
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
					public void onErrorResponse(VolleyError error) {
						showShortToast("请求失败" + error.getMessage());
						// The error path also hides the dialog, leaving the form filled in so it
						// can be sent again.
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userauth", loginEntry.getUserauth());
				map.put("contentid", contentId);
				map.put("name",name);
				map.put("mobile", mobile);
				map.put("address", address);
				map.put("sex", sex);
				map.put("note", note);
				map.put("identity",identity);
				// image is sent only when at least one upload returned an id.
				if (!TextUtils.isEmpty(imageList)) {
					map.put("image",imageIds);
				}
				map.put("type", "mobile");
				map.put("version", "6.0.0");
				return map;
			}
		};
		RequestQueue queue = BaseApplication.getRequestQueue(DetailsActivitySubmitActivity.this);
		queue.add(stringrequest);
	}
    /**
     * Builds the removal confirmation. The custom layout is set on the window after show(),
     * because AlertDialog installs its own content when it is shown and would otherwise replace
     * this layout.
     */
    private void showRemoveImageDialog(final int position) {
		mDialog = new AlertDialog.Builder(DetailsActivitySubmitActivity.this).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		mDialog.show();

		View view = getLayoutInflater().inflate(R.layout.dialog_custom_network_tip, null);
		mDialog.getWindow().setContentView(view);
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

		TextView mMessage = (TextView) view.findViewById(R.id.message);
		mMessage.setText("要移除该图片吗？");

		TextView mSure = (TextView) view.findViewById(R.id.sure);
		TextView mCancel = (TextView) view.findViewById(R.id.cancel);

		mSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the picture and refreshes the grid before the dialog closes; position is
				// the one captured when the dialog opened.
				removeImage(position);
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

}
