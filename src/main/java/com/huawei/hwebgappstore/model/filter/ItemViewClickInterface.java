/*
 * Contract between an ItemViewClickListener and its host: data refresh, expand and collapse
 * notices, and a veto over each click.
 */
package com.huawei.hwebgappstore.model.filter;

import android.view.View;

/**
 * <pre>
 *     desc   : 自定义View点击逻辑
 * </pre>
 */
public interface ItemViewClickInterface {

    /**
     * Called with the clicked view's id when a different view is clicked while the panel is open.
     */
    void viewUpdateData(int position);

    /**
     * 展开
     */
    void onViewExpand(View view, int position);

    /**
     * 合并
     */
    void onViewCollapsed(View view, int position);

    /**
     * 判断展开收缩
     */
    boolean shoudInteruptViewAnimtion(ItemViewClickListener aniClick, int viewID);
}
