/*
 * Hosts the two main tabs of the app in a TabHost. A bottom RadioGroup switches between them, and
 * Config.APPID decides which home activity fills the first tab. On creation it registers itself
 * with InitMainApplication as a running activity, and a double back press within two seconds
 * closes the app.
 */
package com.dravevel.android.emergentpro;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.eerds.ErdsMainActivity;
import com.dravevel.android.emergentpro.mine.MineActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class TabMainActivity extends TabActivity implements TabHost.OnTabChangeListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * Public and static so other screens can switch tabs; it is assigned in initview.
	 */
	public static TabHost tabHost;
	private RadioGroup rg;
	private ImageView ivTab;
	long exitTime = 0;
	private String AID = "com.android.daqsoft.emergentpro.TabMainActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabmain);
        // The project name is stored before initview builds the tabs that may read it.
        InitMainApplication.setValbyKey("projectnamec", getResources().getString(com.chad.library.R.string.app_name)); // 获取项目名称
		PhoneUtils.InitApplication(R.drawable.logo,R.drawable.logo, -10041755, R.layout.tip_no_data);//app的缺省logo，以及 listView没数据时的缺省视图
        initview();
        // Registered in the shared activity list and as the current running context, so
        // PhoneUtils.closeApp and other helpers can reach it.
        InitMainApplication.allACTIVITY.add(this);
        InitMainApplication.RUNNINGContext = this; // 保存当前运行界面
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is handled. Pressing at 0 ms then 1500 ms closes the app, while a
        // gap of 2500 ms only shows the toast again and restarts the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (System.currentTimeMillis() - exitTime > 2000) {
            	ShowToast.showText("再按一次退出!");
                exitTime = System.currentTimeMillis();
            } else {
				PhoneUtils.closeApp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initview() {
		ivTab = (ImageView) findViewById(R.id.iv_tab_logo);
		Glide.with(this).load(SplashActivity.infoConfig.getLogoImg())
				.into( ivTab);

		rg = (RadioGroup) findViewById(R.id.rg_mainf_menu);
		rg.setOnCheckedChangeListener(this);
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		// These instances are created only so settingTab can read their classes; each tab starts a
		// new activity from an Intent and does not use these objects.
		MainActivity home = new MainActivity();
		MineActivity mine = new MineActivity();
		ErdsMainActivity erdsHome = new ErdsMainActivity();

		// Tabs are added in order, so TAB01 is index 0 and TAB02 is index 1, matching the indices
		// used in onCheckedChanged.
		if (Config.APPID.equals("53342")){
			settingTab(this, tabHost, erdsHome, "TAB01");
			settingTab(this, tabHost, mine, "TAB02");
		} else {
			settingTab(this, tabHost, home, "TAB01");
			settingTab(this, tabHost, mine, "TAB02");
		}


	}

    // tab页中切换tab触发的事件
    @Override
    public void onTabChanged(String tabId) {

    }

    // 自定义我的tab
    private void settingTab(Context activity, TabHost tabHost, Activity clazz,
			String tag) {
		// Only the runtime class of clazz is used to build the Intent.
		Intent intent = new Intent(activity, clazz.getClass());
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(intent));
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
    }

    // 底部按钮点击后触发的事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button maps to a fixed tab index; any other id is ignored.
		switch (checkedId) {
		case R.id.rb_mainf_menu_index:
			tabHost.setCurrentTab(0);
			break;
		case R.id.rb_mainf_menu_mine:
			tabHost.setCurrentTab(1);
			break;
		}
	}


    
    
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the socket counter kept under this screen's key and marks it as the current
		// activity on every resume.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
}
