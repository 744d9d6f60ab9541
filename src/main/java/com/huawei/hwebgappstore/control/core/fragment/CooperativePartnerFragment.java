/*
 * Shows a server-provided menu of partner entries in a two-column grid and turns each tap into a
 * local screen, a web detail page or a file download. The host calls onCreateView, then initView,
 * then initData, and each relies on fields set by the one before. initData builds the list and
 * adapter before posting the request, because the network callbacks write into that same list. A
 * successful response is flattened into parents followed by their visible children and appended to
 * the list the adapter reads, while any failure swaps in a tap-to-retry background. clickItem
 * indexes that list by adapter position and dispatches on the entry's functionType.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.adapter.CooperativePartnerAdapter;
import com.huawei.hwebgappstore.control.core.download.DownloadCenterNewFragment;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.common.CooperativePartnerItemDecoration;
import com.huawei.hwebgappstore.model.core.download.DownloadTask;
import com.huawei.hwebgappstore.model.core.download.DownloadTaskManager;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.entity.CooperativePartnerBean;
import com.huawei.hwebgappstore.model.fragmentres.FragmentFactory;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：合作伙伴首页面
 */
public class CooperativePartnerFragment extends BaseFragment implements NetWorkCallBack, CooperativePartnerAdapter.ClickPartnerItem {


    /**
     * Request code handed to HttpsUtils; it comes back as the code argument of callBack and
     * callError, which ignore it because this screen sends only one kind of request.
     */
    private static final int POST_COOPERATIVE_PARTNER_CODE = 10086;
    private CommonTopBar topBar;
    private RecyclerView recyclerView;
    private CooperativePartnerAdapter adapter;
    /**
     * Shared with the adapter by reference, so positions reported to clickItem index straight into
     * it; responses only append to it before the adapter is notified.
     */
    private List<CooperativePartnerBean> list;
    private View view;
    private GridLayoutManager manager;
    private CooperativePartnerItemDecoration itemDecoration;
    private FrameLayout layout_network_bad;
    private MyLoadingView loading_layout;
    private DownloadTaskManager downLoadManager;
    /**
     * Together with the next three fields, holds the state of the most recent download tap; each
     * call to downloadPdf overwrites them.
     */
    private DownloadTask task;
    private CommonData down;
    private List<CommonData> loadFinishfileList;
    private DataInfo pdfLoadInfo;
    private CooperativePartnerDetailFragment partnerDetailFragment;

    @Override
    public void initView() {
        // Looks up children of the layout kept by onCreateView, so this must run after it.
        topBar = (CommonTopBar) view.findViewById(R.id.cooperative_partner_topbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.cooperative_partner_recyclerView);
        layout_network_bad = (FrameLayout) view.findViewById(R.id.layout_network_bad);
        loading_layout = (MyLoadingView)view.findViewById(R.id.cooperative_partner_fragment_loading_layout);


    }

    @Override
    public void initData() {

        // Records a visit when the screen initializes; clickItem records one per tap as well.
        addLog();
        downLoadManager = DownloadTaskManager
                .getInstance((SCTApplication) application);
        topBar.setTopBarLineVisible(false);
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The host activity must be MainActivity; the cast supplies the back label shown beside
        // the arrow.
        int backText = ((MainActivity) getActivity()).getBackTextId();
        topBar.setLeftBackText(backText);
        topBar.setCenterTextView(R.string.common_nomarl_choose44);
        // The list and adapter must exist before the request goes out, since callBack appends to
        // list and notifies adapter.
        initList();
        getDataFromNet();
    }


