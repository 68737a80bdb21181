// Stand-in for the CameraKit camera view (com.camerakit): a camera that opens on onStart and closes on onStop, and whose
// captureImage hands the JPEG bytes of the picture in front of it (a plain blank frame until setPicture gives one).
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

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

    private static Bitmap picture;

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

    /** What the camera sees from now on; null for nothing. */
    public static synchronized void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    /** Hands the picture as JPEG bytes; with no picture in front, a small blank frame. */
    public void captureImage(ImageCallback callback) {
        Bitmap bitmap;
        synchronized (CameraKitView.class) {
            bitmap = picture;
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        callback.onImage(this, jpeg.toByteArray());
    }

    /** Opens the camera and starts the preview. */
    public void onStart() {
        if (cameraListener != null) cameraListener.onOpened();
        if (previewListener != null) previewListener.onStart();
    }

    /** Stops the preview and closes the camera. */
    public void onStop() {
        if (previewListener != null) previewListener.onStop();
        if (cameraListener != null) cameraListener.onClosed();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
