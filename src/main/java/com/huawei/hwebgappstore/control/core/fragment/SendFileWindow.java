/*
 * Lets the user send a downloaded catalogue document through QQ, WeChat or email from a popup.
 * initFileInfo resolves the entity's local file into sendPath and sendTitle, which every send
 * option needs. initData runs it first, then gets the WeChat helper, inflates the views and wires
 * the listeners, so it must precede showSendPop, setTitle and setDissmissListener. Each send
 * option closes the popup, then checks the app, the file size or the network before handing the
 * file to an external app. setSendEntity reuses one window for another entity by recomputing the
 * file info.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.score.HttpReqSender;
import com.huawei.hwebgappstore.control.interf.OnCancleListener;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.wxapi.OnResponseListener;
import com.huawei.hwebgappstore.wxapi.WXShare;

import java.io.File;

/**
 * 目录发送分享弹出窗口类
 *
 */
public class SendFileWindow implements View.OnClickListener, OnCancleListener {

    private Context context;
    private BasePopupWindow sharePopupWin;
    private EcatalogBean entity;

    // layout
    private View sharePopupWindow;
    private Button quxiaoBtn;
    private TextView tvTitle;

    private LinearLayout sendByQQ;
    private LinearLayout sendByWechat;
    private LinearLayout sendByEmail;

    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String QQ_SEND_FILE_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String QQ_SEND_FILE_TYPE = "*/*";
    private static final String EMAIL_SEND_FILE_TYPE = "application/octet-stream";
    /**
     * Absolute path and display title of the file to send, set only by initFileInfo; onClick
     * refuses to send while either is empty.
     */
    private String sendPath;
    private String sendTitle;

    private WXShare wxShare;

    /**
     * Stores the entity only; the file lookup and the views wait for initData.
     */
    public SendFileWindow(Context context, EcatalogBean entity) {
        super();
        this.context = context;
        this.entity = entity;
    }

    /**
     * 初始化基本数据
     */
    public void initData() {

        // Order matters: file info first, the WeChat helper before initListener attaches its
        // response listener, and views before listeners reference them.
        initFileInfo();
        initQQ();
        initWeChat();
        initView();
        initListener();
    }

    /**
     * Recomputes sendPath and sendTitle for the new entity; a null entity leaves the previous
     * values in place.
     */
    public void setSendEntity(EcatalogBean entity) {
        this.entity = entity;
        initFileInfo();
    }

    /**
     * 初始化微信api
     */
    private void initWeChat() {
        wxShare = WXShare.getInstance(context);
    }

    private void initQQ() {
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sharePopupWindow = LayoutInflater.from(context).inflate(
                R.layout.send_file_popupwindow, null);

        tvTitle = (TextView) sharePopupWindow.findViewById(R.id.tv_title);
        quxiaoBtn = (Button) sharePopupWindow.findViewById(R.id.send_message_qunxu);
        sendByQQ = (LinearLayout) sharePopupWindow.findViewById(R.id.send_by_qq);
        sendByWechat =  (LinearLayout) sharePopupWindow.findViewById(R.id.send_by_wechat);
        sendByEmail = (LinearLayout) sharePopupWindow.findViewById(R.id.send_by_email);
        sharePopupWin = new BasePopupWindow((Activity) context, sharePopupWindow,
                false);

        sharePopupWin.setPopSoftInputModel();
    }

    /**
     * 初始化控件监听事件
     */
    private void initListener() {
        // Cancel only closes the popup.
        quxiaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        sendByQQ.setOnClickListener(this);
        sendByWechat.setOnClickListener(this);
        sendByEmail.setOnClickListener(this);
        // Each outcome unregisters the helper, balancing the register call made just before each
        // WeChat share in onClick.
        wxShare.setListener(new OnResponseListener() {

            @Override
            public void onSuccess() {
                // 这里返回成功
                if (SCTApplication.getLoginUser() == null) {
                	ToastUtils.show(context, R.string.share_success, true);
                }

                HttpReqSender.sendHandleScoreReq(context, null, 60);
                wxShare.unregister();
            }

            @Override
            public void onCancel() {
            	ToastUtils.show(context, R.string.share_cancel, true);
                wxShare.unregister();
            }

            @Override
            public void onFail(String txtResoucre) {
                ToastUtils.show(context, txtResoucre, true);
                wxShare.unregister();
            }
        });
    }

    /**
     * 显示弹出页面
     */
    public void showSendPop(View rootView) {

        // Passes the full display width to the popup; the other arguments are forwarded as given.
        WindowManager wm =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width =  wm.getDefaultDisplay().getWidth();
        sharePopupWin.showPopuwindow(width, 0, rootView,
                4, 0);


    }

    /**
     * 设置弹出title
     *
     * @param title title对应的字符串
     */
    public void setTitle(String title) {
        // tvTitle is null before initData, so that call must come first.
        tvTitle.setText(title);
    }

    /**
     * 关闭弹出刷
     */
    public void dismiss() {
        if (sharePopupWin != null) {
            sharePopupWin.dissmis();
        }

    }

    /**
     * 设置弹出框消失监听
     */
    public void setDissmissListener(BasePopupWindow.OnDissmissListener dissmissListener) {
        sharePopupWin.setOnDissmissListener(dissmissListener);
    }

