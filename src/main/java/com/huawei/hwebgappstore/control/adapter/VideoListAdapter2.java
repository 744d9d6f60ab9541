/*
 * Fills rows with DataInfo video items, each holding an inline VideoPlayer, a cover image and
 * controls for praise, collect, comment and share. getView builds a row once, with its player
 * controller and sizes, and then bindItem fills it from the item at that position. bindActions
 * then wires the row's click handlers. Praise and collect taps create a DetailInteractionHelper
 * that reports back through onDoWith. Before the action runs, the tapped row's views and position
 * are stored in fields, which onDoWith then updates along with the item. Data arrives through
 * setItems, appendItems or findPosition, and each of these refreshes the list.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.callback2.ListCallback;
import com.huawei.hwebgappstore.control.callback.DataInfoClickCallback;
import com.huawei.hwebgappstore.control.core.ViedoCenterPlayerController;
import com.huawei.hwebgappstore.control.core.fragment.DetailInteractionHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.listener.DataActionListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnPlayOrPauseListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnPlayerTypeListener;
import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter2 extends BaseListAdapter implements DataActionListener {
    /**
     * Static, so it is shared by every instance. A praise or collect tap sets it, and onDoWith
     * reads it to find the item it changes.
     */
    private static int currentPosition;
    /**
     * Receives share taps. It must be set through setActionListener before any share tap, because
     * the click handler calls it without a null check.
     */
    private DataInfoClickCallback actionListener;
    private Context context;
    private List<DataInfo> items;
    private LayoutInflater inflater;
    /**
     * Along with praiseImage and collectImage, these hold the views of the row last tapped for
     * praise or collect; onDoWith writes the outcome into them.
     */
    private TextView praiseCountView;
    private ImageView praiseImage;
    private ImageView collectImage;
    /**
     * Glide options for cover images: every result is cached, and the default icon serves as
     * placeholder, fallback and error image.
     */
    private RequestOptions imageOptions;

    /**
     * Replaced with a new helper on each praise or collect tap.
     */
    private DetailInteractionHelper actionPopup;

    private OnPlayerTypeListener playerTypeListener;

    private OnPlayOrPauseListener playOrPauseListener;

    /**
     * When non-null, it is told after setItems or appendItems load data.
     */
    private ListCallback dataChangeListener = null;

    public VideoListAdapter2(Context context, OnPlayerTypeListener typeListener,
        OnPlayOrPauseListener playPauseListener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<DataInfo>(15);
        this.context = context;
        this.playerTypeListener = typeListener;
        this.playOrPauseListener = playPauseListener;

        imageOptions = new RequestOptions();
        imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageOptions.placeholder(R.drawable.lv_icon_default);
        imageOptions.fallback(R.drawable.lv_icon_default);
        imageOptions.error(R.drawable.lv_icon_default);
    }

    public void setActionListener(DataInfoClickCallback actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while creating or binding a row is logged. The row is then returned as it
        // stands, or a bare View when none was made, so one bad item does not break the list.
        try {
            VideoViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.multimedia_videolist_item_news, null);
                holder = new VideoViewHolder();
                holder.coverImage = (ImageView) convertView.findViewById(R.id.video_image);
                holder.commentCountView = (TextView) convertView.findViewById(R.id.media_list_comment_tv);
                holder.praiseCountView = (TextView) convertView.findViewById(R.id.media_list_praise_tv);
                holder.commentImage = (ImageView) convertView.findViewById(R.id.media_list_comment_iv);
                holder.praiseImage = (ImageView) convertView.findViewById(R.id.media_list_praise_iv);
                holder.collectImage= (ImageView) convertView.findViewById(R.id.collection_img);
                holder.videoPlayer = (VideoPlayer)convertView.findViewById(R.id.video_view);
                holder.shareImage = (ImageView)convertView.findViewById(R.id.shared_img);
                holder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.video_rel_layout);
                holder.commentLayout = (RelativeLayout)convertView.findViewById(R.id.comment_layout);
                holder.collectLayout = (RelativeLayout)convertView.findViewById(R.id.collect_layout);
                holder.praiseLayout = (RelativeLayout)convertView.findViewById(R.id.praise_layout);
                holder.sharedLayout = (RelativeLayout)convertView.findViewById(R.id.shared_layout);

                // The player spans the full screen width at 16:9; for example, a width of 1080 px
                // gives 9 * 1080 / 16 = 607.5, truncated to 607 px tall.
                ViewGroup.LayoutParams videoParams = holder.getVideoPlayer().getLayoutParams();
                videoParams.width = convertView.getResources().getDisplayMetrics().widthPixels;
                videoParams.height = (int) (9 * videoParams.width/16.0f);
                LogUtil2.logError("csc ***** videoParams width = " + videoParams.width + " height = "
                    + videoParams.height);

                holder.videoPlayer.setLayoutParams(videoParams);
                // Each new row gets its own controller. Its top area is hidden, and it receives
                // the play/pause and player-type listeners given to the constructor.
                final ViedoCenterPlayerController controller = new ViedoCenterPlayerController(context);
                controller.setTopVisibility(false);
                controller.initViews();
                controller.setCanPreOrNext(-1);
                controller.setOnPlayOrPauseListener(playOrPauseListener);
                controller.setOnPlayerTypeListener(playerTypeListener);
                holder.videoPlayer.setController(controller);
                // Turned off while the row is built; bindItem turns it back on after each setUp.
                holder.videoPlayer.continueFromLastPosition(false);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            // The cover is 16:9 of the screen width minus 40 dp; if 40 dp is 120 px on a 1080 px
            // screen, (1080 - 120) * 9 / 16 = 540 px. context must be an Activity for this cast.
            bindItem(position, holder, (DensityUtil2.getScreenWidth((Activity) context)
                - DensityUtil2.dp2px(context, 40))
                * 9 / 16);
            return convertView;
        } catch (Exception ex) {
            LogUtil2.logInfo(ex.getMessage());
            return convertView != null ? convertView : new View(context);
        }

    }

    private void bindItem(int position, VideoViewHolder holder, int imageHeight) {
        // Runs on every bind, so a recycled row always gets the height passed in.
        ViewGroup.LayoutParams imageParams = holder.coverImage.getLayoutParams();
        imageParams.height = imageHeight;
        holder.coverImage.setLayoutParams(imageParams);
        final DataInfo dataInfo = items.get(position);
        String title = dataInfo.getDocTitle() + "";
        // Both branches set a color, so a recycled row never keeps the previous item's title
        // color.
        if (1 == dataInfo.getIsClickFlag()) {// 设置标题颜色
            holder.videoPlayer.getController().setTitleColor(context.getResources().getColor(R.color.default_item_select));
        } else {
            holder.videoPlayer.getController().setTitleColor(context.getResources().getColor(R.color.white));
        }

        // A null or empty image URL shows the default icon instead of starting a load.
        if (dataInfo.getImageUrl() != null && !"".equals(dataInfo.getImageUrl())) {
            ImageLoaderFactory.createDefault().loadImage(context, holder.coverImage, dataInfo.getImageUrl(), imageOptions,
                null);
        } else {
            holder.coverImage.setImageResource(R.drawable.lv_icon_default);
        }

        // The share icon shows only when getDataTwo is exactly the empty string; null or any text
        // hides it.
        if ("".equals(dataInfo.getDataTwo())) {
            holder.shareImage.setVisibility(View.VISIBLE);
        } else {
            holder.shareImage.setVisibility(View.GONE);
        }

        // The bean is used here only for its image URL, which goes into the controller's image
        // view. It is not null, because dataInfo was already dereferenced above.
        HomePageHotNewsBean bean = toHomePageBean(dataInfo);
        holder.videoPlayer.setPlayerType(111);
        holder.videoPlayer.getController().setTitle(title);
        holder.videoPlayer.getController().setPlayCount(dataInfo.getTemCount() + ""); //播放次数
        holder.videoPlayer.getController().setDocName(dataInfo.getDocName()); //视频源
        Glide.with(context)
                .load(bean.gtImageUrl())
                .placeholder(R.drawable.lv_icon_default)
                .into(holder.videoPlayer.getController().imageView());

        // An empty URL is set when the video URL is null or empty, so no earlier item's URL stays.
        if (!TextUtils.isEmpty(dataInfo.getDataThree())) {
            holder.videoPlayer.setUp(dataInfo.getDataThree(), null);
        } else {
            holder.videoPlayer.setUp("", null);
        }
        // Turned on only after setUp has given the player this item's URL.
        holder.videoPlayer.continueFromLastPosition(true);

        // A flag of 1 selects the praise or collect icon; any other value shows the unselected
        // one.
        holder.praiseImage
            .setImageResource(1 == dataInfo.getIsPraise() ? R.drawable.praise_counts_video_select
                : R.drawable.praise_counts_video_unselect);
        holder.collectImage.setImageResource(1 == dataInfo.getIsCollectFlag() ? R.drawable.collect_video_select:R.drawable.collect_video_unselect);
        holder.commentCountView.setText(dataInfo.getCommentCount() + "");
        holder.praiseCountView.setText(dataInfo.getPraiseCount() + "");

        // A tap on the video area passes the row position to the inherited listener, when one is
        // set.
        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view);
                }
            }
        });

        bindActions(position, holder, dataInfo);
    }

    /**
     * These handlers are replaced on every bind, so a recycled row always acts on the item now
     * bound to it.
     */
    private void bindActions(final int position, final VideoViewHolder holder, final DataInfo dataInfo) {
        holder.getSharedLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onDataInfoClick(dataInfo);
            }
        });
        holder.getPraiseLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be a MainActivityHome for this cast. The row's views and position
                // are stored before praiseAction runs, so that onDoWith, passed as the callback,
                // updates this row.
                actionPopup = new DetailInteractionHelper(null, (MainActivityHome) context);
                actionPopup.bind(dataInfo, VideoListAdapter2.this::onDoWith);
                praiseImage = holder.getPraiseImage();
                praiseCountView = holder.getPraiseCountView();
                currentPosition = position;
                actionPopup.praiseAction();
            }
        });

        holder.getCollectLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the praise tap, but only the collect image is stored, because
                // onDoWith changes just that view for collect results.
                actionPopup = new DetailInteractionHelper(null, (MainActivityHome) context);
                actionPopup.bind(dataInfo, VideoListAdapter2.this::onDoWith);
                collectImage = holder.getCollectImage();
                currentPosition = position;
                actionPopup.collectAction();
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Tags the view with "comment" under R.id.v_tag so the listener can tell this
                    // tap from the video-area tap, which sets no such tag here.
                    view.setTag(R.id.v_tag, "comment");
                    listener.onItemClick(position, view);
                }
            }
        });
    }

    /**
     * Copies DataInfo fields into a HomePageHotNewsBean and returns null only for a null input.
     * The file type falls back to getDataTwo when getFileType is empty; getFileType must not
     * return null.
     */
    private HomePageHotNewsBean toHomePageBean(DataInfo dataInfo) {
        HomePageHotNewsBean hotNewsBean = null;
        if (null != dataInfo) {
            hotNewsBean = new HomePageHotNewsBean();
            String fileType = dataInfo.getFileType().isEmpty() ? dataInfo.getDataTwo() : dataInfo.getFileType();
            hotNewsBean.stFileType(fileType);
            hotNewsBean.stImageUrl(dataInfo.getImageUrl());
            hotNewsBean.stDescription(dataInfo.getDescription());
            hotNewsBean.stTopFlag(dataInfo.getTopFlag());
            hotNewsBean.stDocTitle(dataInfo.getDocTitle());
            hotNewsBean.stDocPath(dataInfo.getDocPath());
            hotNewsBean.stPublishDate(DateUtil.formatDate(dataInfo.getPublishDate()));
            hotNewsBean.stPraiseCounts(dataInfo.getPraiseCount() + "");
            hotNewsBean.stCommentCounts(dataInfo.getCommentCount() + "");
            hotNewsBean.stType(dataInfo.getType() + "");
            hotNewsBean.stSummary(dataInfo.getSummary());
            hotNewsBean.stDocName(dataInfo.getDocName());//添加视频源
            hotNewsBean.stRecommend(true);
            hotNewsBean.stVideoUrl(dataInfo.getSourceDocPath());
            hotNewsBean.stPlayCounts(dataInfo.getDataAttribute());
            hotNewsBean.stRegion(dataInfo.getRegion());
            hotNewsBean.stMaxDuring(dataInfo.getDataOne());
        }
        return hotNewsBean;
    }

    @Override
    public void updateItem(int position, Object dataObj) {
        // A position at or past the end is ignored. Otherwise the item is replaced in place,
        // keeping the order of the rest. A negative position passes this test and throws from
        // remove.
        if (items.size() > position) {
            items.remove(position);
            items.add(position, (DataInfo) dataObj);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void appendItems(List<?> result) {
        // A null or empty result is ignored, with no refresh and no callback.
        if (result != null && items != null && result.size() > 0) {
            items.addAll((List<DataInfo>) result);
            notifyDataSetChanged();

            if (dataChangeListener != null) {
                dataChangeListener.onListLoaded(result);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItems(List<?> result) {
        // A null result is ignored. An empty list still clears the items, refreshes and calls the
        // callback.
        if (result != null && items != null) {
            items.clear();
            items.addAll((List<DataInfo>) result);
            notifyDataSetChanged();

            if (dataChangeListener != null) {
                dataChangeListener.onListLoaded(result);
            }
        }
    }

    @Override
    public int findPosition(List<?> datas, int searching) {
        // 1 replaces the items, 2 appends to them, and any other value leaves them unchanged. The
        // return value is the resulting count; for example, 10 items plus 5 appended with 2 gives
        // 15.
        switch (searching) {
            case 1:// 覆盖
                setItems(datas);
                break;

            case 2:// 追加
                appendItems(datas);
                break;
            default:
                break;
        }

        return getCount();
    }

    @Override
    public void onDoWith(DataInfo info, int type, int count) {
        if (1 == type) {//点赞
            // Only a count of 1 changes a praise. The shown count is info's count plus one, and
            // the stored item's flag and count are raised to match.
            if (1 == count) {
                praiseImage.setImageResource(R.drawable.praise_counts_video_select);
                praiseCountView.setText(String.valueOf(info.getPraiseCount() + 1));
                items.get(currentPosition).setIsPraise(1);
                items.get(currentPosition).setPraiseCount(items.get(currentPosition).getPraiseCount() + 1);
            }
        } else if (2 == type) { //收藏
            // A count of 1 marks the item collected and a count of 2 clears it; other counts
            // change nothing.
            if (1 == count) {
                collectImage.setImageResource(R.drawable.collect_video_select);
                items.get(currentPosition).setIsCollectFlag(1);
            } else if (2 == count) {
                collectImage.setImageResource(R.drawable.collect_video_unselect);
                items.get(currentPosition).setIsCollectFlag(0);
            }
        }
    }

    /**
     * Public holder for one row's views. Praise, collect and share layouts, the player and the
     * praise and collect views are reachable through getters. enabled starts true and is only read
     * or written through its accessors.
     */
    public static class VideoViewHolder {
        private ImageView coverImage;

        private TextView praiseCountView;

        private TextView commentCountView;

        private ImageView commentImage;

        private ImageView praiseImage;

        private ImageView collectImage;

        private VideoPlayer videoPlayer;

        private ImageView shareImage;

        private View videoLayout;

        private View commentLayout;

        private RelativeLayout collectLayout;

        private RelativeLayout praiseLayout;

        private RelativeLayout sharedLayout;

        private boolean enabled = true;

        public RelativeLayout getPraiseLayout() {
            return praiseLayout;
        }

        public RelativeLayout getCollectLayout() {
            return collectLayout;
        }

        public RelativeLayout getSharedLayout() {
            return sharedLayout;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Whether the row has a video to play.
         */
        public boolean hasVideo() {
            // False when the player is missing or its URL is null or empty; bindItem sets up items
            // with no video URL using an empty string.
            return videoPlayer != null && !TextUtils.isEmpty(videoPlayer.getUrl());
        }

        public VideoPlayer getVideoPlayer() {
            return videoPlayer;
        }

        public ImageView getPraiseImage() {
            return praiseImage;
        }

        public ImageView getCollectImage() {
            return collectImage;
        }

        public TextView getPraiseCountView() {
            return praiseCountView;
        }
    }
}
