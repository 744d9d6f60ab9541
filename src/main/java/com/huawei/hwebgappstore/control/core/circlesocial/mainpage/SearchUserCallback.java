/*
 * Callback that reports an action on a SearchUserBean along with its row and child positions.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.mainpage;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.SearchUserBean;

public interface SearchUserCallback {

    void onSearchUserAction(SearchUserBean info ,int position, int childPosition);
}
