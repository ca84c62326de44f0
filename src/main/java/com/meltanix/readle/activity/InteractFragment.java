/*
 * Builds the interaction tab: a set of entry views that each start a screen, plus a slide-advert
 * strip for the category whose id is in Catid. onCreateView inflates the layout, wires the click
 * listener through initView and starts the advert request. The response is parsed into
 * AdvertListData and, when it is non-empty, an image pager is appended to mAdvertLL. Both request
 * callbacks return early once the fragment no longer has an activity.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltanix.readle.base.BaseApplication;
import com.meltanix.readle.base.BaseFragment;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.readle.view.ScrollImagePager;
import com.meltanix.shendu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mAdvertLL;

    private SharedPreferencesUtil sp;
    LoginEntry loginEntry = LoginEntry.Instance();

    private List<AdvertEntry> AdvertListData = new ArrayList<AdvertEntry>();
    private String Catid = "21";//互动区ID

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interact, container, false);
        initView(view);
        loadAdvertData();
        return view;
    }

    /**
     * Creates the preferences helper and registers this fragment as the click listener for all
     * eight entry views; onClick tells them apart by view id.
     */
    private void initView(View view) {

        sp = new SharedPreferencesUtil(getActivity());
        mAdvertLL = (LinearLayout) view.findViewById(R.id.AdvertLL);

        view.findViewById(R.id.activity).setOnClickListener(this);
        view.findViewById(R.id.baoliao).setOnClickListener(this);
        view.findViewById(R.id.zuowen).setOnClickListener(this);
        view.findViewById(R.id.vote).setOnClickListener(this);
        view.findViewById(R.id.mealShare).setOnClickListener(this);
        view.findViewById(R.id.fangyingshe).setOnClickListener(this);
        view.findViewById(R.id.subway).setOnClickListener(this);
        view.findViewById(R.id.game).setOnClickListener(this);

    }

    /**
     * Requests the slide adverts for Catid through the shared Volley queue; all parsing and view
     * work happen in the response listeners.
     */
    private void loadAdvertData() {

        String baseUrl = "http://content-api.example/mobile/index.php?app=mobile&controller=content&action=slide&version=6.0.0&type=mobile&thumbsize=600&catid=" + Catid
                + "&time=";
        StringRequest request = new StringRequest(Request.Method.GET, baseUrl
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The response can arrive after the fragment has left its activity, so returning
                // here avoids touching views, toasts or a null context.
                if (getActivity() == null) return;// 界面已离开
                try {
                    hideProgressDialog();
                    System.out.println("广告返回结果=" + result);
                    JSONObject respJson = new JSONObject(result);

                    if (respJson.optBoolean("state")) {
                        JSONArray arr = respJson.optJSONArray("data");
                        // A missing data array becomes an empty one, so Gson yields an empty list
                        // and addAdvertView adds nothing instead of failing on a null array.
                        if (arr == null) arr = new JSONArray();
                        Gson gson = new Gson();
                        AdvertListData = gson.fromJson(arr.toString(), new TypeToken<List<AdvertEntry>>() {
                        }.getType());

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
                if (getActivity() == null) return;
                showShortToast("请求失败" + volleyError.getMessage());
                hideProgressDialog();
            }
        });
        // getActivity() returns the host here because the request is started from onCreateView,
        // while the fragment is attached.
        BaseApplication.getRequestQueue(getActivity()).add(request);
    }

    private void addAdvertView() {
        // With a null or empty list, the strip is left without a pager.
        if (AdvertListData != null && AdvertListData.size() > 0) {
            ScrollImagePager advertView = new ScrollImagePager(getActivity(), AdvertListData);
            mAdvertLL.addView(advertView);
        }

    }

    @Override
    public void onClick(View v) {
        // Every tile except the game opens a native screen with no extras; the game tile opens
        // WebViewActivity with the page title and address passed as the "title" and "baseUrl"
        // extras.
        switch (v.getId()) {
            case R.id.activity:
                Intent intent1 = new Intent(getActivity(), InteractActivityActivity.class);
                startActivity(intent1);
                break;
            case R.id.baoliao:
                Intent intent2 = new Intent(getActivity(), HomeBaoliaoActivity.class);
                startActivity(intent2);
                break;
            case R.id.zuowen:
                Intent intent3 = new Intent(getActivity(), InteractZuoWenListActivity.class);
                startActivity(intent3);
                break;
            case R.id.vote:
                Intent intent4 = new Intent(getActivity(), InteractVoteActivity.class);
                startActivity(intent4);
                break;
            case R.id.mealShare:
                Intent intent5 = new Intent(getActivity(), InteractMealShareActivity.class);
                startActivity(intent5);
                break;
            case R.id.fangyingshe:
                Intent intent6 = new Intent(getActivity(), InteractFangyingsheActivity.class);
                startActivity(intent6);
                break;
            case R.id.subway:
                Intent intent7 = new Intent(getActivity(), InteractSubwayWenluActivity.class);
                startActivity(intent7);
                break;
            case R.id.game:
                String baseUrl = "http://game-portal.example/app/index.php?i=2&c=entry&p=designer&pageid=2&m=sz_yi&do=plugin";
                Intent intent8 = new Intent(getActivity(), WebViewActivity.class);
                intent8.putExtra("title", "游戏");
                intent8.putExtra("baseUrl", baseUrl);
                startActivity(intent8);
                break;

            default:
                break;
        }
    }
}
