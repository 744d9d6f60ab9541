/*
 * Shows a refreshable, paged list of product series for one catalogue and opens a detail dialog
 * listing a series' products when a series is tapped. createView inflates the layout, then runs
 * initViews, initData and setListeners in that order, since each step uses views or objects set up
 * by the one before. Pages are fetched through PresenterLauncher, and onDataLoaded either replaces
 * or extends the list depending on isRefresh, then advances the page counters and turns load-more
 * on or off. A series' child products are fetched once, cached in childrenMap and shown in a
 * ProductSeriesDialog. setInflater and setContainerLayout should be called before a series is
 * tapped, because the dialog is given both.
 */
package com.huawei.hwebgappstore.control.core.compare.productseries;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.compare.adapter.ProductSeriesListAdapter;
import com.huawei.hwebgappstore.control.core.dealer.view.ClassicsFooter;
import com.huawei.hwebgappstore.control.core.dealer.view.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.compare.ProductListModel;
import com.huawei.hwebgappstore.model.core.listing.DataInfoListModel;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSeriesPage implements OnLoadmoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView defaultBgImage;
    private LayoutInflater inflater;
    private FrameLayout containerLayout;
    private View rootView;
    private Context context;
    private ProductSeriesListAdapter seriesAdapter;
    private List<DataInfo> dataList;
    /**
     * True means the next response replaces the list; false means it is appended. It starts true
     * so the first load replaces.
     */
    private boolean isRefresh = true;
    protected int pageIndex;
    private DataInfoDao dataInfoDao;
    private Handler handler;
    private PresenterLauncher requestExecutor;
    /**
     * Caches each series' child products, keyed by the DataInfo taken from dataList, so later taps
     * skip the network.
     */
    private Map<DataInfo, List<DataInfo>> childrenMap = new HashMap<>(15);
    private Catalogue catalogue;
    private ProductSeriesDialog detailPopup;
    /**
     * Both counters are reset to 1 together and advanced together after a non-empty result;
     * listPage is sent as the page number and page as the sort type.
     */
    private int listPage;
    private int page;

    public ProductSeriesPage(Context context, Catalogue catalogue) {
        dataList = new ArrayList<>(15);
        this.context = context;
        this.catalogue = catalogue;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setContainerLayout(FrameLayout containerLayout) {
        this.containerLayout = containerLayout;
    }

    public ProductSeriesDialog getDetailPopup() {
        return detailPopup;
    }

    /**
     * Order matters: initData needs the RecyclerView and refresh layout found by initViews, and
     * setListeners needs the refresh layout and default background image.
     */
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.product_series_list_layout, null);
        initViews();
        initData();
        setListeners();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.product_series_rv);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.product_series_refreshLayout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setBackgroundResource(R.color.white);
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15.0F));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12.0F));

        defaultBgImage = (ImageView) rootView.findViewById(R.id.default_bg);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initData() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        dataInfoDao = new DataInfoDao(databaseManager);
        requestExecutor = new PresenterLauncher(context);
        handler = new Handler();

        seriesAdapter = new ProductSeriesListAdapter(context, dataList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops the tap when ViewUtil.isFastClick(1000) reports it as a repeat click.
                if (ViewUtil.isFastClick(1000)) {
                    return;
                }

                DataInfo dataInfo = dataList.get(position);

                List<DataInfo> detailList = childrenMap.get(dataInfo);
                // A missing or empty cached list triggers a fetch, and the popup then opens from
                // the fetch callback.
                if (ListUtils.isEmpty(detailList)) {
                    loadChildren(dataList.get(position));
                    return;
                }

                showDetailPopup(dataInfo, detailList);
            }
        });
        recyclerView.setAdapter(seriesAdapter);

        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setEnableAutoLoadmore(true);
        // Load-more starts off and is switched on only after a response reports a next page.
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * A new dialog is built on every call and kept in detailPopup so getDetailPopup returns the
     * one shown last; show runs before refresh.
     */
    private void showDetailPopup(DataInfo dataInfo, List<DataInfo> detailList) {
        detailPopup = new ProductSeriesDialog(context);
        detailPopup.setDialogLayout(containerLayout);
        detailPopup.setInflater(inflater);
        detailPopup.setProductInfo(dataInfo);
        detailPopup.setSourceList(detailList);
        detailPopup.setSingleSelect(true);
        detailPopup.setPrimary(true);
        detailPopup.setIcon(context.getResources().getDrawable(R.drawable.cpdb_logo_huawei_pic));
        detailPopup.show();
        detailPopup.refresh();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        defaultBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the default background retries the load only when a network connection
                // is present.
                if (NetworkUtils2.isNetworkConnected(context)) {
                    loadData();
                }
            }
        });
    }

    /**
     * Does nothing once the list holds items, so repeated calls do not refetch; otherwise it
     * starts again from page 1.
     */
    public void loadData() {
        if (!ListUtils.isEmpty(dataList)) {
            return;
        }

        this.page = 1;
        this.listPage = 1;
        requestProductSeries(this.catalogue.getCatalogueId(), true, true, true, true);
    }

    /**
     * isRunnableNeedRun is passed on as the model's clear-cache flag, isSaveData as its refresh
     * flag and useCache as its use-cache flag.
     */
    private void requestProductSeries(int catalogueId, boolean isRunnableNeedRun, boolean isSaveData, boolean needUpdateCache, boolean useCache) {
        // Both objects are created by initData, so a call before createView returns without
        // sending a request.
        if (dataInfoDao == null || requestExecutor == null) {
            return;
        }

        DataInfoListModel model = new DataInfoListModel();
        model.setTypeId(catalogueId);
        model.setCatalogueId(catalogue.getType());
        model.setHandler(handler);
        model.setClearCache(isRunnableNeedRun);
        model.setDao(dataInfoDao);
        model.setRefresh(isSaveData);
        model.setRequestPath("productCompare/findProductSeriesList");
        model.setLanguage(SCTApplication.getLanguageIndex());
        model.setSortType(page);
        model.setDefaultTagSelected(false);
        model.setPage(listPage);
        model.setKeyword("");
        model.setUseCache(useCache);
        requestExecutor.launch(model, new ObjectCallback() {
            @Override
            public void onObject(Object data) {
                ProductSeriesPage.this.onDataLoaded(data);
            }
        }, new HashMap<String, Object>(15));
    }

    private void onDataLoaded(Object data) {
        if (requestExecutor == null) {
            return;
        }

        if (data == null) {
            // On a failed first page the default background is shown through toggleView with a
            // count of 0.
            if (1 == page || 1 == listPage) {
                ((MainActivityHome) context).toggleView(defaultBgImage, 0, false);
            }
            ToastUtil.showToast(context, context.getResources().getString(R.string.networe_error));
            // Ends whichever animation, refresh or load-more, matches the request that failed.
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadmore();
            }
            return;
        }

        List<DataInfo> dataInfoList = new ArrayList<DataInfo>(15);
        boolean hasNext = false;
        boolean cache = false;
        try {
            // The response map holds the has-next flag under key 0, the items under key 1 and the
            // from-cache flag under key 3. Any cast or unboxing failure yields an empty list and
            // cache false, and hasNext keeps any value read before the failure.
            Map<Object, Object> dataMap = (Map<Object, Object>) data;
            hasNext = (Boolean) dataMap.get(0);
            dataInfoList = (List<DataInfo>) dataMap.get(1);
            cache = (Boolean) dataMap.get(3);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            dataInfoList = new ArrayList<DataInfo>(15);
            cache = false;
        }
        if (isRefresh) {
            // The list object is replaced on refresh and handed to the adapter, so dataList and
            // the adapter's data start out the same after each refresh.
            dataList = dataInfoList;
            seriesAdapter.setData(dataList);
            ((MainActivityHome) context).toggleView(defaultBgImage, dataList.size(), cache);
            refreshLayout.finishRefresh();
        } else {
            // Load-more appends the new batch to dataList, and the notifyDataSetChanged call below
            // redraws the list.
            dataList.addAll(dataInfoList);
            refreshLayout.finishLoadmore();
        }

        if (hasNext) {
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }

        // A refresh that returns no items turns pull-to-refresh off, and any later non-empty
        // result turns it back on.
        if (isRefresh && ListUtils.isEmpty(dataInfoList)) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }

        // Checks the whole list, not the new batch, so a load-more that brings back no items still
        // advances the counters. After a first page with items both counters are 2, so the next
        // load-more asks for page 2; a failed request leaves them as they are, so the next try
        // repeats that page.
        if (!ListUtils.isEmpty(dataList)) {
            this.page++;
            this.listPage++;
            seriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        // Pull-to-refresh restarts from the first page.
        this.page = 1;
        this.listPage = 1;
        requestProductSeries(this.catalogue.getCatalogueId(), true, true, true, true);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The counters are left as they are, so the request asks for the page after the last one
        // loaded.
        isRefresh = false;
        requestProductSeries(this.catalogue.getCatalogueId(), true, true, true, true);
    }

    private void loadChildren(final DataInfo dataInfo) {
        // Without a network nothing is cached, so the next tap on the same series tries again.
        if(!NetworkUtils2.isNetworkConnected(context)) {
            ToastUtil.showToast(context, R.string.setting_network_bad, true);
            return;
        }

        String docName = dataInfo.getDocName();
        ProductListModel model = new ProductListModel(docName, SCTApplication.getLanguageIndex(),
            0);
        model.setForceRefresh(true);

        PresenterLauncher productListPresenter = new PresenterLauncher(context);
        productListPresenter.launch(model, new ObjectCallback() {
            @Override
            public void onObject(Object data) {
                // A Throwable means the fetch failed; it is dropped without a cache entry, so a
                // later tap fetches again.
                if (data instanceof Throwable) {
                    return;
                }
                try {
                    List<DataInfo> resultList = (List<DataInfo>) data;
                    // The result is cached before the popup is shown, so a later tap on the same
                    // series opens the popup straight from childrenMap.
                    childrenMap.put(dataInfo, resultList);
                    showDetailPopup(dataInfo, resultList);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }, new HashMap<String, Object>(15));
    }
}
