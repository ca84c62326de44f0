/*
 * Shows a year picker and twelve month buttons; tapping a month opens the ranking list screen with
 * a "date" extra built from the chosen year and that month's two-digit number. initView wires the
 * click listeners, fills the year list (which also gives year its default of the current year) and
 * only then builds the popup, because the popup's adapter is handed that list when it is created.
 * The popup's item clicks update both the visible year label and the year field that onClick
 * reads, so month buttons use the last picked year, or the current year before any pick.
 */
package com.meltanix.readle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltanix.readle.adapter.ChooseYearListAdapter;
import com.meltanix.readle.base.BaseActivity;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 作文小达人
 */
public class InteractZuoWenHeroActivity extends BaseActivity implements View.OnClickListener {
    LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Holds the eight year strings, newest first; the same list object is given to the popup
     * adapter and indexed by position in the item click handler, so its order must match the rows
     * the adapter shows.
     */
    private List<String> yearList = new ArrayList<String>();
    /**
     * Label showing the chosen year with the 年 suffix; only popup selection writes it, getYearList
     * does not.
     */
    private TextView myear;
    /**
     * Built once in initFilterPopupWindow and reused on every tap of the year row; onClick
     * dereferences it without a null check, so it must exist before any click arrives, which
     * onCreate ensures through initView.
     */
    private PopupWindow mFilterPop;
    /**
     * Bare year string with no suffix, used as the prefix of the "date" extra; set first by
     * getYearList to the current year, later by popup selection.
     */
    private String year;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_zuowen_hero);
        initView();

    }

    /**
     * 初始化组件
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.yearLL).setOnClickListener(this);
        findViewById(R.id.month1).setOnClickListener(this);
        findViewById(R.id.month2).setOnClickListener(this);
        findViewById(R.id.month3).setOnClickListener(this);
        findViewById(R.id.month4).setOnClickListener(this);
        findViewById(R.id.month5).setOnClickListener(this);
        findViewById(R.id.month6).setOnClickListener(this);
        findViewById(R.id.month7).setOnClickListener(this);
        findViewById(R.id.month8).setOnClickListener(this);
        findViewById(R.id.month9).setOnClickListener(this);
        findViewById(R.id.month10).setOnClickListener(this);
        findViewById(R.id.month11).setOnClickListener(this);
        findViewById(R.id.month12).setOnClickListener(this);
        myear=(TextView)findViewById(R.id.year);
        // Must run before initFilterPopupWindow: the adapter receives yearList when the popup is
        // built, and this call also sets year so month taps before any selection still produce a
        // full date.
        yearList = getYearList();
        initFilterPopupWindow();//初始化筛选弹窗

    }

    //================================================================
    //点击事件的处理
    //================================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        case R.id.yearLL:
            // The guard stops a second tap while the popup is open from calling showAsDropDown
            // again; it is anchored under the year row with no offset.
            if (!mFilterPop.isShowing())
                mFilterPop.showAsDropDown(v, 0, 0);
            break;
        // Every month case builds the same intent and differs only in the suffix; with year "N"
        // selected, month3 sends "N-03", and the zero padding keeps months 1 to 9 in the same
        // yyyy-MM shape as 10 to 12.
        case R.id.month1:
            Intent intent1 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent1.putExtra("date", year+"-01");
            startActivity(intent1);
            break;
        case R.id.month2:
            Intent intent2 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent2.putExtra("date", year+"-02");
            startActivity(intent2);
            break;
        case R.id.month3:
            Intent intent3 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent3.putExtra("date", year+"-03");
            startActivity(intent3);
            break;
        case R.id.month4:
            Intent intent4 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent4.putExtra("date", year+"-04");
            startActivity(intent4);
            break;
        case R.id.month5:
            Intent intent5 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent5.putExtra("date", year+"-05");
            startActivity(intent5);
            break;
        case R.id.month6:
            Intent intent6 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent6.putExtra("date", year+"-06");
            startActivity(intent6);
            break;
        case R.id.month7:
            Intent intent7 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent7.putExtra("date", year+"-07");
            startActivity(intent7);
            break;
        case R.id.month8:
            Intent intent8 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent8.putExtra("date", year+"-08");
            startActivity(intent8);
            break;
        case R.id.month9:
            Intent intent9 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent9.putExtra("date", year+"-09");
            startActivity(intent9);
            break;
        case R.id.month10:
            Intent intent10 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent10.putExtra("date", year+"-10");
            startActivity(intent10);
            break;
        case R.id.month11:
            Intent intent11 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent11.putExtra("date", year+"-11");
            startActivity(intent11);
            break;
        case R.id.month12:
            Intent intent12 = new Intent(InteractZuoWenHeroActivity.this, InteractZuoWenHeroPHBListActivity.class);
            intent12.putExtra("date", year+"-12");
            startActivity(intent12);
            break;

        default:
            break;
        }
    }

    // 初始化筛选年份
    private void initFilterPopupWindow() {
        // Inflating with a null parent drops the root's layout params, so the popup's size is
        // given explicitly when the PopupWindow is created.
        View mContentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_choose_year, null);
        ListView mListView = (ListView) mContentView.findViewById(R.id.listview);
        ChooseYearListAdapter mAdapter = new ChooseYearListAdapter(this, yearList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The position indexes yearList directly; the label gets the 年 suffix while the
                // year field keeps the bare number for the date extra.
                myear.setText(yearList.get(position) + "年");
                year = yearList.get(position) ;
                mFilterPop.dismiss();
            }
        });
        // Width is twice the value getViewWidth returns for the inflated content and height wraps
        // the list; the false argument is overridden by setFocusable(true) below.
        mFilterPop = new PopupWindow(mContentView, getViewWidth(mContentView) * 2, LayoutParams.WRAP_CONTENT, false);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it, and focusable lets it receive key events such as back.
        mFilterPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mFilterPop.setOutsideTouchable(true);
        mFilterPop.setFocusable(true);
        mFilterPop.setAnimationStyle(R.style.Animation_popdropdown);
    }

    /**
     * 获取手机当前的年份,和之前7年份,作为列表项目显示
     */
    public List<String> getYearList() {
        // setToNow reads the device clock, and year holds the full calendar year.
        Time mTime = new Time();
        mTime.setToNow();
        int nowYear = mTime.year;
        // Appends the current year and the seven before it as strings, e.g. nowYear N gives N, N-1
        // down to N-7, eight entries; it fills the field list itself and returns that same object.
        yearList.add(nowYear + "");
        yearList.add(nowYear - 1 + "");
        yearList.add(nowYear - 2 + "");
        yearList.add(nowYear - 3 + "");
        yearList.add(nowYear - 4 + "");
        yearList.add(nowYear - 5 + "");
        yearList.add(nowYear - 6 + "");
        yearList.add(nowYear - 7 + "");
        // Defaulting to the current year lets the month buttons work before the popup is ever
        // used.
        year=nowYear+"";
        return yearList;
    }

}
