/*
 * Sends a user feedback opinion, optionally with images, to a server. doing() copies the request
 * params into a JSON body. With no images, it AES-encrypts and Base64-encodes that body and posts
 * it at once through HttpsUtils. Otherwise a background MyThreadHttp shrinks each pending image to
 * a JPEG, uploads each one as multipart, collects the returned URLs and then posts the opinion
 * with them. Server replies reach callBack or callError and are passed to the after-action
 * listener, which also gets a Throwable when an upload fails. setActionTag must be called before
 * doing(), and all per-send state lives in fields that doing() resets.
 */
package com.huawei.hwebgappstore.model.core.setting;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.OkHttp.MyOkHttpUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.entity.forum.AttachmentObject;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.Base64;
import com.huawei.hwebgappstore.util.https.Encode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UnitAction that both starts the requests and serves as their NetWorkCallBack, so HttpsUtils
 * answers come back into callBack and callError on this same instance.
 */
public class SettingSuggestPostAction extends UnitAction implements NetWorkCallBack {
    /**
     * 发送和反馈
     */
    public static final int SEND_POST_ACTION_TAG = 1;

    /**
     * Endpoint used for every image upload in uploadAttachments.
     */
    private static final String UPDATEIMGS_ONLINE = "https://portal.example/unistar/mmc/sp/publicservices/server/userImage/uploadImages4Opinion";

    private static final String UPDATEIMGS_TEST = "https://portal-test.example/mmc/sp/publicservices/server/userImage/uploadImages4Opinion";

    /**
     * 问题反馈
     */
    private static final int FEEDBACK_TYPE_QUESTION = 0;
    /**
     * 意见反馈
     */
    private static final int FEEDBACK_TYPE_ADVICE = 1;

    /**
     * Opinion body: account, content, contactInfo, version and type, plus imageUrls once uploads
     * finish; it is sent encrypted under the requestParamaters key.
     */
    private JSONObject jsoContent;
    private List<AttachmentObject> postImgList;
    /**
     * Form fields for the createOpinion post; only requestParamaters is ever put into it.
     */
    private Map<String, String> postContentMap;
    private MyOkHttpUtils myOkHttpUtils;
    private Context context;
    /**
     * Reset on each doing() call; postSuggest appends the uploaded URLs to it.
     */
    private String attachList = "";
    /**
     * Counts upload responses (success or not) across all callbacks; the final post fires only
     * when it reaches the number of attachments sent for upload.
     */
    private int size = 0;
    /**
     * Parsed from the "type" param; it is written into the JSON as a string and also passed to
     * every HttpsUtils instance.
     */
    private int type;
    /**
     * URLs returned by successful uploads, in response order rather than list order; postSuggest
     * empties it after joining.
     */
    private List<String> attachmentValueList;
    /**
     * Only SEND_POST_ACTION_TAG does any work; any other value makes doing() just reset state and
     * return.
     */
    private int actionTag;
    /**
     * Set by any failed upload and not reset until the next doing(), so a later success cannot
     * override it.
     */
    private boolean isFail = false;

