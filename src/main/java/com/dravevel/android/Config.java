/*
 * Holds app-wide static settings; BASEURL is built once at class load from host(), which prefers
 * the qinghai.host system property over the given address.
 */
package com.dravevel.android;

public class Config {
    public static boolean isScenicNew=false;
    public static String BASEURL = "http://" + host("203.0.113.10") + "/APP/";
    public  static int titleStyle = 0;
    public static String APPID = "YOUR_APP_ID";
    public static  String CITYNAME = "青海";

    /** 服务器地址：设置了系统属性 qinghai.host 时用它（指向本机的替身服务器），否则用代码中的地址 */
    public static String host(String fixed) {
        return System.getProperty("qinghai.host", fixed);
    }
}
