/*
 * Binds a list of catalog documents into list rows: docIds fixes the order and ecatalogMap
 * supplies each bean, and taps on a row become calls on an EcatalogCallback or a CountCallback.
 * getView inflates or reuses a row and loads its thumbnail. bindItemListeners then sets the
 * long-press handlers, the star rating and the icon tap. Outside recommend mode, bindDetails fills
 * the date, counts, collect and share icons and hands off to bindDownloadState, which picks a
 * visual state from the bean's download status. A download tap on a status-0 item stores that view
 * in clickedView; a later playFlyAnimation flies a small dot from it towards the view passed to
 * setAnimationViews.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CountCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataCenterAdapter extends BaseAdapter {
    /**
     * Ordered document ids; row i shows ecatalogMap.get(docIds.get(i)), so every id listed here
     * needs an entry in the map.
     */
    private List<String> docIds;

    /**
     * Maps a document id to its bean; putAll copies references, so even with copyData the beans
     * are the caller's objects and status changes made in bindDownloadState are visible to the
     * caller.
     */
    private Map<String, EcatalogBean> ecatalogMap;

    private EcatalogCallback ecatalogListener;

    /**
     * When true the adapter keeps its own list and map copies and updateData refreshes them; when
     * false it reads the caller's collections directly.
     */
    private boolean copyData;

    private EcatalogDao ecatalogDao;

    private CommonDataDao commonDataDao;

    private Context context;

    private boolean showCount = false;

    /**
     * Read once from preferences at construction, defaulting to true; when false every row shows
     * the default drawable instead of loading an image.
     */
    private boolean autoDownloadIcon;

    private RequestOptions imageOptions;

    /**
     * Receives the row position on a long press of the text or right-hand layout; while null, long
     * presses are consumed and ignored.
     */
    private CountCallback itemListener;

    //下载状态
    private static final int CPXX_STATUS_SUCCESS = 1;//已下载

    /**
     * These codes are compared with bean.getIsDownload() in onDownloadClick and bindDownloadState,
     * which also match the literal codes 3 and 6 alongside the named ones.
     */
    private static final int CPXX_STATUS_WAITING_UNIT = 5;//下载单元等待批量下载

    private static final int CPXX_STATUS_FAILE = 4;//下载失败

    private static final int CPXX_STATUS_DOWNING = 2;//下载中

    /**
     * Status 0, handled as not downloaded; it is the only status whose tap records clickedView for
     * the fly animation.
     */
    private static final int DATA_0 = 0;

    /**
     * Passed to the privacy popup when a user with no user data taps collect; the recommend-mode
     * constructor leaves it null.
     */
    private LoginCallback2 loginCallback;

    /**
     * Side of the flying dot in dp, converted to pixels by createFlyView.
     */
    private static final int FLY_SIZE = 15;

    private boolean showFlag = false;

    private boolean isRecommend = false;

    /**
     * parentGroup hosts the flying dot and cartView is its destination; both come from
     * setAnimationViews, and playFlyAnimation returns early while parentGroup is null.
     */
    private ViewGroup parentGroup;

    /**
     * clickedView is set only by a download tap on a status-0 item and stays until the next such
     * tap; flyView is the dot currently in parentGroup.
     */
    private View cartView, clickedView, flyView;

    /**
     * Window coordinates from getLocationInWindow; clickedLocation must be filled before
     * createFlyView reads it.
     */
    private int[] clickedLocation, targetLocation;

    /**
     * Share tap: a bean without a download URL is ignored, otherwise preview URL, id, name and
     * cover URL go to onTaskCreated; bindDetails attaches this only when both preview and download
     * URLs exist.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {// 分享
        @Override
        public void onClick(View v) {
            EcatalogBean bean = (EcatalogBean) v.getTag(R.id.data);
            if (StringUtil.isEmpty(bean.getUrl())) {
                return;
            }
            EcatalogCallback listener = ecatalogListener;
            if (listener != null) {
                listener.onTaskCreated(bean.getPreviewUrl(), bean.getDocID(), bean.getDocName(), bean.getCoverUrl());
            }
        }
    };

    private View.OnClickListener previewClickListener = new View.OnClickListener() {// 预览
        @Override
        public void onClick(View v) {
            openPreview(v);
        }
    };

    /**
     * Collect tap: when SCTApplication has no user data the privacy popup opens instead; otherwise
     * the collected state comes from the database, not bean.getIsCollect(), so the callback
     * follows the stored state even if the bean's flag differs.
     */
    private  View.OnClickListener collectClickListener = new View.OnClickListener() {// 收藏
        @Override
        public void onClick(View v) {
            EcatalogBean bean = (EcatalogBean) v.getTag(R.id.data);
            int pos = (int) v.getTag(R.id.pos);
            if (SCTApplication.getUserData() == null) {
                PrivacyPopupHelper.getInstance().showPrivacyPopup(context, loginCallback, 1000);
            } else {
                // Not yet collected goes to onItemChecked, already collected to onItemSelected,
                // both with the row position from the R.id.pos tag.
                if (!ecatalogDao.checkFileCollectedStatus(bean.getDocID())) {
                    EcatalogCallback listener = ecatalogListener;
                    if (listener != null) {
                        listener.onItemChecked(pos, bean);
                    }
                } else {
                    EcatalogCallback listener = ecatalogListener;
                    if (listener != null) {
                        listener.onItemSelected(pos, bean);
                    }
                }
            }
        }
    };

    /**
     * Wired to the send icon by bindDetails, then kept only by showReadState; every other download
     * state removes it.
     */
    private  View.OnClickListener readClickListener = new View.OnClickListener() {// 下载
        @Override
        public void onClick(View v) {
            EcatalogBean bean = (EcatalogBean) v.getTag(R.id.data);
            EcatalogCallback listener = ecatalogListener;
            if (listener != null) {
                listener.requestDownload(bean);
            }
        }
    };

    private  View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDownloadClick(v);
        }
    };

    /**
     * Must be called before playFlyAnimation can do anything; group receives the dot and target is
     * the view it flies towards.
     */
    public void setAnimationViews(ViewGroup group, View target) {//设置一个执行动画View及发送的目标
        this.parentGroup = group;
        this.cartView = target;
    }

    //打开预览页
    private void openPreview(View view) {
        // Needs the bean in the view's R.id.data tag; items with no download URL are ignored,
        // otherwise onItemDownloaded gets the id, preview URL and bean.
        EcatalogBean bean = (EcatalogBean) view.getTag(R.id.data);
        if (StringUtil.isEmpty(bean.getUrl())) {
            return;
        }
        EcatalogCallback listener = ecatalogListener;
        if (listener != null) {
            listener.onItemDownloaded(bean.getDocID(), bean.getPreviewUrl(), bean);
        }
    }

    //点击下载
    private void onDownloadClick(View view) {
        // Dispatches on the bean's status after returning on a null listener or empty URL.
        // Example: status 1 calls onItemLongPressed, status 0 records the view and calls
        // onItemRemoved, statuses 2 to 6 all call onRefresh, and any other value does nothing.
        EcatalogBean bean = (EcatalogBean) view.getTag(R.id.data);
        if (ecatalogListener == null || StringUtil.isEmpty(bean.getUrl())) {
            return;
        }
        switch (bean.getIsDownload()) {
            case DATA_0:
                // Kept so a later playFlyAnimation starts the dot from this view.
                clickedView = view;
                ecatalogListener.onItemRemoved(bean);
                break;
            case CPXX_STATUS_SUCCESS:
                ecatalogListener.onItemLongPressed(bean);
                break;
            case CPXX_STATUS_DOWNING:
            case 3:
            case CPXX_STATUS_FAILE:
            case CPXX_STATUS_WAITING_UNIT:
            case 6:
                ecatalogListener.onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Delegates with copyData fixed to false, so the caller's collections are used directly; this
     * constructor's copyData argument lands in the showCount parameter.
     */
    public DataCenterAdapter(Context context, List<String> docIds, Map<String, EcatalogBean> ecatalogMap,
                             EcatalogCallback listener, LoginCallback2 loginCallback, boolean copyData,
                             boolean showFlag) {
        this(context, docIds, ecatalogMap, false, listener, loginCallback, copyData);
        this.showFlag = showFlag;
    }

    //推荐模式
    public DataCenterAdapter(Context context, List<String> docIds, Map<String, EcatalogBean> ecatalogMap,
                             EcatalogCallback listener, boolean isRecommend) {
        // Recommend mode shares the caller's collections and has no login callback; getView then
        // uses the recommend layout and skips bindDetails.
        this(context, docIds, ecatalogMap, false, listener, null, false);
        this.isRecommend = isRecommend;
    }

    public DataCenterAdapter(Context context, List<String> docIds, Map<String, EcatalogBean> ecatalogMap,
                             boolean copyData, EcatalogCallback listener, LoginCallback2 loginCallback,
                             boolean showCount) {
        // Both DAOs are created from the database manager of the application context rather than
        // the passed context.
        this.context = context;
        this.copyData = copyData;
        // The capacity of 15 is only a sizing hint, since the copies grow as needed; a null docIds
        // or ecatalogMap makes addAll or putAll throw here.
        if (copyData) {
            this.docIds = new ArrayList<>(15);
            this.ecatalogMap = new HashMap<>(15);
            this.docIds.addAll(docIds);
            this.ecatalogMap.putAll(ecatalogMap);
        } else {
            this.docIds = docIds;
            this.ecatalogMap = ecatalogMap;
        }
        this.ecatalogListener = listener;
        this.loginCallback = loginCallback;
        autoDownloadIcon = PreferenceUtil.getBoolean(context, "is_auto_download_icon", true);
        ecatalogDao =
                new EcatalogDao(DatabaseManager.getInstance(context.getApplicationContext()), 2);
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context.getApplicationContext()));
        this.showCount = showCount;
        imageOptions = ViewUtil.createRequestOptions(context, 4);
    }

    /**
     * Refreshes the private copies only when copyData is true and otherwise does nothing, since
     * the adapter already reads the caller's collections; it does not call notifyDataSetChanged,
     * so the caller has to trigger the redraw.
     */
    public void updateData(List<String> docIds, Map<String, EcatalogBean> ecatalogMap) {
        if (copyData) {
            this.docIds.clear();
            this.docIds.addAll(docIds);
            this.ecatalogMap.clear();
            this.ecatalogMap.putAll(ecatalogMap);
        }
    }

    /**
     * The row count follows docIds alone; an id missing from ecatalogMap still counts as a row.
     */
    @Override
    public int getCount() {
        return docIds.size();
    }

    public Map<String, EcatalogBean> getEcatalogMap() {
        return ecatalogMap;
    }

    /**
     * Returns the document id string, not the bean; a position at or past the end gives null, and
     * a negative one throws inside the try, is logged and also yields null.
     */
    @Override
    public Object getItem(int position) {
        try {
            if(position < docIds.size()) {
                return docIds.get(position);
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudItemHolder cloudItemHolder = null;
        // A new row gets its mode's layout and a CloudItemHolder stored as the view tag, while a
        // recycled row reuses its holder, so anything the bind steps below leave unset keeps the
        // previous row's value.
        if (convertView == null) {
            if (isRecommend) {
                convertView = LayoutInflater.from(context).inflate(R.layout.data_center_recommend_item, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.data_center_cloud_item, parent, false);
            }
            cloudItemHolder = new CloudItemHolder(convertView);
            convertView.setTag(cloudItemHolder);
        } else {
            cloudItemHolder = (CloudItemHolder) convertView.getTag();
        }
        // Positions outside docIds return the row without binding anything.
        if (docIds.size() == 0 || docIds.size() - 1 < position) {
            return convertView;
        }
        // The bean is also captured by the icon click listener built in bindItemListeners.
        final EcatalogBean bean = ecatalogMap.get(docIds.get(position));

        cloudItemHolder.getTitleText().setText(bean.getDocName());
        // Bean and position travel as tags so that the one shared itemClickListener can serve
        // every row.
        cloudItemHolder.getTextLayout().setTag(R.id.data, bean);
        cloudItemHolder.getTextLayout().setTag(R.id.pos, position);
        cloudItemHolder.getTextLayout().setOnClickListener(itemClickListener);

        // The thumbnail id takes priority over the cover URL; the R.id.thum_pic tag records which
        // key the icon was asked to load.
        if (autoDownloadIcon) {
            if (!TextUtils.isEmpty(bean.getThumDocId())) {
                cloudItemHolder.getCloudIcon().setTag(R.id.thum_pic, bean.getThumDocId());
                ThumbnailLoader.getInstance().load(context,
                        cloudItemHolder.getCloudIcon(), bean.getThumDocId(), 1, null);
            } else {
                String coverUrl = bean.getCoverUrl();
                cloudItemHolder.getCloudIcon().setTag(R.id.thum_pic, coverUrl);
                ImageLoaderFactory.createDefault()
                        .loadImage(context, cloudItemHolder.getCloudIcon(), coverUrl, imageOptions, null);
            }
        } else {
            cloudItemHolder.getCloudIcon().setImageResource(R.drawable.lv_icon_default);
            // Clears only the plain tag; keyed tags such as R.id.thum_pic stay on the view.
            cloudItemHolder.getCloudIcon().setTag(null);
        }
        //加长按事件
        bindItemListeners(position, cloudItemHolder, bean);
        // Recommend rows stop after the icon, stars and tap handlers; date, counts, collect, share
        // and download state are bound only for the normal layout.
        if (!isRecommend) {
            bindDetails(position, cloudItemHolder, bean);
        }
        return convertView;
    }

    //绑定长按事件点击和评分事件设置
    private void bindItemListeners(int position, CloudItemHolder cloudItemHolder, final EcatalogBean bean) {
        // Position is kept as a tag so the long-press listeners read it from the view at press
        // time.
        cloudItemHolder.getRightLayout().setTag(R.id.pos, position);
        // Returning true consumes the long press, so the view's normal click does not also fire.
        cloudItemHolder.getRightLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    int position = (int) v.getTag(R.id.pos);
                    itemListener.onCountLoaded(position);
                }
                return true;
            }
        });
        cloudItemHolder.getTextLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    int position = (int) v.getTag(R.id.pos);
                    itemListener.onCountLoaded(position);
                }
                return true;
            }
        });

        // An empty comment count is treated as "0", which shows five full stars regardless of the
        // grade.
        String commentCount =
                StringUtil.isEmpty(bean.getCommentCount()) ? "0" : bean.getCommentCount();
        if ("0".equals(commentCount)) {
            //未被评论时，默认5颗星
            showStars(5, false, cloudItemHolder);
        } else {
            //计算多少颗星星显示
            bindGrade(bean, cloudItemHolder);
        }
        // Without a preview or download URL the icon area acts like the text area and reaches
        // onItemMoved; otherwise it opens the downloaded file through onDownloadClick or the
        // preview.
        if (StringUtil.isEmpty(bean.getPreviewUrl()) || StringUtil.isEmpty(bean.getUrl())) {
            cloudItemHolder.getPreviewIcon().setVisibility(View.GONE);
            cloudItemHolder.getIconLayout().setTag(R.id.data, bean);
            cloudItemHolder.getIconLayout().setTag(R.id.pos, position);
            cloudItemHolder.getIconLayout().setOnClickListener(itemClickListener);
        } else {
            cloudItemHolder.getPreviewIcon().setVisibility(View.GONE);
            cloudItemHolder.getIconLayout().setTag(R.id.data, bean);
            cloudItemHolder.getIconLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read from the bean at tap time, so a download that finishes after
                    // binding changes the action without a rebind.
                    if (CPXX_STATUS_SUCCESS == bean.getIsDownload()) {
                        onDownloadClick(v);
                    } else {
                        openPreview(v);
                    }
                }
            });
        }
    }

    //绑定下载等按钮的点击事件
    private void bindDetails(int position, CloudItemHolder cloudItemHolder, EcatalogBean bean) {
        // The date is parsed with DateUtil's format and shown with this class's yyyy-MM-dd format;
        // a parse error is logged and clears the text.
        try {
            String date = bean.getPublishDate();
            if (!TextUtils.isEmpty(date)) {
                Date dateObject = DateUtil.dateFormat.parse(date);
                if (dateObject != null) {
                    cloudItemHolder.getPublishText().setText(dateFormat.format(dateObject));
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
            cloudItemHolder.getPublishText().setText("");
        }

        //格式化下载量
        cloudItemHolder.getDownloadNumText()
                .setText(CatalogStore.formatCount(context, bean.getDownLoadNum()));
        cloudItemHolder.getReadNumText()
                .setText(CatalogStore.formatCount(context, bean.getReadNum()));
        // This tag is what onDownloadClick reads through downloadClickListener.
        cloudItemHolder.getDownloadFrame().setTag(R.id.data, bean);
        cloudItemHolder.getDownloadFrame().setOnClickListener(downloadClickListener);

        //更改收藏
        int collectStatus = bean.getIsCollect();
        // Collect status 1 shows the collected drawable; any other value shows the uncollected
        // one.
        cloudItemHolder.getStartIcon()
                .setImageResource(1 == collectStatus ? R.drawable.cpxx_ysc_pic_new : R.drawable.cpxx_sc_pic_new);
        cloudItemHolder.getShareIcon().setVisibility(View.GONE);
        cloudItemHolder.getStartIcon().setTag(R.id.data, bean);
        cloudItemHolder.getStartIcon().setTag(R.id.pos, position);
        cloudItemHolder.getStartIcon().setOnClickListener(collectClickListener);
        //设置下载点击
        cloudItemHolder.getSendIcon().setTag(R.id.data, bean);
        cloudItemHolder.getSendIcon().setOnClickListener(readClickListener);

        //更改预览背景
        int fileTypeCode = classifyFileType(bean.getFileType());
        // Documents and images (code 1) get the read icon and videos (code 2) the video icon; code
        // 0 leaves whatever image the recycled row had.
        switch (fileTypeCode) {
            case 1:
                cloudItemHolder.getPreviewIcon().setImageResource(R.drawable.ecatalog_read);
                break;
            case 2:
                cloudItemHolder.getPreviewIcon().setImageResource(R.drawable.vedio_btn);
                break;
            default:
                break;
        }

        if (StringUtil.isEmpty(bean.getPreviewUrl()) || StringUtil.isEmpty(bean.getUrl())) {
            cloudItemHolder.getShareIcon().setImageResource(R.drawable.ecatalog_share_gray);
            //去除点击事件
            cloudItemHolder.getShareIcon().setOnClickListener(null);
        } else {
            cloudItemHolder.getShareIcon().setImageResource(R.drawable.data_centershare);
            cloudItemHolder.getShareIcon().setTag(R.id.data, bean);
            cloudItemHolder.getShareIcon().setOnClickListener(shareClickListener);
        }
        cloudItemHolder.getShareIcon().setVisibility(View.GONE);
        // Runs last so each state's send-icon visibility and listener override the
        // readClickListener set earlier in bindDetails.
        bindDownloadState(cloudItemHolder, bean);
    }

    //判断是否可以下载并绑定下载监听事件
    private void bindDownloadState(CloudItemHolder cloudItemHolder, EcatalogBean bean) {
        // An empty download URL overrides any status: a gray label with the validity text and no
        // download controls.
        if (StringUtil.isEmpty(bean.getUrl())) {
            cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_gray);
            cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.doc_effectiveness));
            cloudItemHolder.getOpenText().setVisibility(View.VISIBLE);
            //不可点击则去掉下载按钮
            cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
            cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
            cloudItemHolder.getSendIcon().setVisibility(View.GONE);
            //去除点击事件
            cloudItemHolder.getSendIcon().setOnClickListener(null);
            return;
        }
        int downloadStatus = bean.getIsDownload();
        switch (downloadStatus) {
            case DATA_0://未下载
                bindDownloadable(cloudItemHolder, bean);
                break;
            case CPXX_STATUS_SUCCESS://已下载
                showReadState(cloudItemHolder);
                break;
            case CPXX_STATUS_DOWNING://正在下载
                // A status-2 bean with an empty download queue is shown as waiting and rewritten
                // to status 5 on the shared bean, so later binds and taps see status 5.
                if (DownloadManager.getDownloadQueue().size() == 0) {
                    showWaitingState(cloudItemHolder);
                    bean.setIsDownload(CPXX_STATUS_WAITING_UNIT);
                } else {
                    showDownloading(cloudItemHolder, bean);
                }
                //去除点击事件
                cloudItemHolder.getSendIcon().setVisibility(View.GONE);
                cloudItemHolder.getSendIcon().setOnClickListener(null);
                break;
            case 3://继续下载
                showContinueState(cloudItemHolder);
                break;
            case CPXX_STATUS_FAILE://下载失败
                showFailureState(cloudItemHolder);
                break;
            case CPXX_STATUS_WAITING_UNIT://等待下载
                showWaitingState(cloudItemHolder);
                break;
            case 6://状态初始化
                showInitState(cloudItemHolder);
                break;
            default:
                break;
        }
    }

    //继续下载
    private void showContinueState(CloudItemHolder cloudItemHolder) {
        // Gray label with its own text while the download layout, progress bar and send icon are
        // hidden and the send listener is removed; the failure, waiting and init states follow the
        // same pattern.
        cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_gray);
        cloudItemHolder.getOpenText().setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.ecatalog_contiue));
        cloudItemHolder.getOpenText().setVisibility(View.VISIBLE);
        cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
        cloudItemHolder.getSendIcon().setVisibility(View.GONE);
        //去除点击事件
        cloudItemHolder.getSendIcon().setOnClickListener(null);
    }

    //阅读按钮,可点
    private void showReadState(CloudItemHolder cloudItemHolder) {
        // The only state that shows the send icon and wires readClickListener; the label is red
        // with white text.
        cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_red);
        cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.ecatalog_read));
        cloudItemHolder.getOpenText().setTextColor(context.getResources().getColor(R.color.white));
        cloudItemHolder.getOpenText().setVisibility(View.VISIBLE);
        cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
        cloudItemHolder.getSendIcon().setVisibility(View.VISIBLE);
        cloudItemHolder.getSendIcon().setOnClickListener(readClickListener);
    }

    //下载失败
    private void showFailureState(CloudItemHolder cloudItemHolder) {
        // Same widget layout as the continue state, with the failure text on the label.
        cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_gray);
        cloudItemHolder.getOpenText().setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.ecatalog_download_failure));
        cloudItemHolder.getOpenText().setVisibility(View.VISIBLE);
        cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
        cloudItemHolder.getSendIcon().setVisibility(View.GONE);
        //去除点击事件
        cloudItemHolder.getSendIcon().setOnClickListener(null);
    }

    //等待下载
    private void showWaitingState(CloudItemHolder cloudItemHolder) {
        // Reached both for status 5 and for status 2 while the download queue is empty.
        cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_gray);
        cloudItemHolder.getOpenText().setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.ecatalog_waiting));
        cloudItemHolder.getOpenText().setVisibility(View.VISIBLE);
        cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
        cloudItemHolder.getSendIcon().setVisibility(View.GONE);
        //去除点击事件
        cloudItemHolder.getSendIcon().setOnClickListener(null);
    }

    //初始化下载
    private void showInitState(CloudItemHolder cloudItemHolder) {
        // Status 6 uses the init text in the same gray layout.
        cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_gray);
        cloudItemHolder.getOpenText().setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.ecatalog_init));
        cloudItemHolder.getOpenText().setVisibility(View.VISIBLE);
        cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
        cloudItemHolder.getSendIcon().setVisibility(View.GONE);
        //去除点击事件
        cloudItemHolder.getSendIcon().setOnClickListener(null);
    }

    //判断是否能下载，进度条点击
    private void bindDownloadable(CloudItemHolder cloudItemHolder, EcatalogBean bean) {
        // Size text falls back to "0.01M" when the bean has no size; otherwise CatalogStore
        // formats the stored size.
        cloudItemHolder.getOpenText().setVisibility(View.GONE);
        String suffix = !TextUtils.isEmpty(bean.getFileSize()) ?
                CatalogStore.formatFileSize(bean.getFileSize()) : "0.01M";
        cloudItemHolder.getSizeText().setText(suffix);
        cloudItemHolder.getDownloadLayout().setVisibility(View.VISIBLE);
        // Enabled only when isDownloadable is "Y" and the file type is empty or not "url" in any
        // case. Example: "Y" with "PDF" enables the frame, while "Y" with "URL" or "N" with "pdf"
        // disables it and uses the gray icon and text color.
        if ("Y".equals(bean.getIsDownloadable())
                && (TextUtils.isEmpty(bean.getFileType())
                || !"url".equals(bean.getFileType().toLowerCase(Locale.ROOT)))) {
            cloudItemHolder.getDownloadIcon().setImageResource(R.drawable.data_center_down_num_ico_new);
            cloudItemHolder.getDownloadLayout().setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
            cloudItemHolder.getSizeText().setTextColor(context.getResources().getColor(R.color.more_tint_gray));
            cloudItemHolder.getDownloadFrame().setEnabled(true);
        } else {
            cloudItemHolder.getDownloadIcon().setImageResource(R.drawable.data_center_undown_num_ico_new);
            cloudItemHolder.getDownloadLayout().setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
            cloudItemHolder.getSizeText().setTextColor(context.getResources().getColor(R.color.help_button_view));
            cloudItemHolder.getDownloadFrame().setEnabled(false);
        }
        cloudItemHolder.getOpenText().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.GONE);
        cloudItemHolder.getSendIcon().setVisibility(View.GONE);
        //去除点击事件
        cloudItemHolder.getSendIcon().setOnClickListener(null);
    }

    //显示下载进度
    private void showDownloading(CloudItemHolder cloudItemHolder, EcatalogBean bean) {
        cloudItemHolder.getOpenText().setBackgroundResource(R.drawable.download_shape_item_gray);
        cloudItemHolder.getOpenText().setTextColor(context.getResources().getColor(R.color.more_tint_gray));
        cloudItemHolder.getOpenText().setText(context.getResources().getString(R.string.ecatalog_downloading_file));
        cloudItemHolder.getOpenText().setVisibility(View.GONE);
        cloudItemHolder.getDownloadLayout().setVisibility(View.GONE);
        cloudItemHolder.getDownloadProgress().setVisibility(View.VISIBLE);
        float percent = 0;
        // Progress comes from a stored CommonData record for this document; when none is found the
        // bar and text keep their earlier values.
        CommonData commonData = commonDataDao.findOneEcatalogById(bean.getDocID(), 21);
        if (commonData != null) {
            // 已下载字节数换算为MB
            float cur = commonData.getValueNum2() / 1048576.0f;
            if (StringUtil.isEmpty(commonData.getValueSTR3())) {
                percent = 0;
            } else {
                // Worked example: 5242880 bytes is 5 MB, and with a stored total of "20" the
                // percent is 25, so the bar shows 25 and the text "25%".
                percent = cur / Float.valueOf(commonData.getValueSTR3()) * 100.0f;
            }
            cloudItemHolder.getDownloadProgress().setProgress(Math.round(percent));
            // The bar rounds while the text floors to at most two decimals and caps at 99.99, so
            // 99.996 gives bar 100 and text "99.99%".
            DecimalFormat df = new DecimalFormat("#0.##");
            df.setRoundingMode(RoundingMode.FLOOR);
            String x = df.format(percent > 99.99F ? 99.99F : percent);
            cloudItemHolder.getDownloadProgressText().setText(x + "%");
        }
    }

    //绑定星星评分数量和半星评分
    private void bindGrade(EcatalogBean bean, CloudItemHolder cloudItemHolder) {
        // The fractional part picks the stars: 0 to 0.3 rounds down, above 0.3 and below 0.7 adds
        // a half star, 0.7 and above rounds up. Example: "3.5" gives three and a half, "3.8" four,
        // "4.2" four; a non-numeric grade makes parseFloat throw NumberFormatException.
        String grade = StringUtil.isEmpty(bean.getDocGrade()) ? "0" : bean.getDocGrade();
        float gradeValue = Float.parseFloat(grade);
        int num = (int) gradeValue;
        boolean half = false;
        double fraction = gradeValue - num;
        if (!(fraction >= 0.0 && fraction <= 0.3)) {
            if (fraction > 0.3 && fraction < 0.7) {
                half = true;
            } else if (fraction >= 0.7 && fraction <= 1.0) {
                num += 1;
            }
        }
        // Counts outside 1 to 5, such as 0 from "0.2" or 6 from "5.8", hit the default case in
        // showStars and change nothing.
        showStars(num, half, cloudItemHolder);
    }

    //显示星星评分
    private void showStars(int num, boolean half, CloudItemHolder cloudItemHolder) {
        LogUtil2.logInfo("log");
        // Each case sets all five images, so no stars are left over from a recycled row; half
        // matters only for counts 1 to 4, where the star after the last full one takes the half
        // drawable.
        switch (num) {
            case 1:
                cloudItemHolder.getStartOne().setImageResource(R.drawable.xing_red_small_new);
                //显示半星
                cloudItemHolder.getStartTwo().setImageResource(
                        half ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                cloudItemHolder.getStartThree().setImageResource(R.drawable.xing_gray_small_new);
                cloudItemHolder.getStartFour().setImageResource(R.drawable.xing_gray_small_new);
                cloudItemHolder.getStartFive().setImageResource(R.drawable.xing_gray_small_new);
                LogUtil2.logInfo("log");
                break;
            case 2:
                cloudItemHolder.getStartOne().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartTwo().setImageResource(R.drawable.xing_red_small_new);
                //显示半星
                cloudItemHolder.getStartThree().setImageResource(
                        half ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                cloudItemHolder.getStartFour().setImageResource(R.drawable.xing_gray_small_new);
                cloudItemHolder.getStartFive().setImageResource(R.drawable.xing_gray_small_new);
                LogUtil2.logInfo("log");
                break;
            case 3:
                cloudItemHolder.getStartOne().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartTwo().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartThree().setImageResource(R.drawable.xing_red_small_new);
                LogUtil2.logInfo("log");
                //显示半星
                cloudItemHolder.getStartFour().setImageResource(
                        half ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                cloudItemHolder.getStartFive().setImageResource(R.drawable.xing_gray_small_new);
                break;
            case 4:
                cloudItemHolder.getStartOne().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartTwo().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartThree().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartFour().setImageResource(R.drawable.xing_red_small_new);
                LogUtil2.logInfo("log");
                //显示半星
                cloudItemHolder.getStartFive().setImageResource(
                        half ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                break;
            case 5:
                cloudItemHolder.getStartOne().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartTwo().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartThree().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartFour().setImageResource(R.drawable.xing_red_small_new);
                cloudItemHolder.getStartFive().setImageResource(R.drawable.xing_red_small_new);
                LogUtil2.logInfo("log");
                break;
            default:
                break;
        }
    }

    /**
     * Long presses are ignored until this is set.
     */
    public void setItemListener(CountCallback itemListener) {
        LogUtil2.logInfo("log");
        this.itemListener = itemListener;
    }

    //获取文件类型-判断文件类型
    private int classifyFileType(String fileType) {
        // Matching ignores case, and a null type matches nothing and returns 0. Example: "PDF"
        // returns 1, "mp4" returns 2, "zip" returns 0.
        if ("txt".equalsIgnoreCase(fileType) ||
                "doc".equalsIgnoreCase(fileType) ||
                "docx".equalsIgnoreCase(fileType) ||
                "ppt".equalsIgnoreCase(fileType) ||
                "pptx".equalsIgnoreCase(fileType) ||
                "pdf".equalsIgnoreCase(fileType) ||
                "jpg".equalsIgnoreCase(fileType) ||
                "jpeg".equalsIgnoreCase(fileType) ||
                "png".equalsIgnoreCase(fileType)) {
            return 1;
        } else if ("mov".equalsIgnoreCase(fileType) ||
                "mp4".equalsIgnoreCase(fileType) ||
                "mkv".equalsIgnoreCase(fileType) ||
                "wma".equalsIgnoreCase(fileType)) {
            return 2;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not derived from the document id.
        return position;
    }

    /**
     * Serves the text area and, for items without a preview or download URL, the icon area,
     * reading bean and position from their tags; as a field initializer it already exists when
     * getView first runs.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ecatalogListener == null) {
                return;
            }
            EcatalogBean e = (EcatalogBean) v.getTag(R.id.data);
            int pos = (int) v.getTag(R.id.pos);
            ecatalogListener.onItemMoved(e, pos);
        }
    };

    private PointF getTargetPoint(View target) {
        // x is the target's left edge plus half the gap between its width and 19 dp; y is its top
        // minus half its height minus the status bar height. Example: left 900, width 100 px and
        // 19 dp as 57 px give x 921.5; top 1700, height 80 and status bar 72 give y 1588.
        targetLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        PointF pointF = new PointF();
        int iconWidthDp = 19;
        pointF.x = targetLocation[0] + Math.abs(target.getWidth() - DensityUtil2.dpToPx(context, iconWidthDp)) / 2f;
        // The context must be a MainActivityHome instance, or this cast throws ClassCastException.
        pointF.y = targetLocation[1] - target.getHeight() / 2f - DensityUtil2.getStatusBarHeight((MainActivityHome) context) * 1f;
        return pointF;
    }

    public void playFlyAnimation() {
        if (parentGroup == null || clickedView == null) {
            return;
        }
        clickedLocation = new int[2];
        clickedView.getLocationInWindow(clickedLocation);

        // Only one dot exists at a time: the previous one, which stays in the group after its
        // animation, is removed before a new one is added.
        if (flyView != null) {
            parentGroup.removeView(flyView);
        }
        flyView = createFlyView(FLY_SIZE, clickedView);
        parentGroup.addView(flyView);
        parentGroup.bringChildToFront(flyView);

        PointF pointF = getTargetPoint(cartView);

        int iconWidthDp = 19;
        // Starts x over the clicked view with the same 19 dp offset that getTargetPoint uses for
        // the target.
        ObjectAnimator tranX = ObjectAnimator.ofFloat(
                flyView, "x", clickedLocation[0] +
                        Math.abs(clickedView.getWidth() - DensityUtil2.dpToPx(context, iconWidthDp)) / 2f,
                pointF.x);
        tranX.setDuration(300);
        tranX.setInterpolator(new LinearInterpolator());

        ObjectAnimator tranY = ObjectAnimator.ofFloat(
                flyView, "y", (float) clickedLocation[1] -
                        DensityUtil2.getStatusBarHeight((MainActivityHome) context) * 1.0f,
                pointF.y);
        tranY.setDuration(300);
        // AnticipateInterpolator first pulls the dot back past its start before it moves towards
        // the target y.
        tranY.setInterpolator(new AnticipateInterpolator());


        ObjectAnimator xAnim = ObjectAnimator.ofFloat(flyView, "scaleX", 1.0f, 0.0f);
        xAnim.setDuration(200);
        xAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(flyView, "scaleY", 1.0f, 0.0f);
        yAnim.setDuration(200);
        yAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(flyView, "alpha", 1.0f, 0.3f);
        alphaAnim.setDuration(200);
        alphaAnim.setInterpolator(new LinearInterpolator());

        // X and Y run together for 300 ms; scaleX, scaleY and alpha start together when tranX ends
        // and run 200 ms, shrinking the dot to zero size at 0.3 alpha.
        AnimatorSet set = new AnimatorSet();
        set.play(tranX).with(tranY);
        set.play(xAnim).with(yAnim).with(alphaAnim).after(tranX);
        set.start();
    }

    /**
     * Reads clickedLocation, so it must run after playFlyAnimation fills it; the top offset
     * subtracts size as raw pixels (15 px for FLY_SIZE) on top of the status bar height.
     */
    private View createFlyView(int size, View target) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil2.dpToPx(context, size),
                DensityUtil2.dpToPx(context, size));
        textView.setLayoutParams(layoutParams);
        textView.setX(clickedLocation[0] +
                Math.abs(target.getWidth() - DensityUtil2.dpToPx(context, size)) / 2f);
        float top = (float) clickedLocation[1] -
                DensityUtil2.getStatusBarHeight((MainActivityHome) context) * 1.0f - 1f * size;
        textView.setY(top);
        textView.setBackground(context.getResources().getDrawable(R.drawable.message_count_point));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Output pattern for publish dates in bindDetails, shared by every instance and using the
     * default locale.
     */
    private static final SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
}
