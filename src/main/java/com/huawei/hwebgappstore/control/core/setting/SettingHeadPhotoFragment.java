/*
 * Lets the user crop an image given as a Uri argument and upload it as a head photo. initData
 * resolves the "data" Uri to a file, decodes it downsampled, rotates it by its EXIF orientation
 * and shows it in the clip view. On confirm, the clipped bitmap is JPEG-compressed with a quality
 * scaled to its size, the network is checked, and a multipart form is posted through UploadTask2.
 * The upload callbacks pack the HTTP code, the JSON statuscode and the returned image path into a
 * message for uploadHandler. The handler either returns the path as a fragment result and pops, or
 * shows a failure toast, dismissing the progress shown at upload start in each branch.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.upload.UploadTask2;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.clip.ClipImageLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.gallery.BitmapCompressor;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @ClassName: SettingHeadPhotoFragment
 * @Description: 头像选择和修改界面
 */
public class SettingHeadPhotoFragment extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2 {



    
 
    private CommonTopBar topBar;
    private View rootView;
    private ClipImageLayout clipImageLayout;// 可进行头像截图的view
    /**
     * Recomputed on each confirm click from the size of the clipped bitmap.
     */
    private int compressQuality;
    /**
     * Set in onAttach; the handler and the click listener use it for toasts and the network check.
     */
    private Context context;

    private UploadTask2 uploader;


