/*
 * Shows a dialog with one catalogue file's details and puts its actions behind the dialog's
 * buttons: preview, download, collect, share, send, comment, refresh and chat with the author. A
 * show overload fills the views from an EcatalogBean, the local collected state and the file's
 * download state. It then calls showDialog, which fills the text, cover and grade stars and opens
 * the window. Clicks go to onClick, which hands work to the CollectFileOperate or the
 * DataCenterFragment and usually dismisses first. While the dialog is registered as a
 * DownloadListener, download callbacks for the shown docId switch the action button between its
 * states. The fragment registers it in the ForumCallback overload and the dismiss listener
 * unregisters it.
 */
package com.huawei.hwebgappstore.control.core.ecatalog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.data_center.listeners.DownloadListener;
import com.huawei.hwebgappstore.control.core.data_center.utils.EDMUtil;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.hwebgappstore.view.util.WeLinkUtils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.io.File;

/**
 * @Description:  this is a Dialog for the file's detail info 
 */
public class EcatalogDetailFileDialog implements
        View.OnClickListener, DownloadListener {

    /**
     * Created once in init and reused for every show call, so views keep whatever state the
     * previous show left until a later call overwrites it.
     */
    private Dialog dialog;

    private View detailView;// 详情视图

    private TextView tvUpdateDate, tvDownload, // 更新日期、下载按钮
            tvTitle, tvSummary, tvPublishDate; // 标题、简介、上传日期

    private TextView tvCategoryName, // 类别
            tvAuthor, tvDownloadCount, tvCollectCount, tvReadCount; // 作者、下载次数、收藏次数、阅读历史次数

    private TextView mCommentSumTv; // 评分总人数

    private ImageView ivCoverImg, ivRefresh, ivCollect, ivShare, // 封面，刷新、收藏、分享按钮
            download_icon_img, mDetailDailogReadIv;//下载图标、阅读、预览图标

    private ImageView sendFileIv;
    private ImageView commentIv;

    private View tvClose, fileSizeLayout, downloadLayout;
    private TextView fileSizeTv;
    private FrameLayout mDetailDailogReadFL;

    private Context context;
    /**
     * Index of the file in the caller's list. It is only passed back to the operater in the
     * collect, cancel-collect and refresh calls.
     */
    private int position;
    /**
     * one and two are the scroll container's outer and inner layouts. Both are wired to dismiss
     * the dialog in onClick.
     */
    private RelativeLayout one;
    private LinearLayout two;
    private ScrollView sl;

    /**
     * May be null. Every click path that needs it checks for null and returns early.
     */
    private CollectFileOperate operater;

    /**
     * Receives preview, send and comment requests and the download observer registration. The
     * dismiss listener and onClick check it for null, but the ForumCallback show overload calls it
     * directly.
     */
    private DataCenterFragment fragment;

    /**
     * Answers whether a docId is already collected. show and clickXing both query it so the star
     * icon and the collect/cancel choice follow the stored state, not the bean.
     */
    private EcatalogDao ecatalogDao;

    private LinearLayout llAuthor;
    
    private LinearLayout llUpdateTime;

    /**
     * The file now shown. It stays null until the first show call, which is why
     * setReadDlCollectCount, changeCollectStatus and needChange check it.
     */
    private EcatalogBean bean;

    /**
     * star for show comment grade
     */
    private ImageView mStartOneIv, mStartTwoIv, mStartThreeIv, mStartFourIv,
            mStartFiveIv;

    /**
     * Only the ForumCallback show overload sets this. The path overload leaves whatever value an
     * earlier call stored, and onDownloadStatus and clickDownloadLayout read it.
     */
    private boolean isDownloadPage;
    
    /**
     * Passed to LoginActivity when the comment or collect button is tapped without a logged-in
     * user.
     */
    private ForumCallback mForumCallback;
    
    /**
     * Passed to LoginActivity on both login redirects, from comment and from collect.
     */
    public static final int TAG_COLLECT = 1000;

    public static final int TAG_DOWNLOAD = 1001;
    
    /**
     * When flag equals FLAG_RECOMMEND, showDialog hides the update-time row. Nothing here shows
     * that row again, so the flag should be set before show.
     */
    public static final int FLAG_DEFAULT = 0;
    
    public static final int FLAG_RECOMMEND = 1;
    
    private int flag = FLAG_DEFAULT;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The context must be a MainActivity, because init, showPhoto and the login redirects cast it.
     * The whole view tree is built here, so show can be called right away.
     */
    public EcatalogDetailFileDialog(Context ctx, CollectFileOperate operate,
            DataCenterFragment fragment) {
        context = ctx;
        operater = operate;
        this.fragment=fragment;

        // Built on the application context so the DAO does not hold the activity.
        ecatalogDao = new EcatalogDao(
                DbHelper.getInstance(ctx.getApplicationContext()),
                2);

        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // Order matters: the window feature must be requested before setContentView, and the views
        // must be inflated before initView looks them up and initListener wires them.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog width is the display width minus 50 pixels. For a 1080-pixel-wide screen the
        // content is 1030 pixels wide, with its height set to wrap its content.
        int sWidth = ((MainActivity) context)
                .getWindowManager().getDefaultDisplay().getWidth();
        android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
                sWidth - 50, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        detailView = LayoutInflater.from(context).inflate(
                R.layout.ecatalog_file_detail_dialog_layout, null);
        dialog.setContentView(detailView, lp);
        // Unregistering on every dismiss pairs with the registration in the ForumCallback show
        // overload, so a closed dialog gets no download callbacks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (fragment != null) {
                    fragment.unregisterDownloadObserver(EcatalogDetailFileDialog.this);
                }

            }
        });
        initView();
        initListener();
    }

    /**
     * Looks up each child of detailView by id once. The casts assume the layout declares each id
     * with the matching widget type.
     */
    private void initView() {
        sl = (ScrollView) detailView.findViewById(R.id.sl);
        one = (RelativeLayout) detailView.findViewById(R.id.rl_scroll_outside);
        two = (LinearLayout) detailView.findViewById(R.id.ll_scroll_inside);
        
        
        tvClose = (View) detailView.findViewById(R.id.ecatalog_dialog_file_close_tv);
        ivCoverImg = (ImageView) detailView.findViewById(R.id.ecatalog_dialog_file_img_iv);
        tvTitle = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_title_tv);
        tvPublishDate = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_publish_date_tv);
        tvUpdateDate = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_update_date_tv);
        tvCategoryName = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_category_name_tv);
        llAuthor = (LinearLayout) detailView.findViewById(R.id.ecatalog_dialog_file_author_ll);
        tvAuthor = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_author_tv);
        tvDownloadCount = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_download_count_tv);
        tvCollectCount = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_collect_count_tv);
        tvReadCount = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_read_count_tv);
        ivRefresh = (ImageView) detailView.findViewById(R.id.ecatalog_dialog_refresh);
        tvSummary = (TextView) detailView.findViewById(R.id.ecatalog_dialog_file_introduction);
        tvDownload = (TextView) detailView.findViewById(R.id.ecatalog_collect_download_tex);
        ivCollect = (ImageView) detailView.findViewById(R.id.ecatalog_dialog_file_xing);
        ivShare = (ImageView) detailView.findViewById(R.id.ecatalog_dialog_file_share);
        fileSizeLayout = detailView.findViewById(R.id.ecatalog_collect_downing_layout);
        download_icon_img = (ImageView) detailView.findViewById(R.id.download_icon_img);
        fileSizeTv = (TextView) detailView.findViewById(R.id.ecatalog_collect_download_length);
        downloadLayout = detailView.findViewById(R.id.ecatalog_download_length_layout);
        mDetailDailogReadFL = (FrameLayout) detailView.findViewById(R.id.ecatalog_read_or_send_layout);
        sendFileIv = (ImageView) detailView.findViewById(R.id.ecatalog_dialog_file_send);
        commentIv = (ImageView) detailView
                .findViewById(R.id.ecatalog_dialog_file_comment);
        
        mStartOneIv = (ImageView) detailView.findViewById(R.id.start_one);
        mStartTwoIv = (ImageView) detailView.findViewById(R.id.start_two);
        mStartThreeIv = (ImageView) detailView.findViewById(R.id.start_three);
        mStartFourIv = (ImageView) detailView.findViewById(R.id.start_four);
        mStartFiveIv = (ImageView) detailView.findViewById(R.id.start_five);
        mCommentSumTv = (TextView) detailView
                .findViewById(R.id.ecatalog_dailog_file_comment_person_sum);
        llUpdateTime= (LinearLayout) detailView.findViewById(R.id.ll_update_time);
    }

    /**
     * The download layout and read layout listeners set here can later be replaced or cleared by
     * configReadBtn, onDownloadStatus and configurePreview, depending on the file's state.
     */
    private void initListener() {
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        llAuthor.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        mDetailDailogReadFL.setOnClickListener(this);
        sendFileIv.setOnClickListener(this);
        commentIv.setOnClickListener(this);
    }

    /**
     * Sorts the extension case-insensitively into three groups: 1 for text, office, pdf and image
     * types, 2 for the listed video and audio types, and 0 for anything else, including null.
     * configurePreview treats all three groups the same way.
     */
    private int getPreviewIvType(String fileType) {
        if ("txt".equalsIgnoreCase(fileType) || "doc".equalsIgnoreCase(fileType)  || "docx".equalsIgnoreCase(fileType)
                || "ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)
                || "pdf".equalsIgnoreCase(fileType) || "jpg".equalsIgnoreCase(fileType)
                || "jpeg".equalsIgnoreCase(fileType)
                || "png".equalsIgnoreCase(fileType)) {
            return 1;
        } else if ("mov".equalsIgnoreCase(fileType)  || "mp4".equalsIgnoreCase(fileType)  || "mkv".equalsIgnoreCase(fileType)
                || "wma".equalsIgnoreCase(fileType)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * while had the file from RecommendedTemplete use this to show dialog
     * @param bean file's bean object
     * @param isDownloadPage if is downloading page? if it's,then without the Read btn
     * @see #changeCollectStatus(int)
     * @see #show(EcatalogBean, int, boolean, ForumCallback callback)
     */
    public void show(EcatalogBean bean, int position,
            boolean isDownloadPage, String path) {
        // Scrolls back to the top so a reused dialog does not open at the previous file's scroll
        // position.
        sl.fullScroll(ScrollView.FOCUS_UP);
        Log.e("xh-show-ecatalogbean="+bean.toString());
        this.bean = bean;
        this.position = position;

        // This overload shows the caller's path as the category, while the ForumCallback overload
        // uses the bean's own category path.
        tvCategoryName.setText(path);

        // The collect icon follows the local database row for this docId, not the bean's own
        // collect field.
        boolean iscollected = ecatalogDao.checkFileCollectedStatus(bean
                .getDocID());

        int i;
        if (iscollected) {
            i = R.drawable.cpxx_ysc_pic;
        } else {
            i = R.drawable.cpxx_sc_pic;
        }

        ivCollect.setImageResource(i);

        // Unlike the other overload, this one sets up the refresh icon and the download button
        // directly and skips configReadBtn and the registration for download updates.
        configureIvRefresh(bean, isDownloadPage);

        configurePreview(bean);

        configureDownload(bean, isDownloadPage);
        showDialog(bean);
    }

    /**
     * Registers for download callbacks before anything else. The dismiss listener undoes this. The
     * fragment must not be null here.
     */
    public void show(EcatalogBean bean, int position,
            boolean isDownloadPage, ForumCallback callback) {
        fragment.registerDownloadObserver(this);
        this.bean = bean;
        this.position = position;
        this.mForumCallback = callback;
        // Stored so onDownloadStatus and clickDownloadLayout, which run later from clicks and
        // callbacks, act on this page type.
        this.isDownloadPage = isDownloadPage;

        tvCategoryName.setText(bean.getCategoryPath());

        boolean iscollected = ecatalogDao.checkFileCollectedStatus(bean
                .getDocID());

        int i;
        if (iscollected) {
            i = R.drawable.cpxx_ysc_pic;
        } else {
            i = R.drawable.cpxx_sc_pic;
        }

        ivCollect.setImageResource(i);

        configurePreview(bean);

        // Runs after configurePreview, so its check of the file URL and its choice of download
        // state can override the read layout visibility that configurePreview set.
        configReadBtn(isDownloadPage);
        showDialog(bean);

    }

    /**
     * Looks up the user's type-21 record for this docId. It returns true when no such record
     * exists or when the record has a URL, and false only when a record exists with an empty URL.
     */
    private boolean isCollectFileUrlNotNull(String docID) {
        EcatalogDao mEcatalogDao = new EcatalogDao(
                DbHelper.getInstance(context), 2);
        // The values are bound as selection arguments. They still go through replaceSepacilStr
        // first.
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_ID= ?";
        String[] selectionArgs = new String[] {
                String.valueOf(21),
                replaceSepacilStr(getUserId()), replaceSepacilStr(docID) };

        EcatalogBean catalogBean = mEcatalogDao.findOneByWhere(sql,
                selectionArgs);

        return catalogBean ==null || !StringUtils.isEmpty(catalogBean.getUrl());
    }

    /**
     * Null becomes an empty string, and each single quote is doubled. For example, O'Brien becomes
     * O''Brien.
     */
    private String replaceSepacilStr(String str) {

        if (str == null) {
            return "";
        }
        return str.replace("\'", "\'\'");
    }

    /**
     * An empty string stands for the logged-out case, so the lookup then searches rows whose
     * USER_NAME is empty.
     */
    private String getUserId() {
        if (SCTParentApplication.getLoginUser() != null) {
            return SCTParentApplication.getLoginUser().getValueSTR2();
        } else {
            return "";
        }

    }

    /**
     * A file without a URL, or with a stored record whose URL is empty, gets a gray button with
     * the doc_effectiveness text, with preview hidden and comments disabled. Otherwise the choice
     * depends on the download page and the refresh flag.
     */
    private void configReadBtn(boolean isDownloadPage) {
        if (StringUtils.isEmpty(bean.getUrl())
                || !isCollectFileUrlNotNull(bean.getDocID())) {
            tvDownload.setBackgroundResource(R.drawable.download_shape_item_gray);
            tvDownload.setText(context.getResources().getString(R.string.doc_effectiveness));
            downloadLayout.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
            fileSizeLayout.setVisibility(View.GONE);
            mDetailDailogReadFL.setVisibility(View.GONE);
            mDetailDailogReadFL.setOnClickListener(null);
            commentIv.setImageResource(R.drawable.data_center_comment_unclick);
            commentIv.setEnabled(false);
        } else {

            if (isDownloadPage) {
                boolean isNeedRefresh = bean.isNeedRefresh();
                android.util.Log.e("Kevin", "detail dialog isNeedRefresh = " + isNeedRefresh);
                if (isNeedRefresh) {
                    tvDownload
                            .setBackgroundResource(R.drawable.download_shape_item_red);
                    tvDownload
                            .setText(context.getResources().getString(R.string.ecatalog_refresh));
                    downloadLayout.setVisibility(View.VISIBLE);
                    // Replaces the shared listener so tapping the button refreshes the file
                    // instead of running clickDownloadLayout. The other branches put this back,
                    // because the dialog object is reused.
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickRefresh();
                        }
                    });
                    tvDownload.setVisibility(View.VISIBLE);
                    fileSizeLayout.setVisibility(View.GONE);
                    mDetailDailogReadFL.setVisibility(View.GONE);
                    mDetailDailogReadFL.setOnClickListener(null);
                } else {
                    // Restores the shared listener in case an earlier show installed the refresh
                    // listener.
                    downloadLayout.setOnClickListener(this);
                    configureDownload(bean, isDownloadPage);
                }
            } else {
                downloadLayout.setOnClickListener(this);
                configureDownload(bean, isDownloadPage);
            }
        }
    }

    /**
     * Public and callable on its own, but it only fills text, cover and stars. The button state
     * comes from the show overloads that call it.
     */
    public void showDialog(EcatalogBean bean) {
        showPhoto(bean, ivCoverImg);

        String docName = bean.getDocName();
        // The concatenation with an empty string turns a null name into the text "null" before
        // getRealString processes it.
        tvTitle.setText(StringUtils.getRealString(docName + ""));

        tvPublishDate.setText(bean.getPublishDate());
        tvUpdateDate.setText(bean.getLastUpdateDate());
        if(FLAG_RECOMMEND==flag){
            llUpdateTime.setVisibility(View.GONE);
        }

        tvAuthor.setText(StringUtils.getRealString(bean.getAuthor()));
       
        tvSummary.setText(StringUtils.isEmpty(bean.getIntroduction()) ? context
                .getResources().getString(R.string.data_center_detail_summary_no)
                : bean.getIntroduction());

        tvDownloadCount.setText(String.valueOf(bean.getDownLoadNum()));

        tvReadCount.setText(String.valueOf(bean.getReadNum()));

        // An empty comment count is treated as "0". That is both shown in the count text and used
        // to choose the star display.
        String isFileCommn  = StringUtils.isEmpty(bean.getCommentCount())?"0":bean.getCommentCount();
        mCommentSumTv.setText(context.getResources().getString(R.string.comment_grade_person_sum,isFileCommn));
        //没有评论时显示满星,有评论时按平均分显示星级
        if("0".equals(isFileCommn)){
            setStars(5, false);
        }else{
            showGrade(bean);
        }
        // The browse record is posted after the dialog is shown, once on each showDialog call.
        dialog.show();

        UplodaBrowserAction.getInstance(context).postUserBrowserRecode(bean,
                13, 7);
    }

    /**
     * set the grade stars
     * @param item
     */
    private void showGrade(EcatalogBean item) {
        
        // An empty grade counts as 0. A value that is not a number makes parseFloat throw
        // NumberFormatException.
        float avgGrade = Float.parseFloat(StringUtils.isEmpty(item
                .getDocGrade()) ? "0" : item.getDocGrade());
        int integralNum = (int) avgGrade;
        boolean isHalfStart = false;
        float decimal = avgGrade - integralNum;
        // Rounds to half stars: a fraction up to 0.3 rounds down, one between 0.3 and 0.7 adds a
        // half star, and 0.7 or more rounds up. For example, 3.5 gives three red stars and a half
        // fourth star, and 3.8 gives four red stars.
        if (decimal >= 0 && decimal <= 0.3) {
            isHalfStart = false;
        } else if (decimal > 0.3 && decimal < 0.7) {
            isHalfStart = true;
        } else if (decimal >= 0.7 && decimal <= 1) {
            integralNum ++;
            isHalfStart = false;
        }
        setStars(integralNum, isHalfStart);
    }

    /**
     * Sets each of the five star images for counts 1 to 5. The half flag only changes the star
     * right after the last red one. Any other count, such as 0 or more than 5, matches no case and
     * leaves the images as they were.
     */
    private void setStars(int integralNum, boolean isHalfStart) {
        switch (integralNum) {
        case 1:
            mStartOneIv.setImageResource(R.drawable.xing_red_small);
            mStartTwoIv.setImageResource(isHalfStart ? R.drawable.start_half
                    : R.drawable.xing_gray_small);
            mStartThreeIv.setImageResource(isHalfStart ? R.drawable.xing_gray_small
                    : R.drawable.xing_gray_small);
            mStartFourIv.setImageResource(R.drawable.xing_gray_small);
            mStartFiveIv.setImageResource(R.drawable.xing_gray_small);
            break;
        case 2:
            mStartOneIv.setImageResource(R.drawable.xing_red_small);
            mStartTwoIv.setImageResource(R.drawable.xing_red_small);
            mStartThreeIv.setImageResource(isHalfStart ? R.drawable.start_half
                    : R.drawable.xing_gray_small);
            mStartFourIv.setImageResource(R.drawable.xing_gray_small);
            mStartFiveIv.setImageResource(R.drawable.xing_gray_small);
            break;
        case 3:
            mStartOneIv.setImageResource(R.drawable.xing_red_small);
            mStartTwoIv.setImageResource(R.drawable.xing_red_small);
            mStartThreeIv.setImageResource(R.drawable.xing_red_small);
            mStartFourIv.setImageResource(isHalfStart ? R.drawable.start_half
                    : R.drawable.xing_gray_small);
            mStartFiveIv.setImageResource(R.drawable.xing_gray_small);
            break;
        case 4:
            mStartOneIv.setImageResource(R.drawable.xing_red_small);
            mStartTwoIv.setImageResource(R.drawable.xing_red_small);
            mStartThreeIv.setImageResource(R.drawable.xing_red_small);
            mStartFourIv.setImageResource(R.drawable.xing_red_small);
            mStartFiveIv
                    .setImageResource(isHalfStart ? R.drawable.start_half
                            : R.drawable.xing_gray_small);
            break;
        case 5:
            mStartOneIv.setImageResource(R.drawable.xing_red_small);
            mStartTwoIv.setImageResource(R.drawable.xing_red_small);
            mStartThreeIv.setImageResource(R.drawable.xing_red_small);
            mStartFourIv.setImageResource(R.drawable.xing_red_small);
            mStartFiveIv.setImageResource(R.drawable.xing_red_small);
            break;
        }

    }

    /**
     * Sharing needs both a preview URL and a file URL. Without either, the share icon is gray and
     * disabled.
     */
    private void changeIvShareState(EcatalogBean bean) {
        if (StringUtils.isEmpty(bean.getPreviewUrl())
                || StringUtils.isEmpty(bean.getUrl())) {
            ivShare.setEnabled(false);
            ivShare.setImageResource(R.drawable.ecatalog_share_gray);
        } else {
            ivShare.setEnabled(true);
            ivShare.setImageResource(R.drawable.data_centershare);
        }
        
        // The send icon is hidden while the read layout is visible, and shown for a downloaded
        // file, where getIsDownload is 1. In any other case its visibility is left as it was.
        if (mDetailDailogReadFL.getVisibility() == View.VISIBLE) {
            sendFileIv.setVisibility(View.GONE);
        } else if (1 == bean.getIsDownload()){
            sendFileIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在下载页面中,文件需要刷新时显示刷新按钮
     * @param bean
     * @param isDownloadPage
     */
    private void configureIvRefresh(EcatalogBean bean, boolean isDownloadPage) {
        if (isDownloadPage) {
            boolean isNeedRefresh = bean.isNeedRefresh();
            if (isNeedRefresh) {
                ivRefresh.setVisibility(View.VISIBLE);
            } else {
                ivRefresh.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-enables comments first, which undoes the disabled state configReadBtn sets for files
     * without a URL. It then maps the download status to a button: 2, 4, 5 and 6 show their
     * progress or failure text, 0 shows the size button, and 1 shows the read text. Other values
     * leave the button unchanged.
     */
    private void configureDownload(EcatalogBean bean, boolean isDownloadPage) {
        commentIv.setImageResource(R.drawable.data_center_comment);
        commentIv.setEnabled(true);
        int isDownload = bean.getIsDownload();
        switch (isDownload) {
        /**
         * status of downloading
         */
        case 4:
            onDownloadStatus(R.string.ecatalog_download_failure, true);
            break;
        case 5:
            onDownloadStatus(R.string.ecatalog_waiting, true);
            break;
        case 6:
            onDownloadStatus(R.string.ecatalog_init, true);
            break;
        case 2:
            onDownloadStatus(R.string.ecatalog_downloading_file, true);
            break;

        case 0:
            unDownload(bean);
            break;

        case 1:
            onDownloadStatus(R.string.ecatalog_read, false);
            break;
        default:
            break;
        }

    }

    /**
     * if the file is not download
     * 
     * @param bean
     */
    private void unDownload(EcatalogBean bean) {
        // The raw size is shown when it is empty. A non-empty size is first converted by
        // Utils.praseMB2GB.
        String fileSize = bean.getFileSize();
        downloadLayout.setVisibility(View.VISIBLE);
        tvDownload.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getFileSize())) {
            fileSize = Utils.praseMB2GB(bean.getFileSize());
        }
        fileSizeTv.setText(fileSize);
        fileSizeLayout.setVisibility(View.VISIBLE);
        // Any value other than "Y" gives a gray, disabled download button with white text. "Y"
        // gives the normal style with red text.
        if (!"Y".equals(bean.getIsDownloadable())) {
            download_icon_img.setImageResource(R.drawable.ecatalog_download_unable);
            fileSizeLayout.setBackgroundResource(R.drawable.download_shape_item_gray);
            fileSizeTv.setTextColor(Color.WHITE);
            downloadLayout.setEnabled(false);
        } else {
            download_icon_img.setImageResource(R.drawable.ecatalog_download);
            fileSizeLayout.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
            fileSizeTv.setTextColor(Color.parseColor("#ff5e5e"));
            downloadLayout.setEnabled(true);
        }
        // A file that is not downloaded has nothing to send, so the send icon is hidden and its
        // click listener removed.
        sendFileIv.setVisibility(View.GONE);

        sendFileIv.setOnClickListener(null);
    }

    /**
     * if can be preview online
     */
    private void configurePreview(EcatalogBean bean) {
        // All three preview types behave the same: the read layout is shown only if a preview URL
        // exists, it gets this dialog as its listener, and the share and send icons are updated.
        int previewIvType = getPreviewIvType(bean.getFileType());
        switch (previewIvType) {
        case 0:
        case 1:
            mDetailDailogReadFL.setVisibility(StringUtils.isEmpty(bean
                    .getPreviewUrl()) ? View.GONE : View.VISIBLE);
            
            mDetailDailogReadFL.setOnClickListener(this);
            changeIvShareState(bean);
            break;
        case 2:
            mDetailDailogReadFL.setVisibility(StringUtils.isEmpty(bean
                    .getPreviewUrl()) ? View.GONE : View.VISIBLE);
            mDetailDailogReadFL.setOnClickListener(this);
            changeIvShareState(bean);
            break;
        default:
            break;
        }
    }

    public EcatalogBean getBean() {
        return bean;
    }

    /**
     * Throws if the dialog has no window. That does not happen here, since init always sets
     * content on the dialog.
     */
    public View getDecorView() {
        return dialog.getWindow().getDecorView();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Ignored unless the dialog is showing a file. It updates both the labels and the bean, so
     * later reads of the bean see the new counts.
     */
    public void setReadDlCollectCount(int collectCount,
            int downloadCount, int readCount) {
        if (!dialog.isShowing() || bean == null) {
            return;
        }

        tvDownloadCount.setText(String.valueOf(downloadCount));
        tvReadCount.setText(String.valueOf(readCount));
        tvCollectCount.setText(String.valueOf(collectCount));
        bean.setCollectNum(collectCount);
        bean.setDownLoadNum(downloadCount);
        bean.setReadNum(readCount);
    }

    /**
     * A value of 0 means not collected, and any other value means collected. Like
     * setReadDlCollectCount, it does nothing while the dialog is hidden.
     */
    public void changeCollectStatus(int isCollect) {
        if (!dialog.isShowing() || bean == null) {
            return;
        }

        int i;
        if (isCollect == 0) {
            i = R.drawable.cpxx_sc_pic;
        } else {
            i = R.drawable.cpxx_ysc_pic;
        }

        ivCollect.setImageResource(i);
        bean.setIsCollect(isCollect);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ecatalog_read_or_send_layout:

            // Preview needs the file URL, not only the preview URL. Without it the tap does
            // nothing and the dialog stays open.
            if (!StringUtils.isEmpty(bean.getUrl())) {
                dialog.dismiss();

                if (fragment != null) {
                    fragment.openPreview(bean.getDocID(),
                            bean.getPreviewUrl(), bean,
                            3);
                }
            }
            
            break;

        case R.id.ecatalog_download_length_layout:
            clickDownloadLayout();
            break;

        case R.id.ecatalog_dialog_file_xing:
            clickXing();
            break;

        case R.id.ecatalog_dialog_file_share:
            clickShare();
            break;
        case R.id.ecatalog_dialog_file_send:
            // The dialog is dismissed before the hand-off, which also unregisters it from download
            // updates.
            dialog.dismiss();
            if (fragment != null) {
                fragment.sendFile(bean);
            }
            break;

        // Taps on the scroll layouts, or on the close view, all close the dialog.
        case R.id.rl_scroll_outside:
        case R.id.ll_scroll_inside:
        case R.id.ecatalog_dialog_file_close_tv:
            dialog.dismiss();
            break;
        case R.id.ecatalog_dialog_refresh:
            clickRefresh();
            break;
        case R.id.ecatalog_dialog_file_author_ll:
            // The author text is split on single spaces, and the first two parts are passed to
            // WeLinkUtils. A name with no space starts no chat.
            String author = bean.getAuthor();
            if(!TextUtils.isEmpty(author)){
                String[] authorInfo =  author.split(" ");
                if(authorInfo.length>1){
                    //作者信息以空格分隔,取前两段发起单聊
                    WeLinkUtils.toSingleChat(context, authorInfo[0],authorInfo[1]);
                }
            }
            break;
        case R.id.ecatalog_dialog_file_comment:
            // Without a logged-in user, the dialog closes and the login screen replaces the
            // current fragment. With a user, the comment page opens through the fragment.
            if(SCTApplication.getLoginUser() == null){
                dialog.dismiss();
                ((MainActivity)context).replaceFragment(new LoginActivity(mForumCallback, TAG_COLLECT,true,true), "LoginActivity");
            }else{
            // 点评
            dialog.dismiss();
            if (fragment != null) {
                fragment.toCommentFragment(bean);
            }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Nothing happens without an operater or a file URL. Otherwise the file's download status
     * decides the action.
     */
    private void clickDownloadLayout() {
        if (operater == null || StringUtils.isEmpty(bean.getUrl())) {
            return;
        }

        // Statuses 2, 4, 5 and 6 close the dialog and open the download page, unless it is already
        // the current page. Status 1 opens the downloaded file, and status 0 starts a download.
        int isDownload = bean.getIsDownload();
        switch (isDownload) {
        case 2:
            dialog.dismiss();
            if (!isDownloadPage) {
                   operater.enterDownloadPage();
            }
            break;
        // With no network the dialog stays open and only a toast appears. The bean's status is not
        // changed.
        case 0:
            if (!NetworkUtils.isConnectivityAvailable(context.getApplicationContext())) {
                ToastUtils.show(context, context.getString(R.string.setting_network_bad), true);
            } else {
                int value;
                // If other downloads are already queued, the label says waiting instead of
                // downloading. This is only a guess made before the task is added, and later
                // download callbacks replace it.
                if (!ListUtils.isEmpty(EcatalogDownloadManager.getDownloadList())) {
                    value = R.string.ecatalog_waiting;
                } else {
                    value = R.string.ecatalog_downloading_file;
                }

                operater.downloadFile(bean);

                // Updates the button at once, without waiting for the first onLoading callback.
                onDownloadStatus(value, true);
            }

            break;
        case 1:
            dialog.dismiss();
            operater.openCollectFile(bean);
            break;
        case 4:
            dialog.dismiss();
            if (!isDownloadPage) {
                operater.enterDownloadPage();
            } 
            break;
        case 5:
            dialog.dismiss();
            if (!isDownloadPage) {
                operater.enterDownloadPage();
            } 
            break;
        case 6:
            dialog.dismiss();
            if (!isDownloadPage) {
                operater.enterDownloadPage();
            }
            break;
        default:
            break;
        }
    }

    /**
     * When no user is logged in, the login page opens instead. Otherwise the stored collect state
     * picks between collecting and cancelling. The icon itself changes later, through
     * changeCollectStatus.
     */
    private void clickXing() {
        if (SCTApplication.getLoginUser() == null) {
            dialog.dismiss();
            ((MainActivity) context).replaceFragment(new LoginActivity(mForumCallback, TAG_COLLECT, true,true),
                    "LoginActivity");
        }else{

        if (operater == null) {
            return;
        }
        boolean iscollected = ecatalogDao.checkFileCollectedStatus(bean
                .getDocID());
        if (!iscollected) {
            operater.collectFile(position, bean);
        } else {
            operater.cancelCollect(position, bean);
        }
      }
    }

    /**
     * Uses the same URL checks as configReadBtn, so a file shown with the doc_effectiveness text
     * cannot be shared.
     */
    private void clickShare() {
        if (operater == null
                || StringUtils.isEmpty(bean.getUrl())
                || !isCollectFileUrlNotNull(bean.getDocID())) {
            return;
        }

        dialog.dismiss();
		operater.shareFile(bean.getPreviewUrl(), bean.getDocID(),
				bean.getDocName(),bean.getCoverUrl());
    }
    
    /**
     * Closes the dialog before asking the operater to refresh this docId at the stored position.
     */
    private void clickRefresh() {
        if (operater == null) {
            return;
        }
        
        dialog.dismiss();
        operater.refreshFile(position, bean.getDocID());
    }

    /**
     * show the cover photo: if the thumbnail doc id is not empty, load it via EDM;
     * otherwise load the cover url; if the cover url is empty or icons are not
     * auto downloaded, show the default photo
     * @param bean
     * @param iv  imageView
     */
    private void showPhoto(EcatalogBean bean, ImageView iv) {
        // No cover URL, or automatic icon download turned off in the app, gives the default icon.
        // Otherwise a thumbnail doc id is loaded through EDMUtil in preference to the cover URL.
        String imageUrl = bean.getCoverUrl();
        SCTApplication sctApplication = ((MainActivity)context).app;
        if (StringUtils.isEmpty(imageUrl)) {
            iv.setImageResource(R.drawable.lv_icon_default);
        } else {
            if (sctApplication.isAutoDownloadIcon()) {
            	
				// The thumbnail id is stored as a view tag under the thum_pic key before the load
				// starts.
				if(!TextUtils.isEmpty(bean.getThumDocId())){
					iv.setTag(R.id.thum_pic, bean.getThumDocId());
					EDMUtil.getInstance().display(context, iv,
							bean.getThumDocId(),
							1,
							null);
				}else{
					showPhotoImage(bean, iv, imageUrl,
							sctApplication);
				}
            } else {
                iv.setImageResource(R.drawable.lv_icon_default);
            }
        }
    }
    private void showPhotoImage(EcatalogBean bean, ImageView iv,
            String imageUrl, SCTApplication sctApplication) {
        // For a downloaded video, a cover PNG named after the file ID in the videoCover folder
        // replaces the remote URL, if that file exists.
        if (com.huawei.hwebgappstore.view.util.Utils.isVideo(bean.getUrl())) {
            int isDownload = bean.getIsDownload();
            if (1 == isDownload) {
                File file = new File(DataCenterFragment.Ecatalog_downloadPath
                        + "/videoCover", bean.getFileID() + ".png");
                if (file.exists()) {
                    imageUrl = "file:///" + file.getAbsolutePath();
                }
            }
        }

        // Exceptions from the image loader are only logged, so the view keeps whatever image it
        // had.
        try {
            ImageRequestManager
                    .getRequest()
                    .display(context,
                            iv,
                            imageUrl,
                            1,
                            null);
        } catch (Exception e) {
            Log.d(e.getMessage());

        }
    }

    /**
     * Shows the given text on the red action button, except on the download page, where only the
     * read text is shown and other states hide the button. INVISIBLE keeps its space in the
     * layout. canPreview false together with a usable file record swaps the read layout for the
     * send icon.
     */
    public void onDownloadStatus(int stringId, boolean canPreview) {
        if (!isDownloadPage || R.string.ecatalog_read == stringId) {
            tvDownload.setBackgroundResource(R.drawable.download_shape_item_red);
            tvDownload.setText(context.getResources().getString(stringId));
            downloadLayout.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
            fileSizeLayout.setVisibility(View.GONE);

            // The send icon becomes visible only for the read state, but its listener is attached
            // in every case in this branch.
            if (!canPreview && isCollectFileUrlNotNull(bean.getDocID())) {
                mDetailDailogReadFL.setVisibility(View.GONE);
                mDetailDailogReadFL.setOnClickListener(null);

                if (R.string.ecatalog_read == stringId) {
                    sendFileIv.setVisibility(View.VISIBLE);
                }

                sendFileIv.setOnClickListener(this);
            } else {
                sendFileIv.setVisibility(View.GONE);
                sendFileIv.setOnClickListener(null);
            }
        } else {
            tvDownload.setVisibility(View.GONE);
            fileSizeLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the counts from another bean. It has no effect while the dialog is hidden.
     */
    public void updateCounts(EcatalogBean file) {
        setReadDlCollectCount(file.getCollectNum(),
                file.getDownLoadNum(), file.getReadNum());
    }

    /**
     * Progress values are ignored. Each callback for the shown file just sets the downloading text
     * again.
     */
    @Override
    public void onLoading(float max, int current, String docId) {
        if (needChange(docId)) {
            onDownloadStatus(R.string.ecatalog_downloading_file, true);
        }
    }

    /**
     * A finished download shows the ecatalog_init text, not the read text. The read state comes
     * only with onUnzipFinished.
     */
    @Override
    public void onFinished(String docId) {
        if (needChange(docId)) {
            onDownloadStatus(R.string.ecatalog_init, true);
        }
    }

    @Override
    public void onFailed(String docId) {

    }

    @Override
    public void onUnzipFinished(String docId) {
        if (needChange(docId)) {
            // The bean is marked downloaded before the button changes, so a later click on it
            // opens the file through clickDownloadLayout.
            bean.setIsDownload(1);
            onDownloadStatus(R.string.ecatalog_read, false);
        }
    }

    /**
     * Callbacks for other files, or those arriving while the dialog is hidden, are ignored. A bean
     * with a null docId would throw here.
     */
    private boolean needChange(String docId) {
        boolean isneed = false;
        if (dialog.isShowing() && bean != null) {
            if (bean.getDocID().equals(docId)) {
                isneed = true;
            }
        }
        return isneed;
    }

}
