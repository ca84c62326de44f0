/*
 * Shows a swipeable gallery for one picture set. onCreate reads the "contentid" extra, shows a
 * progress dialog and sends a GET request, and Gson turns the JSON "data" object of the reply into
 * a PictureContentEntry. setData then copies each image URL into imageUrl, sizes mImageViews to
 * match and attaches AlbumPagerAdapter, which builds a ZoomImageView for each page when the pager
 * asks for it. The page-change listener keeps the "n/total" counter and the caption in step with
 * the selected page. The adapter and the listener both read imageUrl and mPictureContentEntry, so
 * neither works until setData has run.
 */
package com.meltanix.readle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.PictureContentEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.readle.view.ZoomImageView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsPictureActivity extends BaseActivity implements View.OnClickListener{
    
	/**
	 * Holds the view built for each page index, so destroyItem can remove the same view the pager
	 * was given.
	 */
	private ImageView[] mImageViews;// 滚动显示的图片
    /**
     * Filled by setData; its length is the page count the adapter reports.
     */
    private String[] imageUrl; //图片地址
	private ViewPager mViewPager;
    private AlbumPagerAdapter mAdapter;
    
    private ImageLoadHelper imageloadhelper;
    private String contentid;
    
 	private TextView mcurrentNumber,mnote;
 	
 	/**
 	 * Starts empty and is replaced by the parsed response.
 	 */
 	PictureContentEntry mPictureContentEntry = new PictureContentEntry();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_picture);
		initView();
		// The dialog is shown before the request starts, so both the response callback and the
		// error callback can hide it.
		showProgressDialog("正在加载，请稍后...");
		loadData();
	}

	private void initView() {
		imageloadhelper = ImageLoadHelper.Instance(this);
		Intent intent = getIntent();
		// The caller must put "contentid" in the extras; it becomes the last query parameter of
		// the request.
		contentid = intent.getExtras().getString("contentid");
		findViewById(R.id.back).setOnClickListener(this);  //返回
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager); 
		mViewPager.setOnPageChangeListener(new mPageChangeListener());
		mcurrentNumber = (TextView) findViewById(R.id.currentNumber);
		mnote = (TextView) findViewById(R.id.note);
	}
	
	/**
	 * 加載數據
	 */
	 private void loadData() {	
		 String url = "http://openapi.sample-news.example/mobile/index.php?app=mobile&controller=picture&action=content&version=6.0.0&type=mobile&thumbsize=600&contentid="+contentid;
		 StringRequest request = new StringRequest(Request.Method.GET, url,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String s) {
	                    	try {
		                    	// Hidden first, so the dialog closes even when the parsing below
		                    	// throws a JSONException.
		                    	hideProgressDialog();
		                        System.out.println("组图内容返回结果="+s);
		                        JSONObject respJson = new JSONObject(s);
		                        // A missing or non-boolean "state" reads as false and leads to the
		                        // failure toast with the "message" field.
		                        if (respJson.optBoolean("state")) {	                        	
		                        JSONObject arr = respJson.optJSONObject("data");
		    					Gson gson = new Gson();
		    					// Gson parses the string form of the "data" object; the anonymous
		    					// TypeToken supplies the target type.
		    					mPictureContentEntry = gson.fromJson(arr.toString(), new TypeToken<PictureContentEntry>() {
		    					}.getType());
		    					setData();
	                        }else{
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
	        };
        BaseApplication.getRequestQueue(this).add(request);

	 }
	 
	 protected void setData() {
		 // URLs are copied in list order, so page i shows images.get(i), and onPageSelected relies
		 // on the same index for its caption.
		 imageUrl = new String[mPictureContentEntry.getImages().size()];
		 for(int i = 0; i <mPictureContentEntry.getImages().size();i++){
			 imageUrl[i] = mPictureContentEntry.getImages().get(i).getImage();
		 }
		 mImageViews = new ImageView[imageUrl.length];

		 // The adapter is attached only after imageUrl and mImageViews exist, because getCount and
		 // instantiateItem read them.
		 mAdapter = new AlbumPagerAdapter(this);
		 mViewPager.setAdapter(mAdapter);
		 
		 // The counter starts on the first page, for example "1/3" for three images; the caption
		 // is set only when a first image exists, so get(0) is never called on an empty list.
		 mcurrentNumber.setText("1/"+imageUrl.length);
		 if (imageUrl.length > 0) {
			 mnote.setText(mPictureContentEntry.getImages().get(0).getNote());
		 }
	 }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.back:
			finish();
			break;
		}
	}
	
	private class mPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// position is zero-based; position+1 is added as integers before the string is joined,
			// so index 2 of 5 images shows "3/5".
			mcurrentNumber.setText(position+1+"/"+imageUrl.length);
			mnote.setText(mPictureContentEntry.getImages().get(position).getNote());
		}
	}
	
	class AlbumPagerAdapter extends PagerAdapter { 
        private Context mContext; 
        public AlbumPagerAdapter(Context context) { 
             mContext = context; 
        } 

        @Override 
        public Object instantiateItem(ViewGroup container, int position) {   	
        	// Each page view is built in code, fills the pager, and loads the URL at the same
        	// index.
        	ZoomImageView imageView = new ZoomImageView(DetailsPictureActivity.this,null);
        	imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
        	container.addView(imageView); 
        	mImageViews[position] = imageView; 
        	imageloadhelper.displayImage2(imageUrl[position], imageView);
        	return imageView; 
        } 

        @Override 
        public void destroyItem(ViewGroup container, int position, Object object) {  
               // Removes the view last stored for this index, which is the one instantiateItem
               // returned for it.
               container.removeView(mImageViews[position]); 
        } 

        @Override 
        public boolean isViewFromObject(View view, Object object) { 
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object; 
        } 

        @Override 
        public int getCount() { 
               return imageUrl.length; 
        } 
   }
}
