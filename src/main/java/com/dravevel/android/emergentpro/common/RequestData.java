/*
 * Wraps the app's backend endpoints as static request helpers. Most of them build a parameter map,
 * start an asynchronous POST through AsynPost, and send the reply either to a caller's callback or
 * into SpFile storage; getIndexTop uses OkHttpUtils and upload uses AsynPostFiles instead. Inside
 * each success handler, the bodies "3" and "2" are checked before anything is parsed and become
 * failure codes, toasts or a redirect, depending on the method. Any other body is passed on raw,
 * or parsed as JSON to pull out "data", "state" or "total". Methods that open ShowCountdownDialog
 * before a request close it in the callback, and the tip strings loaded once at class
 * initialisation are shared by those dialogs.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.entity.InfoConfig;
import com.dravevel.android.emergentpro.splash.ErrorTipsActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.UploadImageListener;

/**
 * All members are static. The fields below are resolved through InitMainApplication's context when
 * the class is first used, so that context must be available before any method here is called.
 */
public class RequestData {
    // 时间控制变量
    private static Integer requestTime = 25; // 加载框倒计时时间，默认25秒
    // 初始化数据
    private static Resources mResource = InitMainApplication.getContext().getResources();
    /**
     * Read once from the application resources. gettingData is the loading text and get_failure
     * the failure text handed to each shared countdown dialog, together with requestTime (25) as
     * its countdown length.
     */
    private static String gettingData = mResource.getString(R.string.tip_for_get_data);
    private static String get_failure = mResource.getString(R.string.tip_for_get_data_failure);

    /**
     * 更换手机访问该接口
     * param mac 手机mac地址
     * param iterface 回调方法
     */
    public static void macUnBind(String mac,final RequestInterface iterface) {
        // Only the mac is sent. The reply is not parsed here, so the caller's returnData receives
        // the raw response body and must interpret it itself.
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);

