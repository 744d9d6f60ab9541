/*
 * Callback through which user rows report a focus or avatar action on a user.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.SearchUserBean;

/**
 * 用户相关的操作
 */
public interface IUserOptCallback {
    /**
     * 关注
     */
    int USER_FOCUS = 1;
    /**
     * 头像
     */
    int USER_HEAD = 2;

    /**
     * what is USER_FOCUS or USER_HEAD; position is the row index.
     */
    void doUserOpt(SearchUserBean searchUserBean, int what, int position);
}
