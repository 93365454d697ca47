/*
 * Shows a three-page pager of live-count views, with a row of three radio buttons as tabs and a
 * clock bar above it. onCreate inflates the layout, binds the views and builds the pager through
 * TabsAdapter. It then starts a one-second Handler loop that rewrites the time text and moves the
 * seek bar. Radio taps move the pager through MyOnClickListener, and page changes check the
 * matching radio button through TabsAdapter.onPageSelected, so button order and tab order must
 * agree. The lifecycle callbacks remove and repost the loop around pause, resume and destroy.
 */
package com.dravevel.android.emergentpro.realdata;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;

import java.util.ArrayList;

import z.com.basic.DateUtil;
import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.HelpUtils;

public class RealDataActivity extends BaseActivityFragmentBase {
    private ViewPager viewPager;
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
    private SeekBar sbProgress;
    private TextView tvTime;
    private String strTime = "";
    private Handler handler = new Handler();
    /**
     * Refreshes the clock and reschedules itself one second later. Once sbProgress is null, or
     * showTime throws, no new post is made and the loop ends.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            try {
                if (sbProgress != null) {
                    showTime();
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_real_data);

        setBaseInfo("实时人数", true, "", null);

        initView();
        InitViewPager();
        showTime();
        // The clock is filled immediately by the showTime call above, so the first scheduled tick
        // comes a second later.
        handler.postDelayed(runnable, 1000);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.real_data_viewpager);

        tvTime = (TextView) findViewById(R.id.include_tv_time);
        sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);

        // Looks up realdata_rb_0 to realdata_rb_2 by resource name. The list index equals the page
        // index that onPageSelected later uses, so there must be at least as many buttons as tabs.
        for (int i = 0; i < 3; i++) {
            RadioButton rb = (RadioButton) findViewById(Common.getIdResourceId("realdata_rb_" + i));
            rb.setOnClickListener(new MyOnClickListener(i));
            radioButtons.add(rb);
        }
    }

    protected void onDestroy() {
        // Removes the ticker, which onPause keeps when the activity is finishing.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();

    }

    protected void onPause() {
        if (!isFinishing() && handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onPause();

    }

    protected void onResume() {
        // Reposts the ticker each time the activity returns to the foreground, matching the
        // removal in onPause.
        if (!isFinishing() && handler != null && runnable != null) {
            handler.postDelayed(runnable, 1000);
        }
        super.onResume();

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index, true);
        }

    }

    private void showTime() {

        strTime = DateUtil.getNowDateTime();
        tvTime.setText(strTime);
        // Takes the third colon-separated part as seconds. A value of 47 gives progress 47 % 15 =
        // 2, so the bar cycles through 0 to 14 every fifteen seconds. A non-numeric part is caught
        // and leaves the bar unchanged.
        String[] times = strTime.split(":");
        if (HelpUtils.isnotNull(times) && times.length >= 3) {
            try {
                if (HelpUtils.isnotNull(times[2])) {
                    int sec = Integer.parseInt(times[2]);
                    sbProgress.setProgress(sec % 15);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化viewPagerAdapter
     */
    private void InitViewPager() {
        // A limit of 2 keeps both neighbours of any page alive, so with three tabs no page is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        TabsAdapter tabsAdapter = new TabsAdapter(this, viewPager);

        Bundle bundle = new Bundle();
        bundle.putString("url", "file:///android_asset/web/realnumber.html");
        // Tab order here is page order: the web page is page 0 and the two park fragments are
        // pages 1 and 2, matching radio buttons 0 to 2.
        tabsAdapter.addTab(WebFragment.class, bundle);
        tabsAdapter.addTab(RealDataFragment4Park.class, new Bundle());
        tabsAdapter.addTab(RealDataFragment4Park.class, new Bundle());
    }


    public void onClick(View view) {
        finish();
        overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_img_searchIcon_input,
                com.amap.api.navi.R.attr.amap_navi_color_hint_search_header_input);
    }

    /**
     * Holds the page list as class-plus-arguments records and creates each fragment on demand. It
     * registers itself as both the adapter and the page listener of the pager it is given.
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final ViewPager mViewPager;

        final class TabInfo {
            private final Bundle args;
            private final Class<?> clss;

            TabInfo(Class<?> clss, Bundle args) {
                this.clss = clss;
                this.args = args;
            }
        }

        public TabsAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            this.mContext = activity;
            this.mViewPager = pager;
            this.mViewPager.setAdapter(this);
            this.mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            this.mTabs.add(info);
            // Tells the pager the count grew, so tabs can be added after the adapter is attached.
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.mTabs.size();
        }

        public Fragment getItem(int position) {
            TabInfo info = this.mTabs.get(position);
            // Builds a new fragment from the class name and the stored bundle.
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // that position.
            return Fragment.instantiate(this.mContext, info.clss.getName(), info.args);
        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
            // Keeps the radio row in step when the user swipes; position must be a valid index
            // into radioButtons.
            radioButtons.get(position).setChecked(true);
        }
    }
}
