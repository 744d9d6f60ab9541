package com.huawei.hwebgappstore.model.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.hwebgappstore.model.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The scanner's decode loop: asks the camera for a preview frame, decodes it off the main thread
 * and either hands the code found to the scanner or asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int FRAME = 1;

    private static final int DECODED = 2;

    private static final int NOT_FOUND = 3;

    private final ScanResultCallback fragment;

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();

    private boolean running;

    /**
     * @param decodeFormats  not used: every format the ZXing core reads is looked for
     * @param characterSet   not used: codes are read as UTF-8
     */
    public CaptureActivityHandler(ScanResultCallback fragment, Collection<BarcodeFormat> decodeFormats,
            String characterSet, Activity activity) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    /**
     * Starts the preview and the decode loop.
     */
    public void startScanning() {
        CameraManager.get().startPreview();
        running = true;
        restartScanning();
    }

    /**
     * Looks for a code again (after a result or when the viewfinder starts).
     */
    public void restartScanning() {
        if (!running) {
            return;
        }
        removeMessages(FRAME);
        CameraManager.get().requestPreviewFrame(this, FRAME);
        fragment.drawViewfinder();
    }

    /**
     * Stops the loop and the preview; frames and results still on their way are dropped.
     */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decoder.shutdownNow();
        removeMessages(FRAME);
        removeMessages(DECODED);
        removeMessages(NOT_FOUND);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case FRAME:
                final byte[] data = (byte[]) message.obj;
                final int width = message.arg1;
                final int height = message.arg2;
                decoder.execute(new Runnable() {
                    @Override
                    public void run() {
                        Result result = DecodeTask.decode(CameraManager.get().buildLuminanceSource(data, width, height));
                        if (result == null) {
                            obtainMessage(NOT_FOUND).sendToTarget();
                        } else {
                            obtainMessage(DECODED, result).sendToTarget();
                        }
                    }
                });
                break;
            case DECODED:
                fragment.onScanResult((Result) message.obj, null);
                break;
            case NOT_FOUND:
                CameraManager.get().requestPreviewFrame(this, FRAME);
                break;
            default:
                break;
        }
    }
}
