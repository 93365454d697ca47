/*
 * Runs the startup screen. It sets up ImageLoader, loads a local page into a WebView and reads a
 * device ID from a file on external storage, or creates and saves one, then logs in with that ID.
 * The login code sends the user to registration or to ErrorTipsActivity, or calls skipPage.
 * skipPage fills the static infoConfig from the server and passes the splash image and project
 * name to the page. getInfoData then starts the data requests and opens TabMainActivity after a
 * fixed delay.
 */
package com.dravevel.android.emergentpro.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.FileIOUtils;
import com.dravevel.android.emergentpro.common.FileUtils;
import com.dravevel.android.emergentpro.common.GetUnique;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.RequestHtmlData;
import com.dravevel.android.emergentpro.entity.InfoConfig;
import com.dravevel.android.emergentpro.register.RegisterActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * app的启动页
 */
public class SplashActivity extends Activity {
    // 配置参数,全局使用
    public static InfoConfig infoConfig;
    // 封装的原生WebView
    private WebView wvContent;
    /**
     * Filled in onCreate from the saved file or from GetUnique. It keeps its initial value when
     * FileIOUtils.isSdcardExit is false.
     */
    private String strMacAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);// 启动图
        // 添加到集合方便全局退出
        InitMainApplication.allACTIVITY.add(this);
        // A new InfoConfig is made on every onCreate, so other screens reading the static field
        // see empty values until skipPage's callback fills them.
        infoConfig = new InfoConfig();

        // Create global configuration and initialize ImageLoader with this configuration
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "DaQi/Img");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);

        InitMainApplication.RUNNINGContext = this;

        // Must run before the login request, because skipPage later calls wvContent.loadUrl and
        // needs the WebView to exist.
        doInit();

        // The ID is kept in a file on external storage so later launches read back the same value
        // instead of generating a new one with GetUnique.
        if (FileIOUtils.isSdcardExit()) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/emergency_mac.txt";
            if (FileUtils.isFileExists(filePath)) {
                strMacAddress = FileIOUtils.readFile2String(filePath);
                Log.e("获取的的文件是------》" + strMacAddress);
            } else {
                strMacAddress = GetUnique.GetUnique(this);
                FileIOUtils.writeFileFromString(filePath, strMacAddress);
                Log.e("写入的文件是------》" + strMacAddress);
            }
        }
        Log.e(strMacAddress);

        // Login is attempted only when an ID was obtained. Otherwise the user sees a toast and the
        // screen closes.
        if (HelpUtils.isnotNull(strMacAddress)) {
            RequestData.loginInMac(this, strMacAddress, new RequestData.RequestInterface() {
                @Override
                public void returnData(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Server codes: 1 means logged in, 99 means not registered, 2 means
                        // pending audit, 0 means not enabled, and anything else is treated as
                        // unknown.
                        if (jsonObject.getInt("data") == 1) {
                            InitMainApplication.AUTHCODE = jsonObject.getString("authcode");
                            skipPage();
                        } else if (jsonObject.getInt("data") == 99) {
                            Bundle bundle = new Bundle();
                            bundle.putString("macstr", strMacAddress);
                            // The device ID is passed to registration under the key "macstr".
                            PageHelper.startActivity(SplashActivity.this, new RegisterActivity(), bundle);
                            finish();
                        } else if (jsonObject.getInt("data") == 2 || jsonObject.getInt("data") == 0) {
                            if (jsonObject.getInt("data") == 2)
                                ShowToast.showText("审核中，请等待审核后再登录");
                            else
                                ShowToast.showText("您的账号暂未启用");
                            Intent intent = new Intent(SplashActivity.this, ErrorTipsActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            ShowToast.showText("未知状态！");
                            Intent intent = new Intent(SplashActivity.this, ErrorTipsActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        ShowToast.showText("未知错误！");
                        Intent intent = new Intent(SplashActivity.this, ErrorTipsActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        finish();
                    }
                }

                // Left empty, so when the login request fails no screen change happens and the
                // splash stays showing.
                @Override
                public void returnFailer(int errorType) {
                }
            });

        } else {
            ShowToast.showText("数据初始化失败，请稍后重试");
            finish();
        }
    }

    /**
     * 初始化界面
     */
    private void doInit() {
        wvContent = (WebView) findViewById(R.id.wv_splash);
        // The page's JavaScript can reach mHtmlData through the name "htmlData". The WebView is
        // also stored in the static RequestHtmlData.mCurrentWebView.
        wvContent.loadUrl("file:///android_asset/web/well.html");// 打开本地的WEB根目录下的那个WEB页面文件
        wvContent.requestFocus();// 使其能获得焦点
        RequestHtmlData mHtmlData = new RequestHtmlData();
        // 添加接口，可以dom中获得这里的内置对象  name 是在WEB页面的js中使用这个名字来获得这个对象
        wvContent.addJavascriptInterface(mHtmlData, "htmlData");
        RequestHtmlData.mCurrentWebView = wvContent;
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.requestFocusFromTouch();
    }

    protected void skipPage() {
        RequestData.getInfoConfig(this, infoConfig, new RequestData.RequestInterface() {
            @Override
            public void returnData(String result) {
                try {
                    // getJSONObject throws when "data" is missing or is not an object, and that
                    // sends control to the catch branch below.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    if (jsonObject != null && HelpUtils.isnotNull(jsonObject)) {
                        infoConfig.setCityName(jsonObject.getString("subcityname"));
                        infoConfig.setProjectTitle(jsonObject.getString("project"));
                        infoConfig.setCityType(jsonObject.getString("type"));
                        infoConfig.setLogoImg(jsonObject.getString("splash"));

                        //加载网络图片
                        Common.loadImageFromNetwork(jsonObject.getString("splash"));

                        infoConfig.setDefalutImg(jsonObject.getString("splash"));
                        infoConfig.setRegion(jsonObject.getString("region"));
                        infoConfig.setLng(jsonObject.getDouble("longitude"));
                        infoConfig.setLat(jsonObject.getDouble("latitude"));

                        // 把启动图和项目名传给页面
                        String jgString = jsonObject.getString("splash");
                        String proname = jsonObject.getString("project");
                        // JSONObject.quote wraps each value in quotes and escapes it, so a project
                        // named a"b reaches the page as "a\"b" and cannot break the setData call.
                        wvContent.loadUrl("javascript:setData(" + JSONObject.quote(jgString) + "," + JSONObject.quote(proname) + ")");

                        //刚拿到配置信息，去获取基本数据
                        getInfoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.showText("获取配置数据错误，请稍后再试！");
                    Intent intent = new Intent(SplashActivity.this, ErrorTipsActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void returnFailer(int errorType) {
                // Type 3 shows error image 2 and type 2 shows the no-network image 0. Any other
                // errorType does nothing and leaves the splash open.
                if (errorType == 3) {
                    ShowToast.showText("获取配置数据错误，请稍后再试！");
                    Intent intent = new Intent(SplashActivity.this, ErrorTipsActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                } else if (errorType == 2) {
                    ShowToast.showText("获取配置数据失败，请检查网络是否连接，或者网络状态是否良好！");
                    Intent intent = new Intent(SplashActivity.this, ErrorTipsActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Starts all requests without waiting for their results. After a fixed 3000 ms it opens
     * TabMainActivity and finishes this screen, whether or not the requests have completed.
     */
    public void getInfoData() {
        RequestData.getIndexInfo(null, Constant1.ALLSECENICSURL);
        RequestData.getIndexTop();
        RequestData.getVedioCity(null);
        RequestData.getCitys(this, null);
        // Fetches type lists 1 through 4, one call each.
        RequestData.getTypes(this, 1, null);
        RequestData.getTypes(this, 2, null);
        RequestData.getTypes(this, 3, null);
        RequestData.getTypes(this, 4, null);
        RequestData.getAllScenic(this);
        // A Handler created with no arguments posts to the looper of the thread that calls
        // getInfoData.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PageHelper.startActivity(SplashActivity.this, new TabMainActivity());
                finish();
            }

        }, 3000);
    }
}
