/*
 * Shows a call-center screen whose single button, after the user confirms in a dialog, opens the
 * dialer with the number read from the on-screen phone text. CallUtils checks that number and
 * hands it to the dialer.
 */
package com.dravevel.android.emergentpro.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

public class CallActivity extends BaseActivity {

    private ImageButton mImgBtnCall;
    private TextView mTextView;
    private String mPhoneStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_call);
        initView();
    }

    private void initView() {
        setBaseInfo("呼叫中心", true, "", null);
        mTextView = (TextView) findViewById(R.id.call_tv_phone);
        mImgBtnCall = (ImageButton) findViewById(R.id.call_ib_call);

        // The number is captured once here, so later changes to the text view are not dialed; an
        // empty trimmed value makes callPhone show "呼叫出错" instead.
        mPhoneStr = mTextView.getText().toString().trim();

        mImgBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog.showDialog(CallActivity.this, "操作提示", "确定要拨打服务热线12301吗？", new CompleteFuncData() {
                    @Override
                    public void success(String retJson) {
                        // Dialing happens only through the dialog's success callback.
                        callPhone();
                    }
                });
            }
        });
    }

    private void callPhone() {
        if (CallUtils.isnotNull(mPhoneStr)) {
            CallUtils.justCall(mPhoneStr);
        } else {
            ShowToast.showText("呼叫出错");
        }
    }
}
