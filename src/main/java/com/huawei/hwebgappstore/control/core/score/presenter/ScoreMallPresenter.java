/*
 * Drives the points mall screen: it loads pages of goods and banners through ScoreDataService,
 * runs frame exchanges and item redemptions, and opens related fragments on the hosting activity.
 * Results come back through callbacks and become ScoreMallView calls or toasts. The presenter
 * keeps no state beyond the view, context and service set in the constructor. The navigation
 * methods cast the context to MainActivityHome, so they need the presenter to be built with that
 * activity.
 */
package com.huawei.hwebgappstore.control.core.score.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.fragment.BuyAskFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.service.ScoreDataService;
import com.huawei.hwebgappstore.control.core.score.service.ScoreDataServiceImpl;
import com.huawei.hwebgappstore.control.core.score.UserScoreTask;
import com.huawei.hwebgappstore.control.core.score.view.ScoreMallView;
import com.huawei.hwebgappstore.control.core.setting.SettingHeadPhotoFragment;
import com.huawei.hwebgappstore.control.core.setting.SettingSuggestFragment;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScoreMallPresenter {
    private ScoreMallView view;
    private ScoreDataService service;
    private Context context;

    public ScoreMallPresenter(Context context, ScoreMallView view) {
        this.view = view;
        this.context = context;
        this.service = new ScoreDataServiceImpl();
    }

    public void loadGoods(final int page, boolean refresh) {
        // The callback object must be a Map holding either "callError" (a Boolean) or "callBack",
        // a map whose "goodsList" and "resourceList" entries feed the view.
        service.loadItemList(context, page, refresh, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                try {
                    Map<String, Object> responseMap = (Map<String, Object>) object;
                    Map<String, List<Object>> responseBody = (Map<String, List<Object>>) responseMap.get("callBack");
                    // The error entry is checked before the body is used, and its Boolean is
                    // passed on as the isNetWorkError flag.
                    if (responseMap.get("callError") != null) {
                        view.showLoadError((Boolean) responseMap.get("callError"));
                    } else {

                        List list = responseBody.get("goodsList");
                        // Only an empty first page counts as a load error; an empty later page
                        // still goes to showGoodsList, and with no goods on page one the get(0)
                        // below is never reached.
                        if (1 == page && ListUtils.isEmpty(list)) {
                            view.showLoadError(true);
                        } else {
                            //判断是不是第一页加载数据
                            if (1 == page) {
                                //创建一个对象，添加到列表的首个，值都为默认值
                                ScoreMallList mallList = new ScoreMallList();
                                mallList.setImageUrl("");
                                mallList.setItemCode("-1");
                                mallList.setIntegral("0");
                                mallList.setIsSelect(0);
                                mallList.setIsCurrentWidget(0);
                                mallList.setOwnerTag("1");
                                // The placeholder takes its total size from the first real item
                                // and then goes in at index 0, so ten goods become eleven entries
                                // with the real items at indexes 1 to 10; it is added to the list
                                // taken from the response itself.
                                mallList.setTotalSize(((ScoreMallList)list.get(0)).getTotalSize());
                                list.add(0,mallList);

                            }

                            List bannerList = responseBody.get("resourceList");
                            view.showGoodsList(list, bannerList);
                        }
                    }

                } catch (Exception error) {
                    // Any exception here, such as a missing callBack map or a failed cast, is
                    // logged and shown as a network error.
                    LogUtil2.logError(error.getMessage());
                    view.showLoadError(true);
                }

            }
        });
    }

    public void exchangeGoods(final CommonData commonData, String nickName) {
        service.changeImageFrame(context, commonData, nickName, new ResponseCallback() {
            @Override
            public void onSuccess2(JSONObject jsonObject, int type) {
                try {
                    // Only the string "200" counts as success and any other code is a failure;
                    // when the key is missing, neither view callback runs.
                    if (jsonObject.has("statuscode")) {
                        String statusCode = jsonObject.getString("statuscode");
                        if (statusCode != null && "200".equals(statusCode)) {
                            view.onExchangeSuccess();
                        } else {
                            view.onExchangeFailed();
                        }
                    }
                }catch (Exception error) {
                    // A parse error on a returned response is reported the same way as a failed
                    // request.
                    view.onExchangeFailed();
                }
            }

            @Override
            public void onError2(Throwable error, int type) {
                view.onExchangeFailed();
            }
        });
    }

    /**
     * Thin pass-throughs to the service; the presenter does not wait for or report any result from
     * these two calls.
     */
    public void loadCommonData(CommonData common) {
        service.updateData(context,common);
    }

    public void submitCommonData(CommonData common,String nickName) {
        service.updateValue(context, common, nickName);
    }

    public void redeemGoods(final String itemCode, final String scoreType) {
        // The task result reaches the callback below as its object, and the map handed to launch
        // starts empty.
        UserScoreTask userScoreTask = new UserScoreTask(110, scoreType);
        PresenterLauncher launcher = new PresenterLauncher(context);
        ObjectCallback call = new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // Codes are checked only when the result is an Integer: 200 reports success with
                // itemCode and scoreType, 600 asks for login, 700, 800 and 900 each show their own
                // toast, and 500, any other code or a non-Integer result all show the generic
                // failure toast.
                boolean isSuccess = object instanceof Integer;
                //根据返回码提示兑换结果
                if (isSuccess && 200 == (Integer) object) {
                    //兑换成功
                    view.showRedeemSuccess(itemCode, scoreType);
                } else if  (isSuccess && 500 == (Integer) object) {
                    ToastUtil.showToast(context, context.getResources().
                            getString(R.string.score_mall_fail),true);
                } else if (isSuccess && 600 == (Integer) object) {
                    view.showLoginRequired();
                } else if (isSuccess && 700 == (Integer) object) {
                    ToastUtil.showToast(context, context.getResources().
                            getString(R.string.score_mall_error),true);
                } else if (isSuccess && 800 == (Integer) object) {
                    ToastUtil.showToast(context, context.getResources().
                            getString(R.string.score_mall_login_error),true);
                } else if (isSuccess && 900 == (Integer) object) {
                    ToastUtil.showToast(context, context.getResources().
                            getString(R.string.score_mall_goods_error),true);
                } else {
                    ToastUtil.showToast(context, context.getResources().
                            getString(R.string.score_mall_fail),true);
                }
            }
        };
        launcher.launch(userScoreTask,call,new HashMap<String, Object>(15));
    }

    public void showBuyAsk() {
        // The cast throws ClassCastException unless the context is a MainActivityHome, and each of
        // the three navigation methods makes this same cast.
        MainActivityHome home = (MainActivityHome) context;
        BuyAskFragment fragment = new BuyAskFragment();
        home.showFragment(fragment, "BuyAskFragment");
    }

    public void showSuggest() {
        MainActivityHome home = (MainActivityHome) context;
        SettingSuggestFragment fragment = new SettingSuggestFragment();
        home.showFragment(fragment, "SettingSuggestFragment");
    }

    public void showHeadPhotoSetting(Intent intent,Uri uri) {
        MainActivityHome home = (MainActivityHome) context;
        Bundle bundle = new Bundle();
        // The intent's data takes priority over uri; when the intent is null, uri is stored under
        // "data" even if it is null too.
        if (intent != null) {
            bundle.putParcelable("data", intent.getData());
        } else {
            bundle.putParcelable("data", uri);
        }
        SettingHeadPhotoFragment fragment = new SettingHeadPhotoFragment();
        fragment.setArguments(bundle);
        home.showFragment(fragment,"SettingHeadPhotoFragment");
    }
}
