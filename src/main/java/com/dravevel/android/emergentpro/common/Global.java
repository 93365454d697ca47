package com.dravevel.android.emergentpro.common;

import com.quatano.client.SimpleAndroidClient;

import z.com.systemutils.InitMainApplication;

/**
 * 全局共用的视频服务连接
 */
public class Global {
    /**
     * MainActivity每次创建时换成新的并登录；没经过MainActivity（如鄂尔多斯首页）时VideoActivity用这个默认的
     */
    public static SimpleAndroidClient androidClient = new SimpleAndroidClient(InitMainApplication.getContext());
}