    private void initList() {
        list = new ArrayList<>(15);
        adapter = new CooperativePartnerAdapter(getActivity(),list);
        adapter.setClickPartnerItem(this);
        recyclerView.setAdapter(adapter);
        manager = new GridLayoutManager(getActivity(),2);
        // Positions the adapter reports as headers take one of the two columns, and every other
        // position spans both, so header entries sit side by side while the rest fill a whole row
        // each.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return adapter.isHeader(position)?1:manager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(manager);
        itemDecoration = new CooperativePartnerItemDecoration(getActivity(),4);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void initListener() {
        // The back arrow reuses the activity's shared top-bar handler.
        topBar.setleftOnClickListener(((MainActivity)getActivity()).getTopClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; the root is kept in view so initView can find its children.
        this.view = inflater.inflate(R.layout.fragment_cooperative_partner_view,null);
        return view;
    }

    /**
     * Posts one form field, requestParamaters, holding a JSON string with the app language and
     * fixed functionID, appType and interfaceVersion values. The retry tap calls this again, so
     * each call builds a new HttpsUtils in the inherited httpsUtils field, and the shimmer view
     * stands in for the request dialog.
     */
    private void getDataFromNet(){
        Map<String, String> map = null;
        try {
            showLoadingView(true);
            map = new HashMap<String, String>(15);
            httpsUtils = new HttpsUtils(
                    "public/functionList", this,
                    getActivity(), POST_COOPERATIVE_PARTNER_CODE);
            httpsUtils.setShowDialog(false);
            JSONObject postJson = new JSONObject();
            postJson.put("language", SCTApplication.appLanguage + "");
            postJson.put("functionID", "1002");
            postJson.put("appType", "0");
            postJson.put("interfaceVersion", "3.0.0.001");
            map.put("requestParamaters", postJson.toString());
            httpsUtils.post(map);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }

    }

    @Override
    public void callBack(JSONObject data, int code) {
        // The loading view is hidden before either branch, so a null body ends in the same retry
        // background as a transport error.
        showLoadingView(false);
        if (data!=null){
            // New entries are added after whatever the list already holds.
            list.addAll(parseJson(data));
            adapter.notifyDataSetChanged();
        }else {
            showNetWordBadBg();
        }
    }


    @Override
    public void callError(Throwable error, int code) {
        showLoadingView(false);
        showNetWordBadBg();
    }

    /**
     * Keeps only top-level entries whose isShow is "Y", each followed by its own children that are
     * also "Y"; children of hidden parents are skipped. For example, [{isShow Y, childList [Y,
     * N]}, {isShow N, childList [Y]}] gives two beans: the first parent and its first child. A
     * JSONException stops the loops but the beans gathered so far are still returned, and a
     * response without list yields an empty list.
     */
    private List<CooperativePartnerBean> parseJson(JSONObject json){
        android.util.Log.e("LEO",json.toString());
        List<CooperativePartnerBean> beans = new ArrayList<>(15);
        try {
            if (json.has("list")){
                JSONArray array = json.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    CooperativePartnerBean bean = new CooperativePartnerBean();
                    parseOne(bean,object);
                    if ("Y".equals(bean.getIsShow())){
                        beans.add(bean);
                        if (object.has("childList")){
                            JSONArray childArray = object.getJSONArray("childList");
                            for (int j = 0; j < childArray.length(); j++) {
                                CooperativePartnerBean childBean = new CooperativePartnerBean();
                                parseOne(childBean,childArray.getJSONObject(j));
                                if ("Y".equals(childBean.getIsShow())){
                                    beans.add(childBean);
                                }

                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        return beans;
    }

    /**
     * Missing keys fall back to org.json defaults, 0 for optInt and an empty string for optString,
     * so an entry without isShow is treated as hidden.
     */
    private void parseOne(CooperativePartnerBean bean,JSONObject json){
        bean.setFunctionCode(json.optInt("functionCode"));
        bean.setFunctionType(json.optInt("functionType"));
        bean.setIsMain(json.optString("isMain"));
        bean.setIsShow(json.optString("isShow"));
        bean.setLanguage(json.optInt("language"));
        bean.setLeaf(json.optInt("leaf"));
        bean.setParentId(json.optInt("parentId"));
        bean.setRecordId(json.optInt("recordId"));
        bean.setTitle(json.optString("title"));
        bean.setWebUrl(json.optString("webUrl"));
        bean.setDescription(json.optString("description"));

    }

    /**
     * Hides both the list and the loading view; the background image depends on whether
     * appLanguage is 0.
     */
    private void showNetWordBadBg(){
        recyclerView.setVisibility(View.GONE);
        loading_layout.setVisibility(View.GONE);
        layout_network_bad.setVisibility(View.VISIBLE);
        if (SCTApplication.appLanguage == 0) {
            layout_network_bad.setBackgroundResource(R.drawable.default_no_network_pressed);
        } else {
            layout_network_bad.setBackgroundResource(R.drawable.default_no_network_en_pressed);
        }

        // Tapping hides the background and re-runs the request, which shows the loading view
        // again; the listener is set anew on every failure.
        layout_network_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_network_bad.setVisibility(View.GONE);
                getDataFromNet();
            }
        });
    }

    /**
     * The loading view and the list are shown one at a time, and the shimmer animation runs only
     * while loading is visible.
     */
    private void showLoadingView(boolean show){
        if (!show){
            recyclerView.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
            loading_layout.getShimmerFrameLayout().stopShimmerAnimation();
        }else {
            loading_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loading_layout.getShimmerFrameLayout().startShimmerAnimation();
        }
    }

    /**
     * functionType 0 opens a local screen chosen by transformFunctionCode, 1 opens the web detail
     * page and 2 downloads or opens a file; any other type does nothing beyond the track record.
     */
    @Override
    public void clickItem(int position) {
        addLog();//添加用户轨迹
        // Declared final because the login callback below captures it.
        final int type ;
        final CooperativePartnerBean bean = list.get(position);
        final int functionType = bean.getFunctionType();
        switch (functionType) {
            case 0:
                int code = transformFunctionCode(bean.getFunctionCode());
                // -1 marks a code with no local screen, so the tap is ignored.
                if (code!=-1){
                    type = code;
                    // These two targets need a logged-in user. When not logged in, a login screen
                    // opens whose callback builds the same target once login reports back, and the
                    // return skips the direct navigation below.
                    if (type == CommonUseModle.DOWNLOAD
                            ||type == -13){
                        boolean isNotLogin = Utils.checkIsNotLogin();
                        if (isNotLogin) {
                            ToastUtils.show(getActivity(),R.string.is_login, true);
                            LoginActivity login = new LoginActivity(new ForumCallback() {
                                @Override
                                public void loginCallback(int flag, Object result) {
                                    // Same arguments as the direct path, but the fragment is
                                    // swapped in through the manager's replaceNoCach with a tag
                                    // built from its own tag.
                                    SCTFragment nextFategment = FragmentFactory
                                            .creatFragment(type, getActivity());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title",bean.getTitle());
                                    bundle.putInt("curDealerType",type==5?0:1);
                                    nextFategment.setArguments(bundle);
                                    ((MainActivity) getActivity()).getManager()
                                            .replaceNoCach(nextFategment,
                                                    "SCTFragment"
                                                            + nextFategment.getTag());
                                }
                            }, 0, true);
                            ((MainActivity) getActivity()).replaceFragment(login,
                                    "LoginActivity");
                            return;
                        }
                    }
                    SCTFragment nextFategment = FragmentFactory
                            .creatFragment(type, getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("title",bean.getTitle());
                    // Only target 5 gets curDealerType 0: functionCode 1002002 maps to 5 and
                    // yields 0, while 1002017 maps to 20 and yields 1.
                    bundle.putInt("curDealerType",type==5?0:1);
                    nextFategment.setArguments(bundle);
                    ((MainActivity) getActivity()).replaceFragment(nextFategment,nextFategment.getTag());

                }

                break;
            case 1: //跳web端
                // Passes webUrl and title as serializable arguments, and keeps the new detail
                // fragment in partnerDetailFragment.
                partnerDetailFragment = new CooperativePartnerDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("detai_url",bean.getWebUrl());
                bundle.putSerializable("detai_title",bean.getTitle());
                partnerDetailFragment.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragment(partnerDetailFragment,"partnerDetailFragment");
                break;
            case 2: //跳文件下载
                downloadPdf(bean);
                break;
        }


    }


    /**
     * Maps server function codes to the local types passed to FragmentFactory; any other code
     * returns -1, which clickItem treats as no target.
     */
    private int transformFunctionCode(int functionCode){
        int localType;
        switch (functionCode){
            case 1002002:
                localType = 5;
                break;
            case 1002003:
                localType = -6;
                break;
            case 1002017:
                localType = 20;
                break;
            case 1002019:   //工程师区域
                localType = -13;
                break;
            default:
                localType = -1;
        }
        return localType;
    }


    /**
     * 下载，先做重复下载判断
     */
    private void downloadPdf(CooperativePartnerBean bean) {
        // The entry's webUrl is the document path the manager checks against the finished list;
        // flag 0 queues a new download, and a flag other than 0, 1 or 2 does nothing.
        loadFinishfileList = downLoadManager.getDownFinishList();
        pdfLoadInfo = new DataInfo();
        pdfLoadInfo.setDocPath(bean.getWebUrl());
        int downFlag = downLoadManager.dataDownLoadFlag(pdfLoadInfo,
                loadFinishfileList);
        switch (downFlag) {
            case 0:
                ToastUtils.show(getActivity(), getActivity()
                        .getResources()
                        .getText(R.string.downloading_wating), true);
                // The download is described by a CommonData carrying the URL in its second string
                // slot, which buildTask turns into a DownloadTask.
                down = new CommonData();
                down.setValueSTR1("");
                down.setValueSTR2(bean.getWebUrl());
                down.setValueSTR4("");
                down.setValueSTR5("0");

                // An exception from addTask is only logged, after the waiting toast has already
                // shown.
                task = downLoadManager.buildTask(down, downLoadManager);
                try {
                    downLoadManager.addTask(task);
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
                break;
            case 1: // in download list
            {
                ((MainActivity) getActivity()).replaceFragment(
                        new DownloadCenterNewFragment(),
                        "DownloadCenterNewFragment");
                break;
            }
            case 2: {// is download
                // The name is read from pdfLoadInfo after the flag check, and the file is opened
                // from MainActivity.SAVE_PATH under that name.
                String name = pdfLoadInfo.getDownFileName();
                if (Utils.isPDF(name)) {
                    Utils.openFile(getActivity(),
                            new File(MainActivity.SAVE_PATH, name));

                } else {
                    Utils.openFile(getActivity(),
                            new File(MainActivity.SAVE_PATH, name));
                }
            }
            break;
        }

    }

    /*****
     * 添加日志
     */
    private void addLog() {
        // Builds the track record from constant arguments, so every call writes an identical
        // entry.
        UserTrackManager.getInstance(application)
                .saveUserAction(1, "",
                        71, 0,
                        "", "", "", "", 1, 0);
    }
}
