/*
 * Carries out the score mall data operations against the server and the local common-data table.
 * loadItemList builds a fixed query and hands it, with a ScoreMallHandler, to PresenterLauncher.
 * updateData and updateValue queue an update on DaoExecuter, with this object as the callback.
 * changeImageFrame posts the item code and account directly through NetworkRequest.
 */
package com.huawei.hwebgappstore.control.core.score.service;

import android.content.Context;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.scoremall.ScoreMallHandler;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class ScoreDataServiceImpl implements ScoreDataService, DaoExecuter.DaoExecuterCallBack {

    @Override
    public void loadItemList(Context context, int page, boolean refresh, ObjectCallback callback) {
        // The refresh flag goes only to the handler that receives the results; the query itself
        // does not carry it.
        ScoreMallHandler scoreMallHandler = new ScoreMallHandler(refresh);
        Map<String, Object> params = new HashMap<>(15);
        params.put("resourcetype", "01");
        params.put("source", "01");
        params.put("device", "0");
        // Numbers are sent as strings; for example, page 3 becomes "3" in currentPage, with the
        // page size fixed at 6.
        params.put("language", SCTApplication.getLanguageIndex() + "");
        // Without cached common data, userId is sent as an empty string rather than left out.
        params.put("userId", (SCTApplication.loadCommonData() != null ? SCTApplication.loadCommonData().getValueSTR2() : ""));
        params.put("typeId", "110");
        params.put("exchange", "0");
        params.put("pageSize", "6");
        params.put("currentPage", page + "");
        PresenterLauncher launcher = new PresenterLauncher(context);
        launcher.launch(scoreMallHandler, callback, params);
    }

    @Override
    public void updateData(Context context, CommonData commonData) {
        try {
            CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(context));
            // The SET list runs from VALUE_STR1 to valueSTR28 but has no VALUE_STR10.
            String sql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, " +
                    "VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, " +
                    "VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, " +
                    "VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, " +
                    "VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, " +
                    "VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, " +
                    "valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? " +
                    "where TYPE = ? and VALUE_STR2 = ? and VALUE_STR4 = ?";
            // bindArgs holds only the WHERE values in order: TYPE fixed at 2, then commonData's
            // VALUE_STR2 and VALUE_STR4. Only rows matching all three are targeted, and commonData
            // is passed to the DAO separately.
            Object[] bindArgs = new Object[]{2, commonData.getValueSTR2(), commonData.getValueSTR4()};
            // The update is queued under the method name updateOneMsg with request id 0 rather
            // than run here; exceptions while building it are only logged.
            DaoExecuter.getNewInstance().add(dao, "updateOneMsg", this, 0, commonData, sql, bindArgs);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void updateValue(Context context, CommonData commonData, String msg) {
        try {
            CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(context));
            // The passed message is written into the object before queueing, so the caller's
            // commonData changes even if the update later fails.
            commonData.setValueSTR3(msg);
            // Same SET list as updateData, but the WHERE clause leaves out VALUE_STR4, so every
            // TYPE 2 row with this VALUE_STR2 is matched.
            String sql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, " +
                    "VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, " +
                    "VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, " +
                    "VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, " +
                    "VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, " +
                    "VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, " +
                    "valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? " +
                    "where TYPE = ? and VALUE_STR2 = ? ";
            Object[] bindArgs = new Object[]{2, commonData.getValueSTR2()};
            DaoExecuter.getNewInstance().add(dao, "updateOneMsg", this, 0, commonData, sql, bindArgs);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void changeImageFrame(Context context, CommonData commonData, String itemCode, ResponseCallback callback) {
        // commonData is read without a null check, so it must not be null. The parameters go as
        // plain fields rather than one JSON string, and the reply reaches the callback as request
        // 1.
        Map<String, String> params = new HashMap<>(15);
        params.put("itemCode", itemCode);
        params.put("account", commonData.getValueSTR2());
        new NetworkRequest("baseInfo/changeUserImageFrame", callback, context, 1, false).sendRequest(params);
    }
}
