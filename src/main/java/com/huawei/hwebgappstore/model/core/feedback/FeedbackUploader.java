/*
 * Uploads a feedback and suggestion form, with screenshots, as one multipart request. The caller
 * sets uploadMode to 1 and supplies a params map; start() reads the two attachment lists and drops
 * entries with blank or "empty" names. It then fills requestJson through fillParams and converts
 * each image into a downscaled JPEG under the app's external Downloads/updateImg folder. Finally
 * it sends the JSON and files to "userImage/uploadSuggestWithFeedback". The callback receives the
 * raw JSONObject on success or the Throwable on failure. requestJson and context are shared
 * between start, fillParams and the image helpers, which is why fillParams must run before any
 * image is processed.
 */
package com.huawei.hwebgappstore.model.core.feedback;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.entity.forum.AttachmentObject;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈提交图片
 */
public class FeedbackUploader extends BasePresenter implements
        ResponseCallback {

    /**
     * This is parsed from the "type" param in fillParams and echoed into the request JSON as a
     * string.
     */
    private int feedbackType;
    private Map<String, String> params2;
    private JSONObject requestJson;
    private List<String> imageNames;
    /**
     * This comes from the params map, not from the presenter. When "context" is absent it keeps
     * its previous value, which is null on the first run.
     */
    private Context context;
    /**
     * Only mode 1 does any work in start(); any other value sends nothing and never invokes the
     * callback.
     */
    private int uploadMode;
    private String pendingText = "";
    private int pendingCount = 0;
    private boolean pendingFlag = false;

    @SuppressWarnings({"unchecked"})
    @Override
    public void start() {
        // These are recreated on every start(), so fields from an earlier submission never leak
        // into the next request JSON.
        params2 = new HashMap<>(15);
        requestJson = new JSONObject();
        imageNames = new ArrayList<>(15);

        Map<String, Object> params = null;
        // With no params, the empty map leads to an upload with no text fields, zero images and
        // whatever context was left from before.
        if (this.getParams() != null) {
            params = this.getParams();
        } else {
            params = new HashMap<>(15);
        }

        if (this.uploadMode == 1) {
            //反馈问题或建议（带图片）
            List<AttachmentObject> feedImages = new ArrayList<>(15);
            List<AttachmentObject> suggestImages = new ArrayList<>(15);

            // These unchecked casts assume the values are lists of AttachmentObject; other element
            // types fail later with ClassCastException inside filterImages.
            if (params.get("feedImgList") != null) {
                feedImages = (List<AttachmentObject>) params.get("feedImgList");
            }
            if (params.get("suggestImgList") != null) {
                suggestImages = (List<AttachmentObject>) params.get("suggestImgList");
            }

            // The counts sent in the JSON are the sizes after filtering, and they do not drop
            // images whose conversion later fails.
            suggestImages = filterImages(suggestImages);
            feedImages = filterImages(feedImages);

            // Must run before buildImageFiles. It sets context, which getRealPathFromUri and
            // saveCompressedBitmap both dereference.
            fillParams(params, suggestImages.size(), feedImages.size());

            // File keys follow each image's position in the filtered list, so a failed conversion
            // leaves a gap; for example, suggest1 and suggest3 are sent without suggest2.
            Map<String, File> files = buildImageFiles(suggestImages, feedImages);

            HashMap<String, String> headerMap = new HashMap<String, String>();
            model = new NetworkRequest("userImage/uploadSuggestWithFeedback", this, context, 0,
                    true);
            // 向 NetworkRequest 传递用户输入的问题、建议及相应截屏图片
            model.upload(requestJson.toString(), headerMap, files, true);
        }
    }

    /**
     * String values are cast directly, so a non-String value throws ClassCastException, which the
     * JSONException catch does not handle.
     */
    private void fillParams(Map<String, Object> params, int suggestImageCount, int feedbackImageCount) {
        if (params.get("context") != null) {
            context = (Context) params.get("context");
        }

        try {
            if (params.get("account") != null) {
                requestJson.put("account", (String) params.get("account"));
            }

            if (params.get("suggest") != null) {
                requestJson.put("suggest", (String) params.get("suggest"));
            }

            if (params.get("feedback") != null) {
                requestJson.put("feedback", (String) params.get("feedback"));
            }

            if (params.get("contactInfo") != null) {
                requestJson.put("contactInfo", (String) params.get("contactInfo"));
            }

            if (params.get("version") != null) {
                requestJson.put("version", (String) params.get("version"));
            }

            if (params.get("type") != null) {
                // The type may arrive as a number or a string, since toString() is parsed; both 2
                // and "2" give "2". Non-numeric text throws NumberFormatException.
                feedbackType = Integer.parseInt(params.get("type").toString());
                requestJson.put("type", "" + feedbackType);
            }

            // The counts and device fields are always sent, even when both lists are empty; in
            // that case the counts are "0".
            requestJson.put("suggestImageCount", String.valueOf(suggestImageCount));
            requestJson.put("feedbackImageCount", String.valueOf(feedbackImageCount));
            requestJson.put("operatingSystemType", AppVersionUtil.getOperatingSystemType());
            requestJson.put("phoneType", AppVersionUtil.getPhoneType());
            requestJson.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Keeps only attachments whose name is non-empty and not the placeholder "empty", and
     * preserves their order. The list must be non-null, which start() guarantees.
     */
    private List<AttachmentObject> filterImages(List<AttachmentObject> list) {
        List<AttachmentObject> temp = new ArrayList<>(15);
        for (int i = 0; i < list.size(); i++) {
            if (!(StringUtil.isEmpty(list.get(i).gtPicName()) || "empty".equals(list.get(i).gtPicName()))) {
                temp.add(list.get(i));
            }
        }
        return temp;
    }

    private Map<String, File> buildImageFiles(List<AttachmentObject> suggestImages, List<AttachmentObject> feedImages) {
        Map<String, File> files = new HashMap<>();
        if (!ListUtils.isEmpty(suggestImages)) {
            for (int i = 0; i < suggestImages.size(); i++) {
                File file = resolveImageFile(suggestImages.get(i).gtPicName());
                if (file != null) {
                    files.put("suggest" + (i + 1), file);
                }
            }
        }
        if (!ListUtils.isEmpty(feedImages)) {
            for (int i = 0; i < feedImages.size(); i++) {
                File file = resolveImageFile(feedImages.get(i).gtPicName());
                if (file != null) {
                    files.put("feedback" + (i + 1), file);
                }
            }
        }

        return files;
    }

    private File resolveImageFile(String imagePath) {
        File file;
        Uri uri = Uri.parse(imagePath);

        if (uri.toString().startsWith("file://")) {
            String filePath = uri.toString().replace("file://", "");
            Bitmap bitmap = decodeSampledBitmap(filePath, 500);
            String savedPath = saveCompressedBitmap(bitmap, 100, 500, filePath);
            file = savedPath != null ? new File(savedPath) : null;
        } else {
            Bitmap bitmap = decodeSampledBitmap(getRealPathFromUri(uri), 500);
            String savedPath = saveCompressedBitmap(bitmap, 100, 500, getRealPathFromUri(uri));
            file = savedPath != null ? new File(savedPath) : null;
        }
        return file;
    }

    /**
     * This must be set to 1 before start() for an upload to happen.
     */
    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    @Override
    public void onSuccess2(JSONObject result, int id) {
        // Success and failure both go through onObject, so callers tell them apart by checking
        // whether the result is a JSONObject or a Throwable.
        getCallback().onObject(result);
    }

    @Override
    public void onError2(Throwable error, int id) {
        LogUtil2.logWithTag("OKHTTTP", "come3");
        getCallback().onObject(error);
    }

    /**
     * Requires context to be a MainActivityHome, since the cast is unchecked. It returns the DATA
     * column of the first row.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((MainActivityHome) context).managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The query is assumed to return at least one row.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The first pass reads only the dimensions; the second decodes with a sample size taken from
     * the shorter side. For 4000x3000 and minValue 500, 3000/500 gives 6; for 600x400, round(0.8)
     * gives 1. An unreadable file reports negative sizes, keeps size 1, and decodeFile returns
     * null.
     */
    private Bitmap decodeSampledBitmap(String path, int minValue) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        int width = options.outWidth;
        int height = options.outHeight;

        if (width > minValue || height > minValue) {
            int lSimple = 1;
            if (width > height) {
                lSimple = Math.round(Float.valueOf(height) / Float.valueOf(minValue));
            } else {
                lSimple = Math.round(Float.valueOf(width) / Float.valueOf(minValue));
            }
            options.inSampleSize = lSimple;
        } else {
            options.inSampleSize = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG named from the current time plus "_small.jpg" and returns that
     * path, or null on any failure. A null bitmap makes getWidth throw, so the method returns
     * null. The updateImg folder must already exist, or FileOutputStream throws.
     */
    private String saveCompressedBitmap(Bitmap bitMap, int value,
                                        int minValue, String srcPath) {
        // 这里是压缩之后将文件写到手机
        ByteArrayOutputStream baos = null;
        FileOutputStream foutput = null;
        String path = null;

        Bitmap newBitmap = null;

        try {
            int index = srcPath.lastIndexOf(".");
            int slashIndex = srcPath.lastIndexOf("/");
            path = context.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/updateImg/" + new Date().getTime() + "_small" + ".jpg";
            foutput = new FileOutputStream(path);
            baos = new ByteArrayOutputStream();

            int width = bitMap.getWidth(), height = bitMap.getHeight();

            int maxValue = width > height ? width : height;

            // Scales so the longer side equals minValue; for example, 666x500 with 500 uses 0.75
            // and gives about 500x375. Smaller images are kept as they are at quality 100,
            // ignoring value.
            if (maxValue > minValue) {
                Matrix lMatrix = new Matrix();
                float lScale = 1.0f * minValue / maxValue;

                lMatrix.setScale(lScale, lScale);
                newBitmap = Bitmap
                        .createBitmap(bitMap, 0, 0, width, height,
                                lMatrix, true);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, value, baos);
            } else {
                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }

            byte[] compress_data = baos.toByteArray();
            foutput.write(compress_data);
            foutput.flush();
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            closeStreamsOnError(foutput, baos, e);
            path = null;
        } finally {
            // The input bitmap is always recycled here, so callers must not use it after this
            // call.
            if (bitMap != null && !bitMap.isRecycled()) {
                bitMap.recycle();
            }
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
            }

            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }

        return path;
    }

    /**
     * Each stream is closed in its own try so that one failing close does not skip the other. The
     * message logged is the original exception's, not the close error's.
     */
    private void closeStreamsOnError(FileOutputStream fileOutputStream, ByteArrayOutputStream outputStream, Exception exception) {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                LogUtil2.logError(exception.getMessage());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtil2.logError(exception.getMessage());
            }
        }
    }
}
