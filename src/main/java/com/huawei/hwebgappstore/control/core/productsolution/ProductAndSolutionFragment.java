/*
 * Shows the product-and-solution catalog as swipeable tabs and a popup of recently opened catalog
 * entries, and opens detail screens from either. The catalog is requested from the server with the
 * last stored update time. A reply with data replaces the shared item list and is serialized to a
 * per-language cache file. An empty list, a non-200 status, a network error or a request failure
 * reloads that cache instead. Every path ends in refreshContent, which binds the tabs or shows the
 * bad-network view. Callbacks need onAttach to have set the host activity, which must be
 * MainActivityHome, and initData to have chosen the history file before any history call.
 */
package com.huawei.hwebgappstore.control.core.productsolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.callback.IndexCallback;
import com.huawei.hwebgappstore.control.core.datacenter.callback.CatalogItemCallback;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragmentEmpty;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragmentTwo;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.productsolution.adapter.DataHistoryAdapter;
import com.huawei.hwebgappstore.control.core.productsolution.adapter.RecommendTabAdapter;
import com.huawei.hwebgappstore.control.core.productsolution.history.ProductSolutionHistory;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.content.CatalogItemParser;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.custom.CustomerViewPager;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.viewpage.indicator.IndicatorViewPager;
import com.huawei.hwebgappstore.view.viewpage.indicator.ScrollIndicatorView;
import com.huawei.hwebgappstore.view.viewpage.indicator.transition.ColorTransitionBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is the click listener, the network callback, the history adapter's index callback
 * and the tab adapter's item callback, so all navigation funnels through the methods below.
 */
public class ProductAndSolutionFragment extends BaseSwipeBackFragment implements View.OnClickListener, ResponseCallback, IndexCallback, CatalogItemCallback {

    /**
     * Set in onAttach and cast to MainActivityHome for navigation, requests and status views, so
     * the host must be that activity.
     */
    private Context activityContext;
    private View rootView;
    private MyLoadingView loadingView;

    private View badNetworkView;

    private TextView titleTextView;
    private CustomerViewPager viewPager;
    private IndicatorViewPager indicatorHelper;
    private ScrollIndicatorView indicatorView;

    private BtnClickLayout historyButton;
    private BtnClickLayout searchButton;
    private LinearLayout searchBackLayout;
    private TextView clearHistoryTextView;

    private DetailPopup historyPopup;
    private DataHistoryAdapter historyAdapter;
    private FrameLayout popLayout;
    private RelativeLayout popContentLayout;
    private LayoutInflater layoutInflater;

    /**
     * Filled either by a successful reply or by the cache file, and always cleared before
     * refilling; the same list object is handed to RecommendTabAdapter and serialized by
     * saveDirectoryToFile.
     */
    private List<CatalogItemDataCenter> catalogItems = new ArrayList<>(15);
    /**
     * Reloaded from the history file each time the popup opens; the history adapter holds this
     * same list, so every change to it is followed by notifyDataSetChanged and a save.
     */
    private List<DataInfo> historyItems = new ArrayList<>(15);

    /**
     * Chosen by language in initData; every ProductSolutionHistory call uses it, so Chinese and
     * English histories are stored in separate files.
     */
    private String historyFilePath;
    /**
     * Zero means no sync has been stored for this language and version; it is sent as
     * lastUpdateDate, and an empty list in the reply makes the code use the cached file.
     */
    private long lastUpdateTime = 0L;

    /**
     * Guard against opening two detail screens from repeated taps: set by the first catalog or
     * history open and cleared only in onResume, so at most one open is handled per resume.
     */
    private boolean clickHandled;

    private BaseDialog confirmDialog;
    private Float textSizeSmall;

    /**
     * Runs before onAttach, so only the statistics report happens here; nothing that needs the
     * activity context can be done yet.
     */
    public ProductAndSolutionFragment() {
        requestProductTypes();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so showHistoryPopup can inflate the popup content later.
        layoutInflater = inflater;
        // Inflated without a parent; wrapView supplies the view actually returned to the
        // framework.
        rootView = inflater.inflate(R.layout.product_and_solution_layout, null);
        return wrapView(rootView);
    }

    /**
     * Sends a statistics report for this page.
     */
    private void requestProductTypes() {
        StatisticsManager.getInstance(application).report(1, "", 3, 0, "", "", "", "", 1, 0);
    }

