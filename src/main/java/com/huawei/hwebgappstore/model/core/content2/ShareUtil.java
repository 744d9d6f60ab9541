/*
 * Builds the text, image and link used to share a DataInfo through the Weibo SDK objects, and
 * reports a share record to the server. buildTextObject appends the result of buildShareUrl to the
 * caller's content. buildShareUrl chooses one of three link forms, depending on whether a ready
 * share URL or a CircleDynamicBean is supplied. buildShareText produces a title-prefixed variant
 * of the same link. fetchShareDetail launches a ShareRecordPresenter and ignores its result. All
 * methods are static and read the language index from SCTApplication when they run.
 */
package com.huawei.hwebgappstore.model.core.content2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.presenter.ShareRecordPresenter;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

import java.util.HashMap;

public class ShareUtil {

    public static TextObject buildTextObject(DataInfo dataInfo, String sharedUrl, String networkUrl
            , String content, CircleDynamicBean detailBean) {
        TextObject textObject = new TextObject();
        StringBuilder shareUrlBuilder = new StringBuilder();
        shareUrlBuilder.append(content);
        // The link is appended straight after the content with no separator, and "33" is passed as
        // the urlSource code.
        shareUrlBuilder.append(buildShareUrl(dataInfo, sharedUrl, "33", networkUrl, detailBean));
        textObject.text = shareUrlBuilder.toString();
        return textObject;
    }


    /**
     * A supplied bitmap is used first; only when it is null does the method load one from
     * dataInfo's image URL, so dataInfo must then be non-null.
     */
    public static ImageObject buildImageObject(Context context, Bitmap bmp, DataInfo dataInfo) {
        ImageObject imageObject = new ImageObject();
        if (bmp != null) {
            imageObject.setImageData(bmp);
        } else {
            imageObject.setImageData(ImageLoaderFactory.createDefault().loadBitmap(context,
                    dataInfo.getImageUrl()));
        }

        return imageObject;
    }

    /**
     * The sharedUrl branch rewrites the first "t=<language>" in place. With language 1, urlSource
     * "33" and docType 2, "...&t=1" becomes "...&t=1332". The pattern is only "t=" plus an
     * integer, so no regex characters need escaping.
     */
    public static String buildShareUrl(DataInfo dataInfo, String sharedUrl, String urlSource, String
            networkUrl, CircleDynamicBean detailBean) {
        //分享链接：接口地址+"?"+"p="+内容ID+"&t="+内容标识
        StringBuffer shareUrl = new StringBuffer();
        if (!TextUtils.isEmpty(sharedUrl)) {
            StringBuffer oldShareStr = new StringBuffer();
            oldShareStr.append("t=").append(SCTApplication.getLanguageIndex()).append
                    (urlSource).append(dataInfo.getDocType());
            sharedUrl = sharedUrl.replaceFirst("t=" + SCTApplication.getLanguageIndex(),
                    oldShareStr.toString());
            shareUrl.append(sharedUrl);
        } else {
            // The circle-post branch always joins with "&", so networkUrl must already contain a
            // query string. Language 1 and source "33" add "&t=133".
            if (detailBean != null) {
                shareUrl.append(networkUrl);
                String newShareStr = SCTApplication.getLanguageIndex() + urlSource;
                shareUrl.append("&t=" + newShareStr);
            } else {
                shareUrl.append(networkUrl);
                // This picks the separator so the p parameter starts either a new query or the
                // next field of an existing one.
                if (networkUrl.contains("?")) {
                    shareUrl.append("&");
                } else {
                    shareUrl.append("?");
                }
                String docName = dataInfo.getDocName();
                String docTName = "";
                if (!TextUtils.isEmpty(docName)) {
                    try {
                        // The first and last characters are stripped, so "'42'" gives "42". A
                        // one-character name makes substring(1, 0) throw, which is logged and
                        // leaves "p=" empty.
                        docTName = docName.substring(1, docName.length() - 1);
                    } catch (Exception e) {
                        LogUtil2.logInfo(e.getMessage());
                    }
                }
                // The t value concatenates language index, source code and content type, like the
                // other branches but using getType rather than getDocType.
                String language = SCTApplication.getLanguageIndex() + urlSource + dataInfo.getType();
                shareUrl.append("p=" + docTName);
                shareUrl.append("&t=" + language);
            }
        }
        return shareUrl.toString();
    }

    /**
     * Does nothing unless both arguments are present; the record id and doc path are sent, and the
     * empty callback discards the server reply.
     */
    public static void fetchShareDetail(Context context, DataInfo dataInfo, CircleDynamicBean detailBean) {
        if (detailBean == null || dataInfo == null) {
            return;
        }
        PresenterLauncher mainPresenterLauncher = new PresenterLauncher
                (context);
        ShareRecordPresenter model = new ShareRecordPresenter(context, detailBean.getRecordId(),
                dataInfo.getDocPath(), 0);
        mainPresenterLauncher.launch(model, new ObjectCallback() {

            @Override
            public void onObject(Object result) {

            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * With a share URL, the result is the title, a space and the rewritten URL, with the same "t="
     * rewrite as buildShareUrl. A null title appends the text "null". Without a share URL,
     * networkUrl is returned unchanged and no title is added.
     */
    public static String buildShareText(
            DataInfo dataInfo, String sharedUrl, String urlSource, String networkUrl) {
        if (!TextUtils.isEmpty(sharedUrl)) {
            StringBuffer shareUrl = new StringBuffer();
            String shareTitle = dataInfo.getDocTitle();
            shareUrl.append(shareTitle).append(' ');
            StringBuffer oldShareStr = new StringBuffer();
            oldShareStr.append("t=").append(SCTApplication.getLanguageIndex()).append
                    (urlSource).append(dataInfo.getDocType());
            sharedUrl = sharedUrl.replaceFirst("t=" + SCTApplication.getLanguageIndex(),
                    oldShareStr.toString());
            shareUrl.append(sharedUrl);
            return shareUrl.toString();
        }
        return networkUrl;
    }

}
