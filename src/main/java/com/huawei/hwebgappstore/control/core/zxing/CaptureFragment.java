/*
 * Runs a camera preview that scans barcodes and QR codes, and can also decode a picture picked
 * from the gallery. onStart asks for camera permission and onResume starts the camera. initCamera
 * waits for the preview surface, which hasSurface tracks across the SurfaceHolder callbacks. It
 * then opens the CameraManager driver and builds a CaptureActivityHandler, which starts scanning
 * only while the network is connected. Decoded text arrives in onScanResult, which opens a
 * follow-up fragment in MainActivityHome chosen by barcode format and content. For a picture, the
 * photo button asks for storage permission and opens the gallery; the picked image's path then
 * goes through DecodeImageHandler to a DecodeTask.ImageDecodeTask that is given this fragment.
 */
package com.huawei.hwebgappstore.control.core.zxing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.zxing.camera.CameraManager;
import com.huawei.hwebgappstore.model.zxing.decoding.CaptureActivityHandler;
import com.huawei.hwebgappstore.model.zxing.decoding.DecodeTask;
import com.huawei.hwebgappstore.model.zxing.decoding.InactivityTimer;
import com.huawei.hwebgappstore.model.zxing.decoding.ScanResultCallback;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.UriPathResolver;
import com.huawei.hwebgappstore.view.ViewfinderView;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Barcode and QR code scanner screen.
 */
