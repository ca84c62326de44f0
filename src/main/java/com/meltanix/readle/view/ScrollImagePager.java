/*
 * Shows a banner of ads in a ViewPager with one image per AdvertEntry, a row of dots and the title
 * of the current ad, and advances it every four seconds. The constructors first build the
 * ImageViews (initImages), then inflate the layout, dots and pager (initView), which ends by
 * starting the timer. ScrollTask computes the next index on a background thread and posts to
 * handler, which switches the page on the UI thread. MyPageChangeListener writes the selected page
 * back into currentItem and moves the focused dot and title. Tapping an image opens a details
 * activity chosen by the ad's modelid, and resetImages rebuilds everything for a new list.
 */
package com.meltanix.readle.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltanix.readle.activity.DetailsActivityActivity;
import com.meltanix.readle.activity.DetailsLinkActivity;
import com.meltanix.readle.activity.DetailsLiveShowActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsPictureActivity;
import com.meltanix.readle.activity.DetailsTopicActivity;
import com.meltanix.readle.activity.DetailsVideoActivity;
import com.meltanix.readle.activity.DetailsVoteActivity;
import com.meltanix.readle.entry.AdvertEntry;
import com.meltanix.readle.util.ImageLoadHelper;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告条
 */
public class ScrollImagePager extends LinearLayout {
    /**
     * One ImageView per ad, in listData order; the adapter indexes it by page position, so it must
     * keep the same size as listData.
     */
    private List<ImageView> imageViews;
    private ImageLoadHelper imageloadhelper;
    private List<AdvertEntry> listData;
    private int currentPageScrollStatus;
    /**
     * Index of the page shown or about to be shown. ScrollTask writes it on the scheduler thread
     * and onPageSelected writes it on the UI thread.
     */
    private int currentItem = 0;
    private ViewPager viewPager;
    private ScheduledExecutorService scheduledExecutorService;
    private List<View> dots;
    private boolean isAutoScroll = true;
    private TextView mTitle;
    private Context context;
    /**
     * x coordinate of the last ACTION_DOWN on a banner image, compared with later moves to decide
     * whether parent views may take the touch.
     */
    private float X;
    private int count = 1;

    public ScrollImagePager(Context context, List<AdvertEntry> listData) {
        super(context);
        this.context = context;
        this.listData = listData;
        this.imageloadhelper = ImageLoadHelper.Instance(context);
        // initImages must run before initView, because initView attaches the adapter, which reads
        // imageViews.
        initImages();
        initView(context);
    }

    public ScrollImagePager(Context context, List<AdvertEntry> listData, boolean isAutoScroll) {
        super(context);
        this.context = context;
        this.listData = listData;
        this.isAutoScroll = isAutoScroll;
        this.imageloadhelper = ImageLoadHelper.Instance(context);
        initImages();
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout viewPagerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_scrollimagepager_view, null);
        // The inflated layout is added to this view first, so the findViewById calls below can
        // find its dots, title and pager.
        this.addView(viewPagerContainer, lp);

        LinearLayout dotContainer = (LinearLayout) findViewById(R.id.dots);
        mTitle = (TextView) findViewById(R.id.title);
        if (listData != null && listData.size() > 0) {
            mTitle.setText(listData.get(0).getTitle());
            System.out.println("广告标题=" + listData.get(0).getTitle());
        }

        dots = new ArrayList<View>();

        // Dot size and margins go through px2dip; at density 2.0 the 80 becomes (int)(40 + 0.5) =
        // 40 and the 10 becomes 5.
        LinearLayout.LayoutParams dotlp = new LinearLayout.LayoutParams(px2dip(context, 80), px2dip(context, 80));
        dotlp.setMargins(px2dip(context, 10), 0, px2dip(context, 10), 0);
        for (int i = 0; i < listData.size(); i++) {
            View aDot = new View(context);
            aDot.setLayoutParams(dotlp);
            // Only the first dot starts focused, matching page 0 and the initial oldPosition of
            // MyPageChangeListener.
            if (i == 0) {
                aDot.setBackgroundResource(R.drawable.scrollimagepager_dot_focused);
            } else {
                aDot.setBackgroundResource(R.drawable.scrollimagepager_dot_normal);
            }
            dotContainer.addView(aDot);
            dots.add(aDot);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Passing true reverses the drawing order, so the page to the right is drawn beneath the
        // current one, which DepthPageTransformer relies on for its depth effect.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The timer starts at the end of every build, including the rebuild done by resetImages.
        startAutoScroll();
    }


