/*
 * Drives an edit screen for the user's home modules: one grid holds the user's chosen modules and
 * can be reordered by dragging, a second grid lists every module grouped into sections, and a
 * horizontal category gallery stays in step with the second grid's scrolling. loadModles fills
 * myModles from the database rows of type 32, or from CommonUseDataLoader when there are none. It
 * fills allModles from the parent fragment and flags each entry already chosen. Listener callbacks
 * change myModles and hand the same three lists back to both adapters. The done button writes rows
 * of type 33 and replaces the type 32 rows, then posts the module list; the response handlers
 * delete the type 33 rows on status "200" and rewrite them otherwise.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.CommonCustomizedRecyclerAdapter;
import com.huawei.hwebgappstore.control.adapter.CommonMyCustomizedRecyclerAdapter;
import com.huawei.hwebgappstore.control.adapter.TabAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.core.common.CommonModleDbHelper;
import com.huawei.hwebgappstore.model.core.common.CommonModleStore;
import com.huawei.hwebgappstore.model.core.common.CommonSpaceItemDecoration;
import com.huawei.hwebgappstore.model.core.common.CommonUseDataLoader;
import com.huawei.hwebgappstore.model.core.common.CommonUseLocalStore;
import com.huawei.hwebgappstore.model.core.common.ModleActionListener;
import com.huawei.hwebgappstore.model.core.common.OnItemCallbackHelper;
import com.huawei.hwebgappstore.model.core.common.RecylerviewItemAnimator;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.GuidePageView;
import com.huawei.hwebgappstore.view.custom.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 模块定制编辑页面
 */
@SuppressLint("ValidFragment")
public class CustomizedFragment extends BaseSwipeBackFragment implements ResponseCallback {
    /**
     * context
     */
    private Context context;
    /**
     * 根View
     */
    private View rootView;
    /**
     * 普通收藏模块列表
     */
    private RecyclerView customizedRecyclerView;
    /**
     * 我的收藏模块列表
     */
    private RecyclerView myCustomizedEditRecyclerView;
    /**
     * 分类列表
     */
    private CommonAllModesGallery modleGallery;
    /**
     * 拖动工具
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * 分类滚动控件
     */
    private HorizontalScrollView galleryScrollView;
    /**
     * topbar控件
     */
    private CommonTopBar topBar;
    /**
     * 全部收藏
     */
    private List<CommonUseModle> allModles;
    /**
     * 收藏模块数据存储器
     */
    private CommonModleStore modleStore;
    /**
     * 收藏模块适配器
     */
    private CommonCustomizedRecyclerAdapter customizedAdapter;
    /**
     * 保存我的模块适配器
     */
    private CommonMyCustomizedRecyclerAdapter myCustomizedAdapter;
    /**
     * 消息处理
     */
    private Handler handler = new Handler();
    /**
     * 是否是第一次加载
     */
    private boolean isFirstLoad = true;
    /**
     * 功能导航引导图
     */
    private GuidePageView guidePageView;
    /**
     * 数据库工具
     */
    private CommonModleDbHelper dbHelper;
    /**
     * 模块类型
     */
    private String[] modleTypeNames;
    /**
     * 滚动控制标志
     */
    private boolean skipNextScroll = false;
    /**
     * 本地存储解析
     */
    private CommonUseLocalStore moduleNameResolver;
    /**
     * 本地存储的模块
     */
    private List<CommonUseModle> storedModles;
    /**
     * 模块title
     */
    private String currentTitle;
    /**
     * 数据请求工具
     */
    private NetworkRequest apiRequest;
    /**
     * gridview layout
     */
    private GridLayoutManager customizedLayoutManager;
    /**
     * 已收藏模块
     */
    private List<CommonUseModle> myModles;
    /**
     * 推荐模块
     */
    private List<CommonUseModle> recommendedModles;
    /**
     * 当前gallery分类索引
     */
    private int currentGalleryIndex = 0;

