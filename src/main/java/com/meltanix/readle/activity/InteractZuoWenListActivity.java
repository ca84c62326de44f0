/*
 * Shows a paged list of essays from a fixed category, 10 per request. onCreate asks for page 1;
 * pull refresh resets pageIndex to 1 and replaces the list, while pull load-more raises pageIndex
 * and appends the parsed page. setData chooses between rebuilding the adapter and notifying it,
 * and load-more is switched off once a page comes back shorter than 10. Rows open the details
 * screen with their content id, and the hero button opens the year/month ranking screen.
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
 * 作文王国
 */
public final class InteractZuoWenListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Backing list of the adapter: a full load replaces the reference, a load-more appends to it.
     */
    private List<ZuowenListEntry> listData = new ArrayList<ZuowenListEntry>();
    private List<ZuowenListEntry> listData2 = new ArrayList<ZuowenListEntry>();
    /**
     * One-based page number sent with each request; onLoadMore raises it before requesting and the
     * error path lowers it again, e.g. on page 2 a failed load-more goes to 3 and back to 2, so
     * the next attempt asks for page 3 again.
     */
    private int pageIndex = 1;
    private XListView mListView;
    private InteractZuowenListAdapter mAdapter;
    private TextView mNoDataTip;
    /**
     * Category id put into the catid query parameter; kept as a string so it concatenates directly
     * into the URL.
     */
    private String Catid="40";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_zuowen_list);
        initView();
        // 动画加载数据
        showProgressDialog("正在加载，请稍后...");
        loadData(false);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.hero).setOnClickListener(this);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(ListItemClickListener);
        // Both pull refresh and load-more start enabled here; load-more is turned off later when a
        // short page arrives.
        mListView.setPullLoadEnable(true);// 设置由自己添加分页脚
        mListView.setPullRefreshEnable(true);// 设置由自己添加头部下拉刷新
        mNoDataTip = (TextView) findViewById(R.id.noDataTip);

    }

    private void loadData(final boolean isLoadMore) {

        // The page size of 10 matches the thresholds used below to detect the last page.
        String baseUrl = "http://openapi.example/mobile/index.php?app=mobile&controller=" + "content"
                + "&action=" + "index" + "&catid=" + Catid + "&page=" + pageIndex + "&size=" + "10";
        StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    hideProgressDialog();
                    System.out.println("作文列表返回结果=" + result);
                    JSONObject respJson = new JSONObject(result);
                    if (respJson.optBoolean("state")) {
                        JSONArray arr = respJson.optJSONArray("data");
                        Gson gson = new Gson();
                        if (isLoadMore) {
                            listData2 = gson.fromJson(arr.toString(), new TypeToken<List<ZuowenListEntry>>() {
                            }.getType());
                            listData.addAll(listData2);
                            // A load-more page shorter than 10 is the last one too.
                            if (listData2.size() < 10) {
                                mListView.removeFooterView();
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            // The old list object is cleared before the reference is replaced by
                            // the newly parsed list.
                            listData.clear();
                            listData = gson.fromJson(arr.toString(), new TypeToken<List<ZuowenListEntry>>() {
                            }.getType());
                        }
                        setData(isLoadMore);
                    } else {
                        // When state is false only a toast is shown; listData and the adapter are
                        // left unchanged.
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
                // Only a failed load-more undoes the increment from onLoadMore; a failed refresh
                // leaves pageIndex at 1.
                if (isLoadMore) pageIndex--;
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
        if (listData != null && listData.size() != 0) {
            mNoDataTip.setVisibility(View.GONE);
        } else {
            // 还没数据
            mNoDataTip.setVisibility(View.VISIBLE);
        }

        if (shouldNotify) {
            // A load-more appended into the same list object, so notifying the existing adapter is
            // enough.
            mAdapter.notifyDataSetChanged();
        } else {
            // On a full load fewer than 10 rows means there is no further page: e.g. 6 rows
            // removes the footer and disables load-more.
            if (listData.size() < 10) {
                // 此时不需要加载下拉分页
                mListView.removeFooterView();// 去掉分页
                mListView.setPullLoadEnable(false);
            }
            mAdapter = new InteractZuowenListAdapter(this, listData);
            mListView.setAdapter(mAdapter);
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and goes through the replacing path of loadData.
        pageIndex = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request because loadData reads pageIndex when it builds the URL.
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
            Intent i = new Intent(InteractZuoWenListActivity.this, InteractZuoWenDetailsActivity.class);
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
        case R.id.hero:
            // Opens the year/month ranking screen without extras; that screen defaults to the
            // current year.
            Intent i = new Intent(InteractZuoWenListActivity.this, InteractZuoWenHeroActivity.class);
            startActivity(i);
            break;
        default:
            break;
        }

    }
}
