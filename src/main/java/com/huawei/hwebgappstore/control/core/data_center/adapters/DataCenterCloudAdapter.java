/*
 * Shows a list of documents: each row's key comes from docNameList, and getView looks up the
 * matching EcatalogBean in the data map. getView inflates either a recommend layout or a full
 * cloud-item layout. It then fills in the title, thumbnail, star rating, publish date, counts,
 * collect/send/share buttons and a download-status area chosen by the bean's isDownload value. The
 * click listeners are shared fields. Each reads the bean and position back from the view tags
 * R.id.data and R.id.pos and forwards the action to the CollectFileOperate listener. A download
 * click records the clicked view, so that showDownloadAnimation (usable only after setParent) can
 * fly a dot from it to the fragment's download entry.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.CustomImageLoadingListener;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CollectItemLongClickListener;
import com.huawei.hwebgappstore.control.core.data_center.utils.EDMUtil;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 公有云Adapter
 * */
public class DataCenterCloudAdapter extends BaseAdapter {
    public static final int TAG_COLLECT = 1000;
    public static final int TAG_DOWNLOAD = 1001;
    /**
     * Output pattern for the publish date. The raw value is parsed with
     * TimeUtils.DEFAULT_DATE_FORMAT and then reformatted with this pattern.
     */
    private static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
    /**
     * Fixes the row order. Every name in it is expected to have an entry in data, because getView
     * uses the looked-up bean without a null check.
     */
    private List<String> docNameList;
    private Map<String, EcatalogBean> data;
    /**
     * Built with DbHelper and the argument 2. It is queried on every bind and every collect click
     * for the document's collected state.
     */
    private EcatalogDao dao;
    private CollectFileOperate fileOperateListener;
    /**
     * Set only by the seven-argument constructor that ends with isFromCollect. Stays false
     * otherwise.
     */
    private boolean isFromCollect;
    /**
     * Set only by the recommend constructor. When true, the recommend layout is inflated and every
     * cloud-only binding in getView is skipped.
     */
    private boolean isRecommend;

    private boolean showShare = false;
    // 是否是手动控制datalist docNameList;
    private boolean isManageDataBySelf = false;
    /**
     * Read once at construction from the "is_auto_download_icon" preference, default true. Later
     * changes to the preference do not reach an existing adapter.
     */
    private boolean isAutoDownLoadImage;
    private ForumCallback mForumCallback;

