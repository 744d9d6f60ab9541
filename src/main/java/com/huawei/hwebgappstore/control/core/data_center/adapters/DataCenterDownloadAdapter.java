/*
 * Binds a list of CommonData records to the rows of the data center download list; each row shows
 * a title, cover, publish date, download and read counts, a five-star grade, a collect star and
 * one action control chosen from the record's status and refresh flag. getView reuses rows through
 * a ViewHolder and writes each record and its position into view tags. One listener instance per
 * action is shared by all rows; each reads those tags back and hands the record, converted to an
 * EcatalogBean where needed, to the CollectFileOperate given to the constructor. Whether a
 * document's link is valid is looked up by document id and the logged-in user's id in two database
 * tables, both while binding and at share time. Check mode adds a per-row checkbox whose taps
 * change the records in place and report through OnDownloadPageItemClick whether every record is
 * checked.
 */
package com.huawei.hwebgappstore.control.core.data_center.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterDownloadPage;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.data_center.listeners.CollectItemLongClickListener;
import com.huawei.hwebgappstore.control.core.data_center.utils.EDMUtil;
import com.huawei.hwebgappstore.control.core.data_center.utils.Utils;
import com.huawei.hwebgappstore.control.core.ecatalog.Download.EcatalogDownloadManager;
import com.huawei.hwebgappstore.control.core.ecatalog.Interface.CollectFileOperate;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.interf.OnDownloadPageItemClick;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * DataCenterDownload Adapter
 *
 */
public class DataCenterDownloadAdapter extends BaseAdapter {

    /**
     * Passed to LoginActivity together with the forum callback when someone without a login taps
     * the collect star.
     */
    public static final int TAG_DOWNLOAD = 100;

    /**
     * Output pattern for the publish date on each row; the stored value is parsed with
     * TimeUtils.DEFAULT_DATE_FORMAT and re-formatted with this one.
     */
    private final static SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");

    private Context context;
    /**
     * Backing list read by position; the listeners change the check flag and the status of its
     * records in place, so the caller's list sees those changes.
     */
    private List<CommonData> data;
    /**
     * Receiver of the row actions: download, share, preview, collect, cancel, open, send, refresh
     * and detail. Most listeners skip the call when it is null.
     */
    private CollectFileOperate fileOperateListener;
    private ForumCallback mForumCallback;
    /**
     * When true, getView shows the checkbox in each row, long clicks are not forwarded and preview
     * taps are ignored.
     */
    private boolean checkMode = false;

    private String mImageUrl;

    /**
     * Answers whether a document id is already collected, which picks the star image in getView
     * and decides collect or cancel in collectClickListener.
     */
    private EcatalogDao dao;

    private CollectItemLongClickListener mCollectItemLongClickListener;

    private DataCenterFragment fragment;

    /**
     * 下载页面封装类接口
     */
    private OnDownloadPageItemClick onDownloadPageItemClick;

    // 是否自动下载图片开关
    private boolean isAutoDownLoadImage;

    public DataCenterDownloadAdapter(Context context, List<CommonData> data,
                                     CollectFileOperate fileOperateListener, ForumCallback callback) {
        super();
        this.context = context;
        this.data = data;
        this.mForumCallback = callback;
        this.fileOperateListener = fileOperateListener;

        // Created once per adapter and reused for the collected-status query of every row.
        dao = new EcatalogDao(DbHelper.getInstance(context.getApplicationContext()), 2);

        // Read only once, at construction, so a later change to the preference does not reach an
        // existing adapter.
        this.isAutoDownLoadImage = PreferencesUtils.getBoolean(context, "is_auto_download_icon",
                true);
    }

