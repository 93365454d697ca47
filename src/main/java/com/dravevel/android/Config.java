package com.dravevel.android;

public class Config {
    public static boolean isScenicNew=false;
    public static String BASEURL = "http://203.0.113.10/APP/";
    public  static int titleStyle = 0;
    public static String APPID = "YOUR_APP_ID";
    public static  String CITYNAME = "青海";
}
