/*
 * Shows the forum categories as a vertical list, kept in step with a horizontal strip of category
 * names. onAttach creates the presenter and handler, and onCreateView inflates the list and the
 * popup menu. initView wires the list, and initData builds the popup and reports statistics.
 * onResume pushes a locally cached catalogue through the presenter or asks it to fetch one. The
 * presenter answers through onSuccess, onDataLoaded or onError, and onSuccess turns the raw maps
 * into a ForumTypeBean tree that feeds both the adapter and the strip. Popup entries open the
 * user's own pages, going through a privacy popup and loginCallback when common data is absent.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.adapter.TabAdapter;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.forum.adapter.ForumTypeChildGridAdapter;
import com.huawei.hwebgappstore.control.core.forum.adapter.ForumTypeListAdapter;
import com.huawei.hwebgappstore.control.core.forum.presenter.CatalogPresenter;
import com.huawei.hwebgappstore.control.core.forum.view.ForumCatalogueView;
import com.huawei.hwebgappstore.control.core.forum.view.ForumViewFactory;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.custom.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 论坛类型列表界面
 */
@SuppressLint("ValidFragment")
public class ForumTypeFragment extends BaseSwipeBackFragment
        implements View.OnClickListener, LoginCallback2, ForumTypeChildGridAdapter.OnForumTypeClickListener,
        ForumTypeListAdapter.OnSubListHeightListener, ForumCatalogueView {
    private RecyclerView typeRecyclerView;
    private ForumTypeListAdapter typeListAdapter;
    private TextView typeTop;
    private TextView enTypeTop;
    private ImageView typeMore;
    private List<ForumTypeBean> typeBeans = new ArrayList<ForumTypeBean>(15);
    private BasePopupWindow popupWindow;
    private FrameLayout noDataLayout;
    private StatisticsManager statisticsManager;
    private long pageStartTime;
    private long pageEndTime;
    private String pageName = "\u8bba\u575b-\u5206\u7c7b\u754c\u9762";
    private View loadingAnimView;
    private FrameLayout loadDataAnimationLayout;
    private ProgressView loadDataProgressView;
    private PresenterLauncher presenterLauncher;
    private List<Map<String, Object>> rawData;
    private Handler handler;
    private CatalogPresenter presenter;
    private Context hostContext;

    private View listRootView;
    private View popupView;
    private LinearLayout myPostView;
    private LinearLayout myReplyView;
    private LinearLayout myCollectionView;
    private FrameLayout hasDataLayout;
    private MyLoadingView loadingView;
    private MyGridLayoutManager gridLayoutManager;

    private CommonAllModesGallery categoryGallery;
    private HorizontalScrollView categoryScrollView;
    private TabAdapter galleryAdapter;
    /**
     * When true, showing this fragment again also asks the host activity to lock its fragments.
     */
    private boolean isMainTab = false;
    private ArrayList<String> categoryNames = new ArrayList<String>();
    private boolean galleryClicked = false;

    public ForumTypeFragment() {
    }

    public ForumTypeFragment(boolean isMainTab) {
        this.isMainTab = isMainTab;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostContext = activity;
        // The presenter is created with this fragment as its view. onAttach runs before
        // onCreateView and onResume, so the presenter exists before onResume uses it.
        presenter = new CatalogPresenter(hostContext, this);
        handler = new Handler();
        presenterLauncher = new PresenterLauncher(hostContext);
        rawData = new ArrayList<Map<String, Object>>(15);

    }

    @Override
    public void initView() {
        typeRecyclerView = (RecyclerView) listRootView.findViewById(R.id.forum_type_listview);
        typeTop = (TextView) listRootView.findViewById(R.id.forum_type_top);
        enTypeTop = (TextView) listRootView.findViewById(R.id.forum_en_type_top);
        typeMore = (ImageView) listRootView.findViewById(R.id.forum_type_more);
        noDataLayout = (FrameLayout) listRootView.findViewById(R.id.forum_type_nodata_layout);
        loadDataAnimationLayout = (FrameLayout) listRootView.findViewById(R.id.forum_load_data_animation);
        loadingAnimView =
                LayoutInflater.from(getFragmentActivity()).inflate(R.layout.load_data_animation_laytou, null);
        loadDataProgressView = (ProgressView) loadingAnimView.findViewById(R.id.load_data_progressview);
        hasDataLayout = (FrameLayout) listRootView.findViewById(R.id.forum_type_list_fragment_hasdata_layout);
        loadingView = (MyLoadingView) listRootView.findViewById(R.id.forum_type_list_fragment_loading_layout);
        // These rows live in popupView rather than the list root, so both views from onCreateView
        // must exist before initView runs.
        myPostView = (LinearLayout) popupView.findViewById(R.id.forum_my_post);
        myReplyView = (LinearLayout) popupView.findViewById(R.id.forum_my_reply);
        myCollectionView = (LinearLayout) popupView.findViewById(R.id.forum_my_collection);
        typeTop.setVisibility(View.GONE);
        enTypeTop.setVisibility(View.VISIBLE);
        categoryGallery = (CommonAllModesGallery) listRootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
        categoryScrollView = (HorizontalScrollView) listRootView.findViewById(R.id.baseTypeDoc_list_hsv);

        // The shared view-factory state is reset before the adapter is attached. parseCategories
        // later records one position per category into it.
        ForumViewFactory.getInstance().getState().setReady(false);
        typeListAdapter = new ForumTypeListAdapter(getActivity(), typeBeans, ForumTypeFragment.this);
        typeListAdapter.setChildClickListener(this);
        // A grid with one column behaves as a plain vertical list. It is kept so that scrolling
        // code can find the first visible row and jump to a row.
        gridLayoutManager = new MyGridLayoutManager(hostContext, 1);
        typeRecyclerView.setLayoutManager(gridLayoutManager);
        ForumViewFactory.getInstance().reset();
        typeRecyclerView.setAdapter(typeListAdapter);

        // Each scroll selects the strip item whose index equals the first visible list row, then
        // slides the strip by that item's centre X. The code therefore treats row index and
        // category index as the same number.
        typeRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = gridLayoutManager.findFirstVisibleItemPosition();
                categoryGallery.selectItem(position, false);
                int textX = categoryGallery.getItemCenterX(position);
                categoryScrollView.smoothScrollBy(textX, 0);
            }
        });

    }

    /**
     * 名字随着listview滑动而滑动
     */
    private void initGallery() {
        // Called from parseCategories after categoryNames has been refilled, so the strip shows
        // the current names. Tapping a name scrolls the list so that row sits at the top.
        galleryAdapter = new TabAdapter(hostContext, categoryNames);
        categoryGallery.setIsChangeItemColor(true);
        categoryGallery.setAdapter(galleryAdapter);
        categoryGallery.setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int textX = categoryGallery.getItemCenterX(position);
                categoryScrollView.smoothScrollBy(textX, 0);
                galleryClicked = true;
                // Offset 0 puts the tapped category's row flush with the list top; the resulting
                // scroll fires onScrolled, which reselects the same strip item.
                gridLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    private void showLoading(boolean isLoading) {
        if (isLoading) {
            hasDataLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The popup is built from popupView inflated in onCreateView; onClick and onPause dismiss
        // it, so it must exist before either runs.
        popupWindow = new BasePopupWindow(getFragmentActivity(), popupView, false,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.overflow_Animation);
        pageStartTime = System.currentTimeMillis();

        // 显示正在加载的
        showLoading(true);
        // The list stays hidden while loading; showResult and onDataLoaded make it visible 50 ms
        // after hiding the loading view.
        typeRecyclerView.setVisibility(View.GONE);
        initTopBarListeners();
        statisticsManager = StatisticsManager.getInstance(getFragmentActivity().getApplicationContext());
        StatisticsManager.getInstance(application).report(1, "", 40, 0, "", "", "", "", 1, 0);
        pageEndTime = System.currentTimeMillis();
        long stayTimes = 0;
        // The elapsed time between the two timestamps taken in this method is capped at 3000 ms:
        // 4200 ms reports 3000, and 1200 ms reports 1200.
        if ((pageEndTime - pageStartTime) > 3000) {
            stayTimes = 3000;
        } else {
            stayTimes = pageEndTime - pageStartTime;
        }
        Map<String, String> values = new HashMap<String, String>(1);
        values.put("ev_l", "goal");
        EventTracker.onEventDuration(application, "ForumTypeFragment", stayTimes, values);
    }

    /**
     * Used by onResume for a locally stored catalogue, which it pushes with cacheExists false.
     */
    private void showResult(JSONObject catalogue, boolean cacheExists) {
        showLoading(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                typeRecyclerView.setVisibility(View.VISIBLE);
            }
        }, 50);
        presenter.pushCatalogue(catalogue, cacheExists);
    }

    @Override
    public void onSuccess(Object result, boolean isFromCache) {
        // The cast only checks that result is a List. The element types go unchecked until
        // parseCategories reads the map entries.
        rawData.clear();
        if (null != result) {
            try {
                rawData = (List<Map<String, Object>>) result;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            // A null result skips both parsing and the host's no-data binding, leaving rawData
            // empty.
            parseCategories();
            ((MainActivityHome) hostContext).bindView(noDataLayout, rawData.size());
        }
    }

    @Override
    public void initListener() {
        myPostView.setOnClickListener(this);
        myReplyView.setOnClickListener(this);
        myCollectionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_my_post:// 我的发帖
                // Without common data, the privacy popup is shown with request code 6, and
                // loginCallback later opens the page. The popup menu is dismissed in either
                // branch.
                if (SCTApplication.loadCommonData() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(hostContext, this, 6);
                } else {
                    openMyPage(6);
                }
                popupWindow.dismissPopup();
                break;
            case R.id.forum_my_reply:
                if (SCTApplication.loadCommonData() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(hostContext, this, 6);
                } else {
                    openMyPage(7);
                }
                popupWindow.dismissPopup();// 关闭弹窗
                break;
            case R.id.forum_my_collection:
                if (SCTApplication.loadCommonData() == null) {
                    PrivacyPopupHelper.getInstance().showPrivacyPopup(hostContext, this, 6);
                } else {
                    openMyPage(8);
                }
                popupWindow.dismissPopup();// 关闭弹窗
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        listRootView = inflater.inflate(R.layout.forum_type_list_fragment, null);
        popupView = inflater.inflate(R.layout.forum_popup, null);
        return listRootView;
    }

    private void initTopBarListeners() {
        typeTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivityHome) getFragmentActivity()).getTitleView();
                Dialog dialog = ((MainActivityHome) getFragmentActivity()).dismissDialog();
                if (null != dialog) {
                    dialog.show();
                }
            }
        });
        // 右上角更多事件
        typeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAtGravity(typeMore, BasePopupWindow.Gravitys.RIGHT);
            }
        });
        // The more button is hidden only when common data exists and its valueNum7 is above zero.
        if (SCTApplication.loadCommonData() != null && SCTApplication.loadCommonData().getValueNum7() > 0) {
            typeMore.setVisibility(View.GONE);
        } else {
            typeMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike showResult, this pushes the catalogue with cacheExists true.
     */
    @Override
    public void onDataLoaded(JSONObject catalogue) {
        // 显示正常内容
        showLoading(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                typeRecyclerView.setVisibility(View.VISIBLE);
            }
        }, 50);
        presenter.pushCatalogue(catalogue, true);
    }

    @Override
    public void onError(Throwable networkErrorException) {
        // On failure, loading ends and the host shows the no-data layout with a count of 0.
        showLoading(false);
        ((MainActivityHome) hostContext).updateView(noDataLayout, 0, true);
    }

    @SuppressWarnings("unchecked")
    private void parseCategories() {
        // Rebuilds only when offline or when no categories exist yet. onResume clears typeBeans
        // before fetching, so fetched data is always parsed. A second result arriving online with
        // a list already built is ignored.
        if (!NetworkUtils2.isNetworkConnected(hostContext) || ListUtils.isEmpty(typeBeans)) {
            // A new list is created rather than clearing the old one, and it is handed to the
            // adapter through setItems below.
            typeBeans = new ArrayList<ForumTypeBean>(15);
            for (Map<String, Object> map : rawData) {
                ForumTypeBean typeContent = new ForumTypeBean();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Only the keys categoryName and subCategory are read. Each ForumCatalogue in
                    // subCategory becomes a child with its second-level id, its name and its URI
                    // as the URL. A missing or null subCategory leaves the empty child list from
                    // the constructor.
                    if ("categoryName".equals(entry.getKey())) {
                        typeContent.setCategoryName((String) entry.getValue());
                    }
                    if ("subCategory".equals(entry.getKey()) && entry.getValue() != null) {
                        List<ForumTypeBean> listContents = new ArrayList<ForumTypeBean>(15);
                        List<ForumCatalogue> caslists = (List<ForumCatalogue>) entry.getValue();
                        for (ForumCatalogue list : caslists) {
                            ForumTypeBean listcontent = new ForumTypeBean();
                            listcontent.setCategoryId(list.getSecondCategoryId());
                            listcontent.setCategoryName(list.getSecondCategoryName());
                            listcontent.setUrl(list.getUri());
                            listContents.add(listcontent);
                        }
                        typeContent.setChild(listContents);
                    }
                }
                // Every top-level category is marked checked.
                typeContent.setChecked(true);
                typeBeans.add(typeContent);
            }
            if (!ListUtils.isEmpty(typeBeans)) {
                categoryNames.clear();
                // Names and factory positions are added in typeBeans order, so index i means the
                // same category in the strip, the list and the factory.
                for (int i = 0; i < typeBeans.size(); i++) {
                    categoryNames.add(typeBeans.get(i).getCategoryName());
                    ForumViewFactory.getInstance().addPosition(i);
                }
                initGallery();
                typeListAdapter.setItems(typeBeans);
                // After the refill, the strip highlights whichever row is first visible, for
                // example item 0 when the list is at its top.
                int position = gridLayoutManager.findFirstVisibleItemPosition();
                categoryGallery.selectItem(position, false);
            }
        } else {
            return;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // stayTime is an inherited field. The popup is dismissed so it does not stay open while
        // the fragment is paused.
        statisticsManager.recordActionWithDetail("", "", 24000, 1, stayTime, 0);
        if (popupWindow != null) {
            popupWindow.dismissPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cached catalogue is shown at once. Otherwise typeBeans is cleared so that
        // parseCategories rebuilds from the fetched data.
        JSONObject catalogue = presenter.getLocalCatalogue(hostContext);
        if (catalogue != null) {
            showResult(catalogue, false);
        } else {
            typeBeans.clear();
            presenter.fetchCatalogue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivityHome) getFragmentActivity()).setNetworkRequest(null);
    }

    @Override
    public void loginCallback(int requestCode, Object data) {
        // Request codes 6, 7 and 8 match the cases in openMyPage.
        if (requestCode == 6) {
            openMyPage(6);
        } else if (requestCode == 7) {
            openMyPage(7);
        } else if (requestCode == 8) {
            openMyPage(8);
        }
    }

    /**
     * Type 6 opens my posts and 7 my replies, both in ForumListNewFragment; 8 opens my collection
     * in ForumSpaceTypeFragment. Any other value does nothing.
     */
    private void openMyPage(int type) {
        switch (type) {
            case 6:
                ForumListNewFragment fragmentMyPost = new ForumListNewFragment(getString(R.string.forum_my_post),
                        "http://forum.example/community/m/TopicList.html?type=myTopic&container=webview&navBar=0&lang=zh");
                ((MainActivityHome) hostContext).showFragment(fragmentMyPost, "ForumListNewFragment");
                break;
            case 7:
                ForumListNewFragment fragment = new ForumListNewFragment(getString(R.string.forum_my_reply),
                        "http://forum.example/community/m/TopicList.html?type=myReply&container=webview&navBar=0&lang=zh");
                ((MainActivityHome) hostContext).showFragment(fragment, "ForumListNewFragment");
                break;
            case 8:
                // The collection page gets a visible top bar and this fragment as its closing
                // target, under the same tag as the other two pages.
                ForumSpaceTypeFragment fragmentMyCollection = new ForumSpaceTypeFragment(getFragmentActivity(),
                        getString(R.string.forum_my_collection), true,
                        "http://forum.example/community/m/TopicList.html?type=myFav&container=webview&navBar=0&lang=zh",
                        this);
                ((MainActivityHome) hostContext).showFragment(fragmentMyCollection, "ForumListNewFragment");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding and showing are treated as pause and resume, so showing again re-reads the
        // catalogue and hiding records the statistics action.
        if (hidden) {
            onPause();
        } else {
            onResume();
            if (isMainTab) {
                ((MainActivityHome) hostContext).setFragmentLocked(true);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(ForumTypeBean typeBean) {
        // Only children built by parseCategories carry a URL. Top-level beans have none, so
        // clicking them does nothing here.
        if (typeBean != null && !StringUtil.isEmpty(typeBean.getUrl())) {
            ForumListNewFragment forumListNewFragment = new ForumListNewFragment(typeBean.getCategoryName(),
                    typeBean.getUrl());
            ((MainActivityHome) hostContext).showFragment(forumListNewFragment, "ForumListFragment");
            StatisticsManager.getInstance(hostContext).report(1, "", 40, 0, "", "", "", "", 1, 0);
            return;
        }
    }

    @Override
    public void onHeightChanged(int height) {
        // Scrolls the list down by the height the adapter reports, so a sub-list whose height
        // changed comes into view.
        typeRecyclerView.smoothScrollBy(0, height);
    }
}
