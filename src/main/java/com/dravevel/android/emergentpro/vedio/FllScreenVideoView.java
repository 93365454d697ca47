/*
 * Video view that ignores the video's aspect ratio and stretches to fill whatever space its layout
 * grants.
 */
package com.dravevel.android.emergentpro.vedio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏的播放
 */
public class FllScreenVideoView extends VideoView {

    public FllScreenVideoView(Context context) {
        super(context);
    }

    public FllScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FllScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the default measuring, both sizes are recomputed from the specs alone with a zero
        // suggested size. An EXACTLY or AT_MOST spec of 1080x600 therefore measures 1080x600,
        // whatever shape the video has.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
