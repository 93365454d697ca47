/*
 * Hosts a two-page ViewPager for a collection screen: page 0 lists collected records and page 1
 * submits a new one. Two radio buttons at the bottom both drive and mirror the current page. The
 * "title" extra selects the record type that the pages request through getType. After a
 * submission, commitSuccessCallBack returns to the list and broadcasts the refresh action the list
 * fragment listens for. viewPager is static, so it holds the pager of the most recently created
 * activity.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;

import java.util.ArrayList;

import z.com.basic.Log;
import z.com.systemutils.BaseActivityFragmentBase;

public class CollectActivity extends BaseActivityFragmentBase {

    /**
     * The <code>ViewPager</code> that will host the section contents.
     */
    public static ViewPager viewPager;

    /**
     * Radio buttons in page order; onPageSelected checks the button at the selected page's index.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_collect_info);
        // If the extra is absent, title is null and getType throws a NullPointerException on
        // title.equals.
        title = getIntent().getStringExtra("title");
        setBaseInfo(title, true, "", null);
        // initView must run before InitViewPager because it assigns viewPager.
        initView();

        InitViewPager();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.collect_viewpager);

        RadioButton collect_rb;
        for (int i = 0; i < 2; i++) {
            // Ids are looked up by the names collect_rb_0 and collect_rb_1. The loop bound of 2
            // must match the number of tabs, because onPageSelected indexes radioButtons by page.
            collect_rb = (RadioButton) findViewById(Common.getIdResourceId("collect_rb_" + i));
            collect_rb.setOnClickListener(new MyOnClickListener(i));
            radioButtons.add(collect_rb);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化ViewPagerFragment
     */
    private void InitViewPager() {
        // A limit of 2 keeps up to two pages on each side alive, so with two tabs neither fragment
        // is torn down when paging.
        viewPager.setOffscreenPageLimit(2);

        // The constructor attaches the adapter to the pager and registers it as page listener, so
        // creating it is all the wiring needed.
        TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
        // The order of addTab calls fixes the page indices: the list is 0 and the commit form is
        // 1.
        mTabsAdapter.addTab(CollectFragment4List.class, new Bundle());
        mTabsAdapter.addTab(CollectFragment4Commit.class, new Bundle());

    }

    public void commitSuccessCallBack() {
        viewPager.setCurrentItem(0);
        Intent intent = new Intent();
        intent.setAction("ACTION_REFREASH_COLLECTIONLIST");
        // The action string must match the filter that CollectFragment4List registers in onResume.
        sendBroadcast(intent);
    }

    /**
     * "信息采集" maps to "info", "数据采集" to "data", and any other title to "emer".
     */
    public String getType() {
        String type = "";
        if (title.equals("信息采集")) {
            type = "info";
        } else if (title.equals("数据采集")) {
            type = "data";
        } else {
            type = "emer";
        }
        return type;
    }


    public void onClick(View v) {
        finish();
        overridePendingTransition(com.amap.api.navi.R.attr.amap_navi_img_searchIcon_input,
                com.amap.api.navi.R.attr.amap_navi_color_hint_search_header_input);
    }

    public void scrollToFirstPage() {
        viewPager.setCurrentItem(0);
    }


    /**
     * 创建各页的Fragment，并在翻页时同步选中对应的RadioButton
     */
    public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private final Context mContext;
        private final ViewPager mViewPager;

        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * Holds the class and arguments from which a page's fragment is created on demand.
         */
        final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }


        public TabsAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
            // Tells the pager that the count grew, so the new page becomes reachable.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when no fragment for that position is already
            // in the fragment manager, and it builds the fragment by class name with the stored
            // args.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Each page index needs a matching radio button; a third tab would make this get throw
            // IndexOutOfBoundsException.
            radioButtons.get(i).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * 底部功能栏点击事件
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The resulting page change triggers onPageSelected, which checks the matching radio
            // button.
            viewPager.setCurrentItem(index, true);//true--有页面切换的动画效果
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the activity on key down, and returning true stops the default back
        // handling from also running.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.e("dispatch");
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
