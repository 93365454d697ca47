// Stand-in for Android-PickerView's TimePickerView (stubs/): written for this app, not the library's
// code. A bar with cancel/confirm over a row of NumberPickers (year, month, day, hour, minute,
// second, each shown or not), starting at the current time; confirm reports the chosen Date.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int DAY = 2;

    private final Context context;
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final View.OnClickListener cancelListener;
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final FrameLayout root;
    private final LinearLayout container;
    private Dialog dialog;

    /** type: which of the six fields are shown; a missing flag counts as not shown. */
    public TimePickerView(Context context, boolean[] type, boolean isDialog,
                          OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener,
                          View.OnClickListener cancelListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.cancelListener = cancelListener;
        calendar.set(Calendar.MILLISECOND, 0);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setClickable(true);
        container.addView(createButtonBar());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type != null && i < type.length && type[i]) {
                pickers[i] = createPicker(i);
                row.addView(pickers[i]);
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                label.setPadding(0, 0, dp(8), 0);
                row.addView(label);
            }
        }
        container.addView(row);

        root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // Laid over the Activity: a dimmed backdrop that closes the picker when tapped.
            root.setBackgroundColor(0x60000000);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (root.getParent() == null && context instanceof Activity) {
            ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The Dialog the picker is shown in; null unless built with isDialog(true). */
    public Dialog getDialog() {
        return dialog;
    }

    /** The picker's panel (button bar and wheels); its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    /**
     * Closes at once; the library plays an exit animation and removes its view only after that
     * ends.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private View createButtonBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        final TextView cancel = createButton("取消");
        final TextView confirm = createButton("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onTimeSelect(calendar.getTime(), v);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        return bar;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF2196F3);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    /**
     * Each wheel is an Android NumberPicker, whereas the library draws its own WheelView wheels,
     * so their look and scrolling are not reproduced here.
     */
    private NumberPicker createPicker(final int index) {
        NumberPicker picker = new NumberPicker(context);
        // No keyboard entry: a typed value would only be taken when the field loses focus.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int field = FIELDS[index];
        int offset = field == Calendar.MONTH ? 1 : 0;
        if (field == Calendar.YEAR) {
            picker.setMinValue(1900);
            picker.setMaxValue(2100);
        } else {
            picker.setMinValue(calendar.getActualMinimum(field) + offset);
            picker.setMaxValue(calendar.getActualMaximum(field) + offset);
        }
        picker.setValue(calendar.get(field) + offset);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                onPickerChanged(index, newVal);
            }
        });
        return picker;
    }

    /** Puts a wheel's new value into the calendar, keeping the day within the month's length. */
    private void onPickerChanged(int index, int value) {
        int field = FIELDS[index];
        int day = index == DAY ? value : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (index != DAY) {
            calendar.set(field, field == Calendar.MONTH ? value - 1 : value);
        }
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
        if (pickers[DAY] != null) {
            pickers[DAY].setMaxValue(maxDay);
            pickers[DAY].setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(calendar.getTime());
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
