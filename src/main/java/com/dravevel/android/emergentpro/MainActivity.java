/*
 * Builds the home screen of the app and connects it to a socket server. onCreate sets the title,
 * either from the saved "indexTopTitle" JSON or from SplashActivity.infoConfig. initView fills a
 * picture carousel from the saved "indexScenicInfo" JSON, adds a hotline button, and requests the
 * module configuration that fills the feature grid. onItemClick then routes each grid code to a
 * screen or to a local asset web page. Socket work runs through the shared Global.androidClient.
 * The static login() opens the connection and sends the login on a worker thread, guarded by the
 * static timeoutChecker. StateChange and loginHandle react to the replies, and every status
 * message reaches the user through showMsg and the static handler.
 */
package com.dravevel.android.emergentpro;

import FennoLio.Phone.Common.GetChildsRespMsg;
import FennoLio.Phone.Common.LoginRespMsg;
import FennoLio.Phone.Common.Node;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;
import com.quatano.client.IClientStatusListener;
import com.quatano.client.SimpleAndroidClient;
import com.quatano.client.StatusType;
import com.quatano.utils.ProxyThread;
import com.quatano.utils.TimeoutChecker;
import com.quatano.utils.TimeoutException;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.call.CallActivity;
import com.dravevel.android.emergentpro.call.CallUtils;
import com.dravevel.android.emergentpro.collect.CollectActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.Global;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.IndexAdapter;
import com.dravevel.android.emergentpro.entity.AppConfig;
import com.dravevel.android.emergentpro.map.MapNewActivity;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.updata.UpdataScenicActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.ShowDialog;

public class MainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, IClientStatusListener {

    /**
     * The only message code that handler acts on; showMsg posts its text under this code.
     */
    static final int STRING_MSG = 0;
    private ImageView img_hujiao;
    private GridView mGridView;
    private PicsandcirclePageView ppv;
    private String mPhoneStr;
    private IndexAdapter adapter;
    /**
     * Static, so it is shared by every instance. loginHandle sets it from the server's reply, and
     * it stays false until a successful LoginRespMsg arrives.
     */
    public static boolean isLogin;

    //-------------------------------画轮播图需要的两个参数变量
    private boolean isShow = true;
    private String defaultImage = "http://images.example/uploads/litimg/20140505125346_33873.jpg";
    /**
     * Parallel arrays indexed by carousel position, so the click callback can map a picture index
     * to its resource code and id. Entries stay null for items with no "urlphoto".
     */
    private String[] images, codes, ids;//景区设施图片信息
    //-------------------------------------------------------------

