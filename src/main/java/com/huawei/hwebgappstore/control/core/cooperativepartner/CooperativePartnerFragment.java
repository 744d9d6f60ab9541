/*
 * Shows partner functions in a two-column grid built from a "public/functionList" response, and
 * routes a tapped item by its functionType to a native screen, an in-app web detail page or a file
 * download. initData builds the grid before sending the request, so onSuccess2 can append parsed
 * beans to partnerList. The adapter holds that same list, which notifyDataSetChanged then shows. A
 * failed or null response shows a tap-to-retry error layer. A download checks the downloader's
 * state first, then reads the file name from the response headers before queuing a task.
 */
package com.huawei.hwebgappstore.control.core.cooperativepartner;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.cooperativepartner.adapter.CooperativePartnerAdapter;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.upload.UploadTask2;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.core.download.FileDownloadTask;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.core.common.CooperativePartnerItemDecoration;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CooperativePartnerBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CooperativePartnerFragment extends BaseSwipeBackFragment implements ResponseCallback, CooperativePartnerAdapter.OnItemClickListener {

    /**
     * The adapter holds this same list object, so it must be changed in place, not reassigned.
     * onItemClick positions index into it.
     */
    private List<CooperativePartnerBean> partnerList;
    private CommonTopBar topBar;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CooperativePartnerAdapter adapter;
    private CooperativePartnerItemDecoration itemDecoration;
    private View rootView;
    /**
     * A new detail fragment is built on each tap of a type-1 item.
     */
    private CooperativePartnerDetailFragment detailFragment;
    private FrameLayout networkErrorLayout;
    private MyLoadingView loadingView;
    private DataInfo dataInfo;

    private List<CommonData> commonDataList;
    private FileDownloadTask downloadResult;
    private CommonData commonData;
    private DownloadTaskManager downloader;


    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.cooperative_partner_topbar);
        recyclerView = rootView.findViewById(R.id.cooperative_partner_recyclerView);
        networkErrorLayout = rootView.findViewById(R.id.layout_network_bad);
        loadingView = rootView.findViewById(R.id.cooperative_partner_fragment_loading_layout);
    }

    @Override
    public void initData() {
        logPageView();
        // openDownload and startDownloadTask use this downloader, so it must be obtained before
        // any item can be tapped.
        downloader = DownloadTaskManager.getInstance((SCTApplication) application);
        topBar.setTopBarLineVisible(false);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host must be a MainActivityHome, or this cast throws ClassCastException.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);
        topBar.setCenterTextView(R.string.common_nomarl_choose44);

        // The grid and adapter must exist before the request, because the success callback appends
        // to partnerList and notifies the adapter.
        initRecyclerView();
        requestFunctionList();
    }

    private void initRecyclerView() {
        // 15 is only the initial capacity; the list grows with the response.
        partnerList = new ArrayList<>(15);


        adapter = new CooperativePartnerAdapter(getActivity(), partnerList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Normal items take one of the two columns; any other item spans the whole row,
                // since getSpanCount() returns 2 here.
                return adapter.isNormalItem(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        itemDecoration = new CooperativePartnerItemDecoration(getActivity(), 4);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back goes through the activity's goBack rather than closing this fragment
                // directly.
                getSupportActivity().goBack();
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooperative_partner_view, null);
        return wrapSwipeBackView(rootView);
    }


    private void requestFunctionList() {
        try {
            // The grid stays hidden behind the loading view until a callback calls
            // showLoading(false).
            showLoading(true);

            Map<String, String> requestData = new HashMap<>(15);
            // 10086 is handed back to the callbacks as requestId; neither callback checks it.
            requestTask = new NetworkRequest("public/functionList",
                    this, getActivity(), 10086);
            requestTask.setLoadingEnabled(false);

            JSONObject jsonContent = new JSONObject();
            // Every value is sent as a string; for example, language index 0 becomes "0".
            jsonContent.put("language", "" + SCTApplication.getLanguageIndex());
            jsonContent.put("functionID", "1002");
            jsonContent.put("appType", "0");
            jsonContent.put("interfaceVersion", "3.0.0.001");

            // The whole JSON body travels as one string under the "requestParamaters" key.
            requestData.put("requestParamaters", jsonContent.toString());
            requestTask.sendRequest(requestData);

        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
    }


    @Override
    public void onSuccess2(JSONObject response, int requestId) {
        showLoading(false);
        if (response != null) {
            // addAll appends instead of replacing, so each successful response adds its items to
            // what is already listed.
            partnerList.addAll(parsePartnerList(response));
            adapter.notifyDataSetChanged();
        } else {
            // A null response is handled the same way as a request error.
            showNetworkError();
        }
    }

    @Override
    public void onError2(Throwable error, int requestId) {
        showLoading(false);
        showNetworkError();
    }

    private List<CooperativePartnerBean> parsePartnerList(JSONObject response) {
        Log.e("PARTNER", response.toString());
        List<CooperativePartnerBean> beanList = new ArrayList<>(15);
        try {
            // A response without "list" yields an empty result without any error.
            if (response.has("list")) {
                JSONArray array = response.getJSONArray("list");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    CooperativePartnerBean bean = new CooperativePartnerBean();
                    fillBean(bean, jsonObject);
                    // Only parents marked "Y" are added, each followed directly by its own "Y"
                    // children. A child marked "Y" under a parent marked "N" is dropped with its
                    // parent.
                    if ("Y".equals(bean.getIsShow())) {
                        beanList.add(bean);
                        if (jsonObject.has("childList")) {
                            JSONArray childArray = jsonObject.getJSONArray("childList");
                            for (int j = 0; j < childArray.length(); j++) {
                                CooperativePartnerBean childBean = new CooperativePartnerBean();
                                JSONObject childObject = childArray.getJSONObject(j);
                                fillBean(childBean, childObject);
                                if ("Y".equals(childBean.getIsShow())) {
                                    beanList.add(childBean);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        return beanList;
    }

    private void fillBean(CooperativePartnerBean bean, JSONObject jsonObject) {
        // The opt getters turn a missing key into 0 for ints and "" for strings, so an item
        // without isShow never equals "Y" and is hidden.
        bean.setFunctionCode(jsonObject.optInt("functionCode"));
        bean.setFunctionType(jsonObject.optInt("functionType"));
        bean.setIsMain(jsonObject.optString("isMain"));
        bean.setIsShow(jsonObject.optString("isShow"));
        bean.setLanguage(jsonObject.optInt("language"));
        bean.setLeaf(jsonObject.optInt("leaf"));
        bean.setParentId(jsonObject.optInt("parentId"));
        bean.setRecordId(jsonObject.optInt("recordId"));
        bean.setTitle(jsonObject.optString("title"));
        bean.setWebUrl(jsonObject.optString("webUrl"));
        bean.setDescription(jsonObject.optString("description"));
    }


    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);

        // Language index 0 selects one background; any other index selects the other.
        if (SCTApplication.getLanguageIndex() == 0) {
            networkErrorLayout.setBackgroundResource(R.drawable.default_no_network_pressed);
        } else {
            networkErrorLayout.setBackgroundResource(R.drawable.default_no_network_en_pressed);
        }

        // A tap hides the error layer and requests again; the listener is set anew each time the
        // layer is shown.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorLayout.setVisibility(View.GONE);
                requestFunctionList();
            }
        });
    }

    private void showLoading(boolean isShowLoading) {
        // Only the loading view and the grid are swapped here; the error layer is hidden by its
        // own click handler.
        if (isShowLoading) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(final int position) {
        logPageView();
        // position is used directly as an index into partnerList, the list the adapter shows.
        final CooperativePartnerBean bean = partnerList.get(position);
        // Type 0 opens a native screen, 1 a web detail page and 2 a download; any other type does
        // nothing.
        switch (bean.getFunctionType()) {
            case 0:
                openByFunctionType(bean);
                break;
            case 1:
                detailFragment = new CooperativePartnerDetailFragment();
                Bundle arguments = new Bundle();
                // These keys match the ones CooperativePartnerDetailFragment.initData reads; the
                // value is a String, so getString reads it back.
                arguments.putSerializable("detai_url", bean.getWebUrl());
                arguments.putSerializable("detai_title", bean.getTitle());
                detailFragment.setArguments(arguments);
                ((MainActivityHome) getFragmentActivity()).showFragment(detailFragment, "partnerDetailFragment");
                break;
            case 2:
                openDownload(bean);
                break;
            default:
                break;
        }
    }

    private void openByFunctionType(final CooperativePartnerBean bean) {
        final int code = mapFunctionCode(bean.getFunctionCode());
        // mapFunctionCode returns -1 for an unmapped code, and then nothing opens.
        if (code != -1) {
            // Only screen 13 or -13 goes through the login popup, and only while nobody is
            // signed in; the screen is then added with a "SCTFragment" tag prefix after the
            // callback.
            if ((code == 13
                    || code == -13) && ViewUtil.needsLogin()) {
                ToastUtil.showToast(getActivity(), R.string.is_login, true);
                PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(), new LoginCallback2() {
                    @Override
                    public void loginCallback(int resultCode, Object data) {
                        // The screen is created in the callback whatever resultCode arrives. Here
                        // code is 13 or -13, so curDealerType is always 1.
                        BaseSwipeBackFragment fragment = FragmentFactory.createFragment(code,
                                new Object[]{getActivity()});
                        Bundle arguments = new Bundle();
                        arguments.putString("title", bean.getTitle());
                        arguments.putInt("curDealerType",
                                code == 5 ? 0 : 1);
                        fragment.setArguments(arguments);
                        ((MainActivityHome) getFragmentActivity()).addFragment(fragment, "SCTFragment"
                                + fragment.getTag());
                    }
                }, 0);
                return;
            }

            // Example: functionCode 1002002 maps to 5, giving curDealerType 0; 1002017 maps to 20,
            // giving 1.
            BaseSwipeBackFragment fragment = FragmentFactory.createFragment(code, new Object[]{getActivity()});
            Bundle arguments = new Bundle();
            arguments.putString("title", bean.getTitle());
            arguments.putInt("curDealerType", code == 5 ? 0 : 1);
            fragment.setArguments(arguments);
            ((MainActivityHome) getFragmentActivity()).showFragment(fragment, fragment.getTag());
        }
    }

    private void openDownload(CooperativePartnerBean bean) {
        commonDataList = downloader.getDownloadedTasks();
        dataInfo = new DataInfo();
        dataInfo.setDocPath(bean.getWebUrl());
        // Status 0 either shows a waiting toast or starts a fetch, status 2 opens the local file,
        // and any other status does nothing.
        int ret = downloader.checkDownloadStatus(dataInfo, commonDataList);
        switch (ret) {
            case 0:
                // When the downloader already reports this URL, only a waiting toast appears, so
                // the same URL is not fetched again.
                if (downloader.containsUrl(bean.getWebUrl())) {
                    ToastUtil.showToast(getFragmentActivity(),
                            getFragmentActivity().getResources().getText(R.string.downloading_wating),
                            true);
                } else {
                    fetchFileByUrl(bean.getWebUrl());
                }
                break;
            case 2:
                // Open the file from the download folder
                String fileName = dataInfo.getDownFileName();
                if (Utils.isPDF(fileName)) {
                    // The file is resolved by name under MainActivityHome.downloadPath.
                    ViewUtil.openFile(getActivity(), new File(MainActivityHome.downloadPath, fileName));
                } else {
                    ViewUtil.openFile(getActivity(), new File(MainActivityHome.downloadPath, fileName));
                }
                break;
            default:
                break;
        }
    }


    private void startDownloadTask(final String name, final String url) {
        // Start download task
        getFragmentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getFragmentActivity(), getFragmentActivity().getResources().getText(R.string.downloading_wating), true);
            }
        });

        commonData = new CommonData();
        commonData.setValueSTR1(name);
        commonData.setValueSTR2(url);
        commonData.setValueSTR4("");
        // The new task is queued; a failure to queue it is only logged.
        commonData.setValueSTR5("0");
        // The downloader is passed as the callback of its own new task.
        downloadResult = downloader.createTaskWithCallback(commonData, downloader);
        try {
            downloader.addTask(downloadResult);
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }


    private void logPageView() {
        StatisticsManager manager = StatisticsManager.getInstance(application);
        String empty = "";
        // The same report is sent when the page initialises and on every item tap.
        manager.report(1, empty, 71, 0, empty, empty, empty, empty, 1, 0);
    }

    private void fetchFileByUrl(final String url) {
        // While offline, only a toast is shown and no request is made.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            ToastUtil.showToast(getFragmentActivity(),
                    getFragmentActivity().getResources().getString(R.string.setting_network_bad),
                    true);
            return;
        }

        UploadTask2 task = new UploadTask2(null, getFragmentActivity(), url, new UploadTask2.UploadListener() {
            @Override
            public void onFailure2(Call call, IOException e) {
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getFragmentActivity(),
                                getFragmentActivity().getResources().getString(R.string.setting_network_bad),
                                true);
                    }
                });
            }

            @Override
            public void onResponse2(Response response, Call call) {
                String headerValue = response.header("Content-Disposition");
                // The file name comes from the Content-Disposition header; if that yields an empty
                // name, a "file not found" toast appears and no task is queued.
                String fileName = ViewUtil.parseFileName(headerValue);
                if (!TextUtils.isEmpty(fileName)) {
                    startDownloadTask(fileName, url);
                } else {
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(getFragmentActivity(),
                                    getFragmentActivity().getResources().getString(R.string.ecatalog_file_not_find),
                                    true);
                        }
                    });
                }
            }
        });
        // The fetch starts the request; startDownloadTask is reached only when a file name was
        // found.
        task.fetch();
    }

    private int mapFunctionCode(int functionId) {
        // Only the four listed function codes map to a screen code; any other code returns -1.
        // Example: 1002019 gives -13, which takes openByFunctionType through the login popup when
        // ViewUtil.needsLogin() is true.
        int realFunctionId = -1;
        switch (functionId) {
            case 1002002:
                realFunctionId = 5;
                break;
            case 1002019:
                realFunctionId = -13;
                break;
            case 1002003:
                realFunctionId = -6;
                break;
            case 1002017:
                realFunctionId = 20;
                break;
            default:
                break;
        }
        return realFunctionId;
    }
}
