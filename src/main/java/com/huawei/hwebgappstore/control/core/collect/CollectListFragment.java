/*
 * Shows the user's collected documents for one category at a time, with a category strip, an
 * expandable grid for picking a category, a paged list and a delete bar with select-all. Picking a
 * category resets paging and calls requestCollectList. That method turns the category index into a
 * query and queues it on a DaoExecuter with callback type 5. onExecuterCallBack then restores
 * selection and refills dataList. When the network is up, comment and praise counts are fetched
 * with request id 3, parsed through the executer as type 4, and merged into dataList by
 * applyCommentData. rootView's tag records whether the grid panel is open, and registered
 * CollectActionListeners are told when list contents or delete mode change.
 */
package com.huawei.hwebgappstore.control.core.collect;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.CollectAdapter;
import com.huawei.hwebgappstore.control.adapter.TextOptionAdapter;
import com.huawei.hwebgappstore.control.core.collect.callback.CollectActionListener;
import com.huawei.hwebgappstore.control.core.collect.callback.CollectDataListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.DefinedGallery;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.fix.FixGridLayout;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click handler for the delete bar, the network callback for the count
 * request, the data listener given to CollectAdapter and the callback for queued DAO calls. Their
 * results therefore come back into the callbacks below.
 */
@SuppressLint("ValidFragment")
public class CollectListFragment extends BaseSwipeBackFragment
        implements View.OnClickListener, ResponseCallback, CollectDataListener,
                DaoExecuter.DaoExecuterCallBack {

    // ==================== Views ====================
    private View rootView;
    private PullToRefreshLayout pullToRefreshLayout;
    private CommomXListView collectListView;
    private ImageView deleteCheckIcon;
    private TextView deleteButton;
    private RelativeLayout deleteLayout;
    private RelativeLayout contentLayout;
    /**
     * Background of the category panel; the enter and exit animations run on it, and initData
     * hands it to fixGridLayout as its parent view.
     */
    private RelativeLayout gridBgLayout;
    private LinearLayout rotationLayout;
    private LinearLayout gridParentLayout;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    /**
     * Overlay shown behind the open panel; a tap on it closes the panel, and its alpha fades over
     * 400 ms on open and close.
     */
    private View gridDissView;

    /**
     * Category strip inside horizontalScrollView; it lists every category while the panel is
     * closed and a single count label while it is open.
     */
    private DefinedGallery definedGallery;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Grid of category chips built by buildCategoryViews; each chip's view id is its position
     * among the chips that were built.
     */
    private FixGridLayout fixGridLayout;

    // ==================== Dependencies ====================
    private Activity activity;
    private Context context;
    private LayoutInflater layoutInflater;
    private CollectAdapter collectAdapter;
    private TextOptionAdapter galleryAdapter;
    private StatisticsManager statistics;

    private DataInfoDao dataInfoDao;
    private CommonDataDao commonDataDao;
    /**
     * Runs DAO methods by name and reports back through onExecuterCallBack with the type code
     * given when queuing: 5 for collected lists, 4 for parsed comment counts.
     */
    private DaoExecuter daoExecuter;

    // ==================== State ====================
    private boolean isAllSelected = false;
    /**
     * Passed to the adapter with each updateData call; set by setDeleteMode and cleared by
     * selectCategory.
     */
    private boolean deleteMode = false;
    /**
     * True while the category grid is closed; also stored as the strip's tag.
     */
    private boolean panelHidden = true;
    /**
     * Set by the load-more gesture and cleared when results are shown, at which point the list's
     * load-more footer is stopped.
     */
    private boolean isLoadingMore = false;

    /**
     * Catalogue id that computeRequestType derives from categoryIndex and the language index
     * before each query.
     */
    private int requestType = 0;
    /**
     * Incremented by load-more and reset to 1 on category change, onStop and onLoadStarted.
     */
    private int pageNumber = 1;
    private int pageOffset = 0;
    private int defaultMargin = 0;
    private int languageType = 0;
    /**
     * Size of the latest query result; updateLoadMore turns load-more off once the shown list
     * reaches it.
     */
    private int totalCount = 0;
    /**
     * Index into categoryNames picked in the grid; drives the strip highlight and
     * selectedCategory.
     */
    private int selectedPosition;
    /**
     * Category used by the current query and by the no-data text; selectCategory copies it from
     * its argument.
     */
    private int categoryIndex;

    private String selectedCategory;

    // ==================== Data ====================
    private List<DataInfo> dataList;
    /**
     * Labels from the collectList array with one extra label inserted at index 0, which
     * computeRequestType maps to the all-categories query.
     */
    private List<String> categoryNames;
    /**
     * Chips currently in fixGridLayout, in build order, used to repaint the highlight.
     */
    private List<View> categoryViews = new ArrayList<>(15);
    private List<CommonData> commonDataList = new ArrayList<>(15);
    private List<DataInfo> collectedList = new ArrayList<>(15);

    // ==================== Listeners ====================
    private List<CollectActionListener> listeners = new ArrayList<>(15);

    /**
     * One listener object serves both the pull layout and the list. Only load-more does work;
     * refresh is empty, and initData turns the list's pull refresh off.
     */
    private CommomXListView.OnRefreshListener2 loadListener = new CommomXListView.OnRefreshListener2() {
        @Override
        public void onLoadMore(CommomXListView.OnRefreshListener2 onRefreshListener2) {
            // Load-more re-runs the whole category query after bumping the page, and
            // refreshFinish(0) is called at once rather than when the queued result arrives.
            isLoadingMore = true;
            pageNumber++;
            refreshCollectList();
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onRefresh() {}
    };

    /**
     * Copy of the selection last reported through onDataAppended; restoreSelection uses it to
     * reselect matching items after a reload.
     */
    private List<DataInfo> selectedItems = new ArrayList<>(15);

    /**
     * Scrolls the strip when the centre of the selected child lies past half the fragment width.
     * offset keeps its default 0, so with child left 600, width 100 and fragment width 1000, the
     * centre 650 exceeds 500 and the strip scrolls to 550.
     */
    private Runnable scrollRunnable = new Runnable() {
        private int targetX;
        private int offset;

        @Override
        public void run() {
            if (definedGallery.getChildLeft(selectedPosition) + offset
                    + definedGallery.getChildWidth(selectedPosition) / 2
                    > ((MainActivityHome) context).getFragmentBounds()[0] / 2) {
                targetX = definedGallery.getChildLeft(selectedPosition) + offset
                        - definedGallery.getChildWidth(selectedPosition) / 2;
                horizontalScrollView.smoothScrollTo(targetX, 0);
            }
        }
    };

    /**
     * The host activity is kept for the onAttach call in onCreateView. A fragment with an argument
     * constructor is what the ValidFragment lint check flags, hence the suppression.
     */
    public CollectListFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the context, language index, margin, an empty dataList, both DAOs over the shared
     * DatabaseManager and a new DaoExecuter. onCreateView calls it again, so these are rebuilt
     * each time the view is created.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getFragmentActivity();
        languageType = SCTApplication.getLanguageIndex();
        defaultMargin = DensityUtil2.dp2px(getFragmentActivity(), context.getResources().getDimension(R.dimen.app_defualt_margin));
        dataList = new ArrayList<>(15);
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        daoExecuter = DaoExecuter.getNewInstance();
        statistics = StatisticsManager.getInstance(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = layoutInflater.inflate(R.layout.collect_fragment, null);
        // Runs onAttach again so the context, DAOs and dataList exist before initView and initData
        // use them. Views are bound first, then data is loaded, then listeners are attached.
        onAttach(activity);
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void initView() {
        collectListView = (CommomXListView) rootView.findViewById(R.id.collect_listView);
        noDataText = (TextView) rootView.findViewById(R.id.text_no_data);
        definedGallery = (DefinedGallery) rootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
        rotationLayout = (LinearLayout) rootView.findViewById(R.id.baseTypeDoc_list_rotation_ll);
        gridBgLayout = (RelativeLayout) rootView.findViewById(R.id.baseTypeDoc_fixGridLayout_bg);
        gridParentLayout = (LinearLayout) rootView.findViewById(R.id.baseTypeDoc_fixGridLayout_parent);
        gridDissView = rootView.findViewById(R.id.baseTypeDoc_fixGridLayout_diss_view);
        fixGridLayout = (FixGridLayout) rootView.findViewById(R.id.baseTypeDoc_list_fixGridLayout);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.baseTypeDoc_list_hsv);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_data);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.delete_layout);
        deleteCheckIcon = (ImageView) rootView.findViewById(R.id.delete_layout_check_icon);
        deleteButton = (TextView) rootView.findViewById(R.id.delete_layout_delete_btn);
    }

    @Override
    public void initData() {
        collectListView.setPullRefreshEnable(false);
        // Categories must come first, because refreshGalleryAdapter and the first query both read
        // categoryNames and the selected index.
        loadCategories();
        refreshCollectList();
        // The adapter is built over the same dataList object that query results are appended to.
        collectAdapter = new CollectAdapter(getFragmentActivity(), dataList, this);
        collectAdapter.notifyDataSetChanged();
        collectListView.setAdapter(collectAdapter);
        fixGridLayout.setParentView(gridBgLayout);
    }

    private void refreshCollectList() {
        requestCollectList();
    }

    /**
     * With a ten-entry collectList array, categoryNames ends with eleven entries, the extra label
     * at 0. The strip is then shown in its collapsed form and the chips are built.
     */
    private void loadCategories() {
        String[] categories = context.getResources().getStringArray(R.array.collectList);
        categoryNames = new ArrayList<>(15);
        for (int i = 0; i < categories.length; i++) {
            categoryNames.add(categories[i]);
        }
        categoryNames.add(0, context.getResources().getString(R.string.common_nomarl_choose8));
        refreshGalleryAdapter(false);
        buildCategoryViews();
    }

    @Override
    public void initListener() {
        pullToRefreshLayout.setOnRefreshListener(loadListener);
        collectListView.setXListViewListener(loadListener);
        deleteCheckIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // A tap on any strip item while the panel is closed opens the panel by simulating a tap on
        // the rotation arrow.
        definedGallery.setOnItemsClickListener(new DefinedGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (panelHidden) {
                    rotationLayout.performClick();
                }
            }
        });

        gridParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the tag marks the panel closed, so the next toggle opens it again.
                rootView.setTag(false);
                hideCategoryPanel();
            }
        });

        gridDissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.setTag(false);
                hideCategoryPanel();
            }
        });

        rotationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the panel in delete mode clears the select-all flag and calls onAction
                // on each listener before the panel moves.
                if (deleteMode) {
                    isAllSelected = false;
                    notifyListenersHide();
                }
                toggleEditPanel();
            }
        });
    }

    /**
     * rootView's tag holds the open state as a Boolean, and a missing tag counts as closed.
     * Nothing happens when there are no categories.
     */
    private void toggleEditPanel() {
        if (categoryNames.size() > 0) {
            boolean isExpanded = rootView.getTag() != null && (boolean) rootView.getTag();
            if (!isExpanded) {
                rootView.setTag(true);
                showCategoryPanel();
            } else {
                hideEditPanel();
            }
        }
    }

    public void hideEditPanel() {
        rootView.setTag(false);
        hideCategoryPanel();
    }

    /**
     * Rebuilds the chips from categoryNames. Names are shortened to fit first, and null or empty
     * names are skipped without using an id. On language index 1, chips get a white text
     * background and are added with no view type.
     */
    public void buildCategoryViews() {
        categoryViews.clear();
        fixGridLayout.removeAllViews();
        int index = 0;

        for (String name : categoryNames) {
            if (name != null) {
                name = ellipsize(name);
            }

            if (StringUtil.isEmpty(name)) {
                continue;
            }

            View itemView = layoutInflater.inflate(R.layout.panding_textview, null);
            TextView textView = (TextView) itemView.findViewById(R.id.panding_text);
            textView.setMaxLines(1);
            textView.setText(name);
            // This id is what highlightCategory and onCategorySelected read back on click.
            itemView.setId(index);
            textView.setTextColor(context.getResources().getColor(R.color.search_text_red));
            textView.setTextSize(14.0f);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    highlightCategory(view.getId());
                    onCategorySelected(view, view.getId());
                }
            });

            if (1 == SCTApplication.getLanguageIndex()) {
                textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                fixGridLayout.addViewWithType(itemView, null);
            } else {
                fixGridLayout.addViewWithType(itemView, FixGridLayout.FixGridViewType.TEXT_VIEW);
            }

            categoryViews.add(itemView);
            index++;
        }

        fixGridLayout.resetScroll();
    }

    /**
     * Stores the position, reloads that category and closes the panel. hideCategoryPanel then
     * rebuilds the strip around the new selection and scrolls to it.
     */
    private void onCategorySelected(View view, int position) {
        selectedPosition = position;
        selectCategory(position);
        rootView.setTag(false);
        hideCategoryPanel();
    }

    /**
     * Measures each character at the default text size and cuts as soon as the next one would not
     * fit with room left for "...". With width 100, "..." 12 wide and characters 10 wide, the
     * check fails at the ninth character (100-80-12=8<10), so eight characters plus "..." come
     * back. Null gives an empty string, and text that fits is returned unchanged.
     */
    private String ellipsize(String text) {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.defualt_textsize);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.subtitle_setting_width);
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        float ellipsisWidth = paint.measureText("...");
        float totalWidth = 0.0f;

        if (text == null) {
            return "";
        }

        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            float charWidth = paint.measureText(chars, i, 1);
            if (maxWidth - totalWidth - ellipsisWidth < charWidth) {
                return text.subSequence(0, i) + "...";
            }
            totalWidth += charWidth;
        }
        return text;
    }

    /**
     * The grid views are hidden only when the exit animation ends, so the animation stays visible.
     * Meanwhile the overlay fades, the strip returns to the full list, the arrow rotates back and
     * scrollRunnable is posted.
     */
    public void hideCategoryPanel() {
        panelHidden = true;
        definedGallery.setTag(panelHidden);

        Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                gridDissView.setVisibility(View.GONE);
                fixGridLayout.setVisibility(View.GONE);
                gridBgLayout.clearAnimation();
                gridParentLayout.setVisibility(View.GONE);
            }
        });
        gridBgLayout.startAnimation(exitAnim);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(gridDissView, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(400L);
        alphaAnim.start();

        refreshGalleryAdapter(false);
        definedGallery.highlightChild(selectedPosition);
        rotationLayout.animate().rotation(0.0f);
        rootView.post(scrollRunnable);
    }

    /**
     * Makes the panel visible before starting the enter animation, fades the overlay in, switches
     * the strip to the count label and rotates the arrow 90 degrees.
     */
    private void showCategoryPanel() {
        panelHidden = false;
        gridParentLayout.setVisibility(View.VISIBLE);

        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
        gridBgLayout.startAnimation(enterAnim);

        gridDissView.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(gridDissView, "alpha", 0.0f, 1.0f);
        alphaAnim.setDuration(400L);
        alphaAnim.start();

        refreshGalleryAdapter(true);
        fixGridLayout.setVisibility(View.VISIBLE);
        definedGallery.highlightChild(99);
        definedGallery.setTag(panelHidden);
        // Opening the panel reloads the current category from page 1 and clears deleteMode.
        selectCategory(selectedPosition);
        rotationLayout.animate().rotation(90.0f);
    }

    /**
     * When expanded, the strip gets one item: the category count followed by the
     * cases_category_item_size string, for example "11" plus that suffix. When collapsed, it lists
     * every name. selectedCategory is read only when at least one category exists.
     */
    private void refreshGalleryAdapter(boolean expanded) {
        List<String> items = new ArrayList<>(15);
        items.add(categoryNames.size() + context.getString(R.string.cases_category_item_size));

        galleryAdapter = null;
        if (categoryNames.size() > 0) {
            selectedCategory = categoryNames.get(selectedPosition);
        }

        if (expanded) {
            galleryAdapter = new TextOptionAdapter(context, items, selectedCategory);
        } else {
            galleryAdapter = new TextOptionAdapter(context, categoryNames, selectedCategory);
        }

        definedGallery.setAdapter(galleryAdapter);
        definedGallery.highlightChild(selectedPosition);
    }

    /**
     * Shows or hides the delete bar and gives the content a 56 dp bottom margin while it shows.
     * Selection is cleared in both cases.
     */
    public void setDeleteMode(boolean enabled) {
        deleteMode = enabled;
        deleteLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        ViewUtil.setMargins(contentLayout, 0, 0, 0, enabled
                ? DensityUtil2.dp2px(getFragmentActivity(), 56.0f) : 0);
        selectAllItems(false);
    }

    /**
     * Resets paging and delete mode, and empties the adapter's pending deletes and data before
     * querying. The adapter calls are skipped while it does not yet exist.
     */
    private void selectCategory(int index) {
        categoryIndex = index;
        pageNumber = 1;
        pageOffset = 0;
        deleteMode = false;
        isLoadingMore = false;

        if (collectAdapter != null) {
            collectAdapter.clearPendingDelete();
            collectAdapter.clearDataList();
        }
        refreshCollectList();
    }

    public void setCategoryTextColor(boolean highlighted, View view) {
        if (highlighted) {
            ((TextView) view.findViewById(R.id.panding_text)).setTextColor(
                    getFragmentActivity().getResources().getColor(R.color.red));
        } else {
            ((TextView) view.findViewById(R.id.panding_text)).setTextColor(
                    getFragmentActivity().getResources().getColor(R.color.more_tint_gray));
        }
    }

    /**
     * Every chip gets the same background; only the text colour marks the chip whose id matches.
     */
    public void highlightCategory(int selectedId) {
        for (View view : categoryViews) {
            if (view.getId() == selectedId) {
                view.setBackgroundResource(R.drawable.common_component_twoe_interface_white_bg);
                setCategoryTextColor(true, view);
            } else {
                view.setBackgroundResource(R.drawable.common_component_twoe_interface_white_bg);
                setCategoryTextColor(false, view);
            }
        }
    }

    /**
     * When the fragment stops, paging resets and dataList is emptied.
     */
    @Override
    public void onStop() {
        super.onStop();
        pageOffset = 0;
        pageNumber = 1;
        dataList.clear();
    }

    // Maps the selected category to the catalogue id of the query; -1001 stands for all categories.
    private void computeRequestType() {
        // Indices 1 to 6 choose between two ids by language index; for example index 2 gives 3 at
        // language index 0 and 7 otherwise. Larger indices go to computeRequestTypeExtra.
        switch (categoryIndex) {
            case 0:
                requestType = -1001;
                break;
            case 1:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 1 : 5;
                break;
            case 2:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 3 : 7;
                break;
            case 3:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 4 : 8;
                break;
            case 4:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 104 : 105;
                break;
            case 5:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 9 : 10;
                break;
            case 6:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 11 : 12;
                break;
            default:
                computeRequestTypeExtra();
                break;
        }
    }

    /**
     * Covers indices 7 to 10; any other index leaves requestType at its previous value.
     */
    private void computeRequestTypeExtra() {
        switch (categoryIndex) {
            case 7:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 15 : 16;
                break;
            case 8:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 17 : 18;
                break;
            case 9:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 19 : 20;
                break;
            case 10:
                requestType = SCTApplication.getLanguageIndex() == 0 ? 21 : 22;
                break;
        }
    }

    /**
     * Queues a DAO method by name with callback type 5. The all-categories query passes the
     * language index, the others pass the catalogue id, and both pass "1" for internal employees
     * or an empty string otherwise. An exception while queuing is only logged, and the list stays
     * as it was.
     */
    private void requestCollectList() {
        computeRequestType();
        try {
            if (-1001 == requestType) {
                daoExecuter.add(dataInfoDao, "getALLCollectList", this, 5,
                        SCTApplication.getLanguageIndex(),
                        SCTApplication.isInternalEmployee() ? "1" : "");
            } else {
                daoExecuter.add(dataInfoDao, "getCollectList", this, 5, requestType,
                        SCTApplication.isInternalEmployee() ? "1" : "");
            }
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * Called for an empty result and as a CollectDataListener callback. The no-data view shows the
     * current category name, and listeners and the delete bar follow whether the adapter still has
     * items.
     */
    @Override
    public void onLoadFinished() {
        noDataLayout.setVisibility(View.VISIBLE);
        // categoryIndex must be a valid index into categoryNames here.
        noDataText.setText(categoryNames.get(categoryIndex)
                + context.getResources().getString(R.string.collect_no_data));

        if (collectAdapter != null) {
            if (collectAdapter.getCount() == 0) {
                dataList.clear();
            }
            notifyListenersHide();
            notifyListenersVisible(collectAdapter.getCount() > 0);
            setDeleteMode(collectAdapter.getCount() > 0);
        }
    }

    /**
     * Callers clear dataList first, so this shows exactly the new result. An empty result goes to
     * onLoadFinished; otherwise the no-data view is hidden and the load-more state is updated.
     * When connected, comment counts are requested for every shown item.
     */
    private void showCollectedItems(List<DataInfo> dataInfoList) {
        dataList.addAll(dataInfoList);
        refreshNoDataState();
        collectAdapter.setShowTypePrefix(categoryIndex == 0);
        collectAdapter.updateData(dataList, deleteMode);

        if (dataList.size() == 0) {
            onLoadFinished();
        } else {
            noDataLayout.setVisibility(View.GONE);
            updateLoadMore(dataList);
            if (isLoadingMore) {
                isLoadingMore = false;
                collectListView.stopLoadMore();
            }
        }

        if (dataList.size() > 0 && NetworkUtils2.isNetworkConnected(context)) {
            requestCommentCounts(dataList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        statistics.recordActionWithDetail("", "", 14000, 0, stayTime, 0);
    }

    /**
     * With totalCount 20, a list of 20 turns load-more off and a list of 15 turns it on.
     */
    private void updateLoadMore(List<DataInfo> data) {
        if (data.size() >= totalCount) {
            collectListView.setPullLoadEnable(false);
        } else {
            collectListView.setPullLoadEnable(true);
        }
    }

    /**
     * Sends one JSON array of docName and type pairs, together with the language index and app
     * version name, in the requestParamaters field. Request id 3 routes the reply to onSuccess2.
     */
    private void requestCommentCounts(List<DataInfo> data) {
        if (data != null && data.size() > 0) {
            try {
                Map<String, String> params = new HashMap<>(15);
                requestTask = new NetworkRequest("commentInfo/findCountByCommentAndPraise",
                        this, context, 3, false);
                JSONArray jsonArray = new JSONArray();
                for (DataInfo dataInfo : data) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("docName", dataInfo.getDocName());
                    jsonObject.put("type", dataInfo.getType());
                    jsonArray.put(jsonObject);
                }

                JSONObject requestPayload = new JSONObject();
                requestPayload.put("docNameList", jsonArray);
                requestPayload.put("language", "" + languageType);
                requestPayload.put("newVersion", AppVersionUtil.getVersionName(context));

                params.put("requestParamaters", requestPayload.toString());
                requestTask.sendRequest(params);
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * Matches parsed entries to items by document name (valueSTR1), updating every item with that
     * name. For catalogue 21 and 22 the two numbers become source and versionId; for other
     * catalogues they become comment and praise counts. The adapter is refreshed even when nothing
     * was parsed.
     */
    private void applyCommentData(List<CommonData> commentList) {
        if (commentList.size() > 0) {
            int totalSize = dataList.size();
            for (CommonData comment : commentList) {
                for (int i = 0; i < totalSize; i++) {
                    if (comment.getValueSTR1().equals(dataList.get(i).getDocName())) {
                        if (dataList.get(i).getCatalogueId() != 21
                                && dataList.get(i).getCatalogueId() != 22) {
                            dataList.get(i).setCommentCount(comment.getValueNum1());
                            dataList.get(i).setPraiseCount(comment.getValueNum2());
                        } else {
                            dataList.get(i).setSource(comment.getValueNum1());
                            dataList.get(i).setVersionId(comment.getValueNum2());
                        }
                    }
                }
            }
        }

        collectAdapter.updateData(dataList, deleteMode);
        updateLoadMore(dataList);

        if (isLoadingMore) {
            isLoadingMore = false;
            collectListView.stopLoadMore();
        }
    }

    /**
     * The casts rely on each DAO method returning a list of the matching entity type.
     */
    @Override
    public void onExecuterCallBack(Object result, int type) {
        switch (type) {
            case 4:
                commonDataList = (List<CommonData>) result;
                applyCommentData(commonDataList);
                break;
            case 5:
                // A new result sets totalCount and either forces every item selected or restores
                // earlier selections, before dataList is cleared and refilled.
                collectedList = (List<DataInfo>) result;
                if (isAllSelected) {
                    collectedList = selectAll(collectedList);
                    collectAdapter.setSelectedList(collectedList);
                } else {
                    restoreSelection();
                }
                totalCount = collectedList.size();
                dataList.clear();
                showCollectedItems(collectedList);
                break;
        }
    }

    /**
     * Marks reloaded items that match a saved selection and checks the select-all box only when
     * the number restored equals the reloaded count; for example three of three. Nothing changes
     * when no selection was saved.
     */
    private void restoreSelection() {
        if (collectAdapter != null && !ListUtils.isEmpty(selectedItems)) {
            List<DataInfo> restored = new ArrayList<>();
            for (DataInfo all : collectedList) {
                for (DataInfo selected : selectedItems) {
                    if (isSameItem(all, selected)) {
                        all.setIsSelected(true);
                        restored.add(all);
                    }
                }
            }
            collectAdapter.setSelectedList(restored);
            if (restored.size() == collectedList.size()) {
                updateSelectAllState(true);
            } else {
                updateSelectAllState(false);
            }
        }
    }

    /**
     * Items match only when the saved one is still selected, the names are equal and the paths are
     * non-empty and equal after stripProtocol. Catalogue 21 compares sourceDocPath, and all others
     * compare docPath.
     */
    private boolean isSameItem(DataInfo a, DataInfo b) {
        int catalogueId = a.getCatalogueId();
        boolean result = true;
        if (21 == catalogueId) {
            result = b.isSelected() && a.getDocName().equals(b.getDocName())
                    && !TextUtils.isEmpty(a.getSourceDocPath())
                    && !TextUtils.isEmpty(b.getSourceDocPath())
                    && stripProtocol(a.getSourceDocPath()).equals(stripProtocol(b.getSourceDocPath()));
        } else {
            result = b.isSelected() && a.getDocName().equals(b.getDocName())
                    && !TextUtils.isEmpty(a.getDocPath())
                    && !TextUtils.isEmpty(b.getDocPath())
                    && stripProtocol(a.getDocPath()).equals(stripProtocol(b.getDocPath()));
        }
        return result;
    }

    private String stripProtocol(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.contains("?")
                    ? url.substring(url.indexOf("://") + 3, url.indexOf("?"))
                    : url.substring(url.indexOf("://") + 3);
        }
        return url;
    }

    /**
     * Marks the given items in place and returns the same list.
     */
    private List<DataInfo> selectAll(List<DataInfo> items) {
        for (DataInfo item : items) {
            item.setIsSelected(true);
        }
        return items;
    }

    /**
     * Only request id 3 is handled; the raw response is queued for parseCmtAndPraJson and comes
     * back as type 4.
     */
    @Override
    public void onSuccess2(JSONObject response, int requestId) {
        if (requestId == 3) {
            try {
                daoExecuter.add(commonDataDao, "parseCmtAndPraJson", this, 4, response);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * On a network failure the loaded list is still shown, without counts, and the load-more
     * footer is stopped as on success.
     */
    @Override
    public void onError2(Throwable throwable, int requestId) {
        collectAdapter.updateData(dataList, deleteMode);
        if (dataList.size() == 0) {
            onLoadFinished();
        } else {
            updateLoadMore(dataList);
            if (isLoadingMore) {
                isLoadingMore = false;
                collectListView.stopLoadMore();
            }
        }
    }

    /**
     * Reloads the current category from page 1.
     */
    @Override
    public void onLoadStarted() {
        pageNumber = 1;
        refreshCollectList();
    }

    /**
     * Removes deleted items from dataList using their equals method.
     */
    @Override
    public void onDataLoaded(List<DataInfo> deletedItems) {
        if (dataList != null) {
            dataList.removeAll(deletedItems);
        }
    }

    public void refreshNoDataState() {
        notifyListenersVisible(dataList.size() > 0);
    }

    /**
     * Sets the icon, marks every item in dataList, stores the flag and pushes the change to the
     * adapter.
     */
    public void selectAllItems(boolean select) {
        deleteCheckIcon.setImageResource(select
                ? R.drawable.shopping_storage_selected_btn
                : R.drawable.shopping_storage_normal_btn);

        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setIsSelected(select);
        }

        isAllSelected = select;
        collectAdapter.updateData(dataList, deleteMode);
        collectAdapter.selectAll(select);
    }

    public void deleteSelectedItems() {
        collectAdapter.handleDelete(null);
    }

    /**
     * Unlike selectAllItems, this only sets the flag and icon and leaves the items untouched.
     */
    private void updateSelectAllState(boolean allSelected) {
        isAllSelected = allSelected;
        deleteCheckIcon.setImageResource(isAllSelected
                ? R.drawable.shopping_storage_selected_btn
                : R.drawable.shopping_storage_normal_btn);
    }

    /**
     * The adapter reports its current selection, which is saved for restoreSelection. The box is
     * checked only when every reported item is selected.
     */
    @Override
    public void onDataAppended(List<DataInfo> data) {
        selectedItems.clear();
        selectedItems.addAll(data);
        updateSelectAllState(isAllSelected(data));
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private boolean isAllSelected(List<DataInfo> data) {
        boolean flag = true;
        if (ListUtils.isEmpty(data)) {
            return false;
        }
        for (DataInfo item : data) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return flag;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_layout_check_icon:
                toggleSelectAll();
                break;
            case R.id.delete_layout_delete_btn:
                deleteSelectedItems();
                break;
        }
    }

    private void toggleSelectAll() {
        isAllSelected = !isAllSelected;
        selectAllItems(isAllSelected);
    }

    /**
     * A listener already present, judged by equals, is not added twice.
     */
    public void addListener(CollectActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    private void notifyListenersHide() {
        for (CollectActionListener listener : listeners) {
            listener.onAction();
        }
    }

    private void notifyListenersVisible(boolean visible) {
        for (CollectActionListener listener : listeners) {
            listener.onStateChanged(visible);
        }
    }
}
