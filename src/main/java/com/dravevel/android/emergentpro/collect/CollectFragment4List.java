/*
 * Shows a paged, pull-to-refresh list of collected records of the host activity's type. Page 1
 * loads on creation, and the next page loads whenever the last item becomes visible. Each response
 * replaces (on refresh) or extends one dataSource list, which a lazily built CommonAdapter renders
 * as text fields plus a grid of image, video and audio links. Failure codes switch between a
 * no-data panel and a no-network panel. A receiver for the refresh broadcast sent after a
 * successful commit is re-registered on each resume and unregistered on destroy.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.ImageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class CollectFragment4List extends Fragment implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private ImageAdapter adapter;

    private CommonAdapter<HashMap<String, Object>> mAdapter;
    /**
     * The next page to request: reset to 1 on refresh and incremented after each successful
     * answer.
     */
    private int pageNo = 1;
    /**
     * Once the adapter exists it is bound to this very list, so later changes are made in place
     * for notifyDataSetChanged to show them.
     */
    private ArrayList<HashMap<String, Object>> dataSource;
    private LinearLayout llNoData;
    private LinearLayout llNoNet;
    /**
     * The receiver currently registered, or null before the first resume.
     */
    private MyReceiver receiver;
    private String htmls = "";
    private ArrayList<String> imgList = null; //用来存放所有的路由地址，包括图片 视频 音频
    private ArrayList<String> imgShowList = null; //用来存放所有显示的图片路由，后续用来显示大图的时候使用
    private RelativeLayout.LayoutParams lp = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_listpage, null);
        doInit(view);
        setListener();
        return view;
    }

    private void setListener() {
        // 添加底部加载事件
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Requests pageNo as it currently stands; it advances only when a response
                // arrives.
                getData(false); // 获取下一页数据
            }
        });
        // 添加下拉事件
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        llNoData.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void doInit(View view) {

        mListView = (PullToRefreshListView) view.findViewById(R.id.collect_list);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
        llNoNet = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
        // The first load starts as soon as the views are found.
        getData(true);
    }

    /**
     * 调用http请求获取列表数据
     * @param isFreash 是否刷新
     */
    private void getData(final boolean isFreash) {
        if (isFreash) pageNo = 1;
        // The type comes from CollectActivity.getType, so this fragment must be hosted by
        // CollectActivity or the cast throws ClassCastException.
        RequestData.getMessageList(((CollectActivity) getActivity()).getType(), pageNo, getActivity(), new RequestData.RequestInterface() {
            @Override
            public void returnData(String retJson) {
                Log.e("-->" + retJson);
                // For example, a refresh sets pageNo to 1 and requests page 1; the answer raises
                // it to 2, so the next scroll to the end asks for page 2.
                pageNo++;
                // The pull-to-refresh spinner is closed on every answer, also when the list was
                // empty before the refresh.
                mListView.onRefreshComplete();
                // Only before the first list exists does the response become the whole new data
                // source; later ones, even into an emptied list, go to the list the adapter holds.
                if (dataSource != null) {
                    if (isFreash) {
                        // Clearing in place, instead of assigning a new list, keeps the adapter
                        // pointing at the list it shows.
                        dataSource.clear();
                        dataSource.addAll((ArrayList) JSONUtils.getListfromJsonStr(retJson));
                    } else {
                        dataSource.addAll((ArrayList) JSONUtils.getListfromJsonStr(retJson));
                    }
                } else {
                    dataSource = (ArrayList) JSONUtils.getListfromJsonStr(retJson);
                }
                // 数据加载成功，隐藏提示布局
                llNoData.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);

                // The adapter is built once, on the first answer; later answers only notify it.
                if (mAdapter == null) {
                    mAdapter = new CommonAdapter<HashMap<String, Object>>(getActivity(), dataSource, R.layout.item_message) {

                        @Override
                        public void convert(ViewHolder helper, HashMap<String, Object> item) {
                            // Each field falls back to a placeholder when HelpUtils.isnotNull
                            // rejects it; for example, a missing name shows "无标题".
                            helper.setText(R.id.item_message_tv_title, HelpUtils.isnotNull(item.get("name")) ? "" + item.get("name") : "无标题");
                            helper.getView(R.id.tv_scenicName).setVisibility(View.VISIBLE);
                            helper.setText(R.id.tv_scenicName, HelpUtils.isnotNull(item.get("scencyName")) ? "" + item.get("scencyName") : "未知景区");
                            helper.setText(R.id.item_message_tv_content, HelpUtils.isnotNull(item.get("content")) ? "" + item.get("content") : "无内容");
                            String reportYeo = HelpUtils.isnotNull(item.get("reportyeo")) ? "" + item.get("reportyeo") : "无名氏";
                            String reporttime = HelpUtils.isnotNull(item.get("reporttime")) ? "" + item.get("reporttime") : "未知日期";
                            String phone = HelpUtils.isnotNull(item.get("phone")) ? "" + item.get("phone") : "未知电话";
                            // With reporter, phone and time all missing, the line reads
                            // "无名氏(未知电话)于未知日期上传成功".
                            helper.setText(R.id.item_message_tv_otherinfo, new StringBuffer().append(reportYeo).append("(").append(phone).append(")").append("于").append(reporttime).append("上传成功").toString());

                            // Fresh lists are made for every row so that each row's ImageAdapter
                            // gets its own; the fields keep only the last bound row's lists.
                            imgList = new ArrayList<String>();
                            imgShowList = new ArrayList<String>();
                            GridView gridView = (GridView) helper.getView(R.id.item_message_gridview);
                            gridView.setVisibility(View.VISIBLE);
                            if (HelpUtils.isnotNull(item.get("image")) && !item.get("image").toString().equals("无")) {
                                String[] img = item.get("image").toString().split(",");
                                for (int i = 0, length = img.length; i < length; i++) {
                                    if (img[i].startsWith("https://") || img[i].startsWith("http://")) {
                                        imgList.add(img[i]);
                                        imgShowList.add(img[i]);
                                    } else {
                                        imgList.add(Constant1.URL + img[i]);
                                        imgShowList.add(Constant1.URL + img[i]);
                                    }
                                }
                            }
                            if (HelpUtils.isnotNull(item.get("video")) && !item.get("video").toString().equals("无")) {
                                // Video and audio links go into imgList as they are, with no base
                                // URL, and never into imgShowList, so imgShowList holds images
                                // only.
                                imgList.add("" + item.get("video"));
                            }
                            if (HelpUtils.isnotNull(item.get("audio")) && !item.get("audio").toString().equals("无")) {
                                imgList.add("" + item.get("audio"));
                            }
                            // The grid is hidden when image, video and audio are all absent or
                            // "无", that is when nothing was added to imgList above.
                            if (imgList.isEmpty()) {
                                gridView.setVisibility(View.GONE);
                            } else {
                                // Each bound row gets its own ImageAdapter over that row's lists.
                                adapter = new ImageAdapter(getActivity(), imgList, imgShowList);
                                gridView.setAdapter(adapter);
                            }
                        }
                    };
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();//通知适配器数据有更新
                }
            }

            @Override
            public void returnFailer(int type) {
                // A failed or empty refresh closes its spinner too.
                mListView.onRefreshComplete();
                // Codes other than 2 and 3 change nothing beyond closing the spinner.
                switch (type) {
                    case 3: // 无数据
                        // When rows are already shown, code 3 means paging has reached the end:
                        // the list stays and "数据加载完毕" is toasted. With no rows, the no-data panel
                        // appears.
                        if (dataSource != null && dataSource.size() >= 1) {
                            llNoData.setVisibility(View.GONE);
                            ShowToast.showText("数据加载完毕");
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                        }
                        llNoNet.setVisibility(View.GONE);
                        break;
                    case 2: // 无网络
                        llNoData.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        break;
                }

            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before any onResume.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip_no_data:
                // Tapping the no-data panel reloads from page 1.
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                //跳转到网络设置
                PhoneUtils.href2Setting();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The previous receiver is removed before a new one is registered, so at most one is
        // registered at a time; it stays registered across onPause until the next resume or
        // onDestroy.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        getActivity().registerReceiver(receiver, new IntentFilter("ACTION_REFREASH_COLLECTIONLIST"));
    }

    //广播接收者
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action triggers a reload.
            if (intent.getAction().equals("ACTION_REFREASH_COLLECTIONLIST")) {
                getData(true);//刷新列表
            }
        }
    }

}