    @Override
    public void initView() {
        // rootView comes from onCreateView, so this must run after it.
        searchBackLayout = (LinearLayout) rootView.findViewById(R.id.search_record_backimage);
        titleTextView = (TextView) rootView.findViewById(R.id.topbar_centertv_tv);

        historyButton = (BtnClickLayout) rootView.findViewById(R.id.btn_history);
        searchButton = (BtnClickLayout) rootView.findViewById(R.id.btn_search);
        popLayout = (FrameLayout) rootView.findViewById(R.id.pop_layout);
        // The popup is anchored in popLayout; its content layout is reused by every
        // showHistoryPopup call, which empties it first.
        historyPopup = new DetailPopup(activityContext, popLayout);
        popContentLayout = historyPopup.getRlContent();

        loadingView = (MyLoadingView) rootView.findViewById(R.id.product_and_solution_loading_view);
        badNetworkView = rootView.findViewById(R.id.product_solution_bad_network_fl);
        // Language index 0 picks the Chinese background and any other index the English one.
        badNetworkView.setBackgroundResource(SCTApplication.getLanguageIndex() == 0 ?
                R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector);

        initViewPager();
    }

    private void initViewPager() {
        indicatorView = (ScrollIndicatorView) rootView.findViewById(R.id.moretab_indicator);
        viewPager = (CustomerViewPager) rootView.findViewById(R.id.moretab_viewPager);
        viewPager.setInterceptEnabled(true);
        // Links the tab strip to the pager; no adapter is set until bindPagerAdapter runs with
        // loaded items.
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
    }

