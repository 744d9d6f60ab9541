/*
 * Sends a new forum topic. doing() builds the request JSON from the params map; with no photos it
 * posts to bbs/topic/add at once, and otherwise a worker thread uploads each photo synchronously,
 * gathers the returned attachment ids, joins them into attachList and then posts. The topic reply
 * comes back through callBack and is passed to the after-action, while network errors go through
 * callError. setActionTag and setSendEnclosureCallback must be called before doing(), because the
 * photo path and the error path call the callback without a null check. jsoContent, postContentMap
 * and attachList are shared between doing() and the worker thread.
 */
package com.huawei.hwebgappstore.model.core.froum;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumSendPoastAction extends UnitAction implements NetWorkCallBack{
    /**
     * isOpenPopuwindow(true) is called when uploading starts and false when it stops early.
     * isSendSuccess(true) is called just before the final post, and false on a network error.
     */
    public interface SendEnclosureCallback{
        void isSendSuccess(boolean isSuccess);
        void isOpenPopuwindow(boolean isOpen);
    }
    private MyOkHttpUtils myOkHttpUtils;
    private JSONObject jsoContent;
    private JSONObject jsonObjectHttpResponse;
    /**
     * Selects the branch in doing(); only SEND_POST_ACTION_TAG does any work, and the default
     * value 0 does nothing.
     */
    private int actionTag;
    private List<AttachmentObject> photoObjectList;
    private List<String> attachmentValueList;
    /**
     * Holds the ids as ",id1,id2"; the leading comma is stripped before the value goes into the
     * request.
     */
    private String attachList = "";
    private Context context;
    private Map<String, String> postContentMap;//发帖
    /**
     * Request code given to HttpsUtils and handed back to callBack, which forwards only this code.
     */
    private final static int SEND_POAST_CONTENT = 0;//发帖
    private SendEnclosureCallback sendEnclosureCallback;
    public static final int SEND_POST_ACTION_TAG = 1;//论坛发帖
    @Override
    public void doing() {
        // These are recreated on every call, so each send starts with empty content, no photos and
        // no collected ids.
        postContentMap = new HashMap<String, String>(15);
        jsoContent = new JSONObject();
        photoObjectList = new ArrayList<AttachmentObject>(15);
        attachmentValueList = new ArrayList<String>(15);
        Map<String, Object> parmss;
        if(getParams() != null) {
            parmss = getParams();
        } else {
            parmss = new HashMap<String, Object>(15);
        }
        
        switch(actionTag) {
            case SEND_POST_ACTION_TAG:
                getParamsData(parmss);
                if(jsoContent.toString().isEmpty()) {
                    ToastUtils.show(context, R.string.forum_poast_prompt, true);
                    return;
                }
                // The size counts every item, including a trailing add-photo tile, so a list
                // holding only that tile still takes the upload branch.
                int size = photoObjectList.size();
                if(size == 0) {
                    httpsUtils = new HttpsUtils("bbs/topic/add", this, context, SEND_POAST_CONTENT, true);
                    postContentMap.put("requestParamaters", jsoContent.toString());
                    httpsUtils.post(postContentMap);
                } else {
                    sendEnclosureCallback.isOpenPopuwindow(true);
                    List<AttachmentObject> prepareSendPics = new ArrayList<AttachmentObject>(15);
                    prepareSendPics.addAll(photoObjectList);
                    // Only the last position is checked for the add tile. It is removed from the
                    // copy only, so photoObjectList keeps it.
                    AttachmentObject attachmentObject = photoObjectList.get(size - 1);
                    if(attachmentObject.isAdd()) {
                        prepareSendPics.remove(attachmentObject);
                    }
                    // The ids of an earlier send went with its action, so its published marks are
                    // cleared and every photo is uploaded again.
                    for(AttachmentObject pic : prepareSendPics) {
                        pic.setIsPublish(false);
                    }
                    // Uploading runs on a ThreadManager thread because okHttpPostSync blocks until
                    // each reply arrives.
                    ThreadManager.getInstance().startThread(new MyThreadHttp(prepareSendPics));
                }
                
                break;
         default:
                break;
        }
    }
    /**
     * Copies the known keys from the params map into jsoContent. language goes through
     * Integer.parseInt, so "2" and the Integer 2 both become "2", and a non-numeric value throws
     * NumberFormatException, which is not caught here. The String casts throw ClassCastException
     * for other types. context must be supplied, because the later steps use it.
     */
    private void getParamsData(Map<String, Object> parms) {
        if(parms.get("context") != null) {
            context = (Context) parms.get("context");
        }
        try {
            if(parms.get("Cookie") != null) {
                jsoContent.put("Cookie", (String) parms.get("Cookie"));
            }
            if(parms.get("language") != null) {
                int language = Integer.parseInt(parms.get("language").toString());
                jsoContent.put("language", "" + language);
            }
            if(parms.get("tclass") != null) {
                jsoContent.put("tclass", (String) parms.get("tclass"));
            }
            if(parms.get("tclass1") != null) {
                jsoContent.put("tclass1", (String) parms.get("tclass1"));
            }
            
            if(parms.get("tclass2") != null) {
                jsoContent.put("tclass2", (String) parms.get("tclass2"));
            }
            
            if(parms.get("title") != null) {
                jsoContent.put("title", (String) parms.get("title"));
            }
            if(parms.get("content") != null) {
                jsoContent.put("content", (String) parms.get("content"));
            }
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
        
        // The caller's list is kept as it is, so the prepareSendPics copy holds the same objects,
        // and publish flags set during upload show up in the caller's items.
        if(parms.get("photoObjectList") != null) {
            photoObjectList = (ArrayList<AttachmentObject>)parms.get("photoObjectList");
        }

    }
    
    
    public void setActionTag(int actionTag) {
        this.actionTag = actionTag;
    }
    
    public int getActionTag() {
        return actionTag;
    }
    
 
    /**
     * Uploads each attachment that is neither deleted nor already published, one by one and
     * synchronously. The first server errorcode other than "0" stops the loop; an exception
     * returns the ids gathered so far. Each success marks the item published; doing() clears the
     * marks before the next send.
     */
    public List<String> uploadAttachments(List<AttachmentObject> attachmentObjectList) {
        int size = attachmentObjectList.size();
        for(int i = 0; i < size; i++) {
            try {
                AttachmentObject attachmentCurrent = attachmentObjectList.get(i);
                // picName holds a content URI string, which getAbsoluteImagePath turns into a file
                // path.
                Uri picNameUri = Uri.parse(attachmentCurrent.getPicName());
                boolean isDelete = attachmentCurrent.isDelete();
                boolean isPublish = attachmentCurrent.isPublish();
                if(!isDelete && !isPublish) {
                    File file = new File(getAbsoluteImagePath(picNameUri));
                    // One multipart form part named "forumImage" carries the file.
                    MultipartBody imageBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("forumImage", "forumImage.jpg", RequestBody.create(MediaType.parse("File/*"), file)).build();
                    myOkHttpUtils = new MyOkHttpUtils(imageBody, context.getApplicationContext(), "https://forum-upload.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/userImage/userUploadImage", null);
                    Response response = myOkHttpUtils.okHttpPostSync();
                    // A failed HTTP status or an empty body skips the item quietly. No id is added
                    // and the loop goes on, so the id count ends up short.
                    if(response.isSuccessful()) {
                        String revStirng = response.body().string();
                        if(!revStirng.isEmpty()) {
                            JSONObject jsonObjectone = new JSONObject(revStirng);
                            // A reply without head or errorcode leaves this empty, which counts as
                            // a failure below.
                            String verificationCode = "";
                            if (jsonObjectone.has("head")) {
                                JSONObject jsonHead = jsonObjectone.optJSONObject("head");
                                if(jsonHead.has("errorcode")) {
                                    verificationCode = jsonHead.getString("errorcode");
                                }
                            }
                            // break leaves the remaining items un-uploaded and returns a shorter
                            // list, so run() will not post.
                            if(!"0".equals(verificationCode)) {
                                Log.d("断点续传" + verificationCode);
                                sendEnclosureCallback.isOpenPopuwindow(false);
                                break;
                            } else {
                                Log.d("成功上传" + verificationCode);
                                attachmentCurrent.setIsPublish(true);
                                // 获取上传成功的附件ID字符串
                                String idstr = "";
                                jsonObjectHttpResponse = new JSONObject(revStirng);
                                if (jsonObjectHttpResponse.has("body")) {
                                    JSONObject jsonObjectBody = jsonObjectHttpResponse.getJSONObject("body");
                                    if (jsonObjectBody.has("attachs")) {
                                        JSONArray jsonArrayAttach = jsonObjectBody.getJSONArray("attachs");
                                        int jsonLength = jsonArrayAttach.length();
                                        // Each element with an attachId adds one id, so a reply
                                        // with two attachs adds two ids. run() therefore compares
                                        // ids, not photos.
                                        for (int j = 0; j < jsonLength; j++) {
                                            JSONObject obj = jsonArrayAttach.getJSONObject(j);
                                            if (obj.has("attachId")) {
                                                idstr = obj.optString("attachId");
                                                attachmentValueList.add(idstr);
                                            }
                                            Log.d(idstr + "打印值");
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            } catch(Exception e) {
                Log.e(e.toString());
                sendEnclosureCallback.isOpenPopuwindow(false);
                return attachmentValueList;
            } finally {
                Log.d("值");
            }
        }
        return attachmentValueList;
    }
    /**
     * Reads the MediaStore DATA column for the URI. context must be a MainActivity for the cast to
     * work. A null cursor or an empty result throws, and uploadAttachments catches that.
     */
    public String getAbsoluteImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA}; 
        Cursor cursor = ((MainActivity)context).managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
        cursor.moveToFirst(); 
        return cursor.getString(column_index); 
    }
    @Override 
    public void callBack(JSONObject data, int code) {
        switch(code) {
            case SEND_POAST_CONTENT:
                getAfterUnitActionDo().doAfter(data);
                break;
        default:
                break;
        }
        
    } 
    
    @Override
    public void callError(Throwable error, int code) {
        sendEnclosureCallback.isSendSuccess(false);
        getAfterUnitActionDo().doAfter(error);
    }
    
    private final class MyThreadHttp implements Runnable {
        private List<AttachmentObject> attachmentObjectList;
        private MyThreadHttp(List<AttachmentObject> attachmentObjectList) {
            this.attachmentObjectList = attachmentObjectList;
        }

        @Override 
        public void run() {
            // The post is sent only when the number of ids equals the number of items handed in.
            // For example, 3 photos returning 3 ids sends the post, and 2 ids does not. Items
            // skipped as deleted return no id, so they cause a mismatch.
            List<String> fujianzhiList = uploadAttachments(attachmentObjectList);
            int fujingSize = fujianzhiList.size();
            int attachSize = attachmentObjectList.size();
            if(fujingSize == attachSize) {
                try {
                    // The result is ",a,b" before the substring below. For example, ids 11 and 12
                    // give ",11,12", which is sent as "11,12".
                    for(String strlist : fujianzhiList) {
                        attachList += "," + strlist;
                    }
                    // The returned list is attachmentValueList itself, so this clears the field
                    // too.
                    fujianzhiList.clear();
                    // With zero items, for example only the add tile, 0 equals 0, attachList stays
                    // empty, and the topic is posted without an attachList key.
                    if(!attachList.isEmpty()) {
                        String str = attachList.substring(1, attachList.length());
                        jsoContent.put("attachList", str);
                    }
                    
                    
                } catch (JSONException e) {
                    Log.d(e.getMessage());
                }

                // Success is reported before the topic post's reply arrives; that reply reaches
                // callBack or callError later.
                sendEnclosureCallback.isSendSuccess(true);
                httpsUtils = new HttpsUtils("bbs/topic/add", ForumSendPoastAction.this, context, SEND_POAST_CONTENT, true);
                postContentMap.put("requestParamaters", jsoContent.toString());
                httpsUtils.post(postContentMap);
                Log.v("成功");
            } else {
                Log.v("发送失败");
                // Nothing is posted; only the popup is closed.
                sendEnclosureCallback.isOpenPopuwindow(false);
            }
        }
    }
    
    /**
     * Must be set before doing(), because the upload and error paths call it directly.
     */
    public void setSendEnclosureCallback(SendEnclosureCallback sendEnclosureCallback) {
        this.sendEnclosureCallback = sendEnclosureCallback;
    }

}
