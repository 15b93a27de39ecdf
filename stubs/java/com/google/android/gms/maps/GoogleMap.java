/*
 * Stand-in for Google Maps' GoogleMap (a renderer, not served for this support library version):
 * draws nothing; keeps its markers, camera (target and zoom) and listeners. A tap on the map's
 * view calls the OnMapClickListener with the point under the finger, worked out from the camera
 * target and the tap's offset from the view centre at 360 / (256 * 2^zoom) degrees per pixel.
 * onMapLoaded is called once the view has been laid out.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private boolean laidOut;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap() {
    }

    /** Takes taps from the fragment's view and waits for its first layout. */
    void attach(View view) {
        laidOut = false;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                    onMapClickListener.onMapClick(pointAt(event.getX() - v.getWidth() / 2f,
                            event.getY() - v.getHeight() / 2f));
                }
                return true;
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                laidOut = true;
                postMapLoaded();
            }
        });
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
    }

    /** Moves at once; nothing is drawn, so there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /** The callback runs once, on the main looper, after the map's view is laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (laidOut) {
            postMapLoaded();
        }
    }

    private void postMapLoaded() {
        final OnMapLoadedCallback callback = onMapLoadedCallback;
        if (callback == null) {
            return;
        }
        onMapLoadedCallback = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    private LatLng pointAt(float dxPixels, float dyPixels) {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, zoom));
        return new LatLng(cameraTarget.latitude - dyPixels * degreesPerPixel,
                cameraTarget.longitude + dxPixels * degreesPerPixel);
    }
}
