/*
 * Fetches today's per-category visitor counts from one endpoint and shows them as a vertical list
 * of category cards. Each card holds a two-column grid of scenic spots, and tapping a spot opens a
 * local web page for it. onCreate runs initView before getData because the network callbacks use
 * the refresh layout, the ViewAnimator and the adapter that initView assigns. getData also runs on
 * pull-to-refresh and replaces the whole list each time. Separately, a Handler re-posts a Runnable
 * every second between onResume and onPause to refresh a clock text and step a SeekBar.
 */
package com.dravevel.android.emergentpro.eerds;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.eerds.bean.TodayMore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import z.com.basic.DateUtil;
import z.com.systemutils.BaseActivity;

/**
 * Describe:实时人数详情
 */
public class RealnumberMoreActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRv;
    private ViewAnimator mVa;
    /**
     * Outer adapter with one TodayMore per category card; it is created with no data and only
     * filled through setNewData in getData.
     */
    private BaseQuickAdapter<TodayMore, BaseViewHolder> mAdapter;
    private TextView tvTime;
    /**
     * Last time string written by showTime; it stays empty until the first tick.
     */
    private String strTime = "";
    /**
     * Stepped once per tick as a cycling indicator; the Runnable stops rescheduling itself if this
     * is null.
     */
    private SeekBar sbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_realnumber_more);
        // Must come before getData, since the request callbacks dereference mSwipeRefreshLayout,
        // mVa and mAdapter.
        initView();
        getData();
    }

    /**
     * Issues one GET. onBefore and onAfter drive the refresh spinner. A network error or any parse
     * exception switches mVa to child 1. A response with at least one non-empty group switches to
     * child 0 (the list) and replaces the adapter data.
     */
    private void getData() {
        //请求详情结合
        OkHttpUtils.get().url(Config.BASEURL + "appRealtimePeople/astsp?authcode=150600").build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Turning the spinner on here means the first load from onCreate shows it too, not
                // only a pull-to-refresh.
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Clears the spinner that onBefore set once the request has finished.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the displayed child changes; rows already in the adapter are kept.
                mVa.setDisplayedChild(1);
            }


            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Six arrays are read by fixed keys. If a key is absent, size() below throws
                    // and the catch shows child 1.
                    JSONArray viewType_16 = data.getJSONArray("viewType_16");
                    JSONArray viewType_15 = data.getJSONArray("viewType_15");
                    JSONArray viewType_14 = data.getJSONArray("viewType_14");
                    JSONArray viewType_13 = data.getJSONArray("viewType_13");
                    JSONArray viewType_12 = data.getJSONArray("viewType_12");
                    JSONArray viewType_00 = data.getJSONArray("viewType_00");


                    // Groups are appended in the fixed order 16, 15, 14, 13, 12, 00, so the cards
                    // keep that order whatever order the response uses. Empty groups add no card.
                    List<TodayMore> mList = new ArrayList<>();
                    //包装数据
                    if (viewType_16.size() > 0) {
                        TodayMore todayMore = new TodayMore();
                        // The count is stored as text, for example 3 entries gives "3", which the
                        // card later shows with a suffix.
                        todayMore.setmSize(viewType_16.size() + "");
                        todayMore.setmType("viewType_16");
                        List<TodayMore.Child> mChildList = new ArrayList<>();
                        for (int i = 0; i < viewType_16.size(); i++) {
                            JSONObject object = viewType_16.getJSONObject(i);
                            TodayMore.Child child = new TodayMore.Child();
                            child.setName(object.getString("name"));
                            child.setResourcecode(object.getString("resourcecode"));
                            // Shown as one string, for example totalPeople 120 and maxBearing 500
                            // give "120/500".
                            child.setNum(object.getString("totalPeople") + "/" + object.getString("maxBearing"));
                            mChildList.add(child);
                        }
                        todayMore.setmChildList(mChildList);
                        mList.add(todayMore);
                    }
                    // Same wrapping as the block above; only the source array and type key differ,
                    // so a change to one block belongs in all six.
                    if (viewType_15.size() > 0) {
                        TodayMore todayMore = new TodayMore();
                        todayMore.setmSize(viewType_15.size() + "");
                        todayMore.setmType("viewType_15");
                        List<TodayMore.Child> mChildList = new ArrayList<>();
                        for (int i = 0; i < viewType_15.size(); i++) {
                            JSONObject object = viewType_15.getJSONObject(i);
                            TodayMore.Child child = new TodayMore.Child();
                            child.setName(object.getString("name"));
                            child.setResourcecode(object.getString("resourcecode"));
                            child.setNum(object.getString("totalPeople") + "/" + object.getString("maxBearing"));
                            mChildList.add(child);
                        }
                        todayMore.setmChildList(mChildList);
                        mList.add(todayMore);
                    }
                    if (viewType_14.size() > 0) {
                        TodayMore todayMore = new TodayMore();
                        todayMore.setmSize(viewType_14.size() + "");
                        todayMore.setmType("viewType_14");
                        List<TodayMore.Child> mChildList = new ArrayList<>();
                        for (int i = 0; i < viewType_14.size(); i++) {
                            JSONObject object = viewType_14.getJSONObject(i);
                            TodayMore.Child child = new TodayMore.Child();
                            child.setName(object.getString("name"));
                            child.setResourcecode(object.getString("resourcecode"));
                            child.setNum(object.getString("totalPeople") + "/" + object.getString("maxBearing"));
                            mChildList.add(child);
                        }
                        todayMore.setmChildList(mChildList);
                        mList.add(todayMore);
                    }
                    if (viewType_13.size() > 0) {
                        TodayMore todayMore = new TodayMore();
                        todayMore.setmSize(viewType_13.size() + "");
                        todayMore.setmType("viewType_13");
                        List<TodayMore.Child> mChildList = new ArrayList<>();
                        for (int i = 0; i < viewType_13.size(); i++) {
                            JSONObject object = viewType_13.getJSONObject(i);
                            TodayMore.Child child = new TodayMore.Child();
                            child.setName(object.getString("name"));
                            child.setResourcecode(object.getString("resourcecode"));
                            child.setNum(object.getString("totalPeople") + "/" + object.getString("maxBearing"));
                            mChildList.add(child);
                        }
                        todayMore.setmChildList(mChildList);
                        mList.add(todayMore);
                    }
                    if (viewType_12.size() > 0) {
                        TodayMore todayMore = new TodayMore();
                        todayMore.setmSize(viewType_12.size() + "");
                        todayMore.setmType("viewType_12");
                        List<TodayMore.Child> mChildList = new ArrayList<>();
                        for (int i = 0; i < viewType_12.size(); i++) {
                            JSONObject object = viewType_12.getJSONObject(i);
                            TodayMore.Child child = new TodayMore.Child();
                            child.setName(object.getString("name"));
                            child.setResourcecode(object.getString("resourcecode"));
                            child.setNum(object.getString("totalPeople") + "/" + object.getString("maxBearing"));
                            mChildList.add(child);
                        }
                        todayMore.setmChildList(mChildList);
                        mList.add(todayMore);
                    }
                    if (viewType_00.size() > 0) {
                        TodayMore todayMore = new TodayMore();
                        todayMore.setmSize(viewType_00.size() + "");
                        todayMore.setmType("viewType_00");
                        List<TodayMore.Child> mChildList = new ArrayList<>();
                        for (int i = 0; i < viewType_00.size(); i++) {
                            JSONObject object = viewType_00.getJSONObject(i);
                            TodayMore.Child child = new TodayMore.Child();
                            child.setName(object.getString("name"));
                            child.setResourcecode(object.getString("resourcecode"));
                            child.setNum(object.getString("totalPeople") + "/" + object.getString("maxBearing"));
                            mChildList.add(child);
                        }
                        todayMore.setmChildList(mChildList);
                        mList.add(todayMore);
                    }

                    // When all six arrays are empty, child 1 is shown instead of an empty list.
                    if (mList.size() > 0) {
                        mVa.setDisplayedChild(0);
                        // setNewData replaces the previous rows, so a refresh does not append
                        // duplicates.
                        mAdapter.setNewData(mList);
                    } else {
                        mVa.setDisplayedChild(1);
                    }
                } catch (Exception e) {
                    // A parse failure is handled the same way as a network error.
                    mVa.setDisplayedChild(1);
                    e.printStackTrace();
                }

            }


        });

    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pull-to-refresh simply re-runs getData; the spinner is then managed by the request
        // callbacks.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        setBaseInfo("景区当日累计人数", true, "", null);
        tvTime = (TextView) findViewById(R.id.include_tv_time);
        sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);
        mVa = findViewById(R.id.main_va);
        mRv = findViewById(R.id.main_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // Binds one category card: maps the type key to a label, shows the entry count and builds
        // the inner grid of spots.
        mAdapter = new BaseQuickAdapter<TodayMore, BaseViewHolder>(R.layout.item_erds_more, null) {
            @Override
            protected void convert(BaseViewHolder helper, TodayMore item) {
                //处理展示数据
                if (item.getmType().equals("viewType_16")) {
                    // The six keys checked here are exactly the type strings set in getData; a key
                    // outside them sets no label.
                    helper.setText(R.id.tv_type, "5A");
                } else if (item.getmType().equals("viewType_15")) {
                    helper.setText(R.id.tv_type, "4A");
                } else if (item.getmType().equals("viewType_14")) {
                    helper.setText(R.id.tv_type, "3A");
                } else if (item.getmType().equals("viewType_13")) {
                    helper.setText(R.id.tv_type, "2A");
                } else if (item.getmType().equals("viewType_12")) {
                    helper.setText(R.id.tv_type, "1A");
                } else if (item.getmType().equals("viewType_00")) {
                    helper.setText(R.id.tv_type, "非A");
                }
                // For example, mSize "3" is shown as "3家景区".
                helper.setText(R.id.tv_num, item.getmSize() + "家景区");


                RecyclerView mRv = helper.getView(R.id.mRv);
                // Two columns with vertical scrolling turned off, so the inner grid does not
                // scroll by itself and the outer list handles scrolling.
                mRv.setLayoutManager(new GridLayoutManager(mContext, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // A new inner adapter is built on every bind, over that card's child list.
                mRv.setAdapter(new BaseQuickAdapter<TodayMore.Child, BaseViewHolder>(R.layout.item_child_rv, item.getmChildList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, final TodayMore.Child item) {
                        helper.setText(R.id.tv_name, item.getName());
                        helper.setText(R.id.tv_num, item.getNum());
                        // Opens the bundled scenicreal.html with the spot's resourcecode and name
                        // as query parameters, and titles the page with the name plus a suffix;
                        // item is final so the listener uses the bound child.
                        helper.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转实时人数页

                                Common.href2WebPage(RealnumberMoreActivity.this, "file:///android_asset/web/scenicreal.html?resourcecode=" + item.getResourcecode() + "&sceneryName=" + item.getName(), item.getName() + "旅游区游客人数", true);
                            }
                        });
                    }
                });

            }
        };
        mRv.setAdapter(mAdapter);
    }


    /**
     * Created during field initialisation, so it posts to the thread that builds the activity.
     */
    private Handler handler = new Handler();

    /**
     * Each run updates the clock and re-posts itself one second later, so a single post keeps a
     * one-second loop going until removeCallbacks is called.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (sbProgress != null) {
                    showTime();
                    // Re-posting from inside run is what makes the tick repeat.
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Writes the current date-time into tvTime and advances the SeekBar through 0..15. For
     * example, 14 becomes 15 and 15 wraps to 0, giving a 16-tick cycle; any value of 15 or more
     * resets to 0.
     */
    private void showTime() {
        strTime = DateUtil.getNowDateTime();
        tvTime.setText(strTime);
        int progress = this.sbProgress.getProgress();
        if (progress >= 15) {
            this.sbProgress.setProgress(0);
        } else {
            this.sbProgress.setProgress(progress + 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null && runnable != null) {
            // Removes any pending tick so that no run happens after the activity is destroyed.
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // When the activity is finishing, removing the tick is left to onDestroy.
        if (!isFinishing()) {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }

        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (!isFinishing()) {
            if (handler != null && runnable != null) {
                // Starts the loop one second after resume. Together with the removal in onPause,
                // each resume starts a fresh chain of ticks.
                handler.postDelayed(runnable, 1000);
            }

        }
        super.onResume();
    }
}
