/*
 * Shows a paged, searchable contact directory split into four tabs, each mapped to a type code "1"
 * to "4" that is sent to the appAddrBook/list endpoint. Pull-to-refresh, Enter in the search box
 * and a tab change all call getData(true), which restarts at page 1; the adapter's load-more
 * callback calls getData(false) for the next page. Responses are parsed into PhonePeople beans and
 * handed to setData, which advances mPage and either replaces or appends rows. The ViewAnimator
 * shows child 0 for the list and child 1 on errors. initView must run before getData, which uses
 * the adapter and refresh layout that initView creates.
 */
package com.dravevel.android.emergentpro.eerds;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.call.CallUtils;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.eerds.bean.PhonePeople;
import com.dravevel.android.emergentpro.eerds.bean.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

public class CallErdsActivity extends BaseActivity {
    private CommonTabLayout mTabLayout_6;
    private ViewAnimator mVa;
    private RecyclerView mRv;
    private BaseQuickAdapter<PhonePeople, BaseViewHolder> mAdapter;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles = {"管理部门", "景区", "星级酒店", "旅行社"};
    /**
     * Type code of the active tab, sent as "type" and read by convert to choose which fields a row
     * shows.
     */
    private String mType = "1";
    /**
     * Keyword sent with every request; it stays empty until a search and is kept across tab
     * changes and refreshes.
     */
    private String mSearch = "";
    /**
     * Page number the next request asks for; only setData advances it and only a refresh resets
     * it.
     */
    private int mPage = 1;
    private AutoCompleteTextView actvSearch;
    /**
     * Page size sent as pageSize, and also the threshold below which setData ends loading more.
     */
    private int mLimitPage = 15;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_erds_call);
        initView();
        getData(true);
    }

    private void getData(final boolean isrefresh) {
        // A refresh restarts at page 1 and turns load-more off while the spinner runs, so the
        // footer cannot start a page load during the refresh.
        if (isrefresh) {
            mPage = 1;
            mAdapter.setEnableLoadMore(false);
            mSwipeRefreshLayout.setRefreshing(true);
        }
        OkHttpUtils
                .get()
                .url(Config.BASEURL + "appAddrBook/list?authcode=150600")
                .addParams("type", mType)
                .addParams("keyword", mSearch)
                .addParams("pageNo", mPage + "")
                .addParams("pageSize", mLimitPage + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the error child is shown. A refresh re-enables load-more and
                        // stops the spinner, while a failed page is reported to the adapter
                        // through loadMoreFail.
                        mVa.setDisplayedChild(1);
                        if (isrefresh) {
                            mAdapter.setEnableLoadMore(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }

                    @SuppressWarnings("WrongConstant")
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The expected body is an object with an int "code" and a "data"
                            // object that holds the row array under its own "data" key.
                            JSONObject res = JSONObject.parseObject(response);
                            int code = res.getIntValue("code");
                            // A non-zero code is handled as a failed request.
                            if (code == 0) {
                                mVa.setDisplayedChild(0);
                                JSONObject data = res.getJSONObject("data");
                                // total counts only the rows of this page, not the whole
                                // directory.
                                int total = data.getJSONArray("data").size();
                                if (total > 0) {
                                    JSONArray areas = data.getJSONArray("data");
                                    List<PhonePeople> mDatas = new ArrayList<>();
                                    for (int i = 0; i < areas.size(); i++) {
                                        JSONObject object = areas.getJSONObject(i);
                                        PhonePeople bean = new PhonePeople();
                                        bean.setName(object.getString("name"));
                                        bean.setContact(object.getString("contact"));
                                        bean.setDuty(object.getString("duty"));
                                        bean.setPhone(object.getString("phone"));
                                        // Region and level are read only for types 2 to 4, the
                                        // same types whose rows show them in convert.
                                        if(mType.equals("2")||mType.equals("3")||mType.equals("4")){
                                            bean.setRegionName(object.getString("regionName"));
                                            bean.setLevel(object.getString("level"));
                                        }
                                        mDatas.add(bean);
                                    }
                                    setData((isrefresh), mDatas);
                                    if (isrefresh) {
                                        mAdapter.setEnableLoadMore(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                } else {
                                    // An empty page is passed as null, which setData treats as
                                    // size 0, so a refresh clears the list and load-more is ended.
                                    setData(isrefresh, null);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            } else {
                                // Reuses the error path with a null call and exception, which
                                // onError does not read.
                                onError(null, null, id);
                            }
                        } catch (Exception e) {
                            // Any parse error, such as a missing "data" object, stops the spinner
                            // and shows the error view.
                            mSwipeRefreshLayout.setRefreshing(false);
                            mVa.setDisplayedChild(1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressWarnings("WrongConstant")
    private void initView() {
        actvSearch = ((AutoCompleteTextView) findViewById(R.id.include_actv_search));
        actvSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter's key-down searches, so the search runs once per press. Returning
                // false lets the view handle the key as well.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Common.hideInputWindow(CallErdsActivity.this);
                    // The trimmed text is kept in mSearch, so later pages and refreshes send the
                    // same keyword.
                    mSearch = actvSearch.getText().toString().trim();
                    getData(true);
                }
                return false;
            }
        });
        mSwipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeLayout));
        mSwipeRefreshLayout.setColorSchemeColors(new int[]{Color.rgb(47, 223, 189)});//设置刷新指示器颜色
        //下拉 加载
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
        mVa = ((ViewAnimator) findViewById(R.id.main_va));
        mRv = ((RecyclerView) findViewById(R.id.main_rv));
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and rows arrive through setData. convert reads mType at
        // bind time, so rows are laid out for the tab that is active when they are bound.
        mAdapter = new BaseQuickAdapter<PhonePeople, BaseViewHolder>(R.layout.item_phone_people, null) {
            @Override
            protected void convert(BaseViewHolder holder, final PhonePeople item) {
                // Type 1 titles a row with the contact and shows the name and duty. Types 2 to 4
                // title it with the name and show "region(level)" and the contact. An empty phone,
                // duty or contact reads 未知.
                if (mType.equals("1")) {
                    holder.setText(R.id.tv_title, item.getContact());
                    holder.setText(R.id.item_guide_tv_level, item.getName());
                    holder.setText(R.id.item_guide_tv_phone, "联系电话:" + (EmptyUtils.isNotEmpty(item.getPhone()) ? item.getPhone() : "未知"));
                    holder.setText(R.id.item_guide_tv_company, "职位:" + (EmptyUtils.isNotEmpty(item.getDuty()) ? item.getDuty() : "未知"));
                } else if(mType.equals("2")||mType.equals("3")||mType.equals("4")){
                    holder.setText(R.id.tv_title, item.getName());
                    holder.setText(R.id.item_guide_tv_level, item.getRegionName()+"("+item.getLevel()+")");
                    holder.setText(R.id.item_guide_tv_phone, "联系电话:" + (EmptyUtils.isNotEmpty(item.getPhone()) ? item.getPhone() : "未知"));
                    holder.setText(R.id.item_guide_tv_company, "联系人:" + (EmptyUtils.isNotEmpty(item.getContact()) ? item.getContact() : "未知"));
                }
                holder.setOnClickListener(R.id.img_phone, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A row without a phone gets a toast; otherwise ShowDialog asks for
                        // confirmation, and its success callback dials through callPhone.
                        if (EmptyUtils.isNotEmpty(item.getPhone())) {
                            ShowDialog.showDialog(CallErdsActivity.this, "操作提示:", "确定要拨打" + item.getPhone() + "?", new CompleteFuncData() {
                                @Override
                                public void success(String tag) {
                                    //联系他
                                    callPhone(item.getPhone());
                                }
                            });
                        } else {
                            ShowToast.showText("暂无电话!");
                        }
                    }
                });
            }
        };
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more continues from mPage, which the last setData already advanced.
                getData(false);
            }
        });
        mRv.setAdapter(mAdapter);
        mTabLayout_6 = ((CommonTabLayout) findViewById(R.id.tl_6));
        for (int i = 0; i < mTitles.length; i++) {
            // One tab per title, each using the same icon for both its selected and its unselected
            // state.
            mTabEntities.add(new TabEntity(mTitles[i], R.drawable.icon, R.drawable.icon));
        }
        setBaseInfo("通讯录", true, "", null);
        mTabLayout_6.setTabData(mTabEntities);
        mTabLayout_6.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A position maps to type code position + 1, e.g. tab 2 (星级酒店) gives "3"; each
                // switch reloads from page 1 with the current keyword.
                switch (position) {
                    case 0:
                        mType = "1";
                        getData(true);
                        break;
                    case 1:
                        mType = "2";
                        getData(true);
                        break;
                    case 2:
                        mType = "3";
                        getData(true);
                        break;
                    case 3:
                        mType = "4";
                        getData(true);
                        break;
                }
            }

            // Tapping the active tab again does nothing, so it does not reload.
            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @SuppressWarnings("all")
    private void callPhone(String phone) {
        // The number is checked again here before CallUtils.justCall; if it fails the check, a
        // toast reports a calling error.
        if (CallUtils.isnotNull(phone)) {
            CallUtils.justCall(phone);
        } else {
            ShowToast.showText("呼叫出错");
        }
    }

    /**
     * Called only after a successful response. mPage advances even on a refresh, so after page 1
     * loads it is 2 and load-more asks for page 2.
     */
    private void setData(boolean isRefresh, List data) {
        mPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // A refresh replaces the rows, while a later page is appended only when it has any.
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Fewer than mLimitPage rows marks the end, e.g. 7 of 15 ends it. Exactly 15 leaves
        // load-more open, so a last full page costs one more request.
        if (size < mLimitPage) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

}