    public void setFragment(DataCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnDownloadPageItemClick(OnDownloadPageItemClick onCollectPageItemClick) {
        onDownloadPageItemClick = onCollectPageItemClick;
    }

    @Override
    public int getCount() {
        // Row count is the list size, so after changing the list the caller must call
        // notifyDataSetChanged to keep the ListView consistent.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a new row is inflated; a recycled row brings its
        // ViewHolder in the keyless tag, so every view below must be set again on each bind or it
        // keeps the previous record's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_center_download_item,
                    parent, false);
            holder = new ViewHolder();

            holder.rl_item_icon = (RelativeLayout) convertView.findViewById(R.id.rl_item_icon);

            holder.iv = (ImageView) convertView.findViewById(R.id.iv_download_item);

            holder.rl_item_text = (RelativeLayout) convertView.findViewById(R.id.rl_item_text);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_download_item);
            holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share_download_item);
            holder.ivSend = (ImageView) convertView.findViewById(R.id.iv_send_download_item);
            holder.tvOpen = (TextView) convertView.findViewById(R.id.ecatalog_open_tex);
            holder.flProgress = (FrameLayout) convertView.findViewById(R.id.ecatalog_download_fr);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.ecatalog_download_bar);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.ecatalog_download_bar_txt);
            holder.ivStar = (ImageView) convertView.findViewById(R.id.ecatalog_download_xing);
            holder.llCheck = (LinearLayout) convertView.findViewById(R.id.ll_im_item_check);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.im_item_check);
            holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right_download_item);
            holder.ivPreview = (ImageView) convertView.findViewById(R.id.iv_preview_download_item);
            // 下载
            holder.publishDateTv = (TextView) convertView.findViewById(R.id.download_publish_tv);
            holder.downLoadNumTv = (TextView) convertView.findViewById(R.id.download_num_tv);
            holder.readNumTv = (TextView) convertView.findViewById(R.id.read_num_tv);
            holder.ll_refresh_download = (LinearLayout) convertView
                    .findViewById(R.id.ll_refresh_download);
            holder.startOne = (ImageView) convertView.findViewById(R.id.start_one);
            holder.startTwo = (ImageView) convertView.findViewById(R.id.start_two);
            holder.startThree = (ImageView) convertView.findViewById(R.id.start_three);
            holder.startFour = (ImageView) convertView.findViewById(R.id.start_four);
            holder.startFive = (ImageView) convertView.findViewById(R.id.start_five);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonData item = data.get(position);
        // In check mode the checkbox container keeps the position and record under keyed tags and
        // the check image under its keyless tag; checkClickListener reads them back to flip the
        // image without a rebind.
        if (checkMode) {
            holder.llCheck.setVisibility(View.VISIBLE);
            if (item.isChecked() == 1) {
                holder.ivCheck.setImageResource(R.drawable.shopping_storage_selected_btn);
            } else {
                holder.ivCheck.setImageResource(R.drawable.shopping_storage_normal_btn);
            }
            holder.llCheck.setTag(R.id.pos, position);
            holder.llCheck.setTag(R.id.data, item);
            holder.llCheck.setTag(holder.ivCheck);
            holder.llCheck.setOnClickListener(checkClickListener);
        } else {
            holder.llCheck.setVisibility(View.GONE);
        }

        /**
         * 小标题
         */
        holder.tvTitle.setText(item.getValueSTR1());
        // Tapping the text area opens the detail dialog with this record and position.
        holder.rl_item_text.setTag(R.id.data, item);
        holder.rl_item_text.setTag(R.id.pos, position);
        holder.rl_item_text.setOnClickListener(showDetailDialogClickListener);
        // A parse failure logs and blanks the date, while an empty ValueSTR5 leaves the text view
        // as the recycled row had it.
        try {
            String publishDate = item.getValueSTR5();
            if (!TextUtils.isEmpty(publishDate)) {
                Date date = TimeUtils.DEFAULT_DATE_FORMAT.parse(publishDate);
                if (null != date) {
                    holder.publishDateTv.setText(DEFAULT_DATE_FORMAT.format(date));
                }
            }
        } catch (Exception e) {
            com.huawei.hwebgappstore.util.Log.e(e.toString());
            holder.publishDateTv.setText("");
        }
        // Both counts go through Utils.prase2W: ValueNum1 into the download count view and
        // ValueNum10 into the read count view.
        holder.downLoadNumTv.setText(Utils.prase2W(context, item.getValueNum1()));
        holder.readNumTv.setText(Utils.prase2W(context, item.getValueNum10()));

        // The cover loads only when ValueSTR7 is set. A non-empty ValueSTR26 wins, is stored under
        // the thum_pic tag and is loaded through EDMUtil; otherwise ValueSTR7 goes through
        // ImageRequestManager. With an empty ValueSTR7 no load starts, so a recycled image view
        // keeps its old picture.
        String imageUrl = item.getValueSTR7();
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!TextUtils.isEmpty(item.getValueSTR26())) {
                holder.iv.setTag(R.id.thum_pic, item.getValueSTR26());
                EDMUtil.getInstance().display(context, holder.iv, item.getValueSTR26(), 1, null);
            } else {
                ImageRequestManager.getRequest().display(context, holder.iv, imageUrl, 1, null);
            }
            mImageUrl = item.getValueSTR7();
        }

        // Collected status costs one database query per bind, keyed by the document id in
        // ValueSTR9.
        boolean iscollected = dao.checkFileCollectedStatus(item.getValueSTR9());
        if (iscollected) {
            holder.ivStar.setImageResource(R.drawable.cpxx_ysc_pic);
        } else {
            holder.ivStar.setImageResource(R.drawable.cpxx_sc_pic);
        }
        holder.ivStar.setTag(R.id.data, item);
        holder.ivStar.setTag(R.id.pos, position);
        // The star keeps the record and position under keyed tags for collectClickListener.
        holder.ivStar.setOnClickListener(collectClickListener);

        // 分享
        holder.ivShare.setTag(item);
        // Share and send read the record from the keyless tag, while the other controls use the
        // R.id.data key.
        holder.ivShare.setOnClickListener(shareClickListener);

        // 发送
        holder.ivSend.setTag(item);
        holder.ivSend.setOnClickListener(sendClickListener);

        //获取下载或者阅读状态，5表示已下载可阅读
        int status = item.getValueNum3();

        // ValueSTR15 is the preview URL and ValueSTR2 the file URL, as the bean converters map
        // them. If either is empty, sharing is grayed out and unbound, and the cover opens the
        // file only at status 5. Otherwise sharing is bound again, which a recycled gray row
        // needs, and the cover opens the file at status 5 or starts a preview at any other status.
        if (StringUtils.isEmpty(item.getValueSTR15()) || StringUtils.isEmpty(item.getValueSTR2())) {
            holder.ivShare.setImageResource(R.drawable.ecatalog_share_gray);
            holder.ivShare.setOnClickListener(null);//显示灰色图标后，去除了分享监听事件
            holder.ivPreview.setVisibility(View.GONE);
            holder.rl_item_icon.setTag(R.id.data, item);
            holder.rl_item_icon.setTag(R.id.pos, position);
            //判断是下载还是未读
            holder.rl_item_icon.setOnClickListener(status == 5 ? openFileListener : null);
        } else {
            holder.ivShare.setImageResource(R.drawable.data_centershare);
            holder.ivShare.setTag(item);
            holder.ivShare.setOnClickListener(shareClickListener);
            holder.ivPreview.setVisibility(View.GONE);
            holder.rl_item_icon.setTag(R.id.data, item);
            holder.rl_item_icon.setTag(R.id.pos, position);
            //判断是下载还是预览
            holder.rl_item_icon.setOnClickListener(status == 5 ? openFileListener : previewClickListener);
        }

        //如果文件的URL为空，则图标不响应点击
        if (!isCollectFileUrlNotNull(item.getValueSTR9())) {
            // This overrides both branches above: when the link check fails, the cover never
            // reacts to taps.
            holder.rl_item_icon.setOnClickListener(null);
        }

        // ValueNum4 equal to 1 together with a valid link shows the refresh button. Any other
        // case, including a flagged record with an invalid link, goes to setReadBtn, which then
        // shows the invalid-document label.
        int needRefresh = item.getValueNum4();
        if (1 == needRefresh
                && isCollectFileUrlNotNull(item.getValueSTR9())) {
            setRefreshBtn(holder, item, position);

        } else {
            setReadBtn(holder, item, position, status);
        }

        // 设置长按
        holder.rlRight.setTag(R.id.pos, position);
        // A long click on the right side reports the position; showGrade then draws the stars.
        holder.rlRight.setOnLongClickListener(itemLongClickListener);
        showGrade(item, holder);

        return convertView;
    }

    // 根据评分，显示星星
    private void showGrade(CommonData item, ViewHolder holder) {
        // Maps ValueSTR16 to five star images. The integer part gives red stars. A fraction up to
        // 0.3 is dropped. One above 0.3 and below 0.7 sets diff to the sentinel -1, which draws a
        // half star next. One of 0.7 or more rounds up. For example, 3.5 gives three red stars and
        // a half fourth, 3.8 gives four red, and 4.2 gives four red and a gray fifth. An empty
        // grade counts as 0; a non-numeric one throws NumberFormatException out of getView.
        String gradeStr = StringUtils.isEmpty(item.getValueSTR16()) ? "0"
                : item.getValueSTR16();
        float grade = Float.parseFloat(gradeStr);
        int star = (int) grade;
        float diff = grade - star;
        if (diff >= 0.0f && diff <= 0.3) {
            diff = 0.0f;
        } else if (diff > 0.3 && diff < 0.7) {
            diff = -1.0f;
        } else if (diff >= 0.7 && diff <= 1.0) {
            star = star + 1;
            diff = 0.0f;
        }

        // Star counts outside 0 to 5 take the default branch, which leaves the five images as the
        // recycled row had them.
        switch (star) {
            case 0:
                holder.startOne.setImageResource(R.drawable.xing_gray_small);
                holder.startTwo.setImageResource(R.drawable.xing_gray_small);
                holder.startThree.setImageResource(R.drawable.xing_gray_small);
                holder.startFour.setImageResource(R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 1:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(diff == -1.0f ? R.drawable.start_half
                        : R.drawable.xing_gray_small);
                holder.startThree.setImageResource(R.drawable.xing_gray_small);
                holder.startFour.setImageResource(R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 2:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree
                        .setImageResource(diff == -1.0f ? R.drawable.start_half
                                : R.drawable.xing_gray_small);
                holder.startFour.setImageResource(R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 3:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(R.drawable.xing_red_small);
                holder.startFour
                        .setImageResource(diff == -1.0f ? R.drawable.start_half
                                : R.drawable.xing_gray_small);
                holder.startFive.setImageResource(R.drawable.xing_gray_small);
                break;
            case 4:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(R.drawable.xing_red_small);
                holder.startFour.setImageResource(R.drawable.xing_red_small);
                holder.startFive
                        .setImageResource(diff == -1.0f ? R.drawable.start_half
                                : R.drawable.xing_gray_small);
                break;
            case 5:
                holder.startOne.setImageResource(R.drawable.xing_red_small);
                holder.startTwo.setImageResource(R.drawable.xing_red_small);
                holder.startThree.setImageResource(R.drawable.xing_red_small);
                holder.startFour.setImageResource(R.drawable.xing_red_small);
                holder.startFive.setImageResource(R.drawable.xing_red_small);
                break;
            default:
                break;
        }
    }

    /**
     * 下载刷新按钮
     */
    private void setRefreshBtn(ViewHolder holder, CommonData item, int position) {
        // Shows the refresh label in place of progress; tapping it goes to refreshFileClick with
        // the record and position. Sending is shown only if the link check passes, which getView
        // already required before calling here.
        holder.flProgress.setVisibility(View.GONE);
        holder.tvOpen.setVisibility(View.VISIBLE);
        holder.tvOpen.setText(R.string.ecatalog_refresh);
        holder.tvOpen.setTag(R.id.pos, position);
        holder.tvOpen.setTag(R.id.data, item);
        holder.tvOpen.setOnClickListener(refreshFileClick);
        holder.ivSend.setVisibility(isCollectFileUrlNotNull(item.getValueSTR9()) ? View.VISIBLE : View.GONE);
        holder.ivSend.setOnClickListener(sendClickListener);
    }

    /**
     * 根据DocId获取文件的url，判断是否为空
     *
     * @param docId
     * @return
     */
    private boolean isCollectFileUrlNotNull(String docId) {
        //判断SP_COMMON_DATA_T中是否包含该文档
        CommonDataDao commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
        // Two lookups decide the result. First, a common-data row of type 21 for this user and
        // document with an empty ValueSTR2 gives false; a non-empty ValueSTR2 there decides
        // nothing, and the catalog table is still asked. Second, a catalog row for the same pair
        // gives true only when its URL is non-empty. When neither table has a row, the link counts
        // as valid.
        String findSql = "select * from SP_COMMON_DATA_T where TYPE= ? and VALUE_STR12 = ? and VALUE_STR9 = ?";
        CommonData findItem = commonDataDao.findOneByWhere(findSql, new String[]{
                String.valueOf(21),
                replaceSepacilStr(getUserId()), replaceSepacilStr(docId)});
        if (findItem != null && StringUtils.isEmpty(findItem.getValueSTR2())) {
            return false;
        }

        //判断SP_ECATALOG_DATA_T中是否包含该文档
        findSql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_ID= ?";
        EcatalogDao ecatalogDao = new EcatalogDao(DbHelper.getInstance(context), 2);
        EcatalogBean ecatalogBean = ecatalogDao.findOneByWhere(findSql, new String[]{
                String.valueOf(21),
                replaceSepacilStr(getUserId()), replaceSepacilStr(docId)});
        if (ecatalogBean != null) {
            return StringUtils.isEmpty(ecatalogBean.getUrl()) ? false : true;
        }
        // No catalog row matched, so the link is treated as valid.
        return true;

    }

    //去除特殊符号'
    private String replaceSepacilStr(String sqlStr) {
        // Null becomes an empty string, and each single quote is doubled before the value is bound
        // as a query argument, so a'b becomes a''b.
        if (null == sqlStr) {
            return "";
        }
        return sqlStr.replace("\'", "\'\'");
    }

    /**
     * 获取用户id
     *
     * @return
     */
    private String getUserId() {
        // Takes the user id from ValueSTR2 of the login record. With nobody logged in it is an
        // empty string, which matches only rows stored with an empty user.
        return SCTParentApplication.getLoginUser() != null ? SCTParentApplication.getLoginUser().getValueSTR2() : "";
    }

    /**
     * @description 阅读按钮
     */
    private void setReadBtn(ViewHolder holder, CommonData item, int position, int status) {
        // Picks the row's action control from the link check and status. An invalid link shows the
        // gray invalid-document label. Status 5 shows read, which opens the file and allows
        // sending. Status 2 shows the ecatalog_init text with sending hidden. Any other status
        // shows the progress frame.
        if (!isCollectFileUrlNotNull(item.getValueSTR9())) {
            //如果文件的URL为空，显示失效提示，不能操作，显示灰色背景
            holder.flProgress.setVisibility(View.GONE);
            // The gray background stays on this view until the valid branch sets the red one
            // again, which recycled rows depend on.
            holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_gray);
            holder.tvOpen.setVisibility(View.VISIBLE);
            holder.tvOpen.setText(R.string.doc_effectiveness);
        } else {
            //恢复默认值
            holder.tvOpen.setBackgroundResource(R.drawable.download_shape_item_red);
            //判断是否是已阅读的状态
            if (status == 5) {
                holder.flProgress.setVisibility(View.GONE);
                holder.tvOpen.setVisibility(View.VISIBLE);
                holder.tvOpen.setText(R.string.ecatalog_read);
                holder.tvOpen.setTag(R.id.data, item);
                holder.tvOpen.setTag(R.id.pos, position);
                holder.tvOpen.setOnClickListener(openFileListener);
                holder.ivSend.setVisibility(isCollectFileUrlNotNull(item.getValueSTR9()) ? View.VISIBLE : View.GONE);
                holder.ivSend.setOnClickListener(sendClickListener);
            } else if (status == 2) {
                holder.flProgress.setVisibility(View.GONE);
                holder.tvOpen.setVisibility(View.VISIBLE);
                holder.tvOpen.setText(R.string.ecatalog_init);
                holder.ivSend.setVisibility(View.GONE);
                holder.ivSend.setOnClickListener(null);
            } else {
                holder.flProgress.setVisibility(View.VISIBLE);
                holder.tvOpen.setVisibility(View.GONE);
                holder.progress.setMax(100);
                // Percent is (ValueNum2 / 1048576) / ValueSTR3 * 100, so ValueSTR3 must be in
                // units of 1048576 of ValueNum2. For example, ValueNum2 = 5242880 and ValueSTR3 =
                // "10" give 5.0 / 10 * 100 = 50. An empty ValueSTR3 gives 0, and a non-numeric one
                // throws NumberFormatException.
                float completed = item.getValueNum2() / 1048576.0f;
                com.huawei.hwebgappstore.util.Log.d("onBindViewHolder()###completed=" + completed);
                float progress = StringUtils.isEmpty(item.getValueSTR3()) ? 0 : (completed / Float
                        .valueOf(item.getValueSTR3())) * 100;
                com.huawei.hwebgappstore.util.Log.d("onBindViewHolder()###name=" + item.getValueSTR1());
                com.huawei.hwebgappstore.util.Log.d("onBindViewHolder()###progress=" + progress + "%");
                com.huawei.hwebgappstore.util.Log.d("onBindViewHolder()###status=" + item.getValueNum3());
                // The bar shows the percent rounded to a whole number against a maximum of 100, so
                // 49.6 shows 50.
                holder.progress.setProgress(Math.round(progress));
                if (status == 0) {// 正在下载
                    // A row still marked downloading (status 0) while the download manager's list
                    // is empty is set to paused (status 1), both in memory and in the database,
                    // and labelled continue.
                    if (EcatalogDownloadManager.getDownloadList().size() == 0) {
                        holder.tvProgress.setText(R.string.ecatalog_contiue);
                        item.setValueNum3(1);
                        EcatalogDownloadManager.getInstace(context).getCommonDataDao()
                                .updateEcatalogProgress(item);
                    } else {

                        // The label is floored to at most two decimals and capped at 99.99, so an
                        // unfinished download never reads 100%; 45.678 shows 45.67% and 99.996
                        // shows 99.99%.
                        DecimalFormat df = new DecimalFormat("#0.##");
                        df.setRoundingMode(RoundingMode.FLOOR);
                        if (progress > 99.99f) {
                            progress = 99.99f;
                        }
                        String p = df.format(progress);

                        holder.tvProgress.setTextColor(Color.BLACK);
                        holder.tvProgress.setText(p + "%");
                    }

                } else if (status == 3) {// 等待下载
                    // Waiting and failed states fill the bar to 100 and use white text; paused
                    // keeps the computed progress and uses black text.
                    holder.progress.setProgress(100);
                    holder.tvProgress.setTextColor(Color.WHITE);
                    holder.tvProgress.setText(R.string.ecatalog_waiting);
                } else if (status == 1) {// 暂停下载
                    holder.tvProgress.setTextColor(Color.BLACK);
                    holder.tvProgress.setText(R.string.ecatalog_contiue);
                } else { // 下载错误
                    holder.progress.setProgress(100);
                    holder.tvProgress.setTextColor(Color.WHITE);
                    holder.tvProgress.setText(R.string.ecatalog_download_failure);
                }
                // Tapping the progress frame sends the position to downloadFile; sending stays
                // hidden for every status handled in this branch.
                holder.flProgress.setTag(R.id.pos, position);
                holder.flProgress.setOnClickListener(progressClickListener);
                holder.ivSend.setVisibility(View.GONE);
                holder.ivSend.setOnClickListener(null);
            }
        }
    }

    public void setOnCollectItemLongClickListener(CollectItemLongClickListener listener) {
        this.mCollectItemLongClickListener = listener;
    }

    /**
     * This only sets the flag; rows change on their next getView, so the caller has to refresh the
     * list.
     */
    public void setCheckModle(boolean checkMode) {
        this.checkMode = checkMode;
    }

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // A row without a position tag reports -1.
            int position = -1;
            if (v.getTag(R.id.pos) == null) {
                position = -1;
            } else {
                position = (Integer) v.getTag(R.id.pos);
            }
            Log.i("hczhang", "long click " + position);
            // In check mode long clicks are still consumed but not forwarded.
            if (!checkMode) {
                if (mCollectItemLongClickListener != null) {
                    mCollectItemLongClickListener.longClick(position);
                }
            }
            return true;
        }
    };

    private View.OnClickListener progressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A missing position falls back to 0. The position travels in the bean's
            // collect-number field, the only field set, so the receiver must read it from there.
            final int position = v.getTag(R.id.pos) == null ? 0 : ((Integer) v.getTag(R.id.pos));
            // 要下载的电子文件信息
            EcatalogBean notifyBean = new EcatalogBean();
            //status 保存pos
            notifyBean.setCollectNum(position);
            if (fileOperateListener != null) {
                fileOperateListener.downloadFile(notifyBean);
            }
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link is checked again at tap time; the call passes the preview URL, document id,
            // title and cover URL.
            CommonData item = (CommonData) v.getTag();
            // 文件URL为空时不能分享
            if (isCollectFileUrlNotNull(item.getValueSTR9()) && fileOperateListener != null) {
                fileOperateListener.shareFile(item.getValueSTR15(), item.getValueSTR9(), item.getValueSTR1(), item.getValueSTR7());
            }
        }
    };

    private View.OnClickListener previewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Builds the bean with parseCommonData2EcatalogBean, so setFragment must have been
            // called.
            if (!checkMode) {
                CommonData item = (CommonData) v.getTag(R.id.data);
                if (fileOperateListener != null) {
                    // 预览电子文件
                    fileOperateListener.openPreview(item.getValueSTR9(), item.getValueSTR15(),
                            parseCommonData2EcatalogBean(item));
                }
            }
        }

    };

    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommonData dataTmp = (CommonData) view.getTag(R.id.data);
            // The position tag is unboxed without a null check, so this relies on getView having
            // set it.
            final int pos = (Integer) view.getTag(R.id.pos);
            // With no login user, the context is cast to MainActivity to swap in the login screen;
            // the constructor's context must therefore be a MainActivity.
            if (SCTApplication.getLoginUser() == null) {
                LoginActivity loginActivity = new LoginActivity(mForumCallback,
                        TAG_DOWNLOAD, true, true);
                ((MainActivity) context)
                        .replaceFragment(loginActivity, "LoginActivity");
            } else {
                // Collected status is read again at tap time rather than taken from the star
                // image. Collecting sends the document and file ids; cancelling also sends the
                // category path.
                boolean isCollect = dao.checkFileCollectedStatus(dataTmp.getValueSTR9());
                // 如果已经收藏就执行取消操作
                if (!isCollect) {
                    if (fileOperateListener != null) {
                        // 要收藏的电子文件ID
                        EcatalogBean bean = new EcatalogBean();
                        bean.setDocID(dataTmp.getValueSTR9());
                        bean.setFileID(dataTmp.getValueSTR11());
                        fileOperateListener.collectFile(pos, bean);
                    }
                } else {
                    if (fileOperateListener != null) {
                        EcatalogBean bean = new EcatalogBean();
                        bean.setDocID(dataTmp.getValueSTR9());
                        bean.setFileID(dataTmp.getValueSTR11());
                        bean.setCategoryPath(dataTmp.getValueSTR10());
                        fileOperateListener.cancelCollect(pos, bean);
                    }
                }
            }
        }
    };

    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the record's flag between 0 and 1 and swaps the image at once, then recomputes
            // select-all. The record itself changes, so the state survives scrolling.
            CommonData data = (CommonData) v.getTag(R.id.data);
            ImageView ivCheck = (ImageView) v.getTag();
            if (data.isChecked() == 1) {
                ivCheck.setImageResource(R.drawable.shopping_storage_normal_btn);
                data.setIsChecked(0);
            } else {
                ivCheck.setImageResource(R.drawable.shopping_storage_selected_btn);
                data.setIsChecked(1);
            }
            checkIsCheckedAll();
        }
    };

    private View.OnClickListener showDetailDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (fileOperateListener != null) {
                CommonData data = (CommonData) v.getTag(R.id.data);
                int position = (Integer) v.getTag(R.id.pos);
                // Detail uses the full conversion, which asks the fragment for the download
                // status.
                fileOperateListener.showDetailDialog(parseCommonData2EcatalogBean(data), position);
            }
        }
    };

    /**
     * 查看文件
     */
    private View.OnClickListener openFileListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonData item = (CommonData) v.getTag(R.id.data);

            if (fileOperateListener != null) {
                // 记录当前位置后打开文件
                int position = v.getTag(R.id.pos) == null ? 0 : ((Integer) v.getTag(R.id.pos));
                // The position goes into DataCenterDownloadPage's static state before the file
                // opens; a missing tag stores 0.
                DataCenterDownloadPage.setPosition(position);
                // Opening uses changeCommonData2ECatalogBean, which does not need the fragment.
                fileOperateListener.openCollectFile(changeCommonData2ECatalogBean(item));
            }
        }
    };

    /**
     * 发送文件
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sending builds the bean with parseCommonData2EcatalogBean, so setFragment must have
            // been called.
            CommonData item = (CommonData) v.getTag();
            if (fileOperateListener != null) {
                fileOperateListener.sendFile(parseCommonData2EcatalogBean(item));
            }
        }
    };

    /**
     * 刷新文件
     */
    private View.OnClickListener refreshFileClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            CommonData data = (CommonData) v.getTag(R.id.data);
            // 只有"Y"代表有效，其余按失效处理
            if (!"Y".equals(data.getValueSTR19())) {
                ToastUtils.show(context,
                        R.string.data_center_file_outdated, true);
                return;
            }
            // Refresh is forwarded without checking fileOperateListener for null, so one must be
            // set whenever refresh rows can appear.
            int position = (Integer) v.getTag(R.id.pos);
            fileOperateListener.refreshFile(position, data.getValueSTR9());
        }
    };


    /**
     * Child views of one row, looked up once at inflation and reused on every rebind of that row.
     */
    private static final class ViewHolder {
        private RelativeLayout rl_item_icon;
        private ImageView iv;
        private RelativeLayout rl_item_text;
        private TextView tvTitle;
        private TextView tvOpen;
        private ImageView ivShare;
        private ImageView ivSend;
        private FrameLayout flProgress;
        private ProgressBar progress;
        private TextView tvProgress;
        private ImageView ivStar;
        private LinearLayout llCheck;
        private ImageView ivCheck;
        private RelativeLayout rlRight;
        private ImageView ivPreview;

        private TextView publishDateTv;
        // 下载
        private TextView downLoadNumTv;
        private TextView readNumTv;
        // 刷新下载栏
        private LinearLayout ll_refresh_download;
        private ImageView startOne;
        private ImageView startTwo;
        private ImageView startThree;
        private ImageView startFour;
        private ImageView startFive;
    }

    /**
     * 检测是否全选，回调
     */
    private void checkIsCheckedAll() {
        // Select-all is true only when no record has a check flag of 0; an empty list reports
        // true, and any non-zero flag counts as checked.
        boolean flag = true;
        for (CommonData node : data) {
            if (node.isChecked() == 0) {
                flag = false;
                break;
            }
        }
        if (onDownloadPageItemClick != null) {
            onDownloadPageItemClick.onCheckAll(flag);
        }
    }

    /**
     * 将CommonData转换为EcatalogBean对象
     *
     * @param commonData
     * @return
     */
    private EcatalogBean changeCommonData2ECatalogBean(CommonData commonData) {
        // Builds the bean for openCollectFile. Unlike parseCommonData2EcatalogBean, it takes the
        // user name from the default folder user and the collect flag from ValueNum7, and leaves
        // category path, grade, report, comment count, download status and refresh flag unset.
        EcatalogBean ecatalogBean = new EcatalogBean();
        ecatalogBean.setDocName(commonData.getValueSTR1());
        ecatalogBean.setUrl(commonData.getValueSTR2());
        ecatalogBean.setFileSize(commonData.getValueSTR3());
        ecatalogBean.setFileType(commonData.getValueSTR4());
        ecatalogBean.setPublishDate(commonData.getValueSTR5());
        ecatalogBean.setCategoryName(commonData.getValueSTR6());
        ecatalogBean.setCoverUrl(commonData.getValueSTR7());
        ecatalogBean.setLastUpdateDate(commonData.getValueSTR8());
        ecatalogBean.setDocID(commonData.getValueSTR9());
        ecatalogBean.setFileID(commonData.getValueSTR11());
        ecatalogBean.setUserName(Utils.getDefaultFolderUser());
        ecatalogBean.setAuthor(commonData.getValueSTR13());
        ecatalogBean.setIntroduction(commonData.getValueSTR14());
        ecatalogBean.setPreviewUrl(commonData.getValueSTR15());
        ecatalogBean.setDownLoadNum(commonData.getValueNum1());
        ecatalogBean.setCollectNum(commonData.getValueNum6());
        ecatalogBean.setIsCollect(commonData.getValueNum7());
        ecatalogBean.setDocType(commonData.getValueNum8());
        ecatalogBean.setReadNum(commonData.getValueNum10());
        ecatalogBean.setIsDownloadable(commonData.getValueSTR19());
        return ecatalogBean;
    }

    /**
     * 将CommonData相关对象转化为EcatalogBean
     *
     * @param data
     * @return
     */
    private EcatalogBean parseCommonData2EcatalogBean(CommonData data) {
        // Builds the bean for preview, detail and send. Its download status comes from the
        // fragment, so setFragment must be called first; the collect flag is always 1, and the
        // refresh flag is true only when ValueNum4 is 1.
        EcatalogBean bean = new EcatalogBean();
        bean.setDocName(data.getValueSTR1());
        bean.setUrl(data.getValueSTR2());
        bean.setFileSize(data.getValueSTR3());
        bean.setPublishDate(data.getValueSTR5());
        bean.setFileType(data.getValueSTR4());
        bean.setCoverUrl(data.getValueSTR7());
        bean.setCategoryName(data.getValueSTR6());
        bean.setLastUpdateDate(data.getValueSTR8());
        bean.setDocID(data.getValueSTR9());
        bean.setFileID(data.getValueSTR11());
        bean.setCategoryPath(data.getValueSTR10());
        bean.setIntroduction(data.getValueSTR14());
        bean.setAuthor(data.getValueSTR13());
        bean.setPreviewUrl(data.getValueSTR15());
        bean.setDocGrade(data.getValueSTR16());
        bean.setIsReport(data.getValueSTR17());
        bean.setCommentCount(data.getValueSTR18());
        bean.setDownLoadNum(data.getValueNum1());
        bean.setReadNum(data.getValueNum10());
        bean.setCollectNum(data.getValueNum6());
        bean.setIsDownloadable(data.getValueSTR19());
        bean.setIsDownload(fragment.getDownloadStatus(data));
        bean.setDocType(data.getValueNum8());
        bean.setIsCollect(1);
        bean.setIsNeedRefresh(1 == data.getValueNum4());
        return bean;
    }
}
