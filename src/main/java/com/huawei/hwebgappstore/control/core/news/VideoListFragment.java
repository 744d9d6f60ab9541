/*
 * Shows a list of video items in which the second visible row auto-plays when scrolling stops or
 * 500 ms after new data is shown, on network type 1 when the video-autoplay preference is on. One
 * VideoPlayer is held in a shared field: playVideo pauses and releases the previous one before
 * taking the new one, and onPlayPause replaces it when a player starts. The orientation sensor,
 * EventBus item-state and volume events, and the home page's play/pause buttons all act on that
 * field. initView must run first: it builds the adapter, enables the orientation listener and
 * registers with EventBus, which releaseResources undoes. List reloads pause playback and drop the
 * current row holder before requesting data through DataInfoListModel, and catalogue loading also
 * queries the stored collected items.
 */
package com.huawei.hwebgappstore.control.core.news;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.adapter.VideoListAdapter2;
import com.huawei.hwebgappstore.control.adapter.VideoListAdapter2.VideoViewHolder;
import com.huawei.hwebgappstore.control.callback.DataInfoClickCallback;
import com.huawei.hwebgappstore.control.core.ViedoCenterPlayerController;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.VideoCenterFragment;
import com.huawei.hwebgappstore.model.VolumeChangeEvent;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DaoExecuter.DaoExecuterCallBack;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommomXListView.OnRefreshListener2;
import com.huawei.hwebgappstore.view.MediaMultiView;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import com.huawei.org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.PlayPauseListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.PlayerEventListener;
import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends AbstractNewsListFragment implements OnScrollListener,
        DataInfoClickCallback, DaoExecuterCallBack, PlayPauseListener, PlayerEventListener {
    /**
     * Created in initOrientationListener and disabled again in releaseResources.
     */
    private OrientationEventListener orientationListener;
    /**
     * The only player this fragment controls; orientation, volume, pause and item-state handlers
     * all read it, so it must point at the currently active row's player.
     */
    private VideoPlayer videoPlayer = null;
    /**
     * Updated by onScroll and used by onPlayPause to build the view at that adapter position.
     */
    private int firstVisibleItem = 0;
    /**
     * Created on the first share-popup request and then rebound to new data instead of recreated.
     */
    private SharePopup infoFragment;
    /**
     * Opens VideoCenterFragment with the current list, the clicked id and the row's tag; the
     * global player manager is paused first so list playback does not continue behind the new
     * fragment.
     */
    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onItemClick(int viewId, View view) {
            // cId stays null when the clicked view carries no R.id.v_tag tag.
            String cId = view.getTag(R.id.v_tag) != null ? view.getTag(R.id.v_tag).toString() : null;
            VideoCenterFragment fragment = new VideoCenterFragment(dataInfos, viewId, cId, true);
            fragment.setDataList(collectedDataInfos);
            fragment.setLoadParams(refreshCount, tagFilters, userAccount, typeId);
            VideoPlayerManager.getInstance().pause();
            ((MainActivityHome) context).showFragment(fragment, "VideoCenterFragment");
        }
    };
    /**
     * Last snapped sensor angle: 0, 90 or 270, or -1 when unknown or between bands.
     */
    private int rotation = 0;
    /**
     * Holder of the second visible row, set by the idle-scroll and auto-play paths and cleared
     * before any list reload, since its row is about to be replaced.
     */
    private VideoViewHolder currentHolder;

    /**
     * 初始化 ListView 视图
     *
     * @param mediaView 多媒体视图
     */
    @Override
    public void initView(MediaMultiView mediaView, Context context) {
        super.initView(mediaView, context);
        // Language index 0 selects catalogue 104, any other index 105; loadCatalogue checks for
        // these same two ids.
        typeId = SCTApplication.getLanguageIndex() == 0 ? 104 : 105;
        typeUrl = "mediaInfo/findType";
        typeInfoUrl = "mediaInfo/findTypeInfo";
        tagUrl = "successCaseInfo/findTag";
        // The fragment is passed into the adapter's constructor twice and again as its action
        // listener, so adapter events come back to this class's callbacks.
        adapter = new VideoListAdapter2(context, this, this);
        adapter.setListener(itemClickListener);
        ((VideoListAdapter2) adapter).setActionListener(this);
        initOrientationListener();
        // 初始化 Fragment EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 监听滑动视频自动播放
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only reacts once scrolling has stopped, so videos do not start while flinging.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Index 1 is the second child view currently laid out in the list, not adapter
            // position 1.
            View listItem = view.getChildAt(1);
            if (listItem != null && listItem.getTag() != null && listItem.getTag() instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) listItem.getTag();
                currentHolder = holder;
                if (holder.hasVideo()) {
                    playVideo(holder.getVideoPlayer());
                }
            }
        }
    }

    /**
     * Delays autoPlayRunnable; cancelling and re-posting on it in showList leaves at most one
     * pending run.
     */
    private Handler autoPlayHandler = new Handler();

    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(context) {//重力感应
            @Override
            public void onOrientationChanged(int orientation) {
                LogUtil2.logError("csc **** onOrientationChanged orientation =  " + orientation);
                // The sensor reports unknown when the device lies flat; rotation becomes -1 and
                // fullscreen state is left alone.
                if (orientation == ORIENTATION_UNKNOWN) {
                    rotation = -1;
                    return;
                }

                // Snaps to bands of about ten degrees around each axis: 95 gives 90, 185 gives 0,
                // so upside-down counts as portrait, and 45 gives -1 and returns without changing
                // fullscreen.
                if (orientation > 350 || orientation < 10) {
                    rotation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    rotation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    rotation = 0;
                } else if (orientation > 260 && orientation < 280) {
                    rotation = 270;
                } else {
                    rotation = -1;
                    return;
                }

                // In landscape, a player already in fullscreen state only has its full-button flag
                // cleared when in portrait fullscreen; otherwise it enters fullscreen when
                // canEnterFullScreen allows.
                if (rotation == 90 || rotation == 270) {
                    LogUtil2.logError("csc **** enterFullScreen mVideoPlayer = " + videoPlayer);
                    if (videoPlayer != null && videoPlayer.getController().isFullScreenState()) {
                        if (videoPlayer.isPortraitFullScreen()) {
                            videoPlayer.getController().setbClickFullBtn(false);
                        }
                    } else if (videoPlayer != null && videoPlayer.canEnterFullScreen()) {
                        videoPlayer.enterFullScreen();
                    }
                } else if (rotation == 0) {
                    if (videoPlayer != null && videoPlayer.getController().isFullScreenState()) {
                        if (videoPlayer.isFullScreen()) {
                            videoPlayer.getController().setbClickFullBtn(false);
                        }
                    } else if (videoPlayer != null) {
                        videoPlayer.exitFullScreen();
                    }
                }

            }
        };
        // The listener is only enabled when the device has an orientation sensor.
        if (orientationListener.canDetectOrientation()) {
            LogUtil2.logError("csc **** canDetectOrientation success ");
            orientationListener.enable();
        } else {
            LogUtil2.logError("csc **** canDetectOrientation error ");
            orientationListener.disable();
        }
    }

    /**
     * 根据网络情况自动播放视频
     *
     * @param videoPlayer 播放器
     */
    private void playVideo(VideoPlayer videoPlayer) {
        // An unset preference counts as true, so auto-play is on by default.
        boolean isPlay = PreferenceUtil.getBoolean(context, "is_wifi_play_video", true);
        // The previous player is paused and released before the swap so only one player is held at
        // a time.
        if (1 == NetworkUtils2.getNetworkType(context) && isPlay) {
            if (this.videoPlayer != null) {
                this.videoPlayer.pause();
                this.videoPlayer.release();
                this.videoPlayer = null;
            }
            this.videoPlayer = videoPlayer;
            // Nothing is configured while the home page's scroll layout is shown; the mute state
            // follows the device's silent mode.
            if (this.videoPlayer != null && !isHomePlayerActive()) {
                ((ViedoCenterPlayerController) this.videoPlayer.getController())
                        .setVolumeMute(ViewUtil.isSilentMode(context));
                if (this.videoPlayer.isPlaying()) {
                    this.videoPlayer.start();
                    this.videoPlayer.getController().resetPlayer();
                }
            }
        } else if (this.videoPlayer != null && !isViewFullyVisible(this.videoPlayer)) {
            this.videoPlayer.pause();
        }
    }

    /**
     * 主页点击播放按钮播放当前视频
     */
    public void playCurrentItem() {
        // Resumes when the current row's URL matches the held paused player; otherwise goes
        // through playVideo, which only plays on network type 1 with the preference on.
        if (currentHolder != null && currentHolder.hasVideo()
                && currentHolder.getVideoPlayer() != null) {
            if (videoPlayer != null && currentHolder.getVideoPlayer().getUrl().equals(videoPlayer.getUrl())
                    && !videoPlayer.isPlaying()) {
                videoPlayer.resume();
            } else {
                playVideo(currentHolder.getVideoPlayer());
            }
        }
    }

    /**
     * 主页点击暂停按钮视频暂停播放
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * 下拉收起控制漂浮框
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(ItemState state) {
        // Position 5 pauses the held player; 6 and 9 pass it back through playVideo. Each handled
        // sticky event is removed so it is not redelivered when a subscriber registers again.
        switch (state.getPosition()) {
            case 5:
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
                EventBus.getDefault().removeStickyEvent(state);
                break;
            case 6:
            case 9:
                // 自动展开后开始播放重新加载的视频
                playVideo(videoPlayer);
                EventBus.getDefault().removeStickyEvent(state);
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadWithTags(List<String> tags) {
        // The current row's player is paused along with the global manager before the parent
        // reloads with the new tags.
        if (currentHolder != null) {
            currentHolder.getVideoPlayer().pause();
            VideoPlayerManager.getInstance().pause();
            currentHolder = null;
        }
        super.reloadWithTags(tags);
    }

    /**
     * 释放重力感应和Fragment的EventBus
     */
    @Override
    protected void releaseResources() {
        // Disabling the sensor and unregistering stop callbacks arriving after the fragment's
        // resources are gone.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 视频是否完全显示
     *
     * @param view 需要判断的视图
     */
    private boolean isViewFullyVisible(View view) {
        // getLocalVisibleRect fills rect in the view's own coordinates; with a height of 300 and
        // 40 px clipped at the top, rect.top is 40, so the result is false.
        Rect rect = new Rect();
        int height = view.getHeight();
        return (view.getLocalVisibleRect(rect) && rect.top == 0 && rect.bottom == height);
    }

    /**
     * 判断主页是否有视频在播放
     */
    private boolean isHomePlayerActive() {
        // Returns false when the activity has no scroll layout.
        if (((MainActivityHome) context).getScrollLayout() != null) {
            return (((MainActivityHome) context).getScrollLayout()).isShown();
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * 显示分享等漂浮框
     */
    @Override
    public void onDataInfoClick(DataInfo dataInfo) {
        // showInfoFragment guarantees infoFragment is non-null before showPopup; a popup without a
        // context is given this fragment's context.
        showInfoFragment(dataInfo);
        if (infoFragment != null && infoFragment.getContext() == null) {
            infoFragment.setContext(context);
        }
        infoFragment.showPopup(mediaView);

    }

    /**
     * The first call creates and sets up the popup; later calls rebind it to the new context and
     * data.
     */
    private void showInfoFragment(DataInfo data) {
        if (infoFragment == null) {
            infoFragment = new SharePopup(context, data);
            infoFragment.setup();
        } else {
            infoFragment.bind(context, data);
        }
    }

    @Override
    public void onRefresh() {
        // Playback stops before anything else; when offline only the loading indicator is stopped.
        // Otherwise paging restarts at 1 with the cache cleared.
        if (currentHolder != null) {
            currentHolder.getVideoPlayer().pause();
            VideoPlayerManager.getInstance().pause();
            currentHolder = null;
        }
        if (!NetworkUtils2.isNetworkConnected(context)) {
            stopLoading();
            return;
        }
        pageIndex = 1;
        refreshCount = 1;
        loadData(typeId, true, tagFilters, false, true, true);
    }

    @Override
    public void onLoadMore(OnRefreshListener2 listener) {
        // Each load-more moves both counters forward: after a refresh sets them to 1, two
        // load-mores leave both at 3.
        if (handleNoNetwork()) {
            return;
        }
        pullLoading = true;
        pageIndex++;
        refreshCount++;
        loadData(typeId, false, tagFilters, true, false, true);
    }

    @Override
    protected void loadData(int catalogueId, boolean clearCache, List<String> tagIds,
                            boolean showLoading, boolean refresh, boolean useDBCache) {
        // Every load path stops the current row's playback before the request is built.
        if (currentHolder != null) {
            currentHolder.getVideoPlayer().pause();
            VideoPlayerManager.getInstance().pause();
            currentHolder = null;
        }
        request = new DataInfoListModel();
        request.setTypeId(catalogueId);
        request.setCatalogueId(typeId);
        request.setHandler(handler);
        request.setClearCache(clearCache);
        request.setDao(dataInfoDao);
        request.setTagIds(tagIds);
        request.setRefresh(showLoading);
        // A signed-in user gets a different list endpoint.
        if (SCTApplication.getUserInfo() != null) {
            request.setRequestPath("mediaInfo/findMediaListNew");
        } else {
            request.setRequestPath("mediaInfo/findMediaList");
        }
        request.setLanguage(pageSize);
        request.setSortType(pageIndex);
        request.setDefaultTagSelected(cacheEnabled);
        request.setPage(refreshCount);
        request.setKeyword("successCaseInfo/findTag");
        // refreshCount 1 marks a first-page load, which clears loadingMore so autoPlayRunnable may
        // play again.
        if (refreshCount == 1) {
            loadingMore = false;
        }
        request.setUseCache(useDBCache);
        // The parent receives the configured request through the shared request field.
        super.loadData(catalogueId, clearCache, tagIds, showLoading, refresh, useDBCache);
    }

    @Override
    protected void showList(List<?> datas, boolean isClearCache) {
        int size = 0;
        // Auto-play is scheduled only when non-empty data arrives; re-posting after
        // removeCallbacks makes rapid loads play once, 500 ms after the last.
        if (adapter != null && datas != null && datas.size() > 0) {
            // The adapter's findPosition result is the size handed to onDataLoaded; with no data
            // it stays 0.
            size = adapter.findPosition(datas, 1);
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
            autoPlayHandler.postDelayed(autoPlayRunnable, 500);
        }
        mediaView.setLoading(false);
        // 更新界面
        onDataLoaded(size, isClearCache, datas);
    }

    @Override
    public void onPlayPause(boolean playing, VideoPlayer videoPlayer) {
        // getView with a null convertView builds a fresh view for the firstVisibleItem position,
        // and its holder is enabled to match the playing state.
        View view = mediaView.getListAdapter().getView(firstVisibleItem, null,
                mediaView.getCommomXListView());
        if (view.getTag() instanceof VideoViewHolder) {
            ((VideoViewHolder) view.getTag()).setEnabled(playing);
        }
        // A player that starts becomes the held player, takes the silent-mode mute state, and
        // notifies the home page.
        if (playing) {
            this.videoPlayer = videoPlayer;
            if (this.videoPlayer != null && videoPlayer.getController() instanceof ViedoCenterPlayerController) {
                ((ViedoCenterPlayerController) videoPlayer.getController())
                        .setVolumeMute(ViewUtil.isSilentMode(context));
            }
            postPlayerStateEvent();
        }
    }

    private void postPlayerStateEvent() {
        // Only with a home scroll layout: it is toggled, and a sticky ItemState with position 6 is
        // posted, which trackControl receives and replays through playVideo.
        if (((MainActivityHome) context).getScrollLayout() != null) {
            // 主页视频停止播放
            ((MainActivityHome) context).getScrollLayout().toggleExpand();
            // 视频中心视频停止播放
            ItemState state = new ItemState();
            state.setPosition(6);
            EventBus.getDefault().postSticky(state);
        }
    }

    @Override
    public void onLoadMoreStart() {
        // Starting a load-more replays the current row through playCurrentItem when a row is
        // known.
        super.onLoadMoreStart();
        if (currentHolder != null) {
            playCurrentItem();
        }
    }

    @Override
    public void onLoadMoreEnd() {
        // Finishing a load-more pauses the held player.
        super.onLoadMoreEnd();
        pauseVideo();
    }

    /**
     * Scroll-show hides the activity's scroll layout, and scroll-hide below displays it.
     */
    @Override
    public void onScrollShow() {
        ((MainActivityHome) context).hideScrollLayout();
    }

    @Override
    public void onScrollHide() {
        ((MainActivityHome) context).displayScrollLayout();
    }

    /**
     * The code-only callback does nothing here.
     */
    @Override
    public void onExecuterCallBack(int reCode) {

    }


    @Override
    public void onExecuterCallBack(Object result, int reCode) {
        // Code 5 matches the request queued in loadCatalogue, so the result is the collected list
        // later handed to VideoCenterFragment.
        if (5 == reCode) {
            collectedDataInfos = (List<DataInfo>) result;
        }
    }

    @Override
    protected void loadCatalogue(Catalogue catalogue, boolean useCache, boolean isFirst) {
        // 获取数据库中的已经收藏的数据
        if (104 == catalogue.getCatalogueId() || 105 == catalogue.getCatalogueId()) {
            try {
                DaoExecuter.getNewInstance().add(dataInfoDao, "getCollectList", this, 5,
                        catalogue.getCatalogueId(), SCTApplication.isInternalEmployee() ? "1" : "");
            } catch (Exception e) {
                LogUtil2.logError(e.getLocalizedMessage());
            }
        }
        super.loadCatalogue(catalogue, useCache, isFirst);
    }

    /**
     * Does the same as the idle-scroll path but skips playback while loadingMore is set.
     */
    private Runnable autoPlayRunnable = new Runnable() {

        @Override
        public void run() {
            if (mediaView != null && mediaView.getCommomXListView() != null) {
                View listItem = mediaView.getCommomXListView().getChildAt(1);
                if (listItem != null && listItem.getTag() != null
                        && listItem.getTag() instanceof VideoViewHolder) {
                    VideoViewHolder holder = (VideoViewHolder) listItem.getTag();
                    currentHolder = holder;
                    if (holder.hasVideo() && !loadingMore) {
                        playVideo(holder.getVideoPlayer());
                    }
                }
            }

        }
    };

    /**
     * Any positive volume unmutes the held player; 0 mutes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void volumeChange(VolumeChangeEvent event) {
        if (event != null && videoPlayer != null) {
            if (event.getVolume() > 0) {
                ((ViedoCenterPlayerController) videoPlayer.getController()).setVolumeMute(false);
            } else {
                ((ViedoCenterPlayerController) videoPlayer.getController()).setVolumeMute(true);
            }
        }
    }

    /**
     * 隐藏分享弹框
     */
    public void refreshInfoFragment() {
        // Dismisses the share popup only if it was ever created.
        if (infoFragment != null) {
            infoFragment.dismissPopup();
        }
    }

    /**
     * The player start, pause and complete callbacks take no action.
     */
    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerComplete() {

    }
}
