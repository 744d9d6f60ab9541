/*
 * Builds the "my messages" screen. createView inflates the layout, binds an adapter that shares
 * myMessageList, and queues a first-page query through DaoExecuter. Query and update results come
 * back through onExecuterCallBack, where the integer key picks one of three actions: replace the
 * list, append a page, or call clearFragment on the host. Tapping an item marks it read, cancels
 * stored notifications and opens a detail fragment. Deleting flags the row, writes it directly and
 * drops it from the list. The context must be a MainActivityHome, and createView must run before
 * the other public methods, which use the views and DAO it sets up.
 */
package com.huawei.hwebgappstore.control.core.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.IntCallback;
import com.huawei.hwebgappstore.common.interfaces.ViewClickListener;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.message.adapter.MessageListAdapter;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.XListViewExpand;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.baseview.BaseScrollView;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes three callback roles: delete clicks from the adapter, DAO results, and pull-to-load
 * events.
 */
public class MessageListView implements MessageListAdapter.OnItemClickListener,
        DaoExecuter.DaoExecuterCallBack, CommomXListView.OnRefreshListener2 {

    /**
     * Keys sent with each DaoExecuter request and passed back to onExecuterCallBack to tell which
     * request finished.
     */
    private static final int KEY_LOAD = 0;
    private static final int KEY_APPEND = 1;
    private static final int KEY_UPDATE_SYSMESSAGE = 2;
    // 该通知ID在清除通知时保留
    private static final int SYSTEM_MESSAGE_COMPARE_ALL_ID = 10086;

    private Context context;
    private View rootView;
    private XListViewExpand messageListView;
    private BaseScrollView scrollView;
    private RelativeLayout systemMessageLayout;
    private MessageListAdapter myMessageListAdapter;
    private DaoExecuter daoExecuter;
    private DatabaseManager databaseManager;
    private CommonDataDao commonDataDao;
    /**
     * Backing list shared by reference with MessageListAdapter, so every change here must be
     * followed by notifyDataSetChanged or updateItem.
     */
    private List<BaseDomain> myMessageList = new ArrayList<BaseDomain>(15);
    private BaseDialog baseDialog;
    private PullToRefreshLayout ptrlyt;
    /**
     * Page for the next load-more. onLoadMore increments it before asking, so the first append
     * requests page 2; reloadIfAllowed resets it to 1.
     */
    private int nextPageNum = 1;
    private int language = 0;
    /**
     * Running count of messages deleted in this view, sent as the third argument of each append
     * query; nothing here resets it.
     */
    private int deletedCount = 0;
    /**
     * Set by deleteSingleMessage so that the next reloadIfAllowed skips one reload.
     */
    private boolean isNotify = false;// 是否需要刷新我的消息列表

    public MessageListView(Context context) {
        this.context = context;
    }

    /**
     * Open handler: marks the tapped message read, queues the database write, clears
     * notifications, opens the detail page, then redraws that row.
     */
    private ViewClickListener listener = new ViewClickListener() {

        @Override
        public void onItemClick(int position) {
            // Positions at or past the list size are ignored, such as a tap that arrives after the
            // list shrank.
            if (myMessageList.size() > position) {
                CommonData data = (CommonData) myMessageList.get(position);
                data.setValueNum3(1);// 点击后系统消息阅读状态改为已阅读
                updateSystemMessageRead(data);// 更新系统消息阅读状态
                clearNotification(data);// 清除通知栏中的消息推送并打开详情
                myMessageListAdapter.updateItem(position, data);
            }
        }
    };

    /**
     * Delete handler: asks for confirmation with action 0, which deletes on OK. It expects a
     * position inside myMessageList.
     */
    private IntCallback callback = new IntCallback() {

        @Override
        public void onResult(int position) {
            CommonData data = (CommonData) myMessageList.get(position);
            showConfirmDialog(data, 0);
        }
    };

    /**
     * 修改数据库的消息为已读
     *
     * @param commonData
     */
    private void updateSystemMessageRead(CommonData commonData) {
        try {
            // Queued under KEY_UPDATE_SYSMESSAGE, so the write runs later and its completion
            // reaches onExecuterCallBack, which calls clearFragment. The statement rewrites each
            // listed column from commonData and matches the row by TYPE 5 plus VALUE_STR1,
            // VALUE_STR2 and VALUE_NUM4 from the trailing array.
            daoExecuter
                    .add(commonDataDao,
                            "updateOneMsg",
                            this,
                            KEY_UPDATE_SYSMESSAGE,
                            commonData,
                            "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? where TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? and VALUE_NUM4 = ? ",
                            new Object[]{5, commonData.getValueSTR1(),
                                    commonData.getValueSTR2(),
                                    commonData.getValueNum4()});
        } catch (Exception e) {
            // Failures are only logged; the in-memory item stays marked read either way.
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Only when SCTApplication.enableShare is set, it cancels each stored notification id except
     * SYSTEM_MESSAGE_COMPARE_ALL_ID and keeps that one. For ids [3, 10086, 7] it cancels 3 and 7
     * and leaves [10086]. The detail page opens whether or not the flag was set.
     */
    private void clearNotification(CommonData data) {
        if (SCTApplication.enableShare) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            boolean hasCompareAll = false;
            for (int notifyId : SCTApplication.statusCodes) {
                if (notifyId != SYSTEM_MESSAGE_COMPARE_ALL_ID) {
                    manager.cancel(notifyId);
                } else {
                    hasCompareAll = true;
                }
            }
            // Clearing the list and re-adding the kept id avoids changing statusCodes inside the
            // for-each loop.
            SCTApplication.statusCodes.clear();
            if (hasCompareAll) {
                SCTApplication.statusCodes
                        .add(SYSTEM_MESSAGE_COMPARE_ALL_ID);
            }
            // Reset so the cancel pass runs only once until the flag is set again.
            SCTApplication.enableShare = false;
        }
        openDetail(data);
    }

    /**
     * 创建消息列表界面
     */
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.message_list_layout, null);
        // Order matters: findViews fills the view fields before initListView binds the adapter and
        // calls loadData, whose callback uses systemMessageLayout and scrollView.
        findViews();
        initListView();
        setListeners();
        return rootView;
    }

    private void findViews() {
        messageListView = (XListViewExpand) rootView
                .findViewById(R.id.message_lv);
        scrollView = (BaseScrollView) rootView.findViewById(R.id.scroll);
        systemMessageLayout = (RelativeLayout) rootView
                .findViewById(R.id.sys_rl);
        ptrlyt = (PullToRefreshLayout) rootView
                .findViewById(R.id.message_pull_layout);
    }

    private void initListView() {
        // The language index is read once here and reused for every later query.
        language = SCTApplication.getLanguageIndex();
        daoExecuter = DaoExecuter.getNewInstance();
        databaseManager = DatabaseManager.getInstance(context);
        commonDataDao = new CommonDataDao(databaseManager);
        myMessageListAdapter = new MessageListAdapter(context, myMessageList,
                commonDataDao);
        // setListener receives two listener types: the ViewClickListener opens a message, while
        // this object, as OnItemClickListener, deletes one without confirmation.
        myMessageListAdapter.setListener(listener);
        myMessageListAdapter.setCallback(callback);
        myMessageListAdapter.setListener(this);
        messageListView.setAdapter(myMessageListAdapter);
        messageListView.setDivider(null);
        // Pull-to-refresh on the list is off, which matches the empty onRefresh; only pull-to-load
        // does work.
        messageListView.setPullRefreshEnable(false);
        loadData();
    }

    private void setListeners() {
        ptrlyt.setOnRefreshListener(this);
    }

    /**
     * The result is cast to List<BaseDomain> unchecked, so the DAO must return that type for
     * KEY_LOAD and KEY_APPEND.
     */
    @Override
    public void onExecuterCallBack(Object result, int key) {
        List<BaseDomain> myMessages = new ArrayList<>(15);
        switch (key) {
            // An empty first page shows the empty tip but leaves myMessageList as it was.
            case KEY_LOAD:
                myMessages = (List<BaseDomain>) result;
                if (myMessages.size() > 0) {
                    this.myMessageList.clear();
                    this.myMessageList.addAll(myMessages);
                    messageListView.setVisibility(View.VISIBLE);
                    systemMessageLayout.setVisibility(View.GONE);
                    myMessageListAdapter.notifyDataSetChanged();
                } else {
                    showEmptyTips();
                }
                checkMoreState(myMessages);
                break;
            case KEY_APPEND:
                myMessages = (List<BaseDomain>) result;
                // Load-more is judged from the new batch alone, not the total: appending 4 rows
                // after 30 still turns it off.
                checkMoreState(myMessages);
                this.myMessageList.addAll(myMessages);
                myMessageListAdapter.notifyDataSetChanged();
                // The footer's loading state ends only after the new rows are in the adapter.
                messageListView.stopLoadMore();
                break;
            case KEY_UPDATE_SYSMESSAGE:
                ((MainActivityHome) context).clearFragment();
                break;
        }
    }

    /**
     * Variant without a result; only the read-state key needs handling.
     */
    @Override
    public void onExecuterCallBack(int key) {
        switch (key) {
            case KEY_UPDATE_SYSMESSAGE:
                ((MainActivityHome) context).clearFragment();
                break;
            default:
                break;
        }
    }

    /**
     * 显示空提示
     */
    private void showEmptyTips() {
        systemMessageLayout.setVisibility(View.VISIBLE);
        messageListView.setVisibility(View.GONE);
    }

    /**
     * Adapter delete path that skips the confirmation dialog used by the IntCallback path.
     */
    @Override
    public void onItemClick(CommonData commonData) {
        deleteSingleMessage(commonData);
    }

    /**
     * A batch of fewer than 10 rows is taken as the last page. For example, 7 rows or an empty
     * batch turns pull-load off on both the list and the scroll view, and 10 rows turns it on.
     */
    private void checkMoreState(List<BaseDomain> list) {
        if (list.size() < 10) {
            messageListView.setPullLoadEnable(false);
            scrollView.setPullLoadEnable(false);
        } else {
            messageListView.setPullLoadEnable(true);
            scrollView.setPullLoadEnable(true);
        }
    }

    protected void loadData() {
        try {
            // First-page query passes page 1 and 0 where appends pass deletedCount.
            daoExecuter.add(commonDataDao, "getMyMsgs", this, KEY_LOAD,
                    language, 1, 0);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    private void appendData(int page, int size) {
        try {
            // The size argument carries deletedCount, not a page length.
            daoExecuter.add(commonDataDao, "getMyMsgs", this, KEY_APPEND,
                    language, page, size);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Marks the row read through VALUE_NUM3 and sets VALUE_NUM5 to 1. It calls updateOneMsg
     * directly instead of queuing it through DaoExecuter, with the same key fields as
     * updateSystemMessageRead.
     */
    private void deleteSingleMessage(CommonData commonData) {
        isNotify = true;
        commonData.setValueNum3(1);
        commonData.setValueNum5(1);
        commonDataDao
                .updateOneMsg(
                        commonData,
                        "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? where TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? and VALUE_NUM4 = ?",
                        new Object[]{5, commonData.getValueSTR1(),
                                commonData.getValueSTR2(), commonData.getValueNum4()});
        // List.remove uses equals, so commonData must match an element of myMessageList; both
        // callers take it from that list.
        myMessageList.remove(commonData);
        myMessageListAdapter.notifyDataSetChanged();
        deletedCount++;// 已删除条数加一
        // The count is read after the removal. Reaching 0 refetches page 1, which shows the empty
        // tip if nothing comes back; exactly 5 scrolls back to the top.
        int size = myMessageListAdapter.getCount();
        if (size == 0) {
            loadData();
        }
        if (size == 5) {
            scrollView.scrollTo(0, 0);
            scrollView.notifyScrollChanged();
        }
        ((MainActivityHome) context).clearFragment();

    }

    /**
     * 显示确认对话框
     *
     * @param data
     * @param action
     */
    public void showConfirmDialog(final CommonData data, final int action) {
        // Only action 0 deletes on OK; any other value makes OK just dismiss.
        Resources res = context.getResources();
        // The dimension is a float in pixels; intValue truncates it, so 13.5 becomes 13.
        int textSize = Float.valueOf(
                res.getDimension(R.dimen.defualt_textsize_small)).intValue();
        // Needs an Activity context. The instance is kept in baseDialog so both button handlers
        // can dismiss it.
        baseDialog = new BaseDialog((Activity) context);
        baseDialog.createDialog();
        String title = context.getString(R.string.shop_confirm_inquiry_dialog);
        baseDialog.setTitle(title, res.getColor(R.color.more_tint_gray),
                textSize);
        baseDialog.setContent(context.getResources()
                .getString(R.string.want_drop));
        baseDialog.setOkButton(
                context.getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action == 0) {
                            deleteSingleMessage(data);
                        }
                        baseDialog.dismissDialog();
                    }
                });
        baseDialog.setCancelButton(
                context.getResources().getString(R.string.cancle_c),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismissDialog();
                    }
                });
        baseDialog.showDialog();
    }

    /**
     * 打开详情界面
     *
     * @param commonData
     */
    private void openDetail(CommonData commonData) {
        // A null message opens nothing. Products and case studies go to DetailProductFragmentNew
        // and all others to DetailFragment with video autoplay off. Both get the DataInfo under
        // "entity" and the tag "DetailFragment" plus the type.
        if (commonData != null) {
            DataInfo info = convertToDataInfo(commonData);
            boolean isProduct = ViewUtil.isProduct(info);
            boolean isCaseStudy = ViewUtil.isCaseStudy(info);
            if (isProduct || isCaseStudy) {
                DetailProductFragmentNew fragment = new DetailProductFragmentNew();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", info);
                fragment.setArguments(bundle);
                ((MainActivityHome) context).addFragment(fragment,
                        "DetailFragment" + info.getType());
            } else {
                DetailFragment fragment = new DetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", info);
                bundle.putBoolean("isAutoPlayVideo", false);
                fragment.setArguments(bundle);
                ((MainActivityHome) context).addFragment(fragment,
                        "DetailFragment" + info.getType());
            }
        }

    }

    /**
     * 转换系统消息到DataInfo
     *
     * @param commonData
     * @return
     */
    public DataInfo convertToDataInfo(CommonData commonData) {
        // VALUE_STR1 becomes the doc name, VALUE_STR2 is parsed as the update date, VALUE_NUM4
        // becomes the catalogue id, and VALUE_NUM2 becomes the type used in the detail fragment's
        // tag.
        DataInfo item = new DataInfo();
        item.setDocName(commonData.getValueSTR1());
        item.setLastUpdateDate(DateUtil.parseDate(commonData.getValueSTR2()));
        item.setDocTitle(commonData.getValueSTR3());
        item.setDocPath(commonData.getValueSTR4());
        item.setImageUrl(commonData.getValueSTR5());
        item.setType(commonData.getValueNum2());
        item.setCatalogueId(commonData.getValueNum4());
        item.setNewsFrom("SYSTEMMSG");
        return item;
    }

    /**
     * 如果允许刷新
     */
    public void reloadIfAllowed() {
        // Skips the reload once after a delete. For example, a delete followed by a call here does
        // nothing but clear the flag, and the next call reloads page 1.
        if (!isNotify) {
            loadData();
            nextPageNum = 1;
        }
        isNotify = false;
    }

    /**
     * Empty because pull-refresh is disabled on the list.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore(CommomXListView.OnRefreshListener2 refreshListener) {
        // Increments first, so the first call asks for page 2. loadmoreFinish runs right after the
        // request is queued, before its result arrives; the list footer is stopped separately in
        // onExecuterCallBack.
        nextPageNum++;
        appendData(nextPageNum, deletedCount);
        ptrlyt.loadmoreFinish(0);
    }
}