@SuppressLint("ValidFragment")
public class CaptureFragment extends BaseSwipeBackFragment implements SurfaceHolder.Callback,
        PermissionRequest.PermissionCallback, ViewfinderView.ScanListener, ScanResultCallback {
    /**
     * Request code for the gallery pick, checked in onActivityResult; it is separate from the
     * permission request codes 0 (camera) and 1 (storage).
     */
    public final int pickRequestCode = 18;
    /**
     * Built in initCamera, then stopped and set to null in onPause so that the next resume builds
     * a new one; getHandler can therefore return null.
     */
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it stops initCamera from running twice for
     * one surface.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private StatisticsManager reporter;
    /**
     * Set by startCamera from the ringer mode each time the fragment resumes; initBeepSound
     * prepares the player only when this is true.
     */
    private boolean playBeep;
    private ImageView flashLight;
    /**
     * Reset to false on each resume so that it matches the plain flash icon set there; the flash
     * listener flips it after each toggle.
     */
    private boolean flashOn;
    private boolean cameraFlag;
    private View rootView;
    /**
     * Cover over the preview: shown before leaving, on pause and on back; hidden when camera
     * permission is granted or a fragment result returns.
     */
    private View maskView;
    /**
     * Error dialog, hidden before each attempt to open the camera and shown when opening fails
     * with an exception other than IOException.
     */
    private RelativeLayout dialogLayout;
    private Button okButton;
    private ImageView backButton;
    private TextView photoButton;
    /**
     * startTime and endTime bracket the setup work in initData to measure load time.
     */
    private long startTime;
    private long endTime;
    private Activity activity;
    private PermissionRequest permissionHelper;
    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;
    private DecodeImageHandler imageHandler;

    /**
     * Android cannot recreate a fragment through a constructor that takes arguments, hence the
     * ValidFragment lint suppression; the flag is only stored in cameraFlag.
     */
    public CaptureFragment(boolean flag) {
        this.cameraFlag = flag;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored so that later callbacks can use the activity through this field rather than
        // calling getActivity.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the base class's wrapContentView supplies the view that is
        // actually returned.
        rootView = inflater.inflate(R.layout.zxing_fragment, null);
        return wrapContentView(rootView);
    }

    @Override
    public void initView() {
        // Relies on rootView having been set by onCreateView.
        viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
        flashLight = (ImageView) rootView.findViewById(R.id.flash_light);
        maskView = rootView.findViewById(R.id.view);
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dialog);
        okButton = (Button) rootView.findViewById(R.id.bt_ok);
        backButton = (ImageView) rootView.findViewById(R.id.capture_back);
        photoButton = (TextView) rootView.findViewById(R.id.capture_photo);
    }

    @Override
    public void initData() {
        startTime = System.currentTimeMillis();
        // CameraManager.get() is called later in onResume, onPause and the flash listener, so init
        // has to run here first.
        CameraManager.init(application);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(activity);
        reporter = StatisticsManager.getInstance(activity.getApplicationContext());
        endTime = System.currentTimeMillis();
        // load time, capped at 3 seconds
        long loadTime = endTime - startTime <= 3000L ? endTime - startTime : 3000L;
        Map<String, String> params = new HashMap<>(1);
        params.put("ev_l", "goal");
        EventTracker.onEventDuration(application, "CaptureFragment", loadTime, params);
        // The no-argument Handler constructor binds imageHandler to the looper of the thread that
        // runs initData.
        imageHandler = new DecodeImageHandler(this);
    }

    /**
     * Shows the mask at once and finishes the fragment 50 ms later; it always returns true.
     */
    public boolean onPreviewReady() {
        maskView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishFragment();
            }
        }, 50);
        return true;
    }

    @Override
    public void initListener() {
        viewfinderView.setScanListener(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button on the camera error dialog leaves the scanner through decodeAgain.
                decodeAgain();
            }
        });
        backButton.setOnClickListener(createBackListener());
        photoButton.setOnClickListener(createPhotoListener());
        flashLight.setOnClickListener(createFlashListener());
    }

    @NonNull
    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask covers the preview first, and the 50 ms delay before goBack gives it
                // time to appear.
                maskView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSupportActivity().goBack();
                    }
                }, 50);
            }
        };
    }

    @NonNull
    private View.OnClickListener createPhotoListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the user sees a toast and no storage permission is requested.
                if (!isNetworkAvailable()) {
                    ToastUtil.show(getActivity(), R.string.setting_network_bad, true);
                    return;
                }
                // Request code 1 marks the storage request so that the permission callbacks can
                // tell it apart from the camera request (0).
                permissionHelper = PermissionRequest.with(CaptureFragment.this)
                        .requestCode(1)
                        .permissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        })
                        .request();
            }
        };
    }

    /**
     * Create intent of picking photo.
     */
    private void openGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    @NonNull
    private View.OnClickListener createFlashListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the flash on or off to the opposite of its current state and swaps the
                // icon to match; flashOn is flipped only after the camera call.
                if (flashOn) {
                    CameraManager.get().closeFlashLight();
                    flashLight.setBackground(activity.getResources().getDrawable(R.drawable.flash_light));
                } else {
                    flashLight.setBackground(activity.getResources().getDrawable(R.drawable.flash_light_open));
                    CameraManager.get().openFlashLight();
                }
                flashOn = !flashOn;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity currentActivity = getActivity();
        // Only a non-cancelled result for pickRequestCode that carries intent data is
        // handled.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == pickRequestCode && data != null) {
            // The content URI is resolved to a file path and posted to imageHandler as obj, with
            // what set to 0, so decoding starts from that handler rather than inline.
            Uri uri = data.getData();
            String path = UriPathResolver.getPath(currentActivity, uri);
            Message message = imageHandler.obtainMessage(0, path);
            imageHandler.sendMessage(message);
        }
        // super is called for every result, including those this fragment ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The capture handler is stopped before the camera driver is closed. Setting it to null
        // makes initCamera create a fresh one on the next resume.
        maskView.setVisibility(View.VISIBLE);
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
        // stayTime comes from the base class; the other arguments are passed to the reporter as
        // fixed values.
        reporter.report("", "", 23000, 0, stayTime, 3000);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The inactivity timer is stopped before the fragment is destroyed, and the reporter
        // reference is dropped afterwards.
        inactivityTimer.shutdown();
        super.onDestroy();
        reporter = null;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * An IOException returns silently with the dialog still hidden; any other exception shows the
     * error dialog. In both cases no handler is built. On success, scanning starts only if the
     * network is connected, so offline the preview opens but does not scan.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            dialogLayout.setVisibility(View.GONE);
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (Exception e) {
            dialogLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, null, null, activity);
        }
        if (isNetworkAvailable()) {
            if (captureHandler != null) {
                captureHandler.startScanning();
            }
        }
    }

    /**
     * Prepares the beep sound if it is enabled and not prepared yet.
     */
    private void initBeepSound() {
        // The check on mediaPlayer stops the player from being rebuilt on every resume once it has
        // been prepared.
        if (playBeep && mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // Plays the part of the raw resource given by the descriptor's offset and length,
                // closes the descriptor, and sets the volume to 10%. If an IOException occurs,
                // mediaPlayer is reset to null so that the next resume tries again.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to the start lets the same prepared player be played again.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Nothing happens while offline. Empty text opens NoScan, and any format other than QR opens
     * the product result page. A QR code containing a comma opens the certificate page; otherwise
     * it goes to channel verification. For example, QR "A,B" leads to Certificate and QR "AB" to
     * ChannelVerificationFragment.
     */
    public void onScanResult(Result rawResult, Bitmap barcode) {
        String result = rawResult.getText();
        if (isNetworkAvailable()) {
            if (!"".equals(result)) {
                BarcodeFormat barcodeFormat = rawResult.getBarcodeFormat();
                if (!BarcodeFormat.QR_CODE.equals(barcodeFormat)) {
                    //show product result
                    ((MainActivityHome) activity).showFragment(new ScanProductResultFragment(result), "ScanProductResultFragment");
                    return;
                }
                if (result.contains(",")) {
                    showCertificate(result);
                } else {
                    showChannelVerification(result);
                }
            } else {
                ((MainActivityHome) getFragmentActivity()).showFragment(new NoScan(), "Scan");
            }
        }
    }

    /**
     * Shows the certificate page for the scanned code.
     */
    private void showCertificate(String code) {
        ((MainActivityHome) activity).showFragment(new Certificate(code), "certificate");
    }

    /**
     * Shows the channel verification page for the scanned code.
     */
    public void showChannelVerification(String code) {
        ((MainActivityHome) activity).showFragment(new ChannelVerificationFragment(code), "ChannelVerificationFragment");
    }

    /**
     * Draw viewfinder
     */
    public void drawViewfinder() {
        // Removes the previous result image from the viewfinder so it draws the live frame again.
        viewfinderView.clearResultBitmap();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time while
        // the surface is still alive.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared here so that the next surfaceCreated, or startCamera, registers and opens the
        // camera again.
        hasSurface = false;
    }

    /**
     * Check is the network available to request.
     */
    public boolean isNetworkAvailable() {
        // Uses the activity saved in onAttach.
        return NetworkUtils2.isNetworkConnected(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Camera permission is requested on every start with code 0; the outcome arrives in
        // onPermissionsGranted or onPermissionsDenied.
        permissionHelper = PermissionRequest.with(this)
                .requestCode(0)
                .permissions(new String[]{
                        Manifest.permission.CAMERA
                })
                .request();
    }

    @Override
    public void onResume() {
        super.onResume();
        flashOn = false;
        flashLight.setBackground(activity.getResources().getDrawable(R.drawable.flash_light));
        // The preview view and its holder are looked up again on each resume.
        previewView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        surfaceHolder = previewView.getHolder();
        startCamera();
    }

    /**
     * Opens the camera once the surface exists and enables the beep only in normal ringer mode.
     */
    private void startCamera() {
        // If the surface already exists the camera opens now; otherwise this fragment registers as
        // a callback and surfaceCreated opens it. PUSH_BUFFERS matters only on old Android
        // versions, which ignore the setting otherwise.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Only RINGER_MODE_NORMAL keeps the beep; silent and vibrate modes turn it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    /**
     * Leaves the scanner through the hosting activity.
     */
    private void decodeAgain() {
        getSupportActivity().goBack();
    }

    /**
     * Restarts scanning on the current handler; this does nothing after onPause has set the
     * handler to null.
     */
    @Override
    public void onScanStarted() {
        if (captureHandler != null) {
            captureHandler.restartScanning();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the helper from the most recent request, which then calls
        // onPermissionsGranted or onPermissionsDenied.
        permissionHelper.handleRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... perms) {
        // A camera grant records banCamera (the camera may be used) and uncovers the preview.
        if (requestCode == 0) {
            maskView.setVisibility(View.INVISIBLE);
            PreferenceUtil.putBoolean(getActivity(), "banCamera", true);
        } else if (1 == requestCode) {
            // The gallery opens once storage access is granted.
            openGallery();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... perms) {
        // Without the camera the scanner cannot work: banCamera is cleared and the scanner closes.
        if (requestCode == 0) {
            PreferenceUtil.putBoolean(getFragmentActivity(), "banCamera", false);
            getSupportActivity().goBack();
        } else if (1 == requestCode) {
            // When storage access is denied, the mask is lifted only if an earlier camera grant
            // stored banCamera as true.
            boolean banCamera = PreferenceUtil.getBoolean(getActivity(), "banCamera");
            if (banCamera) {
                maskView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Hides the mask whenever another fragment returns a result to this one, so the preview
        // shows again.
        super.onFragmentResult(requestCode, resultCode, data);
        // hide mask
        maskView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each message carries a file path in obj. The handler starts a new ImageDecodeTask with the
     * fragment's activity and the fragment itself, and runs it on that path.
     */
    private static class DecodeImageHandler extends Handler {
        private CaptureFragment fragment;

        DecodeImageHandler(CaptureFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            DecodeTask.ImageDecodeTask decodeTask = new DecodeTask.ImageDecodeTask(fragment.activity,
                    fragment);
            decodeTask.execute(path);
        }
    }
}
