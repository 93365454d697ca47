// Stand-in for the AMap SDK's CameraUpdate (stubs/): a move either to a point or to fit bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The point the camera centres on (the middle of the bounds for a bounds update). */
    public LatLng getTarget() {
        return target;
    }

    /** The bounds to fit, or null for a plain move to a point. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
