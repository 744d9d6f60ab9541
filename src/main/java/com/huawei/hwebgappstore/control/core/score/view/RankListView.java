package com.huawei.hwebgappstore.control.core.score.view;

import com.huawei.hwebgappstore.model.entity.score.UserInfo;

import java.util.List;

public interface RankListView {
    /**
     * 显示排行榜
     * @param weekList 本周的排行榜
     * @param totalList 累积排行榜
     */
    void showRankList(List<UserInfo> weekList,List<UserInfo> totalList);

    /**
     * 展示加密的账号
     * @param encAccount 加密的账号
     */
    void showEncAccount(String encAccount);

    /**
     * 展示错误的信息
     */
    void showError();
}
