/*
 * Shows a vertically paged list of videos with a popup for comments or details. The pager's
 * callbacks track which page's player is current, resume it when a page settles and ask for the
 * next page of videos when fewer than five pages remain. Loaded videos are added to the shared
 * dataList only after a comment-count request returns. The comments popup stops auto-advance until
 * it is dismissed. Lifecycle, orientation and EventBus callbacks pause, resume, release or
 * fullscreen-adjust that current player.
 */
package com.huawei.hwebgappstore.control.core.videocenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.adapter.ViewPagerAdapter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.huawei.hwebgappstore.control.core.fragment.BuyAskFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.support.adapter.SupportItemAdapter;
import com.huawei.hwebgappstore.control.core.videocenter.listener.CommentSubmitListener;
import com.huawei.hwebgappstore.control.core.videocenter.listener.CompletionListener;
import com.huawei.hwebgappstore.control.core.videocenter.listener.ItemActionListener;
import com.huawei.hwebgappstore.control.core.videocenter.comment.CommentView;
import com.huawei.hwebgappstore.control.core.videocenter.comment.VideoCommentPage;
import com.huawei.hwebgappstore.control.core.videocenter.adapter.VideoCenterHolder;
import com.huawei.hwebgappstore.control.core.videocenter.adapter.VideoCenterVpAdapter;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.model.core.listing.CommentCountRequest;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.pop.PopDismissListener;
import com.huawei.hwebgappstore.view.viewpage.SViewPager;
import com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.PlayPauseListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.PlayerStateListener;
import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because the fragment is built through a constructor
 * with arguments rather than the no-argument form the framework uses to recreate fragments.
 */
@SuppressLint("ValidFragment")
public class VideoCenterFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback, SupportItemAdapter.OnSupportItemClickListener, CommentSubmitListener, CompletionListener, ItemActionListener, PlayerStateListener, PlayPauseListener {

    /**
     * detailContainer is the content area of detailPopup. Each comments or detail page clears it
     * and inflates into it again.
     */
    private RelativeLayout rootView, detailContainer;
    private Activity activity;
    private LayoutInflater inflater;
    private SmartRefreshLayout refreshLayout;
    private ViewPager2 viewPager;
    private SViewPager detailPager;
    private VideoCenterVpAdapter adapter;
    /**
     * Holds the pages shown by the adapter. The constructor copies the caller's items into it, and
     * later pages are appended by appendCommentCounts.
     */
    private List<DataInfo> dataList = new ArrayList<>(15);
    private ImageView backButton, buyAskButton;
    private FrameLayout popLayout;
    private DetailPopup detailPopup;
    private VideoCommentPage commentPage;
    /**
     * False while the detail popup is open, so onAutoNext does not move to the next video behind
     * it. The popup's dismiss listener sets it back to true.
     */
    private boolean allowPaging = true;
    /**
     * Page number sent with the next load-more request. It goes up by one only after a loaded page
     * has been appended.
     */
    private int currentPage = 1;
    private String account = "";
    private List<String> tagIds = new ArrayList<>(15);
    /**
     * Last bucketed sensor angle: 0 (portrait, which also covers 180), 90, 270, or -1 when the
     * reading falls outside every bucket.
     */
    private int orientation = 0;
    private OrientationEventListener orientationListener;
    /**
     * Player of the page that most recently settled. Lifecycle, orientation and EventBus handlers
     * act on this player.
     */
    private VideoPlayer currentPlayer = null;
    private boolean loadMoreEnabled = true;
    /**
     * Set while a load-more request is in flight, so handlePageChange does not start a second
     * request. It is cleared on error, on an empty result, or once the items have been appended.
     */
    private boolean loadingMore = false;
    private boolean resumePlaying = false;
    private Handler handler = new Handler();
    /**
     * Set by onPreviousVideo before an unanimated jump. The next onPageScrolled clears it and runs
     * handlePageChange once.
     */
    private boolean suppressPageChange = false;
    private VideoCenterHolder currentHolder;

    private PresenterLauncher presenterLauncher;
    private int startPosition, typeId;
    private String pageType;
    /**
     * Previously collected items. Loaded videos whose docName matches one of them are marked as
     * collected.
     */
    private List<DataInfo> collectList;

