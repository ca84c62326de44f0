/*
 * Shows the essay ranking list for one month: the "date" extra from the year/month screen is put
 * into a search request, the JSON reply is parsed with Gson into ZuowenListEntry objects, and
 * setData binds them to the XListView. initView turns off both pull refresh and pull load-more on
 * the list. isLoadMore, passed from the caller through the response callbacks into setData,
 * decides whether results replace the list and get a new adapter or are appended and the existing
 * adapter notified. Tapping a row opens the details screen with that entry's content id.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.InteractZuowenListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.ZuowenListEntry;
import com.meltanix.readle.view.XListView;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作文排行榜
 */
public final class InteractZuoWenHeroPHBListActivity extends BaseActivity implements XListView.IXListViewListener,
        View.OnClickListener {

    /**
     * The list bound to the adapter; a full load replaces this reference with a newly parsed list,
     * so the following setData(false) must build a new adapter instead of notifying the old one.
     */
    private List<ZuowenListEntry> listData = new ArrayList<ZuowenListEntry>();
    /**
     * Holds just the latest parsed page during a load-more before it is appended to listData.
     */
    private List<ZuowenListEntry> listData2 = new ArrayList<ZuowenListEntry>();
    private int pageIndex = 1;
    private XListView mListView;
    private InteractZuowenListAdapter mAdapter;
    private TextView mNoDataTip;
    /**
     * yyyy-MM string such as "N-03" read from the intent and sent as the request's date parameter.
     */
    private String date;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_zuowen_hero_phb_list);
        initView();
        // 动画加载数据
        showProgressDialog("正在加载，请稍后...");
        // The progress dialog is shown before the first request, and both the success and the
        // error callbacks hide it.
        loadData(false);
    }

    private void initView() {
        Intent intent = getIntent();
        // getExtras is dereferenced directly, so this screen must be started with an intent that
        // carries extras, as the month buttons do.
        date = intent.getExtras().getString("date");
        findViewById(R.id.back).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(ListItemClickListener);
        mListView.setPullLoadEnable(false);// 设置由自己添加分页脚
        mListView.setPullRefreshEnable(false);// 设置由自己添加头部下拉刷新
        mNoDataTip = (TextView) findViewById(R.id.noDataTip);

    }

    /**
     * Builds a GET request whose only varying query value is date, with category and version
     * fixed, and adds it to the shared Volley queue, which delivers both callbacks on the main
     * thread.
     */
    private void loadData(final boolean isLoadMore) {

        String baseUrl = "http://openapi.example/mobile/index.php?app=mobile&controller=" + "articles"
                + "&action=" + "search" + "&catid=40"+"&version=5.0.0" + "&type=mobile" + "&date=" + date;
        StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    hideProgressDialog();
                    System.out.println("作文排行榜列表返回结果=" + result);
                    JSONObject respJson = new JSONObject(result);
                    // Data is parsed only when state is true; otherwise a toast shows the server
                    // message and setData is not called, so the list stays as it was.
                    if (respJson.optBoolean("state")) {
                        JSONArray arr = respJson.optJSONArray("data");
                        Gson gson = new Gson();
                        if (isLoadMore) {
                            listData2 = gson.fromJson(arr.toString(), new TypeToken<List<ZuowenListEntry>>() {
                            }.getType());
                            listData.addAll(listData2);
                        } else {
                            // The old list object is cleared before the reference is replaced, and
                            // it may still be held by the previous adapter until setData installs
                            // a new one.
                            listData.clear();
                            listData = gson.fromJson(arr.toString(), new TypeToken<List<ZuowenListEntry>>() {
                            }.getType());
                        }
                        setData(isLoadMore);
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
                // On a network failure the current listData is bound again through setData, so the
                // empty tip is updated and the list's refresh and load indicators are stopped.
                showShortToast("请求失败" + volleyError.getMessage());
                hideProgressDialog();
                setData(isLoadMore);
            }
        }) {
        };

        BaseApplication.getRequestQueue(this).add(request);
    }

    /**
     * 填充数据
     * 
     * @param shouldNotify 是否需要刷新列表数据
     */
    private void setData(boolean shouldNotify) {
        // The empty tip is shown when listData is null or has no rows.
        if (listData != null && listData.size() != 0) {
            mNoDataTip.setVisibility(View.GONE);
        } else {
            // 还没数据
            mNoDataTip.setVisibility(View.VISIBLE);
        }

        // A load-more appends in place, so notifying the current adapter is enough; a full load
        // has a new list object and needs a new adapter.
        if (shouldNotify) {
            mAdapter.notifyDataSetChanged();
        } else {
            // A full load with fewer than 10 rows is treated as the only page: e.g. 7 rows removes
            // the footer and disables load-more, while 10 rows keeps them.
            if (listData.size() < 10) {
                // 此时不需要加载下拉分页
                mListView.removeFooterView();// 去掉分页
                mListView.setPullLoadEnable(false);
            }
            mAdapter = new InteractZuowenListAdapter(this, listData);
            mListView.setAdapter(mAdapter);
        }
        // Stops both indicators whichever one started the request.
        onLoad();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadData(true);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent i = new Intent(InteractZuoWenHeroPHBListActivity.this, InteractZuoWenDetailsActivity.class);
            // InteractZuoWenDetailsActivity 传递东西
            i.putExtra("contentid", listData.get(position - 1).getContentid());
            startActivity(i);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        default:
            break;
        }

    }
}