    private void initImages() {
        this.imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < listData.size(); i++) {
            AdvertEntry info = listData.get(i);
            ImageView aImageView = new ImageView(context);
            aImageView.setTag(info.getThumb());
            aImageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图片填充ImageView
            imageloadhelper.displayImage2(info.getThumb(), aImageView);
            imageViews.add(aImageView);
        }
    }

    public void resetImages(List<AdvertEntry> advertList) {
        // The old timer must be shut down before initView starts a new one, or two executors would
        // advance the pages.
        stopAutoScroll();
        this.listData = advertList;
        initImages();
        // Removes the old inflated layout so the rebuild does not stack a second banner under it.
        removeAllViews();
        initView(context);// 按新列表重建圆点、标题和页面，并重新开始自动翻页
    }

    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listData.size();// 返回页面个数
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Attaches the prebuilt ImageView for this position instead of creating one, and returns
         * that same view as the page key, so isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViews.get(position));// 将imageViews.get(position)对象添加到container中
            imageViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String modelid = listData.get(position).getModelid();
                    String contentid = listData.get(position).getContentid();
                    // Each modelid string selects a details activity that receives the ad's
                    // contentid; "9" and any value not listed here leave the tap without effect.
                    if (modelid.equals("1")) {//新闻
                        Intent intent = new Intent(context, DetailsNewsActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("2")) {//组图
                        Intent intent = new Intent(context, DetailsPictureActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("3")) {//链接
                        Intent intent = new Intent(context, DetailsLinkActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("4")) {//视频
                        Intent intent = new Intent(context, DetailsVideoActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("7")) {//活动
                        Intent intent = new Intent(context, DetailsActivityActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("8")) {//投票
                        Intent intent = new Intent(context, DetailsVoteActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("9")) {//团购

                    } else if (modelid.equals("10")) {//专题
                        Intent intent = new Intent(context, DetailsTopicActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    } else if (modelid.equals("11")) {//直播
                        Intent intent = new Intent(context, DetailsLiveShowActivity.class);
                        intent.putExtra("contentid", contentid);
                        context.startActivity(intent);
                    }
                }
            });
            imageViews.get(position).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            X = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A horizontal drag of more than 2 and less than 30 pixels from the
                            // press point asks the parents of this banner not to intercept. For
                            // example, pressing at x=100 and moving to 115 (distance 15) keeps the
                            // gesture here, while moving on to 140 (distance 40) makes no new
                            // request.
                            if (Math.abs(Math.abs(X) - Math.abs(event.getX())) > 2 && Math.abs(Math.abs(X) - Math.abs(event.getX())) < 30) {
                                requestDisallowInterceptTouchEvent(true);//告诉父控件不要拦截子控件的触屏事件
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener and the
                    // ViewPager still receive it.
                    return false;
                }
            });

            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Runs on the executor's own thread, so it only computes the next index and leaves the view
     * change to handler.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps around to the first page: with 3 images, index 2 becomes (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 切换当前显示的图片
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created when this view is constructed, so it binds to that thread's
            // looper and runs this on the UI thread. false switches without the smooth-scroll
            // animation, and the resulting onPageSelected updates the dot and title.
            viewPager.setCurrentItem(currentItem, false);
        }

    };

    /**
     * 启动广告条自动翻页
     */
    public void startAutoScroll() {
        if (this.isAutoScroll) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes after 1 second, then one every 4 seconds. Each call creates
            // a new executor, and nothing is scheduled when isAutoScroll is false.
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止广告条自动翻页
     */
    public void stopAutoScroll() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // After shutdown the executor runs no further periodic tasks, so a later
            // startAutoScroll must create a new one.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 当ViewPager切换页面时的监听器
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Page whose dot is currently focused, so only that dot needs to be reset when the
         * selection moves.
         */
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            // Keeps the auto-scroll counter in step with manual swipes, so the timer continues
            // from the page the user chose.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.scrollimagepager_dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.scrollimagepager_dot_focused);
            mTitle.setText(listData.get(position).getTitle());
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int arg0) {
            currentPageScrollStatus = arg0;
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by the screen density and rounds to the nearest whole number: 80 at density 3.0
        // gives (int)(26.67 + 0.5) = 27.
        return (int) (pxValue / scale + 0.5f);
    }

    // 广告动画
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        /**
         * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
         * page to the left and 1 is one page to the right.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            // Pages more than one page away on either side are made fully transparent.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 0) { //[-1,0]
                // Pages at the centre or moving off to the left keep their normal size and opacity
                // and slide away as usual.
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) {

                view.setAlpha(1 - position);
                // Pages coming in from the right are shifted back by their own offset, so they
                // stay in place behind the current page while fading in and growing. At position
                // 0.5 the alpha is 0.5, the translation is minus half the width and the scale is
                // 0.75 + 0.25 * 0.5 = 0.875.
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float mScaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(mScaleFactor);
                view.setScaleY(mScaleFactor);

            } else {
                view.setAlpha(0);
            }
        }
    }
}