    @Override
    public void onClick(View v) {

        // Checked before the switch, so when initFileInfo found no file every option only shows
        // the not-found toast and the popup stays open.
        if(TextUtils.isEmpty(sendPath) || TextUtils.isEmpty(sendTitle)){
            ToastUtils.show(context, R.string.ecatalog_file_not_find, true);
            return;
        }
        switch (v.getId()) {
            case R.id.send_by_qq:
                // Each branch dismisses first, so the popup closes even when a later check fails
                // and only a toast is shown.
                dismiss();
                if (!Utils.isQQClientAvailable(context)) {
                    ToastUtils.show(context, R.string.no_installed_qq, true);
                } else {
                    if (NetworkUtils.isConnectivityAvailable(context)) {
                        sendFileByQQ();
                    } else {
                        ToastUtils.show(context, R.string.setting_network_bad, true);
                    }
                }
                break;
            case R.id.send_by_wechat:
                dismiss();
                if (!Utils.isWeixinAvilible(context)) {
                    ToastUtils.show(context, R.string.no_installed_wx, true);
                } else {
                	// getFileSize must parse as a float; sizes above 20.0 are refused, so 20.5 is
                	// rejected while 20.0 passes.
                	if (Float.parseFloat(entity.getFileSize()) > 20.0F) {
                        ToastUtils.show(context, R.string.send_file_oversize_for_wx, true);
    				} else {
						if(NetworkUtils.isConnectivityAvailable(context)){
							// Registering before sharing lets the listener from initListener
							// receive the result.
							wxShare.register();
	                        wxShare.setWechatCircle(false);
	                        wxShare.shareFile(sendPath, sendTitle);
						}else{
							ToastUtils.show(context, R.string.setting_network_bad, true);
						}
    				}
                }
                break;
            case R.id.send_by_email:
                dismiss();
                if(NetworkUtils.isConnectivityAvailable(context)){
                    sendFileByEmail();
				}else{
					ToastUtils.show(context, R.string.setting_network_bad, true);
				}
                break;
            default:
                break;
        }
    }

    private void sendFileByQQ() {
        // The explicit component routes the send to QQ's activity, wrapped in a chooser titled
        // with setting_send; the wildcard type leaves the file kind open.
        Intent share = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName(QQ_PACKAGE_NAME, QQ_SEND_FILE_ACTIVITY);
        share.setComponent(comp);
        // Uri.fromFile yields a file URI for the absolute path found by initFileInfo.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sendPath)));
        share.setType(QQ_SEND_FILE_TYPE);
        context.startActivity(Intent.createChooser(share,
                context.getResources().getString(R.string.setting_send)));


    }

    /**
     * Attaches the file as generic binary data with a body formatted from sendTitle, and lets the
     * user pick the mail app in a chooser.
     */
    private void sendFileByEmail() {
        File file = new File(sendPath);
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType(EMAIL_SEND_FILE_TYPE);
        String content = context.getResources().getString(R.string.send_file_by_email_content ,sendTitle);
        email.putExtra(Intent.EXTRA_TEXT, content);
        email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(email,
                context.getResources().getString(R.string.send_file_by_email)));
    }

    /**
     * Looks in DOWNLOAD_FOLDER_PATH, then the default user folder, then the entity's fileID, and
     * picks a file there to send.
     */
    private void initFileInfo(){
        if(entity != null) {
            String docParentPaht = DataCenterFragment.DOWNLOAD_FOLDER_PATH + File.separator
                    + com.huawei.hwebgappstore.control.core.data_center.utils.Utils.getDefaultFolderUser()
                    + File.separator + entity.getFileID();
            File mFile=new File(docParentPaht);
            // A missing folder only logs and leaves sendPath and sendTitle unchanged.
            if (!mFile.exists()) {
                Log.d("file.exists");
            } else {
                //获取file目录下所有文件
                if (mFile.isDirectory()) {
                    for (int j = 0; j < mFile.listFiles().length; j++) {
                        String suffixStr;
                        File temFile = mFile.listFiles()[j];

                        // The suffix is everything after the first dot, so guide.v2.pdf gives
                        // v2.pdf, and a name without a dot gives the whole name because indexOf
                        // returns -1.
                        suffixStr = temFile.getName().substring(temFile.getName().indexOf(".") + 1, temFile.getName().length());
                        if (temFile.isDirectory()) {
                            continue;
                        } else {
                            // A file whose suffix equals the entity's file type wins and ends the
                            // loop; otherwise each non-directory file overwrites the result, so
                            // the last one listed is kept. The title joins name and suffix with an
                            // apostrophe: Guide and pdf give Guide'pdf.
                            if(suffixStr.equals(entity.getFileType())){
                                sendPath = temFile.getAbsolutePath();
                                sendTitle = entity.getDocName() + "'" + entity.getFileType();
                                break;
                            }else{
                                sendPath = temFile.getAbsolutePath();
                                sendTitle = entity.getDocName() + "'"+ suffixStr;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCancle() {

    }

    /**
     * After this the context is null, so initData and the click handlers can no longer run.
     */
    public void destroy() {
        sendPath = null;
        sendTitle = null;
        entity = null;
        setDissmissListener(null);
        context = null;
    }
}
