/*
 * Shows the product series of one document as a vertical list inside a pull-to-refresh layout, and
 * opens a single-select comparison dialog for a tapped series. initData reads "docName" from the
 * arguments, builds the list adapter and launches a ProductListModel through a PresenterLauncher.
 * The callback's handleResult then either swaps in the returned list or shows an error toast and
 * the default background. Pull-to-refresh, and a tap on the default background while the network
 * is connected, run the same load again. Back first dismisses a showing comparison popup and only
 * otherwise closes the fragment.
 */
package com.huawei.hwebgappstore.control.core.compare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.compare.adapter.ProductSeriesListAdapter;
import com.huawei.hwebgappstore.control.core.compare.productseries.ProductSeriesDialog;
import com.huawei.hwebgappstore.control.core.dealer.view.ClassicsFooter;
import com.huawei.hwebgappstore.control.core.dealer.view.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.compare.ProductListModel;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCompareFragment extends BaseSwipeBackFragment implements OnRefreshListener {
    private View rootView;

    private CommonTopBar topBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView seriesRecyclerView;
    private ProductSeriesListAdapter seriesAdapter;
    /**
     * This is null until a series is tapped, and showCompare replaces it on every tap, so onResume
     * and onBackPressed only reach the popup of the latest dialog.
     */
    private ProductSeriesDialog compareController;
    private FrameLayout popLayout;
    private ImageView defaultBg;
    private MyLoadingView loadingView;

    private LayoutInflater inflater;
    private Context context;

    /**
     * handleResult replaces this list with each result, and the item click listener indexes it by
     * position, so it has to hold exactly what the adapter shows.
     */
    private List<DataInfo> dataList = new ArrayList<DataInfo>(15);
    /**
     * Starts empty, and initData overwrites it from the "docName" argument; Bundle.getString gives
     * null when that key is missing. Each ProductListModel is built with this value.
     */
    private String docName = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // initView uses the context to build the refresh header and footer, so onAttach has to run
        // before the view is set up.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that showCompare can hand it to the comparison dialog.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.product_compare_layout, null);
        return wrapView(rootView);
    }

    @Override
    public void initView() {
        topBar = rootView.findViewById(R.id.product_topbar);
        popLayout = rootView.findViewById(R.id.pop_layout);
        seriesRecyclerView = rootView.findViewById(R.id.product_series_rv);
        refreshLayout = rootView.findViewById(R.id.product_series_refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setBackgroundResource(R.color.white);
        // The header height is 15 dp and the footer height is 12 dp, each converted to pixels for
        // the current screen.
        refreshLayout.setHeaderHeight(TimeFormatUtils.dpToPx(context, 15.0F));
        refreshLayout.setFooterHeight(TimeFormatUtils.dpToPx(context, 12.0F));
        defaultBg = rootView.findViewById(R.id.default_bg);
        loadingView = rootView.findViewById(R.id.product_series_loading_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false);
        seriesRecyclerView.setLayoutManager(layoutManager);
        seriesRecyclerView.setNestedScrollingEnabled(false);

        setupTopBar();
    }

    private void setupTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Assumes the host activity is MainActivityHome; its menu title resource becomes the back
        // text beside the back arrow.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();

        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.product_compare);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (compareController != null) {
            DetailPopup popup = compareController.getPopup();
            popup.dismiss();
        }
    }

    @Override
    public void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            docName = bundle.getString("docName");
        }

        // loadData, called at the end of this method, launches through this helper, so it has to
        // be created first.
        activityHelper = new PresenterLauncher(context);
        seriesAdapter = new ProductSeriesListAdapter(context, dataList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap within 1000 ms of the previous one is dropped, which keeps rapid taps from
                // opening several dialogs.
                if (ViewUtil.isFastClick(1000)) {
                    return;
                }
                DataInfo info = dataList.get(position);
                List<DataInfo> subInfos = info.getSubInfos();
                // A series with no sub items gets a toast instead of a dialog, because the
                // dialog's source list would be empty.
                if (ListUtils.isEmpty(subInfos)) {
                    ToastUtil.show(context, getResources().getString(R.string.product_compare_nodata_tips));
                    return;
                }
                showCompare(info);
            }
        });
        seriesRecyclerView.setAdapter(seriesAdapter);

        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setEnableAutoLoadmore(true);
        // The two lines above only set load-more behaviour; this line turns load-more off, so
        // pull-down refresh is the only gesture left.
        refreshLayout.setEnableLoadmore(false);

        loadData();
    }


    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getSupportActivity().popFragment();
            }
        });

        defaultBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean networkConnected = NetworkUtils2.isNetworkConnected(context);
                // Without a network the tap does nothing, and the default background stays as it
                // is.
                if (networkConnected) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * loadData calls this with true before each request, and handleResult calls it with false
     * first on every result, so the loading view and the refresh layout are never shown together.
     */
    public void showLoading(boolean display) {
        if (display) {
            refreshLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示产品系列
     *
     * @param dataInfo 产品系列
     */
    private void showCompare(DataInfo dataInfo) {
        // A new dialog is made on every tap. It is set to expand mode, single select and primary,
        // fed the tapped series and its sub items, then shown and refreshed in that order.
        compareController = new ProductSeriesDialog(context);
        compareController.setDialogLayout(popLayout);
        compareController.setInflater(inflater);
        compareController.setProductInfo(dataInfo);
        compareController.setSourceList(dataInfo.getSubInfos());
        compareController.setExpandMode(true);
        compareController.setSingleSelect(true);
        compareController.setPrimary(true);
        compareController.show();
        compareController.refresh();
    }

    private void loadData() {
        showLoading(true);
        boolean forceRefresh = false;
        int index = SCTApplication.getLanguageIndex();
        ProductListModel model = new ProductListModel(docName, index, 1);

        model.setForceRefresh(forceRefresh);
        ObjectCallback callback = new ObjectCallback() {
            @Override
            public void onObject(Object msg) {
                handleResult(msg);
            }
        };

        // The result comes back through the callback into handleResult; an empty map goes along
        // with the model.
        activityHelper.launch(model, callback, new HashMap<>(15));
    }

    /**
     * 加载结果
     *
     * @param msg 结果列表或错误
     */
    private void handleResult(Object msg) {
        // Done before any checks, so the loading view is hidden for success, error and early
        // return alike.
        showLoading(false);
        // 结果处理
        if (activityHelper == null) {
            return;
        }

        // A null result or any Throwable is an error. Null, TimeoutError and NetworkError count as
        // a bad network, and any other Throwable counts as a general error. For example, a
        // TimeoutError shows the bad-network toast and calls toggleView with count 0 and true.
        if (msg == null || msg instanceof Throwable) {
            boolean timeout = (msg == null || msg instanceof TimeoutError
                    || msg instanceof NetworkError);
            ToastUtil.show(context, context.getResources().getString(
                    timeout ? R.string.setting_network_bad : R.string.networe_error));
            ((MainActivityHome)context).toggleView(defaultBg,0, timeout);
            refreshLayout.finishRefresh();
        } else {
            // 更新列表
            List<DataInfo> temp = new ArrayList<>(15);
            // Any other result is taken as the series list. If the cast throws, the error is
            // logged and the empty list is kept.
            try {
                temp = (List<DataInfo>) msg;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }

            // The field is replaced and not filled in place, so the adapter and the click listener
            // share this new list.
            dataList = temp;
            seriesAdapter.setData(dataList);

            ((MainActivityHome) context).toggleView(defaultBg, dataList.size(), false);
            refreshLayout.finishRefresh();

            // An empty result turns pull-to-refresh off, so reloading then depends on the default
            // background's tap handler.
            if (ListUtils.isEmpty(temp)) {
                refreshLayout.setEnableRefresh(false);
            } else {
                refreshLayout.setEnableRefresh(true);
            }

            // notifyDataSetChanged runs only for a non-empty list; for an empty one, only setData
            // updates the adapter.
            if (!ListUtils.isEmpty(dataList)) {
                seriesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only the popup of the latest dialog is checked, and a hidden popup lets back close the
        // fragment.
        if (compareController != null) {
            DetailPopup popup = compareController.getPopup();
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                closeFragment();
            }
        } else {
            closeFragment();
        }

        // Returns true on every path, so back is always handled here.
        return true;
    }

}
