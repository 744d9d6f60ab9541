/*
 * Callbacks through which ScoreMallPresenter reports to the mall screen: loaded goods with
 * banners, load failures, redemption success or required login, and exchange outcomes.
 */
package com.huawei.hwebgappstore.control.core.score.view;

import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;

import java.util.List;

public interface ScoreMallView {
    void showGoodsList(List<ScoreMallList> goodsList,List<ScoreMallBanner> bannerList);
    void showLoadError(boolean isNetWorkError);

    /**
     * ScoreMallPresenter passes its scoreType argument as integralValue.
     */
    void showRedeemSuccess(String itemCode,String integralValue);
    void showLoginRequired();
    void onExchangeSuccess();
    void onExchangeFailed();
}