    @Override
    public void doing() {
        // All working state is recreated or reset on each call.
        attachList = "";
        size = 0;
        isFail = false;
        postContentMap = new HashMap<>(15);
        jsoContent = new JSONObject();
        postImgList = new ArrayList<>(15);
        attachmentValueList = new ArrayList<>(15);
        Map<String, Object> parms;
        // With no params an empty map is used, so no body fields, context or images are set.
        if (getParams() != null) {
            parms = getParams();
        } else {
            parms = new HashMap<>(15);
        }
        switch (actionTag) {
            case SEND_POST_ACTION_TAG:
                if (parms.get("context") != null) {
                    context = (Context) parms.get("context");
                }
                try {
                    if (parms.get("account") != null) {
                        jsoContent.put("account", (String) parms.get("account"));
                    }
                    if (parms.get("content") != null) {
                        jsoContent.put("content", (String) parms.get("content"));
                    }
                    if (parms.get("contactInfo") != null) {
                        jsoContent.put("contactInfo", (String) parms.get("contactInfo"));
                    }
                    if (parms.get("version") != null) {
                        jsoContent.put("version", (String) parms.get("version"));
                    }
                    if (parms.get("type") != null) {
                        // The value goes through toString(), so an Integer or a numeric String
                        // both work; a non-numeric value throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        type = Integer.parseInt(parms.get("type").toString());
                        jsoContent.put("type", "" + type);
                    }
                } catch (JSONException e) {
                    Log.d(e.getMessage());
                }
                if (parms.get("postImgList") != null) {
                    postImgList = (ArrayList<AttachmentObject>) parms.get("postImgList");
                }
                if (jsoContent.toString().isEmpty()) {
                    ToastUtils.show(context, R.string.setting_advice_no_empty, true);
                } else {
                    // This local shadows the size field and holds only the list length.
                    int size = postImgList.size();
                    if (size == 0) {
                        // No images, so the opinion goes straight to createOpinion without an
                        // upload thread.
                        httpsUtils = new HttpsUtils("commentInfo/createOpinion", this, context, type, false);
                        postContentMap.put("requestParamaters", Base64.encode(Encode.getAESEncrypt(context, jsoContent.toString()), "utf-8"));
                        httpsUtils.post(postContentMap);
                    } else {
                        List<AttachmentObject> prepareSendPics = new ArrayList<>(15);
                        prepareSendPics.addAll(postImgList);
                        // The last entry is left out of the upload copy when it is flagged
                        // isAdd(); postImgList itself keeps it.
                        AttachmentObject attachmentObject = postImgList.get(size - 1);
                        if (attachmentObject.isAdd()) {
                            prepareSendPics.remove(attachmentObject);
                        }
                        // Image decoding and uploading run off the calling thread; results arrive
                        // later through the OkHttp callbacks.
                        ThreadManager.getInstance().startThread(new MyThreadHttp(prepareSendPics));
                    }
                }

                break;

            default:
                break;
        }
    }

    public void setActionTag(int actionTag) {
        this.actionTag = actionTag;
    }

    public int getActionTag() {
        return actionTag;
    }

    /**
     * The callBackType is stored in the reply so the listener can tell replies apart; types 0 and
     * 1 are forwarded unchanged, and other types are dropped without notice.
     */
    @Override
    public void callBack(JSONObject data, int callBackType) {
        try {
            data.put("callBackType", callBackType);
        } catch (JSONException e) {
            android.util.Log.e("LEO", e.getMessage());
        }
        switch (callBackType) {
            case 0:
                getAfterUnitActionDo().doAfter(data);
                break;
            case 1:
                getAfterUnitActionDo().doAfter(data);
                break;
            default:
                break;
        }
    }

    /**
     * The listener receives a Throwable here instead of a JSONObject, so doAfter must handle both
     * kinds.
     */
    @Override
    public void callError(Throwable error, int what) {
        Log.e4chw("OKHTTTP", "come3");
        getAfterUnitActionDo().doAfter(error);
    }

