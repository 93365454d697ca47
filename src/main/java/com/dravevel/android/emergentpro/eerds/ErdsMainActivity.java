/*
 * Builds on MainActivity's screen. After the parent's onCreate, a ViewStub is inflated to add four
 * entry views, and a single click listener sends each view id to its activity.
 */
package com.dravevel.android.emergentpro.eerds;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.MainActivity;

import z.com.systemutils.PhoneUtils;

/**
 * Home tab of the Ordos build (Config.APPID "53342"): MainActivity's home, with four entries above
 * its module grid opening the address book, today's visitors, the panoramas and the promo videos.
 * None of them reads extras.
 */
public class ErdsMainActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stub is looked up only after the parent's onCreate. Inflating it replaces the stub,
        // so looking up index_erds_entries a second time would return null.
        super.onCreate(savedInstanceState);
        ((ViewStub) findViewById(R.id.index_erds_entries)).inflate();
        // initView must follow inflate, because the four entry views exist only after the stub is
        // inflated.
        initView();
    }

    private void initView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one listener is set on all four views and tells them apart by the clicked
                // view's id.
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
                    // An id outside the four does nothing.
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
