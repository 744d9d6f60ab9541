/*
 * Caches the child views of one dynamic-list row so that an adapter can fill a recycled row
 * without searching its view tree again. The constructor looks up each view once from the inflated
 * item layout and stores it in a field. The getters then return those same references for binding
 * text, images, nested lists and click handlers. No field is reassigned after construction, so
 * each getter returns the view found at creation time for the life of the holder.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.view.PublishTagView;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;

/**
 * Holds one row's view references only; it sets no data and no listeners itself.
 */
public class DynamicListHolder extends RecyclerView.ViewHolder {

    //圈子头像背景
    private RelativeLayout circleLayout;

    //用户顶部布局1
    private LinearLayout userHeadLayout;

    //用户头像背景
    private ImageView userIconBg;

    //用户头像1
    private RoundImageView userImage;

    //用户名称1
    private TextView userName;

    //用户等级1
    private TextView userLevel;

    //发布时间1
    private TextView commitTime;

    //关注文本1
    private TextView focusText;

    //动态文本 主题
    private RichTextView dynamicText;

    //多媒体布局
    private LinearLayout multiLayout;

    //多媒体区域1
    private FrameLayout multiView;

    // Topic list
    private RecyclerView topicTypeList;

    //发布地点1
    private PublishTagView localType;

    //转发区域1
    private LinearLayout forwardControl;

    //转发计数
    private TextView forwardCount;

    //评论区域1
    private LinearLayout commentControl;

    //评论计数
    private TextView commentCount;

    //点赞区域
    private LinearLayout pointControl;

    //点赞文本
    private TextView pointCount;

    //分享区域
    private RelativeLayout sharedControl;

    //点赞图标
    private ImageView pointImage;


    /**
     * itemView must be inflated from a layout that has these ids with matching widget types.
     * findViewById returns null for an id the layout lacks, and that null only surfaces when a
     * getter's caller uses it. A widget of a different type makes its cast throw
     * ClassCastException here, while the holder is being created.
     */
    public DynamicListHolder(View itemView) {
        super(itemView);
        circleLayout = (RelativeLayout) itemView.findViewById(R.id.circle_ly);

        userHeadLayout = (LinearLayout) itemView.findViewById(R.id.user_head);

        userIconBg = (ImageView) itemView.findViewById(R.id.usericon_bg);

        userImage = (RoundImageView) itemView.findViewById(R.id.userimage_iv);

        userName = (TextView) itemView.findViewById(R.id.user_name);

        userLevel = (TextView) itemView.findViewById(R.id.user_lv);

        commitTime = (TextView)itemView.findViewById(R.id.commit_timer);

        focusText = (TextView)itemView.findViewById(R.id.focus_text);

        dynamicText = (RichTextView)itemView.findViewById(R.id.dynamic_text);

        multiLayout = (LinearLayout) itemView.findViewById(R.id.multi_linear);

        multiView = (FrameLayout)itemView.findViewById(R.id.multi_view);

        // This is a RecyclerView nested inside the row, and it shows nothing until a caller gives
        // it a layout manager and an adapter.
        topicTypeList = (RecyclerView) itemView.findViewById(R.id.topic_type_list);

        // PublishTagView is a project view, so this cast holds only if the layout declares that
        // same class under local_type.
        localType = (PublishTagView)itemView.findViewById(R.id.local_type);

        forwardControl = (LinearLayout)itemView.findViewById(R.id.forward_control);

        forwardCount = (TextView)itemView.findViewById(R.id.forward_count);

        commentControl = (LinearLayout)itemView.findViewById(R.id.comment_control);

        commentCount = (TextView)itemView.findViewById(R.id.comment_count);

        pointControl = (LinearLayout)itemView.findViewById(R.id.point_control);

        pointCount = (TextView)itemView.findViewById(R.id.point_count);

        sharedControl = (RelativeLayout) itemView.findViewById(R.id.shared_control);

        pointImage = (ImageView)itemView.findViewById(R.id.point_img);
    }

    public RelativeLayout getCircleLayout() {
        return circleLayout;
    }

    public LinearLayout getUserHeadLayout() {
        return userHeadLayout;
    }

    /**
     * Typed as RoundImageView rather than ImageView, so callers can use that view's own methods
     * without casting.
     */
    public RoundImageView getUserImage() {
        return userImage;
    }

    public ImageView getUserIconBg() {
        return userIconBg;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getUserLevel() {
        return userLevel;
    }

    public TextView getCommitTime() {
        return commitTime;
    }

    public TextView getFocusText() {
        return focusText;
    }

    public RichTextView getDynamicText() {
        return dynamicText;
    }

    /**
     * The media area has two separate views: this FrameLayout from multi_view, and the
     * LinearLayout from multi_linear that getMultiLayout returns.
     */
    public FrameLayout getMultiView() {
        return multiView;
    }

    public RecyclerView getTopicTypeList() {
        return topicTypeList;
    }

    public PublishTagView getLocalType() {
        return localType;
    }

    /**
     * The forward, comment and point areas are each exposed twice: as the container LinearLayout
     * that takes a click handler, and as the TextView that holds its count.
     */
    public LinearLayout getForwardControl() {
        return forwardControl;
    }

    public TextView getForwardCount() {
        return forwardCount;
    }

    public LinearLayout getCommentControl() {
        return commentControl;
    }

    public TextView getCommentCount() {
        return commentCount;
    }

    public LinearLayout getPointControl() {
        return pointControl;
    }

    public TextView getPointCount() {
        return pointCount;
    }

    /**
     * Unlike the other action areas, the share area is a RelativeLayout with no count view held
     * here.
     */
    public RelativeLayout getSharedControl() {
        return sharedControl;
    }

    /**
     * The point icon is held apart from the point count and the point area, so a bind that changes
     * the point state must update all three itself.
     */
    public ImageView getPointImage() {
        return pointImage;
    }

    public LinearLayout getMultiLayout() {
        return multiLayout;
    }
}
