/*
 * Shows a scenic area's details in four tabs: basic info, hand-drawn map, video monitoring and
 * visitor count. Each tab selection requests the same detail endpoint again, with the intent's
 * "id" as the resource code. getData(type) runs an OkHttpUtils GET and shows a loading dialog
 * around it. When the response has "code" 0, it rebuilds mList with one ScenicMutipleItem of the
 * kind that matches the tab and hands it to ScenicMultiAdapter. The ViewAnimator displays child 0
 * on success and child 1 on request errors, non-zero codes, empty map or video data, and parse
 * exceptions. initView must run before getData(0), because it reads strId and creates mVa, mList
 * and mAdapter.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.eerds.bean.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.systemutils.BaseActivity;

public class SceneryDetailNewActivity extends BaseActivity {
    private RecyclerView mRv;
    private ViewAnimator mVa;

    private CommonTabLayout mTabLayout_6;
    /**
     * The order matters: a tab's position is passed directly as the type in getData, so index 0 is
     * basic info and index 3 is visitor count.
     */
    private String[] mTitles = {"基本信息", "手绘地图", "视频监控", "游客人数"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Read from the "id" extra in initView and sent as the resourcecode query parameter.
     */
    private String strId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_scenery_detail_new);
        setBaseInfo("景区详情", true, "", null);
        initView();
        getData(0);
    }

    /**
     * Every type fetches the same URL; only the part of "data" that is turned into a list item
     * differs.
     */
    private void getData(final int type) {
        OkHttpUtils
                .get()
                .url(Config.BASEURL+"appScency/detail?authcode=150600&resourcecode=" + strId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        ShowCountdownDialog.hideDialog();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        ShowCountdownDialog.showDialog(SceneryDetailNewActivity.this, "加载中...", "数据获取出错，请稍后再试！", 25);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures switch to the error child without changing mList.
                        mVa.setDisplayedChild(1);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("请求的地址-->" + response);
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            // Child 0 is shown before the type branch runs, so the map and video
                            // branches switch back to child 1 when their data is empty.
                            if (jsonObject.getIntValue("code") == 0) {
                                mVa.setDisplayedChild(0);
                                jsonObject = jsonObject.getJSONObject("data");
                                // The basic tab builds one BASIC item from flat fields, with "未知"
                                // replacing any empty value.
                                if (type == 0) {
                                    mList.clear();
                                    ScenicMutipleItem scenicMutipleItem = new ScenicMutipleItem();
                                    scenicMutipleItem.setItemType(ScenicMutipleItem.BASIC);
                                    scenicMutipleItem.setScenicTitle(EmptyUtils.isNotEmpty(jsonObject.getString("name")) ? jsonObject.getString("name") : "未知");
                                    scenicMutipleItem.setAdredd(EmptyUtils.isNotEmpty(jsonObject.getString("address")) ? jsonObject.getString("address") : "未知");
                                    scenicMutipleItem.setTimeplay(EmptyUtils.isNotEmpty(jsonObject.getString("opentime")) ? jsonObject.getString("opentime") : "未知");
                                    scenicMutipleItem.setIntroduction(EmptyUtils.isNotEmpty(jsonObject.getString("introduce")) ? jsonObject.getString("introduce") : "未知");
                                    scenicMutipleItem.setPhone(EmptyUtils.isNotEmpty(jsonObject.getString("consultPhone")) ? jsonObject.getString("consultPhone") : "未知");
                                    scenicMutipleItem.setLevel(EmptyUtils.isNotEmpty(jsonObject.getString("level")) ? jsonObject.getString("level") : "未知");

                                    scenicMutipleItem.setTimejianyi(EmptyUtils.isNotEmpty(jsonObject.getString("advicedate")) ? jsonObject.getString("advicedate") : "未知");
                                    scenicMutipleItem.setPrice(EmptyUtils.isNotEmpty(jsonObject.getString("ticketprice")) ? jsonObject.getString("ticketprice") : "未知");
                                    // The duty contact joins the name and phone. Name "A" with
                                    // phone "123" becomes "A(123)", and only the name is tested
                                    // for emptiness.
                                    scenicMutipleItem.setFuze(EmptyUtils.isNotEmpty(jsonObject.getString("dutyPeople")) ? jsonObject.getString("dutyPeople") + "(" + jsonObject.getString("dutyPeoplePhone") + ")" : "未知");
                                    scenicMutipleItem.setYiji(EmptyUtils.isNotEmpty(jsonObject.getString("emergencyPeople")) ? jsonObject.getString("emergencyPeople") + "(" + jsonObject.getString("emergencyPeoplePhone") + ")" : "未知");
                                    // Ziphone is filled from the same "consultPhone" field as
                                    // setPhone above.
                                    scenicMutipleItem.setZiphone(EmptyUtils.isNotEmpty(jsonObject.getString("consultPhone")) ? jsonObject.getString("consultPhone") : "未知");

                                    scenicMutipleItem.setMaxBearing(EmptyUtils.isNotEmpty(jsonObject.getString("maxBearing")) ? jsonObject.getString("maxBearing") : "未知");
                                    scenicMutipleItem.setChewei(EmptyUtils.isNotEmpty(jsonObject.getString("chewei")) ? jsonObject.getString("chewei") : "未知");
                                    mList.add(scenicMutipleItem);
                                    // The same mList instance the adapter was built with is passed
                                    // back after being cleared and refilled.
                                    mAdapter.setNewData(mList);

                                } else if (type == 1) {
                                    mList.clear();
                                    // The map tab adds a MAP item only when "drawImg" has a value;
                                    // otherwise it shows the error child.
                                    if (EmptyUtils.isNotEmpty(jsonObject.getString("drawImg"))) {
                                        ScenicMutipleItem map = new ScenicMutipleItem();
                                        map.setItemType(ScenicMutipleItem.MAP);
                                        map.setImgpath(jsonObject.getString("drawImg"));
                                        mList.add(map);
                                        mAdapter.setNewData(mList);
                                    } else {
                                        mVa.setDisplayedChild(1);
                                    }
                                } else if (type == 2) {
                                    mList.clear();
                                    // A video item needs a non-empty "videos" array. Each element
                                    // becomes one Video holding its "name" and its "monitorurl".
                                    if (EmptyUtils.isNotEmpty(jsonObject.getJSONArray("videos")) && jsonObject.getJSONArray("videos").size() > 0) {
                                        JSONArray videos = jsonObject.getJSONArray("videos");
                                        ScenicMutipleItem scenicMutipleItem = new ScenicMutipleItem();
                                        scenicMutipleItem.setItemType(ScenicMutipleItem.VIDEO);
                                        List<ScenicMutipleItem.Video> mVideolist = new ArrayList<ScenicMutipleItem.Video>();
                                        for (int i = 0; i < videos.size(); i++) {
                                            JSONObject videoJSONObject = videos.getJSONObject(i);
                                            ScenicMutipleItem.Video video = new ScenicMutipleItem.Video();
                                            video.setName(videoJSONObject.getString("name"));
                                            video.setVideourl(videoJSONObject.getString("monitorurl"));
                                            mVideolist.add(video);
                                        }

                                        // All videos go into a single VIDEO item, so the list
                                        // always holds one row on this tab.
                                        scenicMutipleItem.setmVideolist(mVideolist);
                                        mList.add(scenicMutipleItem);
                                        mAdapter.setNewData(mList);
                                    } else {
                                        mVa.setDisplayedChild(1);
                                    }
                                } else if (type == 3) {
                                    mList.clear();
                                    jsonObject.getJSONArray("rtNumList");
                                    // The visitor tab always adds a PEOPLE item, whatever the data
                                    // contains.
                                    ScenicMutipleItem scenicMutipleItem = new ScenicMutipleItem();
                                    scenicMutipleItem.setItemType(ScenicMutipleItem.PEOPLE);
                                    // Carries the whole "data" object, re-serialized to a JSON
                                    // string, instead of individual fields.
                                    scenicMutipleItem.setWebjson(jsonObject.toString());
                                    mList.add(scenicMutipleItem);
                                    mAdapter.setNewData(mList);
                                }
                            } else {
                                mVa.setDisplayedChild(1);
                            }
                        } catch (Exception e) {
                            mVa.setDisplayedChild(1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shared with mAdapter. Each successful branch clears it and adds at most one item.
     */
    List<ScenicMutipleItem> mList;
    private ScenicMultiAdapter mAdapter;

    private void initView() {
        try {
            // The intent read is wrapped in a try, so any failure here leaves strId at its empty
            // default.
            strId = getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mList = new ArrayList<ScenicMutipleItem>();
        mAdapter = new ScenicMultiAdapter(mList);
        mRv = (RecyclerView) findViewById(R.id.scenic_rv);
        mVa = (ViewAnimator) findViewById(R.id.scenic_va);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; it is filled when the getData(0) call in onCreate returns.
        mRv.setAdapter(mAdapter);

        mTabLayout_6 = (CommonTabLayout) findViewById(R.id.tl_6);
        for (int i = 0; i < mTitles.length; i++) {
            // Every tab uses the same icon for both its selected and unselected state.
            mTabEntities.add(new TabEntity(mTitles[i],R.drawable.icon,R.drawable.icon));
        }

        mTabLayout_6.setTabData(mTabEntities);
        mTabLayout_6.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each newly selected tab triggers a new network request rather than using a
                // cached response.
                getData(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
}
