package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;

/**
 * 朋友圈的操作
 */
public interface ICircleOptCallback {
    /**
     * 朋友圈分享
     */
    int CIRCLE_SHARED = 1;
    /**
     * 朋友圈转发
     */
    int CIRCLE_FORWARD = 2;
    /**
     * 朋友圈点赞
     */
    int CIRCLE_PRAISE = 3;
    /**
     * 朋友圈评论
     */
    int CIRCLE_COMMENT = 4;
    /**
     * 朋友圈关注
     */
    int CIRCLE_FOCUS = 5;
    /**
     * 朋友圈头像按钮点击
     */
    int CIRCLE_USER_HEAD = 6;

    /**
     * 朋友圈各类
     * @param circleDynamicBean 你想要操作的那个
     * @param what 操作类型，如点赞、评论等
     * @param position 下标值
     */
    void doCircleOpt(CircleDynamicBean circleDynamicBean, int what, int position);
}
