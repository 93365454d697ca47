// Stand-in for Android-PickerView's OnTimeSelectListener (stubs/): written for this app, not the
// library's code. Told the chosen time when the user confirms the picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** v is the picker's confirm button. */
    void onTimeSelect(Date date, View v);
}
