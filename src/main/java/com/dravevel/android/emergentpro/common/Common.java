/*
 * Static helpers shared by the screens. They open WebActivity or PlayVideoActivity with a bundle
 * of extras, hide the soft keyboard, look up view ids by name, and download a placeholder image
 * into the InfoConfig that SplashActivity holds.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.entity.InfoConfig;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 公共方法：打开网页、播放视频、隐藏键盘等
 */
public class Common {

    /**
     * 用WebActivity打开网页（本地file:///android_asset/web/...或网络地址）。
     * flag：统计页、页内链接、720全景传true，Operator.html、about.html传false；WebActivity不读它
     */
    public static void href2WebPage(Activity act, String url, String title, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        PhoneUtils.hrefActivity(act, new WebActivity(), bundle, 0);
    }

    /**
     * 鄂尔多斯版（APPID 53342）的网页，打开方式相同
     */
    public static void href2WebPageErds(Activity act, String url, String title, boolean flag) {
        href2WebPage(act, url, title, flag);
    }

    /**
     * 用PlayVideoActivity播放视频，它只读"path"，标题是它自己的"视频播放"。
     * flag：监控视频流传true，宣传片mp4传false，两者播放方式相同
     */
    public static void goToVideoPlayer(Context ctx, String url, boolean flag, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        PhoneUtils.hrefActivity(ctx, new PlayVideoActivity(), bundle, 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInputWindow(Activity act) {
        if (act == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = act.getCurrentFocus();
        // Without a focused view the decor view's window token is used, so the keyboard can still
        // be hidden.
        if (view == null) {
            view = act.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 按名字取R.id的值，没有时返回0
     */
    public static int getIdResourceId(String idName) {
        Context context = InitMainApplication.getContext();
        // getIdentifier searches the id resources of this app's package, for example
        // "erds_main_call" gives the same value as R.id.erds_main_call.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * 后台下载启动图，存为SplashActivity.infoConfig的drawable（列表图片的占位图）
     */
    public static void loadImageFromNetwork(String url) {
        // The config is captured here, so the callback writes to this object even if
        // SplashActivity.infoConfig is replaced while the image loads.
        final InfoConfig config = SplashActivity.infoConfig;
        // Returns early without a config, a url or an initialized ImageLoader, so no download is
        // started in those cases.
        if (config == null || !HelpUtils.isnotNull(url) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful load with a bitmap replaces the drawable; otherwise the config
                // keeps its previous one.
                if (loadedImage != null) {
                    config.setDrawable(new BitmapDrawable(InitMainApplication.getContext().getResources(), loadedImage));
                }
            }
        });
    }
}
