package com.dravevel.android.emergentpro.common;

import com.dravevel.android.Config;

/**
 * 接口地址。除URL外都是完整的请求地址，不能含","（列表请求用","分隔加载框标志）
 */
public class Constant1 {
    /** 服务器根地址（Config.BASEURL的协议和主机），拼接服务器返回的"/upload/..."相对路径，末尾不带"/" */
    public static String URL = Config.BASEURL.substring(0, Config.BASEURL.indexOf('/', "https://".length()));

    // 用户
    public static String LOGINTOMAC = Config.BASEURL + "appUser/loginByMac";
    public static String LOGINWITHPHONRANDMAC = Config.BASEURL + "appUser/register";
    public static String loginUrl = Config.BASEURL + "appUser/login";
    public static String MAC_UNBIND = Config.BASEURL + "appUser/unbind";

    // 配置
    public static String INFO_CONFIG = Config.BASEURL + "appConfig/info";
    public static String APP_CONFIG = Config.BASEURL + "appConfig/modules";
    public static String INDEX_TITLE = Config.BASEURL + "appIndex/title";
    public static String REGIONLISTURL = Config.BASEURL + "appRegion/list";

    // 类型（筛选条件）
    public static String GUIDETYPEURL = Config.BASEURL + "appGuide/types";
    /**
     * RequestHtmlData.getTypes chooses among these four by its type argument: "1" hotels, "2"
     * travel agencies, "3" scenic spots, anything else guides.
     */
    public static String HOTELTYPEURL = Config.BASEURL + "appHotel/types";
    public static String TRAVELTYPEURL = Config.BASEURL + "appTravel/types";
    public static String VIEWTYPEURL = Config.BASEURL + "appScency/types";

    // 景区
    public static String ALLSECENICSURL = Config.BASEURL + "appScency/index";
    public static String SCENERYDETAILSURL = Config.BASEURL + "appScency/info";
    public static String HOTSCENCRYURL = Config.BASEURL + "appScency/hot";

    // 列表，后面还要拼"&levels=...&region=..."，所以必须带"?"
    public static String SCENERYLISTURL = Config.BASEURL + "appScency/list?format=json";
    /**
     * Because each list address already holds a query, RequestHtmlData.getResourceList can append
     * "&levels=...&region=" directly.
     */
    public static String HOTELLISTURL = Config.BASEURL + "appHotel/list?format=json";
    public static String TRAVELLISTURL = Config.BASEURL + "appTravel/list?format=json";
    public static String GUIDELISTURL = Config.BASEURL + "appGuide/list?format=json";

    // 视频监控
    public static String VIDEOCOUNTBYCITYURL = Config.BASEURL + "appMonitor/countByCity";
    public static String VIDEOLISTURL = Config.BASEURL + "appMonitor/list";

    // 旅游大巴
    public static String BUSLISTURL = Config.BASEURL + "appBus/list";
    public static String BUSNUMURL = Config.BASEURL + "appBus/count";
    public static String BUSLOCUSDATALISTURL = Config.BASEURL + "appBus/locus";

    // 旅行团，行程后面拼"&tid="
    public static String TOURSLISTURL = Config.BASEURL + "appTour/list";
    /**
     * This address already carries a query, so appending "&tid=" and a tour id gives a valid
     * request.
     */
    public static String TOURSDETAILURL = Config.BASEURL + "appTour/journey?format=json";

    // 通讯录
    public static String ADDRESSLISTURL = Config.BASEURL + "appAddrBook/rows";

    // 信息采集、上报
    public static String EMERGENCYLISTURL = Config.BASEURL + "appEmergency/list";
    public static String SAVEEMERGENCYURL = Config.BASEURL + "appEmergency/save";
    /**
     * Shares the appRealtimePeople path with RequestHtmlData.REALNUMBERURL.
     */
    public static String REPORT_SCENIC_OTHERURL = Config.BASEURL + "appRealtimePeople/report";

    // 天气
    public static String WEATHERURL = Config.BASEURL + "appWeather/info";
    public static String WEATHERCITYLISTURL = Config.BASEURL + "appWeather/cityList";
    public static String WEATHERSCENICLISTURL = Config.BASEURL + "appWeather/scenicList";
}
