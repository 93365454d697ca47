// Stand-in for Android-PickerView's OnTimeSelectChangeListener (stubs/): written for this app, not
// the library's code. Told the picker's time each time the user turns one of its wheels.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