    /**
     * A null list leaves the pager empty. position is the page shown first. enabled controls
     * whether more pages are fetched over the network.
     */
    public VideoCenterFragment(List<DataInfo> dataList, int position, String type, boolean enabled) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        this.startPosition = position;
        this.pageType = type;
        this.loadMoreEnabled = enabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // The layout is inflated without a parent. wrapView from the base class supplies the
        // container that is actually returned.
        this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_video_center, null);
        return wrapView(rootView);
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        viewPager = rootView.findViewById(R.id.vp_list);
        backButton = rootView.findViewById(R.id.iv_back);
        buyAskButton = rootView.findViewById(R.id.iv_buyask);
        popLayout = rootView.findViewById(R.id.pop_layout);

        // Compute popup height: 9/16 of screen width + padding
        int[] screenSize = DensityUtil2.getScreenSize(activity);
        //16:9
        int height = (int) (screenSize[0] * 9.0F / 16.0F) + DensityUtil2.dpToPx(activity, 20.0F);
        int heightDP = DensityUtil2.pxToDp(activity, height);
        detailPopup = new DetailPopup(activity, popLayout, heightDP);
        detailContainer = detailPopup.getRlContent();
    }

    @Override
    public void initData() {
        account = SCTApplication.getLoginUserId();
        adapter = new VideoCenterVpAdapter(getActivity(), dataList, this, this);
        adapter.setOnPlayOrPauseListener(this);
        // The adapter and the page callback are installed before the jump to startPosition, so the
        // callback sees that first selection.
        viewPager.setAdapter(adapter);
        registerPageListener();
        viewPager.setCurrentItem(startPosition, false);
        // The initial page is started on a delay rather than by the page callback.
        scheduleFirstPlay();
        presenterLauncher = new PresenterLauncher(getActivity());

        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        // Without paging, the counts are requested once for the list passed in, and the load-more
        // footer stays disabled.
        if (!loadMoreEnabled) {
            //fetch comment counts for the initial list
            loadCommentCounts(dataList);
            refreshLayout.setEnableLoadmore(false);
        }
        checkCollectFlag();
    }

    private void checkCollectFlag() {
        // Only for the hotNewsOnClick page type: the first item is looked up in the local
        // collection table by its type and docName. The second argument is "1" for internal
        // employees and empty otherwise. Any match sets the item's collect flag to 1.
        if ("hotNewsOnClick".equals(pageType) && !ListUtils.isEmpty(new DataInfoDao(DatabaseManager.getInstance(activity)).getDocCollect(dataList.get(0).getType(), SCTApplication.isInternalEmployee() ? "1" : "", dataList.get(0).getDocName())))
            dataList.get(0).setIsCollectFlag(1);
    }

    private void registerPageListener() {
        //Register page change events
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // After an unanimated jump from onPreviousVideo, page handling runs from the first
                // onPageScrolled instead of waiting for an idle scroll state.
                if (suppressPageChange) {
                    suppressPageChange = false;
                    handlePageChange();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The load-more footer is enabled only on the last page. Example: with 10 items,
                // only position 9 enables it, and only when loadMoreEnabled is true.
                if (position == dataList.size() - 1 && loadMoreEnabled) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The page is handled once scrolling settles, so a drag that passes over several
                // pages only activates the one it stops on.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    handlePageChange();
                }
            }
        });
    }

    private void handlePageChange() {
        // Item views are looked up by a tag equal to their position. The holder is stored on the
        // view under the video_view key. Pages not yet bound are skipped.
        View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (currentView != null && currentView.getTag(R.id.video_view) instanceof VideoCenterHolder) {
            VideoCenterHolder holder = (VideoCenterHolder) currentView.getTag(R.id.video_view);
            // Playback resumes only while the main activity's ICT player is absent or not
            // playing.
            if (((MainActivityHome) activity).getScrollLayout() == null || !((MainActivityHome) activity).getScrollLayout().isPlaying())
                holder.videoPlayer.resume();
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                holder.videoPlayer.restoreNormal();
                currentPlayer.restart();
            }
            // The new page's comment input is cleared, and its player becomes the one that
            // lifecycle and orientation code act on.
            holder.clearCommentInput();
            holder.playerController.setmNeedHideBottomFirst(true);
            currentPlayer = holder.videoPlayer;

            // Trigger load-more when near the last item
            if (adapter.getItemCount() - viewPager.getCurrentItem() < 5 && !refreshLayout.isLoading() && loadMoreEnabled && !loadingMore) {
                loadMoreVideos();
            }
        }
    }

    private void scheduleFirstPlay() {
        // Auto-play the current video after 1 second delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
                if (currentView != null && currentView.getTag(R.id.video_view) instanceof VideoCenterHolder) {
                    VideoCenterHolder holder = (VideoCenterHolder) currentView.getTag(R.id.video_view);
                    holder.videoPlayer.resume();
                    holder.playerController.setmNeedHideBottomFirst(true);
                    currentPlayer = holder.videoPlayer;
                    // When opened with the comment page type, the comments popup for the starting
                    // video opens as soon as it starts playing.
                    if ("comment".equals(pageType)) {
                        onItemAction(dataList.get(startPosition), 0, holder);
                    }
                }
            }
        }, 1000);
    }

    private void showMainScroll() {
        ((MainActivityHome) getFragmentActivity()).showScrollLayout();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        buyAskButton.setOnClickListener(this);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no connection, the footer is finished at once so it does not keep spinning,
                // and a network-error toast is shown instead of a request.
                if (!NetworkUtils2.isNetworkConnected(getActivity())) {
                    finishLoading();
                    ToastUtil.showToast(getActivity(), R.string.setting_network_bad, true);
                } else {
                    LogUtil2.logError("csc netPage = " + currentPage);
                    loadMoreVideos();
                }
            }
        });
        initOrientationListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps the fragment from being registered twice across repeated resumes.
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        showMainScroll();

        // Resume playback when user returns from background
        if (currentPlayer != null && !resumePlaying)
            currentPlayer.start();
    }


    // sticky fires if posted before this subscriber is registered
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void trackControl(ItemState eventTrack) {
        // Only positions 5, 6 and 9 are handled. 6 and 9 resume a player that is not idle, and 5
        // releases it. Each handled event is removed from the sticky store so it is not delivered
        // again on the next registration. Any other position stays sticky.
        switch (eventTrack.getPosition()) {
            case 6:
            case 9:
                if (currentPlayer != null && !currentPlayer.isIdle()) {
                    currentPlayer.resume();
                }
                EventBus.getDefault().removeStickyEvent(eventTrack);
                break;
            case 5:
                if (currentPlayer != null) {
                    currentPlayer.release();
                }
                EventBus.getDefault().removeStickyEvent(eventTrack);
                break;
            default:
                break;
        }
    }

    private void finishLoading() {
        // refreshLayout is null until initView runs, so calls that arrive earlier do nothing.
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore(true);
            refreshLayout.finishRefresh(true);
        }
    }

    private void initOrientationListener() {
        // Detect device orientation changes to auto-enter/exit fullscreen
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {

                LogUtil2.logError("csc **** onOrientationChanged orientation =  " + orientation);

                // Readings within 10 degrees of 0, 90, 180 or 270 are bucketed, and 180 counts as
                // portrait. Example: 95 gives 90 and 185 gives 0. A reading such as 45 leaves -1,
                // and nothing else happens.
                VideoCenterFragment.this.orientation = -1;
                if (orientation != ORIENTATION_UNKNOWN) {
                    if (orientation > 350 || orientation < 10) {//0度
                        VideoCenterFragment.this.orientation = 0;
                    } else if (orientation > 80 && orientation < 100) {//90度
                        VideoCenterFragment.this.orientation = 90;
                    } else if (orientation > 170 && orientation < 190) {//180度
                        VideoCenterFragment.this.orientation = 0;
                    } else if (orientation > 260 && orientation < 280) {//270度
                        VideoCenterFragment.this.orientation = 270;
                    }

                    if (VideoCenterFragment.this.orientation == 90 || VideoCenterFragment.this.orientation == 270) {//检测到翻转后是landscape

                        // In landscape, a fullscreen player that is playing has its full-button
                        // click state reset. A player that is not fullscreen but idle is restored
                        // to normal size, and the keyboard is hidden.
                        if (currentPlayer != null && currentPlayer.getController().isFullScreen()) { //全屏状态
                            if (currentPlayer.isPlaying())
                                currentPlayer.getController().setbClickFullBtn(false);
                        } else if (currentPlayer != null && currentPlayer.isIdle()) {
                            currentPlayer.restoreNormal();
                            hideKeyboard();
                        }
                    } else if (VideoCenterFragment.this.orientation == 0) {//翻转是portrait
                        // In portrait, a fullscreen player has its full-button click state reset.
                        // Otherwise the current player is paused.
                        if (currentPlayer != null && currentPlayer.getController().isFullScreen()) { //全屏状态
                            if (currentPlayer.isFullScreen()) {
                                currentPlayer.getController().setbClickFullBtn(false);
                            }

                        } else {
                            if (currentPlayer != null)
                                currentPlayer.pause();
                        }
                    }
                }
            }
        };
        // Without an orientation sensor the listener is left disabled, and none of the rotation
        // handling runs.
        if (orientationListener.canDetectOrientation()) {
            LogUtil2.logError("csc **** canDetectOrientation success ");
            orientationListener.enable();
        } else {
            LogUtil2.logError("csc **** canDetectOrientation error ");
            orientationListener.disable();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                popBack();
                break;
            case R.id.iv_buyask:
                // The buy-and-ask screen is pushed onto the host activity's fragment stack, above
                // this fragment.
                BuyAskFragment buyAskFragment = new BuyAskFragment();
                ((MainActivityHome) activity).addFragment(buyAskFragment, "BuyAskFragment");
                break;
            default:
                break;
        }

    }

    /**
     * Despite its name, this method stores the list of collected items used to mark loaded videos.
     * It does not replace the pager's data.
     */
    public void setDataList(List<DataInfo> collectList) {
        this.collectList = collectList;
    }

    /**
     * The page given is taken as already loaded, so the next request asks for the one after it.
     * Example: passing 2 makes the next load-more fetch page 3. The tag list is copied, so later
     * changes to the caller's list do not affect requests.
     */
    public void setLoadParams(int currentPage, List<String> tagIds, String account, int typeId) {
        this.currentPage = currentPage;
        this.currentPage++;
        this.account = account;
        this.typeId = typeId;
        this.tagIds.clear();
        this.tagIds.addAll(tagIds);
    }

    private void loadMoreVideos() {
        loadingMore = true;
        DataInfoListModel dataInfoListModel = new DataInfoListModel();
        dataInfoListModel.setHandler(handler);
        dataInfoListModel.setTagIds(tagIds);
        dataInfoListModel.setTypeId(typeId);
        dataInfoListModel.setLanguage(SCTApplication.getLanguageIndex());
        dataInfoListModel.setPage(currentPage);
        dataInfoListModel.setRefresh(true);
        // The request path depends on whether the application's common data is present.
        if (SCTApplication.getCommonData() != null) {
            dataInfoListModel.setRequestPath("mediaInfo/findMediaListNew");
        } else {
            dataInfoListModel.setRequestPath("mediaInfo/findMediaList");
        }
        // The response is a map: key 1 holds the list of videos and key 3 holds the error flag. If
        // a cast fails, the failure is only logged, leaving list null and isError false, so the
        // no-more-data branch runs.
        presenterLauncher.launch(dataInfoListModel, new ObjectCallback() {
            @Override
            public void onObject(Object data) {
                finishLoading();
                Map<Integer, Object> map = null;
                boolean isError = false;
                List<DataInfo> list = null;
                try {
                    //noinspection unchecked
                    map = (Map<Integer, Object>) data;
                    //noinspection unchecked
                    list = (List<DataInfo>) map.get(1);
                    isError = (boolean) map.get(3);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
                if (isError) {
                    loadingMore = false;
                    finishLoading();
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.setting_network_bad), true);
                } else if (list != null && list.size() > 0) {
                    // Each loaded item whose docName matches a collected item is flagged as
                    // collected before it is shown.
                    if (!ListUtils.isEmpty(collectList)) {
                        for (DataInfo dataInfo : list) {
                            for (DataInfo collect : collectList)
                                if (collect.getDocName().equals(dataInfo.getDocName()))
                                    dataInfo.setIsCollectFlag(1);
                        }
                    }
                    // The new items are not added here. They are appended only after the
                    // comment-count request for them returns.
                    appendCommentCounts(list);
                } else {
                    loadingMore = false;
                    finishLoading();
                    ToastUtil.showToast(getActivity(), R.string.xlistview_footer_no_more, true);
                }
            }
        }, new HashMap<>(15));
    }

    /**
     * Append loaded videos and refresh adapter
     */
    private void appendCommentCounts(List<DataInfo> list) {
        if (list != null && list.size() > 0) {
            CommentCountRequest commentCountRequest = new CommentCountRequest();
            Map<String, Object> map = new HashMap<>(15);
            map.put("luangage", SCTApplication.getLanguageIndex());
            map.put("dataInfos", list);
            map.put("account", account);
            map.put("type", "13");
            presenterLauncher.launch(commentCountRequest, new ObjectCallback() {
                @Override
                public void onObject(Object data) {
                    // New items are inserted after the existing ones. Example: with 12 items and
                    // 10 loaded, positions 12 to 21 are reported as inserted. Only after that do
                    // the page number advance and loadingMore clear.
                    int positionStart = dataList.size();
                    dataList.addAll(list);
                    adapter.notifyItemRangeInserted(positionStart, list.size());
                    currentPage++;
                    loadingMore = false;
                }
            }, map);
        }
    }

    private void loadCommentCounts(List<DataInfo> list) {
        if (list != null && list.size() > 0) {
            CommentCountRequest commentCountRequest = new CommentCountRequest();
            Map<String, Object> map = new HashMap<>(15);
            map.put("luangage", SCTApplication.getLanguageIndex());
            map.put("dataInfos", list);
            map.put("account", account);
            map.put("type", "13");
            presenterLauncher.launch(commentCountRequest, new ObjectCallback() {
                @Override
                public void onObject(Object data) {
                    // Only the first page is refreshed when the counts return.
                    adapter.notifyItemChanged(0);
                }
            }, map);
        }
    }

    @Override
    public void onPlayPause(boolean isPlaying, VideoPlayer player) {
        // The main activity's scroll layout is shown whenever a video starts playing.
        if (isPlaying) showMainScroll();
    }

    @Override
    public void onPreviousVideo() {
        // Moves back only from the second page onward. The jump is unanimated and sets
        // suppressPageChange so the new page is still handled.
        if (viewPager.getCurrentItem() - 1 < adapter.getItemCount() && viewPager.getCurrentItem() - 1 >= 0) {
            suppressPageChange = true;
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
            showMainScroll();
        }
    }

    @Override
    public void onNextVideo() {
        // Moves forward with an animated scroll, so the idle state at its end handles the new
        // page. The last page does nothing.
        if (viewPager.getCurrentItem() + 1 < adapter.getItemCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            showMainScroll();
        }
    }

    @Override
    public void onAutoNext() {
        // Auto-advance when a video ends is blocked while the popup is open, when the current
        // holder disallows play, or on the last page.
        if (allowPaging && isCurrentPlayAllowed() && viewPager.getCurrentItem() + 1 < adapter.getItemCount())
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void onError2(Throwable e, int flag) {
    }

    @Override
    public void onSuccess2(JSONObject jsonObject, int flag) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenterLauncher != null)
            presenterLauncher.stop();
        // The orientation listener and EventBus registration would otherwise keep delivering to
        // this fragment after it is destroyed.
        orientationListener.disable();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemSelected(int flag, BaseSwipeBackFragment supportFragment) {
    }


    @Override
    public void onItemAction(DataInfo info, int action, VideoCenterHolder holder) {
        // currentHolder is saved so the popup's dismiss listener can hide this holder's comment
        // input. Action 0 opens comments, and any other value opens details.
        holder.setPlayerAspectRatio();
        currentHolder = holder;
        if (action == 0)
            showCommentsPage(detailContainer, info);
        else
            showDetailPage(detailContainer, info);

    }

    private void showCommentsPage(RelativeLayout detailContainer, DataInfo info) {
        hideKeyboard();
        detailContainer.removeAllViews();
        View commentView = inflater.inflate(R.layout.view_video_center_detail_comments_list, null);
        // Two pages share a pager that cannot be swiped: page 0 is the comment list and page 1 is
        // the reply editor. They are switched only through onCommentSubmit and onComplete.
        detailPager = commentView.findViewById(R.id.tab_viewPager);
        List<View> viewList = new ArrayList<>();

        CommentView commentListPage = new CommentView(activity, info, this);
        viewList.add(commentListPage.createView());
        commentPage = new VideoCommentPage(activity, (this));
        viewList.add(commentPage.createView());

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(viewList, getContext());
        detailPager.setAdapter(viewPagerAdapter);
        detailPager.setScrollable(false);
        detailPopup.getDrawerView().getDetailTopBar().setVisibility(View.VISIBLE);
        // The popup is told which scrolling list is showing. The page listener below swaps it
        // whenever the visible page changes.
        detailPopup.setListView(commentListPage.getCommentList());
        detailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0)
                    detailPopup.setListView(commentListPage.getCommentList());
                else
                    detailPopup.setListView(commentPage.getCommentRecyclerView());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        detailContainer.addView(commentView);
        setupPopupDismiss();
    }

    private void setupPopupDismiss() {
        detailPopup.getDrawerView().getDetailTopBar().setVisibility(View.GONE);
        detailPopup.getDrawerView().getvLine().setVisibility(View.GONE);
        // While the popup is shown, allowPaging is false, so onAutoNext does not advance.
        // Dismissal sets it back and hides the comment input of the holder saved in onItemAction.
        detailPopup.show();
        allowPaging = false;
        detailPopup.setDismissListener(new PopDismissListener() {
            @Override
            public void onDismiss() {
                allowPaging = true;
                currentHolder.hideCommentInput();
            }
        });
    }


    private void showDetailPage(RelativeLayout detailContainer, DataInfo info) {
        hideKeyboard();
        detailContainer.removeAllViews();
        View detailVtView = inflater.inflate(R.layout.view_video_center_detail_detail, null);
        TextView title = detailVtView.findViewById(R.id.tv_title);
        TextView content = detailVtView.findViewById(R.id.tv_content);
        // The title comes from docTitle and the body from dataFour of the item.
        title.setText(info.getDocTitle());
        content.setText(info.getDataFour());
        detailContainer.addView(detailVtView);
        detailPopup.getDrawerView().getDetailTopBar().setVisibility(View.VISIBLE);
        setupPopupDismiss();
    }

    private boolean isCurrentPlayAllowed() {
        // If no bound page or holder is found, the method returns true, so auto-advance is blocked
        // only when a holder reports that play is not allowed.
        Object viewTag = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (viewTag != null) {
            View currentView = (View) viewTag;
            if (currentView.getTag(R.id.video_view) instanceof VideoCenterHolder) {
                VideoCenterHolder holder = (VideoCenterHolder) currentView.getTag(R.id.video_view);
                return holder.isPlayAllowed();
            } else
                return true;

        } else
            return true;
    }

    @Override
    public void onCommentSubmit(CommonCommentBean commentBean, String hint) {
        // This relies on showCommentsPage having created detailPager and commentPage. It moves to
        // the reply editor with the chosen comment and hint.
        detailPager.setCurrentItem(1, true);
        //noinspection ConstantConditions
        commentPage.openReply(commentBean, hint);
    }

    @Override
    public void onComplete() {
        // Returns to the comment list once a reply has been completed.
        detailPager.setCurrentItem(0, true);
    }

    @Override
    public boolean onBackPressed() {
        // While a player is fullscreen, the back press is consumed, so this fragment is not
        // popped.
        if (VideoPlayerManager.getInstance().isFullScreen())
            return true;
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        // A playing video is paused first, so the paused check right after records whether the
        // player ended up paused. A player that is idle, still preparing or in error is released
        // instead of being kept.
        if (currentPlayer != null) {
            if (currentPlayer.isPlaying())
                currentPlayer.pause();
            if (currentPlayer.isPaused())
                resumePlaying = true;
            else
                resumePlaying = false;
            if (currentPlayer.isIdle() || currentPlayer.isPreparing() || currentPlayer.isError())
                currentPlayer.release();

        }
    }
}
