/*
 * Static helpers that reject empty or placeholder strings and hand a usable phone number to the
 * system dialer.
 */
package com.dravevel.android.emergentpro.call;

import android.content.Intent;
import android.net.Uri;

import z.com.basic.ShowToast;
import z.com.systemutils.InitMainApplication;

public class CallUtils {

    /**
     * Returns false for null, for "" and for text equal to "null" in any case, such as "NULL";
     * most other values yield true.
     */
    public static boolean isnotNull(Object st) { // st为空返回false；st不为空，返回true
        boolean flag = false;
        if ((st != null && st.toString().equals("")) ||
                (st != null && st.toString().toLowerCase().equals("null")) ||
                (st != null && "undefined" == st)) {
            flag = false;
        } else if (st != null) {
            flag = true;
        }
        return flag;
    }

    //呼叫功能
    public static void justCall(String phone) {
        if (isnotNull(phone)) {
            // ACTION_DIAL opens the dialer prefilled with the number rather than placing the call,
            // and it is started from the application's running context.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            InitMainApplication.RUNNINGContext.startActivity(intent);
        } else {
            ShowToast.showText("暂无联系电话");
        }

    }
}
