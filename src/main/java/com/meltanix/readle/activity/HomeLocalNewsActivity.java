/*
 * Shows a list of content items for one category, passed in by the launching intent, fetched page
 * by page from a remote JSON endpoint. It supports pull-to-refresh and load-more, and adds an
 * optional slide pager of adverts for the same category as a list header. onCreate reads the
 * category id and title, shows a progress dialog, and queues one Volley request for the first page
 * and one for the adverts. List responses are parsed with Gson into listData and passed to
 * setData, which builds or refreshes the adapter. pageIndex is shared by onRefresh, onLoadMore and
 * the error listener. A tapped row opens a detail screen chosen by the row's modelid.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.InteractGameListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.entry.NewsListEntry;
import com.meltanix.readle.view.ScrollImagePager;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeLocalNewsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private XListView mListView;
    private InteractGameListAdapter mAdapter;
    private TextView mNoDataTip;
    private TextView mTitle;
    private List<NewsListEntry> listData = new ArrayList<>();
    private List<NewsListEntry> listData2 = new ArrayList<>();
    /**
     * One-based page number sent with each list request, and each request asks for 10 items.
     */
    private int pageIndex = 1;
    private String time = null;
    private String time2 = null;
    private List<AdvertEntry> AdvertListData = new ArrayList<>();
    /**
     * Set to true only after addAdvertView has inserted the advert header, and the click listener
     * reads it to skip that extra row.
     */
    private boolean isHasAdvert = false;

    /**
     * Category id from the launching intent. It filters both the list request and the advert slide
     * request.
     */
    private String Catid = "" ;
    private String title ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_game);
        initView();
        //先显示加载对话框
        showProgressDialog("正在加载，请稍后...");
        loadData(false);
        loadAdvertData();
    }

    private void initView() {
        Intent intent = getIntent();
        // Both extras are read through getExtras(), so the launching intent must carry a Bundle.
        // Catid and title come back null when their keys are absent, and a null Catid is joined
        // into both URLs as the text "null".
        Catid = intent.getExtras().getString("Catid");
        title = intent.getExtras().getString("title");
        findViewById(R.id.back).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(ListItemClickListener);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mNoDataTip = (TextView)findViewById(R.id.noDataTip);
        mTitle = (TextView)findViewById(R.id.title) ;
        // Puts the caller-supplied title into the title view.
        mTitle.setText(title);
    }

    /**
     * 加载网络数据
     */
    private void loadData(final boolean isLoadMore) {

        // Uses the same page size of 10 as the short-page check in setData. pageIndex must be set
        // before this URL is built.
        String url = "http://news-api.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid="+ Catid +"&page=" + pageIndex + "&size=10" ;
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            hideProgressDialog();
                            System.out.println("游戏列表返回结果="+result);
                            JSONObject respJson = new JSONObject(result);
                            // A false or missing state field is treated as failure: the server's
                            // message is shown and listData is left unchanged.
                            if (respJson.optBoolean("state")) {
                                time = respJson.optString("time");
                                JSONArray arr = respJson.optJSONArray("data");
                                Gson gson = new Gson();

                                // Load-more appends the parsed page in place, so the adapter that
                                // already wraps listData sees the new rows. A first load or
                                // refresh instead puts a freshly parsed list in listData, and
                                // setData wraps it in a new adapter.
                                if(isLoadMore) {
                                    listData2 = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>() {}.getType());
                                    listData.addAll(listData2);
                                } else {
                                    listData.clear();
                                    listData = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>() {}.getType());
                                }
                                setData(isLoadMore) ;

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
                // Both pull gestures are ended. A failed load-more then rolls pageIndex back: if
                // page 3 fails, pageIndex returns to 2 and the next pull asks for page 3 again.
                onLoad();
                if(isLoadMore) pageIndex--;
            }
        }) {
        };
        RequestQueue mQueue = BaseApplication.getRequestQueue(this);
        mQueue.add(jsonObjectRequest);

    }


    /**
     * 加载网络广告数据
     */
    private void loadAdvertData() {
        // The flag is cleared before each request, so it stays false unless this response actually
        // adds a header.
        isHasAdvert=false;
        String url2 = "http://news-api.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid="+ Catid +"&time=" ;
        StringRequest jsonObjectRequest2 = new StringRequest(Request.Method.GET, url2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            hideProgressDialog();
                            System.out.println("广告返回结果="+result);
                            JSONObject respJson = new JSONObject(result);
                            if (respJson.optBoolean("state")) {
                                time2 = respJson.optString("time");
                                JSONArray arr = respJson.optJSONArray("data");
                                Gson gson = new Gson();
                                AdvertListData = gson.fromJson(arr.toString(), new TypeToken<List<AdvertEntry>>() {}.getType());
                                addAdvertView();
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
        });
        RequestQueue mQueue2 = BaseApplication.getRequestQueue(this);
        mQueue2.add(jsonObjectRequest2);

    }

    private void addAdvertView(){
        // Only a non-empty advert list becomes a header. Otherwise isHasAdvert keeps the false set
        // in loadAdvertData, and the click offset stays 1.
        if(AdvertListData!=null && AdvertListData.size()>0){
            ScrollImagePager advertView = new ScrollImagePager(this, AdvertListData);
            mListView.addHeaderView(advertView);
            isHasAdvert = true ;
        }
    }

    /**
     * 设置ListView数据
     */
    private void setData(boolean isLoadMore) {
        if ( listData==null || listData.size()==0 ){
            mNoDataTip.setVisibility(View.VISIBLE);
        } else {
            mNoDataTip.setVisibility(View.GONE);
        }
        // The load-more path calls notifyDataSetChanged on mAdapter, so it relies on an earlier
        // first-page response having created that adapter.
        if (isLoadMore) {
            mAdapter.notifyDataSetChanged();
        } else {
            // A first page shorter than the page size of 10 means there is nothing more to fetch,
            // so the footer is removed and load-more is turned off. For example, 7 items do this,
            // while exactly 10 leave load-more on.
            if (listData.size() < 10){
                mListView.removeFooterView();
                mListView.setPullLoadEnable(false);
            }
            mAdapter = new InteractGameListAdapter(this, listData);
            mListView.setAdapter(mAdapter);
        }

        // Ends whichever pull gesture started this load.
        onLoad();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and replaces the whole list rather than appending to it.
        pageIndex = 1 ;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // The increment comes before the request so the URL carries the next page, and the error
        // listener undoes it if the request fails.
        pageIndex ++ ;
        loadData(true);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private AdapterView.OnItemClickListener ListItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // header rows (refresh header, plus the advert pager if present) come before the list items
            int flagIndex = isHasAdvert ? 2 : 1 ;
            // The row is found by subtracting the header offset: with an advert header, position 2
            // is listData index 0. Dispatch then compares the row's modelid as an exact string
            // with equals, so "1" matches but "01" does not. Each matched branch starts its detail
            // activity with the same contentid extra.
            if(listData.get(position - flagIndex).getModelid().equals("1")){
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsNewsActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("2")){
                // Model "2" opens DetailsPictureActivity, "3" DetailsLinkActivity and "4"
                // DetailsVideoActivity.
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsPictureActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("3")){
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsLinkActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("4")){
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsVideoActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("7")){
                // Model "7" opens DetailsActivityActivity and "8" DetailsVoteActivity.
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsActivityActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("8")){
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsVoteActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("9")){
                // model 9 opens no detail page
            }else if(listData.get(position - flagIndex).getModelid().equals("10")){
                // Model "10" opens DetailsTopicActivity and "11" DetailsLiveShowActivity. Any
                // modelid with no branch, such as "5" or "6", starts nothing on tap.
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsTopicActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }else if(listData.get(position - flagIndex).getModelid().equals("11")){
                Intent intent = new Intent(HomeLocalNewsActivity.this, DetailsLiveShowActivity.class);
                intent.putExtra("contentid",listData.get(position - flagIndex).getContentid());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
