/*
 * Shows one travel agency's details: the id passed in the starting intent is sent in a GET
 * request, and the JSON reply fills a header view and a list of tour teams. onCreate must run
 * initView, initAdapter and getData in that order. The adapter wraps the mDatas list made in
 * initView, and the response callback writes to header views found in initAdapter. The
 * ViewAnimator switches between the content (child 0) and the view shown on any failure (child 1).
 * Tapping a tour row opens TourTeamDetail with that team's fields in a Bundle.
 */
package com.dravevel.android.emergentpro.travel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.common.Utils;
import com.dravevel.android.emergentpro.tourteam.TourTeamDetail;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.PhoneUtils;

/**
 * @desc了解旅行社详情
 */
public class TravelDetailsActivity extends BaseActivity {

    private RecyclerView mRv;
    /**
     * Renders one tour per row below a single header view that holds the agency fields.
     */
    private BaseQuickAdapter<TravelDetailBean, BaseViewHolder> mAdapter;
    /**
     * Backing list for mAdapter, filled only in onResponse; each entry is one tour from the reply.
     */
    private List<TravelDetailBean> mDatas;
    /**
     * Child 0 holds the details and list; child 1 is shown on a network error, a non-zero code or
     * any parse failure.
     */
    private ViewAnimator mVa;
    private TextView mTvTitle;
    private TextView mTvTraveType;
    private TextView mTvPhone;
    private TextView mTvPeople;
    private TextView mTvCard;
    private TextView mTvAdress;
    private TextView mTvYewu;
    private TextView mTvFuze;
    private TextView mTvYji;

