/*
 * System settings screen with three checkboxes, each mirroring SysUtils setting slot 1, 2 or 3,
 * where a stored value of 1 means checked. doInit loads the checkbox states once when the screen
 * is created. When a checkbox is tapped, onClick flips the matching stored value between 1 and 0,
 * and the CheckBox flips its own checked state, so the two stay in step.
 */
package com.dravevel.android.emergentpro.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.android.daqsoft.qinghai.R;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.SysUtils;

public class SettingActivity extends BaseActivity {
    private CheckBox btnexit;
    private CheckBox btnversion;
    private CheckBox btnon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_setting);
        doInit();
    }


    /**
     * onResume and onDestroy add nothing beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doInit() {
        setBaseInfo("系统设置", true, "", null);

        //设置选项初始化
        btnexit = (CheckBox) findViewById(R.id.btn_more_system_setting_exit);
        btnversion = (CheckBox) findViewById(R.id.btn_more_system_setting_update);
        btnon = (CheckBox) findViewById(R.id.btn_more_system_setting_on);
        // Any stored value other than 1 shows as unchecked.
        if (SysUtils.systemGetsettingfun(1) == 1) {
            btnexit.setChecked(true);
        } else {
            btnexit.setChecked(false);
        }
        if (SysUtils.systemGetsettingfun(2) == 1) {
            btnversion.setChecked(true);
        } else {
            btnversion.setChecked(false);
        }
        if (SysUtils.systemGetsettingfun(3) == 1) {
            btnon.setChecked(true);
        } else {
            btnon.setChecked(false);
        }
    }


    /**
     * Reads the current slot value and writes its opposite: 1 becomes 0, and any other value
     * becomes 1.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more_system_setting_exit:
                if (SysUtils.systemGetsettingfun(1) == 1) {
                    SysUtils.systemSetsettingfun(1, 0);
                } else {
                    SysUtils.systemSetsettingfun(1, 1);
                }
                break;
            case R.id.btn_more_system_setting_update:
                if (SysUtils.systemGetsettingfun(2) == 1) {
                    SysUtils.systemSetsettingfun(2, 0);
                } else {
                    SysUtils.systemSetsettingfun(2, 1);
                }
                break;
            case R.id.btn_more_system_setting_on:
                if (SysUtils.systemGetsettingfun(3) == 1) {
                    SysUtils.systemSetsettingfun(3, 0);
                } else {
                    SysUtils.systemSetsettingfun(3, 1);
                }
                break;
            default:
                break;
        }
    }
}
