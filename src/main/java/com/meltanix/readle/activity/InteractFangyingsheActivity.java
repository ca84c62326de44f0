/*
 * Shows one content category, the one whose id is in Catid, as a paged pull-to-refresh list with
 * an optional image-pager header, and opens a detail screen for a tapped entry. onCreate builds
 * the views, shows a progress dialog and fires two independent Volley requests, one for list
 * entries and one for slide adverts; either response hides the dialog. The list path runs
 * loadData, which parses the JSON into listData, then setData, which builds or refreshes the
 * adapter and ends the list's loading state through onLoad. pageIndex is shared by onRefresh,
 * onLoadMore and the error handler, while isHasAdvert drives the click-position offset.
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

public final class InteractFangyingsheActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private XListView mListView;
    private TextView mNoDataTip;
    private InteractGameListAdapter mAdapter;

    /**
     * Entries shown in the list; a fresh load replaces this list, and a load-more appends the
     * parsed page to it.
     */
    private List<NewsListEntry> listData = new ArrayList<>();
    /**
     * Holds only the most recent load-more page before it is appended to listData.
     */
    private List<NewsListEntry> listData2 = new ArrayList<>();

    /**
     * 1-based page requested by loadData; onRefresh resets it to 1, onLoadMore advances it, and a
     * failed load-more steps it back.
     */
    private int pageIndex = 1;
    private String time = null;
    private String time2 = null;
    private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
    /**
     * Set only after the pager header has actually been added, and read by the click listener to
     * offset positions.
     */
    private boolean isHasAdvert = false;//是否有广告视图
    private String Catid = "38";//放映社ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_fangyingshe);
        initView();
        showProgressDialog("正在加载，请稍后...");
        // false marks a fresh load, so setData creates the adapter instead of notifying one that
        // does not exist yet.
        loadData(false);
        loadAdvertData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(ListItemClickListener);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        mNoDataTip = (TextView) findViewById(R.id.noDataTip);
    }

    private void loadData(final boolean isLoadMore) {

        // size=10 is the page size that setData compares against to decide whether more pages can
        // follow.
        String baseUrl = "http://content-api.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid=" + Catid +
                "&page=" + pageIndex + "&size=10";
        StringRequest request = new StringRequest(Request.Method.GET, baseUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    hideProgressDialog();
                    System.out.println("游戏列表返回结果=" + result);
                    JSONObject respJson = new JSONObject(result);

                    // When state is false, only the server's message is shown as a toast and the
                    // list keeps its current entries.
                    if (respJson.optBoolean("state")) {
                        time = respJson.optString("time");
                        JSONArray arr = respJson.optJSONArray("data");
                        Gson gson = new Gson();
                        if (isLoadMore) {
                            listData2 = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>() {
                            }.getType());
                            listData.addAll(listData2);
                        } else {
                            listData.clear();
                            listData = gson.fromJson(arr.toString(), new TypeToken<List<NewsListEntry>>() {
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
                showShortToast("请求失败" + volleyError.getMessage());
                hideProgressDialog();
                onLoad();
                // onLoadMore already advanced pageIndex, so stepping it back makes the next pull
                // ask for the same page again: if the request for page 3 fails, pageIndex returns
                // to 2 and the next pull requests 3.
                if (isLoadMore) pageIndex--;
            }
        }) {
        };
        BaseApplication.getRequestQueue(this).add(request);
    }

    private void loadAdvertData() {

        // Reset before the request so the click offset counts the pager only once addAdvertView
        // has added it.
        isHasAdvert = false;


        String baseUrl = "http://content-api.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid=" + Catid
                + "&time=";
        StringRequest request = new StringRequest(Request.Method.GET, baseUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    hideProgressDialog();
                    System.out.println("广告返回结果=" + result);
                    JSONObject respJson = new JSONObject(result);

                    if (respJson.optBoolean("state")) {
                        time2 = respJson.optString("time");
                        JSONArray arr = respJson.optJSONArray("data");
                        Gson gson = new Gson();
                        AdvertListData = gson.fromJson(arr.toString(), new TypeToken<List<AdvertEntry>>() {
                        }.getType());

                        // An empty data array leaves the list without a header.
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
        BaseApplication.getRequestQueue(this).add(request);
    }

    private void addAdvertView() {
        // Nothing is added for a null or empty list, so isHasAdvert stays false and click
        // positions keep the smaller offset.
        if (AdvertListData != null && AdvertListData.size() > 0) {
            ScrollImagePager advertView = new ScrollImagePager(this, AdvertListData);
            mListView.addHeaderView(advertView);
            isHasAdvert = true;
        }

    }

    /**
     * Toggles the empty-state tip, then either notifies the adapter about appended rows or builds
     * a new adapter for a fresh list, and finally stops the list's refresh and load-more
     * indicators.
     */
    private void setData(boolean isLoadMore) {
        if (listData == null || listData.size() == 0) {
            mNoDataTip.setVisibility(View.VISIBLE);
        } else {
            mNoDataTip.setVisibility(View.GONE);
        }

        if (isLoadMore) {
            // A load-more relies on the adapter built by an earlier fresh load.
            mAdapter.notifyDataSetChanged();
        } else {
            // A first page shorter than the page size of 10 means nothing follows: with 7 entries,
            // the footer is removed and pull-to-load is switched off.
            if (listData.size() < 10) {
                mListView.removeFooterView();
                mListView.setPullLoadEnable(false);
            }

            mAdapter = new InteractGameListAdapter(this, listData);
            mListView.setAdapter(mAdapter);
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at the first page and replaces the whole list.
        pageIndex = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so that loadData builds the URL for the next page.
        pageIndex++;
        loadData(true);
    }

    /**
     * Called after both success and network failure so the list leaves its refreshing or loading
     * state.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions count header rows ahead of the entries: one without the advert pager and
            // two with it, so with the pager shown, position 2 maps to listData index 0.
            int flagIndex = 1;
            if (isHasAdvert){
                flagIndex = 2;
            }
            // Each known modelid opens its own detail screen, passing the entry's contentid as the
            // "contentid" extra; model 9 and any id not listed open nothing.
            if (listData.get(position-flagIndex).getModelid().equals("1")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsNewsActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("2")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsPictureActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("3")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsLinkActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("4")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsVideoActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("7")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsActivityActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("8")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsVoteActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("9")) {
                // model 9 opens no detail page

            } else if (listData.get(position-flagIndex).getModelid().equals("10")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsTopicActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);

            } else if (listData.get(position-flagIndex).getModelid().equals("11")) {
                Intent intent = new Intent(InteractFangyingsheActivity.this, DetailsLiveShowActivity.class);
                intent.putExtra("contentid", listData.get(position-flagIndex).getContentid());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
