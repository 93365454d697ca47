/*
 * Binds a scenic spot's detail page, where each data item names one of four section types. The
 * constructor pairs each type constant with its layout, and convert fills the inflated row
 * according to the holder's view type: contact and visit text plus an HTML introduction, a map
 * picture, a two-column grid of video monitors, or a local web page fed the item's JSON.
 */
package com.dravevel.android.emergentpro.scenery;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Utils;

import java.util.List;

import z.com.basic.ShowToast;

/*----------------------------
 *Describe：景区详情adapter
-----------------------------*/

public class ScenicMultiAdapter extends BaseMultiItemQuickAdapter<ScenicMutipleItem,BaseViewHolder> {
    public ScenicMultiAdapter(List<ScenicMutipleItem> data) {
        super(data);
        // The constant an item reports decides both the layout inflated for it and the convert
        // branch that fills it.
        addItemType(ScenicMutipleItem.BASIC, R.layout.item_scenic_base);
        addItemType(ScenicMutipleItem.MAP, R.layout.item_scenic_map);
        addItemType(ScenicMutipleItem.VIDEO, R.layout.item_scenic_video);
        addItemType(ScenicMutipleItem.PEOPLE, R.layout.item_scenic_people);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ScenicMutipleItem item) {
        switch (helper.getItemViewType()){
            case ScenicMutipleItem.BASIC:
                helper.setText(R.id.tv_fuze,item.getFuze());//景区负责人
                helper.setText(R.id.tv_yinji,item.getYiji());//景区应急联系
                helper.setText(R.id.tv_zxun,item.getZiphone());//景区应急总线
                helper.setText(R.id.tv_car,item.getChewei());//景区停车位
                helper.setText(R.id.tv_max,item.getMaxBearing());//景区最大承载量
                helper.setText(R.id.tv_title,item.getScenicTitle());//景区title
                helper.setText(R.id.tv_leve,item.getLevel());//景区级别
                helper.setText(R.id.tv_kaitime,item.getTimeplay());//景区开始时间
                helper.setText(R.id.tv_time_jianyi,item.getTimejianyi());//景区游玩建议时间
                helper.setText(R.id.tv_price,item.getPrice());//景区价格
                helper.setText(R.id.tv_adress,item.getAdredd());//景区地址
                //景区简介
                WebView webView= helper.getView(R.id.web_activity_details_content);
                // The introduction passes through Utils.getNewContent and is loaded as HTML, with
                // the charset carried in the MIME type.
                webView.loadData(Utils.getNewContent(item.getIntroduction()), "text/html; charset=UTF-8", null);

                break;
            case ScenicMutipleItem.MAP:
                ImageView img = helper.getView(R.id.scenic_img);
                // Glide shows the no-data picture while loading and when the image path fails.
                Glide.with(mContext).load(item.getImgpath()).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(img);
                break;
            case ScenicMutipleItem.VIDEO:
                RecyclerView videoRv = helper.getView(R.id.video_rv);
                // A new two-column grid manager and inner adapter over the item's video list are
                // created on every bind of this row.
                videoRv.setLayoutManager(new GridLayoutManager(mContext,2));
                videoRv.setAdapter(new BaseQuickAdapter<ScenicMutipleItem.Video,BaseViewHolder>(R.layout.item_video,item.getmVideolist()) {
                    @Override
                    protected void convert(BaseViewHolder helper,  final ScenicMutipleItem.Video item) {
                        helper.setText(R.id.tv_video,item.getName());
                        helper.setOnClickListener(R.id.tv_video, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A video without a URL shows a toast instead of opening the
                                // player, which otherwise gets the URL and the title 视频监控.
                                if (EmptyUtils.isNotEmpty(item.getVideourl())) {
                                    Common.goToVideoPlayer(mContext, item.getVideourl(), true, "视频监控");
                                } else {
                                    ShowToast.showText("暂无监控");
                                }
                            }
                        });
                    }
                });
                break;
            case ScenicMutipleItem.PEOPLE:
                final WebView web_scenic = helper.getView(R.id.scenic_web);
                // JavaScript must be on for the page functions called once loading ends.
                web_scenic.getSettings().setJavaScriptEnabled(true);   // 打开JS解释
                web_scenic.loadUrl("file:///android_asset/web/scenicrealtwo.html"); // 装载本地页面
                web_scenic.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The calls wait for onPageFinished because the page functions exist only
                        // once the asset has loaded; webjson is pasted unchanged into the
                        // javascript: URL, so it has to read as a script argument, such as a JSON
                        // object literal.
                        web_scenic.loadUrl("javascript:sceneryOneHour("+item.getWebjson()+")");
                        web_scenic.loadUrl("javascript:sceneryHistory("+item.getWebjson()+")");
                    }
                });
                break;
            default:
                break;
        }
    }
}
