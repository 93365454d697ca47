/*
 * An auto-complete text box that centres its left icon together with the hint, or with the typed
 * text. While the text is empty, onTextChanged sets a search icon with vertical-only gravity, and
 * onDraw shifts the canvas so the icon and the hint sit in the middle of the view. Once text is
 * typed, the icon is removed and centre gravity places the text instead.
 */
package com.dravevel.android.emergentpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;

import com.android.daqsoft.qinghai.R;

/**
 * 类描述：自动联动的文本框（带居中的图标）
 */
public class AutoCompleteTextViewWithCenterDrawable extends AutoCompleteTextView {

    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewWithCenterDrawable(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = null;

        Drawable[] drawables = getCompoundDrawables();

        if (null != drawables) {
            // Index 0 of getCompoundDrawables is the left drawable, which is the only one this
            // view sets.
            drawable = drawables[0];
        }

        if (null != drawable) {
            float textWidth = getPaint().measureText(getText().toString());
            CharSequence hint = getHint();
            float hwidth = hint == null ? 0 : getPaint().measureText(hint.toString());


            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = 0;
            // The width to centre is the icon plus its padding plus the hint when the box is
            // empty, and the text otherwise. For example, with a view 300 wide, an icon 24 wide,
            // padding 8 and a hint 100 wide, the width is 132.
            if (textWidth == 0) {
                bodyWidth = drawableWidth + hwidth + drawablePadding;
            } else {
                bodyWidth = textWidth + drawableWidth + drawablePadding;
            }
            // This shifts only horizontally, by half the spare width; with the numbers above, (300
            // - 132) / 2 = 84. Everything super draws, icon included, moves by that amount.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!TextUtils.isEmpty(text)) {
            // With the icon removed, onDraw skips the shift, and centre gravity alone places the
            // text.
            setCompoundDrawables(null, null, null, null);
            setGravity(Gravity.CENTER);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.search);
            // setCompoundDrawables draws the icon using the bounds it already has, so they must be
            // set first; here they are set to the icon's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(drawable, null, null, null);
            setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
