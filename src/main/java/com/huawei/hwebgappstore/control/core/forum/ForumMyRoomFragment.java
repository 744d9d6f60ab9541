/*
 * Shows the signed-in user's forum favorites, own posts and replies as three tabs, each a
 * pull-to-refresh list with its own adapter and server path. onCreateView inflates the layout and,
 * when isVisTopbarAndView is false, runs initView, initData and initListener in that order, since
 * data setup needs the found views and listeners need both. The "name" argument picks which tab
 * opens and fetches first; the tab buttons then swap list visibility, text color and underline.
 * Refresh and load-more gestures set the shared loadFlag and isload before each request, and the
 * async result handler reads them to choose between replacing or extending the adapter data and to
 * stop the right spinner. Load more is enabled when a list's size is a multiple of ten.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.adapter.CollectAdapter;
import com.huawei.hwebgappstore.control.adapter.InvitationAdapter;
import com.huawei.hwebgappstore.control.adapter.ReplyAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.core.froum.ForumMyRoomListAction;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.XExpandableListView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <我的 帖子、回复、收藏>
 */
public class ForumMyRoomFragment extends BaseFragment implements View.OnClickListener,
    CommomXListView.IXListViewListener, CollectAdapter.IReStarrLayout, NetWorkCallBack,
    XExpandableListView.IXExpandableListViewListener {
    private Context context;
    private Activity activity;
    private View view;
    /**
     * Each list field is replaced by the latest server result rather than appended to, and the
     * adapter receives the new list through updateList or updateAllList.
     */
    private List<ForumPosts> al_reply = new ArrayList<ForumPosts>(15);
    private List<ForumPosts> al_collect = new ArrayList<ForumPosts>(15);
    private List<ForumPosts> al_invitation = new ArrayList<ForumPosts>(15);
    /**
     * Nested lists parsed from the same reply response as al_reply and handed alongside it to the
     * expandable reply adapter.
     */
    private List<List<ForumPosts>> al_reply_myReply = new ArrayList<List<ForumPosts>>(15);
    /**
     * Page counters start at 10, are reset to 10 on refresh or tab click, and grow by 10 per
     * load-more: two load-mores on favorites take currentPageCollect from 10 to 30.
     */
    private int currentPageCollect = 10;
    private int currentPageReply = 10;
    private int currentPageInvitation = 10;
    private CommomXListView invitation_lv, collect_lv;
    private XExpandableListView reply_lv;
    private Button my_collect, my_reply, my_invitation;
    private CollectAdapter collectAdapter;
    private InvitationAdapter invitationAdapter;
    private ReplyAdapter replyAdapter;
    /**
     * Reset to false whenever the posts or replies tab opens, and pushed to the favorites adapter
     * so its delete controls are hidden.
     */
    private boolean isShowedDeleteView = false;
    /**
     * pageTitle is set to one of the three tab titles each time a tab is opened.
     */
    private String pageTitle, pageTitleCollect = "论坛-我的收藏", pageTitleInvitation = "论坛-我的帖子",
        pageTitleReply = "论坛-我的回复";
    /**
     * The two values loadFlag can hold, telling a response handler whether it answers a pull-down
     * refresh or a load-more.
     */
    private static final int PULL_REFRESH = 0, PULL_LOADMORE = 1;
    private Bundle bundle;
    /**
     * isFirst lets the top bar back button navigate only once; isload is true while a
     * gesture-triggered request is pending, so the handler stops spinners only then and clears it.
     */
    private boolean isFirst ,isload;
    private String name;
    private UnitActionUtil actionUtil;
    private CommonTopBar topBar ;
    private boolean isVisTopbarAndView;
    private LinearLayout layout_no_data;
    /**
     * Container passed to MainActivity.showDefaultNodataLayout, which toggles the empty-state view
     * for the current tab.
     */
    private FrameLayout myRoom_noDataLayout;
    private UserTrackManager userTrackManager;
    private PullToRefreshLayout pullToRefreshLayoutCollect;
    private PullToRefreshLayout pullToRefreshLayoutReply;
    private PullToRefreshLayout pullToRefreshLayoutInvitation;
    
    /**
     * Shared by all three tabs and set only by gestures; initial loads leave it untouched, so a
     * first fetch sees PULL_REFRESH (int default 0) unless a gesture has run before.
     */
    private int loadFlag;
    @Override
    public void onAttach(SCTFragmentActivity activity) {
        // The host is kept both as Context, for resources and connectivity checks, and as
        // Activity, cast to MainActivity in the response handlers.
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) view.findViewById(R.id.setting_scan_topbar);
        layout_no_data = (LinearLayout) view.findViewById(R.id.layout_no_data);
        my_collect = (Button) view.findViewById(R.id.my_collect);
        my_invitation = (Button) view.findViewById(R.id.my_invitation);
        my_reply = (Button) view.findViewById(R.id.my_reply);
        pullToRefreshLayoutInvitation=(PullToRefreshLayout)view.findViewById(R.id.pull_to_refresh_layout_invitation);
        pullToRefreshLayoutCollect=(PullToRefreshLayout)view.findViewById(R.id.pull_to_refresh_layout_collect);
        pullToRefreshLayoutReply=(PullToRefreshLayout)view.findViewById(R.id.pull_to_refresh_layout_reply);
        collect_lv = (CommomXListView) view.findViewById(R.id.collect_lv);
        invitation_lv = (CommomXListView) view.findViewById(R.id.invitation_lv);
        reply_lv = (XExpandableListView) view.findViewById(R.id.reply_lv);
        view_collect = view.findViewById(R.id.view_collect);
        view_invitation = view.findViewById(R.id.view_invitation);
        view_reply = view.findViewById(R.id.view_reply);
        myRoom_noDataLayout = (FrameLayout) view.findViewById(R.id.myRoom_noDataLayout);
        invitation_lv.setDivider(null);
        collect_lv.setDivider(null);
        if (isVisTopbarAndView) {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        isFirst  = true;
        isload = false;
        actionUtil = new UnitActionUtil(getActivity());
        userTrackManager = UserTrackManager.getInstance(getActivity().getApplicationContext());
        setXListView();
        bundle = getArguments();
        if (SCTApplication.getLoginUser() != null) {
            firstShowListView();
        }
    }

    @Override
    public void initListener() {
        pullToRefreshLayoutCollect.setOnRefreshListener(this);
        pullToRefreshLayoutInvitation.setOnRefreshListener(this);
        pullToRefreshLayoutReply.setOnIXListViewListener(this);
        my_collect.setOnClickListener(this);
        my_invitation.setOnClickListener(this);
        my_reply.setOnClickListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The isFirst gate makes repeated taps call back() once only, avoiding popping
                // several fragments.
                if (isFirst) {
                    getManager().back();
                    isFirst = false;
                }
                
            }
        });
        reply_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group tap, so groups don't collapse or expand when
                // touched.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater view) {
        // Inflated with a null parent; initView depends on this field being set first.
        this.view = view.inflate(R.layout.forum_my_room, null);
        if (!isVisTopbarAndView) {
            initView();
            initData();
            initListener();
        }
        return this.view;
    }

    @Override
    public void onClick(View v) {
        // Routes each of the three tab buttons to its tab switch; other ids are ignored.
        switch (v.getId()) {
            case R.id.my_collect:
                clickCollect();
                break;
            case R.id.my_invitation:
                clickInvitation();
                break;
            case R.id.my_reply:
                clickReply();
                break;
        }
    }
    
    /**
     * 点击收藏
     */
    private void clickCollect() {
        ((MainActivity)getActivity()).showDefaultNodataLayout(myRoom_noDataLayout, 1);
        // Switching tabs doesn't fetch: offline, the favorites list is emptied and the no-data
        // layout shown with count 0; online, only the page counter resets and the list keeps its
        // last data. vis_collect must run before the offline branch because it creates
        // collectAdapter on first use.
        viewVis(view_collect, view_invitation, view_reply);
        colorChange(my_collect, my_invitation, my_reply);
        vis_collect();
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            if (al_collect != null) {
                al_collect.clear();
            }
            collectAdapter.updateAllList(al_collect);
            ((MainActivity)getActivity()).showDefaultNodataLayout(myRoom_noDataLayout, 0);
        } else {
            currentPageCollect = 10;
        }
        pageTitle = pageTitleCollect;
    }

    /**
     * 点击帖子
     */
    private void clickInvitation() {
        ((MainActivity)getActivity()).showDefaultNodataLayout(myRoom_noDataLayout, 1);
        // setRightViewText leaves favorites delete mode when moving to posts; vis_invitation runs
        // before the offline branch so invitationAdapter exists when it is updated.
        colorChange(my_invitation, my_reply, my_collect);
        setRightViewText();
        viewVis(view_invitation, view_collect, view_reply);
        vis_invitation();
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            if (al_invitation != null) {
                al_invitation.clear();
            }
            invitationAdapter.updateAllList(al_invitation);
            ((MainActivity)getActivity()).showDefaultNodataLayout(myRoom_noDataLayout, 0);
        } else {
            currentPageInvitation = 10;
        }
        pageTitle = pageTitleInvitation;
    }
    
    /**
     * 点击回复
     */
    private void clickReply() {
        ((MainActivity)getActivity()).showDefaultNodataLayout(myRoom_noDataLayout, 1);
        // Offline, both the groups and their nested reply lists are cleared together so the reply
        // adapter gets matching empty data.
        colorChange(my_reply, my_invitation, my_collect);
        setRightViewText();
        viewVis(view_reply, view_collect, view_invitation);
        vis_reply();
        if (!NetworkUtils.isConnectivityAvailable(getActivity())) {
            if (al_reply != null) {
                al_reply.clear();
            }
            al_reply_myReply.clear();
            replyAdapter.updateAllList(al_reply, al_reply_myReply);
            ((MainActivity)getActivity()).showDefaultNodataLayout(myRoom_noDataLayout, 0);
        } else {
            currentPageReply = 10;
        }
        pageTitle = pageTitleReply;
    }

    /**
     * 显示收藏
     */
    private void vis_collect() {
        // Hides the other two lists and their layouts; the adapter is built once and registered as
        // restart target, so CollectAdapter can trigger onRestarLayout, and is re-attached on
        // every switch.
        invitation_lv.setVisibility(View.GONE);
        pullToRefreshLayoutInvitation.setVisibility(View.GONE);
        reply_lv.setVisibility(View.GONE);
        pullToRefreshLayoutReply.setVisibility(View.GONE);
        collect_lv.setVisibility(View.VISIBLE);
        pullToRefreshLayoutCollect.setVisibility(View.VISIBLE);
        if (collectAdapter == null) {
            collectAdapter = new CollectAdapter(getActivity(), al_collect);
            collectAdapter.setonRestarLayout(this);
        }
        collect_lv.setAdapter(collectAdapter);
    }
    
    /**
     * 显示帖子 
     */
    private void vis_invitation() {
        // Same pattern as vis_collect for the posts list; the adapter is created once from the
        // current al_invitation.
        collect_lv.setVisibility(View.GONE);
        pullToRefreshLayoutCollect.setVisibility(View.GONE);
        reply_lv.setVisibility(View.GONE);
        pullToRefreshLayoutReply.setVisibility(View.GONE);
        invitation_lv.setVisibility(View.VISIBLE);
        pullToRefreshLayoutInvitation.setVisibility(View.VISIBLE);
        if (invitationAdapter == null) {
            invitationAdapter = new InvitationAdapter(getActivity(), al_invitation);
        }
        invitation_lv.setAdapter(invitationAdapter);
    }

    /**
     * 显示回复
     */
    private void vis_reply() {
        // The casts require al_reply and al_reply_myReply to be ArrayList instances, as the field
        // initializers create them.
        invitation_lv.setVisibility(View.GONE);
        pullToRefreshLayoutInvitation.setVisibility(View.GONE);
        collect_lv.setVisibility(View.GONE);
        pullToRefreshLayoutCollect.setVisibility(View.GONE);
        reply_lv.setVisibility(View.VISIBLE);
        pullToRefreshLayoutReply.setVisibility(View.VISIBLE);
        if (replyAdapter == null) {
            replyAdapter = new ReplyAdapter(getActivity(), reply_lv, (ArrayList<ForumPosts>)al_reply,
                (ArrayList<List<ForumPosts>>)al_reply_myReply);
        }
        reply_lv.setAdapter(replyAdapter);
    }

    /**
     * Underline views beneath the three tab buttons, colored by viewVis.
     */
    private View view_collect, view_invitation, view_reply;

    private void setRightViewText() {
        // Clears delete mode; has no effect on the adapter until the favorites tab has created it.
        isShowedDeleteView = false;
        if (collectAdapter != null) {
            collectAdapter.showDeleteView(isShowedDeleteView);
        }
    }

    /**
     * 颜色改变
     * 
     * @param changeButton 改变为选中色
     * @param noChanngButton 不改变为默认色
     */
    private void colorChange(Button changeButton, Button noChanngButton, Button noChanngButton_two) {
        // The first button gets the highlight color and the other two the default, so any argument
        // order marks exactly one tab.
        changeButton.setTextColor(context.getResources().getColor(R.color.forum_list_isTop_one));
        noChanngButton.setTextColor(context.getResources().getColor(R.color.forum_type_tex));
        noChanngButton_two.setTextColor(context.getResources().getColor(R.color.forum_type_tex));
    }

    /**
     * 颜色横线
     * 
     * @param changeView 横线显示
     * @param noChangeView 横线隐藏
     */
    private void viewVis(View changeView, View noChangeView, View noChangeViewTwo) {
        // Mirrors colorChange for underlines: the first view is highlighted, the other two made
        // transparent.
        noChangeViewTwo.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        noChangeView.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        changeView.setBackgroundColor(context.getResources().getColor(R.color.forum_list_isTop_one));
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            refreshNetWorkBad();
        } else {
            refreshDefault();
        }
        
    }

    private void refreshDefault() {
        // The visible list decides which tab refreshes; an empty createTime requests the first
        // page, with codeTag 0 for favorites and 1 for posts. The reply list refreshes through
        // onExpandableRefresh instead.
        isload = true;
        if (collect_lv.getVisibility() == View.VISIBLE) {
            currentPageCollect = 10;
            loadFlag = PULL_REFRESH;
            getCollectList(false, "bbs/user/mytopicc", context, 0, "");
        } else if (invitation_lv.getVisibility() == View.VISIBLE) {
            currentPageInvitation = 10;
            loadFlag = PULL_REFRESH;
            getInvitationList(false, "bbs/user/mytopica", context, 1, "");
        }
    }

    private void refreshNetWorkBad() {
        // Only stops the header spinner, leaving the shown data unchanged.
        if (collect_lv.getVisibility() == View.VISIBLE) {
            collect_lv.stopRefresh();
        } else if (invitation_lv.getVisibility() == View.VISIBLE) {
            invitation_lv.stopRefresh();
        }
    }

    @Override
    public void onLoadMore(CommomXListView.IXListViewListener ixListViewListener) {
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            onLoadMoreNetWorkBad();
        } else {
            onLoadMoreDefault();
        }
        
    }

    private void onLoadMoreNetWorkBad() {
        // loadmoreFinish(1) is used for failures here and in the handlers, while successful
        // responses pass 0.
        ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), true);
        if (collect_lv.getVisibility() == View.VISIBLE) {
            pullToRefreshLayoutCollect.loadmoreFinish(1);
        } else if (invitation_lv.getVisibility() == View.VISIBLE) {
            pullToRefreshLayoutInvitation.loadmoreFinish(1);
        }
    }

    private void onLoadMoreDefault() {
        // The cursor is the last item's create time: with 10 favorites loaded, item index 9's time
        // is sent and the counter moves from 10 to 20. An empty list sends null.
        isload = true;
        if (collect_lv.getVisibility() == View.VISIBLE) {
            currentPageCollect = currentPageCollect + 10;
            loadFlag = PULL_LOADMORE;
            String lastCreateTime = null;
            if (al_collect != null && al_collect.size() != 0) {
                ForumPosts forumPosts = (ForumPosts)al_collect.get((al_collect.size() - 1));
                lastCreateTime = forumPosts.getLastCreateTime();
            }
            getCollectList(false, "bbs/user/mytopicc", context, 0, lastCreateTime);
        } else if (invitation_lv.getVisibility() == View.VISIBLE) {
            currentPageInvitation = currentPageInvitation + 10;
            loadFlag = PULL_LOADMORE;
            String lastCreateTime = null;
            if (al_invitation != null && al_invitation.size() != 0) {
                ForumPosts forumPosts = (ForumPosts)al_invitation.get((al_invitation.size() - 1));
                lastCreateTime = forumPosts.getLastCreateTime();
            }
            getInvitationList(false, "bbs/user/mytopica", context, 1, lastCreateTime);
        }
        
    }
    
    @Override
    public void onExpandableRefresh() {
        // Reply-tab refresh: offline only stops the spinner, online requests the first page with
        // codeTag 2.
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            reply_lv.stopRefresh();
        } else {
            isload = true;
            currentPageReply = 10;
            loadFlag = PULL_REFRESH;
            getReplyList(false, "bbs/user/mytopicr", context, 2, "");
        }
        
    }
    
    @Override
    public void onExpandableLoadMore(XExpandableListView.IXExpandableListViewListener ixListViewListener) {
        // Replies page by the last group's update time, not its create time as the other tabs do.
        if (!NetworkUtils.isConnectivityAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.setting_network_bad), true);
            pullToRefreshLayoutReply.loadmoreFinish(1);
        } else {
            isload = true;
            currentPageReply =currentPageReply + 10;
            loadFlag = PULL_LOADMORE;
            String lastCreateTime = null;
            if (al_reply != null && al_reply.size() != 0) {
                ForumPosts forumPosts = (ForumPosts)al_reply.get((al_reply.size() - 1));
                lastCreateTime = forumPosts.getLastUpdateTime();
            }
            getReplyList(false, "bbs/user/mytopicr", context, 2, lastCreateTime);
        }
        
    }

    /**
     * 收藏-网络请求
     */
    private void getCollectList(boolean flag, final String url, final Context context, final int codeTag,
        final String createTime) {
        // flag is true for initial and restart loads and false for gestures, passed straight to
        // the action. On a Throwable, load more is disabled and either the footer fails or, for
        // refresh, the no-data view shows and the header stops.
        ForumMyRoomListAction action = new ForumMyRoomListAction(flag, url, context, codeTag, createTime);
        actionUtil.doAction(action, new IAfterUnitActionDo() {
            
            @Override
            public void doAfter(Object obj) {
                if (obj instanceof Throwable) {
                    collect_lv.setPullLoadEnable(false);
                    if (loadFlag == PULL_LOADMORE) {
                        pullToRefreshLayoutCollect.loadmoreFinish(1);
                    } else  { 
                        layout_no_data.setVisibility( View.VISIBLE);
                        stopRefreshOrLoadMore(collect_lv);
                    }
                } else if (obj != null) {
                    al_collect = (List<ForumPosts>)obj;
                    // Load-more results go through updateAllList, refreshes through updateList.
                    if (loadFlag == PULL_LOADMORE) {
                        collectAdapter.updateAllList(al_collect);
                    } else {
                        collectAdapter.updateList(al_collect);
                    }
                    updatXListView(0);
                    // The no-data view is hidden on a non-empty result but not reshown here when
                    // the result is empty.
                    if (al_collect.size() > 0) {
                        layout_no_data.setVisibility( View.GONE);
                    }
                    // Spinners are stopped only for gesture requests; initial loads leave isload
                    // false and skip this.
                    if (isload) {
                        pullToRefreshLayoutCollect.loadmoreFinish(0);
                        stopRefreshOrLoadMore(collect_lv);
                        isload = false;
                    }
                }
            }
        }, new HashMap<String, String>(15));
    }
    
    /**
     * 帖子-网络请求
     */
    private void getInvitationList(boolean flag, final String url, final Context context, final int codeTag,
        final String createTime) {
        // Unlike the other two handlers, this one branches only on null: a null result disables
        // load more and either fails the footer or shows the empty state and stops the header.
        ForumMyRoomListAction action = new ForumMyRoomListAction(flag, url, context, codeTag, createTime);
        actionUtil.doAction(action, new IAfterUnitActionDo() {
            
            @Override
            public void doAfter(Object obj) {
                if (obj != null) {
                    al_invitation = (List<ForumPosts>)obj;
                    if (loadFlag == PULL_LOADMORE) {
                        invitationAdapter.updateAllList(al_invitation);
                    } else {
                        invitationAdapter.updateList(al_invitation);
                    }
                    updatXListView(1);
                    ((MainActivity)activity).showDefaultNodataLayout(
                        pullToRefreshLayoutInvitation, myRoom_noDataLayout, al_invitation.size());
                    // Clearing isload after stopping means a later initial load won't try to stop
                    // spinners again.
                    if (isload) {
                        stopRefreshOrLoadMore(invitation_lv);
                        pullToRefreshLayoutInvitation.loadmoreFinish(0);
                        isload = false;
                    }
                } else {
                    invitation_lv.setPullLoadEnable(false);
                    if (loadFlag == PULL_LOADMORE) {
                        pullToRefreshLayoutInvitation.loadmoreFinish(1);
                    } else  { 
                        ((MainActivity)activity).showDefaultNodataLayout(
                            pullToRefreshLayoutInvitation,
                            myRoom_noDataLayout, 0, true);
                        stopRefreshOrLoadMore(invitation_lv);
                    }
                }
            }
        }, new HashMap<String, String>(15));
    }

    /**
     * 回复-网络请求
     */
    private void getReplyList(boolean flag, final String url, final Context context, final int codeTag,
        final String createTime) {
        // The action is final so the callback can reuse it to parse the raw JSONObject into groups
        // and their nested replies.
        final ForumMyRoomListAction action = 
            new ForumMyRoomListAction(flag, url, context, codeTag, createTime);
        actionUtil.doAction(action, new IAfterUnitActionDo() {
            
            @Override
            public void doAfter(Object obj) {
                if (obj instanceof Throwable) {
                    reply_lv.setPullLoadEnable(false);
                    if (loadFlag == PULL_LOADMORE) {
                        pullToRefreshLayoutReply.loadmoreFinish(1);
                    } else  { 
                        ((MainActivity)activity).showDefaultNodataLayout(pullToRefreshLayoutReply, 
                        myRoom_noDataLayout, 0, true);
                        stopRefreshOrLoadMore(reply_lv);
                    }
                } else if (obj != null) {
                    // Both parses read the same response, keeping groups and children in step
                    // before the adapter is updated.
                    al_reply = action.parse((JSONObject)obj);
                    al_reply_myReply = action.parseMyReply((JSONObject)obj);
                    if (loadFlag == PULL_LOADMORE) {
                        replyAdapter.updateAllList(al_reply, al_reply_myReply);
                    } else {
                        replyAdapter.updateList(al_reply, al_reply_myReply);
                    }
                    updatXListView(2);
                    ((MainActivity)activity).showDefaultNodataLayout(myRoom_noDataLayout, al_reply.size());
                    if (isload) {
                        stopRefreshOrLoadMore(reply_lv);
                        pullToRefreshLayoutReply.loadmoreFinish(0);
                        isload = false;
                    }
                }
            }
        }, new HashMap<String, String>(15));
    }

    
    
    /**
     * Stops the header for a refresh or the footer for a load-more, depending on loadFlag; any
     * other value does nothing.
     */
    private void stopRefreshOrLoadMore(CommomXListView xlistView) {
        switch (loadFlag) {
            case PULL_REFRESH:
               xlistView.stopRefresh();
               break;
            case PULL_LOADMORE:
                xlistView.stopLoadMore();
                break;
            default:
                break;
        }
    }
    
    /**
     * Same dispatch as the flat-list version, for the expandable reply list.
     */
    private void stopRefreshOrLoadMore(XExpandableListView xExpandableListView) {
        switch (loadFlag) {
            case PULL_REFRESH:
                xExpandableListView.stopRefresh();
                break;
            case PULL_LOADMORE:
                xExpandableListView.stopLoadMore();
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Tags 0, 1 and 2 match the codeTag each tab sends in its request.
     */
    private void updatXListView(int listViewTag) {
        switch (listViewTag) {
            case 0:
                updateCollectListView();
                break;
            case 1:
                updateInvitationListView();
                break;
            case 2:
                updateReplyListView();
                break;
            default:
                break;
        }
    }

    private void updateReplyListView() {
        pullToRefreshLayoutReply.setVisibility(View.VISIBLE);
        // A full page suggests more may follow: 20 replies enable load more, 17 disable it. Zero
        // is also a multiple of ten, so an empty reply list enables it.
        if (al_reply != null && al_reply.size() % 10 == 0) {
            reply_lv.setPullLoadEnable(true);
        } else {
            reply_lv.setPullLoadEnable(false);
        }
    }

    private void updateInvitationListView() {
        pullToRefreshLayoutInvitation.setVisibility(View.VISIBLE);
        if (al_invitation != null && al_invitation.size() % 10 == 0) {
            invitation_lv.setPullLoadEnable(true);
        } else {
            invitation_lv.setPullLoadEnable(false);
        }
    }

    private void updateCollectListView() {
        // Favorites also require a non-zero size, so an empty favorites list keeps load more off.
        if (al_collect != null && al_collect.size() % 10 == 0 && al_collect.size() !=0) {
            collect_lv.setPullLoadEnable(true);
        } else {
            collect_lv.setPullLoadEnable(false);
        }
    }

    /**
     * <第一次进入 MyRoom 默认显示的 ListView>
     */
    private void firstShowListView() {
        // Only the values "collect", "invitation" and "reply" under key "name" open a tab; a
        // missing bundle, key or other value opens none and fetches nothing.
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("name")) {
                name = bundle.getString("name");
                if ("collect".equals(name)) { // 点击进入 我的收藏 
                    firstShowCollectListView();
                } else if ("invitation".equals(name)) { // 点击进入 我的帖子
                    firstShowInvitationListView();
                } else if ("reply".equals(name)) { // 点击进入 我的回复
                    fistShowReplyListView();
                }
            }
        }
    }

    /**
     * 首次进入 我的回复
     */
    private void fistShowReplyListView() {
        // The back icon and text come from MainActivity's current back text id; this request is
        // sent without a connectivity check.
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int backText = ((MainActivity) getActivity()).getBackTextId();
        topBar.setLeftBackText(backText);
        topBar.setCenterTextView(R.string.my_replies);
        colorChange(my_reply, my_invitation, my_collect);
        viewVis(view_reply, view_collect, view_invitation);
        setRightViewText();
        vis_reply();
        getReplyList(true, "bbs/user/mytopicr", context, 2, "");
        pageTitle = pageTitleReply;
    }

    /**
     * 首次进入 我的帖子
     */
    private void firstShowInvitationListView() {
        // Same setup as the replies entry, with the posts title and codeTag 1.
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int backText = ((MainActivity) getActivity()).getBackTextId();
        topBar.setLeftBackText(backText);
        topBar.setCenterTextView(R.string.my_threads);
        colorChange(my_invitation, my_reply, my_collect);
        viewVis(view_invitation, view_collect, view_reply);
        setRightViewText();
        vis_invitation();
        getInvitationList(true,"bbs/user/mytopica",context,1,"");
        pageTitle = pageTitleInvitation;
    }

    /**
     * 首次进入 我的收藏
     */
    private void firstShowCollectListView() {
        // The favorites entry leaves the top bar as it is; offline it disables load more and shows
        // the no-data view instead of requesting.
        colorChange(my_collect, my_invitation, my_reply);
        viewVis(view_collect, view_invitation, view_reply);
        vis_collect();
        if (!NetworkUtils.isConnectivityAvailable(context)) { 
            collect_lv.setPullLoadEnable(false);
            layout_no_data.setVisibility( View.VISIBLE);
        } else {
            getCollectList(true, "bbs/user/mytopicc", context, 0, "");
        }
        pageTitle = pageTitleCollect;
    }

    /**
     * Runs in initData before any request, so all three lists are still empty here.
     */
    private void setXListView() {
        setListView(invitation_lv,al_invitation);
        setListView(collect_lv,al_collect);
        setReplyView();
    }

    /**
     * Refresh is always enabled; load more follows the size rule, so a fresh empty list (size 0, a
     * multiple of ten) starts with load more on.
     */
    private void setListView(CommomXListView listView, List<ForumPosts> list) {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        if (list != null && list.size() % 10 == 0) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }
    
    /**
     * The reply list gets the same setup as setListView, checked against al_reply.
     */
    private void setReplyView() {
        reply_lv.setXListViewListener(this);
        reply_lv.setPullRefreshEnable(true);
        reply_lv.setPullLoadEnable(false);
        if (al_reply != null && al_reply.size() % 10 == 0) {
            reply_lv.setPullLoadEnable(true);
        } else {
            reply_lv.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRestarLayout() {
        currentPageCollect = 10;
        getCollectList(true, "bbs/user/mytopicc", context, 0, "");
    }

    @Override
    public void callBack(JSONObject jsonObj, int codeTag) {
    }

    @Override
    public void callError(Throwable error, int codeTag) {
    }
    @Override
    public void onPause() {
        // Records a user-track entry each time the fragment pauses.
        super.onPause();
        userTrackManager.saveUserTrack("", "", 24004, 2, StatisticalTime, 0); 
    }
}