    /**
     * The bad-network view is hidden on both branches, so starting a request clears an earlier
     * error; showNetworkStatus decides whether it comes back.
     */
    private void setLoadingVisible(boolean isVisible) {
        badNetworkView.setVisibility(View.GONE);
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        titleTextView.setText(R.string.common_nomarl_choose25);
        // Language index 0 selects the Chinese history file, otherwise the English one; both live
        // under the paths handled by ProductSolutionHistory.
        historyFilePath = SCTApplication.getLanguageIndex() == 0 ?
                "/local_types_product_solution_history_cn" :
                "/local_types_product_solution_history_en";
        historyPopup.setDismissOnClick(true);

        try {
            // The key joins language and app version name, so switching language or installing a
            // new version reads a missing key, keeps 0 and asks for the full directory.
            String lastUpdateTimeKey = SCTApplication.getLanguageIndex() == 0 ?
                    "directorylastupdatetimechinese" + SCTApplication.getVersionName() :
                    "directorylastupdatetimeenglish" + SCTApplication.getVersionName();
            lastUpdateTime = PreferenceUtil.getLong(activityContext, lastUpdateTimeKey, 0L);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        // Called after lastUpdateTime is read so the request carries the stored value.
        requestDirectoryData();
    }

    private void bindPagerAdapter() {
        // A new adapter is built on every call, so a reload replaces the tabs rather than
        // appending to them.
        indicatorHelper.setAdapter(new RecommendTabAdapter(activityContext, catalogItems, this));
        indicatorView.setOnTransitionListener(new ColorTransitionBuilder().
                setColorBar(ViewUtil.dpToPx(activityContext, 50), Color.parseColor("#4285f4"), Color.parseColor("#F2F2F2"))
                .setTextColor(Color.parseColor("#ffffff"), Color.parseColor("#666666")));
        // The limit equals the tab count, so every page stays alive: with 5 tabs the pager keeps
        // up to 5 pages on each side of the current one.
        viewPager.setOffscreenPageLimit(catalogItems.size());
    }

    /**
     * Shows the loader, then posts a single parameter requestParamaters holding JSON; with
     * language 0 and no stored time it is {"language":"0","types":[14],"lastUpdateDate":0}.
     */
    private void requestDirectoryData() {
        setLoadingVisible(true);
        try {
            Map<String, String> params = new HashMap<>(15);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", String.valueOf(SCTApplication.getLanguageIndex()));

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(14);
            jsonObject.put("types", jsonArray);

            jsonObject.put("lastUpdateDate", lastUpdateTime);
            params.put("requestParamaters", jsonObject.toString());

            // Identifier 1 is what onSuccess2 and onError2 test to recognize this reply.
            NetworkRequest request = new NetworkRequest("productInfo/findProductAndSolutionType", this, activityContext, 1, false);
            ((MainActivityHome) activityContext).handleMessage(request);

            request.sendRequest(params);
        } catch (Exception e) {
            LogUtil2.logError("loadDirectoryData-->error: " + e.getMessage());
            loadDirectoryFromFile();
            refreshContent();
        }
    }

    @Override
    public void initListener() {
        searchBackLayout.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_record_backimage:
                getSupportActivity().goBack();
                break;
            case R.id.btn_history:
                showHistoryPopup();
                break;
            case R.id.btn_search:
                DataSearchFragment dataSearchFragment = new DataSearchFragment(0);
                ((MainActivityHome) activityContext).showFragment(dataSearchFragment, "DataSearchFragment");
                break;
            case R.id.product_solution_bad_network_fl:
                // Retries the catalog request from the bad-network view.
                requestDirectoryData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess2(JSONObject callBack, int identifier) {
        if (identifier == 1) {
            setLoadingVisible(false);

            if ("200".equals(callBack.optString("statuscode"))) {
                try {
                    // An empty list falls back to the cached directory
                    if (callBack.has("list") && callBack.getJSONArray("list").length() == 0) {
                        loadDirectoryFromFile();
                        refreshContent();
                        return;
                    }

                    String lastUpdateTimeKey = SCTApplication.getLanguageIndex() == 0 ?
                            "directorylastupdatetimechinese" + SCTApplication.getVersionName() :
                            "directorylastupdatetimeenglish" + SCTApplication.getVersionName();
                    // optLong yields 0 when lastUpdateDate is absent, which makes the next request
                    // ask for everything again.
                    PreferenceUtil.putLong(activityContext, lastUpdateTimeKey, callBack.optLong("lastUpdateDate"));

                    // Cleared only once a non-empty reply has arrived, so the old tabs remain
                    // until new data is parsed.
                    catalogItems.clear();

                    List<CatalogItemDataCenter> list = CatalogItemParser.parseCatalogList(callBack);
                    catalogItems.addAll(list);

                    // Written before refreshContent so the cache matches what is displayed.
                    saveDirectoryToFile();
                    refreshContent();

                } catch (Exception e) {
                    // A parse failure is only logged; the loader is already hidden and no refresh
                    // runs from here.
                    LogUtil2.logError("loadDirectoryData-->callBack.error: " + e.getMessage());
                }

            } else {
                loadDirectoryFromFile();
                refreshContent();
            }
        }
    }

    /**
     * Serializes the whole catalogItems list with Java serialization into the app files directory,
     * under the same per-language name that loadDirectoryFromFile reads. I/O errors are logged and
     * not rethrown.
     */
    private void saveDirectoryToFile() {
        File dataFile;
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            File path = new File(getFragmentActivity().getFilesDir().getCanonicalPath());
            dataFile = new File(path, SCTApplication.getLanguageIndex() == 0 ?
                    "/local_types_product_solution_direc_cn" :
                    "/local_types_product_solution_direc_en");
            // An existing file is deleted before it is rewritten; a failed delete is logged and
            // writing still goes ahead.
            if (dataFile.exists()) {
                if (!dataFile.delete()) {
                    LogUtil2.logError("error");
                }
            }
            outputStream = new FileOutputStream(dataFile);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(catalogItems);
            objectOutputStream.flush();

        } catch (IOException e) {
            LogUtil2.logError("saveDirectoryDataToFile-->error: " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    LogUtil2.logError(closeError.getMessage());
                }
            }

            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException closeError) {
                    closeError.getMessage();
                }
            }
        }
    }

    /**
     * Restores catalogItems from the per-language cache. A missing file or any read error shows
     * the network status instead. The list is cleared only after both streams open, so a failure
     * while opening leaves the current items in place. Callers always follow with refreshContent.
     */
    @SuppressWarnings("unchecked")
    private void loadDirectoryFromFile() {
        File filesDir = getFragmentActivity().getFilesDir();
        File path = new File(filesDir.getAbsolutePath());
        File dataFile = new File(path, SCTApplication.getLanguageIndex() == 0 ?
                "/local_types_product_solution_direc_cn" :
                "/local_types_product_solution_direc_en");
        if (!dataFile.exists()) {
            showNetworkStatus();
            return;
        }

        FileInputStream inputStream = null;
        SafeObjectInputStream objectInputStream = null;

        try {
            inputStream = new FileInputStream(dataFile);
            objectInputStream = new SafeObjectInputStream(inputStream);
            catalogItems.clear();
            // The cast is unchecked: the file is trusted to hold the List written by
            // saveDirectoryToFile.
            catalogItems.addAll((List<CatalogItemDataCenter>) objectInputStream.readObject());
        } catch (Exception e) {
            // If readObject fails after the clear, the list is left empty, and the caller's
            // refreshContent then shows the error state as well.
            showNetworkStatus();
            LogUtil2.logError("loadDirectoryDataFromFile-->error: " + e.getMessage());

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.getMessage();
                }
            }

            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException closeError) {
                    closeError.getMessage();
                }
            }
        }
    }

    /**
     * Hides the loader and lets the host's updateView decide what to show, from the bad-network
     * view, the number of loaded items and whether the device is offline.
     */
    private void showNetworkStatus() {
        loadingView.setVisibility(View.GONE);
        ((MainActivityHome) activityContext).updateView(badNetworkView, catalogItems.size(),
                !NetworkUtils2.isNetworkConnected(activityContext));
    }

    /**
     * One or more items binds the tabs; an empty list shows the network status instead.
     */
    private void refreshContent() {
        if (catalogItems.size() >= 1) {
            bindPagerAdapter();
        } else {
            showNetworkStatus();
        }
    }

    @Override
    public void onError2(Throwable error, int identifier) {
        setLoadingVisible(false);

        if (identifier == 1) {
            loadDirectoryFromFile();
            refreshContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen, for example back from a detail page, re-arms the single-open
        // guard.
        clickHandled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the tab adapter when a catalog entry is chosen; ignored while an earlier open is
     * still in flight.
     */
    @Override
    public void onCatalogItemLoaded(CatalogItemDataCenter itemData) {
        if (!clickHandled) {
            clickHandled = true;
            openCatalogItem(itemData);
        }
    }

    /**
     * Each branch records the entry in history before navigating. isHasBrief other than "0", null
     * included because "0".equals(null) is false, plus a URL yields a bridge entry (isBridge "1")
     * shown by DetailProductFragmentNew with sourceMenuType 3. Any entry with an empty URL opens
     * DetailFragmentEmpty. isHasBrief "0" with a URL goes through openProductDetail.
     */
    private void openCatalogItem(CatalogItemDataCenter data) {
        if (!"0".equals(data.getIsHasBrief())) {

            if (StringUtil.isEmpty(data.getUrl())) {
                DataInfo entity = new DataInfo();
                entity.setDocName(data.getDocName());
                entity.setDocPath(data.getUrl());
                // Stored as a non-bridge entry with an empty path, so reopening it from history
                // also lands on DetailFragmentEmpty.
                entity.setIsBridge("0");
                entity.setDocTitle(data.getTypeName());

                ProductSolutionHistory.addToHistory(activityContext, entity, historyFilePath, false);
                DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                ((MainActivityHome) activityContext).showFragment(detailFragmentEmpty, "DetailFragmentEmpty");
            } else {
                Bundle bundle = new Bundle();
                DataInfo entity = new DataInfo();
                entity.setDocName(data.getDocName());
                entity.setDocPath(data.getUrl());
                entity.setDocTitle(data.getTypeName());
                entity.setmLastUpdataData(data.getTypeLastUpdateTime());
                entity.setLastUpdateDate(parseDate(data.getTypeLastUpdateTime()));
                // The bridge flag makes openHistoryItem later reopen this entry through its
                // interfaceUrl branch.
                entity.setIsBridge("1");
                // The parent type id becomes directoryTypeIds, which openHistoryItem later passes
                // as the type argument.
                entity.setDirectoryTypeIds(data.getParentTypeId());

                ProductSolutionHistory.addToHistory(activityContext, entity, historyFilePath, false);
                bundle.putSerializable("entity", entity);
                bundle.putInt("sourceMenuType", 3);
                DetailProductFragmentNew newFragment = new DetailProductFragmentNew();
                newFragment.setArguments(bundle);
                ((MainActivityHome) activityContext).showFragment(newFragment, "DetailProductFragmentNew");
            }

        } else {
            if (StringUtil.isEmpty(data.getUrl())) {
                DataInfo entity = new DataInfo();
                entity.setDocName(data.getDocName());
                entity.setDocPath(data.getUrl());
                entity.setDocTitle(data.getTypeName());
                entity.setIsBridge("0");

                ProductSolutionHistory.addToHistory(activityContext, entity, historyFilePath, false);
                DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                ((MainActivityHome) activityContext).showFragment(detailFragmentEmpty, "DetailFragmentEmpty");
            } else {
                openProductDetail(
                        data.getTypeLastUpdateTime(),
                        data.getUrl(),
                        data.getParentTypeId(),
                        data.getDocName(),
                        data.getImageUrl(),
                        data.getTypeName(),
                        data.getDirectoryTypeIds());
            }
        }
    }

    /**
     * An empty or unparseable string yields the current time instead of null. The pattern is
     * "yyyy-MM-dd HH:mm:ss", and a new formatter is built on each call, so no SimpleDateFormat
     * instance is shared.
     */
    private Date parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return new Date();
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return dateFormat.parse(dateString);
            } catch (ParseException pe) {
                return new Date();
            }
        }
    }

    /**
     * Builds a non-bridge history entry and opens it with sourceMenuType 3. The type argument
     * receives the parent type id and goes through Integer.parseInt, so a non-numeric or null id
     * throws NumberFormatException out of this method.
     */
    private void openProductDetail(String lastUpdateTime, String url, String type, String docName,
                                   String imageUrl, String docTitle, String directoryTypeIds) {

        DataInfo dataInfo = new DataInfo();
        dataInfo.setmLastUpdataData(lastUpdateTime);
        dataInfo.setLastUpdateDate(parseDate(lastUpdateTime));
        dataInfo.setDocPath(url);
        dataInfo.setType(Integer.parseInt(type));
        dataInfo.setDocName(docName);
        dataInfo.setImageUrl(imageUrl);
        dataInfo.setDocTitle(docTitle);
        dataInfo.setDirectoryTypeIds(directoryTypeIds);
        dataInfo.setIsBridge("0");

        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", dataInfo);
        bundle.putInt("sourceMenuType", 3);

        ProductSolutionHistory.addToHistory(activityContext, dataInfo, historyFilePath, false);
        BaseSwipeBackFragment fragment;

        if (ViewUtil.isProductDetail(dataInfo)) {
            fragment = new DetailProductFragmentNew();
        } else {
            fragment = new DetailProductFragmentNew();
        }

        fragment.setArguments(bundle);
        ((MainActivityHome) activityContext).showFragment(fragment, "detailFragment");
    }

    /**
     * History is reread from its file on every open, so removals made earlier show up. The content
     * layout is emptied first so repeated opens do not stack copies.
     */
    private void showHistoryPopup() {
        historyItems.clear();
        historyItems.addAll(ProductSolutionHistory.loadDirectoryData(activityContext, historyFilePath));
        popContentLayout.removeAllViews();

        View historyLayout = layoutInflater.inflate(R.layout.pop_product_service_history, popContentLayout, false);
        RecyclerView historyListView = (RecyclerView) historyLayout.findViewById(R.id.listview_search_record);
        clearHistoryTextView = (TextView) historyLayout.findViewById(R.id.search_clear_history_tv);

        // With no history, the clear label is greyed and given no listener; otherwise it is blue
        // and opens the confirmation dialog.
        if (historyItems.isEmpty()) {
            clearHistoryTextView.setTextColor(activityContext.getResources().getColor(R.color.hint_gray));

        } else {
            clearHistoryTextView.setTextColor(activityContext.getResources().getColor(R.color.common_text_color_blue));
            clearHistoryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showClearHistoryDialog();
                }
            });
        }

        // The drawer's detail icon, text and divider are hidden and its top bar is shrunk to 24
        // dp, so the list fills the popup.
        historyPopup.getDrawerView().getDetailIv().setVisibility(View.GONE);
        historyPopup.getDrawerView().getDetailTv().setVisibility(View.GONE);
        historyPopup.getDrawerView().getvLine().setVisibility(View.GONE);

        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(activityContext, 24.0F));
        historyPopup.getDrawerView().getDetailTopBar().setLayoutParams(topBarLayoutParams);
        // Any downward drag moves the drawer, also one that runs mostly sideways.
        historyPopup.setCanLeftRightMove(false);
        historyPopup.setListView(historyListView);

        // The adapter shares historyItems and reports taps and removals back through onIndex and
        // onIndexSelected.
        historyAdapter = new DataHistoryAdapter(activityContext, historyItems, this, 1);
        historyListView.setAdapter(historyAdapter);
        historyListView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        historyListView.setLayoutManager(layoutManager);

        popContentLayout.addView(historyLayout);
        historyPopup.show();
    }

    /**
     * A new dialog is built on each tap. The small text dimension is in pixels and truncated to
     * int for the title size.
     */
    private void showClearHistoryDialog() {
        textSizeSmall = this.getResources().getDimension(R.dimen.defualt_textsize_small);
        confirmDialog = new BaseDialog(getFragmentActivity());
        confirmDialog.createDialog();
        confirmDialog.setTitle(getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.more_tint_gray), textSizeSmall.intValue());
        confirmDialog.setContent(getResources().getString(R.string.forum_browse_track_clearall));
        confirmDialog.setOkButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order on confirm: empty the shared list, disable the clear label, write the
                // empty list to the history file, then refresh the adapter; cancel only dismisses.
                historyItems.clear();
                resetClearHistoryButton();
                ProductSolutionHistory.saveDirectoryData(activityContext, historyItems, historyFilePath);
                historyAdapter.notifyDataSetChanged();
                confirmDialog.dismissDialog();
            }
        });
        confirmDialog.setCancelButton(getResources().getString(R.string.cancle_c), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismissDialog();
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * Tap on a history row; shares the clickHandled guard with catalog taps.
     */
    @Override
    public void onIndex(int index) {
        if (!clickHandled) {
            clickHandled = true;
            openHistoryItem(index);
        }
    }

    @Override
    public void onIndexSelected(int index) {
        removeHistoryItem(index);
    }

    /**
     * Opens a history entry. Bridge entries ("1") go to DetailProductFragmentNew with their path,
     * title and type ids. Other entries with an empty path open DetailFragmentEmpty. The rest use
     * isProductDetail to choose between DetailProductFragmentNew and DetailFragmentTwo.
     * sourceMenuType is derived from the entry's type, unlike the fixed 3 used for catalog opens.
     */
    private void openHistoryItem(int index) {
        DataInfo data = historyItems.get(index);

        Message message = Message.obtain();
        message.what = 0;
        message.obj = data;
        // Posted sticky, so an EventBus subscriber registered after this call, such as in the
        // fragment about to be shown, still receives the message with what 0.
        EventBus.getDefault().postSticky(message);

        if (historyPopup != null) {
            historyPopup.dismiss();
        }

        // Re-adding the opened entry keeps the history file in step with what the user just
        // reopened.
        ProductSolutionHistory.addToHistory(activityContext, data, historyFilePath, false);

        if ("1".equals(data.getIsBridge())) {
            Bundle bundle = new Bundle();
            bundle.putString("interfaceUrl", data.getDocPath());
            bundle.putString("title", data.getDocTitle());
            bundle.putString("type", data.getDirectoryTypeIds());
            bundle.putSerializable("entity", data);
            bundle.putInt("sourceMenuType", Utils.getSourceMenuType(data.getType()));
            DetailProductFragmentNew detailProductFragmentNew = new DetailProductFragmentNew();
            detailProductFragmentNew.setArguments(bundle);
            ((MainActivityHome) activityContext).showFragment(detailProductFragmentNew, "DetailProductFragmentNew");
        } else {

            if (StringUtil.isEmpty(data.getDocPath())) {
                DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                ((MainActivityHome) activityContext).showFragment(detailFragmentEmpty, "DetailFragmentEmpty");
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", data);
                bundle.putInt("sourceMenuType", Utils.getSourceMenuType(data.getType()));

                BaseSwipeBackFragment fragment;
                if (ViewUtil.isProductDetail(data)) {
                    fragment = new DetailProductFragmentNew();
                } else {
                    fragment = new DetailFragmentTwo();
                }
                fragment.setArguments(bundle);
                ((MainActivityHome) activityContext).showFragment(fragment, "detailFragment");
            }
        }
    }

    /**
     * Removes by position, so the index must be within historyItems or remove throws. The clear
     * label is disabled only when the last item goes. The adapter is refreshed before the shorter
     * list is written back to the file.
     */
    private void removeHistoryItem(int index) {
        historyItems.remove(index);

        if (historyItems.isEmpty()) {
            resetClearHistoryButton();
        }

        historyAdapter.notifyDataSetChanged();
        ProductSolutionHistory.saveDirectoryData(activityContext, historyItems, historyFilePath);
    }

    private void resetClearHistoryButton() {
        // The label exists only after showHistoryPopup has run at least once, hence the null
        // check.
        if (clearHistoryTextView != null) {
            clearHistoryTextView.setOnClickListener(null);
            clearHistoryTextView.setTextColor(activityContext.getResources().getColor(R.color.hint_gray));
        }
    }
}