    /**
     * Agency id read from the intent extra id in initView and appended as is to the request URL.
     */
    private String strId = "";
    private WebView webView;
    /**
     * Heading in the header view for the tour list, hidden when the reply has no tours.
     */
    private TextView tv_tour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_travel_details);
        setBaseInfo("旅行社详情", true, "", null);
        initView();
        initAdapter();
        getData();
    }

    private void getData() {
        // Builds a GET URL with a fixed authcode query value and the agency id.
        String strUrl = Config.BASEURL + "appTravel/detail?authcode=150600&id=" + strId;
        OkHttpUtils.get()
                .url(strUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog is shown before the request is sent and hidden in
                        // onAfter, so it closes whether the request succeeds or fails.
                        ShowCountdownDialog.showDialog(TravelDetailsActivity.this, "加载中...", "数据获取出错，请稍后再试！", 25);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        ShowCountdownDialog.hideDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure swaps to the error child, and the header and list stay
                        // empty.
                        mVa.setDisplayedChild(1);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("请求的地址-->" + response);
                        try {
                            // data and tours are read before code is checked, so a reply without a
                            // data object throws here and the outer catch shows the error child.
                            JSONObject object = JSONObject.parseObject(response);
                            JSONObject data = object.getJSONObject("data");
                            JSONArray tours = data.getJSONArray("tours");
                            if (object.getIntValue("code") == 0) {
                                mVa.setDisplayedChild(0);
                                // Each text field falls back to 未知 when EmptyUtils reports the
                                // value empty.
                                mTvTitle.setText(EmptyUtils.isNotEmpty(data.getString("name")) ? (data.getString("name")) : ("未知"));
                                mTvTraveType.setText(EmptyUtils.isNotEmpty(data.getString("level")) ? (data.getString("level")) : ("未知"));
                                mTvPhone.setText(EmptyUtils.isNotEmpty(data.getString("phone")) ? (data.getString("phone")) : ("未知"));
                                mTvPeople.setText(EmptyUtils.isNotEmpty(data.getString("contactor")) ? (data.getString("contactor")) : ("未知"));
                                mTvCard.setText(EmptyUtils.isNotEmpty(data.getString("licenceNumber")) ? (data.getString("licenceNumber")) : ("未知"));
                                mTvAdress.setText(EmptyUtils.isNotEmpty(data.getString("address")) ? (data.getString("address")) : ("未知"));
                                String phone = data.getString("managerPhone");
                                String emergphone = data.getString("emergphone");

                                // Manager and emergency contact show the name, then the phone in
                                // brackets; manager X with managerPhone 123 gives X(123). Only the
                                // name decides the 未知 fallback.
                                mTvFuze.setText(EmptyUtils.isNotEmpty(data.getString("manager")) ? (data.getString("manager") + "(" + phone + ")") : ("未知"));
                                mTvYji.setText(EmptyUtils.isNotEmpty(data.getString("emergcontactor")) ? (data.getString("emergcontactor") + "(" + emergphone + ")") : ("未知"));
                                // The summary HTML load has its own catch, so a failure in
                                // Utils.getNewContent or the WebView still lets the tour list
                                // below be filled.
                                try {
                                    webView.loadData(Utils.getNewContent(data.getString("summary")), "text/html; charset=UTF-8", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each tour becomes one TravelDetailBean, and its time is
                                // startTime and endTime joined by two dashes, so S and E give
                                // S--E.
                                if (tours.size() > 0) {
                                    for (int i = 0; i < tours.size(); i++) {
                                        JSONObject jsonObject = tours.getJSONObject(i);
                                        TravelDetailBean travelDetailBean = new TravelDetailBean();
                                        travelDetailBean.setTitle(jsonObject.getString("tourName"));
                                        travelDetailBean.setName(jsonObject.getString("guideName"));
                                        travelDetailBean.setNum(jsonObject.getString("peopleNum"));
                                        travelDetailBean.setId(jsonObject.getString("id"));
                                        travelDetailBean.setTime(jsonObject.getString("startTime") + "--" + jsonObject.getString("endTime"));
                                        mDatas.add(travelDetailBean);
                                    }
                                    // One notify after the loop refreshes the whole list once
                                    // rather than per item.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // With no tours only the heading is hidden, and the list
                                    // simply has no rows.
                                    tv_tour.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-zero code uses the same error child as a failed request.
                                mVa.setDisplayedChild(1);
                            }
                        } catch (Exception e) {
                            mVa.setDisplayedChild(1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        try {
            // getStringExtra returns null when the extra is missing, so the empty default stays
            // only if this read throws.
            strId = getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRv = (RecyclerView) findViewById(R.id.trave_rv);
        mVa = (ViewAnimator) findViewById(R.id.trave_va);
        // The layout manager and mDatas must exist before initAdapter builds the adapter over this
        // same list instance.
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
    }

    private void initAdapter() {
        // convert binds one tour row; the header is added separately and is not bound here.
        mAdapter = new BaseQuickAdapter<TravelDetailBean, BaseViewHolder>(R.layout.item_trave_detail, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final TravelDetailBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_guide, item.getName());
                helper.setText(R.id.tv_num, item.getNum());
                helper.setText(R.id.tv_time, item.getTime());
                // The click is bound to the row container ll_tour and captures this row's item.
                helper.setOnClickListener(R.id.ll_tour, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Bundle carries the team id and display strings, and the count gets a
                        // 人 suffix, so 30 is passed as 30人.
                        Bundle bundle = new Bundle();
                        bundle.putString("teamId", item.getId());
                        bundle.putString("teamTitle", "" + item.getTitle());
                        bundle.putString("teamGuide", "" + item.getName());
                        bundle.putString("teamPeopleNum", item.getNum() + "人");
                        bundle.putString("teamTime", item.getTime());
                        // Navigation goes through PhoneUtils.hrefActivity with a new
                        // TourTeamDetail instance and the bundle.
                        PhoneUtils.hrefActivity(mContext, new TourTeamDetail(), bundle, 0);
                    }
                });
            }
        };
        //设置Head
        View head = getLayoutInflater().inflate(R.layout.item_travel_head, (ViewGroup) mRv.getParent(), false);
        // The header is inflated against the RecyclerView's parent without attaching, and these
        // lookups must finish before getData's callback sets their text.
        mTvTitle = (TextView) head.findViewById(R.id.tv_title);
        mTvTraveType = (TextView) head.findViewById(R.id.tv_type);
        mTvPhone = (TextView) head.findViewById(R.id.tv_phone);
        mTvPeople = (TextView) head.findViewById(R.id.tv_people);
        mTvCard = (TextView) head.findViewById(R.id.tv_card);
        mTvYewu = (TextView) head.findViewById(R.id.tv_yewu);
        mTvFuze = (TextView) head.findViewById(R.id.tv_people_fu);
        mTvYji = (TextView) head.findViewById(R.id.tv_people_ji);
        mTvAdress = (TextView) head.findViewById(R.id.tv_adress);

        // WebView in the header that shows the agency summary HTML.
        webView = (WebView) head.findViewById(R.id.web_activity_details_content);

        tv_tour = (TextView) head.findViewById(R.id.tv_tour);

        // Added as the adapter's header, so the agency details scroll together with the tour rows
        // beneath them.
        mAdapter.addHeaderView(head);
        mRv.setAdapter(mAdapter);
    }
}
