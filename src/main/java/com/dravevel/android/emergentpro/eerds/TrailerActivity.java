/*
 * Fetches promotional video entries and lists them in one column, each with a cover image and
 * title. Tapping the play icon passes the entry's upload URL to the app's video player. onCreate
 * runs initView before getData because the request callbacks use the refresh layout, the
 * ViewAnimator and the adapter. Pull-to-refresh re-runs getData, which replaces the whole list.
 */
package com.dravevel.android.emergentpro.eerds;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravevel.android.Config;
import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.eerds.bean.Trailer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import z.com.systemutils.BaseActivity;

/**
 * Describe:宣传片
 */
public class TrailerActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRv;
    private ViewAnimator mVa;
    /**
     * Starts with no data and is filled only by setNewData in getData.
     */
    private BaseQuickAdapter<Trailer, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_trailer);
        initView();
        getData();

    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        setBaseInfo("宣传片", true, "", null);
        mVa = findViewById(R.id.traile_va);
        mRv = findViewById(R.id.rv_list);
        // One entry per row.
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<Trailer, BaseViewHolder>(R.layout.item_traile_rv, null) {
            @Override
            protected void convert(BaseViewHolder helper, final Trailer item) {

                ImageView iv_show = helper.getView(R.id.img_show);
                // Only an error drawable is set, so nothing is shown in the image while the cover
                // loads.
                Glide.with(mContext).load(item.getImgurl()).error(R.drawable.tip_no_data_pic).into(iv_show);

                helper.setText(R.id.tv_name, item.getContent());

                // Only the play icon reacts to taps, not the whole row; item is final so the
                // listener plays the entry this row was bound to.
                helper.setOnClickListener(R.id.img_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //播放视频
                        Common.goToVideoPlayer(TrailerActivity.this, item.getMp4url(), false, "视频播放");
                    }
                });
            }
        };
        mRv.setAdapter(mAdapter);
    }

    /**
     * Issues one GET. onBefore and onAfter toggle the refresh spinner, and a network error
     * switches mVa to child 1.
     */
    private void getData() {
        OkHttpUtils.get().url("http://" + Config.host("203.0.113.10") + ":85/rest-api/api/sitevideo/list?siteCode=erdsapp").build().execute(new StringCallback() {


            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mVa.setDisplayedChild(1);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    // Both conditions must hold: code 0 and a non-empty datas array. Otherwise
                    // child 1 is shown. Because of short-circuiting, datas is not sized when code
                    // is not 0.
                    if (jsonObject.getIntValue("code") == 0 && jsonArray.size() > 0) {
                        mVa.setDisplayedChild(0);

                        List<Trailer> mList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Trailer trailer = new Trailer();
                            // Maps coverpicture to imgurl, upload to mp4url and title to content;
                            // mp4url is the value later given to the video player.
                            trailer.setImgurl(object.getString("coverpicture"));
                            trailer.setMp4url(object.getString("upload"));
                            trailer.setContent(object.getString("title"));
                            mList.add(trailer);
                        }
                        // Replaces earlier rows, so a refresh does not append duplicates.
                        mAdapter.setNewData(mList);

                    } else {
                        mVa.setDisplayedChild(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
