/*
 * A unit action that reads tagUrl and typeId from its parameter map and posts the type id to that
 * URL without a progress dialog. The request is registered with MainActivity, and this action acts
 * as its own network callback.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.net.HttpsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFlagsFromNet extends UnitAction implements NetWorkCallBack {

    private int typeId;

    private String tagUrl;

    @Override
    public void doing() {
        Map<String, Object> params = getParams();
        tagUrl = (String) params.get("tagUrl");
        // typeId must be present as an Integer, because a missing value fails on unboxing with a
        // NullPointerException.
        typeId = (Integer) params.get("typeId");
        findTag();

    }

    @Override
    public void callBack(JSONObject data, int code) {
    }

    @Override
    public void callError(Throwable error, int code) {
    }

    public void findTag() {
        httpsUtils = new HttpsUtils(tagUrl, this, getContext(), 0);
        ((MainActivity) getContext()).setCommonHttpsUtils(httpsUtils);
        Map<String, String> param = new HashMap<String, String>(15);
        // The id is sent as a string, so 3 becomes "3".
        param.put("typeID", "" + typeId);
        httpsUtils.setShowDialog(false);
        httpsUtils.post(param);

    }
}
