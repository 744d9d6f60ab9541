/*
 * Runs DAO methods on one background thread, finding each by name and invoking it by reflection,
 * then posts the result to a callback on the Handler's thread. add() appends a task map under the
 * instance lock and wakes the worker; run() waits on that lock while the queue is empty and takes
 * tasks from the head, so they run in the order added. setDoRun(false) pauses the worker on the
 * class monitor and setDoRun(true) wakes it. getNewInstance supplies the shared worker, starting
 * it on first use.
 */
package com.huawei.hwebgappstore.model.dao;

import android.os.Handler;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能简介：数据库操作的异步执行类
 */
public class DaoExecuter extends Thread {
    private static DaoExecuter daoExecuter;
    /**
     * Handler() binds to the looper of the thread that constructs it, which is the thread calling
     * getNewInstance when a new worker is made; callbacks run there.
     */
    private Handler handler = new Handler();
    private List<Map<String, Object>> queue = null;
    private List<Map<String, Object>> queue_caches = null;
    /**
     * Checked only at the top of the outer loop, so a pause takes effect after the current queue
     * drains.
     */
    private boolean doRun = true;

    private DaoExecuter() {
        super();
    }

    /**
     * Starts a fresh worker when none exists or the previous thread has ended; tasks queued on a
     * dead worker are not carried over.
     */
    public static DaoExecuter getNewInstance() {
        if (daoExecuter == null) {
            daoExecuter = new DaoExecuter();
            daoExecuter.start();
        } else if (!daoExecuter.isAlive()) {
            daoExecuter = new DaoExecuter();
            daoExecuter.start();
        }
        return daoExecuter;
    }

    /**
     * Notifies the class monitor so a paused worker rechecks the flag; a worker waiting on an
     * empty queue is not woken by this.
     */
    public void setDoRun(boolean doRun) {
        this.doRun = doRun;
        synchronized (DaoExecuter.class) {
            DaoExecuter.class.notifyAll();
        }
    }

    @Override
    public void run() {
        // Never exits; while the queue is empty it waits for the notifyAll in add().
        while (true) {
            if (!doRun) {
                try {
                    synchronized (DaoExecuter.class) {
                        DaoExecuter.class.wait();
                        continue;
                    }
                } catch (InterruptedException e) {
                    // An interrupt while paused resumes the worker.
                    doRun = true;
                    // Called while holding the class monitor, as notifyAll requires.
                    synchronized (DaoExecuter.class) {
                        DaoExecuter.class.notifyAll();
                    }
                    continue;
                }
            }
            // Reading the queue under the lock add() uses makes the added tasks visible here.
            synchronized (this) {
                while (queue == null || queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }
            // The lock is not held while a task runs, so add() can append meanwhile; each removal
            // happens under the lock.
            while (queue != null && queue.size() > 0) {
                Map<String, Object> map;
                synchronized (this) {
                    if (queue_caches != null && queue_caches.size() > 0) {
                        for (int i = 0, ii = queue_caches.size(); i < ii; i++) {
                            queue.add(0, queue_caches.remove(0));
                        }
                        continue;
                    }
                    map = queue.remove(0);
                }
                // Skips null entries and tasks without a dao. An exception from a task, such as a
                // failed cast or a throwing method, is logged, no callback is posted, and the loop
                // moves on.
                if (map == null) {
                    continue;
                }
                try {
                    Object dao = map.get("dao");
                    if (dao == null) {
                        continue;
                    }
                    this.invokeDaoMethod(dao, (String) map.get("method"),
                            (Object[]) map.get("param"),
                            (DaoExecuterCallBack) map.get("callBack"),
                            (Integer) map.get("tag"));
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    private void invokeDaoMethod(Object dao, String methodNames, Object[] param,
                      final DaoExecuterCallBack callBack, final int tag) throws IllegalAccessException,
            InvocationTargetException {

        // getDeclaredMethods sees only methods declared by the dao's own class, not inherited
        // ones. The first one with a matching name is used whatever its parameter types.
        Method[] methods = dao.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (!m.getName().equals(methodNames)) {
                continue;
            }
            Object returnObject = null;
            // With null param the method runs without arguments and no callback is posted.
            if (param == null) {
                m.invoke(dao);
            } else {
                switch (param.length) {
                    case 0:
                        returnObject = m.invoke(dao);
                        break;
                    case 1:
                        returnObject = m.invoke(dao, param[0]);
                        break;
                    case 2:
                        returnObject = m.invoke(dao, param[0], param[1]);
                        break;
                    case 3:
                        returnObject = m.invoke(dao, param[0], param[1],
                                param[2]);
                        break;
                    case 4:
                        returnObject = m.invoke(dao, param[0], param[1],
                                param[2], param[3]);
                        break;
                    case 5:
                        returnObject = m.invoke(dao, param[0], param[1],
                                param[2], param[3], param[4]);
                        break;
                    // With more than five arguments nothing is invoked, yet the callback is still
                    // posted with a null result.
                    default:
                        break;
                }
                final Object returnObject2 = returnObject;
                // The callback is queued on the Handler's looper with no delay. A non-null return
                // goes to the two-argument callback, and a null or void result goes to the
                // tag-only one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            if (returnObject2 != null) {
                                callBack.onExecuterCallBack(returnObject2, tag);
                            } else {
                                callBack.onExecuterCallBack(tag);
                            }
                        }
                    }
                }, 0);
            }
            break;
        }
    }

    public void add(Object dao, String method, DaoExecuterCallBack callBack,
                    int tag, Object... param) throws Exception {
        synchronized (this) {
            if (queue == null) {
                queue = new ArrayList<Map<String, Object>>(15);
            }
            // 队列已超过10项时丢弃新任务
            if (queue.size() > 10) {
                return;
            }
            Map<String, Object> map = new HashMap<String, Object>(15);
            map.put("dao", dao);
            map.put("method", method);
            map.put("callBack", callBack);
            map.put("param", param);
            map.put("tag", tag);
            int size = queue.size();
            queue.add(map);
            if (queue.size() == size) {
                if (queue_caches == null) {
                    queue_caches = new ArrayList<Map<String, Object>>(15);
                }
                queue_caches.add(map);
            }
            synchronized (this) {
                notifyAll();
            }
        }
    }
    /**
     * Both methods default to doing nothing, so an implementer overrides only the form it needs;
     * tag is the value passed to add().
     */
    public interface DaoExecuterCallBack {
        default void onExecuterCallBack(int tag) {
        }
        default void onExecuterCallBack(Object returnObject, int tag) {
        }
    }

}
