/*
 * Shows a two-tab pager of catalog entries, one tab for recommended material and one for news.
 * Each tab is backed by a list of names, a map from doc name to bean, and a list adapter that
 * shares those two collections. After construction, setCatalogListener must be called. It builds
 * the helpers, the empty-state views and the adapters, then requests both catalogs from the server
 * or, when offline, reads them from per-language cache files. Server responses pass through
 * onSuccess2 to a CatalogLoadTask and come back through onComplete, which resets download marks,
 * refreshes the list, rewrites the cache and toggles the empty placeholder.
 */
package com.huawei.hwebgappstore.control.core.datacenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CompleteCallback;
import com.huawei.hwebgappstore.control.core.datacenter.pageframe.EcatalogDownloadHandler;
import com.huawei.hwebgappstore.control.core.datacenter.task.CatalogLoadTask;
import com.huawei.hwebgappstore.control.core.datacenter.adapters.DataCenterAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressAdapter;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressListener;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.CollectionUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for login, network responses, load completion, adapter item events
 * and indicator page changes, so most public methods here are invoked by other components rather
 * than by users of the view.
 */
public class DataCenterRecommendCatalogView extends FrameLayout implements LoginCallback2, ResponseCallback,
        CompleteCallback,
        EcatalogCallback, IndicatorViewPager.OnIndicatorPageChangeListener {
    private LayoutInflater inflater;
    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private ListView listView;
    private Context context;
    private IndicatorViewPager indicatorController;
    private String[] tabTitles;
    private EcatalogDownloadHandler pageFrame;
    /**
     * Starts true and is set false once the recommendation tab has been filled, either from cache
     * when offline or from a successful server load. Empty-state updates on page change wait until
     * both this and newsLoaded are false.
     */
    private boolean recommendLoaded = true;
    /**
     * Same role as recommendLoaded, for the news tab.
     */
    private boolean newsLoaded = true;
    /**
     * Doc names in display order for the recommendation tab. The adapter at index 0 reads this
     * list and recommendMap directly, so both are cleared and refilled in place rather than
     * replaced.
     */
    private List<String> recommendDocNames;
    /**
     * Maps each doc name in recommendDocNames to its bean; a repeated name keeps only the last
     * bean while the name list holds it twice.
     */
    private Map<String, EcatalogBean> recommendMap;
    private EcatalogDao ecatalogDao;
    /**
     * When true, initData still builds the adapters but starts no loading.
     */
    private boolean loadDisabled = false;
    /**
     * Index 0 is the recommendation adapter and index 1 the news adapter, matching tab positions
     * and the indexes used by emptyLayouts and emptyViews.
     */
    private List<BaseAdapter> adapters = new ArrayList<>(15);
    /**
     * Full-area spinner shown while the first catalog loads.
     */
    private MyLoadingView cloudLoadingView;
    /**
     * Smaller spinner shown during each catalog request.
     */
    private MyLoadingView recommendLoadingView;
    /**
     * Set by loginCallback and setNeedRefresh, and cleared after a successful load in onComplete.
     */
    private boolean needRefresh;
    private DataCenterCatalogController catalogCallback;
    private List<String> newsDocNames;
    private Map<String, EcatalogBean> newsMap;
    /**
     * One placeholder frame per tab. Each is added to its tab's page over the list and shown when
     * that tab's map is empty.
     */
    private List<FrameLayout> emptyLayouts;
    /**
     * The child of each placeholder frame that receives the language-specific no-data image.
     */
    private List<View> emptyViews;

    public DataCenterRecommendCatalogView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only looks up views and wires the indicator to the pager; data and adapters are not created
     * until setCatalogListener.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(R.layout.data_center_recommend_catalog_view, this, true);
        indicatorView = rootView.findViewById(R.id.recommendtab_indicator);
        viewPager = rootView.findViewById(R.id.recommendtab_viewPager);
        recommendLoadingView = rootView.findViewById(R.id.mlv_loading_right_page_recommend_cloud);
        indicatorController = new IndicatorViewPager(indicatorView, viewPager);
        cloudLoadingView = rootView.findViewById(R.id.mlv_loading_right_page_cloud);
        // A clickable view consumes touches, so taps on the overlay while it is visible do not
        // reach the views beneath it.
        cloudLoadingView.setClickable(true);
        indicatorController.stOnIndicatorPageChangeListener(this);
    }

    /**
     * Creates both tabs' collections and adapters and installs the tab adapter. Then, unless
     * loading is disabled, it shows the full-area spinner and starts both loads.
     */
    private void initData() {
        recommendDocNames = new ArrayList<>(15);
        recommendMap = new HashMap<>(15);
        newsDocNames = new ArrayList<>(15);
        newsMap = new HashMap<>(15);
        // Each adapter holds the same list and map instances that later loads clear and refill, so
        // notifyDataSetChanged is enough to show new data.
        DataCenterAdapter recommendationAdapter
                = new DataCenterAdapter(context, recommendDocNames, recommendMap, this, true);
        DataCenterAdapter newsAdapter = new DataCenterAdapter(context, newsDocNames,
                newsMap, this, true);
        adapters.add(recommendationAdapter);
        adapters.add(newsAdapter);
        // Must follow the adapters.add calls, since the page adapter looks up adapters by
        // position.
        indicatorController.setAdapter(new RecommendTabAdapter());
        if (!loadDisabled) {
            setLoadingVisibility(cloudLoadingView, MyLoadingView.VISIBLE);
            getRecommendDatas();
            getRecommendNewsDatas();
        }
    }

    /**
     * Loads the recommendation tab. Online, it sends request code 1000 and the rest happens in
     * onSuccess2 or onError2. Offline, it fills the tab from the cache file at once and defers the
     * spinner and empty-state update by 500 ms.
     */
    private void getRecommendDatas() {
        if (recommendLoadingView.getVisibility() != MyLoadingView.VISIBLE) {
            setLoadingVisibility(recommendLoadingView, MyLoadingView.VISIBLE);
        }
        if (NetworkUtils2.isNetworkConnected(context)) {
            requestCatalog("marketingMaterial/recommendedMaterial", 1000);
        } else {
            readLocalCatalog(context, false);
            adapters.get(0).notifyDataSetChanged();
            // The handler binds to the calling thread's looper, so the runnable runs on that
            // thread after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recommendLoadingView.getVisibility() == MyLoadingView.VISIBLE) {
                        setLoadingVisibility(recommendLoadingView, MyLoadingView.GONE);
                    }
                    setLoadingVisibility(cloudLoadingView, MyLoadingView.GONE);
                    updateEmptyState(recommendMap, 0);
                }
            }, 500);
            // Set false even when no cache file was found; once newsLoaded is also false, page
            // changes re-evaluate the placeholder.
            recommendLoaded = false;
        }
    }

    /**
     * Mirror of getRecommendDatas for the news tab, using request code 1001, adapter 1 and the
     * news cache file.
     */
    private void getRecommendNewsDatas() {
        if (recommendLoadingView.getVisibility() != MyLoadingView.VISIBLE) {
            setLoadingVisibility(recommendLoadingView, MyLoadingView.VISIBLE);
        }
        if (NetworkUtils2.isNetworkConnected(context)) {
            requestCatalog("marketingMaterial/newsMaterial", 1001);
        } else {
            readLocalCatalog(context, true);
            adapters.get(1).notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recommendLoadingView.getVisibility() == MyLoadingView.VISIBLE) {
                        setLoadingVisibility(recommendLoadingView, MyLoadingView.GONE);
                    }
                    setLoadingVisibility(cloudLoadingView, MyLoadingView.GONE);
                    updateEmptyState(newsMap, 1);
                }
            }, 500);
            newsLoaded = false;
        }
    }

    /**
     * Replaces the chosen tab's list and map with the beans deserialized from its cache file.
     * Returns true only when reading and casting all succeeded; a missing file returns false
     * without touching the collections.
     */
    public boolean readLocalCatalog(Context context, boolean isNews) {
        boolean isRead = false;
        File file = this.getLocalCatalogFile(context, isNews);
        if (file.isFile()) {
            SafeObjectInputStream objectStream = null;
            FileInputStream fileStream = null;

            try {
                fileStream = new FileInputStream(file);
                objectStream = new SafeObjectInputStream(fileStream);
                // The file holds one serialized List of EcatalogBean, as written by
                // saveCatalogToFile, and its order becomes the tab's display order.
                List catalogList = (List) objectStream.readObject();
                if (isNews) {
                    this.newsMap.clear();
                    this.newsDocNames.clear();
                    Iterator iterator = catalogList.iterator();

                    while (iterator.hasNext()) {
                        EcatalogBean bean = (EcatalogBean) iterator.next();
                        this.newsMap.put(bean.getDocName(), bean);
                        this.newsDocNames.add(bean.getDocName());
                    }
                } else {
                    this.recommendMap.clear();
                    this.recommendDocNames.clear();
                    Iterator iterator = catalogList.iterator();

                    while (iterator.hasNext()) {
                        EcatalogBean bean = (EcatalogBean) iterator.next();
                        this.recommendMap.put(bean.getDocName(), bean);
                        this.recommendDocNames.add(bean.getDocName());
                    }
                }

                // Reached only after every element was read and stored; any exception skips it and
                // the method returns false.
                isRead = true;
            } catch (Exception e) {
                e.getMessage();
            } finally {
                try {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }

                try {
                    if (objectStream != null) {
                        objectStream.close();
                    }
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }

            }

            return isRead;
        } else {
            return false;
        }
    }

    /**
     * Chooses one of four files in the app's private files directory. Language index 0 selects the
     * _cn pair and any other index the _en pair, while isNews picks news or recommend. For
     * example, news in language 1 resolves to the files dir plus /local_types_data_center_news_en.
     */
    private File getLocalCatalogFile(Context context, boolean isNews) {
        File file;
        if (0 == SCTApplication.getLanguageIndex()) {
            file = new File(context.getFilesDir().getAbsolutePath() + (isNews ? "/local_types_data_center_news_cn" : "/local_types_data_center_recommend_cn"));
        } else {
            file = new File(context.getFilesDir().getAbsolutePath() + (isNews ? "/local_types_data_center_news_en" : "/local_types_data_center_recommend_en"));
        }

        return file;
    }

    /**
     * Makes the view usable: it needs the controller's listener to build the download handler, so
     * no tab data exists before this is called.
     */
    public void setCatalogListener(DataCenterCatalogController callback) {
        this.catalogCallback = callback;
        pageFrame = new EcatalogDownloadHandler(context, this, catalogCallback.getListener());
        ecatalogDao = new EcatalogDao
                (DatabaseManager.getInstance(context.getApplicationContext()), 2);
        tabTitles = context.getResources().getStringArray(R.array.recommend);
        indicatorView.setOnTransitionListener
                (new ColorTransitionBuilder().setColorBar(ViewUtil.dp2px(context, 50), Color.parseColor(
                        "#4285f4"), Color.parseColor("#F2F2F2")).setTextColor(Color.parseColor("#ffffff"), Color.parseColor
                        ("#666666")));
        // Placeholders must exist before initData, because installing the tab adapter builds pages
        // that add emptyLayouts, and the offline path calls updateEmptyState.
        initEmptyViews();
        initData();
    }

    /**
     * Records the item, then starts its download. Progress stores the read size on the bean and
     * refreshes the pager and the controller's count.
     */
    @Override
    public void onItemRemoved(EcatalogBean ecatalogBean) {
        BrowseRecordReporter.getInstance(context).recordCatalog(ecatalogBean, 13, 6);
        pageFrame.startDownload(ecatalogBean, new EcatalogProgressListener() {
            @Override
            public void onStart() {
                LogUtil2.logError("downloadFile onNetError");
            }

            @Override
            public void onProgress(int progress, int readSize, int catalogDownloadStopPermission, EcatalogBean item) {
                if (indicatorController.getAdapter() != null) {
                    item.setDownLoadNum(readSize);
                    indicatorController.notifyDataSetChanged();
                    catalogCallback.refreshDownloadCount();
                }
            }

            @Override
            public void onFinish() {
                LogUtil2.logError("downloadFile onOperateFailed");
            }

            @Override
            public void onCancel() {
                // Cancel is handled only once a tab adapter exists. It clears the download mark on
                // every bean of the tab currently shown, not only the cancelled one.
                if (indicatorController.getAdapter() != null) {
                    if (indicatorController.getCurrentItem() == 0) {
                        markBeansNotDownloaded(recommendDocNames, recommendMap);
                    } else {
                        markBeansNotDownloaded(newsDocNames, newsMap);
                    }
                    indicatorController.notifyDataSetChanged();
                    catalogCallback.refreshDownloadCount();
                }
            }
        });
    }

    /**
     * 将对应区域目录的文件设置为未下载
     */
    private void markBeansNotDownloaded(List<String> recommendDocNames, Map<String, EcatalogBean> recommendMap) {
        for (String docName : recommendDocNames) {
            EcatalogBean ecatalogBean = recommendMap.get(docName);
            if (ecatalogBean != null) {
                ecatalogBean.setIsDownload(0);
            }
        }
        // Runs after the marks are reset and passes the whole map to the controller with the fixed
        // code 3; names without a map entry are skipped above.
        catalogCallback.showEcatalogs(recommendMap, 3);
    }

    /**
     * Removes the item from favorites. The DAO operation uses code 4, a preference flag marks
     * favorites as changed, and the bean behind the given row of the current tab gets isCollect 0.
     */
    @Override
    public void onItemSelected(int position, EcatalogBean ecatalogBean) {
        ecatalogBean.setFavoriteDir("");
        ecatalogDao.collectFileOperate(context, ecatalogBean, 4);
        PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
        ToastUtil.showToast(context, context.getResources().getString(R.string.un_enshrine));
        catalogCallback.refreshFolderCount();
        // Looks up the row's doc name through the current tab's adapter and uses it as the key
        // into that tab's map. The checks skip the update when no adapter is set or the row has no
        // name.
        if (getRecommendAdapter() != null && getRecommendAdapter().getItem(position) != null &&
                !StringUtil.isEmpty((String) getRecommendAdapter().getItem(position))) {
            String itemKey = (String) getRecommendAdapter().getItem(position);
            // The map is chosen by the same current page as the adapter, so the name and the map
            // belong to the same tab.
            getRecommendData().get(itemKey).setIsCollect(0);
            indicatorController.notifyDataSetChanged();
        }
        pageFrame.setCatalogPage(0);
        // A fresh handler built from the context alone records the operation, with an empty
        // progress adapter and the same code 4 as the DAO call.
        new EcatalogDownloadHandler(context).recordOperation(ecatalogBean, false, 4, ecatalogBean
                        .getDocID(), ecatalogBean.getFileID(),
                new EcatalogProgressAdapter() { }, ecatalogBean.getCategoryPath());
    }

    /**
     * Opens an already downloaded file. On each progress callback it resets the download marks of
     * the tab shown, stores the read count on the item and refreshes the pager.
     */
    @Override
    public void onItemLongPressed(EcatalogBean item) {
        pageFrame.openDownloadedFile(item, item.getDocID(), item.getFileID(),
                new EcatalogProgressAdapter() {
                    @Override
                    public void onProgress(int progress, int readSize, int readNum, EcatalogBean bean) {
                        if (indicatorController.getCurrentItem() == 0) {
                            markBeansNotDownloaded(recommendDocNames, recommendMap);
                        } else {
                            markBeansNotDownloaded(newsDocNames, newsMap);
                        }
                        item.setReadNum(readNum);
                        indicatorController.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Switches the controller to tab 1.
        catalogCallback.selectTab(1);
    }

    /**
     * Adds the item to favorites, the counterpart of onItemSelected: DAO code 2, isCollect 1 and
     * catalog page 1.
     */
    @Override
    public void onItemChecked(int position, EcatalogBean ecatalogBean) {
        try {
            BrowseRecordReporter.getInstance(context).recordCatalog(ecatalogBean, 13, 4);
            ecatalogDao.collectFileOperate(context, ecatalogBean, 2);
            PreferenceUtil.putBoolean(context, "dc_favorite_hasChange", true);
            ToastUtil.showToast(context, context.getResources().getString(R.string.enshrine));
            catalogCallback.refreshFolderCount();
            if (getRecommendAdapter() != null && getRecommendAdapter().getItem(position) != null &&
                    !StringUtil.isEmpty((String) getRecommendAdapter().getItem(position))) {
                String itemKey = (String) getRecommendAdapter().getItem(position);
                getRecommendData().get(itemKey).setIsCollect(1);
                indicatorController.notifyDataSetChanged();
            }
            pageFrame.setCatalogPage(1);
            new EcatalogDownloadHandler(context).recordOperation(ecatalogBean, false, 2, ecatalogBean
                            .getDocID(), ecatalogBean.getFileID(),
                    new EcatalogProgressAdapter() { }, ecatalogBean.getCategoryPath());
        } catch (Resources.NotFoundException e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onTaskCreated(String fileId, String categoryPath, String serverPath, String size) {
        catalogCallback.saveDownloadRecord(fileId, categoryPath, serverPath, size);
    }

    @Override
    public void onItemDownloaded(String fileId, String categoryPath, EcatalogBean ecatalogBean) {
        // Reports the finished download to the controller's listener with state code 3.
        catalogCallback.getListener().updateDownloadState(fileId, categoryPath, ecatalogBean, 3);
    }

    @Override
    public void onItemMoved(EcatalogBean ecatalogBean, int type) {
        Map<String, EcatalogBean> ecatalogBeanMap = new HashMap<>(15);
        ecatalogBeanMap.put(ecatalogBean.getDocName(), ecatalogBean);
        catalogCallback.showEcatalogs(ecatalogBeanMap, 3);
        pageFrame.forwardDownloadAtPage(ecatalogBean, type, false, DataCenterRecommendCatalogView.this, 1);
    }

    @Override
    public void requestDownload(EcatalogBean ecatalogBean) {
        catalogCallback.getListener().requestDownload(ecatalogBean);
    }

    /**
     * Folder selection has no effect in this view.
     */
    @Override
    public void onFolderSelected(int position, String docId) {
    }

    /**
     * Returns the adapter of the page currently shown, or null before the tab adapter is
     * installed; the page index is used directly as the index into adapters.
     */
    private BaseAdapter getRecommendAdapter() {
        BaseAdapter recommendAdapter = null;
        if (indicatorController != null && indicatorController.getAdapter() != null && adapters != null) {
            recommendAdapter = adapters.get(indicatorController.getCurrentItem());
        }
        return recommendAdapter;
    }

    /**
     * Returns recommendMap for page 0 and newsMap for any other page, or null before the tab
     * adapter is installed.
     */
    private Map<String, EcatalogBean> getRecommendData() {
        Map<String, EcatalogBean> recommendData = null;
        if (indicatorController != null && indicatorController.getAdapter() != null) {
            if (indicatorController.getCurrentItem() == 0) {
                recommendData = recommendMap;
            } else {
                recommendData = newsMap;
            }
            return recommendData;
        }
        return recommendData;
    }

    /**
     * Inflates two placeholders, one per tab: index 0 belongs to recommendations and index 1 to
     * news.
     */
    private void initEmptyViews() {
        emptyLayouts = new ArrayList<>(15);
        emptyViews = new ArrayList<>(15);
        for (int i = 0; i < 2; i++) {
            // Inflated without a parent so each frame can later be added to its tab page in
            // getViewForPage.
            FrameLayout emptyLayout = (FrameLayout) inflater.inflate(R.layout.view_default_nodata_image_china, null);
            View emptyView = emptyLayout.findViewById(R.id.v_exception_page_recommend_cloud);
            emptyLayouts.add(emptyLayout);
            emptyViews.add(emptyView);
        }
    }

    /**
     * Receives the outcome of a catalog load together with its request code. On success for 1000
     * or 1001 it finishes that tab through updateCatalogList, while other codes only hide the
     * small spinner. On failure it hides both spinners and re-evaluates both placeholders.
     */
    @Override
    public void onComplete(boolean isSuccess, int updateRequestCode) {
        if (recommendLoadingView.getVisibility() == MyLoadingView.VISIBLE) {
            setLoadingVisibility(recommendLoadingView, MyLoadingView.GONE);
        }
        if (isSuccess) {
            switch (updateRequestCode) {
                case 1000:
                    updateCatalogList(0, recommendMap);
                    // Only the recommendation result hides the full-area spinner; a news result
                    // leaves it as it is.
                    setLoadingVisibility(cloudLoadingView, MyLoadingView.GONE);
                    recommendLoaded = false;
                    break;
                case 1001:
                    updateCatalogList(1, newsMap);
                    newsLoaded = false;
                    break;
            }
            if (needRefresh) {
                needRefresh = false;
            }
        } else {
            setLoadingVisibility(cloudLoadingView, MyLoadingView.GONE);
            // 加载失败时隐藏动画并检查空数据
            refreshEmptyStates();
        }
    }

    /**
     * Post-processing shared by both load paths and reloadCatalogs: reset download marks, refresh
     * the list, rewrite the cache file, then update the placeholder. Index 0 means recommendations
     * and any other index means news.
     */
    private void updateCatalogList(int index, Map<String, EcatalogBean> map) {
        if (index == 0) {
            markBeansNotDownloaded(recommendDocNames, map);
        } else {
            markBeansNotDownloaded(newsDocNames, map);
        }
        adapters.get(index).notifyDataSetChanged();
        saveCatalogToFile(context, map, index != 0);
        updateEmptyState(map, index);
    }

    /**
     * Writes the map's beans as one serialized ArrayList to the same file getLocalCatalogFile
     * resolves for this tab and language; write failures are only logged.
     */
    public void saveCatalogToFile(Context context, Map<String, EcatalogBean> catalogMap, boolean isNews) {
        File file;
        if (0 == SCTApplication.getLanguageIndex()) {
            file = new File(context.getFilesDir().getAbsolutePath() +
                    (isNews ? "/local_types_data_center_news_cn" : "/local_types_data_center_recommend_cn"));
        } else {
            file = new File(context.getFilesDir().getAbsolutePath() +
                    (isNews ? "/local_types_data_center_news_en" : "/local_types_data_center_recommend_en"));
        }
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        List<EcatalogBean> list;
        try {
            list = new ArrayList<EcatalogBean>(15);
            // HashMap values come in hash order rather than the tab's list order, so after a later
            // readLocalCatalog the tab may list the same beans in a different order.
            list.addAll(catalogMap.values());
            fos = new FileOutputStream(file);
            os = new ObjectOutputStream(fos);
            os.writeObject(list);
            Log.i("yx", "save catalog to local");
        } catch (IOException e) {
            LogUtil2.logError(e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil2.logError(e.getMessage());
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                LogUtil2.logError(e.getMessage());
            }
        }
    }

    /**
     * After login, switches the controller to page index 2, flags a refresh and marks every bean
     * in both tabs downloadable with Y, without reloading or notifying the adapters.
     */
    @Override
    public void loginCallback(int requestCode, Object response) {
        catalogCallback.setPageIndex(2);
        needRefresh = true;
        setDownLoadPermission(recommendMap);
        setDownLoadPermission(newsMap);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    private void setDownLoadPermission(Map<String, EcatalogBean> map) {
        for (EcatalogBean bean : map.values()) {
            bean.setIsDownloadable("Y");
        }
    }

    /**
     * Called on tab switches. It refreshes the list of the new page and, once both tabs have been
     * loaded, updates that page's placeholder.
     */
    @Override
    public void onIndicatorPageChange(int adapterType, int itemIndex) {
        adapters.get(itemIndex).notifyDataSetChanged();
        if (!this.recommendLoaded && !this.newsLoaded) {
            this.updateEmptyState(itemIndex == 0 ? this.recommendMap : this.newsMap, itemIndex);
        }
    }

    /**
     * Re-runs the post-load steps on the data already held, which also rewrites both cache files.
     */
    public void reloadCatalogs() {
        updateCatalogList(0, recommendMap);
        updateCatalogList(1, newsMap);
    }

    private void setLoadingVisibility(MyLoadingView loadingView, int visibility) {
        loadingView.setVisibility(visibility);
    }

    /**
     * Sends one request whose only parameter, requestParamaters, is a JSON string. It holds the id
     * from getUploadUser, the language index, app type 0 and a fixed interface version; the
     * response returns to onSuccess2 or onError2 with requestCode.
     */
    private void requestCatalog(String requestUrl, int requestCode) {
        NetworkRequest request = new NetworkRequest(requestUrl, this, context, requestCode);
        // Turns off the request's own loading display, since this view drives its own spinners.
        request.setLoadingEnabled(false);
        try {
            Map<String, String> paramsMap = new HashMap<>(1);
            JSONObject requestParamaters = new JSONObject();
            requestParamaters.put("w3Account", getUploadUser());
            requestParamaters.put("language", String.valueOf(SCTApplication.getLanguageIndex()));
            requestParamaters.put("appType", "0");
            requestParamaters.put("interfaceVersion", "3.0.0.003");
            paramsMap.put("requestParamaters", requestParamaters.toString());
            request.sendRequest(paramsMap);
        } catch (JSONException e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * Clears the matching tab's collections first. When resultCode is 200, it hands the response
     * and those same collections to a CatalogLoadTask; any other code, including a missing one
     * that optInt reads as 0, is routed to onError2.
     */
    @Override
    public void onSuccess2(JSONObject jsonObject, int myRequestCode) {
        switch (myRequestCode) {
            case 1000:
                // Cleared before the result is checked, so on a non-200 code the tab stays empty
                // until onError2 refills it from the cache.
                recommendMap.clear();
                recommendDocNames.clear();
                int recommendResultCode = jsonObject.optInt("resultCode");
                if (recommendResultCode == 200) {
                    new CatalogLoadTask(context, this, jsonObject,
                            recommendDocNames, recommendMap, 1000, true).execute();
                } else {
                    // 结果码异常时按请求失败处理
                    onError2(null, myRequestCode);
                }
                break;
            case 1001:
                newsMap.clear();
                newsDocNames.clear();
                int newsResultCode = jsonObject.optInt("resultCode");
                if (newsResultCode == 200) {
                    new CatalogLoadTask(context, this, jsonObject,
                            newsDocNames, newsMap, 1001, true).execute();
                } else {
                    onError2(null, myRequestCode);
                }
                break;
        }
    }

    /**
     * Fallback for a failed or rejected request: hides both spinners, reloads the tab named by the
     * request code from its cache file and updates its placeholder. Unknown codes only hide the
     * spinners.
     */
    @Override
    public void onError2(Throwable throwable, int myRequestCode) {
        if (recommendLoadingView.getVisibility() == MyLoadingView.VISIBLE) {
            setLoadingVisibility(recommendLoadingView, MyLoadingView.GONE);
        }
        setLoadingVisibility(cloudLoadingView, MyLoadingView.GONE);
        if (myRequestCode == 1000) {
            readLocalCatalog(context, false);
            updateEmptyState(recommendMap, 0);
        } else if (myRequestCode == 1001) {
            readLocalCatalog(context, true);
            updateEmptyState(newsMap, 1);
        }
    }

    /**
     * Shows the tab's placeholder with the language-specific image when CollectionUtils reports
     * the map empty, and hides it otherwise; index selects both the frame and its image view.
     */
    private void updateEmptyState(Map<String, EcatalogBean> map, int index) {
        if (CollectionUtils.isEmpty(map)) {
            if (emptyLayouts.get(index) != null) {
                setEmptyBackground(emptyViews.get(index));
                emptyLayouts.get(index).setVisibility(VISIBLE);
            }
        } else {
            if (emptyLayouts.get(index) != null) {
                emptyLayouts.get(index).setVisibility(GONE);
            }
        }
    }

    private void refreshEmptyStates() {
        updateEmptyState(recommendMap, 0);
        updateEmptyState(newsMap, 1);
    }

    /**
     * Language index 0 selects the China image and any other index the English one; nothing is set
     * when context is null.
     */
    private void setEmptyBackground(View emptyView) {
        int mEmptyId = 0 == SCTApplication.getLanguageIndex()
                ? R.drawable.default_nodata_image_transparent_china
                : R.drawable.default_nodata_image_transparent_en;
        if (context != null) {
            emptyView.setBackgroundDrawable(context.getResources().getDrawable(mEmptyId));
        }
    }

    /**
     * Returns the id sent as w3Account. That is the common data's valueSTR2 when common data is
     * loaded, otherwise a random UUID generated once and kept in preferences under uuid_key_name,
     * so later calls without common data reuse it.
     */
    private String getUploadUser() {
        if (SCTApplication.loadCommonData() != null) {
            return SCTApplication.loadCommonData().getValueSTR2();
        } else {
            String uploadUser = PreferenceUtil.getString(context, "uuid_key_name", "");
            if (StringUtil.isEmpty(uploadUser)) {
                uploadUser = UUID.randomUUID().toString();
                PreferenceUtil.putString(context, "uuid_key_name", uploadUser);
            }
            return uploadUser;
        }
    }

    /**
     * Supplies the tab strip and the pages: one tab per entry of tabTitles and one page per tab.
     */
    private class RecommendTabAdapter extends IndicatorPagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.datacenter_recommend_tab_top, parent, false);
            }

            // Only the first and last tabs receive these params; a middle tab keeps whatever
            // params its view already has.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // First tab gets a 20 dp outer left margin and an 8 dp inner right margin, and the
            // last tab mirrors this. With a single title only this first branch applies.
            if (position == 0) {
                params.setMargins(ViewUtil.dp2px(context, 20),
                        ViewUtil.dp2px(context, 10),
                        ViewUtil.dp2px(context, 8),
                        ViewUtil.dp2px(context, 10));
                convertView.setLayoutParams(params);
            } else if (position == tabTitles.length - 1) {
                params.setMargins(ViewUtil.dp2px(context, 8),
                        ViewUtil.dp2px(context, 10),
                        ViewUtil.dp2px(context, 20),
                        ViewUtil.dp2px(context, 10));
                convertView.setLayoutParams(params);
            }

            TextView tabView = (TextView) convertView;
            tabView.setText(tabTitles[position]);
            Rect bounds = new Rect();
            String title = tabView.getText().toString();
            tabView.getPaint().getTextBounds(title, 0, title.length(), bounds);
            // Width is 1.3 times the text's right edge plus 8 dp. For example, bounds left 2 and
            // width 98 give 100 × 1.3 = 130 px plus 8 dp.
            tabView.setWidth((int) (((float) (bounds.left + bounds.width())) * 1.3F) + DensityUtil2.dp2px(context, 8.0F));
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup parent) {
            // A new ListView is created on each call and stored in listView, so the field refers
            // to the most recently built page.
            listView = new ListView(context);
            FrameLayout frameLayout = new FrameLayout(context);
            ViewGroup.LayoutParams layouts = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layouts);
            // Position indexes both adapters and emptyLayouts, which each hold two entries, so a
            // position past 1 would throw IndexOutOfBoundsException.
            BaseAdapter adapter = adapters.get(position);
            if (adapter != null) {
                listView.setAdapter(adapter);
                listView.setDividerHeight(0);
            }
            frameLayout.addView(listView);
            // Added after the list, so the placeholder draws on top of it when visible.
            frameLayout.addView(emptyLayouts.get(position));
            return frameLayout;
        }
    }
}
