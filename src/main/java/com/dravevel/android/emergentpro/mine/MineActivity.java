/*
 * Personal centre screen that routes each settings button click by its view id. The buttons open
 * SettingActivity, check for updates, clear caches after a confirmation, show the bundled about
 * page, or unbind the device after a confirmation. Unbinding is posted to handler, which reads the
 * stored device id from emergency_mac.txt on external storage and sends it through
 * RequestData.macUnBind. It then shows the server's message and closes the app when the state is
 * success. onResume resets the socket counter tied to AID and records AID as the current activity.
 */
package com.dravevel.android.emergentpro.mine;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dravevel.ylh.frame.TipBaseActivity;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.FileIOUtils;
import com.dravevel.android.emergentpro.common.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

/**
 * 我的页面（设置)
 */
public class MineActivity extends TipBaseActivity {

    /**
     * Identifier for this screen, used in onResume for the socket counter and the current-activity
     * marker.
     */
    private String AID = "com.android.daqsoft.emergentpro.mine.MineActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_mine);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
    }

    private void initView() {
        setBaseInfo("个人中心", false, "", false, null);
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_set:
                PhoneUtils.hrefActivity(this, new SettingActivity(), 0);
                break;
            case R.id.btn_setting_system_update:
                PhoneUtils.checkUpdate(0);//系统升级
                break;
            case R.id.btn_setting_clear_cache:
                // clearCaches runs only if the user confirms the dialog.
                ShowDialog.showDialog(this, "", "清空缓存，数据将全部重新加载\n确认清空吗?", new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        PhoneUtils.clearCaches(0);
                    }
                });
                break;
            case R.id.btn_setting_about:
                Common.href2WebPage(this, "file:///android_asset/web/about.html", "关于我们", false);
                break;
            case R.id.btn_setting_exit:
                ShowDialog.showDialog(this, "", "真的要解除绑定了吗?", new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        handler.sendEmptyMessage(1);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Built without a looper argument, so its messages are handled on the thread that constructed
     * the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent after the unbind dialog is confirmed, starts the unbind
            // request.
            if (msg.what == 1) {
                String id = FileIOUtils.readFile2String(Environment.getExternalStorageDirectory().getAbsolutePath() + "/emergency_mac.txt");
                RequestData.macUnBind(id, new RequestData.RequestInterface() {
                    @Override
                    public void returnData(String json) {
                        try {

                            JSONObject jb = new JSONObject(json);
                            ShowToast.showText(jb.getString("message"));
                            // The server message is shown for every parsed reply, but only the
                            // state success closes the app.
                            if (jb.getString("state").equals("success")) {
                                PhoneUtils.closeApp();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast.showText("解除绑定失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void returnFailer(int errorType) {
                        // Only error types 3 and 2 show a toast; any other type is silent.
                        if (errorType == 3) {
                            ShowToast.showText("解除绑定失败，请稍后重试！");
                        } else if (errorType == 2) {
                            ShowToast.showText("请检查网络状态！");
                        }
                    }
                });

            }
        }

    };

}
