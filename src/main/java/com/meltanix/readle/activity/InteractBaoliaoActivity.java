/*
 * Provides a form for posting a report with a title, a body and images picked through
 * MultiImageSelector. The chosen paths live in mSelectPathList, which ImageGridViewAdapter shows
 * as cells followed by one add tile; tapping the tile opens the selector, whose result returns
 * through onActivityResult, and tapping an image asks whether to remove it. On submit, toPublic
 * checks both fields, then either compresses and uploads each image on a worker thread, joining
 * the returned ids into imageList, or skips that step. Both paths post a message to handler, which
 * calls toPostPublic to send the form as a Volley POST, and a successful response closes the
 * screen.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class InteractBaoliaoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared login state: its login flag gates submit, and its auth token, name, email and phone
     * are copied into the posted form.
     */
    LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Request code given to the selector and matched in onActivityResult; results carrying any
     * other code are ignored there.
     */
    private static final int REQUEST_IMAGE = 2;

    private NoScrollGridView mNoScrollGridView;
    private ImageGridViewAdapter mImageGridViewAdapter;
    /**
     * Image paths in grid order. The selector's result replaces this reference outright, so the
     * adapter must be rebuilt whenever it changes.
     */
    private ArrayList<String> mSelectPathList = new ArrayList<>();
    private EditText mbaoliaoTitle,mmessage;
    /**
     * Snapshots taken in toPublic and read later by getParams, so the request carries the text as
     * it was when submit was tapped.
     */
    private String baoliaoTitle="",message="";
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_baoliao);

        // Must follow setContentView, because initView looks its views up by id in that layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);

        mmessage = (EditText)findViewById(R.id.message);
        mbaoliaoTitle = (EditText)findViewById(R.id.baoliaoTitle);

        mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
        mNoScrollGridView.setOnItemClickListener(new mOnItemClickListener());

        mImageGridViewAdapter = new ImageGridViewAdapter(InteractBaoliaoActivity.this, mSelectPathList);
        mNoScrollGridView.setAdapter(mImageGridViewAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The list is replaced, not appended to, and the old adapter still holds the previous
            // list, so a new adapter is built around the new one.
            mSelectPathList = data.getStringArrayListExtra("select_result");
            mImageGridViewAdapter = new ImageGridViewAdapter(InteractBaoliaoActivity.this, mSelectPathList);
            mNoScrollGridView.setAdapter(mImageGridViewAdapter);
        }
    }

    /**
     * Removal is by value, so if the same path appears twice the first copy goes, which may not be
     * the tapped cell. The position must be below the list size; the add tile never reaches here
     * because the click listener sends it to the selector.
     */
    public void removeImage(int position) {
        if (mSelectPathList.contains(mSelectPathList.get(position)))
            mSelectPathList.remove(mSelectPathList.get(position));
        mImageGridViewAdapter = new ImageGridViewAdapter(InteractBaoliaoActivity.this, mSelectPathList);
        mNoScrollGridView.setAdapter(mImageGridViewAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // A logged-out user is sent to login and the form is left as typed, so submit has
                // to be tapped again afterwards.
                if (!loginEntry.isLogin()) {
                    Intent intent = new Intent(InteractBaoliaoActivity.this, LoginActivity.class);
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
     * Upload ids joined with commas, e.g. ids 12 and 15 give "12,15". Cleared at each submit so a
     * retry does not carry ids from an earlier attempt.
     */
    String imageList="";
    private void toPublic() {
        baoliaoTitle = mbaoliaoTitle.getText().toString();
        message = mmessage.getText().toString();
        if (TextUtils.isEmpty(baoliaoTitle)) {
            showShortToast("爆料标题不能为空！");
        } else if (TextUtils.isEmpty(message)) {
            showShortToast("爆料内容不能为空！");
        } else {
            showProgressDialog("正在提交，请稍后...");
            imageList="";
            // With images, posting waits for the worker thread; without them the message goes out
            // at once and the form is sent with no image field.
            if(mSelectPathList!=null&&mSelectPathList.size()>0){
                // compress and upload each image, collecting the returned ids
                new Thread() {
                    public void run() {
                        try {
                            File file;
                            Bitmap mBitmap;
                            List<File> files = new ArrayList<>();
                            for (int i = 0; i < mSelectPathList.size(); i++) {
                                // Each image is scaled with the bounds 1080 and 1920, written
                                // under a timestamped name in the compress folder, and its bitmap
                                // recycled as soon as the file exists. Uploads run one after
                                // another, so ids join in grid order.
                                mBitmap = ImageUtil.getScaledBitmap(mSelectPathList.get(i), 1080, 1920);
                                file = ImageUtil.saveBitmap(mBitmap, DirMgr.PATH_IMAGE_COMPRESS + System.currentTimeMillis() + ".jpg");
                                mBitmap.recycle();
                                files.add(file);
                                String result = RequestUpLoadFileUtil.uploadFile(file, "file1", "https://openapi.portal.example/mobile/index.php?app=mobile&controller=upload&action=upload");
                                try {
                                    JSONObject respJson = new JSONObject(result);
                                    // A reply whose state is false only shows a toast; the loop
                                    // carries on and that image's id is left out of imageList. A
                                    // reply that fails to parse is likewise only logged.
                                    if (respJson.optBoolean("state")) {
                                        if (TextUtils.isEmpty(imageList)) {
                                            imageList = respJson.optJSONObject("data").optString("aid");
                                        } else {
                                            imageList = imageList + "," + respJson.optJSONObject("data").optString("aid");
                                        }
                                    } else {
                                        showShortToast("请求失败："+respJson.optString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // True only on the last pass, so handler gets one message per
                                // submit, even when some uploads were rejected.
                                if(i==mSelectPathList.size()-1){
                                    Message message = Message.obtain();
                                    message.obj = "1";
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An image that fails to compress or upload stops the submit: the
                            // report is not posted, and the form stays open to submit again.
                            hideProgressDialog();
                            showShortToast("请求失败" + e.getMessage());
                        }
                    }
                }.start();
            }else {
                Message message = Message.obtain();
                message.obj = "1";
                handler.sendMessage(message);
            }
        }
    }

    // submits the report once the image uploads are done
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            System.out.println("上传图片id拼接="+imageList);
            if (result.equals("1")) {
                toPostPublic(imageList);
            }
        }
    };

    /**
     * result is the joined id string and is sent as the image field only when imageList is
     * non-empty. Title and content come from the snapshots taken in toPublic, the rest from
     * loginEntry.
     */
    protected void toPostPublic(final String result) {
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://openapi.portal.example/mobile/index.php?app=mobile&controller=baoliao&action=baoliao",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            hideProgressDialog();
                            System.out.println("爆料返回结果=" + s);
                            JSONObject json = new JSONObject(s);
                            // A true state shows a toast and closes the screen; a false state
                            // leaves the form open for another try. A body that is not JSON is
                            // only logged, after the dialog has already been hidden.
                            if (json.optBoolean("state")) {
                                try {
                                    showShortToast("发布爆料成功！");
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showShortToast("请求失败："+json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failures end like a rejected post: the dialog is hidden
                        // and the form stays open.
                        showShortToast("请求失败" + volleyError.getMessage());
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userauth", loginEntry.getUserauth());
                params.put("title", baoliaoTitle);
                params.put("content", message);
                if(!TextUtils.isEmpty(imageList)){
                    params.put("image", result);
                }
                params.put("name", loginEntry.getUsername());
                params.put("email",loginEntry.getEmail());
                params.put("phone",loginEntry.getUserphone());
                params.put("type","mobile");
                params.put("version","6.0.0");
                return params;
            }
        };
        RequestQueue requestQueue = BaseApplication.getRequestQueue(InteractBaoliaoActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * The content view, size and animation are applied to the window after show(), and taps
     * outside do not close the dialog, leaving its two buttons as the way out.
     */
    private void showRemoveImageDialog(final int position) {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.dialog_custom_network_tip, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        TextView message = (TextView) view.findViewById(R.id.message);
        TextView mSure = (TextView) view.findViewById(R.id.sure);
        TextView mCancel = (TextView) view.findViewById(R.id.cancel);
        message.setText("要移除该图片吗？");

        mSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes the image at the position captured when the dialog opened, then closes
                // the dialog.
                removeImage(position);
                mDialog.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the exact list reference it was given, so after the activity replaces its list a new
     * adapter has to be made.
     */
    public class ImageGridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> mlistData;
        private Context context;

        public ImageGridViewAdapter(Context context, ArrayList<String> mSelectPathList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            mlistData = mSelectPathList;
        }

        @Override
        public int getCount() {
            // One cell more than the path count for the add tile: three paths give four cells, and
            // a null list gives only the tile.
            if (mlistData == null)
                return 1;
            else
                return mlistData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled views reuse the holder stored in their tag, so the image view is looked up
            // once per inflated cell.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_interact_baoliao_gridview_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The index equal to the list size is the trailing add tile; lower indexes load their
            // file through Glide, showing the error drawable while loading and on failure.
            if (position == mlistData.size()) {
                holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
            }else {
                Glide.with(context).load(mlistData.get(position)).placeholder(R.drawable.mis_default_error)
                        .error(R.drawable.mis_default_error).into(holder.image);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    private class mOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the same index rule as getView: the cell at the list size opens the selector
            // with the current list preselected and a limit of nine, and any other cell asks to
            // remove its image.
            if (position == mSelectPathList.size()) {
                MultiImageSelector.create(InteractBaoliaoActivity.this)
                        .showCamera(true) // show camera or not
                        .count(9) // max select image size
                        .multi() // multi mode
                        .origin(mSelectPathList) // original select data set
                        .start(InteractBaoliaoActivity.this, REQUEST_IMAGE);
            } else {
                showRemoveImageDialog(position);
            }
        }
    }
}
