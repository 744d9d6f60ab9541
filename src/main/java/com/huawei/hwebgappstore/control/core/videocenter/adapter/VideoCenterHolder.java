/*
 * Binds one video item of a RecyclerView page: a VideoPlayer with its controller, the title,
 * praise and comment counts, and the praise, collect, share and comment actions. The adapter calls
 * bindController once per holder, then bindData on every bind, and bindData needs the controller
 * to be set already. Praise and collect clicks go through a DetailInteractionHelper, which reports
 * back through onDoWith to update the icons and counts. Opening the share popup or the comment
 * input clears playAllowed, and closing the popup or hiding the keyboard sets it again, so callers
 * can check isPlayAllowed before playback. The player switches between full width with parent
 * height and a 16:9 box while the comment input is open.
 */
package com.huawei.hwebgappstore.control.core.videocenter.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.CommonDataCallback;
import com.huawei.hwebgappstore.control.core.fragment.CommentInputHelper;
import com.huawei.hwebgappstore.control.core.fragment.DetailInteractionHelper;
import com.huawei.hwebgappstore.control.core.fragment.SharePopup;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.listener.DataActionListener;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.KeyboardUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnCompletedListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnPlayerTypeListener;
import com.huawei.org.yczbj.ycvideoplayerlib.inter.listener.OnVideoPlayControllerHideOrShowListener;
import com.huawei.org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import java.util.List;

/**
 * Item Holder
 */
public class VideoCenterHolder extends RecyclerView.ViewHolder implements DataActionListener, BasePopupWindow.PopupDismissListener, OnPlayerTypeListener {
    /**
     * 视频播放
     */
    public VideoPlayer videoPlayer;

    private View itemView;
    private Activity activity;

    private TextView titleView;
    private ImageView commentIcon;
    private ImageView praiseIcon;
    private TextView commentCountView;
    private TextView praiseCountView;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private LinearLayout descLayout;
    private RelativeLayout commentLayout;
    private TextView detailView;
    private RelativeLayout commentBar;

    private DetailInteractionHelper actionHelper;
    /**
     * 评论需要
     */
    private CommentInputHelper commentWindow = null;
    public VideoPlayerController playerController;
    /**
     * False while the share popup or comment input is open; read through isPlayAllowed and set
     * back to true by onDismiss or the keyboard-hidden callback.
     */
    private boolean playAllowed = true;

    /**
     * Set only by a click on the comment area, so the next keyboard-hidden callback restores the
     * full-size player once and then clears it.
     */
    private boolean resumeAfterComment = false;

    /**
     * Created on the first share click and kept for later binds of this recycled holder.
     */
    private SharePopup sharePopup;