    /**
     * Sends one multipart request per attachment that is neither deleted nor published.
     * attachmentSize counts only those items, so postSuggest or the error path runs once every
     * sent upload has answered.
     */
    private void uploadAttachments(final List<AttachmentObject> attachmentObjectList) {
        // Only items that are neither deleted nor published are counted, matching the filter in
        // the send loop below, so the response counter can reach this total.
        int uploadCount = 0;
        for (AttachmentObject item : attachmentObjectList) {
            if (!item.isDelete() && !item.isPublish()) {
                uploadCount++;
            }
        }
        final int attachmentSize = uploadCount;
        if (attachmentSize == 0) {
            // Nothing to upload: the opinion is posted without images, as doing() does.
            httpsUtils = new HttpsUtils("commentInfo/createOpinion", this, context, type, false);
            postContentMap.put("requestParamaters", Base64.encode(Encode.getAESEncrypt(context, jsoContent.toString()), "utf-8"));
            httpsUtils.post(postContentMap);
            return;
        }
        try {
            for (int i = 0; i < attachmentObjectList.size(); i++) {
                AttachmentObject attachmentCurrent = attachmentObjectList.get(i);
                Uri picName = Uri.parse(attachmentCurrent.getPicName());
                boolean isPublish = attachmentCurrent.isPublish();
                boolean isDelete = attachmentCurrent.isDelete();
                if (!isDelete && !isPublish) {
                    File file;
                    if (picName.toString().startsWith("file://")) {
                        String path = picName.toString().replace("file://", "");
                        // The bitmap is first decoded with sampling near 500 px, then saveImgToSD
                        // rescales it so its longest side is at most 500 and writes it as a
                        // _small.jpg copy.
                        Bitmap bitmap = parseBitmapToSize(path, 500);
                        file = new File(saveImgToSD(bitmap, 100, 500, path));
                    } else {
                        Bitmap bitmap = parseBitmapToSize(getAbsoluteImagePath(picName), 500);
                        file = new File(saveImgToSD(bitmap, 100, 500, getAbsoluteImagePath(picName)));
                    }

                    String url = UPDATEIMGS_ONLINE;
                    // Captured so revSuccess can delete this temporary copy after a successful
                    // upload.
                    final File finalFile = file;
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("suggestImage", "suggestImage.jpg",
                                    RequestBody.create(MediaType.parse("File/*"), file))
                            .build();
                    myOkHttpUtils = new MyOkHttpUtils(body, context, url, new MyOkHttpUtils.OkHttpCallback() {
                        @Override
                        public void onResponse(Response res, Call call) {
                            try {
                                // Counted before any check, so failed HTTP replies and bad status
                                // codes also move the counter toward attachmentSize.
                                size++;
                                if (res.isSuccessful()) {
                                    JSONObject jsonObjectOne = new JSONObject(res.body().string());
                                    // An HTTP success is not enough; the JSON body must also carry
                                    // statuscode 200.
                                    if (jsonObjectOne.optInt("statuscode") == 200) {
                                        revSuccess(finalFile, jsonObjectOne);
                                    } else {
                                        isFail = true;
                                    }
                                } else {
                                    isFail = true;
                                }

                                // Only the last response to arrive decides the outcome: one error
                                // for the whole batch if any reply failed, otherwise a single
                                // createOpinion post.
                                if (size == attachmentSize) {
                                    if (isFail) {
                                        getAfterUnitActionDo().doAfter(new Throwable("error"));
                                    } else {
                                        postSuggest(attachmentValueList);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e4chw("OKHttp", "e : " + e.toString());
                            }
                        }

                        // A transport failure reports an error at once and does not touch size or
                        // isFail.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            getAfterUnitActionDo().doAfter(new Throwable("error"));
                        }
                    });
                    //开始访问
                    myOkHttpUtils.okHttpPost();
                }
            }
        } catch (Exception e) {
            Log.e(e.toString());
            getAfterUnitActionDo().doAfter(e);
        } finally {
            Log.d("值");
        }
    }

    /**
     * Ensures the updateImg folder exists before any upload, because saveImgToSD writes its
     * temporary JPEGs into it.
     */
    private final class MyThreadHttp implements Runnable {
        private List<AttachmentObject> attachmentObjectList;

        private MyThreadHttp(List<AttachmentObject> attachmentObjectList) {
            this.attachmentObjectList = attachmentObjectList;
        }

        @Override
        public void run() {
            String pats = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/updateImg";
            File path = new File(pats);
            if (!path.exists()) {
                // 若用户目录不存在，则创建用户目录
                boolean fileOperateSuccess = path.mkdir();
                if (!fileOperateSuccess) {
                    Log.e("mkdir failed");
                }
            }
            uploadAttachments(attachmentObjectList);
        }
    }

    /**
     * A reply without userImageUrl adds no URL and leaves both the file and isFail unchanged.
     */
    private void revSuccess(File file, JSONObject jsonObjectone) throws JSONException {
        if (jsonObjectone.has("userImageUrl")) {
            if (file.exists()) {
                boolean fileOperateSuccess = file.delete();
                if (!fileOperateSuccess) {
                    Log.e("file delete failed");
                }
            }
            String imgUrl = jsonObjectone.getString("userImageUrl");
            attachmentValueList.add(imgUrl);
        }
    }

    /**
     * Example: ["u1","u2"] builds ";u1;u2", and substring(1) drops the leading separator to give
     * "u1;u2". An empty list means no upload returned a URL, so the listener gets an error instead
     * of a post.
     */
    private void postSuggest(List<String> fileList) {
        int listSize = fileList.size();
        if (listSize > 0) {
            try {
                for (String item : fileList) {
                    attachList = attachList + ";" + item;
                }
                fileList.clear();
                String str = attachList.substring(1, attachList.length());
                jsoContent.put("imageUrls", str);
            } catch (JSONException e) {
                Log.d(e.getMessage());
            }
            httpsUtils = new HttpsUtils("commentInfo/createOpinion", this, context, type, false);
            postContentMap.put("requestParamaters", Base64.encode(Encode.getAESEncrypt(context, jsoContent.toString()), "utf-8"));
            httpsUtils.post(postContentMap);
            Log.v("成功");
        } else {
            getAfterUnitActionDo().doAfter(new Throwable("error"));
        }
    }

    /**
     * Reads the DATA column of the first row for the URI; context must be a MainActivity because
     * managedQuery is called on it.
     */
    public String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((MainActivity) context).managedQuery(uri,
                proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Picks a sample factor from the shorter side: a 2000x1000 image is wider than tall, so
     * inSampleSize = round(1000 / 500) = 2 and it decodes at 1000x500. Images with both sides at
     * or below reqWidth decode at full size.
     */
    private Bitmap parseBitmapToSize(String amSrc, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(amSrc, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        int inSampleSize = 1;
        if (bitmapWidth > reqWidth || bitmapHeight > reqWidth) {
            if (bitmapWidth > bitmapHeight) {
                inSampleSize = Math.round((float) bitmapHeight / (float) reqWidth);
            } else {
                inSampleSize = Math.round((float) bitmapWidth / (float) reqWidth);
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeFile(amSrc, options);
        return newBitmap;
    }

    /**
     * The output name is the source file name between its last "/" and last ".", so
     * "/dcim/IMG_1.png" becomes ".../updateImg/IMG_1_small.jpg". Returns null if anything throws.
     */
    private String saveImgToSD(Bitmap bitmap, int saveImgQualit, int bitmapOutSize, String currentPath) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmapTmp = null;
        String filePath = null;
        try {
            int subP = currentPath.lastIndexOf("/");
            int lastP = currentPath.lastIndexOf(".");
            String fileName = currentPath.substring(subP + 1, lastP);
            filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + "/updateImg/" + fileName + "_small" + ".jpg";
            fos = new FileOutputStream(filePath);
            baos = new ByteArrayOutputStream();
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            int max = bWidth > bHeight
                    ? bWidth : bHeight;
            // Scales so the longest side becomes bitmapOutSize: a max side of 1000 gives ss = 0.5.
            // saveImgQualit applies only on this path; unscaled images are written at quality 100.
            if (max > bitmapOutSize) {
                Matrix matrix = new Matrix();
                float ss = (1.0f) * bitmapOutSize / max;
                matrix.setScale(ss, ss);
                bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight
                        , matrix, true);
                bitmapTmp.compress(Bitmap.CompressFormat.JPEG
                        , saveImgQualit, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            byte[] bytes = baos.toByteArray();
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            filePath = null;
            Log.e(e.getMessage());
        } finally {
            // The input bitmap is always recycled here, so callers must not use it after this
            // call.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
                bitmapTmp.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
        return filePath;
    }
}
