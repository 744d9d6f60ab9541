/*
 * Runs the message center screen, with a system-message tab and a chat tab; the selected tab is
 * kept in the global SCTApplication.currentMsgTag, so it outlives this fragment. System messages
 * are read from the database through DaoExecuter queued calls, which report back to
 * onExecuterCallBack with a mark constant that picks how the result is applied (first page, more
 * pages, status update or red-dot count). Tab switches come from the two tab views, the popup menu
 * and push callbacks (refreshPointState, onRefreshAdapter), and all of them go through
 * switchMsgView. Deleting, opening and paging messages all work on the shared myMessages list and
 * the page and coun counters, so the adapter, the database and the load-more state change
 * together.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemClickListener;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemLongClickListener;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.adapter.DetailRightClickListAdapter;
import com.huawei.hwebgappstore.control.adapter.MessageListAdapter;
import com.huawei.hwebgappstore.control.core.data_center.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapFragment;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.CommonCore;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.core.chat.onReceiveMessage;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.entity.PopuWindowItemEnum;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.BaseDialog;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BaseScrollView;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.XListViewExpand;
import com.huawei.hwebgappstore.view.util.HwaServiceFactory;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageFragment extends BaseFragment implements
        DaoExecuter.DaoExecuterCallBack, MessageListAdapter.DeleteMessage, onReceiveMessage,
        CommomXListView.IXListViewListener, MainActivity.SystemMessageLinstener, NetWorkCallBack {

    // 系统消息标志
    private static final int MESSAGE_SYSTEM_TAG = 0;
    /**
     * Values stored in SCTApplication.currentMsgTag: 0 selects the system tab and 1 the chat tab;
     * -1 is handled as system wherever it is checked.
     */
    private static final int MESSAGE_SYSTEM_CLICK = 0;
    // 聊天消息标志
    private static final int MESSAGE_CHAT_TAG = 1;
    private static final int MESSAGE_CHAT_CLICK = 1;
    /**
     * Marks passed to DaoExecuter and returned in onExecuterCallBack; each one chooses a separate
     * branch there, so every value must stay distinct.
     */
    private static final int COMMONDATA_GET_MSGS = 0;
    private static final int COMMONDATA_GET_MOREMSGS = 1;
    private static final int UPDATE_MSG = 2;
    private static final int DAO_CALLBACK_SYSTEMMSG_POINT = 3;
    private static final int DAO_CALLBACK_CHATMSG_POINT = 4;
    /**
     * A message whose value STR6 equals this string opens the data center instead of a detail page
     * or a dialog.
     */
    private static final String MSG_DETAIL_TYPE = "2";
    private UserTrackManager userTrackManager;

    private View view;
    private Handler uiMsgHandler;
    private Context context;
    private CommonTopBar messageTopB;
    private RelativeLayout chat_msg_rl;
    private TextView chatMessagetv;
    private ImageView chatPoint;
    private TextView systemMessagetv;
    private ImageView systemPoint;
    private XListViewExpand messageListV;
    private MessageListAdapter messageAdapter;

    private UnitActionUtil unitActionUtil;
    private CommonDataDao commonDataDao;
    private BaseDialog iBaseDialog;
    private FrameLayout myRoom_noDataLayout;
    private DbHelper dbHelper;
    private DaoExecuter daoExecuter;
    private CommonData mTempData;
    /**
     * Counts deletions since onCreate; it is passed with the page number to getMyMsgs when more
     * messages are loaded, while the first-page query always passes 0.
     */
    private int coun = 0;
    private int chatCount = 0;
    private int language = 0;
    private LayoutInflater inflater;
    private MessageDao messageDao;
    private RelativeLayout chatRL;
    private RelativeLayout sysRl;
    private Button chatBt;
    private ListView lv;

    private boolean isStartHide;
    private boolean isStartShow;
    private boolean isNeedShow;
    private int topbarHeight;

    private RelativeLayout more_rl;
    private ImageView more_iv;
    private BasePopupWindow prdPopupWindow;
    private List<Map<String, Object>> productlist;
    private DetailRightClickListAdapter adapter;
    private static final int TOPBAR_RIGHT_CLICKLIST_WIDTH = 140;
    private static final int TOPBAR_RIGHT_CLICKLIST_HEIGHT = 54;

    /**
     * Edit state of the system list: NORMAL lets a tap open a message, EDIT switches the adapter
     * to its edit layout and taps are ignored.
     */
    private int model;// 当前显示模式
    private static final int NORMAL = 1;
    private static final int EDIT = 2;
    private static final int POST_REQUEST_IM_ACCOUNT = 0;

    private int message = 45;

    /**
     * Page number for load-more on the system tab; onLoadMore increases it before each query, and
     * switching back to the system tab or a database refresh sets it to 1.
     */
    private int page = 1;

    private int chatPage = 1;

    private RelativeLayout system_msg_rl;
    private boolean isFromMenu;
    private View leftRedLine, rightRedLine;

    private long postTime;
    private long responseTime;
    private int immodel;
    private int msgCount = 0;
    /**
     * Set by deleMsg so that the next onRefreshAdapter, caused by that same database change, does
     * not reload the list; onRefreshAdapter clears it again.
     */
    private boolean isDeleMsg = false;
    private BaseFragment nextFragment;
    private PullToRefreshLayout messagePullLayout;
    private View toplineView;
    private ImageView nodataImageView;

    /**
     * 接受点击按钮的tag
     */
    private String type;

    public MessageFragment() {
    }

    /**
     * When true, onResume shows the main activity menu.
     */
    public MessageFragment(boolean isFromMenu) {
        this.isFromMenu = isFromMenu;
    }

    /**
     * Builds the helpers that later steps rely on (UI handler, database helper, DAO, track
     * manager, the myMessages list); onCreate can query the database only because these exist by
     * then.
     */
    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        uiMsgHandler = new Handler();
        context = activity;
        dbHelper = DbHelper.getInstance(context);
        commonDataDao = new CommonDataDao(dbHelper);
        userTrackManager = UserTrackManager.getInstance(getActivity()
                .getApplicationContext());
        myMessages = new ArrayList<BaseDomain>(15);
        unitActionUtil = new UnitActionUtil(this.getActivity());
        inflater = LayoutInflater.from(context);
    }

    /**
     * Resets the counters and edit modes, then picks the starting tab from the "TYPE" argument
     * ("CHAT" or "SYSTEM"); any other value leaves the global tab unchanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = SCTApplication.appLanguage;
        model = NORMAL;
        immodel = NORMAL;
        coun = 0;
        chatCount = 0;
        daoExecuter = DaoExecuter.getNewInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("TYPE");
        }
        if (type != null)
            if ("CHAT".equals(type)) {// 聊天消息
                SCTApplication.currentMsgTag = MESSAGE_CHAT_TAG;
            } else if ("SYSTEM".equals(type)) {// 系统消息
                SCTApplication.currentMsgTag = MESSAGE_SYSTEM_TAG;
            }
        // An unset tab (-1) or the system tab starts the system list query here, before the views
        // exist; the result is applied in onExecuterCallBack once it arrives.
        if(SCTApplication.currentMsgTag == -1
				|| SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG){
        	android.util.Log.e("Dobo", "onCreate 系统消息查询");
			//默认切到系统消息界面，加载数据
			SCTApplication.currentMsgTag = MESSAGE_SYSTEM_TAG;
			selectTopItemsFormDB();
		}
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        view = layoutInflater.inflate(R.layout.message_fragment, null);
        return view;
    }

    @Override
    public void initView() {
        messageTopB = (CommonTopBar) view.findViewById(R.id.message_topb);
        messageListV = (XListViewExpand) view.findViewById(R.id.message_lv);
        messageListV.setPullRefreshEnable(false);
        nodataImageView = (ImageView) view
                .findViewById(R.id.message_default_nodata_iv);
        systemMessagetv = (TextView) view
                .findViewById(R.id.system_msg_textView);// 顶部系统消息tv
        chatMessagetv = (TextView) view.findViewById(R.id.chat_msg_textView);// 顶部客服消息tv
        // 首页点击系统消息和聊天消息底部红点
        systemPoint = (ImageView) view
                .findViewById(R.id.message_system_read_circle);
        chatPoint = (ImageView) view
                .findViewById(R.id.message_chat_read_circle);
        // 首页listview Top顶部线
        toplineView = (View) view.findViewById(R.id.message_chat_topline);

        chat_msg_rl = (RelativeLayout) view.findViewById(R.id.chat_fl);
        system_msg_rl = (RelativeLayout) view.findViewById(R.id.system_fl);
        myRoom_noDataLayout = (FrameLayout) view
                .findViewById(R.id.myRoom_noDataLayout);
        scroll = (BaseScrollView) (view.findViewById(R.id.scroll));

        more_rl = (RelativeLayout) view.findViewById(R.id.more_rl);
        more_iv = (ImageView) view.findViewById(R.id.more_iv);
        messagePullLayout = (PullToRefreshLayout) view.findViewById(R.id.message_pull_layout);
        chatRL = (RelativeLayout) view.findViewById(R.id.chat_rl);
        sysRl = (RelativeLayout) view.findViewById(R.id.sys_rl);
        chatBt = (Button) view.findViewById(R.id.chat_bt);
        leftRedLine = view.findViewById(R.id.left_redLine);
        rightRedLine = view.findViewById(R.id.right_redLine);
    }

    /**
     * Sets up the top bar and popup, logs the page view and reports how long setup took.
     */
    @Override
    public void initData() {
        postTime = System.currentTimeMillis();
        initTopB();
        initPopwindow();
        isStartHide = true;
        isStartShow = false;// 是否开始了显示TopB
        UserTrackManager.getInstance(application).saveUserAction(1, "", 41, 0, "", "", "", "", 1, 0);
        // The reported duration is capped at 3000 ms; for example, 800 ms is sent as 800 and 4200
        // ms as 3000.
        responseTime = System.currentTimeMillis();
        //若加载消息超过3秒钟则上报3秒，数据采集最大3秒
        long duration = (responseTime - postTime) <=3*1000 ? (responseTime - postTime) : 3*1000;
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("ev_l", "goal");
        HwaServiceFactory.onEventDuration(application, "MessageFragment", duration, params);
    }

    /**
     * Builds the two popup rows in this order; onPopuItemClcik relies on it, since position 0
     * means system and position 1 means chat.
     */
    private void initPopwindow() {
        productlist = new ArrayList<Map<String, Object>>(15);
        productlist.add(returnPopuItemMap(context.getResources().getString(R.string.message_setting_system_message), PopuWindowItemEnum.SYSTEM_MSG));
        productlist.add(returnPopuItemMap(context.getResources().getString(R.string.message_setting_chat_message), PopuWindowItemEnum.CHAT_MSG));
        adapter = new DetailRightClickListAdapter((Activity) context, productlist, this.message, onPopuItemClcik);
        View filterView = LayoutInflater.from(context).inflate(R.layout.filter_parent_layout, null);
        final ListView filterItem = (ListView) filterView.findViewById(R.id.adaptersourcedata);
        filterItem.setAdapter(adapter);
        prdPopupWindow = new BasePopupWindow((Activity) context, filterView, true);
    }

    private Map<String, Object> returnPopuItemMap(String title, PopuWindowItemEnum itemTag) {
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put("title", title);
        map.put("itemTag", itemTag);
        return map;
    }

    /**
     * Registers this fragment as the message listener with the chat SDK helper (onStop removes it)
     * and brings the tab views into line with the global tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFromMenu) {
            ((MainActivity) getActivity()).setMenuVisible(true);
        }
        SCTApplication.hxSDKHelper.setRetMsgListener(this);
        // 判断是否切换到系统消息界面
        if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG || SCTApplication.currentMsgTag == -1) {
            // Highlights the system tab and its red underline; refreshMessagePoing queries only on
            // the chat tab, so this branch sends no count query while the tab is system.
            system_msg_rl.setSelected(true);
            chat_msg_rl.setSelected(false);
            changeTextViewColor(systemMessagetv, chatMessagetv);
            String account = SCTApplication.getUserAccount();

            // The value is true when no account is stored; without an account the chat red dot is
            // hidden.
            boolean isLogin = StringUtils.isEmpty(account);
            // 根据是否登录显示不同的界面
            if (!isLogin) {
                android.util.Log.e("Dobo", "刷新小红点 account:" + account);
                refreshMessagePoing(account);
            } else {
                android.util.Log.e("Dobo", "switchMsgView else isLogin GONE");
                chatPoint.setVisibility(View.INVISIBLE);
            }
        } else if (SCTApplication.currentMsgTag == MESSAGE_CHAT_TAG) {
            system_msg_rl.setSelected(false);
            chat_msg_rl.setSelected(true);
            changeTextViewColor(chatMessagetv, systemMessagetv);
            switchMsgView(MESSAGE_CHAT_TAG);
        }
        ((MainActivity) getActivity()).setMenuVisible(true);
        ((MainActivity) getActivity()).setSystemMessageLinstener(this);
    }

    /**
     * Removes the SDK message listener so incoming messages stop calling into this fragment once
     * it is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        SCTApplication.hxSDKHelper.setRetMsgListener(null);
    }

    /**
     * On the first call it creates the adapter over the given list, wires click, long-click and
     * delete callbacks and attaches it; later calls reuse that adapter, hide the no-data layout
     * and replace its contents with updateAll.
     */
    private void initListView(List<BaseDomain> myMessages) {

        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(context, myMessages,
                    commonDataDao);
            messageAdapter.setBaseAdapterItemClickListener(messageBaseAdapterItemClickListener);
            messageAdapter.setBaseAdapterItemLongClickListener(messageBaseAdapterItemLongClickListener);
            messageAdapter.setDeleteMessage(this);
            messageListV.setAdapter(messageAdapter);
            // 初始化，读取数据库
            isVisiblaLoadMore(myMessages);
            messageListV.setDivider(null);
            messageAdapter.changeItemsOnly(model);
            messageAdapter.notifyDataSetChanged();
        } else {
            sysRl.setVisibility(View.GONE);
            messageListV.setVisibility(View.VISIBLE);
            messageAdapter.updateAll(myMessages);
            isVisiblaLoadMore(myMessages);
            messageAdapter.changeItemsOnly(model);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Load-more is enabled only when the list or batch has at least 10 entries; 9 disables it on
     * both the list and the scroll view, 10 enables it.
     */
    private void isVisiblaLoadMore(List<BaseDomain> myMessages) {
        if (myMessages.size() < 10) {// 不足10条时加载更多不可用
            messageListV.setPullLoadEnable(false);
            scroll.setPullLoadEnable(false);
        } else {
            messageListV.setPullLoadEnable(true);
            scroll.setPullLoadEnable(true);
        }
    }

    /**
     * Queues the first-page query (page 1, count 0); the result comes back to onExecuterCallBack
     * with COMMONDATA_GET_MSGS.
     */
    private void selectTopItemsFormDB() {
        try {
            daoExecuter.add(commonDataDao, "getMyMsgs", this,
                    COMMONDATA_GET_MSGS, language, 1, 0);
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
    }

    /**
     * Queues a further-page query whose result is appended under COMMONDATA_GET_MOREMSGS;
     * exceptions from queuing are only logged.
     */
    private void selectMoreFormDB(int page, int coun) {
        try {
            daoExecuter.add(commonDataDao, "getMyMsgs", this,
                    COMMONDATA_GET_MOREMSGS, language, page, coun);
        } catch (Exception e) {
            Log.d(e.getMessage());
        }
    }

    private void initTopB() {
        messageTopB.setCenterTextView(R.string.setting_mymessage);
        messageTopB.setTopBarLineVisible(false);
    }

    /**
     * Wires the popup button, edit toggle, pull layout, both tabs and the chat button; the tab
     * handlers do their work only when the tab actually changes.
     */
    @Override
    public void initListener() {
        ((MainActivity) getActivity()).setSystemMessageLinstener(this);

        more_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPrdPopupWindow();
            }
        });

        // Toggles between NORMAL and EDIT only on the system tab and only while the adapter has
        // items; model and the adapter are changed together so item clicks follow the same state.
        messageTopB.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
                    if (messageAdapter != null && messageAdapter.getCount() > 0) {
                        if (model == NORMAL) {
                            messageAdapter.changeItems(EDIT);
                            model = EDIT;// 编辑
                        } else if (model == EDIT) {
                            messageAdapter.changeItems(NORMAL);
                            model = NORMAL;
                        }
                    }
                }
            }
        });

        messagePullLayout.setOnRefreshListener(this);
        // Hides the chat empty layout first, so it is gone even if the system tab was already
        // selected.
        system_msg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatRL.getVisibility() == View.VISIBLE) {
                    chatRL.setVisibility(View.GONE);
                }

                if (SCTApplication.currentMsgTag != MESSAGE_SYSTEM_TAG) {
                    switchMsgView(MESSAGE_SYSTEM_TAG);
                    system_msg_rl.setSelected(true);
                    chat_msg_rl.setSelected(false);
                    changeTextViewColor(systemMessagetv, chatMessagetv);
                }
            }
        });

        // Resets chatPage on every click, whether or not the tab changes.
        chat_msg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatPage = 1;
                if (SCTApplication.currentMsgTag != MESSAGE_CHAT_TAG) {
                    chatRL.setVisibility(View.VISIBLE);
                    switchMsgView(MESSAGE_CHAT_TAG);
                    system_msg_rl.setSelected(false);
                    chat_msg_rl.setSelected(true);
                    changeTextViewColor(chatMessagetv, systemMessagetv);
                }
            }
        });


        // Language 1 opens SearchEnglishFragment and any other language opens
        // SearchDealerMapFragment, both given 4.
        chatBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //英文
                if (1 == SCTApplication.appLanguage) {
                    SearchEnglishFragment searchEnglishFragment = new SearchEnglishFragment(4);
                    ((MainActivity) getActivity()).replaceFragment(searchEnglishFragment, "SearchEnglishFragment");
                    //中文
                } else {
                    SearchDealerMapFragment searchDealerMapFragment = new SearchDealerMapFragment(4);
                    ((MainActivity) getActivity()).replaceFragment(searchDealerMapFragment, "SearchDealerMapFragment");
                }
            }
        });
    }

    /**
     * Only languages 0 and 1 show the popup, with the same size for both; any other language shows
     * nothing.
     */
    private void showPrdPopupWindow() {
        switch (SCTApplication.appLanguage) {
            case 0:
                prdPopupWindow.isTranslucent();
                // The height grows with the number of rows: with 2 rows it is 2 * 54 + 5 = 113 dp,
                // converted to pixels, under a width of 140 dp.
                prdPopupWindow.showPopuwindow(DisplayUtil.dip2px(context, TOPBAR_RIGHT_CLICKLIST_WIDTH),
                        DisplayUtil.dip2px(context, productlist.size() * TOPBAR_RIGHT_CLICKLIST_HEIGHT + 5), more_iv, 1);
                break;
            case 1:
                prdPopupWindow.isTranslucent();
                prdPopupWindow.showPopuwindow(DisplayUtil.dip2px(context, TOPBAR_RIGHT_CLICKLIST_WIDTH),
                        DisplayUtil.dip2px(context, productlist.size() * TOPBAR_RIGHT_CLICKLIST_HEIGHT + 5), more_iv, 1);
                break;
            default:
                break;
        }
    }

    private List<CommonData> templeMessages = null;

    private BaseScrollView scroll;

    /**
     * A confirmation dialog; OK deletes only when tag equals COMMONDATA_GET_MSGS (0), which is the
     * value the long-click listener passes, and both buttons dismiss it.
     */
    public void showDeleteDialog(final CommonData data, final int tag) {
        Float textSzValue = getResources().getDimension(
                R.dimen.defualt_textsize_small);
        final int textSize = textSzValue.intValue();

        iBaseDialog = new BaseDialog(getActivity());
        iBaseDialog.init();
        iBaseDialog.setTitleText(
                getActivity().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.more_tint_gray), textSize);
        iBaseDialog.setContentText(getResources()
                .getString(R.string.want_drop));
        iBaseDialog.setOkButton(getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == COMMONDATA_GET_MSGS) {
                            deleMsg(data);
                        }
                        iBaseDialog.dismissDialog();
                    }
                });
        iBaseDialog.setCancleButton(
                getResources().getString(R.string.cancle_c), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iBaseDialog.dismissDialog();
                    }
                });
        iBaseDialog.showDialog();
    }

    /**
     * Central tab switch; the global tab is set before refreshMessagePoing runs, because that
     * method reads it to decide whether to query.
     */
    public void switchMsgView(int tag) {
        String account = SCTApplication.getUserAccount();
        boolean isLogin = StringUtils.isEmpty(account);
        if (tag == MESSAGE_CHAT_TAG) {
            messageListV.setVisibility(View.GONE);
            page = 0;
            // On the chat tab the global tag is already chat when refreshMessagePoing(null) is
            // called, so the count query runs and its result drives systemPoint; the no-data view
            // then shows the chat layout.
            SCTApplication.currentMsgTag = MESSAGE_CHAT_TAG;
            refreshMessagePoing(null);
            showNodataImage();
            sysRl.setVisibility(View.GONE);

            messageListV.stopLoadMore();
        } else {
            // Returning to the system tab restarts paging at 1, hides the system red dot, leaves
            // edit mode and reloads the first page from the database.
            page = 1;
            SCTApplication.currentMsgTag = MESSAGE_SYSTEM_TAG;
            if (!isLogin) {
                refreshMessagePoing(account);
            } else {
                chatPoint.setVisibility(View.INVISIBLE);
            }
            systemPoint.setVisibility(View.INVISIBLE);
            model = NORMAL;

            selectTopItemsFormDB();
            sysRl.setVisibility(View.GONE);
            messageListV.setDivider(null);
            if (messageAdapter != null) {
                if (messageAdapter.getCount() > 0) {
                    Log.d("");
                } else {
                    Log.d("");
                }
            }
        }
    }

    private void testInsertMsg() {
        List<CommonData> curData = new ArrayList<CommonData>(15);
        // 模拟存消息
        curData.add(new CommonData("渠道经理1", "聊天内容1", "聊天时间1"));
        curData.add(new CommonData("渠道经理2", "聊天内容2", "聊天时间2"));
        curData.add(new CommonData("渠道经理3", "聊天内容3", "聊天时间3"));
        curData.add(new CommonData("渠道经理4", "聊天内容4", "聊天时间4"));
        curData.add(new CommonData("渠道经理5", "聊天内容5", "聊天时间5"));
        curData.add(new CommonData("渠道经理6", "聊天内容6", "聊天时间6"));
        curData.add(new CommonData("渠道经理7", "聊天内容7", "聊天时间7"));
        curData.add(new CommonData("渠道经理8", "聊天内容8", "聊天时间8"));
        curData.add(new CommonData("渠道经理9", "聊天内容9", "聊天时间9"));
        curData.add(new CommonData("渠道经理10", "聊天内容10", "聊天时间10"));
        curData.add(new CommonData("渠道经理11", "聊天内容11", "聊天时间11"));
        curData.add(new CommonData("渠道经理12", "聊天内容12", "聊天时间12"));
        curData.add(new CommonData("渠道经理13", "聊天内容13", "聊天时间13"));
        curData.add(new CommonData("渠道经理14", "聊天内容14", "聊天时间14"));
        curData.add(new CommonData("渠道经理15", "聊天内容15", "聊天时间15"));
        curData.add(new CommonData("渠道经理16", "聊天内容16", "聊天时间16"));
        curData.add(new CommonData("渠道经理17", "聊天内容17", "聊天时间17"));

        curData.get(0).setValueSTR9("1110");
        curData.get(1).setValueSTR9("1111");
        curData.get(2).setValueSTR9("1112");
        curData.get(3).setValueSTR9("1113");
        curData.get(4).setValueSTR9("1114");
        curData.get(5).setValueSTR9("1115");
        curData.get(6).setValueSTR9("1116");
        curData.get(7).setValueSTR9("1117");
        curData.get(8).setValueSTR9("1118");
        curData.get(9).setValueSTR9("1119");
        curData.get(10).setValueSTR9("11110");
        curData.get(11).setValueSTR9("11111");
        curData.get(12).setValueSTR9("11112");
        curData.get(13).setValueSTR9("11113");
        curData.get(14).setValueSTR9("11114");
        curData.get(15).setValueSTR9("11115");
        curData.get(16).setValueSTR9("11116");
    }

    /**
     * Marks the message through value NUM3 and NUM5 and writes that at once through commonDataDao
     * instead of the queue, matching the row on TYPE 5, STR1, STR2 and NUM4.
     */
    private void deleMsg(CommonData curData) {
        isDeleMsg = true;
        curData.setValueNum3(1);
        curData.setValueNum5(1);
        // 更新数据库中该消息的状态
        commonDataDao.updateOneMsg(curData, " TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? and VALUE_NUM4 = ? ", new Object[]{5, curData.getValueSTR1(), curData.getValueSTR2(), curData.getValueNum4()});
        // 更新myMessages
        myMessages.remove(curData);

        messageAdapter.notifyDataSetChanged();
        // Each deletion raises coun, which later load-more queries pass along with the page.
        coun++;
        int count = messageAdapter.getCount();
        // After the last visible message is deleted, the first page is queried again.
        if (count == 0) {
            // 删除后当前数据源没有数据时重新加载
            selectTopItemsFormDB();
        }
        // At exactly five remaining items the scroll view returns to the top and resets.
        if (count == 5) {
            // 滚回顶部并重置视图
            scroll.scrollTo(0, 0);
            scroll.resetView();
        }
        ((MainActivity) context).refreshMessagePoing();

    }

    /**
     * Applies a DAO result by mark; the local myMessages hides the field of the same name, so
     * "this." is the list shared with the adapter.
     */
    @Override
    public void onExecuterCallBack(Object result, int mark) {
        List<BaseDomain> myMessages = new ArrayList<BaseDomain>(15);
        switch (mark) {
            // Both count marks show their red dot only for counts above zero; a count of 0 hides
            // it.
            case DAO_CALLBACK_SYSTEMMSG_POINT:
                msgCount = (Integer) result;
                if (msgCount > 0) {
                    systemPoint.setVisibility(View.VISIBLE);
                } else {
                    systemPoint.setVisibility(View.INVISIBLE);
                }
                break;
            case DAO_CALLBACK_CHATMSG_POINT:
                msgCount = (Integer) result;
                if (msgCount > 0) {
                    chatPoint.setVisibility(View.VISIBLE);
                } else {
                    chatPoint.setVisibility(View.INVISIBLE);
                }
                break;
            case UPDATE_MSG:
                messageAdapter.notifyDataSetChanged();
                ((MainActivity) context).refreshMessagePoing();
                break;
            // A non-empty first page replaces the field list's contents in place and refreshes the
            // adapter through initListView.
            case COMMONDATA_GET_MSGS:
                myMessages = (List<BaseDomain>) result;
                int msgLength = myMessages.size();

                if (msgLength > 0) {
                    this.myMessages.clear();
                    this.myMessages.addAll(myMessages);
                    if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
                        toplineView.setVisibility(View.VISIBLE);
                        messageListV.setVisibility(View.VISIBLE);
                        sysRl.setVisibility(View.GONE);
                    }
                    this.initListView(this.myMessages);
                } else {
                    // An empty first page on the system tab shows the no-data layout; the
                    // load-more check on the empty list disables paging.
                    if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
                        // 加载没有数据时显示默认界面
                        showNodataImage();
                        isVisiblaLoadMore(myMessages);
                    }
                }
                break;

            // The load-more check looks at the new batch only, so a batch under 10 items stops
            // further paging; the batch is appended and the footer's loading state ends.
            case COMMONDATA_GET_MOREMSGS:
                myMessages = (List<BaseDomain>) result;
                isVisiblaLoadMore(myMessages);
                this.myMessages.addAll(myMessages);
                messageAdapter.setMsgList(this.myMessages);
                messageAdapter.notifyDataSetChanged();
                messageListV.stopLoadMore();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the list and top line and shows the empty layout of whichever tab is current.
     */
    private void showNodataImage() {
        toplineView.setVisibility(View.GONE);
        if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
            sysRl.setVisibility(View.VISIBLE);
            chatRL.setVisibility(View.GONE);
        } else {
            chatRL.setVisibility(View.VISIBLE);
            sysRl.setVisibility(View.GONE);
        }
        messageListV.setVisibility(View.GONE);
    }

    /**
     * Result-less version of the DAO callback; only UPDATE_MSG is handled, with the same adapter
     * and main-activity refresh as the other overload.
     */
    @Override
    public void onExecuterCallBack(int mark) {
        switch (mark) {
            case UPDATE_MSG:
                messageAdapter.notifyDataSetChanged();
                ((MainActivity) context).refreshMessagePoing();
                break;
            default:
                break;
        }
    }

    // 消息监听
    private BaseAdapterItemClickListener messageBaseAdapterItemClickListener = new BaseAdapterItemClickListener() {
        // Positions past the end of myMessages are ignored, and taps do nothing in EDIT mode.
        @Override
        public void onItemClick(int position) {
            final int size = myMessages.size();
            if (size > position) {
                if (model == NORMAL) {
                    final CommonData msg = (CommonData) myMessages
                            .get(position);
                    // The read flag is set on the in-memory item before the queued database
                    // update, so the adapter redraws it as read at once.
                    msg.setValueNum3(1);
                    // 更新数据库中该消息的状态
                    try {
                        // The update uses the same row match as deleMsg; its UPDATE_MSG callback
                        // also refreshes the main activity's message count.
                        daoExecuter.add(commonDataDao, "updateOneMsg",
                                MessageFragment.this, UPDATE_MSG, msg,
                                " TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? and VALUE_NUM4 = ? ",
                                new Object[]{5, msg.getValueSTR1(), msg.getValueSTR2(), msg.getValueNum4()});
                        messageAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d(e.getMessage());
                    }
                    // When the global system-message flag is set, every tracked notification
                    // except ID 10086 is cancelled.
                    if (SCTApplication.isSystemMsg) {
                        // 根据不同的通知ID来清除不同的通知栏
                        NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        boolean isHaveChat = false;
                        for (int id : SCTApplication.notifiIds) {
                            if (id != 10086) {
                                notificationManager.cancel(id);
                            } else {
                                isHaveChat = true;
                            }
                        }
                        // The ID list is cleared and 10086 is put back if it was there, so it
                        // alone is kept for later handling.
                        SCTApplication.notifiIds.clear();
                        if (isHaveChat) {
                            SCTApplication.notifiIds.add(10086);
                        }
                        SCTApplication.isSystemMsg = false;
                    }
                    // 显示数据
                    // 如果是通过资料获取的消息，则跳转到资料中心
                    if (MSG_DETAIL_TYPE.equals(msg.getValueSTR6())) {

                        // A message matching MSG_DETAIL_TYPE opens the data center with its STR3
                        // value as "fileName"; otherwise a non-empty STR4 leads to a detail page,
                        // and if neither holds STR3 is shown in a dialog.
                        DataCenterFragment dataFragment = new DataCenterFragment();
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("fileName", msg.getValueSTR3());
                        dataFragment.setArguments(dataBundle);
                        getManager().replace(dataFragment, "DataCenterFragment");
                    } else if (!msg.getValueSTR4().isEmpty()) {
                        // 带有跳转链接的消息
                        goToDeailFragment(msg);
                    } else {
                        showMsgContentDialog(msg);
                    }
                }
            }
        }
    };

    /**
     * A long press asks to delete the item with tag 0; this runs in either mode and, unlike a tap,
     * it does not check the position against the list size.
     */
    private BaseAdapterItemLongClickListener messageBaseAdapterItemLongClickListener = new BaseAdapterItemLongClickListener() {

        @Override
        public void onItemLongClick(int position) {

            CommonData data = (CommonData) myMessages.get(position);
            showDeleteDialog(data, 0);

        }
    };

    /**
     * 显示消息内容对话框
     */
    private void showMsgContentDialog(CommonData msg) {
        // Shows the message text (value STR3) under the shared dialog title, with one button that
        // only closes it.
        Float textSzValue = getResources().getDimension(
                R.dimen.defualt_textsize_small);
        final int textSize = textSzValue.intValue();
        iBaseDialog = new BaseDialog(getActivity());
        iBaseDialog.init();
        iBaseDialog.setTitleText(
                getActivity().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.more_tint_gray), textSize);
        iBaseDialog.setContentText(msg.getValueSTR3());
        iBaseDialog.setCancleButton(getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iBaseDialog.dismissDialog();
                    }
                });
        iBaseDialog.showDialog();
    }

    /**
     * Turns the stored message into a DataInfo and opens the product detail page for comment or
     * media content, or the general detail page otherwise, tagged by the content type.
     */
    private void goToDeailFragment(CommonData commonData) {
        if (commonData != null) {
            DataInfo dataInfo = CommonCore
                    .getInstance(context.getApplicationContext()).commonDataToDataInfo(commonData);
            if (Utils.isCommentPage(dataInfo) || Utils.isMediaPage(dataInfo)) {
                DetailProductFragment productDetaiFragment = new DetailProductFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", dataInfo);
                productDetaiFragment.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragment(
                        productDetaiFragment, "DetailFragment" + dataInfo.getType());
            } else {
                DetailFragment detailFragment = new DetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", dataInfo);
                bundle.putBoolean("isAutoPlayVideo", false);
                detailFragment.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragment(detailFragment, "DetailFragment" + dataInfo.getType());
            }
            userTrackManager = UserTrackManager.getInstance(getActivity()
                    .getApplicationContext());
            // Records the opened document name with the track manager after the page change.
            userTrackManager.saveUserTrack(dataInfo.getDocName(), "", 13001, 2,
                    0);
        }
    }

    /**
     * Called from the adapter's delete control; it uses the same path as the dialog, so the
     * database, list and count all update.
     */
    @Override
    public void deleteMessage(CommonData message) {
        deleMsg(message);
    }

    // 更新消息状态
    @Override
    public void refreshPointState(int tag) {
        // Push callback: tag 1 is a system message and tag 2 a chat message; work goes through the
        // handler made in onAttach, and nothing happens once onDestroy has set it to null.
        if (uiMsgHandler != null) {
            // 根据tag来更新不同消息的显示红点
            if (tag == 1) {// 系统消息
                // On the chat tab a new system message only shows the system red dot, while on the
                // system tab it reloads the first page.
                if (SCTApplication.currentMsgTag == MESSAGE_CHAT_TAG) {
                    uiMsgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            systemPoint.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
                    uiMsgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            selectTopItemsFormDB();
                        }
                    });
                }
            } else if (tag == 2) {// 聊天消息
                if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
                    uiMsgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            android.util.Log.e("Dobo", "极光推送给的 MessageFragment refreshPointState");
                            chatPoint.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    uiMsgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchMsgView(MESSAGE_CHAT_TAG);
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates any missing helper on demand, so it can be called before onAttach has run; the
     * account argument is not read.
     */
    public void refreshMessagePoing(String account) {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(context);
        }
        if (messageDao == null) {
            messageDao = new MessageDao(dbHelper);
        }
        if (daoExecuter == null) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        // The count is queried only when the chat tab is current, and its mark makes the result
        // set the system tab's red dot.
        if (SCTApplication.currentMsgTag == MESSAGE_CHAT_TAG) {
            try {
                daoExecuter.add(messageDao, "getMessageCount", this,
                        DAO_CALLBACK_SYSTEMMSG_POINT, SCTApplication.appLanguage);
            } catch (Exception e) {
                Log.d(e.getMessage());
            } finally {
                Log.d("");
            }
        }
    }

    /**
     * Hides the menu, drops the system-message listener, hides the chat empty layout and records
     * the time spent on the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) context).setMenuVisible(false);
        ((MainActivity) getActivity()).setSystemMessageLinstener(null);
        if (SCTApplication.currentMsgTag == MESSAGE_CHAT_TAG) {
            if (chatRL.getVisibility() == View.VISIBLE) {
                chatRL.setVisibility(View.GONE);
            }
        }
        userTrackManager.saveUserTrack("", "", 13001, 2, StatisticalTime, 0);
    }

    /**
     * 改变TextView字体颜色
     *
     * @param selectTv   被选中的textView
     * @param noSelectTv 未被选中的textView
     */
    private void changeTextViewColor(TextView selectTv, TextView noSelectTv) {
        // The selected tab gets the dark text color and its underline: left for system, right for
        // chat.
        selectTv.setTextColor(getResources().getColor(R.color.top_gray));
        noSelectTv.setTextColor(getResources()
                .getColor(R.color.more_tint_gray));
        if (selectTv == systemMessagetv) {
            leftRedLine.setVisibility(View.VISIBLE);
            rightRedLine.setVisibility(View.GONE);
        } else {
            rightRedLine.setVisibility(View.VISIBLE);
            leftRedLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(CommomXListView.IXListViewListener iXListViewListener) {
        // Paging applies to the system tab only; the page is increased before the query, so the
        // first load-more asks for page 2.
        if (SCTApplication.currentMsgTag != MESSAGE_CHAT_TAG) {
            page++;
            Log.d("page:" + page);
            selectMoreFormDB(page, coun);
            // The pull layout's loading state ends right away, before the queued query returns.
            messagePullLayout.loadmoreFinish(0);
        }
    }

    /**
     * Database-change callback; the reload is skipped once after a delete from this screen,
     * because deleMsg has already updated the list.
     */
    @Override
    public void onRefreshAdapter() {
        // 此方法是数据库有消息更新时，通知系统消息界面更新的
        if (SCTApplication.currentMsgTag == MESSAGE_SYSTEM_TAG) {
            // A reload restarts paging at page 1 so later load-more calls continue from the new
            // first page.
            if (!isDeleMsg) {
                // 不是通过界面删除消息触发的更新时，从最新重新加载消息
                selectTopItemsFormDB();
                page = 1;
            }
            isDeleMsg = false;
        } else {// 系统消息有更新但不在当前界面，刷新红点
            systemPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches the refresh listener, clears the popup adapter and drops the handler so that later
     * push callbacks are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        messagePullLayout.setOnRefreshListener(null);
        if (adapter != null) {
            adapter.clear();
        }
        if (uiMsgHandler != null) {
            uiMsgHandler = null;
        }
    }

    /**
     * Popup choices mirror the tab clicks, and the popup is dismissed whichever row is chosen.
     */
    private DetailRightClickListAdapter.OnPopuItemClickListener onPopuItemClcik = new DetailRightClickListAdapter.OnPopuItemClickListener() {
        @Override
        public void onitemClick(int position) {
            if (position == 0) {// 系统消息
                if (SCTApplication.currentMsgTag != MESSAGE_SYSTEM_TAG) {// 判断是否切换到系统消息界面
                    switchMsgView(MESSAGE_SYSTEM_TAG);
                    system_msg_rl.setSelected(true);
                    chat_msg_rl.setSelected(false);
                    changeTextViewColor(systemMessagetv, chatMessagetv);
                }
            } else if (position == 1) {// 聊天消息
                chatPage = 1;
                if (SCTApplication.currentMsgTag != MESSAGE_CHAT_TAG) {// 判断是否切换到聊天消息界面
                    switchMsgView(MESSAGE_CHAT_TAG);
                    system_msg_rl.setSelected(false);
                    chat_msg_rl.setSelected(true);
                    changeTextViewColor(chatMessagetv, systemMessagetv);
                }
            }
            prdPopupWindow.dissmis();
        }
    };

    /**
     * Created in onAttach and shared with the adapter; the first-page result refills it in place,
     * load-more appends to it and deletion removes from it.
     */
    private List<BaseDomain> myMessages;

    @Override
    public void callBack(JSONObject data, int flag) {
        switch (flag) {

        }
    }

    @Override
    public void callError(Throwable error, int flag) {

    }

}