    public VideoCenterHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        videoPlayer = itemView.findViewById(R.id.video_view);
        titleView = itemView.findViewById(R.id.tv_title);
        commentCountView = itemView.findViewById(R.id.media_list_comment_tv);
        praiseCountView = itemView.findViewById(R.id.media_list_praise_tv);
        commentIcon = itemView.findViewById(R.id.media_list_comment_iv);
        praiseIcon = itemView.findViewById(R.id.media_list_praise_iv);
        collectIcon = itemView.findViewById(R.id.collection_img);
        shareIcon = itemView.findViewById(R.id.shared_img);
        descLayout = itemView.findViewById(R.id.ll_desc);
        commentLayout = itemView.findViewById(R.id.rl_comment);
        detailView = itemView.findViewById(R.id.tv_detail);
        commentBar = itemView.findViewById(R.id.rl_com);

    }

    public ImageView getCommentIcon() {
        return commentIcon;
    }

    public View getItemView() {
        return itemView;
    }

    public TextView getDetailView() {
        return detailView;
    }


    /**
     * 绑定控制器
     */
    public void bindController(VideoPlayerController controller, OnCompletedListener completionListener) {
        // Must run before bindData, which calls methods on this controller; the adapter calls it
        // once in onCreateViewHolder.
        this.playerController = controller;
        videoPlayer.setPlayerType(111);
        videoPlayer.setController(playerController);
        playerController.setTopVisibility(false);
        playerController.initViews();
        playerController.setbHideMuteBtn(true);
        playerController.updateMuteButton();


        playerController.setBottomNormalShow(false);
        playerController.setOnVideoPlayControllerHideOrShowListener(new OnVideoPlayControllerHideOrShowListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // Hides the description block while the controller's controls are visible and
                // shows it again when they hide.
                descLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            }
        });
        playerController.setOnCompletedListener(completionListener);
    }

    /**
     * info 数据
     * position   下标
     * dataList  集合
     * 绑定数据
     */
    public void bindData(Activity activity, DataInfo info, int position, List<DataInfo> dataList) {
        this.activity = activity;
        // An empty or null list leaves the previous pre/next value unchanged. Otherwise a single
        // item gets -1, position 0 of a longer list gets 2, and any other position gets 0; for
        // example, three items at position 1 give 0.
        if (!ListUtils.isEmpty(dataList)) {
            if (dataList.size() <= 1) {
                playerController.setCanPreOrNext(-1);
            } else {
                int canPreOrNext = 0;
                if (position == 0) {
                    canPreOrNext = 2;
                }
                playerController.setCanPreOrNext(canPreOrNext);
            }
        }

        playerController.setDocName(info.getDocName());
        // Registers this holder so onScrollShow and onScrollHide can toggle the home activity's
        // scroll layout.
        playerController.setOnPlayerTypeListener(this);


        titleView.setText(info.getDocTitle());
        commentCountView.setText(String.valueOf(info.getCommentCount()));
        praiseCountView.setText(String.valueOf(info.getPraiseCount()));

        collectIcon.setImageResource(info.getIsCollectFlag() == 0 ? R.drawable.ico_videocenter_detail_collect : R.drawable.ico_videocenter_detail_collected);

        praiseIcon.setImageResource(info.getIsPraise() == 0 ? R.drawable.ico_videocenter_detail_praise : R.drawable.ico_videocenter_detail_praised);

        // Share shows only when getDataTwo() returns exactly the empty string; null or any text
        // hides it.
        if ("".equals(info.getDataTwo())) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
        videoPlayer.setUp(info.getDataThree(), null);

        //设置评论
        this.setupCommentActions(activity, info);

        itemView.setLongClickable(true);
        //设置点赞收藏分享逻辑
        this.setupActions(info);

    }

    //设置点赞收藏分享逻辑
    private void setupActions(DataInfo info) {
        //逻辑帮助类
        actionHelper = new DetailInteractionHelper(null, activity);
        // Binds this holder as the DataActionListener, so the results of praise and collect come
        // back through onDoWith.
        actionHelper.bind(info, this);
        //点赞
        praiseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionHelper.praiseAction();
            }
        });

        //收藏
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionHelper.collectAction();
            }
        });

        //分享
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A recycled holder reuses its popup and rebinds it to the current item instead of
                // building a new one; onDismiss re-enables playback.
                if (sharePopup == null) {
                    sharePopup = new SharePopup(activity, info);
                    sharePopup.setup();
                    sharePopup.setDissmissListener(VideoCenterHolder.this);
                } else {
                    sharePopup.bind(activity, info);
                }
                sharePopup.showPopup(itemView);
                playAllowed = false;
            }
        });
    }

    //设置评论
    private void setupCommentActions(final Activity activity, final DataInfo info) {
        //评论
        commentWindow = new CommentInputHelper(itemView, activity);
        // Shrinks the player to 16:9 and shows the input layout and the tap-to-close bar. It then
        // asks for focus on the edit text again 200 ms later, after these views have been made
        // visible.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //记录播放状态
                resumeAfterComment = true;
                playAllowed = false;
                setPlayerAspectRatio();
                showCommentInput(info, null, "");
                commentWindow.setLayoutVisible(true);
                commentBar.setVisibility(View.VISIBLE);
                commentWindow.setInputFocus(true);
                commentWindow.getCommentEditText().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentWindow.getCommentEditText().requestFocus();
                    }
                }, 200);
            }
        });

        commentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentInput();
            }
        });

        // Registers a keyboard listener with the activity on each bind. Only the hidden event
        // acts: it re-enables playback and closes the input. If a comment click set
        // resumeAfterComment, it also restores the full-size player.
        KeyboardUtil.register(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden(int oldKeyboardHeight) {
                playAllowed = true;
                if (commentWindow != null) {
                    commentWindow.setLayoutVisible(false);
                    //隐藏键盘
                    commentWindow.setEditFocus(false);
                    commentBar.setVisibility(View.GONE);
                }

                //播放状态记录
                if (resumeAfterComment) {
                    resumeAfterComment = false;
                    setPlayerMatchWidth();

                }
            }
        });

    }

    //条目评论输入框显示
    private void showCommentInput(DataInfo dataInfo, CommonData commonData, String hint) {
        // A non-empty hint yields a reply hint built from the reply string, '@' and the hint. The
        // comment click here always passes "" and so gets the default write-comment hint.
        if (!TextUtils.isEmpty(hint)) {
            String hintStr = activity.getString(R.string.reply) + "@" + hint;
            commentWindow.getCommentEditText().setHint(hintStr);
        } else {
            commentWindow.getCommentEditText().setHint(activity.getResources().getString(R.string.ict_write_comment_detail));
        }
        commentWindow.setDocInfo(dataInfo);
        // Only a null item forces the comment layout visible.
        if (dataInfo == null) {
            commentWindow.setCommentLayoutVisible(true);
        }
        commentWindow.setCommonData(commonData);
        commentWindow.setDataListener(new CommonDataCallback() {
            @Override
            public void onDataLoaded(CommonData data) {
                // Increments the shown count by parsing the view's own text, so "5" becomes "6".
                // This relies on the view holding the integer written by bindData.
                commentCountView.setText(String.valueOf(Integer.parseInt(commentCountView.getText().toString()) + 1));
                commentWindow.setEditFocus(false);
                commentWindow.setInputLimited(false);
                commentBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 更时条目播放宽高
     */
    public void setPlayerMatchWidth() {
        //设置条目宽度
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // Width is the full screen width in pixels and height fills the parent; used when the
        // comment input closes.
        layoutParams.width = itemView.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoPlayer.setLayoutParams(layoutParams);
    }


    /**
     * 更时条目播放宽高
     */
    public void setPlayerAspectRatio() {
        //设置条目宽度
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.width = itemView.getResources().getDisplayMetrics().widthPixels;
        // Height is the width times 9/16, truncated to int, so 1080 px wide gives 607 px.
        layoutParams.height = (int) (layoutParams.width * 9f / 16f);
        videoPlayer.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏评论输入框
     */
    public void hideCommentInput() {
        // Closes the input from a bar click without waiting for the keyboard callback and always
        // restores the full-size player. It leaves playAllowed and resumeAfterComment as they are.
        commentBar.setVisibility(View.GONE);
        if (commentWindow != null) {
            commentWindow.setLayoutVisible(false);
            commentWindow.setEditFocus(false);
        }
        setPlayerMatchWidth();
    }

    /**
     * 点赞收藏回调
     *
     * @param type 1点赞 ，2 收藏
     * @param flag
     */
    @Override
    public void onDoWith(DataInfo info, int type, int flag) {
        // Type 1 acts only for flag 1: it sets the praised icon and shows info's praise count plus
        // one, so 9 becomes 10 without reading the view. Type 2 with flag 1 marks the item
        // collected and flag 2 unmarks it. Any other value changes nothing.
        if (1 == type) {// 点赞
            if (1 == flag) {
                praiseIcon.setImageResource(R.drawable.ico_videocenter_detail_praised);
                praiseCountView.setText(String.valueOf(info.getPraiseCount() + 1));
            }
        } else if (2 == type) {// 收藏
            if (1 == flag) {
                collectIcon.setImageResource(R.drawable.ico_videocenter_detail_collected);
            } else if (2 == flag) {
                collectIcon.setImageResource(R.drawable.ico_videocenter_detail_collect);
            }
        }
    }

    /**
     * 清除编辑框数据
     */
    public void clearCommentInput(){
        // Checks both the helper and its edit text, so a call before bindData does nothing.
        if (commentWindow!=null&&commentWindow.getCommentEditText()!=null){
            commentWindow.getCommentEditText().setText("");
        }
    }

    /**
     * 分享pop消失回调
     */
    @Override
    public void onDismiss() {
        playAllowed = true;
    }

    /**
     * 播放状态
     *
     * @return
     */
    public boolean isPlayAllowed() {
        return playAllowed;
    }

    @Override
    public void onScrollShow() {
        // Assumes the activity given to bindData is a MainActivityHome; any other type throws
        // ClassCastException here.
        MainActivityHome activityHome = (MainActivityHome) activity;
        activityHome.hideScrollLayout();
    }

    @Override
    public void onScrollHide() {
        // Shows the scroll layout again only when the underlying activity requests portrait
        // orientation; for any other orientation the layout is left as it is.
        Activity mayBeActivity = com.huawei.org.yczbj.ycvideoplayerlib.utils.VideoPlayerUtils.scanForActivity(activity);
        if (mayBeActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            MainActivityHome activityHome = (MainActivityHome) activity;
            activityHome.displayScrollLayout();
        }
    }

}
