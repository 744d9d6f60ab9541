/*
 * Runs unit actions. Each doAction overload injects the stored context, the callback and the
 * params, then calls doing() on the caller's thread. doActionInThread also puts the caller's
 * Handler into the params map and runs doing() through ThreadManager. The last action started is
 * remembered so cancleAction can cancel it.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwebgappstore.model.ThreadManager;

import java.util.Map;

/**
 *
 * 调度单元动作类
 *
 */
public class UnitActionUtil {

    private Context context;

    /**
     * Only the most recently started action is kept. Starting another one replaces it, and
     * cancleAction can then no longer reach the earlier one.
     */
    private IUnitAction action;

    public UnitActionUtil(Context mContext) {
        this.context = mContext;
    }

    /**
     *
     * 调用单元动作的方法
     *
     * @param action
     */
    public void doAction(IUnitAction action, IAfterUnitActionDo afterUnitActionDo, Map<String, Object> args) {
        this.action = action;
        action.setContext(context);
        action.setCallBack(afterUnitActionDo);
        // Map params only; getBundleParams stays as it was.
        action.setParams(args);
        action.doing();
        return;
    }

    public void doAction(IUnitAction action, IAfterUnitActionDo afterUnitActionDo, Bundle args) {
        this.action = action;
        action.setContext(context);
        action.setCallBack(afterUnitActionDo);
        action.setParams(args);
        action.doing();
        return;
    }

    /**
     *
     * 新开线程执行action
     *
     * @param handler
     *            主ui线程的handler
     * @param action
     * @param afterUnitActionDo
     * @param args
     */
    public void doActionInThread(IUnitAction action, Handler handler, IAfterUnitActionDo afterUnitActionDo,
            Map<String, Object> args) {
        this.action = action;
        // Writes into the caller's map, so args must be non-null and mutable. The action reads
        // this entry back with getHandler to post results to the UI thread.
        args.put("handler", handler);
        action.setContext(context);
        action.setCallBack(afterUnitActionDo);
        action.setParams(args);
        // The anonymous Runnable can capture only a final local, so the action is copied into one.
        final IUnitAction action_back = action;
        // doing() runs off the calling thread, so this method returns before the action finishes.
        ThreadManager.getInstance().startThread(new Runnable() {
            @Override
            public void run() {
                action_back.doing();
            }
        });

    }

    public void cancleAction(){
        if(action!=null){
            action.cancleRequest();
        }
    }
}
