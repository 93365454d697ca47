/*
 * A CheckBox that also carries a string value, which addCheckBox fills from each item.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ValueCheckBox extends CheckBox {
    /**
     * Stays "-1" until setValue is called.
     */
    private String value = "-1";

    public ValueCheckBox(Context context) {
        super(context);
    }

    public ValueCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