    /**
     * 分类列表适配器
     */
    private TabAdapter galleryAdapter;
    /**
     * 分类列表所有标题
     */
    private ArrayList<String> galleryTitles;
    /**
     * Parent fragment that supplies all modules and the not-added modules in loadModles, and that
     * receives every module click forwarded by the listeners.
     */
    private CommonUseFragment commonUseFragment;

    /**
     * recycle的item滚动动画
     */
    private RecylerviewItemAnimator itemAnimator;
    /**
     * Set to true both in initData and in onResume, and passed to setEditMode and setClickDisabled
     * when the adapters are built or refreshed.
     */
    private boolean isEditMode;

    /**
     * 我的收藏monitor
     */
    private ModleActionListener myModleListener = new ModleActionListener() {
        @Override
        public void onModleDeleted(BaseDomain domain, int pos) {
            // List.remove(Object) drops the first element equal to domain; the list is unchanged
            // when nothing matches.
            myModles.remove(domain);
            // 通知我的推荐列表更新
            myCustomizedAdapter.notifyDataSetChanged();
            // The history is reloaded from FragmentFactory on every change and passed with
            // myModles and allModles, so both adapters rebuild from the same current lists.
            myCustomizedAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
            customizedAdapter.notifyDataSetChanged();
            customizedAdapter.updateModles(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
        }

        @Override
        public void onModleAdded(BaseDomain domain, int pos) {
            // Callers must pass a CommonUseModle, otherwise the cast throws ClassCastException.
            CommonUseModle modle = (CommonUseModle) domain;
            // No check for an existing entry is made, so adding the same module twice leaves two
            // entries.
            myModles.add(modle);
            // 通知我的推荐列表更新
            myCustomizedAdapter.notifyDataSetChanged();
            myCustomizedAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
            customizedAdapter.notifyDataSetChanged();
            customizedAdapter.updateModles(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
        }

        @Override
        public void onModleClicked(BaseDomain domian, int pos) {
            // Clicks are not handled here; the parent fragment opens the module.
            commonUseFragment.onModuleClicked((CommonUseModle) domian);
        }
    };

    /**
     * 所有模块monitor
     */
    private ModleActionListener allModleListener = new ModleActionListener() {
        @Override
        public void onModleDeleted(BaseDomain domain, int pos) {
            // This listener is the one given to both adapters. The instance passed in comes from
            // the grid data rather than from myModles, which is filled from a different source, so
            // the match is made by id. For example, with myModles ids [3, 7, 9], deleting id 7
            // stops the loop at index 1 and that entry is removed.
            int size = myModles.size();
            CommonUseModle modle = (CommonUseModle) domain;
            int id = modle.getId();
            CommonUseModle newModle = null;
            for (int i = 0; i < size; i++) {
                newModle = myModles.get(i);
                if (newModle.getId() == id) {
                    break;
                }
            }
            myModles.remove(newModle);
            // 通知所有收藏列表更新
            int length = allModles.size();
            CommonUseModle temp = null;
            // Copies the isAdd flag onto the first allModles entry with the same id only; the
            // break stops at that entry, even though allModles joins two source lists.
            for (int i = 0; i < length; i++) {
                temp = allModles.get(i);
                if (temp.getId() == modle.getId()) {
                    temp.setAdd(modle.isAdd());
                    break;
                }
            }
            // Both adapters are given fresh data after the removal so that the chosen grid and the
            // full grid agree.
            myCustomizedAdapter.notifyDataSetChanged();
            myCustomizedAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);

            customizedAdapter.notifyDataSetChanged();
            customizedAdapter.updateModles(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
        }

        @Override
        public void onModleAdded(BaseDomain domian, int pos) {
            LogUtil2.logInfo("LOG");
            CommonUseModle modle = (CommonUseModle) domian;
            // The passed instance itself is appended, so after this call the same object can sit
            // in both myModles and allModles.
            myModles.add(modle);
            // 通知我的推荐列表更新
            myCustomizedAdapter.notifyDataSetChanged();
            myCustomizedAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
            customizedAdapter.notifyDataSetChanged();
            customizedAdapter.updateModles(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
        }

        @Override
        public void onModleClicked(BaseDomain domain, int pos) {
            LogUtil2.logInfo("log");
            commonUseFragment.onModuleClicked((CommonUseModle) domain);
        }
    };

    /**
     * Only stores and empty lists are created here; no view is touched. The lists are refilled in
     * place later and passed again to the adapters on each refresh. The context is later cast to
     * MainActivityHome for back navigation, so it must be that activity.
     */
    public CustomizedFragment(Context context, CommonUseFragment commonUseFragment) {
        this.context = context;
        this.commonUseFragment = commonUseFragment;
        modleStore = new CommonModleStore(context);
        myModles = new ArrayList<CommonUseModle>(15);
        allModles = new ArrayList<CommonUseModle>(15);
        recommendedModles = new ArrayList<CommonUseModle>(15);
        dbHelper = new CommonModleDbHelper(context);
        moduleNameResolver = new CommonUseLocalStore(context);
    }

    /**
     * oncreatView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the root is kept for the findViewById calls in initView and
        // is returned wrapped by initSwipeBackView.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_customized_layout, null);
        return initSwipeBackView(rootView);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // initView must run before initData and initListener, because both of them use the views
        // found here.
        topBar = (CommonTopBar) rootView.findViewById(R.id.common_all_modles_topbar);
        myCustomizedEditRecyclerView = (RecyclerView) rootView.findViewById(R.id.common_mycustomized_edit_recylerview);
        customizedRecyclerView = (RecyclerView) rootView.findViewById(R.id.common_mycustomized_recylerview);
        guidePageView = (GuidePageView) rootView.findViewById(R.id.home_pager_guide);
        modleGallery = (CommonAllModesGallery) rootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
        // The gallery indicator is hidden; selection is shown through item colour instead
        // (setIsChangeItemColor in initGallery).
        modleGallery.setShowIndicator(false);
        galleryScrollView = (HorizontalScrollView) rootView.findViewById(R.id.baseTypeDoc_list_hsv);
        initTopBar();
    }

    /**
     * 初始化topbar控件
     */
    private void initTopBar() {
        // The left button shows a back icon and text, and the right side gets the blue "complete"
        // text button that initListener wires to saving.
        topBar.setLeftImageViewNoLine(R.drawable.topbar_comment_back_up);
        // 将左边按钮改为“其他”
        topBar.setLeftBackText(R.string.menu_common_nomarl);
        // 添加右边的“完成”按钮
        topBar.insertRightTextView(0, R.string.complete, R.color.common_text_color_blue, R.dimen.defualt_textsize_2);
        topBar.setCenterTextView(R.string.common_all_modle_my_customized_edit);
    }

    /**
     * 初始化数页面显示
     */
    @Override
    public void initData() {
        // The order matters: modleTypeNames must be read before the adapters and gallery titles
        // use it, and initMyCustomizedList runs loadModles, which fills myModles and allModles
        // before initCustomizedList reads them.
        guidePageView.setVisibility(View.GONE);
        isEditMode = true;
        topBar.setTopBarLineVisible(false);
        modleTypeNames = context.getResources().getStringArray(R.array.common_edit_modle_type_list);
        // 初始化数据
        initMyCustomizedList();
        // 初始化数据
        initCustomizedList();
        // 初始化分类列表
        initGallery();
    }

    /**
     * onresume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads modules from storage; refreshAdapters does nothing beyond loading
        // until initData has built both adapters.
        isEditMode = true;
        // 刷新适配器
        refreshAdapters(true);
        // Stores true under "guideKey" every time this screen resumes.
        PreferenceUtil.putBoolean(context, "guideKey", true);
    }

    /**
     * 初始化分类列表
     */
    private void initGallery() {
        // 初始化列表
        buildGalleryTitles();
        // 创建数据适配器
        galleryAdapter = new TabAdapter(context, galleryTitles);
        // 给列表添加适配器
        modleGallery.setIsChangeItemColor(true);
        // The gallery takes the titles built just above, so the history title, when present, sits
        // at index 0.
        modleGallery.setAdapter(galleryAdapter);
    }

    /**
     * 构建分类列表标题
     */
    private void buildGalleryTitles() {
        // 构建滚动标题列表
        if (galleryTitles == null) {
            // The list is cleared in place rather than replaced, so the object passed to
            // TabAdapter in initGallery is the one being rebuilt.
            galleryTitles = new ArrayList<String>(15);
        } else {
            galleryTitles.clear();
        }
        // 我的历史在列表不为空时才添加
        if (FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size() > 0) {
            // With history present every type title shifts right by one. For example, with 3 type
            // names the titles become history, t0, t1, t2, and type k sits at index k+1, which is
            // the +1 that getModleTypeOffset adds.
            galleryTitles.add(context.getString(R.string.common_all_modle_my_history));
        }
        for (String title : modleTypeNames) {
            galleryTitles.add(title);
        }
    }

    /**
     * 初始化我的编辑列表
     */
    private void initMyCustomizedList() {
        // 从本地加载模块数据
        loadModles();
        // 设置动画
        itemAnimator = new RecylerviewItemAnimator();
        // 释放旧的适配器
        if (myCustomizedAdapter != null) {
            // When this method runs again, the previous adapter is cleared before it is replaced.
            myCustomizedAdapter.clearModles();
            myCustomizedAdapter = null;
        }
        // 创建数据列表适配器
        myCustomizedAdapter = new CommonMyCustomizedRecyclerAdapter(context, modleTypeNames, allModleListener, itemAnimator);
        // 设置编辑模式
        myCustomizedAdapter.setEditMode(isEditMode);
        // 显示不断更新的历史列表
        myCustomizedAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
        // 给列表设置适配器
        myCustomizedEditRecyclerView.setAdapter(myCustomizedAdapter);
        // 创建布局管理器
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // 整行显示的item占满所有列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isHeaderOrFooter = myCustomizedAdapter.isHeaderPosition(position);
                return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
            }
        });
        myCustomizedEditRecyclerView.setLayoutManager(layoutManager);
        // 创建拖拽item工具
        itemTouchHelper = new ItemTouchHelper(new OnItemCallbackHelper(myCustomizedAdapter));
        // 创建分割线工具
        myCustomizedEditRecyclerView.addItemDecoration(new CommonSpaceItemDecoration(context));
        // 添加列表滚动动画
        myCustomizedEditRecyclerView.setItemAnimator(itemAnimator);
        // 拖动item工具依附到recycler上
        itemTouchHelper.attachToRecyclerView(myCustomizedEditRecyclerView);
    }

