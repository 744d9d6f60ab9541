package com.huawei.hwebgappstore.model.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.IOException;

/**
 * The device camera as the scanner uses it: opening it on the preview surface, the preview, one
 * preview frame at a time for the decoder, the torch and the framing rectangle the viewfinder draws
 * and the decoder reads. The me tab and the feedback page open and release it to learn whether the
 * camera may be used.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;

    private Camera camera;

    private Rect framingRect;

    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the manager once, with the application's context.
     */
    public static synchronized void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    /**
     * Opens the camera (if it is not open) and shows its preview on the surface, when one is given.
     *
     * @throws IOException when there is no camera or the surface cannot take the preview
     */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        if (holder != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    /**
     * Opens the camera on the scanner's preview surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        open(holder);
    }

    /**
     * Stops the preview and releases the camera.
     */
    public synchronized void closeDriver() {
        stopPreview();
        release();
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame: it goes to the handler as a message of this kind with the
     * frame's bytes as obj and its width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        });
    }

    public synchronized void openFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * The square in the middle of the screen, five eighths of its width, where a code is looked
     * for.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The luminance of a preview frame (YUV), the whole frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
