/*
 * Shows a camera preview in this surface and tries to read a QR code from each frame. startCamera
 * opens the chosen camera, attaches the preview and registers this view for frames, and stopCamera
 * undoes those steps in reverse and frees the camera. Every frame's luminance plane goes through
 * one shared QRCodeReader that is reset after each attempt, and each read is passed on with its
 * corner points as PointF. Call setBackCamera and setAutofocusInterval before startCamera, since
 * they decide which camera opens and whether autofocus starts.
 */
package com.beltetec.tmcapp.View;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Map;

/**
 * Camera preview that decodes each preview frame as a QR code with zxing while decoding is
 * enabled, and hands every code read to its listener.
 */
public class QrView extends SurfaceView implements Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, byte[] rawBytes, Map<ResultMetadataType, Object> metadata, PointF[] points);
    }

    private final QRCodeReader reader = new QRCodeReader();
    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private int cameraId = 0;
    /**
     * 0 or less keeps startCamera from starting the autofocus loop.
     */
    private long autofocusInterval = 0;
    private Camera camera;

    /**
     * Runs one autofocus pass and reposts itself after autofocusInterval; it stops once camera is
     * null.
     */
    private final Runnable autofocus = new Runnable() {
        @Override
        public void run() {
            if (camera == null) return;
            camera.autoFocus(null);
            postDelayed(this, autofocusInterval);
        }
    };

    public QrView(Context context) {
        super(context);
    }

    public QrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first back-facing index wins; if there is none, cameraId keeps its current value.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return;
            }
        }
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean decodingEnabled) {
        this.decodingEnabled = decodingEnabled;
    }

    public void setAutofocusInterval(long autofocusInterval) {
        this.autofocusInterval = autofocusInterval;
    }

    public void startCamera() {
        // A second call while a camera is open does nothing, so this method does not open a camera
        // twice.
        if (camera != null) return;
        camera = Camera.open(cameraId);
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            Log.d("olol", "preview " + e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        if (autofocusInterval > 0) postDelayed(autofocus, autofocusInterval);
    }

    public void stopCamera() {
        if (camera == null) return;
        // Callbacks are detached before the preview stops and the camera is released, and clearing
        // the field lets startCamera open it again.
        removeCallbacks(autofocus);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while decoding is off or no listener is set are dropped without
        // decoding.
        if (!decodingEnabled || listener == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the first width*height bytes, the luminance plane, are read, over the full frame
        // and without mirroring; for a 240x240 preview that is 57,600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            ResultPoint[] resultPoints = result.getResultPoints();
            PointF[] points = new PointF[resultPoints.length];
            for (int i = 0; i < resultPoints.length; i++) {
                points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
            }
            listener.onQRCodeRead(result.getText(), result.getRawBytes(), result.getResultMetadata(), points);
        } catch (ReaderException e) {
            // No QR code in this frame.
        } finally {
            // Resetting in finally clears the reader's state after a success, a failure or a
            // listener that throws.
            reader.reset();
        }
    }
}
