/*
 * Shrinks and dims ViewPager pages by their distance from the centre: the centred page is full
 * size and opaque, while pages more than one page away stay at 0.8 scale and 0.8 alpha.
 */
package com.dravevel.android.emergentpro.map;

import android.support.v4.view.ViewPager;
import android.view.View;

public class VpTranform implements ViewPager.PageTransformer {
    private float MIN_SCALE = 0.8f;
    private float MIN_ALPHA = 0.8f;
    private float MIN_TRANSLATE = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            // Blends linearly from 1 at position 0 down to 0.8 at ±1. At position 0.5 each factor
            // is 0.8 + 0.2 × 0.5 = 0.9, and that value also becomes the page's Z translation.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            float alphaFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
            float transformZFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
            scaleFactor = Math.max(scaleFactor, MIN_ALPHA);
            alphaFactor = Math.max(alphaFactor, MIN_ALPHA);
            float scale = Math.max(scaleFactor, alphaFactor);
            page.setAlpha(scale);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            transformZFactor = Math.max(transformZFactor, MIN_ALPHA);
            page.setTranslationZ(transformZFactor);
        }
    }
}
