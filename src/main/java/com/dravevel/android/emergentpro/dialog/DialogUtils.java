/*
 * Asks the user to confirm before dialing a given number, or shows a toast instead of a dialog
 * when the number is empty.
 */
package com.dravevel.android.emergentpro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.call.CallUtils;

public class DialogUtils {
    public static void showPhoneDialog(final Context context, final String phone) {
        // TextUtils.isEmpty treats both null and "" as missing, so neither opens the dialog.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context,"没有获得到电话号码",Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.dialog);
            alertDialogBuilder.setTitle("温馨提示");
            alertDialogBuilder
                    .setMessage("你要拨打电话:"+phone + "吗？") //设置显示的内容
                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            // Dialing happens only on the confirm button. The close button's
                            // handler is empty, and the dialog dismisses itself on either button.
                            CallUtils.justCall(phone);
                        }
                    })
                    .setNegativeButton("关闭",new DialogInterface.OnClickListener() {//添加关闭按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }
}
