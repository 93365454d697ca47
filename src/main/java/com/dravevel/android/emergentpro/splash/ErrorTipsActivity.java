/*
 * Shows one error image picked by the int extra "type". 0, which is also used when the extra is
 * absent, gives the no-network icon, 1 gives the audit icon and 2 gives the abnormal icon. Any
 * other value leaves whatever image the layout itself defines.
 */
package com.dravevel.android.emergentpro.splash;

import android.os.Bundle;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;

import z.com.systemutils.BaseActivity;

public class ErrorTipsActivity extends BaseActivity {
    ImageView ivErrorTips;
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_tips);
        initView();
    }

    public void initView() {
        ivErrorTips = (ImageView) findViewById(R.id.iv_error_tips);
        // SplashActivity sends 0 for network failure, 1 for unapproved or disabled accounts and 2
        // for unknown states or parse errors.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            ivErrorTips.setImageResource(R.drawable.icon_nonetwork);
        } else if (type == 1) {
            ivErrorTips.setImageResource(R.drawable.icon_audit);
        } else if (type == 2) {
            ivErrorTips.setImageResource(R.drawable.icon_abnormal);
        }
    }
}
