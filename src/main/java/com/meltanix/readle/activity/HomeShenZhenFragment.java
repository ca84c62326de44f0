/*
 * Shows one news category as a paged list with pull-to-refresh and pull-to-load-more, with header
 * rows above the items. When the view is created it sends two independent requests. One fetches a
 * page of ten news items; its reply fills listData and the adapter through setData. The other
 * fetches slide adverts; its reply adds a ScrollImagePager header when adverts exist, then adds a
 * header of ten district buttons. onLoadMore raises pageIndex before asking, and a failed
 * load-more lowers it again. Item taps subtract the header offset from the list position and open
 * a detail screen chosen by the item's model id.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.adapter.HomeNewsListAdapter;
import com.meltanix.readle.base.BaseFragment;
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

/**
 * 主页的深圳列表
 * 
 */
public final class HomeShenZhenFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;// 分类列表
	private HomeNewsListAdapter mAdapter;
	private ProgressBar mprogressbar;
	/**
	 * Category id sent in both request URLs; newInstance is the only place that sets it.
	 */
	private String Catid = "";
	/**
	 * Items currently shown. A refresh replaces this object with a newly parsed list, while
	 * load-more appends to it in place.
	 */
	private List<NewsListEntry> listData = new ArrayList<NewsListEntry>();
	/**
	 * Holds only the most recently loaded extra page until it is appended to listData.
	 */
	private List<NewsListEntry> listData2 = new ArrayList<NewsListEntry>();
	/**
	 * Page requested next. It starts at 1, onRefresh resets it to 1 and onLoadMore raises it.
	 */
	private int pageIndex = 1;
	private String time = null, time2 = null;
	private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
	/**
	 * Becomes true only once the advert header is actually added, and decides whether item taps
	 * use the larger position offset.
	 */
	private boolean isHasAdvert = false;

	public static HomeShenZhenFragment newInstance(String Catid) {
		HomeShenZhenFragment fragment = new HomeShenZhenFragment();
		fragment.Catid = Catid;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_fragment, container, false);
		initView(view);
		// Resets paging so a recreated view starts again from the first page.
		pageIndex = 1;
		// The two requests are not chained, so their replies can arrive in either order.
		loadData(false);
		loadAdvertData();
		return view;
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.xListView);

		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(ListItemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// 顶部进度条
		mprogressbar = (ProgressBar) view.findViewById(R.id.progressbar);
	}

	/**
	 * @param isLoadMore 是否加载更多操作
	 */
	private void loadData(final boolean isLoadMore) {
		// The page size is fixed at 10, the same number setData uses to decide whether another
		// page can exist.
		String baseUrl = "http://openapi.citynews.example/mobile/index.php?app=mobile&controller=content&action=index&version=6.0.0&type=mobile&catid=" + Catid + "&page=" + pageIndex
				+ "&size=10";
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if (getActivity() == null) return;// 界面已离开
				try {
					hideProgressDialog();
					System.out.println("新闻列表返回结果=" + result);
					JSONObject respJson = new JSONObject(result);
					// A false state shows the server's message and ends the pull indicators
					// instead of touching the list.
					if (respJson.optBoolean("state")) {
						time = respJson.optString("time");
						JSONArray arr = respJson.optJSONArray("data");
						Gson gson = new Gson();
						// Load-more appends into the list object the current adapter was built
						// with, so notifying it is enough. A refresh assigns a brand-new list
						// object instead, which is why setData builds a new adapter in that case.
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
						mprogressbar.setVisibility(View.GONE);
						onLoad();
						if (isLoadMore) {
							// Undoes onLoadMore's increment so the next pull asks for the same
							// page again. For example, if page 3 fails, pageIndex drops back to 2
							// and the next load-more requests page 3 again.
							pageIndex--;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (getActivity() == null) return;// 界面已离开
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
				mprogressbar.setVisibility(View.GONE);
				onLoad();
				if (isLoadMore) {
					pageIndex--;
				}
			}
		}) {

		};

		// Volley delivers both listeners on the main thread, so the fields and views can be
		// touched directly.
		BaseApplication.getRequestQueue(getActivity()).add(request);
	}

	/**
	 * 加载广告数据
	 */
	private void loadAdvertData() {
		// Cleared before asking; it only turns true when a non-empty reply adds the slider.
		isHasAdvert = false;
		String baseUrl = "http://openapi.citynews.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid=" + Catid + "&time=";
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if (getActivity() == null) return;// 界面已离开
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
						// The slider is added before addOtherView runs, so it sits above the
						// district header.
						addAdvertView();
					} else {
						showShortToast("请求失败：" + respJson.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch, so the district header is added after a good reply,
				// a failed state or a parse failure alike.
				addOtherView();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (getActivity() == null) return;// 界面已离开
				showShortToast("请求失败" + volleyError.getMessage());
				hideProgressDialog();
				// The network-error path adds the district header too, so the list always gets it
				// once the advert request finishes while the screen is still shown.
				addOtherView();
			}
		});
		BaseApplication.getRequestQueue(getActivity()).add(request);
	}

	/**
	 * 添加广告视图
	 */
	private void addAdvertView() {
		// A null or empty advert list adds nothing and leaves isHasAdvert false, so taps use the
		// smaller offset.
		if (AdvertListData != null && AdvertListData.size() > 0) {
			ScrollImagePager advertView = new ScrollImagePager(getActivity(), AdvertListData);
			mListView.addHeaderView(advertView);
			isHasAdvert = true;
		}
	}

	private void addOtherView() {
		// Inflated without a parent and added as a list header; each of the ten buttons is routed
		// to this fragment's onClick.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_item, null);
		mListView.addHeaderView(view);
		view.findViewById(R.id.local1).setOnClickListener(this);
		view.findViewById(R.id.local2).setOnClickListener(this);
		view.findViewById(R.id.local3).setOnClickListener(this);
		view.findViewById(R.id.local4).setOnClickListener(this);
		view.findViewById(R.id.local5).setOnClickListener(this);
		view.findViewById(R.id.local6).setOnClickListener(this);
		view.findViewById(R.id.local7).setOnClickListener(this);
		view.findViewById(R.id.local8).setOnClickListener(this);
		view.findViewById(R.id.local9).setOnClickListener(this);
		view.findViewById(R.id.local10).setOnClickListener(this);
	}

	/**
	 * 设置列表数据
	 * 
	 * @param isLoadMore
	 *          是否是加载更多
	 */
	private void setData(boolean isLoadMore) {
		// Hides the top progress bar; the failure paths hide it separately.
		mprogressbar.setVisibility(View.GONE);
		if (isLoadMore) {
			mAdapter.notifyDataSetChanged();
		} else {
			// A first page shorter than the page size means there is nothing more to load. For
			// example, 7 items turn off load-more, while exactly 10 leave it on.
			if (listData.size() < 10) {
				// 数量如果小于10，表明只有一页数据
				mListView.removeFooterView();
				mListView.setPullLoadEnable(false);
			}

			// A new adapter is needed because the refresh path replaced the listData object.
			mAdapter = new HomeNewsListAdapter(getActivity(), listData);
			mListView.setAdapter(mAdapter);
		}
		// Stops both indicators, since the same method serves refresh and load-more replies.
		onLoad();
	}

	/**
	 * 刷新列表
	 */
	public void onRefresh() {
		// Goes back to the first page and replaces the whole list rather than appending.
		pageIndex = 1;
		loadData(false);
	}

	/**
	 * 加载更新列表
	 */
	public void onLoadMore() {
		// Raised before the request is sent; loadData lowers it again if that load-more fails.
		pageIndex++;
		loadData(true);
	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener ListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// 1：文章--2：图片--3：外链--4：视频--7：活动--8：投票--10：专题--11：直播
			int flagIndex = 2;
			if (isHasAdvert) {
				// Offset between list position and listData index: 2 without the slider header and
				// 3 with it. For example, with adverts, position 5 maps to listData item 2.
				flagIndex = 3;
			}
			// Until the slide reply has added its headers, the offset is not known yet, so a tap
			// then opens nothing.
			if (position < flagIndex || mListView.getHeaderViewsCount() < flagIndex) {
				return;
			}
			// The item's model id string picks the detail screen, and each opened screen receives
			// the item's contentid. Id "9" and any id not listed open nothing.
			if (listData.get(position - flagIndex).getModelid().equals("1")) {
				// 文章
				Intent intent = new Intent(getActivity(), DetailsNewsActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("2")) {
				// 图片
				Intent intent = new Intent(getActivity(), DetailsPictureActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("3")) {
				// 外链
				Intent intent = new Intent(getActivity(), DetailsLinkActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("4")) {
				// 视频
				Intent intent = new Intent(getActivity(), DetailsVideoActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("7")) {
				// 活动
				Intent intent = new Intent(getActivity(), DetailsActivityActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("8")) {
				// 投票
				Intent intent = new Intent(getActivity(), DetailsVoteActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("9")) {
				// 不跳转
			} else if (listData.get(position - flagIndex).getModelid().equals("10")) {
				// 专题
				Intent intent = new Intent(getActivity(), DetailsTopicActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			} else if (listData.get(position - flagIndex).getModelid().equals("11")) {
				// 直播
				Intent intent = new Intent(getActivity(), DetailsLiveShowActivity.class);
				intent.putExtra("contentid", listData.get(position - flagIndex).getContentid());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each district button opens HomeLocalNewsActivity with its own category id and title. The
		// ids run from 27 to 36 in button order.
		switch (v.getId()) {
		case R.id.local1:
			Intent i1 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i1.putExtra("Catid", "27");
			i1.putExtra("title", "福田区");
			startActivity(i1);
			break;
		case R.id.local2:
			Intent i2 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i2.putExtra("Catid", "28");
			i2.putExtra("title", "罗湖区");
			startActivity(i2);
			break;
		case R.id.local3:
			Intent i3 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i3.putExtra("Catid", "29");
			i3.putExtra("title", "南山区");
			startActivity(i3);
			break;
		case R.id.local4:
			Intent i4 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i4.putExtra("Catid", "30");
			i4.putExtra("title", "盐田区");
			startActivity(i4);
			break;
		case R.id.local5:
			Intent i5 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i5.putExtra("Catid", "31");
			i5.putExtra("title", "宝安区");
			startActivity(i5);
			break;
		case R.id.local6:
			Intent i6 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i6.putExtra("Catid", "32");
			i6.putExtra("title", "龙岗区");
			startActivity(i6);
			break;
		case R.id.local7:
			Intent i7 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i7.putExtra("Catid", "33");
			i7.putExtra("title", "光明新区");
			startActivity(i7);
			break;
		case R.id.local8:
			Intent i8 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i8.putExtra("Catid", "34");
			i8.putExtra("title", "坪山新区");
			startActivity(i8);
			break;
		case R.id.local9:
			Intent i9 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i9.putExtra("Catid", "35");
			i9.putExtra("title", "龙华新区");
			startActivity(i9);
			break;
		case R.id.local10:
			Intent i10 = new Intent(getActivity(), HomeLocalNewsActivity.class);
			i10.putExtra("Catid", "36");
			i10.putExtra("title", "大鹏新区");
			startActivity(i10);
			break;
		}
	}
}