    /**
     * Forwards the bean's preview URL, id, name and cover URL for sharing. It does this only when
     * the bean has a download URL; getView attaches it only when the preview URL is also
     * non-empty.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EcatalogBean item = (EcatalogBean) v.getTag(R.id.data);
            if (!StringUtils.isEmpty(item.getUrl())) {
                if (fileOperateListener != null) {
                    fileOperateListener.shareFile(item.getPreviewUrl(), item.getDocID(), item.getDocName(),
                            item.getCoverUrl());
                }
            }
        }
    };

    /**
     * Attached to the icon area when both preview URL and download URL are present and the file is
     * not yet downloaded (isDownload != 1).
     */
    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EcatalogBean item = (EcatalogBean) v.getTag(R.id.data);
            if (!StringUtils.isEmpty(item.getUrl())) {
                if (fileOperateListener != null) {
                    fileOperateListener.openPreview(item.getDocID(), item.getPreviewUrl(), item);
                }
            }
        }
    };

    /**
     * Needs both R.id.data and R.id.pos tags, which getView sets on ivStar. Without a logged-in
     * user it opens the login fragment, which requires context to be a MainActivity. Otherwise it
     * checks the collected state in the database at click time, not the star icon, and either
     * collects or cancels.
     */
    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EcatalogBean dataTmp = (EcatalogBean) view.getTag(R.id.data);
            int pos = (Integer) view.getTag(R.id.pos);
            if (SCTApplication.getLoginUser() == null) {
                ((MainActivity) context).replaceFragment(new LoginActivity(mForumCallback, 1000, true, true),
                        "LoginActivity");
            } else {
                boolean isCollect = dao.checkFileCollectedStatus(dataTmp.getDocID());
                if (!isCollect) {
                    if (fileOperateListener != null) {
                        fileOperateListener.collectFile(pos, dataTmp);
                    }
                } else {
                    if (fileOperateListener != null) {
                        fileOperateListener.cancelCollect(pos, dataTmp);
                    }
                }
            }
        }
    };

    /**
     * Forwards the tagged bean for sending. checkView attaches this only in state 1 (downloaded)
     * and detaches it in the other states.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EcatalogBean item = (EcatalogBean) v.getTag(R.id.data);
            if (fileOperateListener != null) {
                fileOperateListener.sendFile(item);
            }
        }
    };

    /**
     * Acts on the bean's isDownload value only when it has a download URL. 0 starts a download, 1
     * opens the local file, and 2 to 6 open the download page. Any other value does nothing.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EcatalogBean dataTmp = (EcatalogBean) view.getTag(R.id.data);
            if (fileOperateListener != null) {
                if (!StringUtils.isEmpty(dataTmp.getUrl())) {
                    int isDownload = dataTmp.getIsDownload();
                    switch (isDownload) {
                        case 0:
                            // Remembered before the download request so that a later
                            // showDownloadAnimation call knows which view the dot starts from.
                            currentClickView = view;
                            fileOperateListener.downloadFile(dataTmp);
                            break;
                        case 1:
                            fileOperateListener.openCollectFile(dataTmp);
                            break;
                        case 2:// 文件正在下载
                        case 3:
                        case 4:// 文件下载失败
                        case 5:// 文件下载队列中
                        case 6:// 等待初始化
                            fileOperateListener.enterDownloadPage();
                            break;

                    }
                }
            }
        }
    };

    /**
     * Set by setParent. parentView hosts the flying dot, and endView is the animation's target.
     */
    private ViewGroup parentView;
    private View endView;
    /**
     * The single dot view. Each showDownloadAnimation call removes it from parentView and replaces
     * it with a new one, so at most one dot stays attached.
     */
    private View dotView;
    private View currentClickView;

    /**
     * Filled by getLocationInWindow in showDownloadAnimation and then read by getCilckDot. It must
     * be filled before getCilckDot runs.
     */
    private int[] location;
    private int[] end_location;

    /**
     * Needs both R.id.data and R.id.pos tags. getView sets both on rl_item_text, and sets them on
     * rl_item_icon only in the branch where this listener is attached there.
     */
    private View.OnClickListener openDetailDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fileOperateListener != null) {
                EcatalogBean item = (EcatalogBean) v.getTag(R.id.data);
                int position = (Integer) v.getTag(R.id.pos);
                fileOperateListener.showDetailDialog(item, position);
            }
        }
    };

    private CollectItemLongClickListener mCollectItemLongClickListener;
    private CommonDataDao commonDataDao;


    /**
     * Must be called before showDownloadAnimation. Until then parentView is null and the animation
     * returns at once.
     */
    public void setParent(DataCenterFragment beanFragment) {
        this.parentView = beanFragment.getData_center_parent_view();
        this.endView = beanFragment.getmDownloadLL();
    }

    /**
     * With isManageDataBySelf, the given list and map are copied into new collections with initial
     * capacity 15, so later edits by the caller do not show until refreshData. Both DAOs are built
     * on the application context's DbHelper.
     */
    public DataCenterCloudAdapter(Context context, List<String> docNameList, Map<String, EcatalogBean> data,
            boolean isManageDataBySelf, CollectFileOperate fileOperateListener, ForumCallback mForumCallback,
            boolean showShare) {
        this.context = context;
        this.isManageDataBySelf = isManageDataBySelf;
        if (isManageDataBySelf) {
            this.docNameList = new ArrayList<>(15);
            this.data = new HashMap<String, EcatalogBean>(15);
            this.docNameList.addAll(docNameList);
            this.data.putAll(data);
        } else {
            this.docNameList = docNameList;
            this.data = data;
        }
        this.fileOperateListener = fileOperateListener;
        this.mForumCallback = mForumCallback;

        this.isAutoDownLoadImage = PreferencesUtils.getBoolean(context, "is_auto_download_icon", true);
        dao = new EcatalogDao(DbHelper.getInstance(context.getApplicationContext()), 2);
        this.commonDataDao = new CommonDataDao(DbHelper.getInstance(context.getApplicationContext()));
        this.showShare = showShare;
    }

    /**
     * Always shares the caller's collections (isManageDataBySelf false). isFromCollect is assigned
     * after the delegated constructor has finished.
     */
    public DataCenterCloudAdapter(Context context, List<String> docNameList, Map<String, EcatalogBean> data,
            CollectFileOperate fileOperateListener, ForumCallback mForumCallback, boolean showShare,
            boolean isFromCollect) {
        this(context, docNameList, data, false, fileOperateListener, mForumCallback, showShare);
        this.isFromCollect = isFromCollect;
    }

    /**
     * Passes no forum callback and no share flag. The recommend layout binds no collect button, so
     * collectClickListener, the only user of the callback, is never attached in this mode.
     */
    public DataCenterCloudAdapter(Context context, List<String> docNameList, Map<String, EcatalogBean> data,
            CollectFileOperate fileOperateListener, boolean isRecommend) {
        this(context, docNameList, data, false, fileOperateListener, null, false);
        this.isRecommend = isRecommend;
    }

    /**
     * Replaces the reference even in self-managed mode, after which the adapter shares the
     * caller's list. Neither setter notifies the list view.
     */
    public void setDocNameList(List<String> docNameList) {
        this.docNameList = docNameList;
    }

    public void setData(Map<String, EcatalogBean> data) {
        this.data = data;
    }

    /**
     * Clears and refills the adapter's own copies, and only in self-managed mode. The caller still
     * has to call notifyDataSetChanged.
     */
    public void refreshData(List<String> docNameList, Map<String, EcatalogBean> data) {
        if (isManageDataBySelf) {
            this.docNameList.clear();
            this.docNameList.addAll(docNameList);
            this.data.clear();
            this.data.putAll(data);
        }
    }

    @Override
    public int getCount() {
        // Only names in docNameList count. Map entries without a name are never shown.
        return docNameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the document name, not the bean. A position at or past the end returns null, and
        // a negative one throws inside the try and also ends as null.
        try {
            if (position < docNameList.size()) {
                return docNameList.get(position);
            }
        } catch (Exception e) {
            Log.d(e.getMessage());
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 控件复用原理
    @Override
    public View getView(final int position, View convertView, ViewGroup paret) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // isRecommend never changes after construction, so a recycled view always has the
            // layout this adapter inflates. In recommend mode the cloud-only holder fields stay
            // null.
            if (isRecommend) {
                convertView = LayoutInflater.from(context).inflate(R.layout.data_center_recommend_item, paret, false);
                holder.div_Top = convertView.findViewById(R.id.div_top);
                holder.div_Bottom = convertView.findViewById(R.id.div_bottom);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.data_center_cloud_item, paret, false);

                holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_start_cloud_item);
                holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share_cloud_item);
                holder.ivSend = (ImageView) convertView.findViewById(R.id.iv_send_cloud_item);
                holder.tvOpen = (TextView) convertView.findViewById(R.id.tv_open_cloud_item);
                holder.llSize = (LinearLayout) convertView.findViewById(R.id.ll_download_cloud_item);
                holder.download_icon = (ImageView) convertView.findViewById(R.id.download_icon);
                holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size_cloud_item);
                holder.flDLorOpen = (FrameLayout) convertView.findViewById(R.id.fl_download_cloud_item);
                holder.ecatalog_download_fr = (FrameLayout) convertView.findViewById(R.id.ecatalog_download_fr);
                holder.ecatalog_download_bar = (ProgressBar) convertView.findViewById(R.id.ecatalog_download_bar);
                holder.ecatalog_download_bar_txt = (TextView) convertView.findViewById(R.id.ecatalog_download_bar_txt);
                holder.publishDateTv = (TextView) convertView.findViewById(R.id.download_publish_tv);
                holder.downLoadNumTv = (TextView) convertView.findViewById(R.id.download_num_tv);
                holder.readNumTv = (TextView) convertView.findViewById(R.id.read_num_tv);
            }

            // These views are looked up for both layouts, so both layouts must contain these ids.
            holder.rl_item_text = (RelativeLayout) convertView.findViewById(R.id.rl_item_text);
            holder.rl_item_icon = (RelativeLayout) convertView.findViewById(R.id.rl_item_icon);

            holder.iv = (ImageView) convertView.findViewById(R.id.iv_cloud_item);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_cloud_item);
            holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right_cloud_item);

            holder.ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview_cloud_item);

            holder.startOne = (ImageView) convertView.findViewById(R.id.start_one);
            holder.startTwo = (ImageView) convertView.findViewById(R.id.start_two);
            holder.startThree = (ImageView) convertView.findViewById(R.id.start_three);
            holder.startFour = (ImageView) convertView.findViewById(R.id.start_four);
            holder.startFive = (ImageView) convertView.findViewById(R.id.start_five);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 仅在position有效时填充数据
        if (docNameList.size() != 0 && docNameList.size() - 1 >= position) {
            final EcatalogBean item = data.get(docNameList.get(position));
            holder.tvTitle.setText(item.getDocName());

            // The item and position are kept as tags, so the shared listeners read the current
            // row's data even after the view is recycled.
            holder.rl_item_text.setTag(R.id.data, item);
            holder.rl_item_text.setTag(R.id.pos, position);
            holder.rl_item_text.setOnClickListener(openDetailDialogClickListener);

            if (isAutoDownLoadImage) {
                // With a thumbnail document id, the id is stored on the image view under
                // R.id.thum_pic and passed with the view to the loading listener. Without one, the
                // cover URL is loaded instead.
                if (!TextUtils.isEmpty(item.getThumDocId())) {
                    holder.iv.setTag(R.id.thum_pic, item.getThumDocId());

                    EDMUtil.getInstance().display(context, holder.iv, item.getThumDocId(),
                            1,
                            new CustomImageLoadingListener(holder.iv, item.getThumDocId()));
                } else {

                    String imageUrl = item.getCoverUrl();
                    Utils.displayWebImage(context, holder.iv, "" + holder.iv.getTag(R.id.data), imageUrl);
                }

            } else {
                // With automatic image loading off, the default icon is shown. setTag(null) clears
                // only the unkeyed tag, not R.id.thum_pic.
                holder.iv.setImageResource(R.drawable.lv_icon_default);
                holder.iv.setTag(null);
            }
            holder.rlRight.setTag(R.id.pos, position);
            // A new listener is created on each bind, but the position is read from the tag at
            // click time. Returning true consumes the long press even when no listener is
            // registered.
            holder.rlRight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCollectItemLongClickListener != null) {
                        int pos = (Integer) v.getTag(R.id.pos);
                        mCollectItemLongClickListener.longClick(pos);
                    }
                    return true;
                }
            });

            holder.rl_item_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCollectItemLongClickListener != null) {
                        int pos = (Integer) v.getTag(R.id.pos);
                        mCollectItemLongClickListener.longClick(pos);
                    }
                    return true;
                }
            });

            // 处理星级的显示
            String num = StringUtils.isEmpty(item.getCommentCount()) ? "0" : item.getCommentCount();
            if ("0".equals(num)) {
                setStars(5, false, holder);
            } else {
                showGrade(item, holder);
            }

            // 给封面设置监听
            if (!StringUtils.isEmpty(item.getPreviewUrl()) && !StringUtils.isEmpty(item.getUrl())) {
                holder.ivPreview.setVisibility(View.GONE);
                holder.rl_item_icon.setTag(R.id.data, item);
                holder.rl_item_icon
                        .setOnClickListener(1 == item.getIsDownload() ? downloadClickListener : previewClickListener);

            } else {
                holder.ivPreview.setVisibility(View.GONE);
                holder.rl_item_icon.setTag(R.id.data, item);
                holder.rl_item_icon.setTag(R.id.pos, position);
                holder.rl_item_icon.setOnClickListener(openDetailDialogClickListener);
            }
            if (!isRecommend) {
                // A parse failure is logged and clears the date text. An empty publish date leaves
                // the text view unchanged.
                try {
                    // 格式化 发布日期
                    String publishDate = item.getPublishDate();
                    if (!TextUtils.isEmpty(publishDate)) {
                        Date date = TimeUtils.DEFAULT_DATE_FORMAT.parse(publishDate);
                        if (date != null) {
                            holder.publishDateTv.setText(DEFAULT_DATE_FORMAT.format(date));
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.toString());
                    holder.publishDateTv.setText("");
                }
                // The counts are formatted by prase2W from the data_center utils package, which is
                // not the view Utils imported at the top.
                holder.downLoadNumTv
                        .setText(com.huawei.hwebgappstore.control.core.data_center.utils.Utils.prase2W(context,
                                item.getDownLoadNum()));
                holder.readNumTv.setText(com.huawei.hwebgappstore.control.core.data_center.utils.Utils
                        .prase2W(context, item.getReadNum()));

                holder.flDLorOpen.setTag(R.id.data, item);
                holder.flDLorOpen.setOnClickListener(downloadClickListener);

                // The collected state comes from the database on every bind, so the star reflects
                // changes made since the list was built.
                boolean iscollected = dao.checkFileCollectedStatus(item.getDocID());
                if (iscollected) {
                    holder.ivStar.setImageResource(R.drawable.cpxx_ysc_pic);
                } else {
                    holder.ivStar.setImageResource(R.drawable.cpxx_sc_pic);
                }
                // 非收藏页面隐藏分享按钮
                if (!isFromCollect) {
                    holder.ivShare.setVisibility(View.GONE);
                }
                holder.ivStar.setTag(R.id.data, item);
                holder.ivStar.setTag(R.id.pos, position);
                holder.ivStar.setOnClickListener(collectClickListener);

                // 设置发送参数
                holder.ivSend.setTag(R.id.data, item);

                holder.ivSend.setOnClickListener(sendClickListener);

                // 设置预览按钮样式
                switch (getPreviewIvType(item.getFileType())) {
                    case 1:
                        holder.ivPreview.setImageResource(R.drawable.ecatalog_read);
                        break;
                    case 2:
                        holder.ivPreview.setImageResource(R.drawable.vedio_btn);
                        break;
                }

                // Sharing is enabled only when both the preview URL and the download URL are
                // present. Otherwise the button is grey and its listener is cleared.
                if (StringUtils.isEmpty(item.getPreviewUrl()) || StringUtils.isEmpty(item.getUrl())) {
                    holder.ivShare.setImageResource(R.drawable.ecatalog_share_gray);
                    holder.ivShare.setOnClickListener(null);
                } else {
                    holder.ivShare.setImageResource(R.drawable.data_centershare);
                    holder.ivShare.setTag(R.id.data, item);
                    holder.ivShare.setOnClickListener(shareClickListener);
                }
                // Whatever the isFromCollect check and the URL check decided above, the share
                // button ends up hidden here.
                holder.ivShare.setVisibility(View.GONE);

                // 根据下载状态设置当前界面
                checkView(holder, item);
            } else {

                // The top divider is hidden on the first row only, so no line shows above the
                // list.
                if (position != 0) {
                    holder.div_Top.setVisibility(View.VISIBLE);
                } else {
                    holder.div_Top.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * An empty download URL overrides the download state and shows a grey "doc_effectiveness"
     * label. Otherwise the row follows isDownload. Values not listed here, such as 3, leave the
     * download area as the recycled view had it.
     */
    private void checkView(ViewHolder holder, EcatalogBean item) {
        if (StringUtils.isEmpty(item.getUrl())) {
            holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_gray);
            holder.tvOpen.setText(context.getResources().getString(R.string.doc_effectiveness));
            holder.tvOpen.setVisibility(View.VISIBLE);
            holder.llSize.setVisibility(View.GONE);
            holder.ecatalog_download_fr.setVisibility(View.GONE);
            holder.ivSend.setVisibility(View.GONE);
            holder.ivSend.setOnClickListener(null);
        } else {
            int isDownload = item.getIsDownload();
            switch (isDownload) {
                case 0:
                    unDownload(holder, item);
                    break;
                case 1:
                    holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
                    holder.tvOpen.setText(context.getResources().getString(R.string.ecatalog_read));
                    holder.tvOpen.setVisibility(View.VISIBLE);
                    holder.llSize.setVisibility(View.GONE);
                    holder.ecatalog_download_fr.setVisibility(View.GONE);
                    holder.ivSend.setVisibility(View.VISIBLE);
                    holder.ivSend.setOnClickListener(sendClickListener);
                    break;
                case 2:// 文件正在下载
                    // The state says downloading but the manager's queue is empty, so the row
                    // shows "waiting". The bean is switched to 5 in memory, so later binds take
                    // case 5 and a click still opens the download page.
                    if (EcatalogDownloadManager.getDownloadList().size() == 0) { // 队列里暂无文件
                        holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
                        holder.tvOpen.setText(context.getResources().getString(R.string.ecatalog_waiting));
                        holder.tvOpen.setVisibility(View.VISIBLE);
                        holder.llSize.setVisibility(View.GONE);
                        holder.ecatalog_download_fr.setVisibility(View.GONE);
                        holder.ivSend.setVisibility(View.GONE);
                        holder.ivSend.setOnClickListener(null);
                        item.setIsDownload(5);
                    } else {
                        downloading(holder, item);
                    }
                    // Send is hidden and detached after either branch, because only downloaded
                    // files can be sent.
                    holder.ivSend.setVisibility(View.GONE);
                    holder.ivSend.setOnClickListener(null);
                    break;
                case 4:// 文件下载失败
                    holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
                    holder.tvOpen.setText(context.getResources().getString(R.string.ecatalog_download_failure));
                    holder.tvOpen.setVisibility(View.VISIBLE);
                    holder.llSize.setVisibility(View.GONE);
                    holder.ecatalog_download_fr.setVisibility(View.GONE);
                    holder.ivSend.setVisibility(View.GONE);
                    holder.ivSend.setOnClickListener(null);
                    break;
                case 5:// 文件下载队列中
                    holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
                    holder.tvOpen.setText(context.getResources().getString(R.string.ecatalog_waiting));
                    holder.tvOpen.setVisibility(View.VISIBLE);
                    holder.llSize.setVisibility(View.GONE);
                    holder.ecatalog_download_fr.setVisibility(View.GONE);
                    holder.ivSend.setVisibility(View.GONE);
                    holder.ivSend.setOnClickListener(null);
                    break;
                case 6:
                    holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
                    holder.tvOpen.setText(context.getResources().getString(R.string.ecatalog_init));
                    holder.tvOpen.setVisibility(View.VISIBLE);
                    holder.llSize.setVisibility(View.GONE);
                    holder.ecatalog_download_fr.setVisibility(View.GONE);
                    holder.ivSend.setVisibility(View.GONE);
                    holder.ivSend.setOnClickListener(null);
                    break;

            }
        }
    }

    /**
     * Shows the size button for a file not yet downloaded. The size is converted by praseMB2GB,
     * and "0.01M" is used when the bean has no size. Only an IsDownloadable value exactly equal to
     * "Y" enables flDLorOpen. Any other value, null included, greys the button and disables it, so
     * downloadClickListener never fires.
     */
    private void unDownload(ViewHolder holder, EcatalogBean item) {
        holder.tvOpen.setVisibility(View.GONE);
        String strSize = "0.01M";
        if (!TextUtils.isEmpty(item.getFileSize())) {
            strSize = com.huawei.hwebgappstore.control.core.data_center.utils.Utils
                    .praseMB2GB(item.getFileSize());
        }
        holder.tvSize.setText(strSize);
        holder.llSize.setVisibility(View.VISIBLE);
        /** 不可以下载时，显示为灰色 */
        if (!"Y".equals(item.getIsDownloadable())) {
            holder.download_icon.setImageResource(R.drawable.ecatalog_download_unable);
            holder.llSize.setBackgroundResource(R.drawable.download_shape_item_gray);
            holder.tvSize.setTextColor(Color.WHITE);
            holder.flDLorOpen.setEnabled(false);
        } else {
            holder.download_icon.setImageResource(R.drawable.ecatalog_download);
            holder.llSize.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
            holder.tvSize.setTextColor(Color.parseColor("#ff5e5e"));
            holder.flDLorOpen.setEnabled(true);
        }
        holder.tvOpen.setVisibility(View.GONE);
        holder.ecatalog_download_fr.setVisibility(View.GONE);
        holder.ivSend.setVisibility(View.GONE);
        holder.ivSend.setOnClickListener(null);
    }

    /**
     * Shows the progress bar. Progress is read from the CommonData row found for the doc id with
     * 21, and such a row must exist. valueNum2 is scaled down by 1024*1024 and divided by
     * valueSTR3, so the two must be in matching units. Example: valueNum2 5242880 gives 5.0, and
     * with valueSTR3 "20" the result is 25, so the bar shows 25 and the text "25%". With an empty
     * valueSTR3, both the bar and the text show 0.
     */
    private void downloading(ViewHolder holder, EcatalogBean item) {
        holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
        holder.tvOpen.setText(context.getResources().getString(R.string.ecatalog_downloading_file));
        holder.tvOpen.setVisibility(View.GONE);
        holder.llSize.setVisibility(View.GONE);
        holder.ecatalog_download_fr.setVisibility(View.VISIBLE);
        android.util.Log.e("DEV", "item.getDocID()=" + item.getDocID());
        CommonData count = commonDataDao.findOneEcatalogById(item.getDocID(), 21);
        holder.ecatalog_download_bar.setMax(100);
        float nowCount = count.getValueNum2() / (1024.0f * 1024.0f);
        float count2 = 0;
        float bfb = 0;
        if (!StringUtils.isEmpty(count.getValueSTR3())) {
            count2 = Float.valueOf(count.getValueSTR3());
            bfb = (float) (nowCount / count2) * 100;
        }
        // The bar uses Math.round, while the text is floored to two decimals and capped at 99.99.
        // So 12.345 shows as "12.34%", and 99.996 puts the bar at 100 but the text at "99.99%".
        holder.ecatalog_download_bar.setProgress(Math.round(bfb));
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String p = decimalFormat.format(bfb > 99.99f ? 99.99f : bfb);
        holder.ecatalog_download_bar_txt.setText(p + "%");
    }

    /**
     * Turns the average grade into whole stars plus an optional half star. A fraction of 0.3 or
     * less rounds down, a fraction between 0.3 and 0.7 adds a half star, and 0.7 or more rounds
     * up. Examples: 3.2 gives 3 full stars, 3.5 gives 3 full stars and a half fourth star, 3.8
     * gives 4 full stars. A grade that is not numeric throws NumberFormatException, which is not
     * caught here.
     */
    private void showGrade(EcatalogBean item, ViewHolder holder) {

        float avgGrade = Float.parseFloat(StringUtils.isEmpty(item.getDocGrade()) ? "0" : item.getDocGrade());
        int integralNum = (int) avgGrade;
        float decimal = avgGrade - integralNum;
        boolean isHalfStart = false;
        if (decimal >= 0 && decimal <= 0.3) {
            isHalfStart = false;
        } else if (decimal > 0.3 && decimal < 0.7) {
            isHalfStart = true;
        } else if (decimal >= 0.7 && decimal <= 1) {
            integralNum += 1;
            isHalfStart = false;
        }
        // A grade below 0.7 gives 0 here, which matches no case in setStars, so the star images
        // are left as they were.
        setStars(integralNum, isHalfStart, holder);
    }

    /**
     * Paints integralNum red stars, then a half star in the next slot when the flag is set, then
     * grey stars for the rest. Case 5 fills all five and ignores the flag. Values outside 1 to 5
     * change nothing.
     */
    private void setStars(int integralNum, boolean isHalfStart, ViewHolder holder) {

        switch (integralNum) {
            case 1:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(isHalfStart ? R.drawable.start_half : R.drawable.xing_gray_small);
                holder.startThree.setImageResource(R.drawable.xing_gray_small);
                holder.startFour.setImageResource(R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 2:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(isHalfStart ? R.drawable.start_half : R.drawable.xing_gray_small);
                holder.startFour.setImageResource(R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 3:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(R.drawable.xing_red_small);
                holder.startFour.setImageResource(isHalfStart ? R.drawable.start_half : R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 4:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(R.drawable.xing_red_small);
                holder.startFour.setImageResource(R.drawable.xing_red_small);
                holder.startFive.setImageResource(isHalfStart ? R.drawable.start_half : R.drawable.xing_gray_small);
                break;
            case 5:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(R.drawable.xing_red_small);
                holder.startFour.setImageResource(R.drawable.xing_red_small);
                holder.startFive.setImageResource(R.drawable.xing_red_small);
                break;
        }
    }

    /**
     * Caches the child views of one inflated row so getView does not repeat findViewById. In
     * recommend mode only the divider and common views are filled in.
     */
    private static final class ViewHolder {
        private ImageView iv;
        private TextView tvTitle;
        private ImageView ivStar;
        private ImageView ivShare;
        private ImageView ivSend;
        private LinearLayout llSize;
        private ImageView download_icon;
        private TextView tvOpen;
        private TextView tvSize;
        private FrameLayout ecatalog_download_fr;
        private ProgressBar ecatalog_download_bar;
        private TextView ecatalog_download_bar_txt;
        private FrameLayout flDLorOpen;
        private RelativeLayout rlRight;
        private RelativeLayout rl_item_text;
        private RelativeLayout rl_item_icon;
        private ImageView ivPreview;
        private ImageView startOne;
        private ImageView startTwo;
        private ImageView startThree;
        private ImageView startFour;
        private ImageView startFive;
        private View div_Top;
        private View div_Bottom;
        private TextView publishDateTv;
        private TextView downLoadNumTv;
        private TextView readNumTv;

    }

    public void setOnCollectItemLongClickListener(CollectItemLongClickListener l) {
        this.mCollectItemLongClickListener = l;
    }

    /**
     * Matches the extension case-insensitively. Document and image types give 1 (read badge), the
     * listed media types give 2 (video badge), and anything else, including null, gives 0.
     */
    private int getPreviewIvType(String fileType) {
        int type = 0;
        if ("txt".equalsIgnoreCase(fileType) || "doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType)
                || "ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)
                || "pdf".equalsIgnoreCase(fileType) || "jpg".equalsIgnoreCase(fileType)
                || "jpeg".equalsIgnoreCase(fileType) || "png".equalsIgnoreCase(fileType)) {
            type = 1;
        } else if ("mov".equalsIgnoreCase(fileType) || "mp4".equalsIgnoreCase(fileType)
                || "mkv".equalsIgnoreCase(fileType) || "wma".equalsIgnoreCase(fileType)) {
            type = 2;
        }
        return type;
    }

    /**
     * Needs setParent and a previous download click. It drops a 15dp dot over the clicked view and
     * moves it to endView over 300 ms: x changes linearly and y follows an AnticipateInterpolator.
     * The dot then shrinks to zero and fades to 0.3 over 200 ms. It stays attached to parentView
     * until the next call removes it. Window coordinates are shifted up by the status-bar height,
     * which requires context to be a MainActivity.
     */
    public void showDownloadAnimation() {
        if (parentView == null || currentClickView == null) {
            return;
        }
        location = new int[2];
        currentClickView.getLocationInWindow(location);

        // 重新添加dotView
        parentView.removeView(dotView);
        dotView = getCilckDot(15, currentClickView);
        parentView.addView(dotView);
        parentView.bringChildToFront(dotView);

        PointF vP = getViewPointF(endView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(dotView, "x",
                location[0] + (Math.abs(currentClickView.getWidth() - DisplayUtil.dip2px(context, 19)) / 2.0f), vP.x);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(dotView, "y",
                (location[1] - (DisplayUtil.getStatusBarHeight((MainActivity) context)) * 1.0f), vP.y);

        animator1.setDuration(300);
        animator1.setInterpolator(new AnticipateInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(dotView, "scaleX", 1.0f, 0.0f);
        animator2.setDuration(200);
        animator2.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(dotView, "scaleY", 1.0f, 0.0f);
        animator3.setDuration(200);
        animator3.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(dotView, "alpha", 1.0f, 0.3f);
        animator4.setDuration(200);
        animator4.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        // The move in x and the move in y run together. The shrink-and-fade group starts once the
        // x animation, and so the y animation of equal length, has ended.
        set.play(animator).with(animator1);
        set.play(animator2).with(animator3).with(animator4).after(animator);
        set.start();

    }

    /**
     * Builds a square dot dotWidth dp on each side. It is placed using the location array that
     * showDownloadAnimation has just filled, and the passed view's width. It is raised by the
     * status-bar height and by dotWidth taken as raw pixels.
     */
    private View getCilckDot(int dotWidth, View endView) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(context, dotWidth),
                DisplayUtil.dip2px(context, dotWidth)));
        view.setX(location[0] + (Math.abs(endView.getWidth() - DisplayUtil.dip2px(context, dotWidth)) / 2.0f));
        view.setY(
                (location[1] - (DisplayUtil.getStatusBarHeight((MainActivity) context)) * 1.0f - dotWidth * 1.0f));
        view.setBackground(context.getResources().getDrawable(R.drawable.message_count_point));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Computes the animation target. x centres a 19dp box inside v, and y sits half of v's height
     * above v's top in the window, minus the status-bar height. end_location is filled as a side
     * effect.
     */
    private PointF getViewPointF(View v) {
        PointF vP = new PointF();

        end_location = new int[2];
        v.getLocationInWindow(end_location);

        vP.x = end_location[0] + (Math.abs(v.getWidth() - DisplayUtil.dip2px(context, 19)) / 2.0f);
        vP.y = end_location[1] - v.getHeight() / 2.0f
                - (DisplayUtil.getStatusBarHeight((MainActivity) context)) * 1.0f;
        return vP;
    }
}