    /**
     * The no-argument constructor binds it to the looper of the thread that creates this fragment,
     * so results from the upload callbacks are handled there.
     */
    private Handler uploadHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    // arg1 is the HTTP code and arg2 the statuscode from the JSON body; both must
                    // be 200 for success, and the failure callback sends 0 for both.
                    int code = msg.arg1;
                    int statusCode = msg.arg2;
                    if (code == 200) {
                        if (statusCode == 200) {
                            AnalyticsTracker.getInstance().dismiss();
                            Bundle bundle = new Bundle();
                            // On success the path is passed back through setFragmentResult under
                            // "head_path" before this fragment is popped.
                            bundle.putString("head_path",msg.obj.toString());
                            setFragmentResult(1, bundle);
                            getSupportActivity().popFragment();
                        } else {
                            AnalyticsTracker.getInstance().dismiss();
                            ToastUtil.showToast(context,
                                    context.getResources().getString(R.string.upload_fail), true);
                        }
                    } else {
                        AnalyticsTracker.getInstance().dismiss();
                        ToastUtil.showToast(context,
                                context.getResources().getString(R.string.upload_fail), true);
                    }
                    break;
            }
        }
    };


    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.common_head_photo_topbar);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        context = activity;
    }


    @Override
    public void initData() {
        topBar.setLeftImageViewNoLine(R.drawable.topbar_comment_back_up);
        topBar.addRightText(getString(R.string.confirm), R.color.topbar_bottom_line_color,
                R.dimen.defualt_textsize_minimum);
        clipImageLayout = (ClipImageLayout) rootView.findViewById(R.id.clipImageLayout);

        // Nothing is shown when the Uri is absent or when no file or bitmap can be obtained from
        // it.
        Uri uri = (Uri) getArguments().getParcelable("data");
        if (uri != null) {
            File file = getFileFromUri(getFragmentActivity(), uri);
            Bitmap source = null;
            if (file != null) {
                try {
                    source = decodeSampledBitmap(getFragmentActivity(), Uri.fromFile(file));
                } catch(IOException e){
                    LogUtil2.logInfo(e.toString());
                }
            }

            // 进行旋转
            int exifRotation = 0;
            if (file != null) {
                String absPath = ViewUtil.getAbsolutePath(file);
                exifRotation = getExifRotation(absPath);
            }
            if (source != null) {
                Bitmap newMap = rotateBitmap(source, exifRotation);
                clipImageLayout.getmZoomImageView().setImageBitmap(newMap);
            }
        } 
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getSupportActivity() != null) {
                    getSupportActivity().popFragment();
                }
            }
        });
        topBar.setRightOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                Bitmap bitMap = clipImageLayout.clip();
                // Above 5 MiB in memory, quality becomes 5 MiB × 100 / byteCount, e.g. 10,485,760
                // bytes gives 524,288,000 / 10,485,760 = 50; otherwise it is 100. getByteCount is
                // the in-memory pixel size, not the JPEG size.
                if (bitMap.getByteCount() > 5 * 1024 * 1024) {
                    String qualityText = Long.valueOf(5 * 1024 * 1024 * 100L / bitMap.getByteCount()).toString();
                    compressQuality = Integer.parseInt(qualityText);
                } else {
                    compressQuality = 100;
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitMap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
                byte[] bytes = out.toByteArray();
                // An empty compressed result skips the upload entirely.
                if (bytes.length > 0) {
                    if (!NetworkUtils2.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,
                                context.getResources().getString(R.string.setting_network_bad), true);
                        return;
                    }
                    // The progress shown here is dismissed in every branch of uploadHandler.
                    AnalyticsTracker.getInstance().show(context);
                    uploadImage(bytes);
                }
            }
        });

    }

    private void uploadImage(byte[] bytes){
        // The image is sent as form field "myImage" with file name "temp.jpg" and type image/jpeg.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("myImage", "temp.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"),bytes))
                .build();
        uploader = new UploadTask2(requestBody, getFragmentActivity().getApplicationContext(),
                ViewUtil.getBaseUrl() + "userImage/userUploadImage", new UploadTask2.UploadListener() {
            @Override
            public void onResponse2(Response response, Call call) {
                int code = response.code();

                String path = null;
                int statuscode = 0;

                try{
                    // If the body cannot be read or parsed, path stays null and statuscode 0, so
                    // the handler takes the failure branch.
                    JSONObject jobj = new JSONObject(response.body().string());
                    path = jobj.optString("userImageUrl");
                    statuscode = jobj.optInt("statuscode");
                } catch (Exception e){
                    LogUtil2.logError(e.toString());
                }

                Message msg = uploadHandler.obtainMessage();
                msg.arg1 = code;
                msg.arg2 = statuscode;
                msg.obj = path;
                msg.what = 1;
                uploadHandler.sendMessage(msg);
            }

            @Override
            public void onFailure2(Call call, IOException e) {
                LogUtil2.logError(e.toString());
                // Sends the same message type with code 0 so the handler shows the failure toast.
                uploadHandler.sendMessage(uploadHandler.obtainMessage(1, 0, 0, null));
            }
        });
        uploader.upload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_head_photo, null);
        return attachSwipeBack(rootView);
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void loginCallback(int loginType, Object loginResult) {
    }

    /**
     * 将Uri解码为Bitmap，按480x800的上限计算采样率后再进行压缩。
     */
    public static Bitmap decodeSampledBitmap(Activity context, Uri selectedImage)
            throws IOException {

        InputStream in = null;
        final int IMAGE_MAX_SIZE_W = 480;
        final int IMAGE_MAX_SIZE_H = 800;

        in = context.getContentResolver().openInputStream(selectedImage);

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the bounds without allocating pixels; the stream is then
        // closed and reopened because decoding consumed it.
        o.inJustDecodeBounds = true;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, o);
        in.close();

        int scale = 1;
        // height_tmp holds the width and width_tmp the height. E.g. 1920×1080: 1920 ≥ 1080 and >
        // 480, so scale = 1920/480 = 4. E.g. 600 wide by 1600 high: 1600 > 800, so scale = 2.
        int height_tmp = o.outWidth;
        int width_tmp = o.outHeight;

        // Bounds of -1 mean the stream could not be decoded, and null is returned before the
        // second pass.
        if (height_tmp != -1 && width_tmp != -1) {
            if (height_tmp >= width_tmp && height_tmp > IMAGE_MAX_SIZE_W) {
                scale = height_tmp / IMAGE_MAX_SIZE_W;
            } else if (height_tmp < width_tmp && width_tmp > IMAGE_MAX_SIZE_H) {
                scale = width_tmp / IMAGE_MAX_SIZE_H;
            }
            if (scale <= 0) {
                scale = 1;
            }
        } else {
            return null;
        }

        in = context.getContentResolver().openInputStream(selectedImage);
        o = new BitmapFactory.Options();
        o.inSampleSize = scale;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitMap = BitmapFactory.decodeStream(in, null, o);
        in.close();

        Bitmap bitmap = BitmapCompressor.compressToLimit(bitMap);
        return bitmap;
    }

    /**
     * 获取截取后图片所在的路径
     *
     * @param cropImageUri
     *            截取后图片的Uri
     * @return 获取截取后图片所在的路径
     */
    public static File getFileFromUri(Context context, Uri cropImageUri) {
        File mSaveFile = null;
        String fileName = null;
        if (cropImageUri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(cropImageUri,
                    null, null, null, null);// 将ContentURI指向的图片集合的游标
            if (null != cursor) {
                int idx = cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (idx != -1 && cursor.moveToFirst()) {
                    fileName = cursor.getString(idx);
                }
                cursor.close();
                if (fileName != null) {
                    mSaveFile = new File(fileName);
                }
            }
        } else if (cropImageUri.getScheme().toString().compareTo("file") == 0) {
            fileName = cropImageUri.toString()
                    .replace("file://", "");
            mSaveFile = new File(fileName);
        }
        return mSaveFile;
    }

    /**
     * 读取图片EXIF方向信息对应的旋转角度
     */
    public static int getExifRotation(String imagePath) {
        int exifRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // Orientation defaults to 1; only values 6, 3 and 8 map to 90, 180 and 270 degrees,
            // and all others, including an unreadable file, give 0.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case 6:
                    exifRotation = 90;
                    break;
                case 3:
                    exifRotation = 180;
                    break;
                case 8:
                    exifRotation = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtil2.logInfo(e.toString());
        }
        return exifRotation;
    }

    /**
     * 将原来的Bitmap根据指定的角度进行旋转
     *
     * @return 旋转后的Bitmap，旋转失败时返回原图
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotate) {
        if (null == source)
            return null;
        Bitmap newbitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        try{
            newbitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e){
            LogUtil2.logError(e.toString());
        }
        // If createBitmap fails with OutOfMemoryError the source is returned unchanged; the source
        // is recycled only when a new bitmap replaces it, so callers must not use source
        // afterwards.
        if (null == newbitmap) {
            newbitmap = source;
        }
        if (source != newbitmap) {
            source.recycle();
        }
        return newbitmap;
    }
}
