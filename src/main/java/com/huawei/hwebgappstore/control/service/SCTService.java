/*
 * Bound Android service that, on creation, opens the shared database manager and a DAO executor,
 * registers itself with the default EventBus and, when StatisticsManager.enabled is set, refreshes
 * statistics, schedules periodic uploads and syncs. It is the callback target for three kinds of
 * work. A network response for task 0 is parsed into CommonData rows of type 5 and queued for
 * insertion. An executor result with id 1 has each row marked and written back. A sticky
 * DelTagEvent becomes one ChangeTagNameRequest per tag. downloadFile fetches a file through Glide
 * on ParallelTaskExecutor, and clients reach the instance through LocalBinder.
 */
package com.huawei.hwebgappstore.control.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.huawei.hwebgappstore.common.callback2.DataMarker;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.message.request.ChangeTagNameRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.DelTagEvent;
import com.huawei.hwebgappstore.model.OrderStatusHelper;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SCTService extends Service implements ResponseCallback, DataMarker, DaoExecuter.DaoExecuterCallBack {

    /**
     * Shared database manager set in onCreate; in this class it is only used to build
     * commonDataDao.
     */
    private DatabaseManager dbHelper;

    private CommonDataDao commonDataDao;

    /**
     * Runs DAO methods named by string, such as insertMsg and getUpdateStr, with this service
     * passed as the callback and an id that comes back in onExecuterCallBack.
     */
    private DaoExecuter daoExecuter;

    /**
     * Holds the latest executor result; each onExecuterCallBack replaces the list instead of
     * appending to it.
     */
    private List<BaseDomain> commonDataList = new ArrayList<>(15);

    /**
     * Rows parsed from the latest task 0 response, replaced on each such response before they are
     * queued for insert.
     */
    private List<BaseDomain> homeDataList = new ArrayList<>(15);

    private LocalBinder binder = new LocalBinder();

    /**
     * Set by startUpdateTimer and cancelled and cleared in onDestroy, so at most one upload
     * schedule is active per service instance.
     */
    private Timer timer;
    private StatisticsManager statisticsManager;

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Same-process binder: a bound client casts the IBinder from onBind to LocalBinder and calls
     * getService to get this instance directly.
     */
    public class LocalBinder extends Binder {

        public SCTService getService() {
            return SCTService.this;
        }
    }

    /**
     * The DAO and executor are built before EventBus registration because registering delivers any
     * sticky DelTagEvent at once on the main thread. The isRegistered check stops a second
     * register call, which EventBus would reject with an exception.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.dbHelper = DatabaseManager.getInstance(this);
        this.commonDataDao = new CommonDataDao(this.dbHelper);
        this.daoExecuter = DaoExecuter.getNewInstance();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.initUpdate();
        this.startUpdateTimer();
        this.syncData();
    }

    /**
     * Does nothing while statistics are disabled. Otherwise it cancels any earlier timer first, so
     * repeated calls keep a single schedule. The upload then runs on the Timer's own background
     * thread rather than the main thread.
     */
    public void startUpdateTimer() {
        if (!StatisticsManager.enabled) {
            return;
        }
        this.statisticsManager = StatisticsManager.getInstance(getApplicationContext());
        if(timer != null){
            timer.cancel();
        }
        timer = new Timer();
        int delay = 1000; // delay for 1 sec.
        int period = 25 * 60 * 1000; // repeat every 25 mins.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	StatisticsManager.getInstance(getApplicationContext()).upload(true);
            } },
                delay,
                period
        );
    }

    /**
     * Like startUpdateTimer and syncData, this is skipped entirely while statistics are disabled.
     */
    public void initUpdate() {
        if (!StatisticsManager.enabled) {
            return;
        }
        StatisticsManager.getInstance(getApplicationContext()).refresh(true);
    }

    public void syncData() {
        if (!StatisticsManager.enabled) {
            return;
        }
        StatisticsManager.getInstance(getApplicationContext()).sync();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before unregistering, so no further uploads are scheduled once
        // the service is being torn down.
        if (this.timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        return ret;
    }

    /**
     * Queues insertMsg with the list as its argument under callback id 0. Errors raised while
     * queuing are logged and swallowed, so the caller gets no failure signal.
     */
    private void insertMsgs(List<BaseDomain> list) {
        try {
            this.daoExecuter.add(this.commonDataDao, "insertMsg", this, 0, list);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return;
    }

    /**
     * For id 1, every element is cast to CommonData, its value number 3 is set to 1 and an update
     * is queued for it. parseCommonData sets that same field to 0 on fresh rows. Any other id only
     * replaces the stored list.
     */
    @Override
    public void onExecuterCallBack(Object result, int id) {
        this.commonDataList.clear();
        this.commonDataList = (List) result;
        if (id == 1) {
            int size = this.commonDataList.size();
            for (int i = 0; i < size; i++) {
                CommonData entity = (CommonData) this.commonDataList.get(i);
                entity.setValueNum3(1);
                updateCommonData(entity);
            }
            return;
        }
        return;
    }

    @Override
    public void onExecuterCallBack(int id) {
    }

    /**
     * Queues getUpdateStr under id 3 with a where clause that picks the row by type and value
     * number 1. For example, type 5 and id 42 give " TYPE = 5 and VALUE_NUM1 = 42".
     */
    private void updateCommonData(CommonData entity) {
        try {
            this.daoExecuter.add(this.commonDataDao, "getUpdateStr", this, 3, entity, " TYPE = " + entity.getType() + " and VALUE_NUM1 = " + entity.getValueNum1());
            return;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            return;
        }
    }

    /**
     * Only task 0 is handled: its rows are parsed and queued for insertion. Other task ids are
     * ignored.
     */
    @Override
    public void onSuccess2(JSONObject json, int taskId) {
        if (taskId == 0) {
            this.homeDataList.clear();
            this.homeDataList = parseCommonData(json);
            insertMsgs(this.homeDataList);
        }
    }

    @Override
    public void onError2(Throwable ex, int taskId) {
    }

    /**
     * Returns an empty list unless statuscode is the string "200" and a list array is present.
     * Each element becomes a CommonData of type 5 with value number 3 set to 0, and absent keys
     * are left unset. docType goes through mapDocType with objectType 1, so docType 2 is stored as
     * 6. On a parse error midway, the rows built so far are returned.
     */
    private ArrayList<BaseDomain> parseCommonData(JSONObject json) {
        ArrayList<BaseDomain> list = new ArrayList(15);
        try {
            JSONObject jsonObject;
            if (json.has("statuscode") && "200".equals(json.getString("statuscode"))) {
                if (json.has("list")) {
                    JSONArray jArray = json.getJSONArray("list");
                    int jlen = jArray.length();
                    for (int i = 0; i < jlen; i++) {
                        jsonObject = jArray.getJSONObject(i);
                        CommonData entity = new CommonData();
                        if (jsonObject.has("dDocName")) {
                            entity.setValueSTR1(jsonObject.getString("dDocName"));
                        }
                        if (jsonObject.has("lastUpdateDate")) {
                            entity.setValueSTR2(jsonObject.getString("lastUpdateDate"));
                        }
                        if (jsonObject.has("content")) {
                            entity.setValueSTR3(jsonObject.getString("content"));
                        }
                        if (jsonObject.has("webURL")) {
                            entity.setValueSTR4(jsonObject.getString("webURL"));
                        }
                        if (jsonObject.has("id")) {
                            entity.setValueNum1(jsonObject.getInt("id"));
                        }
                        if (jsonObject.has("docType")) {
                            int docType = jsonObject.getInt("docType");
                            entity.setValueNum2(OrderStatusHelper.getInstance(SCTService.this.getApplicationContext()).mapDocType(docType, 1));
                        }
                        entity.setValueNum3(0);
                        if (jsonObject.has("catalogueId")) {
                            entity.setValueNum4(jsonObject.getInt("catalogueId"));
                        }
                        entity.setType(5);
                        list.add(entity);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return list;
    }

    /**
     * The Thread object only serves as a Runnable for the executor. Both sizes are
     * Integer.MIN_VALUE, Glide's original-size value, and future.get() blocks that worker until
     * the file is ready. The preference key is written only when a file comes back; failures are
     * logged.
     */
    public void downloadFile(final String url, final String key) {
        ParallelTaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                FutureTarget<File> future = Glide.with(SCTService.this.getApplicationContext()).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    File cacheFile = future.get();
                    if (cacheFile != null) {
                        PreferenceUtil.putString(SCTService.this, key, url);
                    }
                } catch (InterruptedException e) {
                    LogUtil2.logError(e.getMessage());
                } catch (ExecutionException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Sticky and main-thread, so an event posted before this service registered is still delivered
     * when it registers. Each tag gets its own request and launcher, and the callback ignores the
     * result; an empty tag list sends nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void serviceCallBack(DelTagEvent event) {
        int size = event.getTags().size();
        for (int i = 0; i < size; i++) {
            ChangeTagNameRequest request = new ChangeTagNameRequest(this, event.getTags().get(i));
            PresenterLauncher presenterLauncher = new PresenterLauncher(this);
            presenterLauncher.launch(request,new ObjectCallback(){
                @Override
                public void onObject(Object object) {
                    return;
                }
            }, new HashMap(15));
        }
    }
}
