// Stand-in for the CameraKit camera view (com.camerakit): a plain view with no camera; captureImage never delivers an image.
package com.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraKitView extends View {

    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface PreviewListener {
        void onStart();

        void onStop();
    }

    public interface ErrorListener {
        void onError(CameraKitView view, CameraException error);
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    public static class CameraException extends RuntimeException {
        public CameraException(String message) {
            super(message);
        }
    }

    private int facing;
    private int focus;
    private int sensorPreset;
    private float imageMegaPixels;
    private CameraListener cameraListener;
    private PreviewListener previewListener;
    private ErrorListener errorListener;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFacing() { return facing; }

    public void setFacing(int facing) { this.facing = facing; }

    public int getFocus() { return focus; }

    public void setFocus(int focus) { this.focus = focus; }

    public int getSensorPreset() { return sensorPreset; }

    public void setSensorPreset(int sensorPreset) { this.sensorPreset = sensorPreset; }

    public void setImageMegaPixels(float imageMegaPixels) { this.imageMegaPixels = imageMegaPixels; }

    public CameraListener getCameraListener() { return cameraListener; }

    public void setCameraListener(CameraListener cameraListener) { this.cameraListener = cameraListener; }

    public PreviewListener getPreviewListener() { return previewListener; }

    public void setPreviewListener(PreviewListener previewListener) { this.previewListener = previewListener; }

    public ErrorListener getErrorListener() { return errorListener; }

    public void setErrorListener(ErrorListener errorListener) { this.errorListener = errorListener; }

    /** There is no camera: the callback is never called. */
    public void captureImage(ImageCallback callback) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