        // A cache length of 0 is passed for this call and the other account and config calls,
        // while list and detail queries pass 10, 24 or 100. How that number is used is decided
        // inside AsynPost.
        new AsynPost(Constant1.MAC_UNBIND,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // The failure markers are compared first: a body of "3" reaches
                        // returnFailer(3) and "2" reaches returnFailer(2). Because equals is
                        // called on the literal, a null result does not throw here and falls
                        // through to returnData(null).
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            iterface.returnData(result);
                        }
                    }
                }).execute();
    }
    /**
     * 获取首页动态配置信息
     * param infoConfig 传入的实体参数，未使用
     * param iterface 回调方法
     */
    public static void getInfoConfig(final Activity activity, InfoConfig infoConfig, final RequestInterface iterface) {
        // The map stays empty, so the endpoint is called with no parameters. Neither infoConfig
        // nor activity is read in this method.
        HashMap<String,String> map =new HashMap<String,String>();

        new AsynPost(Constant1.INFO_CONFIG,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);

                        // Same three-way dispatch as macUnBind: "3" and "2" become failure codes,
                        // and any other body is passed on unparsed.
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            iterface.returnData(result);
                        }
                    }
                }).execute();
    }



    /**
     * 获取广告图片及时间
     * param iterface 回调方法
     */
    public static void getAppConfig(final Activity activity, final RequestInterface iterface) {
        // Behaves like getInfoConfig, except that it shows the countdown dialog while the request
        // runs.
        Map<String, String> map = new HashMap<>();

        // The dialog depends on the callback: with a null iterface no dialog is opened, and the
        // hideDialog call at the end of success is guarded by the same test, so shows and hides
        // stay paired.
        if (iterface != null) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        new AsynPost(Constant1.APP_CONFIG,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);

                        // "3" and "2" are reported as failures, and every other body reaches
                        // returnData untouched.
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            iterface.returnData(result);
                        }

                        // The hide runs after the callback has returned, so the dialog stays
                        // visible while the caller handles the data.
                        if (iterface != null) {
                            ShowCountdownDialog.hideDialog();
                        }
                    }
                }).execute();
    }

    /**
     * 获取城市列表数据
     * param iterface 回调方法，为null时结果保存到本地
     */
    public static void getCitys(final Activity activity, final RequestOneInterface iterface) {
        // getCitys has two modes. With a callback it shows the dialog, toasts on failure and hands
        // back the "data" field. With a null callback it stays silent and stores the "data" text
        // under the SpFile key "cities".
        Map<String, String> map = new HashMap<>();
        // Asks for JSON output; the success path below parses the body with JSONObject.
        map.put("format", "json");

        if (iterface != null) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        // The cache argument here is 100, larger than the 24 used by most of the list queries.
        new AsynPost(Constant1.REGIONLISTURL,
                map,
                100, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // The failure toasts only appear in callback mode. In silent mode a "3" or
                        // "2" body fails these tests and drops into the else branch, where new
                        // JSONObject("3") throws and the catch swallows it, so nothing is stored.
                        if ("3".equals(result) && (iterface != null)) {
                            ShowToast.showText("城市列表获取出错，请稍后再试！");
                        } else if ("2".equals(result) && (iterface != null)) {
                            ShowToast.showText("城市列表获取出错，请检查网络是否连接，或者网络状态良好！");
                        } else {
                            try {
                                // A body that is not a JSON object throws here and goes to the
                                // catch. In that case neither returnData nor SpFile is reached,
                                // and in callback mode no toast is shown either.
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {// 判断服务器返回数据是否为null
                                    if (iterface != null) {
                                        iterface.returnData(jsonObject.getString("data"));
                                    } else {
                                        // The stored value is the string form of "data", so an
                                        // array is saved as JSON text and whoever reads "cities"
                                        // has to parse it again.
                                        SpFile.putString("cities", jsonObject.getString("data"));
                                    }
                                } else {
                                    if (iterface != null) {
                                        ShowToast.showText("城市列表获取出错，请稍后再试！");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Placed after the try/catch, so in callback mode the dialog closes on
                        // every outcome, including parse errors.
                        if (iterface != null) {
                            ShowCountdownDialog.hideDialog();
                        }
                    }
                }).execute();
    }

    /**
     * 获取类型列表数据
     * param iterface 回调方法，为null时结果保存到本地
     */
    public static void getTypes(final Activity activity, int requestType, final RequestOneInterface iterface) {
        // Follows the same two-mode pattern as getCitys, with both the endpoint and the storage
        // key chosen by requestType.
        Map<String, String> map = new HashMap<>();
        map.put("format", "json");

        if (iterface != null) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        // requestType 1 selects the hotel URL, 2 the travel URL and 3 the view URL. Any other
        // value, for example 0 or 7, keeps the guide type URL set here.
        String url = Constant1.GUIDETYPEURL;
        if (requestType == 1) {
            url = Constant1.HOTELTYPEURL;
        } else if (requestType == 2) {
            url = Constant1.TRAVELTYPEURL;
        } else if (requestType == 3) {
            url = Constant1.VIEWTYPEURL;
        }


        // The storage key mirrors the URL choice. For example, requestType 2 queries TRAVELTYPEURL
        // and stores under "agency_filter", while requestType 7 queries GUIDETYPEURL and stores
        // under "guide_filter". The variable is final so the anonymous callback can capture it.
        final String saveFiled = requestType == 1 ? "hotel_filter" : requestType == 2 ? "agency_filter" : requestType == 3 ? "scenery_filter" : "guide_filter";

        new AsynPost(url,
                map,
                100, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // As in getCitys, the failure toasts need a callback. In silent mode a "3"
                        // or "2" body reaches the JSON parse and is dropped by the catch.
                        if ("3".equals(result) && (iterface != null)) {
                            ShowToast.showText("数据获取出错，请稍后再试！");
                        } else if ("2".equals(result) && (iterface != null)) {
                            ShowToast.showText("数据获取出错，请检查网络是否连接，或者网络状态良好！");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {// 判断服务器返回数据是否为null
                                    if (iterface != null) {
                                        iterface.returnData(jsonObject.getString("data"));
                                    } else {
                                        // Written only when no callback was given; with a callback
                                        // the data goes to returnData and nothing is stored.
                                        SpFile.putString(saveFiled, jsonObject.getString("data"));
                                    }
                                } else {
                                    if (iterface != null) {
                                        ShowToast.showText("数据获取出错，请稍后再试！");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Closes the dialog opened above. Both steps are skipped together when
                        // iterface is null.
                        if (iterface != null) {
                            ShowCountdownDialog.hideDialog();
                        }
                    }
                }).execute();
    }


    /**
     * 通过手机号和mac地址登录
     * param mac 手机mac地址
     * param phone 手机号
     * param iterface 回调方法
     */
    public static void loginInPhoneAndMac(String mac, String phone, final RequestInterface iterface) {
        // Sends phone and mac with a cache length of 0 and returns the raw body, so the caller
        // decides what a successful login reply looks like.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("mac", mac);
        Log.e(mac);
        new AsynPost(Constant1.LOGINWITHPHONRANDMAC,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // The failure markers map to returnFailer(3) and returnFailer(2), and the
                        // success body is not parsed.
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            iterface.returnData(result);
                        }
                    }
                }).execute();
    }
    /**
     *    注册时，需传入手机号、城市、名字
     * param mac 手机mac地址
     * param iterface 回调方法
     */
    public static void registInPhoneAndMac(String mac, String phone,String name,String region, final RequestInterface iterface) {
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        map.put("phone", phone);
        map.put("name", name);
        map.put("region", region);
        // Posts to the same LOGINWITHPHONRANDMAC endpoint as loginInPhoneAndMac. The only
        // difference in the request is the extra name and region entries in the map.
        new AsynPost(Constant1.LOGINWITHPHONRANDMAC,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // Same dispatch as loginInPhoneAndMac: a failure code, or the raw body on
                        // success.
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            iterface.returnData(result);
                        }
                    }
                }).execute();
    }
    /**
     * 用户登录接口
     * param username 用户名
     * param password 用户密码
     * param iterface 回调方法
     */
    public static void getlogin(final RequestInterface iterface,//方法引用
                             String password, String username) {
        // getlogin reports failures through toasts and never calls returnFailer. On success it
        // returns only the "state" field, converted to text.
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("username", username);
        new AsynPost(Constant1.loginUrl,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // A "3" body is shown to the user as a wrong username or password, and "2"
                        // as a network problem. Both toasts are suppressed when iterface is null.
                        if ("3".equals(result)) {
                            if (iterface != null) {
                                ShowToast.showText("用户名或密码错误请重新登录");
                            }
                        } else if ("2".equals(result)) {
                            if (iterface != null) {
                                ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("state"))) {// 判断服务器返回数据是否为null
                                    if (iterface != null) {
                                        // getInt converts the state to an integer and the + ""
                                        // turns it back into a String, so a state of 1 arrives as
                                        // "1". A value that getInt cannot convert throws and ends
                                        // in the catch, with no callback and no toast.
                                        iterface.returnData(jsonObject.getInt("state") + "");
                                    }
                                } else {
                                    if (iterface != null) {
                                        ShowToast.showText("用户名或密码错误请重新登录");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
    }
    /**
     * 通过mac地址登录，失败时跳转到错误提示页
     * param activity 传入的activity
     * param mac 手机mac地址
     * param iterface 回调方法
     */
    public static void loginInMac(final Activity activity, String mac, final RequestInterface iterface) {
        // Sends the mac only. Unlike the other login calls, it handles failure by leaving the
        // current screen instead of notifying the callback.
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        Log.e(mac);
        new AsynPost(Constant1.LOGINTOMAC,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // On either failure marker the user gets a toast, ErrorTipsActivity is
                        // started with type 0, and the calling activity is finished so it is
                        // removed from the back stack. iterface is not called in these cases.
                        if ("3".equals(result)) {
                            ShowToast.showText("暂未请求到数据，请稍后再访问");
                            Intent intent = new Intent(activity, ErrorTipsActivity.class);
                            intent.putExtra("type", 0);
                            activity.startActivity(intent);
                            activity.finish();
                        } else if ("2".equals(result)) {
                            ShowToast.showText("现处于无网状态，请先设置网络再访问");
                            Intent intent = new Intent(activity, ErrorTipsActivity.class);
                            intent.putExtra("type", 0);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // Any other body is passed to returnData raw, without parsing.
                            iterface.returnData(result);
                        }
                    }
                }).execute();
    }

    /**
     * 获取监控可查询城市列表数据接口
     * param iterface 回调方法，为null时结果保存到本地
     */
    public static void getVedioCity(final RequestInterface iterface) {
        // Uses the same callback-or-store pattern as getCitys, but takes a RequestInterface and
        // opens no dialog. In silent mode the "data" text is stored in SpFile under "vedioCity".
        Map<String, String> map = new HashMap<>();
        map.put("format", "json");
        new AsynPost(Constant1.VIDEOCOUNTBYCITYURL,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // Failures only produce toasts, and only when a callback exists.
                        // returnFailer is not used here, even though the interface provides it.
                        if ("3".equals(result)) {
                            if (iterface != null) {
                                ShowToast.showText("监控可查询市州获取出错，请稍后再试！");
                            }
                        } else if ("2".equals(result)) {
                            if (iterface != null) {
                                ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {// 判断服务器返回数据是否为null
                                    if (iterface != null) {
                                        iterface.returnData(jsonObject.getString("data"));
                                    } else {
                                        // Reached only in silent mode, after "data" has passed the
                                        // null check.
                                        SpFile.putString("vedioCity", jsonObject.getString("data"));
                                    }
                                } else {
                                    if (iterface != null) {
                                        ShowToast.showText("监控可查询市州获取出错，请稍后再试！");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
    }

    /**
     * 获取首页顶部标题
     */
    public static void getIndexTop() {
        // Bypasses AsynPost and issues a plain GET through OkHttpUtils with no parameters. It has
        // no callback and reports only through the SpFile key "indexTopTitle".
        OkHttpUtils//
                .get()//
                .url(Constant1.INDEX_TITLE)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error the stored title is reset to an empty string, so readers of
                        // "indexTopTitle" get an empty value rather than an earlier title.
                        SpFile.putString("indexTopTitle", "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The whole response body is stored as it arrives, without parsing.
                        SpFile.putString("indexTopTitle", response);
                    }
                });
    }

    /**
     * 获取首页景点信息
     */
    public static void getIndexInfo(final RequestInterface iterface, String url) {
        // Requests the first page with a page size of 100 from the caller-supplied URL. It either
        // returns "data" or, when iterface is null, stores it under "indexScenicInfo".
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "100");
        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // The toasts only appear when a callback exists. In silent mode these
                        // bodies fall to the JSON parse and are dropped in the catch.
                        if ("3".equals(result)) {
                            if (iterface != null) {
                                ShowToast.showText("景区基本信息获取出错，请稍后再试！");
                            }
                        } else if ("2".equals(result)) {
                            if (iterface != null) {
                                ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {// 判断服务器返回数据是否为null
                                    if (iterface != null) {
                                        iterface.returnData(jsonObject.getString("data"));
                                    } else {
                                        // Silent-mode storage, reached only after "data" has
                                        // passed the null check.
                                        SpFile.putString("indexScenicInfo", jsonObject.getString("data"));
                                    }
                                } else {
                                    if (iterface != null) {
                                        ShowToast.showText("景区基本信息获取出错，请稍后再试！");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
    }

    /**
     * 获取景点详情
     * param data_id 景点ID
     * param iterface 回调方法
     */
    public static void getScenicDetail(final Activity activity, String data_id, final RequestOneInterface iterface) {
        // Opens the dialog unconditionally and passes the scenic id as resourcecode. iterface is
        // called without a null check, so a callback must be supplied.
        Map<String, String> map = new HashMap<>();
        map.put("resourcecode", data_id);
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        new AsynPost(Constant1.SCENERYDETAILSURL,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // Failures here only produce toasts. The callback is not notified, so a
                        // caller waiting on returnData gets nothing for "3" or "2".
                        if ("3".equals(result)) {
                            ShowToast.showText("景区详情信息获取出错，请稍后再试！");
                        } else if ("2".equals(result)) {
                            ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {
                                    // Only the first element of the "data" array is returned, as
                                    // JSON text. An empty array makes get(0) throw; the catch logs
                                    // it, and the caller again receives nothing.
                                    iterface.returnData(jsonObject.getJSONArray("data").get(0).toString());
                                } else {
                                    ShowToast.showText("景区详情信息获取出错，请稍后再试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Outside the branches, so the dialog closes after a toast, a parse error
                        // or a success alike.
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }

    /**
     * 监控资源/摄像头列表接口
     *
     * @param isRefresh 是否显示加载框
     * @param activity
     * @param pageNo
     * @param pageSize  未使用
     * @param region
     * @param levels
     * @param name      不为空时忽略region和levels
     * @param iterface
     */
    public static void getVedioList(
            boolean isRefresh,
            Activity activity,
            String pageNo,
            String pageSize,
            String region,
            String levels,
            String name,
            String resourcecode,
            final RequestInterface iterface) {
        // Sends a filtered, paged camera query. pageSize is accepted as a parameter but never
        // added to the map.
        Map<String, String> map = new HashMap<>();
        // A name accepted by HelpUtils.isnotNull overrides the other filters. For example, name
        // "gate" with region "A" and levels "5" sends region "" and levels "", plus the name.
        if (HelpUtils.isnotNull(name)) {
            region = "";
            levels = "";
        }

        map.put("region", region); // 资源所属城市
        map.put("levels", levels); // 资源登记等级
        map.put("name", name); // 资源名称
        map.put("resourcecode", resourcecode); // 景区编号
        map.put("pageNo", pageNo);


        // isRefresh only controls whether the dialog is shown. hideDialog at the end of success
        // runs either way.
        if (isRefresh) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }


        new AsynPost(Constant1.VIDEOLISTURL,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {

                        Log.e(result);

                        // The failure codes are passed straight through to the caller.
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Besides the null check, a "data" value whose text is exactly
                                // "[]" counts as no results and becomes returnFailer(3). On
                                // success the caller receives the whole raw body, not just "data".
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) &&
                                        !jsonObject.getString("data").equals("[]")) {
                                    iterface.returnData(result);
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                // Parse failures are also reported as returnFailer(3), so the
                                // caller sees 3 for a server failure, an empty list and a
                                // malformed reply alike.
                                iterface.returnFailer(3);
                                e.printStackTrace();
                            }
                        }

                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }

    /**
     * 随手拍 公交运行车次
     */
    public static void getBusNum(final Activity activity, String url, final RequestInterface iterface) {

        Map<String, String> map = new HashMap<>();
        map.put("", "");

        // The activity argument is not used here, and no dialog is shown for this request.
        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The text of "data" is parsed again as a JSON object and only its
                                // "runbuscount" integer is returned as text. For example, data
                                // {"runbuscount":12} reaches the caller as "12".
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {
                                    JSONObject jsonObjcet1 = new JSONObject(jsonObject.getString("data"));
                                    iterface.returnData(jsonObjcet1.getInt("runbuscount") + "");
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                // A missing key or a non-numeric count is reported as
                                // returnFailer(3), the same code as a server failure.
                                iterface.returnFailer(3);
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
    }

    /**
     *    根据传入的参数请求指定URL获取相应数据
     * param iterface 回调方法
     */
    public static void getUrlBusList(int isvideo, String region, final Activity activity, int page, final String searchData, String url_brodPage, final RequestTwoInterface iterface) {
        Map<String, String> map = new HashMap<>();
        // A page of -1 asks for one large page, sent as pageNo 1 with pageSize 50. Any other value
        // is sent as the page number with pageSize 20; for example, page 3 sends pageNo "3" and
        // pageSize "20".
        if (page == -1) {
            map.put("pageNo", "1");
            map.put("pageSize", "50");
        } else {
            map.put("pageNo", "" + page);
            map.put("pageSize", "20");
        }
        // url_brodPage carries the URL and an optional dialog flag separated by a comma. For
        // example, "listUrl,false" sends to "listUrl" without the loading dialog, while a bare
        // "listUrl" or "listUrl,true" keeps it.
        String[] temp = url_brodPage.split(",");//按英文逗号比分获取请求url和是否弹出正在加载框的标识
        final String url = temp[0];
        // The same search text is sent as both name and busnum, so one request shape serves
        // keyword lists and bus plate searches.
        map.put("name", searchData); // 普通环境信息搜索使用（输入列表关键字）
        map.put("busnum", searchData); // 公交车搜索使用（输入车牌号）
        // region is only added when isvideo is 1; for any other value the region argument is
        // ignored.
        if (isvideo == 1) {
            map.put("region", region);
        }
        boolean isRefresh = true;
        // With no comma, temp has a single element, so isRefresh stays true and the dialog is
        // shown. Only the exact second part "false" turns it off.
        if ((temp != null) && (temp.length > 1) && "false".equals(temp[1])) {
            isRefresh = false;
        }
        if (isRefresh) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Success needs a "data" array with at least one element and an
                                // integer "total"; the array text and the total go to the
                                // two-argument returnData. An empty array such as "data":[]
                                // becomes returnFailer(3), and so does a missing "total" through
                                // the catch.
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) & jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    iterface.returnData(jsonObject.getString("data"), jsonObject.getInt("total"));
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                iterface.returnFailer(3);
                                e.printStackTrace();
                            }
                        }
                        // Runs after every branch, including when the ",false" flag meant no
                        // dialog was opened.
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();

    }

    /**
     *    根据传入的参数请求指定URL获取相应数据
     * param iterface 回调方法
     */
    public static void getUrlList(final Activity activity, int page, final String searchData, String url_brodPage, final RequestTwoInterface iterface) {
        // Same as getUrlBusList without the isvideo and region handling: the same paging rule,
        // comma flag and success test.
        Map<String, String> map = new HashMap<>();
        if (page == -1) {
            map.put("pageNo", "1");
            map.put("pageSize", "50");
        } else {
            map.put("pageNo", "" + page);
            map.put("pageSize", "20");
        }
        // The part before the first comma is the URL; an exact "false" after it suppresses the
        // dialog below.
        String[] temp = url_brodPage.split(",");
        String url = temp[0];
        map.put("name", searchData); // 普通环境信息搜索使用（输入列表关键字）
        map.put("busnum", searchData); // 公交车搜索使用（输入车牌号）
        boolean isRefresh = true;
        if ((temp != null) && (temp.length > 1) && "false".equals(temp[1])) {
            isRefresh = false;
        }
        if (isRefresh) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Success needs a non-empty "data" array and an integer "total".
                                // Anything else, including a parse error, reaches the caller as
                                // returnFailer(3).
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) & jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    iterface.returnData(jsonObject.getString("data"), jsonObject.getInt("total"));
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                iterface.returnFailer(3);
                                e.printStackTrace();
                            }
                        }
                        // Closes the dialog after every outcome of the success handler.
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();

    }

    /**
     * 入口参数：url_brodPage
     */
    public static void getUrlTourList(int area, String eleName, final Activity activity, int page, String searchData, boolean isRefresh, String url_brodPage, final RequestTwoInterface iterface) {
        // Pages by the given number with a fixed pageSize of 20 and takes the dialog decision from
        // isRefresh. Only the URL part of url_brodPage is used, so any comma flag in it has no
        // effect.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + page);
        map.put("pageSize", "20");

        String[] temp = url_brodPage.split(",");
        String url = temp[0];
        // The search field depends on the endpoint: BUSLISTURL gets busnum, and any other URL gets
        // tname.
        if (url.equals(Constant1.BUSLISTURL)) {
            map.put("busnum", searchData);
        } else {
            map.put("tname", searchData);
        }

        // The status filter from eleName is only sent when area is 0.
        if (area == 0) {
            map.put("status", eleName);
        }
        if (isRefresh) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Same success test as the other paged lists: a non-empty "data"
                                // array plus an integer "total", otherwise returnFailer(3).
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) & jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    iterface.returnData(jsonObject.getString("data"), jsonObject.getInt("total"));
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                iterface.returnFailer(3);
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not isRefresh opened a dialog.
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }

    /**
     * 请求列表数据  isRefresh  页面是否加载并显示dialog
     */
    public static void getUrlList1(final Activity activity, int page, String searchData, boolean isRefresh, String url_brodPage, final RequestTwoInterface iterface) {
        // Same as getUrlTourList without the area and status filter.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + page);
        map.put("pageSize", "20");

        String[] temp = url_brodPage.split(",");
        String url = temp[0];
        // BUSLISTURL is searched by busnum, and every other URL by tname.
        if (url.equals(Constant1.BUSLISTURL)) {
            map.put("busnum", searchData);
        } else {
            map.put("tname", searchData);
        }
        if (isRefresh) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A non-empty "data" array and an integer "total" go to
                                // returnData. An empty array or a read error becomes
                                // returnFailer(3).
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) & jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    iterface.returnData(jsonObject.getString("data"), jsonObject.getInt("total"));
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                iterface.returnFailer(3);
                                e.printStackTrace();
                            }
                        }
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }


    /**
     * 根据传入的参数请求指定URL获取分页数据
     */
    public static void getUrl(final Activity activity, int page, String searchData, String url_brodPage, final RequestTwoInterface iterface) {
        // Sends only pageNo with no pageSize, and searches by busnum for BUSLISTURL or by name
        // otherwise. The dialog follows the ",false" suffix on url_brodPage.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + page);
        String[] temp = url_brodPage.split(",");
        String url = temp[0];
        if (url.equals(Constant1.BUSLISTURL)) {
            map.put("busnum", searchData);
        } else {
            map.put("name", searchData);
        }

        boolean isRefresh = true;
        if ((temp != null) && (temp.length > 1) && "false".equals(temp[1])) {
            isRefresh = false;
        }
        if (isRefresh) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }

        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Success needs a non-empty "data" array. Its text and the integer
                                // "total" are read into locals before the callback, so a missing
                                // "total" ends in the catch rather than in a partial callback.
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) && jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    String data = jsonObject.getString("data");
                                    int total = jsonObject.getInt("total");
                                    iterface.returnData(data, total);
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                iterface.returnFailer(3);
                                // Also writes the exception text to the log, along with the stack
                                // trace.
                                Log.e(e.toString());
                                e.printStackTrace();
                            }
                        }
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }
    /**
     * 请求消息中心案件求助救援公共通用接口。
     */
    public static void getMessageList(String type, int currentPager, FragmentActivity activity, final RequestInterface iterface) {
        // Sends the page number under both pageNo and page, with a fixed pageSize of 20.
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "20");
        map.put("pageNo", "" + currentPager);
        map.put("page", "" + currentPager);
        // The type filter is only added when Config.titleStyle is 0; other styles request the list
        // without it.
        if (Config.titleStyle == 0) {
            map.put("type", type);
        }
        // Opened for every call, with no flag to suppress it.
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);

        // Uses a cache argument of 10, shorter than the 24 used by the other paged lists.
        new AsynPost(Constant1.EMERGENCYLISTURL,
                map,
                10, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Unlike the other paged lists, this one passes only the "data"
                                // text to the single-argument returnData and does not read
                                // "total". An empty array becomes returnFailer(3).
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) & jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    iterface.returnData(jsonObject.getString("data"));
                                } else {
                                    iterface.returnFailer(3);
                                }
                            } catch (Exception e) {
                                // Parse failures end as returnFailer(3), after the stack trace is
                                // printed.
                                e.printStackTrace();
                                iterface.returnFailer(3);
                            }
                        }
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }


    /**
     * 获取天气信息
     * type 0：data为城市代码
     * type 1：data为景区编号
     */
    public static void getWeather(final Activity activity, String data, String url, int type, final RequestOneInterface iterface) {
        // type 0 sends data as a city code and type 1 as a scenic resource code. Any other type
        // sends only the paging entries.
        Map<String, String> map = new HashMap<>();
        if (type == 0) {
            // For one specific pair of Config.APPID and data values, a fixed different code is
            // sent instead of data. In every other case data is sent unchanged.
            map.put("code", ("32749".equals(Config.APPID) && "130685".equals(data)) ? "130600" : data);
        } else if (type == 1) {
            map.put("resourcecode", data);
        }
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);

        new AsynPost(url,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        // Failures only produce toasts; the callback is not called, so the caller
                        // gets no notice beyond the dialog closing.
                        if ("3".equals(result)) {
                            ShowToast.showText("天气获取出错，请稍后再试！");
                        } else if ("2".equals(result)) {
                            ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) && !jsonObject.get("data").equals("暂无天气信息")) {
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.get("data") + "");
                                    iterface.returnData(jsonObject1.getString("weather"));
                                } else {
                                    ShowToast.showText("天气获取出错，请稍后再试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Closes the dialog opened above after every branch.
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }

    /**
     * 获取城市或景区列表
     * name 不为空时按名称查询
     * url_brodPage 请求地址
     */
    public static void getWeatherCityOrScenicList(final Activity activity, String name, String url_brodPage, final RequestOneInterface iterface) {
        // Posts to url_brodPage directly, without the comma split the list methods use. name is
        // added only when it is non-empty, so a null or empty name requests the unfiltered first
        // page of 20.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        // Opened for every call to this method.
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);

        new AsynPost(url_brodPage,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            ShowToast.showText("列表获取出错，请稍后再试！");
                        } else if ("2".equals(result)) {
                            ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The "data" text is returned as it is. A missing key ends in the
                                // catch without a toast, and a value rejected by
                                // HelpUtils.isnotNull gets the error toast.
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data"))) {// 判断服务器返回数据是否为null
                                    String data = jsonObject.getString("data");
                                    iterface.returnData(data);
                                } else {
                                    ShowToast.showText("列表获取出错，请稍后再试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }


    /**
     * 请求地址列表数据
     * @param activity
     * @param page
     * @param iterface
     */
    public static void getAddressData(final Activity activity, int page, final RequestInterface iterface){
        // Requests pages of 10 with a cache length of 0 and returns the raw body.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + page);
        map.put("pageSize", "" + 10);
        // The dialog is only shown when a callback exists, matching the guarded hide below.
        if (iterface != null) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }
        new AsynPost(Constant1.ADDRESSLISTURL,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        // Failure codes or the raw body go to the callback. Unlike most methods,
                        // nothing is logged here.
                        if ("3".equals(result)) {
                            iterface.returnFailer(3);
                        } else if ("2".equals(result)) {
                            iterface.returnFailer(2);
                        } else {
                            iterface.returnData(result);
                        }
                        // Guarded like the show, so a dialog is only hidden when one was shown.
                        if (iterface != null) {
                            ShowCountdownDialog.hideDialog();
                        }
                    }
                }).execute();
    }

    /**
     * 提交求助、案件、救援地址： SAVEEMERGENCYURL
     */
    public static void commitMsg(final Activity activity, String from, String name, String unit, String content, String reportyeo,
                                 String phone, String imgUrl, String bigVedioUrl, String audioPath,
                                 double lat, double lon,
                                 final CompleteFuncData func) {
        // Submits a report. func.success("success") is called only when the server's state is
        // exactly "success"; in every other outcome the caller is not called back.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);//标题
        map.put("content", content);//详细内容
        map.put("image", imgUrl);//图片地址
        map.put("reportyeo", reportyeo);
        map.put("phone", phone);
        map.put("unit", unit);
        // Coordinates are sent as decimal text through string concatenation; for example, 36.6
        // becomes "36.6".
        map.put("latitude", lat + "");//纬度
        map.put("longitude", lon + "");//经度

        // As in getMessageList, type is only sent when Config.titleStyle is 0.
        if (Config.titleStyle == 0) {
            map.put("type", from);//大类型
        }
        map.put("video", bigVedioUrl);//视频地址
        map.put("audio", audioPath);//音频地址

        // Shown for every submission and closed at the end of the success handler.
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        new AsynPost(Constant1.SAVEEMERGENCYURL,
                map,
                0, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e(result);
                        if ("3".equals(result)) {
                            ShowToast.showText("信息上传出错，请稍后再试！");
                        } else if ("2".equals(result)) {
                            ShowToast.showText("信息上传出错，请检查网络是否连接，或者网络状态良好！");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("state"))) {// 判断服务器返回数据是否为null
                                    // Only the exact state string "success" counts as accepted.
                                    // Any other value produces the error toast, and func is not
                                    // told.
                                    if ("success".equals(jsonObject.getString("state"))) {
                                        ShowToast.showText("信息上传成功，信息可能会延迟显示。");
                                        func.success("success");
                                    } else {
                                        ShowToast.showText("信息上传出错，请稍后再试！");
                                    }
                                } else {
                                    ShowToast.showText("信息上传出错，请稍后再试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after the toasts and after parse errors alike.
                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }

    /**
     * 上传图片、语音、视频文件
     *
     * @param activity
     * @param type          未使用
     * @param fileType
     * @param iterface
     */
    public static void upload(final Activity activity, int type, File file, String fileType, final RequestInterface iterface) {
        Map<String, String> params = new HashMap<>();
        // Uses its own dialog texts and a 30-second countdown instead of the shared tip strings
        // and requestTime.
        ShowCountdownDialog.showDialog(activity, "正在上传文件，请稍后...", "文件上传出错，请稍后再试！", 30);
        // Sends the file to the upload path on the host returned by Config.host. Only
        // uploadImageSuccess is handled here, and this method does not call hideDialog itself.
        new AsynPostFiles("http://" + Config.host("storage.example") + "/upload",//上传地址
                file,
                new UploadImageListener() {
                    @Override
                    public void uploadImageSuccess(String result) {
                        Log.e(result);
                        // The raw upload result is passed on unparsed; the type argument plays no
                        // part in the request.
                        iterface.returnData(result);
                    }
                },
                4,
                activity,
                null,
                "Filedata",
                "", "5", fileType).execute();
    }

    /**
     * Has no callback. It stores the whole raw body under "scenicList4Collection" when it contains
     * a non-empty "data" array, and stores an empty string for empty or unparseable replies.
     */
    public static void getAllScenic(final Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("page", "1");
        new AsynPost(Constant1.HOTSCENCRYURL,
                map,
                24, // 设置缓存时长
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        Log.e("---dev---" + result);
                        // A "3" or "2" body leaves the stored value untouched, while an empty or
                        // malformed reply clears it below.
                        if ("3".equals(result)) {
                        } else if ("2".equals(result)) {
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject != null &&
                                        HelpUtils.isnotNull(jsonObject.get("data")) & jsonObject.getJSONArray("data").length() >= 1) {// 判断服务器返回数据是否为null
                                    SpFile.putString("scenicList4Collection", result);
                                } else {
                                    SpFile.putString("scenicList4Collection", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SpFile.putString("scenicList4Collection", "");
                            }
                        }

                        ShowCountdownDialog.hideDialog();
                    }
                }).execute();
    }

    /**
     * Callback for requests that report failure codes. returnFailer receives 3 or 2 from the
     * failure markers; the list methods also use 3 for empty or malformed data. returnData
     * receives the raw or extracted text.
     */
    public interface RequestInterface {
        void returnFailer(int index);

        void returnData(String data);
    }

    /**
     * Success-only callback. Methods that use it report failures through toasts or silent storage
     * instead.
     */
    public interface RequestOneInterface {
        void returnData(String data);
    }

    /**
     * Callback for paged lists. returnData receives the "data" array text and the server's integer
     * "total", and returnFailer uses the same 3 and 2 codes.
     */
    public interface RequestTwoInterface {
        void returnFailer(int index);

        void returnData(String data, int total);
    }

}
