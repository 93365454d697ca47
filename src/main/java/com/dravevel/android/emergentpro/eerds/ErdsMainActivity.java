package com.dravevel.android.emergentpro.eerds;

import android.os.Bundle;
import android.view.View;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.PhoneUtils;

/**
 * Home tab of the Ordos build (Config.APPID "53342"): four entries opening the address book,
 * today's visitors, the panoramas and the promo videos. None of them reads extras.
 */
public class ErdsMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_erds_main);
        setBaseInfo(SplashActivity.infoConfig.getProjectTitle(), false, "", null);
        initView();
    }

    private void initView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.erds_main_call://通讯录
                        PhoneUtils.hrefActivity(ErdsMainActivity.this, new CallErdsActivity(), 0);
                        break;
                    case R.id.erds_main_realnumber://景区当日累计人数
                        PhoneUtils.hrefActivity(ErdsMainActivity.this, new RealnumberMoreActivity(), 0);
                        break;
                    case R.id.erds_main_sceven://虚拟体验
                        PhoneUtils.hrefActivity(ErdsMainActivity.this, new ScevenActivity(), 0);
                        break;
                    case R.id.erds_main_trailer://宣传片
                        PhoneUtils.hrefActivity(ErdsMainActivity.this, new TrailerActivity(), 0);
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.erds_main_call).setOnClickListener(listener);
        findViewById(R.id.erds_main_realnumber).setOnClickListener(listener);
        findViewById(R.id.erds_main_sceven).setOnClickListener(listener);
        findViewById(R.id.erds_main_trailer).setOnClickListener(listener);
    }
}
