/*
 * Hands the launching intent to Lark for parsing, turns the callback outcome into a ResultBean
 * holding a code, a user type and an account, posts that bean on the default EventBus and then
 * closes itself. The three init hooks are empty, so the activity has no view work of its own.
 */
package com.huawei.hwebgappstore.wlapi;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.model.entity.ResultBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 外链的入口，直接将数据通过 EventBus 传回
 */
public class WLEntryActivity extends BaseActivity {

    /**
     * This only calls the superclass, so an intent delivered to an instance that is already
     * running never reaches handleIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        Lark.handleIntent(intent, new com.huawei.hae.mcloud.bundle.base.common.Callback() {
            @Override
            public void onSuccess(Object obj) {
                // Real values are posted only when the payload is a map whose "result" entry is
                // also a map holding both "userType" and "account". Every other shape posts three
                // empty strings.
                if (obj != null && obj instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    Object errorCode = map.get("code");
                    map = (Map<String, Object>) map.get("result");
                    if (map.containsKey("userType")) {
                        if (map.containsKey("account")) {
                            finishWithResult(errorCode.toString(), map.get("userType").toString(), map.get("account").toString());
                        } else {
                            finishWithResult("", "", "");
                        }
                    } else {
                        finishWithResult("", "", "");
                    }

                } else {
                    finishWithResult("", "", "");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // The failure code is passed on as text, for example 5 becomes "5", with an empty
                // user type and an empty account.
                finishWithResult(String.valueOf(i), "", "");
            }
        });
    }

    private void finishWithResult(String code, String userType, String account) {
        ResultBean result = new ResultBean();
        result.setWhat(0);
        result.setCode(code);
        result.setUserType(userType);
        result.setAccount(account);
        EventBus.getDefault().post(result);
        finish();
    }
}
