/*
 * Turns a user's tap on a catalog document into a queued download, a server-side operation report
 * and refreshed local counts, and also opens downloaded files. downloadFile checks the network and
 * a busy flag, then asks the server which formats can be downloaded. No formats means the bean
 * itself is used, one format is used directly, and several open a chooser popup whose buttons call
 * back into onClick. dealDownloadBean copies the chosen format onto the bean, asks for
 * confirmation when getNetworkState returns 2, and then downloadFileIml queues a type-21 record
 * and reports operation 3 through userOperate, whose success path writes the new counts to both
 * DAOs. The isRequestFileTypes flag is shared across these steps and is cleared on failure, on
 * dialog or popup dismissal, and after queuing.
 */
package com.huawei.hwebgappstore.control.core.data_center.page_frame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.ChooseFileTypePop;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.data_center.LocalPicsPreviewActivity;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.EcatalogDetailFileDialog;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.UserOperateListener;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.core.ecatalog.DataCenterGetFileTypesAction;
import com.huawei.hwebgappstore.model.core.ecatalog.EcatalogUserOperateAction;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.persistence.FileUtils;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进行下载操作和显示详情对话框
 */
public class UserOperation implements View.OnClickListener,
        BasePopupWindow.OnDissmissListener {

    private static final String TAG = "UserOperation";

    /**
     * Only the three-argument constructor sets this; it is handed to the format chooser popup.
     */
    private DataCenterFragment fragment;
    private UnitActionUtil actionUtil;
    private CommonDataDao commonDataDao;
    /**
     * Only created by the three-argument constructor, so every use is null-checked and the
     * context-only instance never refreshes or shows a detail dialog.
     */
    private EcatalogDetailFileDialog detailFileDialog;
    private EcatalogDao ecatalogDao;
    /**
     * The mobile-traffic dialog and the format popup cast this to MainActivity, so those paths
     * need an activity context of that type.
     */
    private Context mContext;
    // 获取可下载文件类型列表标识
    private boolean isRequestFileTypes;

    /**
     * These two fields carry the pending request from downloadFile into the asynchronous file-type
     * callback; a new tap replaces them only while the busy flag is false.
     */
    private EcatalogBean currentDownloadBean;
    /**
     * Rebuilt as a fresh list each time the server returns more than one format, then handed to
     * the popup.
     */
    private List<EcatalogBean> canChooseTypes;
    private ChooseFileTypePop fileTypePop;
    private UserOperateListener chooseTypeListener;
    public static final int GET_FILE_TYPES = 1000;
    /**
     * Last path segment of the legacy download folder searched by openOldFile.
     */
    public static final String DOWNLOAD_FOLDER_NAME = "data_center";

    /**
     * Full instance, able to show the detail dialog and the format popup.
     */
    public UserOperation(Context context, CollectFileOperate collectFileOperate,
            DataCenterFragment fragment) {
        this.mContext = context;
        detailFileDialog = new EcatalogDetailFileDialog(mContext,
                collectFileOperate, fragment);
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context
                .getApplicationContext()));
        ecatalogDao = new EcatalogDao(DbHelper.getInstance(context),
                3);
        actionUtil = new UnitActionUtil(context);
        this.fragment = fragment;
    }
    
    /**
     * Lightweight instance without dialog or fragment; openFile uses one of these only to send its
     * read report.
     */
    public UserOperation(Context context) {
        this.mContext = context;
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context
                .getApplicationContext()));
        actionUtil = new UnitActionUtil(context);
        ecatalogDao = new EcatalogDao(DbHelper.getInstance(context),
                3);
    }

    /**
     * Entry point for a download tap; while a request is in flight the flag is true and a repeated
     * tap returns silently, so two taps produce one request.
     */
    public void downloadFile(final EcatalogBean bean, final UserOperateListener listener) {
        // Without connectivity the flag is reset so that a later tap can retry.
        if (!NetworkUtils.isConnectivityAvailable(mContext.getApplicationContext())) {
            isRequestFileTypes = false;
            ToastUtils.show(mContext,
                    mContext.getString(R.string.setting_network_bad), true);
            return;
        }
        
        // 获取可下载文件类型列表
        if (!isRequestFileTypes) {
            isRequestFileTypes = true;
            currentDownloadBean = bean;
            chooseTypeListener = listener;
            getCanDownloadFileType();
        }
    }
    
    /**
     * Asks the server for the downloadable formats of currentDownloadBean; the account is empty
     * when nobody is logged in, and the "docName" key carries the doc ID.
     */
    private void getCanDownloadFileType() {
        String account = SCTParentApplication.getLoginUser() == null ? "" : SCTParentApplication.getLoginUser().getValueSTR2();
        HashMap<String, Object> params = new HashMap<>(15);
        params.put("account", account);
        params.put("docName", currentDownloadBean.getDocID());
        Log.i(TAG, "获取可下载文件列表: " + params.toString());
        actionUtil.doAction(new DataCenterGetFileTypesAction(), new IAfterUnitActionDo() {

            @Override
            public void doAfter(Object object) {
                // A Throwable result means the request failed; clearing the flag re-enables the
                // download button path.
                if (object instanceof Throwable) {
                    isRequestFileTypes = false;
                    return;
                }

                List<EcatalogBean> list = (List<EcatalogBean>) object;
                // No format list: the bean is passed as its own format, so the field copy changes
                // nothing and the download proceeds with the bean's own URL and size.
                if (ListUtils.isEmpty(list)) {
                    isRequestFileTypes = false;
                    dealDownloadBean(currentDownloadBean, currentDownloadBean);
                    return;
                }

                // Exactly one format skips the chooser; the flag stays set until downloadFileIml
                // or the traffic dialog's dismissal clears it.
                if (1 == list.size()) {
                    // 只可下载一种格式的文件，直接下载
                    dealDownloadBean(currentDownloadBean, list.get(0));
                } else {
                    // Several formats: the flag stays set while the popup is open and is cleared
                    // by onDissmiss or after queuing.
                    canChooseTypes = new ArrayList<>(15);
                    canChooseTypes.addAll(list);
                    showDownloadChoseFilePop(currentDownloadBean, chooseTypeListener);
                }
            }
        }, params);
    }
    
    /**
     * Copies size, doc type, URL, editable flag and file type from the chosen format onto the
     * bean, so the queued record points at that format's file.
     */
    private void dealDownloadBean(EcatalogBean bean, EcatalogBean type) {
        bean.setFileSize(type.getFileSize());
        bean.setDocType(type.getDocType());
        bean.setUrl(type.getUrl());
        bean.setIsEditable(type.getIsEditable());
        bean.setFileType(type.getFileType());
        // The listener used here is the chooseTypeListener field, i.e. whichever listener the last
        // accepted downloadFile call stored.
        if (NetworkUtils.getNetworkState(mContext) == 2) {
            showMobileTrafficAlertDialog(bean, chooseTypeListener);
        } else {
            downloadFileIml(bean, chooseTypeListener);
        }
    }
    
    /**
     * Confirmation dialog shown before downloading on mobile data; only the confirm button
     * continues to downloadFileIml.
     */
    private void showMobileTrafficAlertDialog(final EcatalogBean bean, final UserOperateListener listener) {
        final View mobileTrafficDialog = View.inflate(mContext,
                R.layout.media_mobile_traffic_dialog, null);
        TextView btConfirm = (TextView) mobileTrafficDialog
                .findViewById(R.id.dialog_ok);
        TextView btCancel = (TextView) mobileTrafficDialog
                .findViewById(R.id.dialog_cancel);
        TextView tvContent = (TextView) mobileTrafficDialog
                .findViewById(R.id.forum_delete_dialog_title);
        // The message is the two resource strings joined with a semicolon.
        StringBuilder sb = new StringBuilder(mContext.getResources().getString(R.string.no_wifi));
        sb.append(";").append(mContext.getResources().getString(R.string.confirm_download));
        tvContent.setText(sb.toString());

        final Dialog dialog = new Dialog(mContext);
        // Width is the screen width minus 48dp converted to pixels, leaving a margin on both
        // sides; height wraps the content.
        android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                DisplayUtil.getDisplay((MainActivity) mContext)[0]
                        - DisplayUtil.dip2px(mContext, 48), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mobileTrafficDialog, layoutParams);
        // Touching outside dismisses the dialog, which also reaches the dismiss listener below and
        // resets the flag.
        dialog.setCanceledOnTouchOutside(true);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, then downloadFileIml clears the
                // flag again after queuing.
                dialog.dismiss();
                downloadFileIml(bean, listener);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        
        // Registered after show, yet it still fires on any later dismissal (confirm, cancel,
        // outside touch or back), so every way out of the dialog frees the busy flag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isRequestFileTypes = false;
            }
        });
    }

    /**
     * This object is registered as both click and dismiss listener, so the popup's cancel and
     * download buttons land in onClick and closing it lands in onDissmiss.
     */
    private void showDownloadChoseFilePop(EcatalogBean bean, UserOperateListener listener) {
        fileTypePop = new ChooseFileTypePop(mContext, bean, fragment);
        fileTypePop.setCanChooseTypes(canChooseTypes);
        fileTypePop.setListener(this);
        fileTypePop.setDismissListener(this);
        fileTypePop.init();
        fileTypePop.showPop(((MainActivity) mContext).getFrameLayout());
    }

    /**
     * Builds a type-21 CommonData for the download manager, notifies the listener, reports
     * operation type 3 to the server and frees the busy flag.
     */
    private void downloadFileIml(EcatalogBean bean, UserOperateListener listener) {

        Log.e("HttpsUtils"," downloadFileIml = " +bean.getUrl());
        // The returned map supplies the "down" and "token" values stored in STR21 and STR22 below.
        Map<String, String> map = Utils.getFileAuthority(mContext, bean.getDocType(), bean.getIsEditable(), bean.getDocID());
        // When getIsDownload() is 3 the stored type-21 record for this doc is fetched, deleted and
        // refilled before being queued again, so a record must already exist; fields not set here
        // keep the stored values.
        if (bean.getIsDownload() == 3) {
            CommonData newDown = commonDataDao.findOneEcatalogById(bean.getDocID(), 21);
            commonDataDao.deleteEcatalogById(bean.getDocID(), 21);
            newDown.setValueSTR1(bean.getDocName() + "");// 文件名称
            newDown.setValueSTR2(bean.getUrl() + "");// 文件下载地址
            // Size keeps the text before "MB": "12.5MB" gives "12.5"; an empty size string gives
            // an empty piece, which is replaced by "0.01".
            newDown.setValueSTR3(TextUtils.isEmpty((bean.getFileSize().split("MB")[0]) + "")?"0.01":(bean.getFileSize().split("MB")[0]) + "");// 文件大小
            newDown.setValueSTR4(bean.getFileType() + "");// 文件类型，扩展名
            newDown.setValueSTR5(bean.getPublishDate() + "");// 文件发布时间
            newDown.setValueSTR6(bean.getCategoryName() + "");// 分类名称
            newDown.setValueSTR7(bean.getCoverUrl() + "");// 文件封面图url
            newDown.setValueSTR8(bean.getLastUpdateDate() + "");// 文件最后修改时间
            newDown.setValueSTR9(bean.getDocID() + "");// 文件的docId
            newDown.setValueSTR10(bean.getCategoryPath() + "");// 分类的目录
            newDown.setValueSTR11(bean.getFileID());// 文件的fileId
            newDown.setValueSTR13(bean.getAuthor() + "");// 文件作者
            newDown.setValueSTR14(bean.getIntroduction() + "");// 文件介绍
            newDown.setValueSTR15(bean.getPreviewUrl() + "");// 文件的预览地址
            newDown.setValueSTR16(bean.getDocGrade());// 文件星级
            newDown.setValueSTR17(bean.getIsReport());// 文件是否在报告中
            newDown.setValueSTR18(bean.getCommentCount());// 文件评论数
            newDown.setValueSTR19(bean.getIsDownloadable());// 文件是否可下载
            newDown.setValueSTR20(bean.getFinalDate());// 文件到期日期
            newDown.setValueSTR21(map.get("down"));// 文件下载权限
            newDown.setValueSTR22(map.get("token"));// 文件的token
            newDown.setValueNum1(bean.getDownLoadNum());
            // Download state starts at 0 for every queued task.
            newDown.setValueNum4(0);// 下载状态
            newDown.setValueNum6(bean.getCollectNum());// 收藏次数
            newDown.setValueNum8(bean.getDocType());// 文件权限
            newDown.setValueNum10(bean.getReadNum());// 阅读次数
            newDown.setValueSTR23(bean.getDownDocId());// 下载的文件的文档id
            newDown.setValueSTR24("");
            newDown.setValueSTR25(bean.getPreDocId());// 预览的文件的文档id
            newDown.setValueSTR26(bean.getThumDocId());// 封面的文件的文档id
            Log.i(TAG, "download = " + newDown.toString());
            // The type is forced back to 21 after refilling, matching the record it replaced.
            newDown.setType(21);
            EcatalogDownloadManager.getInstace(mContext).addDownloadTask(newDown);
        } else {
            // Fresh record; unlike the reuse branch it also fills STR12 with the user folder and
            // Num7 with the collect flag.
            CommonData data = new CommonData();
    
            data.setType(21);
            data.setValueSTR1(bean.getDocName() + "");// 文件名称
            data.setValueSTR2(bean.getUrl() + "");// 文件下载地址
            data.setValueSTR3(TextUtils.isEmpty((bean.getFileSize().split("MB")[0]) + "")?"0.01":(bean.getFileSize().split("MB")[0]) + "");// 文件大小
            data.setValueSTR4(bean.getFileType() + "");// 文件类型，扩展名
            data.setValueSTR5(bean.getPublishDate() + "");// 文件发布时间
            data.setValueSTR6(bean.getCategoryName() + "");// 分类名称
            data.setValueSTR7(bean.getCoverUrl() + "");// 文件封面图url
            data.setValueSTR8(bean.getLastUpdateDate() + "");// 文件最后修改时间
            data.setValueSTR9(bean.getDocID() + "");// 文件的docId
            data.setValueSTR10(bean.getCategoryPath());// 分类的目录
            data.setValueSTR11(bean.getFileID());// 文件的fileId
            data.setValueSTR12(com.huawei.hwebgappstore.control.core.data_center.utils.Utils.getDefaultFolderUser());
            data.setValueSTR13(bean.getAuthor() + "");// 文件作者
            data.setValueSTR14(bean.getIntroduction() + "");// 文件介绍
            data.setValueSTR15(bean.getPreviewUrl() + "");// 文件的预览地址
            data.setValueSTR16(bean.getDocGrade());// 文件星级
            data.setValueSTR17(bean.getIsReport());// 文件是否在报告中
            data.setValueSTR18(bean.getCommentCount());// 文件评论数
            data.setValueSTR19(bean.getIsDownloadable());// 文件是否可下载
            data.setValueSTR20(bean.getFinalDate());// 文件到期日期
            data.setValueSTR21(map.get("down"));// 文件下载权限
            data.setValueSTR22(map.get("token"));// 文件的token
            data.setValueNum1(bean.getDownLoadNum());
            data.setValueNum4(0);// 下载状态
            data.setValueNum6(bean.getCollectNum());// 收藏次数
            data.setValueNum7(bean.getIsCollect());// 是否收藏
            data.setValueNum8(bean.getDocType());// 文件权限
            data.setValueNum10(bean.getReadNum());// 阅读次数
            data.setValueSTR23(bean.getDownDocId());// 下载的文件的文档id
            data.setValueSTR24("");
            data.setValueSTR25(bean.getPreDocId());// 预览的文件的文档id
            data.setValueSTR26(bean.getThumDocId());// 封面的文件的文档id
            Log.i(TAG, "download = " + data.toString());
            EcatalogDownloadManager.getInstace(mContext).addDownloadTask(data);
        }
        
        // The listener hears of success as soon as the task is queued, before the server report
        // finishes.
        if (listener != null) {
            listener.addDownloadSuccess();
        }
        // Reports operation type 3 with isSave true, so a successful report also writes the
        // returned counts into the local tables.
        userOperate(bean, true, 3, bean.getDocID(), bean.getFileID(), listener, bean.getCategoryPath());
        isRequestFileTypes = false;
    }

    /**
     * Sends an operation report and, when a listener is given, applies the returned counts; the
     * "docId" key carries fileId, "docName" carries docId, and type is sent under both
     * "operateType" and "type".
     */
    public void userOperate(final EcatalogBean bean, final boolean isSave, final int type,
                               final String docId, String fileId, final UserOperateListener listener, String catalogId) {
        String accountId = com.huawei.hwebgappstore.control.core.data_center.utils.Utils.getDefaultFolderUser();
        HashMap<String, Object> params = new HashMap<>(15);
        params.put("docId", fileId);
        params.put("docName", docId);
        params.put("operateType", type);
        params.put("accountId", accountId);
        params.put("type", type);
        // The catalogue ID sent to the server is the bean's category name.
        params.put("catalogueId", bean.getCategoryName());
        Log.i("opslog", "user operate param : " + params.toString());
        actionUtil.doAction(new EcatalogUserOperateAction(), new IAfterUnitActionDo()
        {
            @Override
            public void doAfter(Object object)
            {
                // With a null listener the result is ignored entirely: no count update, no dialog
                // refresh and no save.
                if (listener != null)
                {
                    // The result is expected to be a map holding Boolean "isNetBad" and
                    // "isOperateSuccess" and, on success, an "operateCount" map of integers.
                    HashMap<String, Object> resultMap = (HashMap<String, Object>) object;
                    Boolean isNetBad = (Boolean) resultMap.get("isNetBad");
                    Boolean isOperateSuccess = (Boolean) resultMap.get("isOperateSuccess");
                    if (!isNetBad)
                    {
                        if (isOperateSuccess)
                        {
                            HashMap<String, Integer> countMap = (HashMap<String, Integer>) resultMap.get("operateCount");

                            // The server's read, collect and download counts overwrite the bean's
                            // before the dialog refresh and the save, so both see the new numbers.
                            bean.setReadNum(countMap.get("readCount"));
                            bean.setCollectNum(countMap.get("collectCount"));
                            bean.setDownLoadNum(countMap.get("downCount"));
                            if(detailFileDialog!=null){
                                detailFileDialog.updateCounts(bean);
                            }
                            if(isSave){
                                save2DB(bean);
                            }
                            listener.onOperateSuccess(countMap.get("collectCount"),countMap.get("downCount") ,countMap.get("readCount"), null);
                            com.huawei.hwebgappstore.util.Log.e("xh---countMap=" + countMap.toString());
                        } else
                        {
                            listener.onOperateFailed();
                        }

                    } else
                    {
                        listener.onNetError();
                    }
                }
            }
        }, params);
    }

    /**
     * Saves the bean as a type-20 row under the sanitized account name, updating counts when a
     * type-20 row for the doc exists for any user and inserting otherwise.
     */
    private void save2DB(EcatalogBean bean){
        String userId = com.huawei.hwebgappstore.control.core.data_center.utils.Utils.getDefaultFolderUser();
        bean.setUserName(ecatalogDao.replaceSepacilStr(userId));
        List<EcatalogBean> local = ecatalogDao.findOneByIdIngnoreUserName(20, bean.getDocID());
        // upDateDownloadAndCollect sets the bean's type to 21, so the type must be reset to 20
        // afterwards, before the update or insert below.
        upDateDownloadAndCollect(bean);
        bean.setType(20);
        if(!ListUtils.isEmpty(local)){
            ecatalogDao.updateCounts(bean);
        }else{
            ecatalogDao.insert(bean);
        }
    }
    /**
     * Pushes the bean's current counts into the type-21 and type-20 CommonData records and into
     * type-21 EcatalogDao rows; each record missing locally is skipped.
     */
    private void upDateDownloadAndCollect(EcatalogBean dataInfo) {
        dataInfo.setType(21);
        // 更新下载表
        CommonData data = commonDataDao.findOneEcatalogById(dataInfo.getDocID(), 21);
        if (data != null) {
            data.setType(21);
            data.setValueNum1(dataInfo.getDownLoadNum());
            data.setValueNum6(dataInfo.getCollectNum());
            data.setValueNum10(dataInfo.getReadNum());
            data.setValueSTR13(dataInfo.getAuthor() + "");// 作者
            data.setValueSTR14(dataInfo.getIntroduction() + "");// 简介
            data.setValueSTR15(dataInfo.getPreviewUrl() + "");// 预览地址
            data.setValueSTR16(dataInfo.getDocGrade());// 文档的分数
            data.setValueSTR17(dataInfo.getIsReport());// 是否报告中使用
            data.setValueSTR18(dataInfo.getCommentCount());// 评论数
            data.setValueSTR1(dataInfo.getDocName() + "");// 文件名称
            data.setValueSTR2(dataInfo.getUrl() + "");// 文件下载地址
            data.setValueSTR4(dataInfo.getFileType() + "");// 文件类型，扩展名
            data.setValueSTR5(dataInfo.getPublishDate() + "");// 文件发布时间
            data.setValueSTR6(dataInfo.getCategoryName() + "");// 分类名称
            data.setValueSTR7(dataInfo.getCoverUrl() + "");// 文件封面图url
            data.setValueSTR8(dataInfo.getLastUpdateDate() + "");// 文件最后修改时间
            data.setValueSTR9(dataInfo.getDocID() + "");// 文件的docId
            data.setValueSTR10(dataInfo.getCategoryPath());// 分类的目录
            data.setValueSTR11(dataInfo.getFileID());// 文件的fileId
            data.setValueSTR12(dataInfo.getUserName());// Account
            // PDF files always get permission value 2, case-insensitively: a file type of "PDF"
            // stores 2 whatever getDocType returns.
            data.setValueNum8("pdf".equalsIgnoreCase(dataInfo.getFileType())?2:dataInfo.getDocType());// 文件权限
            commonDataDao.updateCounts(data);
        }
        // The type-20 record only receives download and read counts; its other fields stay as
        // stored.
        CommonData collectData = commonDataDao.findOneEcatalogById(dataInfo.getDocID(), 20);
        if (collectData != null) {
            collectData.setType(20);
            collectData.setValueNum1(dataInfo.getDownLoadNum());
            collectData.setValueNum10(dataInfo.getReadNum());
            commonDataDao.updateCounts(collectData);
        }
        // dataInfo still has type 21 from the top of this method, so updateCounts writes to the
        // type-21 rows found here.
        List<EcatalogBean> list = ecatalogDao.findOneByIdIngnoreUserName(21, dataInfo.getDocID());
        if(!ListUtils.isEmpty(list)){
            ecatalogDao.updateCounts(dataInfo);
        }
    }
    /**
     * 打开已下载完的文件
     */
    private boolean openSourceFile(File temFile, String docName, EcatalogBean dataInfo) {
        // Returns false only when the file is missing; any existing file returns true, even when
        // only a toast is shown.
        if (temFile.exists()) {

            String path = temFile.getAbsolutePath();
            Log.e("viewer", "文件路径为:" + path);
            // For a PDF, a sibling "images" folder is checked: /base/user/123/doc.pdf leads to
            // /base/user/123/images, and a non-empty folder opens the picture preview instead of
            // the PDF.
            if ("application/pdf".equalsIgnoreCase(FileUtils
                    .getMIMEType(temFile))) {// 如果是application/pdf,找出该文件的images目录
                int position = path.lastIndexOf("/");
                String imagesPath = path.substring(0, position);
                File file = new File(imagesPath + File.separator + "images");
                if (file.exists() && file.listFiles().length > 0) {
                    Intent intent = new Intent(mContext,
                            LocalPicsPreviewActivity.class);
                    intent.putExtra("mPicViewFilePath",
                            file.getAbsolutePath());
                    intent.putExtra("mPicFileId", dataInfo.getFileID());
                    mContext.startActivity(intent);
                } else {
                    Utils.openFile(mContext, temFile);
                }
            } else {
                // tif文件不支持查看
                if (!TextUtils.isEmpty(path) && path.contains(".tif")) {
                    ToastUtils.show(mContext,mContext.getResources()
                            .getString(R.string.not_supported_file));
                } else {
                    Utils.openFile(mContext, temFile);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 打开指定文件
     */
    public void openFile(EcatalogBean ecatalogBean, String docId, String fileId, UserOperateListener listener) {
        // The current download location is DOWNLOAD_FOLDER_PATH/user folder/fileId; when it is
        // missing, the legacy folder is searched by docId instead.
        String usrFilePath = DataCenterFragment.DOWNLOAD_FOLDER_PATH
                + File.separator + com.huawei.hwebgappstore.control.core.data_center.utils.Utils.getDefaultFolderUser()
                + File.separator + fileId;
        File file = new File(usrFilePath);
        if(!file.exists()){
            openOldFile(docId, ecatalogBean.getDocName(), ecatalogBean);
        }else if (file.isDirectory()) {
            // Only the first entry listed in the folder is opened, and File.listFiles gives no
            // ordering guarantee.
            File temFile = null;
            if (file.listFiles().length > 0) {
                temFile = file.listFiles()[0];
            }
            if (temFile != null) {
                openSourceFile(temFile, ecatalogBean.getDocName(), ecatalogBean);
            }
        }
        // The read report (type 1) is sent only when a type-21 record exists for docId, and it
        // goes through a context-only instance, so no detail dialog is refreshed.
        CommonData cData = commonDataDao.findOneEcatalogById(docId, 21);
        if(cData!=null){
            //发送点击统计(阅读)
            new UserOperation(mContext).userOperate(ecatalogBean,true, 1, docId, fileId, listener, cData.getValueSTR10());
        }
    }

    /**
     * @return 是否打开了此文件的历史版本
     */
    private boolean openOldFile(String fileId, String docName, EcatalogBean dataInfo) {
        // The parameter named fileId receives the doc ID; any "_EBG_" suffix is cut off, so
        // "A1_EBG_v2" is matched as "A1".
        if(fileId.contains("_EBG_")){
            fileId = fileId.substring(0, fileId.indexOf("_EBG_"));
        }
        StringBuffer sb = new StringBuffer(
                DataCenterFragment.DOWNLOAD_OLD_FOLDER_PATH);
        sb.append("/" + com.huawei.hwebgappstore.control.core.data_center.utils.Utils.getDefaultFolderUser() + "/" + DOWNLOAD_FOLDER_NAME);

        File file = new File(sb.toString());
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            String path = "";
            if (files.length > 0) {
                // Matching is a substring test on the full path and the loop does not stop early,
                // so the last matching entry in listing order is opened.
                for (File temFile : files) {
                    if (temFile.getAbsolutePath().contains(fileId)) {
                        path = temFile.getAbsolutePath();
                    }
                }
            }
            if(!TextUtils.isEmpty(path)){
                return openSourceFile(new File(path), docName, dataInfo);
            }
        }

        return false;
    }

    public void showDetailDialog(EcatalogBean bean, int position, boolean isDownloadPage, ForumCallback mForumCallback) {
        // Same as the five-argument form with flag 0.
        showDetailDialog(bean, position,  isDownloadPage, mForumCallback, 0);
    }

    /**
     * Does nothing on an instance built without the detail dialog.
     */
    public void showDetailDialog(EcatalogBean bean, int position, boolean isDownloadPage, ForumCallback mForumCallback, int flag) {
        if (detailFileDialog != null) {
            detailFileDialog.setFlag(flag);
            detailFileDialog.show(bean, position,isDownloadPage, mForumCallback);
        }
    }

    /**
     * Forwards the collect state to the detail dialog, if this instance has one.
     */
    public void updateCollectBtn(int isCollect){
        if (detailFileDialog != null) {
            detailFileDialog.changeCollectStatus(isCollect);
        }
    }

    /**
     * Handles the format popup's buttons: cancel closes it, and download checks network, selection
     * and free space before starting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                fileTypePop.disMiss();
            }
            break;
            case R.id.btn_download: {
                if (!NetworkUtils.isConnectivityAvailable(mContext)) {
                    ToastUtils.show(mContext, R.string.setting_network_bad, true);
                    return;
                }

                // A format must be selected; only the first selected entry is used below.
                final List<EcatalogBean> datas = (List<EcatalogBean>) fileTypePop.getSeletedType();
                if (!ListUtils.isEmpty(datas)) {//选择了文件格式才可下载
                    fileTypePop.disMiss();
                } else {
                    ToastUtils.show(mContext, R.string.search_record_type, true);
                    return;
                }
                // The bean comes from the button's tag rather than currentDownloadBean.
                final EcatalogBean bean = (EcatalogBean) view.getTag(R.id.data);

                // The size is read as megabytes: "2.5" gives 2621440 bytes, and at least twice
                // that, 5242880 bytes, must be free; a non-numeric size is logged and counts as 0,
                // which passes.
                long availableSize = com.huawei.hwebgappstore.util.FileUtils.getSDAvailableSize();// 单位byte
                long fileSize = 0;
                try {
                    if (!StringUtils.isEmpty(bean.getFileSize())) {
                        float size = Float.valueOf(bean.getFileSize());
                        fileSize = (long) (size * 1024F * 1024F);
                    }
                } catch (NumberFormatException e) {
                    com.huawei.hwebgappstore.util.Log.e(e.getMessage());
                }
                if (availableSize < fileSize * 2) {
                    ToastUtils.show(mContext, mContext.getString(R.string.ecatalog_out_of_memory), true);
                    return;
                }
                // The chosen format goes through the same network-type check and queuing as the
                // single-format path.
                dealDownloadBean(bean, datas.get(0));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Closing the format popup frees the busy flag so that the next downloadFile call can start a
     * new request.
     */
    @Override
    public void onDissmiss() {
        isRequestFileTypes = false;
    }
}
