/*
 * Handles actions raised from web pages: showing one image or a gallery in a new fragment, playing
 * a video in an external viewer, posting download and file messages on EventBus, opening URLs,
 * prompting on SSL errors and merging query strings. Every action works through one Context, and
 * several methods cast it to MainActivityHome, SupportActivity or Activity, so it must be such an
 * activity. The only mutable state is sslDialog, which, together with the "ssl_url" preference,
 * decides whether a later SSL error proceeds, cancels or gets a new prompt.
 */
package com.huawei.hwebgappstore.view.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.ShowWebImageFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterPreviewGalleryFragment;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MediaActionHandler {

    private Context context;
    private BaseDialog sslDialog;

    public MediaActionHandler(Context context) {
        this.context = context;
    }

    /**
     * Passes src under the "image" key and needs context to be a MainActivityHome, or the cast
     * throws ClassCastException.
     */
    public void showWebImage(String src) {
        ShowWebImageFragment fragment = new ShowWebImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image", src);
        fragment.setArguments(bundle);
        ((MainActivityHome) context).startDontHideSelf(fragment, "ShowWebImageFragment");
    }

    public void showPreviewGallery(int position, String[] imgSrc) {
        // Copies the array into a list, since the bundle takes an ArrayList; the list grows past
        // 15 as needed, and a null imgSrc throws in the loop.
        ArrayList<String> imgSrcArrayList = new ArrayList<String>(15);
        for (String src : imgSrc) {
            imgSrcArrayList.add(src);
        }
        DataCenterPreviewGalleryFragment fragment = new DataCenterPreviewGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putStringArrayList("imgSrcArrayList", imgSrcArrayList);
        fragment.setArguments(bundle);
        ((SupportActivity) context).startDontHideSelf(fragment, "DataCenterPreviewGalleryFragment");
    }

    /**
     * An empty url returns before anything runs, but notifyPlayStart runs before the connectivity
     * check, so its event is posted even when offline. The statistics record is written whether
     * the video starts at once or a confirm dialog is shown, even if the user then declines.
     */
    public void playVideo(final String url, Activity activity, String videoId) {
        if (StringUtil.isEmpty(url)) {
            return;
        } else {
            notifyPlayStart();
            if (NetworkUtils2.isNetworkConnected(context)) {
                if (isNotMobileNetwork()) {
                    try {
                        Intent it = buildVideoIntent(url);
                        context.startActivity(it);
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                } else {
                    showPlayConfirmDialog(url, activity);
                }
                StatisticsManager statisticsManager = StatisticsManager.getInstance(context.getApplicationContext());
                if (!StringUtil.isEmpty(videoId) && statisticsManager != null) {
                    statisticsManager.recordActionWithTag(videoId, "", 9000, 3, 3000, "");
                }
            } else {
                ToastUtil.showToast(context, R.string.setting_network_bad, true);
            }
        }
    }

    /**
     * Acts only when the scroll layout exists; the ItemState with position 6 is posted sticky, so
     * subscribers that register later still receive it.
     */
    private void notifyPlayStart() {
        if(((MainActivityHome)context).getScrollLayout() != null) {
            ItemState itemState = new ItemState();
            itemState.setPosition(6);
            EventBus.getDefault().postSticky(itemState);
            ((MainActivityHome)context).getScrollLayout().pauseAnimations();
        }
    }

    private boolean isNotMobileNetwork() {
        // A network type of 2 is the only value that sends playVideo to the confirm dialog instead
        // of starting playback at once.
        return 2 != NetworkUtils2.getNetworkType(context);
    }

    private void showPlayConfirmDialog(final String url, Activity activity) {
        // The dimension is in pixels as a float and is truncated to an int, e.g. 13.5 becomes 13.
        int textSize = Float.valueOf(context.getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.createDialog();
        dialog.setTitle(context.getResources().getString(R.string.shop_confirm_inquiry_dialog), context.getResources().getColor(R.color.more_tint_gray), textSize);
        dialog.setContent(context.getResources().getString(R.string.playing_media));
        dialog.setOkButton(context.getResources().getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = buildVideoIntent(url);
                    context.startActivity(it);
                    // The dialog is dismissed only after startActivity succeeds; if no viewer can
                    // be started, the exception is logged and the dialog stays open.
                    dialog.dismissDialog();
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
        dialog.setCancelButton(context.getResources().getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    public static Intent buildVideoIntent(String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("oneshot",0);
        it.putExtra("configchange",0);
        Uri uri = Uri.parse(url);
        it.setDataAndType(uri, "video/*");
        return it;
    }

    public void postDownloadRequest(String url) {
        String fileName = Uri.parse(url).getQueryParameter("filename");
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        bundle.putFloat("fileSize", 0.0f);
        // The name is kept only when it contains a dot, and then only the part after the last '/':
        // "docs/a.pdf" becomes "a.pdf", while "readme" becomes "".
        bundle.putString("fileName", fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf("/") + 1) : "");
        Message message = Message.obtain();
        // Subscribers tell the messages apart by what: 11 here, with fileSize posted as 0, and 16
        // in postFileInfo.
        message.what = 11;
        message.setData(bundle);
        EventBus.getDefault().post(message);
    }

    public void postFileInfo(String url, float fileSize, String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        bundle.putFloat("fileSize", fileSize);
        bundle.putString("fileName", fileName);
        Message message = Message.obtain();
        message.what = 16;
        message.setData(bundle);
        EventBus.getDefault().post(message);
    }

    public void openExternalUrl(String newUrl) {
        try {
            // Any failure, such as no app able to handle the URI, is caught and shown as a toast
            // instead of propagating.
            Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
            context.startActivity(locationIntent);
        } catch (Exception e) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.eirobot_brows_can_not_open), true);
        }
    }

    public void openUrlAction(String newUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(newUrl));
        // Unlike openExternalUrl, nothing is caught here, so an exception from startActivity
        // reaches the caller.
        context.startActivity(intent);
    }

    public void handleSslError(final BaseWebview webview, String url, final SslErrorHandler handler, final String webviewUrl, boolean showInvalidError) {
        String acceptedUrl = PreferenceUtil.getString(context, "ssl_url");
        // Proceeds only when a dialog was already created by this handler and webviewUrl matches
        // the URL saved by an earlier OK. A new handler instance therefore prompts again even if
        // the URL was saved.
        if (sslDialog != null && !StringUtil.isEmpty(acceptedUrl) && webviewUrl != null && webviewUrl.equals(acceptedUrl)) {
            handler.proceed();
        } else if (sslDialog != null && sslDialog.isDialogShowing()) {
            // While a prompt is still visible, any further SSL error is cancelled instead of
            // stacking a second dialog.
            handler.cancel();
        } else {
            sslDialog = new BaseDialog((Activity) context);
            sslDialog.createDialog();
            int textSize = Float.valueOf(context.getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
            sslDialog.setTitle(context.getResources().getString(R.string.shop_confirm_inquiry_dialog), context.getResources().getColor(R.color.white), textSize);
            sslDialog.setContent(url);
            sslDialog.setOkButton(context.getResources().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the page URL so a later error on the same page proceeds without
                    // asking.
                    PreferenceUtil.putString(context, "ssl_url", webviewUrl);
                    handler.proceed();
                    sslDialog.dismissDialog();
                }
            });
            sslDialog.setCancelButton(context.getResources().getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.cancel();
                    sslDialog.dismissDialog();
                }
            });

            // Show the dialog only if it is not already visible
            if (!showInvalidError && !sslDialog.isDialogShowing()) {
                // Posting defers showing the dialog until the view's UI thread runs the queued
                // task.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        sslDialog.showDialog();
                    }
                });
            }
        }
    }

    /**
     * Returns "" instead of throwing when the canonical path cannot be resolved; a null file still
     * throws.
     */
    public static String getCanonicalPathOrEmpty(File file){
        try{
            return file.getCanonicalPath();
        }catch(IOException ie){
            LogUtil2.logError("file.gtAbsolutePath() or file.getCanonicalPath() is null  " + ie.getMessage());
            return "";
        }
    }

    /**
     * Appends each pair from origin's query that does not already appear in target, using '&' once
     * target has a '?' after its first character. For example, origin "a?x=1&y=2" and target
     * "b?y=2" give "b?y=2&x=1". The check is a substring test, so "x=1" is also skipped when
     * target holds "x=12".
     */
    public String mergeQueryParams(String origin, String target){
        String query = extractQuery(origin);
        if(null == query){
            return target;
        }

        String[] qq = query.split("[&]");
        if(null != qq) {
            for(String q : qq) {
                if(target.contains(q)) {
                    continue;
                }

                target = target + (target.indexOf('?') > 0?'&':'?') + q;
            }
        }

        return target;
    }

    /**
     * Returns the text between the first and second '?', or null when there is none. "a?x=1" gives
     * "x=1", while "a?" gives null, because split drops trailing empty strings.
     */
    private String extractQuery(String url){
        String trimmedUrl = url.trim();
        String[] urlParts = trimmedUrl.split("[?]");
        String query = trimmedUrl.length() > 1 && urlParts.length > 1 && urlParts[1] != null ? urlParts[1] : null;
        return query;
    }
}
