/*
 * Shows data center favorite folders in one list and the favorites of the selected folder in a
 * second list, both loaded from the local database through EcatalogDao. initData fills folderBeans
 * and collectBeans before setupFolderList and setupCollectList wrap them in adapters, so the
 * adapters are only created once the lists are filled. Later paths clear and refill these lists in
 * place and then notify the adapters. Selecting a folder reloads everything through switchFolder,
 * while pull-up loading appends further pages of the current folder. pageIndex, collectCount and
 * selectedFolderIndex are shared by these paths and reset when the folder changes.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.MManagerAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.MCollectItemDecoration;
import com.huawei.hwebgappstore.control.core.ecatalog.mcollect.RecycleViewDivider;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.entity.MFolderBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.RefreshRecyclerView;
import com.huawei.hwebgappstore.view.refresh.EcatalogPullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collection manager screen for data center category. Allows users to manage
 * data center catalog folders and move favorite items between folders (drag and drop).
 */
@SuppressLint("ValidFragment")
public class DataCenterCollectManageFragment extends BaseSwipeBackFragment
        implements EcatalogPullToRefreshLayout.OnRefreshListener2 {

    // Key used to remember if the "newly introduced" hint has been dismissed
    private static String newlyIntroduceKey = "is_managernewlyintroduce";
   
    // Names that both refer to the default folder
    private static final List<String> defaultFolderNames = Arrays.asList("默认文件夹", "Default Folder");

    // Root view
    private View rootView;

    // Back button (custom tap area)
    private BtnClickLayout backButtonLayout;
    // Folder name text view
    private TextView folderNameTv;
    // RecyclerView showing folder list
    private RecyclerView mainRecycler;
    // RecyclerView showing items contained in the current folder
    private RefreshRecyclerView subRecycler;

    // Adapters and data
    private MManagerAdapter collectAdapter;
    /**
     * Built in setupFolderList from the folder list and a null item list; collectAdapter gets the
     * opposite pair, so one adapter class serves both lists.
     */
    private MManagerAdapter folderAdapter;

    /**
     * Items of the current folder, grown page by page; switchFolder clears and refills this list
     * in place rather than replacing it.
     */
    private List<EcatalogBean> collectBeans;
    /**
     * One entry per directory returned by getDirList, in that order, each holding the name, the
     * size of the list fetched for it and that list itself.
     */
    private List<MFolderBean> folderBeans;

    private EcatalogDao ecatalogDao;
    /**
     * Lowered by one in onBeanChanged when the refetched page is not full; reaching 0 there shows
     * the placeholder.
     */
    private int collectCount = 0; // Number of items in currently loaded sub list
    private String currentFolderName;
    /**
     * Stays -1 until initData finds the current folder among the directories; onItemSelected sets
     * it before calling switchFolder, which only reads it.
     */
    private int selectedFolderIndex = -1;
    /**
     * 1-based page of the current folder loaded last; loadMoreCollects asks for pageIndex + 1 and
     * advances it only when rows come back.
     */
    private int pageIndex = 1;
    // Keeps track of number of folders processed (internal counter)
    private int folderIndex = 0;
    // Controller reference used to resolve catalog names
    private DataCenterCatalogController dataSource;

    // Local reference to the custom pull-to-refresh layout
    private EcatalogPullToRefreshLayout pullToRefreshLayout;

    // "Newly introduced" hint UI elements
    private LinearLayout newHintLayout;
    private ImageView oneMeKnowNewVersionImage;
    /**
     * Its click and a back press both route to hideNewHint while the hint is showing.
     */
    private ImageView meKnowNewVersionBtn;
    // No-data placeholder view
    private View noDataView;

    /**
     * Constructor accepts the data source and currently selected folder.
     *
     * @param source Data center catalog controller.
     * @param folderName Currently selected folder.
     */
    public DataCenterCollectManageFragment(DataCenterCatalogController source, MFolderBean folderName) {
        // folderName must be non-null; only its name is kept, and initData later normalizes it.
        this.dataSource = source;
        this.currentFolderName = folderName.gtFolderName();
    }

    /**
     * Bind UI views and initialize screen layout.
     */
    @Override
    public void initView() {
        backButtonLayout = (BtnClickLayout) rootView.findViewById(R.id.bc_drag_ecatlog_back);
        mainRecycler = (RecyclerView) rootView.findViewById(R.id.m_manager_main_recycler);
        subRecycler = (RefreshRecyclerView) rootView.findViewById(R.id.m_manager_sub_recycler);
        pullToRefreshLayout = (EcatalogPullToRefreshLayout) rootView
                .findViewById(R.id.ecatalog_pull_to_refresh_layout);
        // Pull-down refresh is turned off for the item list; only load-more is used, and it
        // arrives through onLoadMore.
        subRecycler.setRefreshEnable(false);
        noDataView = rootView.findViewById(R.id.m_manager_no_data_view);
        folderNameTv = (TextView) rootView.findViewById(R.id.ecatalog_file_tv);
        folderNameTv.setText(currentFolderName);
        newHintLayout = rootView.findViewById(R.id.ecatalog_new);
        oneMeKnowNewVersionImage = rootView.findViewById(R.id.one_me_know_new_version);
        meKnowNewVersionBtn = rootView.findViewById(R.id.me_know_new_version);
        // Called last because showNewHint sets the images and visibility of the hint views bound
        // just above.
        showNewHint();
    }

    /**
     * Show or hide the no-data placeholder depending on data availability.
     *
     * @param isNoData True when there's no data to show.
     */
    private void showNoData(boolean isNoData) {
        // Swaps the placeholder and the refresh layout so exactly one of them is visible after
        // each call.
        if (isNoData) {
            noDataView.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
            // Language index 0 picks the china placeholder drawable; any other index picks the
            // English one.
            noDataView.setBackgroundDrawable(
                    SCTApplication.getLanguageIndex() == 0
                            ? getFragmentActivity().getResources()
                                    .getDrawable(R.drawable.default_nodata_image_china)
                            : getFragmentActivity().getResources()
                                    .getDrawable(R.drawable.default_nodata_image_en));
        } else {
            noDataView.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize data structures and load initial folder/collection data from the DB.
     * This will build the folderBeans and collectBeans lists and initialize adapters.
     */
    @Override
    public void initData() {
        // Resets paging and the folder counter so a rerun starts from page 1 with empty lists.
        pageIndex = 1;
        folderIndex = 0;
        folderBeans = new ArrayList<MFolderBean>(15);
        collectBeans = new ArrayList<EcatalogBean>(15);
        collectBeans.clear();
        folderBeans.clear();
        ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(getFragmentActivity()), 2);
        // Either of the two names in defaultFolderNames is replaced by the first, so matching
        // against getDirList uses one spelling.
        if (defaultFolderNames.contains(currentFolderName)) {
            currentFolderName = defaultFolderNames.get(0);
        }
        List<String> localFolderNames = ecatalogDao
                .getDirList(getFragmentActivity(), "data_center_dir");
        // For every directory a folder entry is added; the directory equal to the current folder
        // also fills collectBeans with its first page and becomes selectedFolderIndex.
        for (int i = 0; i < localFolderNames.size(); i++) {
            if (currentFolderName.equals(localFolderNames.get(i))) {
                // This overload takes no context and a page number, unlike the one below that
                // takes a context and 21.
                List<EcatalogBean> localDBCollectFiles = ecatalogDao.findCollectByKey(
                        currentFolderName, "-1", dataSource.getCatalogName(2),
                        pageIndex);
                // A null result counts as zero items.
                int localFileCount = localDBCollectFiles == null ? 0 : localDBCollectFiles.size();
                if (localFileCount > 0) {
                    collectBeans.addAll(localDBCollectFiles);
                    collectCount = localDBCollectFiles.size();
                }
                selectedFolderIndex = i;
                // Load-more stays enabled only when this first page returned at least 12 rows; for
                // example 12 rows enable it and 7 rows disable it.
                subRecycler.setLoadmoreEnable(localFileCount >= 12);
            }
            List<EcatalogBean> localFolderCollectFiles = ecatalogDao.findCollectByKey(
                    getFragmentActivity(), localFolderNames.get(i), "-1",
                    dataSource.getCatalogName(2), 21);
            // folderIndex starts at 0 and rises with each add, so each entry goes at the end of
            // the list.
            folderBeans.add(folderIndex++,
                    new MFolderBean(localFolderNames.get(i), localFolderCollectFiles.size(), false,
                            localFolderCollectFiles));
        }
        // Adapters are created only after both lists are filled, and setupCollectList checks
        // collectBeans to decide whether the placeholder shows.
        setupFolderList();
        setupCollectList();
    }

    /**
     * Switch the visible sub list to the given folder name and refresh adapters accordingly.
     *
     * @param position Index of selected folder (in folderBeans).
     * @param folderName Name of the selected folder.
     */
    private void switchFolder(int position, String folderName) {
        // Starts the chosen folder from page 1; position is not used here, since the highlight
        // comes from selectedFolderIndex set by the caller.
        pageIndex = 1;
        // Same default-name normalization as in initData.
        if (defaultFolderNames.contains(folderName)) {
            currentFolderName = defaultFolderNames.get(0);
        } else {
            currentFolderName = folderName;
        }
        folderNameTv.setText(currentFolderName);
        // Both lists are emptied in place and rebuilt from the database; the adapters are notified
        // only at the end.
        collectBeans.clear();
        folderBeans.clear();

        // Rebuild folder list
        List<String> localFolderNames = ecatalogDao
                .getDirList(getFragmentActivity(), "data_center_dir");
        for (int i = 0; i < localFolderNames.size(); i++) {
            // Matching here ignores case, unlike the exact equals in initData.
            if (currentFolderName.equalsIgnoreCase(localFolderNames.get(i))) {
                List<EcatalogBean> localIdByMD5 = ecatalogDao.findCollectByKey(
                        localFolderNames.get(i), "-1",
                        dataSource.getCatalogName(2), pageIndex);
                int count = ListUtils.isEmpty(localIdByMD5) ? 0 : localIdByMD5.size();
                if (count > 0) {
                    collectBeans.addAll(localIdByMD5);
                    collectCount = localIdByMD5.size();
                }
                // Same 12-row threshold as in initData decides whether load-more stays on.
                subRecycler.setLoadmoreEnable(count >= 12);
            }
            List<EcatalogBean> localFolderCollectFiles = ecatalogDao.findCollectByKey(
                    getFragmentActivity(), localFolderNames.get(i), "-1",
                    dataSource.getCatalogName(2), 21);
            folderBeans.add(new MFolderBean(localFolderNames.get(i),
                    localFolderCollectFiles.size(), false, localFolderCollectFiles));
        }
        // Reapplies the highlight from selectedFolderIndex, which onItemSelected set to the
        // clicked position.
        folderAdapter.setSelectedPosition(selectedFolderIndex);
        // The placeholder is shown exactly when no items were loaded for the new folder.
        boolean isNoData = !(collectBeans.size() != 0);
        showNoData(isNoData);
        folderAdapter.notifyDataSetChanged();
        collectAdapter.notifyDataSetChanged();
    }

    /**
     * Load more items for the currently selected folder (used by refresh).
     */
    private void loadMoreCollects() {
        // Requests the page after pageIndex: with pageIndex 2 it asks for page 3, and pageIndex
        // becomes 3 only if rows come back, so an empty fetch is asked again at the same page next
        // time.
        List<EcatalogBean> localIdByMD5 = ecatalogDao.findCollectByKey(currentFolderName,
                "-1", dataSource.getCatalogName(2), pageIndex + 1);
        int count = localIdByMD5 == null ? 0 : localIdByMD5.size();
        if (count > 0) {
            collectBeans.addAll(localIdByMD5);
            collectCount += localIdByMD5.size();
            collectAdapter.notifyDataSetChanged();
            pageIndex++;
        }
        // A page with fewer than 12 rows turns load-more off; loadmoreFinish then ends the loading
        // state whether or not rows were added.
        subRecycler.setLoadmoreEnable(count >= 12);
        pullToRefreshLayout.loadmoreFinish();
    }

    /**
     * Rebuild the folder list from the database.
     */
    private void refreshFolders() {
        // Rebuilds only the folder entries, with names and per-folder lists, and leaves
        // collectBeans and the selection untouched; onBeanChanged uses it so folder counts update.
        folderBeans.clear();
        List<String> localFolderNames = ecatalogDao
                .getDirList(getFragmentActivity(), "data_center_dir");
        int length = localFolderNames.size();
        for (int i = 0; i < length; i++) {
            List<EcatalogBean> localFolderCollectFiles = ecatalogDao.findCollectByKey(
                    getFragmentActivity(), localFolderNames.get(i), "-1",
                    dataSource.getCatalogName(2), 21);
            folderBeans.add(new MFolderBean(localFolderNames.get(i),
                    localFolderCollectFiles.size(), false, localFolderCollectFiles));
        }
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Initialize the folder list and its drag-and-drop behavior.
     */
    private void setupFolderList() {
        // A one-column grid, so the folders form a single vertical column.
        mainRecycler.setLayoutManager(new GridLayoutManager(getFragmentActivity(), 1));
        mainRecycler.addItemDecoration(new MCollectItemDecoration(getFragmentActivity(), 1));
        folderAdapter = new MManagerAdapter(getFragmentActivity(), folderBeans, null);
        folderAdapter.setSelectedPosition(selectedFolderIndex);
        mainRecycler.setAdapter(folderAdapter);
        // Both recyclers take drag listeners built by their own adapters with the same argument,
        // so drop handling lives in MManagerAdapter.
        mainRecycler.setOnDragListener(
                folderAdapter.createDragListener(2));
        folderAdapter.setListener(new MManagerAdapter.ManagerActionListener() {
            @Override
            public void onItemLongClicked(int position) {
                // No-op here
            }

            @Override
            public void onItemSelected(int position) {
                // Resets paging and stores the clicked position before switchFolder, which reads
                // selectedFolderIndex for the highlight.
                pageIndex = 1;
                selectedFolderIndex = position;
                switchFolder(position, folderBeans.get(position).gtFolderName());
            }

            @Override
            public void onBeanChanged(int position, EcatalogBean model) {
                // Folder counts are refreshed first, then the current page of the current folder
                // is fetched again.
                refreshFolders();
                List<EcatalogBean> localIdByMD5 = ecatalogDao
                        .findCollectByKey(currentFolderName, "-1",
                                dataSource.getCatalogName(2), pageIndex);
                int count = ListUtils.isEmpty(localIdByMD5) ? 0 : localIdByMD5.size();
                // If the refetched page holds exactly 12 rows, its last row is appended and
                // announced with notifyItemInserted; any other count instead lowers collectCount
                // by one.
                if (12 == count) {
                    EcatalogBean collectBean = localIdByMD5.get(localIdByMD5.size() - 1);
                    collectBeans.add(collectBean);
                    collectAdapter.notifyItemInserted(collectBeans.size() - 1);
                } else {
                    collectCount -= 1;
                }
                subRecycler.setLoadmoreEnable(count >= 12);
                // Only the zero case is handled here; the placeholder then replaces the list.
                if (collectCount == 0) {
                    showNoData(true);
                }
                // Stores true under dc_favorite_hasChange whenever this callback runs.
                PreferenceUtil.putBoolean(getFragmentActivity(), "dc_favorite_hasChange", true);
            }
        });
    }

    /**
     * Initialize the sub list which displays items of the selected folder.
     */
    private void setupCollectList() {
        subRecycler.setLayoutManager(new GridLayoutManager(getFragmentActivity(), 1));
        // The divider gets 8 dp converted to pixels with DensityUtil2.dip2px, plus the parsed
        // color value.
        subRecycler.addItemDecoration(
                new RecycleViewDivider(DensityUtil2.dip2px(getContext(), 8.0F),
                        Color.parseColor("#f2f2f2")));
        collectAdapter = new MManagerAdapter(getFragmentActivity(), null, collectBeans);
        subRecycler.setAdapter(collectAdapter);
        subRecycler.setOnDragListener(
                collectAdapter.createDragListener(2));
        collectAdapter.setListener(new MManagerAdapter.ManagerActionListener() {
            @Override
            public void onItemLongClicked(int position) {
                // No-op for sub list items
            }

            @Override
            public void onItemSelected(int position) {
                // Tapping an item only resets pageIndex to 1; no reload follows.
                pageIndex = 1;
            }

            @Override
            public void onBeanChanged(int position, EcatalogBean model) {
                // Not used here
            }
        });
        // Right after initData's load, an empty item list shows the placeholder at once.
        if (collectBeans == null || collectBeans.size() < 1) {
            showNoData(true);
        }
    }

    /**
     * Attach click and refresh listeners.
     */
    @Override
    public void initListener() {
        // Load-more events from the layout reach onLoadMore, which pages in more items.
        pullToRefreshLayout.stOnRefreshListener(this);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the hint overlay is visible, the back button only dismisses it; otherwise
                // an empty bundle with code 0 is set as the result before the fragment is popped.
                if (newHintLayout.isShown()) {
                    hideNewHint();
                } else {
                    Bundle data = new Bundle();
                    setFragmentResult(0, data);
                    DataCenterCollectManageFragment.this.getSupportActivity().popFragment();
                }
            }
        });
        meKnowNewVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNewHint();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Mirrors the back button: with the hint visible it hides it and defers to the base class;
        // otherwise it sets the empty result, closes the fragment and reports the press as
        // handled.
        if (newHintLayout.isShown()) {
            hideNewHint();
            return super.onBackPressed();
        } else {
            Bundle data = new Bundle();
            setFragmentResult(0, data);
            closeFragment();
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the root is passed to attachToSwipeBack, and its return value
        // becomes the fragment's view.
        rootView = inflater.inflate(R.layout.m_manager_collect_fragment, null);
        return attachToSwipeBack(rootView);
    }

    /**
     * Show the "newly introduced" hint once if settings not flagged as dismissed.
     */
    public void showNewHint() {
        // The preference defaults to true, so the hint keeps appearing until hideNewHint has
        // stored false.
        if (!PreferenceUtil.getBoolean(getActivity(), newlyIntroduceKey, true)) {
            return;
        }
        // The hint shows only when loadCommonData returns non-null; language index 0 selects the
        // _ch images and any other index the _en images.
        if (SCTApplication.loadCommonData() != null) {
            if (SCTApplication.getLanguageIndex() == 0) {
                oneMeKnowNewVersionImage.setImageResource(R.drawable.ecatalog_ydc_ch);
                meKnowNewVersionBtn.setImageResource(R.drawable.ecatalog_ydc_btn_ch);
            } else {
                oneMeKnowNewVersionImage.setImageResource(R.drawable.ecatalog_ydc_en);
                meKnowNewVersionBtn.setImageResource(R.drawable.ecatalog_ydc_btn_en);
            }
            newHintLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNewHint() {
        // Writes false only while the flag is still true, then hides the overlay; the stored flag
        // stops showNewHint from showing it again.
        if (PreferenceUtil.getBoolean(getActivity(), newlyIntroduceKey, true)) {
            PreferenceUtil.putBoolean(getActivity(), newlyIntroduceKey, false);
        }
        newHintLayout.setVisibility(View.GONE);
    }

    /**
     * Left empty; pull-down refresh on the item list is turned off in initView.
     */
    @Override
    public void onRefresh(EcatalogPullToRefreshLayout refreshView) {
    }

    @Override
    public void onLoadMore(EcatalogPullToRefreshLayout refreshView) {
        loadMoreCollects();
    }

    @Override
    public void onExit() {
        // This exit path also sets the empty result with code 0, as the back handlers do.
        Bundle data = new Bundle();
        setFragmentResult(0, data);
        super.onExit();
    }
}
