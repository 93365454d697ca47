// Stand-in for the AMap SDK's AMap (stubs/): keeps markers, lines and the camera target; no tiles are
// drawn. clickMarker(Marker) plays a tap on a marker.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        /** Return true to consume the click; false lets the map show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null to fall back to getInfoContents. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraUpdate camera;
    private Marker infoWindowMarker;
    private View infoWindowView;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes all markers and lines and closes the info window; the camera stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- for tests: read the map's state and tap it ----

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Every added marker is returned, in view or not, unlike AMap, whose list holds only
        // markers within the visible area.
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The lines now on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** The last CameraUpdate passed to moveCamera, or null. */
    public CameraUpdate getCameraUpdate() {
        return camera;
    }

    /** Where the camera is centred, or null before the first move. */
    public LatLng getCameraTarget() {
        return camera == null ? null : camera.getTarget();
    }

    /** The bounds the camera was last fitted to, or null if the last move was to a single point. */
    public LatLngBounds getCameraBounds() {
        return camera == null ? null : camera.getBounds();
    }

    /**
     * Taps a marker: calls the OnMarkerClickListener and, unless it returns true, shows the
     * marker's info window. Returns what the listener returned (false without a listener).
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map: " + marker);
        }
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            showInfoWindow(marker);
        }
        return consumed;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view the InfoWindowAdapter gave for the open info window, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    // ---- called by Marker ----

    /** Opens the marker's info window (closing any other): asks the adapter for its view. */
    public void showInfoWindow(Marker marker) {
        // Without an adapter the view stays null, whereas AMap draws its default window from the
        // marker's title.
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }
}