    /**
     * 初始化普通列表
     */
    private void initCustomizedList() {
        // 设置动画
        itemAnimator = new RecylerviewItemAnimator();
        // itemAnimator is replaced here, so the field keeps only this second instance while the
        // first grid keeps the one made in initMyCustomizedList.
        if (customizedAdapter != null) {
            customizedAdapter.clearAll();
            customizedAdapter = null;
        }
        // 创建数据列表适配器
        customizedAdapter = new CommonCustomizedRecyclerAdapter(context, modleTypeNames, allModleListener, itemAnimator);
        // 设置编辑模式
        customizedAdapter.setClickDisabled(isEditMode);
        // 显示不断更新的历史列表
        customizedAdapter.updateModles(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
        // 给列表设置适配器
        customizedRecyclerView.setAdapter(customizedAdapter);
        // 创建布局管理器
        customizedLayoutManager = new GridLayoutManager(context, 4);
        // 整行显示的item占满所有列
        customizedLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section items span the full width of 4 columns, so each section starts on its
                // own row.
                boolean isSection = customizedAdapter.isNonModleItem(position);
                return isSection ? customizedLayoutManager.getSpanCount() : 1;
            }
        });
        customizedRecyclerView.setLayoutManager(customizedLayoutManager);
        // 创建分割线工具
        customizedRecyclerView.addItemDecoration(new CommonSpaceItemDecoration(context));
        // 添加列表滚动动画
        customizedRecyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * 加载需要显示的数据
     */
    private void loadModles() {
        // 首次从本地加载数据
        LogUtil2.logInfo("log");
        // Rows of type 32 for the current language are tried first.
        storedModles = dbHelper.loadCommonUses(SCTApplication.getLanguageIndex(), 32);
        // 数据库中获取失败再从本地配置获取
        if (ListUtils.isEmpty(storedModles)) {
            String ralteLoginName = ViewUtil.getAccountType(context);
            // With no account type, "1" is used as the login name for the default module list.
            if (StringUtil.isEmpty(ralteLoginName)) {
                ralteLoginName = "1";
            }
            storedModles = new CommonUseDataLoader(context).loadUserModleList(SCTApplication.getLanguageIndex(), ralteLoginName);
        }
        // Cleared and refilled in place, so the lists created in the constructor keep their
        // identity.
        myModles.clear();
        myModles.addAll(storedModles);
        LogUtil2.logInfo("log");
        // 加载所有模块列表
        List<CommonUseModle> newAllModules = commonUseFragment.getAllModules();
        for (CommonUseModle module : newAllModules) {
            LogUtil2.logInfo("log");
            // Resets every flag first: modules with sizeType 1 or id 28 are marked added and all
            // others cleared, before the chosen modules are marked below.
            if (module.getSizeType() == 1 || module.getId() == 28) {
                module.setAdd(true);
            } else {
                module.setAdd(false);
            }
        }

        // 加载推荐列表
        recommendedModles = commonUseFragment.getModulesNotAdded();
        LogUtil2.logInfo("log");
        allModles.clear();
        allModles.addAll(newAllModules);
        // allModles is the parent's full list followed by the recommended list.
        allModles.addAll(recommendedModles);
        // 判断已经收藏了的模块
        int size = myModles.size();
        LogUtil2.logInfo("log");
        LogUtil2.logInfo("log");
        CommonUseModle temp = null;
        int aSize = 0;
        int tempId = 0;
        // Every allModles entry whose id matches any chosen id is flagged, including matches in
        // both halves. For example, chosen id 5 present in both parts flags both entries.
        for (int i = 0; i < size; i++) {
            tempId = myModles.get(i).getId();
            aSize = allModles.size();
            for (int j = 0; j < aSize; j++) {
                temp = allModles.get(j);
                if (tempId == temp.getId()) {
                    temp.setAdd(true);
                }
            }
        }
        LogUtil2.logInfo("log");
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapters(boolean updateModle) {
        // 从本地加载模块数据
        if (updateModle) {
            loadModles();
        }

        // Both adapters are null before initData, so a call made earlier only reloads the data.
        if (customizedAdapter != null && myCustomizedAdapter != null) {
            // 设置所有模块
            myCustomizedAdapter.setData(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
            myCustomizedAdapter.notifyDataSetChanged();

            customizedAdapter.setClickDisabled(isEditMode);
            customizedAdapter.updateModles(FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()), myModles, allModles);
            customizedAdapter.notifyDataSetChanged();

            // 刷新分类列表
            buildGalleryTitles();
            galleryAdapter.notifyDataSetChanged();
            modleGallery.setAdapter(galleryAdapter);
            // The programmatic scroll below fires onScrolled; this flag makes the listener ignore
            // that one callback, so the gallery is reset to the first tab and not re-synced from a
            // passing position.
            skipNextScroll = true;
            // galleryTitles must hold at least one title here, otherwise get(0) throws.
            scrollToGalleryItem(galleryTitles.get(0));
            modleGallery.selectItem(0, false);
            galleryScrollView.scrollTo(0, 0);
        }
    }

    /**
     * 绑定监听器
     */
    @Override
    public void initListener() {
        // The left button leaves the screen without saving.
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivityHome) context).goBack();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows of type 33 are written first and stay until a reply with status "200"
                // deletes them; saveModles then replaces the type 32 rows, and submitModles posts
                // the list.
                persistModles();
                StringBuilder sb = new StringBuilder("");
                for (CommonUseModle modle : myModles) {
                    // Each chosen module id is mapped through mapModleType, and every value is
                    // followed by a comma. For example, values X and Y give "X,Y,".
                    String name = String.valueOf(moduleNameResolver.mapModleType(modle.getId()));
                    sb.append(name).append(",");
                }
                // 保存模块
                saveModles();
                // 提交模块
                submitModles(sb);
                LogUtil2.logInfo("log");
                // 刷新适配器
                refreshAdapters(false);
                ((MainActivityHome) context).goBack();
            }
        });

        // 分割列表点击监听器
        modleGallery.setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // The gallery is scrolled by the item's centre x, then the grid jumps to the
                // matching section.
                int scrollX = modleGallery.getItemCenterX(position);
                galleryScrollView.smoothScrollBy(scrollX, 0);
                currentTitle = galleryTitles.get(position);
                scrollToGalleryItem(currentTitle);
                LogUtil2.logInfo("log");
            }
        });
        // 普通收藏列表滚动监听器
        initScrollListener();
    }

    /**
     * 列表滚动监听器
     */
    private void initScrollListener() {
        // Keeps the gallery selection matched to the section at the top of the full grid.
        customizedRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (skipNextScroll) {
                    skipNextScroll = false;
                    LogUtil2.logInfo("log");
                    return;
                }
                int firstVisibleItemPosition = customizedLayoutManager.findFirstVisibleItemPosition();
                List<CommonUseModle> displayModles = customizedAdapter.getDisplayModles();
                String title = null;
                if (null != displayModles) {
                    // Items of sizeType 100, 101 or 102 are looked up by their title among the
                    // gallery titles; all other items are mapped through getModleTypeOffset.
                    int firstVisibleItemType = displayModles.get(firstVisibleItemPosition).getSizeType();
                    LogUtil2.logInfo("log");
                    int offSet = -1;
                    title = displayModles.get(firstVisibleItemPosition).getTitle();
                    // 标题类的item按标题查找分类
                    if (firstVisibleItemType == 100 || firstVisibleItemType == 102
                            || firstVisibleItemType == 101) {
                        offSet = galleryTitles.indexOf(title);
                    } else {
                        offSet = getModleTypeOffset(firstVisibleItemPosition, displayModles);
                    }
                    LogUtil2.logInfo("log");
                    // The selection moves only when the index is valid and differs from the
                    // current one, so a scroll within one section does not start another smooth
                    // scroll each frame.
                    if (-1 != offSet) {
                        if (offSet < galleryTitles.size()) {
                            if (currentGalleryIndex != offSet) {
                                currentGalleryIndex = offSet;
                                modleGallery.selectItem(offSet, false);
                                int scrollX = modleGallery.getItemCenterX(offSet);
                                galleryScrollView.smoothScrollBy(scrollX, 0);
                                LogUtil2.logInfo("log");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存模块
     */
    private void saveModles() {
        // Delete-then-save replaces every type 32 row for the current language with myModles in
        // its current order.
        dbHelper.deleteCommonUses(32, SCTApplication.getLanguageIndex());
        dbHelper.saveCommonUses(myModles, SCTApplication.getLanguageIndex(), 32);
    }

    /**
     * 提交模块
     */
    private void submitModles(StringBuilder sb) {
        // When offline nothing is sent, and the type 33 rows written before submission remain.
        if (NetworkUtils2.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            try {
                // 账号
                jsonObject.put("account", getAccountId());
                // 语言
                jsonObject.put("language", SCTApplication.getLanguageIndex());
                // 收藏的模块名称
                jsonObject.put("moduleList", sb.toString());
                jsonObject.put("appType", 0);
                jsonObject.put("interfaceVersion", "3.0.0.003");
                map.put("requestParamaters", jsonObject.toString());
                // Request type 1 is the value onSuccess2 checks before acting.
                apiRequest = new NetworkRequest("ai/addHomeFunction", this, context, 1, false);
                apiRequest.sendRequest(map);
            } catch (Exception e) {
                // If building or sending the request throws, the chosen modules are written again
                // as type 33 rows.
                persistModles();
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * 获取用户账号，未登录时使用本地保存的UUID
     */
    private String getAccountId() {
        // A logged-in user is identified by account. Otherwise a random UUID is created once,
        // stored under "uuid_key_name" and reused on later submissions.
        if (null != SCTApplication.getUserInfo()) {
            return ViewUtil.getAccount(context);
        }
        String userId = PreferenceUtil.getString(context.getApplicationContext(), "uuid_key_name", "");
        if (StringUtil.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            PreferenceUtil.putString(context.getApplicationContext(), "uuid_key_name", userId);
        }
        return userId;
    }

    /**
     * 滚动到某个分类
     */
    private void scrollToGalleryItem(String galleryTitle) {
        // indexOfTitle returning -1 leaves the grid where it is.
        int offset = customizedAdapter.indexOfTitle(galleryTitle);
        if (-1 != offset) {
            customizedLayoutManager.scrollToPositionWithOffset(offset, 0);
        }
    }

    /**
     * 获取当前item的模块类型索引
     */
    private int getModleTypeOffset(int pos, List<CommonUseModle> displayModes) {
        // With history, headerCount is history size plus one for its header. Positions below it
        // map to gallery index 0 and later ones to modleType+1. For example, with 3 history items
        // headerCount is 4, position 2 gives 0, and position 10 with modleType 2 gives 3. Without
        // history the modleType is used directly.
        int offset = 0;
        int headerCount = 0;
        if (FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size() > 0) {
            headerCount = FragmentFactory.loadUseHistory(SCTApplication.getLanguageIndex()).size() + 1;
        }
        int modleSize = myModles.size();
        if (modleSize > 0) {
            modleSize++;
        }
        int length = headerCount;
        int allSections = length;
        if (allSections > 0) {
            if (pos >= length) {
                offset = displayModes.get(pos).getModleType() + 1;
            }
        } else {
            offset = displayModes.get(pos).getModleType();
        }
        return offset;
    }

    /**
     * 提交收藏成功
     */
    @Override
    public void onSuccess2(JSONObject response, int requestType) {
        LogUtil2.logInfo("Log");
        if (1 == requestType) {
            // Only the string status "200" counts as success; then the type 33 rows are deleted.
            // Any other status writes them again.
            boolean contains = "200".equals(response.optString("statusCode"));
            if (contains) {
                dbHelper.deleteCommonUses(33, SCTApplication.getLanguageIndex());
            } else {
                persistModles();
            }
        }
    }

    /**
     * 提交收藏失败
     */
    @Override
    public void onError2(Throwable cause, int requestType) {
        LogUtil2.logInfo("Log");
        // Any failed request keeps the chosen list stored as type 33 rows, the same as a non-"200"
        // reply.
        persistModles();
    }

    /**
     * 保存已经操作过的模块
     */
    private void persistModles() {
        // Writes myModles as type 33 rows for the current language; they are deleted only on a
        // "200" reply.
        dbHelper.saveCommonUses(myModles, SCTApplication.getLanguageIndex(), 33);
    }
}
