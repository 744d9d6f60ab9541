/*
 * Binds a list of CommonData items to rows of a download list, showing title, publish date, two
 * counts, thumbnail, collected state, rating stars and a status button chosen from the item's
 * numeric state. getView reuses a view holder kept in the recycled view's tag, then runs the bind
 * helpers in a fixed order. Each clickable view carries its row's item and position as view tags,
 * and the shared listeners read these back to call the EcatalogCallback. The editMode flag, set
 * through setEditMode, shows per-row check boxes and makes the open, read, delete, refresh, item
 * and long-press handlers do nothing. Check toggles change each item's isChecked value and report
 * the all/any selection to the BooleanPairCallback, while collected state is read from the
 * EcatalogDao on every bind.
 */
package com.huawei.hwebgappstore.control.core.datacenter.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.callback.BooleanPairCallback;
import com.huawei.hwebgappstore.control.core.datacenter.DownloadPage;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CountCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataCenterAdapter2 extends BaseAdapter {

    private Context context;
    private List<CommonData> dataList;
    private CountCallback itemListener;
    private EcatalogDao ecatalogDao;
    private EcatalogCallback ecatalogListener;
    private boolean autoDownloadIcon;
    private RequestOptions thumbOptions;
    private LoginCallback2 loginCallback;
    /**
     * Output format only: publish strings are parsed with DateUtil.dateFormat and reprinted here
     * as year-month-day. The instance is static, so every adapter shares it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read on every bind and by most click handlers; changing it has no visible effect until rows
     * are bound again.
     */
    private boolean editMode = false;
    private BooleanPairCallback statusListener;
    public void setStatusListener(BooleanPairCallback listener) {
        this.statusListener = listener;
    }

    /**
     * Reads the position set on the item layout in bindActionButtons, using -1 when no position
     * tag is present. The press is reported only outside edit mode, but returning true consumes it
     * in both modes, so no click follows a long press.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int pos = v.getTag(R.id.pos) == null ? -1 : (int) v.getTag(R.id.pos);
            if (!editMode && itemListener != null) {
                itemListener.onCountLoaded(pos);
            }
            return true;
        }
    };

    public DataCenterAdapter2(Context context, List<CommonData> dataList,
            EcatalogCallback listener, LoginCallback2 loginCallback) {
        this.context = context;
        this.dataList = dataList;
        this.loginCallback = loginCallback;
        this.ecatalogListener = listener;
        // The DAO is built on the application context, so it does not hold the Activity that may
        // be passed in as context.
        this.ecatalogDao = new EcatalogDao(
                DatabaseManager.getInstance(context.getApplicationContext()),
                2);
        this.autoDownloadIcon = PreferenceUtil.getBoolean(context, "is_auto_download_icon",
                true);
        // These options are used only by the fallback thumbnail load in bindThumbAndCollect.
        this.thumbOptions = ViewUtil.createRequestOptions(context, 4);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataCenterViewHolder holder;

        // A new row is inflated only when there is no recycled view; the holder stored in its
        // plain tag is then reused. Every bind step below must therefore reset each view it
        // touches, or a recycled row shows stale state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_center_download_item,
                    parent, false);
            holder = new DataCenterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DataCenterViewHolder) convertView.getTag();
        }

        CommonData ecatalog = dataList.get(position);

        // In edit mode the check layout carries three tags: position, item, and in its plain tag
        // the check icon, which checkBoxClickListener reads back to switch the image without a
        // lookup.
        if (editMode) {
            holder.getCheckLayout().setVisibility(View.VISIBLE);
            if (ecatalog.isChecked() == 1) {
                holder.getCheckIcon().setImageResource(R.drawable.shopping_storage_selected_btn_blue);
            } else {
                holder.getCheckIcon()
                        .setImageResource(R.drawable.shopping_storage_normal_btn_new);
            }
            holder.getCheckLayout().setTag(R.id.pos, position);
            holder.getCheckLayout().setTag(R.id.data, ecatalog);
            holder.getCheckLayout().setTag(holder.getCheckIcon());
            holder.getCheckLayout().setOnClickListener(checkBoxClickListener);
        } else {
            holder.getCheckLayout().setVisibility(View.GONE);
        }

        holder.getTitleText().setText(ecatalog.getValueSTR1());

        holder.getTextLayout().setTag(R.id.data, ecatalog);
        holder.getTextLayout().setTag(R.id.pos, position);
        holder.getTextLayout().setOnClickListener(itemClickListener);

        // Any parse failure is logged and blanks the publish text. An empty date string skips the
        // block and leaves the text as it was.
        try {
            String timeLongByString = ecatalog.getValueSTR5();
            if (!TextUtils.isEmpty(timeLongByString)) {
                Date date;
                date = DateUtil.dateFormat.parse(timeLongByString);
                if (date != null) {
                    holder.getPublishText().setText(dateFormat.format(date));
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
            holder.getPublishText().setText("");
        }

        // Both counts go through CatalogStore.formatCount with the context, so their display form
        // is decided there.
        holder.getDownloadNumText().setText(CatalogStore.formatCount(context, ecatalog.getValueNum1()));
        holder.getReadNumText().setText(CatalogStore.formatCount(context, ecatalog.getValueNum10()));

        // The order counts: bindActionButtons sets the collect icon's listener and tags after
        // bindThumbAndCollect sets its image, and updateEditViews runs last so edit mode can hide
        // the action layout and collect icon.
        bindThumbAndCollect(holder, ecatalog);
        bindActionButtons(position, holder, ecatalog);
        bindRatingStars(ecatalog, holder);
        updateEditViews(holder, editMode);
        return convertView;
    }

    private void bindThumbAndCollect(DataCenterViewHolder holder, CommonData ecatalog) {
        // No thumbnail load starts when STR7 is empty. Otherwise STR26, when present, wins and is
        // loaded through ThumbnailLoader after being stored on the view under thum_pic; if not,
        // STR7 is loaded through the default image loader with thumbOptions.
        if (!TextUtils.isEmpty(ecatalog.getValueSTR7())) {
            if (!TextUtils.isEmpty(ecatalog.getValueSTR26())) {
                holder.getThumbView().setTag(R.id.thum_pic, ecatalog.getValueSTR26());
                ThumbnailLoader.getInstance().load(context, holder.getThumbView(), ecatalog.getValueSTR26(),
                        1, null);
            } else {
                ImageLoaderFactory.createDefault()
                        .loadImage(context, holder.getThumbView(), ecatalog.getValueSTR7(), thumbOptions, null);
            }
        }

        // Collected state is read from the DAO by STR9 on every bind, so a collect or uncollect
        // shows only after the row is bound again.
        if (ecatalogDao.checkFileCollectedStatus(ecatalog.getValueSTR9())) {
            holder.getCollectIcon().setImageResource(R.drawable.cpxx_ysc_pic_new);
        } else {
            holder.getCollectIcon().setImageResource(R.drawable.cpxx_sc_pic_new);
        }
    }

    /**
     * Share and delete handlers read the item from the plain tag, while open, collect and refresh
     * handlers read keyed tags; the listeners must read the same form that is set here.
     */
    private void bindActionButtons(int position, DataCenterViewHolder holder, CommonData ecatalog) {
        holder.getCollectIcon().setTag(R.id.data, ecatalog);
        holder.getCollectIcon().setTag(R.id.pos, position);
        holder.getCollectIcon().setOnClickListener(collectStatusClickListener);

        holder.getShareIcon().setTag(ecatalog);
        holder.getShareIcon().setOnClickListener(shareClickListener);

        holder.getDeleteView().setTag(ecatalog);
        holder.getDeleteView().setOnClickListener(deleteClickListener);

        // The same valueNum3 value is used here as a category and is passed on as the state in
        // bindStatusButtons.
        int category = ecatalog.getValueNum3();

        // Share is enabled only when both STR15 and STR2 are set. Open then goes to the read
        // handler for category 5 and to the open-file handler otherwise; without both values the
        // share icon turns gray and loses its listener.
        if (!StringUtil.isEmpty(ecatalog.getValueSTR15())
                && !StringUtil.isEmpty(ecatalog.getValueSTR2())) {
            holder.getShareIcon().setImageResource(R.drawable.data_centershare);
            holder.getShareIcon().setTag(ecatalog);
            holder.getShareIcon().setOnClickListener(shareClickListener);
            holder.getPreviewIcon().setVisibility(View.GONE);
            holder.getOpenFileView().setTag(R.id.data, ecatalog);
            holder.getOpenFileView().setTag(R.id.pos, position);
            holder.getOpenFileView().setOnClickListener(
                    category == 5 ? readClickListener : openFileClickListener);
        } else {
            holder.getShareIcon().setImageResource(R.drawable.ecatalog_share_gray);
            holder.getShareIcon().setOnClickListener(null);
            holder.getPreviewIcon().setVisibility(View.GONE);
            holder.getOpenFileView().setTag(R.id.data, ecatalog);
            holder.getOpenFileView().setTag(R.id.pos, position);

            if (category == 5) {
                holder.getOpenFileView().setOnClickListener(readClickListener);
            } else {
                holder.getOpenFileView().setOnClickListener(null);
            }
        }

        // Runs after both branches and overrides them: with STR2 empty the open view never
        // responds, even for category 5.
        if (StringUtil.isEmpty(ecatalog.getValueSTR2())) {
            holder.getOpenFileView().setOnClickListener(null);
        }

        // A refresh button is shown only when valueNum4 is 1 and STR2 is set. Every other item
        // gets a button chosen from its valueNum3 state.
        if (1 == ecatalog.getValueNum4()
                && !StringUtil.isEmpty(ecatalog.getValueSTR2())) {
            bindRefreshButton(holder, ecatalog, position);
        } else {
            bindStatusButtons(holder, ecatalog, position, category);
        }

        holder.getItemLayout().setTag(R.id.pos, position);
        holder.getItemLayout().setOnLongClickListener(longClickListener);
    }

    /**
     * An empty STR16 counts as "0". The fraction decides rounding: 3.2 keeps 3 full stars, 3.5
     * gives 3 full stars and a half fourth, and 3.8 rounds up to 4 full stars.
     */
    private void bindRatingStars(CommonData ecatalog, DataCenterViewHolder holder) {
        float rate =
                Float.parseFloat(StringUtil.isEmpty(ecatalog.getValueSTR16()) ? "0" : ecatalog
                        .getValueSTR16());
        int temp = (int) rate;
        float fraction = rate - temp;
        boolean tag = false;

        if (fraction >= 0.0F && fraction <= 0.3) {
            // a small fraction keeps the whole star count
        } else if (fraction > 0.3 && fraction < 0.7) {
            tag = true;
        } else if (fraction >= 0.7 && fraction <= 1.0) {
            temp = temp + 1;
        }
        setStarImages(holder, tag, temp);
    }

    /**
     * temp is the number of red stars, from 1 to 5. When tag is true, the star right after them
     * shows the half image and the rest are gray.
     */
    private void setStarImages(DataCenterViewHolder holder, boolean tag, int temp) {
        switch (temp) {
            case 1:
                holder.getStarOne().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarTwo().setImageResource(tag ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                holder.getStarThree().setImageResource(R.drawable.xing_gray_small_new);
                holder.getStarFour().setImageResource(R.drawable.xing_gray_small_new);
                holder.getStarFive().setImageResource(R.drawable.xing_gray_small_new);
                break;
            case 2:
                holder.getStarOne().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarTwo().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarThree().setImageResource(tag ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                holder.getStarFour().setImageResource(R.drawable.xing_gray_small_new);
                holder.getStarFive().setImageResource(R.drawable.xing_gray_small_new);
                break;
            case 3:
                holder.getStarOne().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarTwo().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarThree().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarFour().setImageResource(tag ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                holder.getStarFive().setImageResource(R.drawable.xing_gray_small_new);
                break;
            case 4:
                holder.getStarOne().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarTwo().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarThree().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarFour().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarFive().setImageResource(tag ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
                break;
            case 5:
                holder.getStarOne().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarTwo().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarThree().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarFour().setImageResource(R.drawable.xing_red_small_new);
                holder.getStarFive().setImageResource(R.drawable.xing_red_small_new);
                break;
            default:
                break;
        }
    }

    /**
     * Shown instead of the download frame. In edit mode the delete view is hidden, and outside it
     * the delete view appears only when STR2 is set.
     */
    private void bindRefreshButton(DataCenterViewHolder holder, CommonData ecatalog, int position) {
        holder.getDownloadFrame().setVisibility(View.GONE);
        holder.getRefreshButton().setVisibility(View.VISIBLE);
        holder.getRefreshButton().setText(R.string.ecatalog_refresh);
        holder.getRefreshButton().setTag(R.id.pos, position);
        holder.getRefreshButton().setTag(R.id.data, ecatalog);
        holder.getRefreshButton().setOnClickListener(refreshClickListener);

        if (editMode) {
            holder.getDeleteView().setVisibility(View.GONE);
        } else {
            holder.getDeleteView().setVisibility(StringUtil.isEmpty(ecatalog.getValueSTR2()) ? View.GONE : View.VISIBLE);
        }

        holder.getDeleteView().setOnClickListener(deleteClickListener);
    }

    /**
     * An empty STR2 shows a gray button with the effectiveness text and returns before any state
     * is checked. The button is then red, and state 5 means read, 2 means init, and any other
     * value goes to the download progress display.
     */
    private void bindStatusButtons(DataCenterViewHolder holder, CommonData ecatalog, int position, int state) {
        if (StringUtil.isEmpty(ecatalog.getValueSTR2())) {
            holder.getDownloadFrame().setVisibility(View.GONE);
            holder.getRefreshButton().setBackgroundResource(R.drawable.download_shape_item_gray);
            holder.getRefreshButton().setVisibility(View.VISIBLE);
            holder.getRefreshButton().setText(R.string.doc_effectiveness);
            return;
        }

        holder.getRefreshButton().setBackgroundResource(R.drawable.download_shape_item_red);

        if (5 == state) {
            holder.getDownloadFrame().setVisibility(View.GONE);
            holder.getRefreshButton().setVisibility(View.VISIBLE);
            holder.getRefreshButton().setText(R.string.ecatalog_read);
            holder.getRefreshButton().setTag(R.id.data, ecatalog);
            holder.getRefreshButton().setTag(R.id.pos, position);
            holder.getRefreshButton().setOnClickListener(readClickListener);

            if (editMode) {
                holder.getDeleteView().setVisibility(View.GONE);
            } else {
                // STR2 is non-empty past the early return, so outside edit mode the delete view is
                // visible here.
                holder.getDeleteView().setVisibility(StringUtil.isEmpty(ecatalog.getValueSTR2()) ? View.GONE : View.VISIBLE);
            }

            holder.getDeleteView().setOnClickListener(deleteClickListener);
        } else if (2 == state) {
            holder.getDownloadFrame().setVisibility(View.GONE);
            holder.getRefreshButton().setVisibility(View.VISIBLE);
            holder.getRefreshButton().setText(R.string.ecatalog_init);
            holder.getDeleteView().setVisibility(View.GONE);
            holder.getDeleteView().setOnClickListener(null);
        } else {
            holder.getDeleteView().setVisibility(View.GONE);
            holder.getDeleteView().setOnClickListener(null);
            bindDownloadProgress(holder, ecatalog, position, state);
        }
    }

    /**
     * Progress is valueNum2 divided by 1024*1024, then divided by the number in STR3. Example:
     * valueNum2 5242880 gives 5.0, STR3 "10" gives 0.5, and the bar shows 50; an empty STR3 gives
     * 0.
     */
    private void bindDownloadProgress(DataCenterViewHolder holder, CommonData ecatalog, int position, int state) {
        holder.getDownloadFrame().setVisibility(View.VISIBLE);
        holder.getRefreshButton().setVisibility(View.GONE);

        float dl = (float) ecatalog.getValueNum2() / (float) (1024 * 1024);
        float total = StringUtil.isEmpty(ecatalog.getValueSTR3()) ? 0
                : dl / Float.valueOf(ecatalog.getValueSTR3());

        Float value = total * 100;
        holder.getDownloadProgress().setProgress(Math.round(value));

        // State 0 depends on the DownloadManager queue: with the queue empty, the bar is filled
        // and the item is shown and stored as state 1.
        if (state == 0) {
            if (DownloadManager.getDownloadQueue().size() == 0) {
                // nothing is downloading any more, so the item is shown and stored as paused
                holder.getDownloadProgressText().setText(R.string.ecatalog_contiue);
                holder.getDownloadProgress().setProgress(100);
                // Changing valueNum3 during a bind means the next bind of this item takes the
                // state 1 branch.
                ecatalog.setValueNum3(
                        1);
                // getInstance(context) runs before getCommonDataDao(), so the DAO exists before the
                // progress is saved.
                DownloadManager.getInstance(context);
                DownloadManager.getCommonDataDao().updateEcatalogProgress(ecatalog);
            } else {
                // FLOOR rounding and the 99.99 cap keep a download still running from showing
                // 100%. Example: 12.345 prints "12.34%", and 99.996 prints "99.99%".
                DecimalFormat df = new DecimalFormat("#0.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                total = value > 99.99 ? 99.99f : value;
                holder.getDownloadProgressText().setText(df.format(total) + "%");
            }
        } else if (state == 3) {
            holder.getDownloadProgress().setProgress(100);
            holder.getDownloadProgressText().setText(R.string.ecatalog_waiting);
        } else if (state == 1) {
            holder.getDownloadProgress().setProgress(100);
            holder.getDownloadProgressText().setText(R.string.ecatalog_contiue);
        } else {
            holder.getDownloadProgress().setProgress(100);
            holder.getDownloadProgressText().setText(R.string.ecatalog_download_failure);
        }

        // Clicking the download frame goes to collectClickListener, and the delete view stays
        // hidden and inert for every progress state.
        holder.getDownloadFrame().setTag(R.id.pos, position);
        holder.getDownloadFrame().setOnClickListener(collectClickListener);
        holder.getDeleteView().setVisibility(View.GONE);
        holder.getDeleteView().setOnClickListener(null);
    }

    /**
     * Sends only the row position, held in a new EcatalogBean's collectNum, to onItemRemoved; 0 is
     * used when the frame has no position tag.
     */
    private View.OnClickListener collectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = v.getTag(R.id.pos) == null ? 0 : (int) v.getTag(R.id.pos);
            EcatalogBean ecatalog = new EcatalogBean();
            ecatalog.setCollectNum(pos);
            if (ecatalogListener != null) {
                ecatalogListener.onItemRemoved(ecatalog);
            }
        }
    };

    /**
     * Reads the item from the plain tag and does nothing when STR2 is empty. Otherwise it passes
     * STR15, STR9, STR1 and STR7, in that order, to onTaskCreated.
     */
    private OnClickListener shareClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonData commonData = (CommonData) v.getTag();
            if (StringUtil.isEmpty(commonData.getValueSTR2())) {
                return;
            }

            if (ecatalogListener != null) {
                ecatalogListener.onTaskCreated(commonData.getValueSTR15(),
                        commonData.getValueSTR9(),
                        commonData.getValueSTR1(),
                        commonData.getValueSTR7());
            }
        }
    };

    private OnClickListener openFileClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (editMode) {
                return;
            }

            CommonData commonData = (CommonData) v.getTag(R.id.data);
            if (ecatalogListener != null) {
                ecatalogListener.onItemDownloaded(commonData.getValueSTR9(),
                        commonData.getValueSTR15(),
                        CatalogStore.toDownloadableEcatalog(commonData));
            }
        }
    };

    private OnClickListener collectStatusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonData ecatalog = (CommonData) v.getTag(R.id.data);
            // The cast needs the position tag set in bindActionButtons; the collect icon always
            // gets one there.
            int pos = (int) v.getTag(R.id.pos);

            // Without a signed-in user, the privacy popup is shown and no collect change is made.
            if (SCTApplication.loadCommonData() == null) {
                PrivacyPopupHelper.getInstance().showPrivacyPopup(context,
                        loginCallback,
                        100);
            } else {
                // The adapter only reports the request and leaves the icon alone. A
                // not-yet-collected item goes to onItemChecked with doc and file IDs, and a
                // collected one goes to onItemSelected with the STR10 category path as well.
                if (!ecatalogDao.checkFileCollectedStatus(ecatalog.getValueSTR9())) {
                    if (ecatalogListener != null) {
                        EcatalogBean bean = new EcatalogBean();
                        bean.setDocID(ecatalog.getValueSTR9());
                        bean.setFileID(ecatalog.getValueSTR11());
                        ecatalogListener.onItemChecked(pos, bean);
                    }
                } else {
                    if (ecatalogListener != null) {
                        EcatalogBean bean = new EcatalogBean();
                        bean.setDocID(ecatalog.getValueSTR9());
                        bean.setFileID(ecatalog.getValueSTR11());
                        bean.setCategoryPath(ecatalog.getValueSTR10());
                        ecatalogListener.onItemSelected(pos, bean);

                    }

                }
            }
        }
    };

    /**
     * The item's isChecked flag and the icon change together at once, without a rebind. The
     * aggregate is then recomputed over the whole list.
     */
    private OnClickListener checkBoxClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonData bean = (CommonData) v.getTag(R.id.data);
            ImageView checkBox = (ImageView) v.getTag();

            if (bean.isChecked() == 1) {
                checkBox.setImageResource(R.drawable.shopping_storage_normal_btn_new);
                bean.setIsChecked(0);
            } else {
                checkBox.setImageResource(R.drawable.shopping_storage_selected_btn_blue);
                bean.setIsChecked(1);
            }

            updateSelectionState();
        }
    };

    /**
     * Does nothing without a callback or in edit mode. Otherwise sends the converted item and the
     * row position to onItemMoved.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (ecatalogListener == null)
                return;

            if (editMode) {
                return;
            }

            CommonData commonData = (CommonData) v.getTag(R.id.data);
            int pos = (int) v.getTag(R.id.pos);
            ecatalogListener.onItemMoved(CatalogStore.toDownloadableEcatalog(commonData), pos);
        }

    };

    /**
     * The row position is stored in DownloadPage, with 0 when missing, before onItemLongPressed
     * runs, so it is already set when the callback is called.
     */
    private OnClickListener readClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (editMode) {
                return;
            }

            CommonData commonData = (CommonData) v.getTag(R.id.data);
            if (ecatalogListener != null) {
                DownloadPage.setListPosition(v.getTag(R.id.pos) == null ? 0 : (int) v
                        .getTag(R.id.pos));
                ecatalogListener.onItemLongPressed(CatalogStore.toEcatalogBean(commonData));
            }
        }
    };

    /**
     * Ignored in edit mode. Reads the item from the plain tag and passes the converted item to
     * requestDownload.
     */
    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (editMode) {
                return;
            }

            CommonData commonData = (CommonData) v.getTag();
            if (ecatalogListener != null) {
                ecatalogListener.requestDownload(CatalogStore.toDownloadableEcatalog(commonData));
            }
        }
    };

    private OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editMode) {
                return;
            }

            CommonData commonData = (CommonData) v.getTag(R.id.data);
            // Only an STR19 value of exactly "Y" lets the refresh continue; anything else, null
            // included, shows the outdated toast and stops.
            if (!"Y".equals(commonData.getValueSTR19())) {
                ToastUtil.show(context, R.string.data_center_file_outdated, true);
                return;
            }

            int pos = (int) v.getTag(R.id.pos);
            ecatalogListener.onFolderSelected(pos, commonData.getValueSTR9());
        }
    };

    public void setItemListener(CountCallback itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Only stores the flag. Rows change only when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * allChecked starts true and any item with isChecked 0 clears it, while any other value sets
     * anyChecked. For flags [1, 0, 1] this reports (false, true), and for an empty list it reports
     * (true, false).
     */
    private void updateSelectionState() {
        boolean allChecked = true;
        boolean anyChecked = false;

        for (CommonData d : dataList) {

            if (d.isChecked() == 0) {
                allChecked = false;
            } else {
                anyChecked = true;
            }

        }

        if (statusListener != null) {
            statusListener.onStateChanged(allChecked, anyChecked);
        }

    }

    /**
     * Hides the action layout and collect icon in edit mode and shows them otherwise. Both
     * visibilities are set both ways, so recycled rows stay correct.
     */
    private void updateEditViews(DataCenterViewHolder h, boolean editMode) {
        h.getActionLayout().setVisibility(editMode ? View.GONE : View.VISIBLE);

        // collection icon
        h.getCollectIcon().setVisibility(editMode ? View.GONE : View.VISIBLE);
    }
}