    private List<AppConfig> appConfigList = new ArrayList<AppConfig>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_main);
        // With titleStyle 0 the title joins every "title" in the saved rows, each followed by
        // three spaces: rows A and B give "A   B   ". An empty rows array falls back to the
        // project title. If the saved string is empty, no title is set in this branch.
        if (Config.titleStyle == 0) {
            try {
                String topTitle = SpFile.getString("indexTopTitle");
                if (EmptyUtils.isNotEmpty(topTitle)) {
                    JSONObject jsonObject = new JSONObject(topTitle);
                    JSONArray jsonArray = jsonObject.getJSONArray("rows");
                    if (jsonArray.length() > 0) {
                        StringBuffer sb = new StringBuffer("");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempObj = jsonArray.getJSONObject(i);
                            sb.append(tempObj.getString("title"));
                            sb.append("   ");
                        }
                        setBaseInfo(sb.toString(), false, "", null);
                    } else {
                        setBaseInfo(SplashActivity.infoConfig.getProjectTitle(), false, "", null);
                    }
                }
            } catch (Exception e) {
                setBaseInfo(SplashActivity.infoConfig.getProjectTitle(), false, "", null);
                e.printStackTrace();
            }
        } else {
            setBaseInfo(SplashActivity.infoConfig.getProjectTitle(), false, "", null);
        }
        // Views and the grid adapter must exist before any asynchronous callback touches them.
        initView();
        // A new client replaces the shared Global one on every create, the previous one closed
        // first, and login() below relies on it being set first.
        Global.androidClient.close();
        Global.androidClient = new SimpleAndroidClient(MainActivity.this);
        Global.androidClient.addStatusListener(MainActivity.this);
        login();
    }

    /**
     * setImages reads the cache synchronously, while getAppConfig answers later. The adapter is
     * bound to the still-empty list first so the response only needs to notify it.
     */
    private void initView() {
        ppv = (PicsandcirclePageView) this.findViewById(R.id.index_top_images);
        img_hujiao = (ImageView) this.findViewById(R.id.main_hujiao);

        setImages();

        mGridView = (GridView) findViewById(R.id.index_gridview);
        mGridView.setOnItemClickListener(this);

        adapter = new IndexAdapter(this, appConfigList);
        mGridView.setAdapter(adapter);

        // The fixed hotline number, which is dialed only after the user confirms the dialog below.
        mPhoneStr = "12301";

        img_hujiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CallUtils.justCall runs only from the dialog's success callback, so cancelling
                // the dialog places no call.
                ShowDialog.showDialog(MainActivity.this, "操作提示", "确定要拨打服务热线12301吗？",
                        new CompleteFuncData() {

                            @Override
                            public void success(String info) {
                                CallUtils.justCall(mPhoneStr);
                            }
                        });
            }
        });

        //请求功能模块配置接口
        getAppConfig();

    }

    /**
     * 请求功能模块配置接口
     */
    public void getAppConfig() {
        // The list is cleared before parsing. Only entries whose "status" is "1" are added, and
        // they are added in response order, so grid position equals list index.
        RequestData.getAppConfig(this, new RequestData.RequestInterface() {
            @Override
            public void returnData(String responseInfo) {
                try {
                    appConfigList.clear();
                    JSONObject object = new JSONObject(responseInfo);
                    String state = object.getString("state");
                    // Both a "success" state and a non-null "data" value are required; anything
                    // else shows the "no modules configured" toast.
                    if (state.equals("success") && HelpUtils.isnotNull(object.getString("data"))) {
                        JSONArray array = object.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if ("1".equals(obj.getString("status"))){
                                    AppConfig config = new AppConfig();
                                    config.setName(obj.getString("name"));
                                    config.setCode(obj.getString("code"));
                                    config.setPath(obj.getString("path"));
                                    config.setSort(obj.getString("sort"));
                                    config.setSort(obj.getString("status"));
                                    appConfigList.add(config);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ShowToast.showText("暂未配置功能模块！");
                        }
                    } else {
                        ShowToast.showText("暂未配置功能模块！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast.showText("获取配置数据错误，请稍后重试！");
                    finish();
                }
            }

            @Override
            public void returnFailer(int state) {
                // Only failure states 3 and 2 close the screen, each with its own toast; any other
                // state is ignored and leaves the grid as it was.
                if (state == 3) {
                    ShowToast.showText("获取配置数据错误，请稍后重试！");
                    finish();
                } else if(state == 2){
                    ShowToast.showText("获取配置数据失败，请检查网络是否连接或网络状态是否良好！");
                    finish();
                }
            }
        });
    }


    /**
     * Reused across the loop in setImages, so after the loop it holds the last array element. The
     * single-image case reads its "name" from it.
     */
    private JSONObject obj;

    /**
     * 主页头部景区设施走马灯
     */
    private void setImages() {
        // The carousel is built only from this locally saved JSON array; no request is made here.
        String localinfo = SpFile.getString("indexScenicInfo");
        if (HelpUtils.isnotNull(localinfo)) {

            try {
                JSONArray jsonarr = new JSONArray(localinfo);
                if (jsonarr != null) {
                    int len = jsonarr.length();
                    // An empty array hides the carousel and returns before any array is allocated.
                    if (len >= 1) {
                        ppv.setVisibility(View.VISIBLE);
                    } else {
                        ppv.setVisibility(View.GONE);//没数据时不显示轮播图的位置
                        return;
                    }

                    images = new String[len];
                    codes = new String[len];
                    ids = new String[len];
                    for (int i = 0; i < len; i++) {

                        obj = jsonarr.getJSONObject(i);

                        // A relative path is prefixed with Constant1.URL: "uploads/a.jpg" becomes
                        // Constant1.URL + "uploads/a.jpg". Missing resource codes or ids become
                        // "0".
                        if (HelpUtils.isnotNull(obj.get("urlphoto"))) {
                            String url = (String) obj.get("urlphoto");
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                images[i] = obj.getString("urlphoto");
                            } else {
                                images[i] = Constant1.URL + obj.getString("urlphoto");
                            }

                            codes[i] = HelpUtils.isnotNull(obj.get("resourcecode")) ? obj.getString("resourcecode") : "0";
                            ids[i] = HelpUtils.isnotNull(obj.get("id")) ? obj.getString("id") : "0";
                        }
                    }
                    // With exactly one picture, its "name" is stored as the alt text under
                    // "Z_VIEWPAGELOOK_PICS_OF_ALT". Because obj is the last element, this is the
                    // only item's name.
                    if (images.length == 1) {
                        String[] tmpstr = {obj.getString("name")};
                        InitMainApplication.STATICMAP.put("Z_VIEWPAGELOOK_PICS_OF_ALT", tmpstr);
                    }
                    PhoneUtils.setImagesPageView2(ppv, images, false, true, com.amap.api.navi.R.dimen.navi_header_f_s_40,
                            com.amap.api.navi.R.dimen.navi_header_margin_bottom, 12, 12, 20, 2, new ViewpageLookfunClickinterface() {

                                @Override
                                public void returnclick(int currentindex) {
                                    // currentindex indexes the parallel arrays filled above, so
                                    // the detail screen receives the clicked picture's code and
                                    // id.
                                    Bundle bd = new Bundle();
                                    bd.putString("scenicCode", codes[currentindex]);
                                    bd.putString("id", ids[currentindex]);
                                    PhoneUtils.hrefActivity(MainActivity.this,
                                            new SceneryDetailActivity(), bd, 0);
                                }
                            }, HelpUtils.getIntOnlyOne());
                } else {
                    ppv.setVisibility(View.GONE);//没数据时不显示轮播图的位置
                }

            } catch (Exception e) {
                e.printStackTrace();
                ppv.setVisibility(View.GONE);//没数据时不显示轮播图的位置
            }
        } else {
            ppv.setVisibility(View.GONE);//没数据时不显示轮播图的位置
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Dispatch is by the configured code string, not by position. A code with no branch below
        // does nothing, and a null code would throw at equals.
        AppConfig obj = appConfigList.get(position);
        String code = obj.getCode();
        if (code.equals("index_people")) {//客流统计
            // The APPID chooses which realnumber asset page is shown; the module name becomes the
            // page title.
            if("81968".equals(Config.APPID)){
                Common.href2WebPage(MainActivity.this, "file:///android_asset/web/realnumber_tjjz.html", obj.getName(), true);
            } else if("42677".equals(Config.APPID)){
                Common.href2WebPage(MainActivity.this, "file:///android_asset/web/realnumber_qlx.html", obj.getName(), true);
            } else {
                Common.href2WebPage(MainActivity.this, "file:///android_asset/web/realnumber.html", obj.getName(), true);
            }
        } else if (code.equals("index_vedio")) {//视频监控
            PhoneUtils.hrefActivity(this, new VedioListActivity(), 0);
        } else if (code.equals("index_business")) {//经营动态
            // For this APPID the business page opens through href2WebPageErds with a different
            // asset.
            if (Config.APPID.equals("53342")){
                Common.href2WebPageErds(MainActivity.this, "file:///android_asset/web/Operator2.html" , obj.getName(),false);
            } else {
                Common.href2WebPage(MainActivity.this, "file:///android_asset/web/Operator.html" , obj.getName(),false);
            }
        } else if (code.equals("index_scenery")) {//景区统计
            Common.href2WebPage(MainActivity.this, "file:///android_asset/web/resourceStatInfo.html?type=3", "", true);
        } else if (code.equals("index_consumption")) {//概况统计
            Common.href2WebPage(MainActivity.this, "file:///android_asset/web/index.html", "", true);
        } else if (code.equals("index_hotel")) {//住宿统计
            Common.href2WebPage(MainActivity.this, "file:///android_asset/web/resourceStatInfo.html?type=1", "", true);
        } else if (code.equals("index_travel")) {//旅行社统计
            Common.href2WebPage(MainActivity.this, "file:///android_asset/web/resourceStatInfo.html?type=2", "", true);
        } else if (code.equals("index_team")) {//旅行团
            PhoneUtils.hrefActivity(this, new TourTeamListActivity(), "title", obj.getName(), 0);
        } else if (code.equals("index_bus")) {//旅游大巴
            PhoneUtils.hrefActivity(this, new BusListActivity(), 0);
        } else if (code.equals("index_guide")) {//导游统计
            Common.href2WebPage(MainActivity.this, "file:///android_asset/web/resourceStatInfo.html?type=4", "", true);
        } else if (code.equals("index_map")) {//实时监控
            PhoneUtils.hrefActivity(this, new MapNewActivity(), 0);
        } else if (code.equals("index_collect")) {//数据采集
            PhoneUtils.hrefActivity(this, new CollectActivity(), "title", obj.getName(), 0);
        } else if (code.equals("index_weather")) {//天气
            PhoneUtils.hrefActivity(this, new WeatherActivity(), "scenryName", SplashActivity.infoConfig.getCityName(), 0);
        } else if (code.equals("index_protecting")) {//安全和安保
            Common.href2WebPage(MainActivity.this, "file:///android_asset/web/ProtectInfo.html", "", true);
        } else if (code.equals("index_address")) {//通讯录
            PhoneUtils.hrefActivity(this, new CallActivity(), 0);
        } else if (code.equals("index_emergency")) {//应急信息
            // The emergency and data-collection codes open the same CollectActivity as
            // index_collect; only the title passed in differs.
            PhoneUtils.hrefActivity(this, new CollectActivity(), "title", obj.getName(), 0);
        } else if (code.equals("index_dataCollect")) {//景区信息采集
            PhoneUtils.hrefActivity(this, new CollectActivity(), "title", obj.getName(), 0);
        } else if (code.equals("index_report")) {//快速上报
            PhoneUtils.hrefActivity(this, new UpdataScenicActivity(), 0);
        }
    }




    //----------------------------------------使用Socket接入服务

    public static void login() {
        new ProxyThread().start(new Runnable() {
            public void run() {
                Global.androidClient.close();
                if (!Global.androidClient
                        .open(Config.host("203.0.113.10"), 8881)) {
                    Global.androidClient.close();
                    showMsg("连接服务器失败!");
                    return;
                }
                // A 10-second checker (1000 * 10 ms). Its uncaught-exception handler turns the
                // thrown TimeoutException into the login-timeout toast. loginHandle or a
                // GetChildsRespMsg cancels it.
                timeoutChecker = new TimeoutChecker(1000 * 10,
                        new TimeoutException("Timeout"));
                timeoutChecker
                        .setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                            public void uncaughtException(Thread thread,
                                                          Throwable ex) {
                                showMsg("登录超时");
                            }
                        });
                timeoutChecker.start();
                // The checker starts before the request goes out, so that a quick reply cancels
                // it; a failed send closes the client, and the checker still reports the timeout.
                if (!Global.androidClient
                        .login("admin", "<password>", false)) {
                    Global.androidClient.close();
                    showMsg("发送登录请求失败!");
                }
            }


        });

    }


    @Override
    public void StateChange(StatusType type, Object obj) {
        switch (type) {
            case Connected:
                showMsg("连接成功");
                break;
            case Timeout:
                showMsg("连接超时");
                break;
            case DisConnected:
                showMsg("连接断开");
                break;
            case ReConnectSuccess:
                showMsg("重连成功");
                break;
            case ReConnectFailed:
                showMsg("重连失败");
                break;
            case GotMsg:

                if (obj instanceof LoginRespMsg) {
                    loginHandle((LoginRespMsg) obj);
                } else if (obj instanceof GetChildsRespMsg) {
                    // A child-list reply also cancels the pending timeout. An empty or null node
                    // list returns early, and a non-empty one currently leads to no further
                    // action.
                    if (timeoutChecker != null) {
                        timeoutChecker.setCanceled(true);
                    }
                    GetChildsRespMsg m = (GetChildsRespMsg) obj;
                    ArrayList<Node> nodes = (ArrayList<Node>) m.getNodes();
                    if (nodes == null || nodes.size() == 0) {
                        return;
                    }

                }
                break;
        }
    }

    /**
     * A no-argument Handler is bound to the Looper of the thread that initializes this class. That
     * is why showMsg can be called from the login worker thread and still show its toast through
     * that Looper.
     */
    static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case STRING_MSG:
                    ShowToast.showText(msg.obj.toString());
                    break;
            }

        }

        ;
    };
    /**
     * Static and shared between the login thread and the listener callbacks; each login() call
     * replaces it.
     */
    static TimeoutChecker timeoutChecker;


    /**
     * The only route for status text: it wraps the string in a STRING_MSG message so the toast is
     * shown by the handler rather than by the calling thread.
     */
    private static void showMsg(String msg) {

        handler.sendMessage(handler.obtainMessage(STRING_MSG, msg));

    }


    /**
     * A null reply is ignored. Otherwise the timeout is cancelled first, so a reply that arrives
     * in time never also triggers the timeout toast, and isLogin is then set from isSuccess().
     */
    private void loginHandle(LoginRespMsg obj) {
        if (obj == null) {
            return;
        }
        if (timeoutChecker != null) {
            timeoutChecker.setCanceled(true);
        }
        if (!obj.isSuccess()) {
            showMsg("登录出错，用户名或密码错误");
            isLogin = false;
        } else {
            showMsg("登录成功");
            isLogin = true;
            // the version the server announces, which Mine's 系统升级 (PhoneUtils.checkUpdate) compares
            InitMainApplication.setTmpMap("VERSION_CONFIG", obj.getVersion());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    final int UPDATE_LIST = 1;
    final int SHOW_WAITE = 2;
    final int CANCEL_WAITE = 3;
}
