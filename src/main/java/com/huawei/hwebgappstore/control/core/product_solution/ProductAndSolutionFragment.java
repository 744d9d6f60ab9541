/*
 * Builds a product-and-solution directory screen from a nested category tree that is fetched from
 * the server, cached in a per-language file and shown as three linked lists: a top-level list, a
 * middle list and a third list that slides in. initData sends the stored last-update time to the
 * server. callBack parses the reply into ProductAndSolutionLv0 → Lv1 → Lv2 → Lv3New → Lv4 objects,
 * saves them and binds them. An empty list, a non-200 status, a request error or no connectivity
 * all read the cached file instead, and the no-network placeholder appears when that yields
 * nothing. Tapping a top row swaps the middle list, tapping a middle row fills and slides in the
 * third list, and back closes that panel before leaving.
 */
package com.huawei.hwebgappstore.control.core.product_solution;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.product_solution.adapter.ProductAndSolutionLv0Adapter;
import com.huawei.hwebgappstore.control.core.product_solution.adapter.ProductAndSolutionLv1Adapter;
import com.huawei.hwebgappstore.control.core.product_solution.adapter.ProductAndSolutionLv2Adapter;
import com.huawei.hwebgappstore.control.core.search.SearchResultFragment;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv0;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv1;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv2;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv3New;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv4;
import com.huawei.hwebgappstore.model.filter.OnPhysicalBackKeyListener;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ClearEditText;
import com.huawei.hwebgappstore.view.HistoryListPopupWindow;
import com.huawei.hwebgappstore.view.MyLoadingView;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品与解决方案Fragment
 */
public class ProductAndSolutionFragment extends BaseFragment implements View.OnClickListener, NetWorkCallBack,
        ProductAndSolutionLv0Adapter.Lv0ItemClickListener, ProductAndSolutionLv1Adapter.Lv1ItemClickListener,
        ProductAndSolutionLv2Adapter.Lv2ItemClickListener, OnPhysicalBackKeyListener,
        HistoryListPopupWindow.OnClickListener {

    private static final String TAG = "ProductSolutionFragment";

    /**
     * Request code handed to HttpsUtils; callBack and callError only act when the same code comes
     * back.
     */
    private static final int POST_DIRECTORY_TAG = 1;

    /**
     * Timestamp read from preferences in initData and sent as lastUpdateDate; it is 0 when nothing
     * was stored for the current language and app version.
     */
    private long lastUpDateTime = 0;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 根布局
     */
    private View mRootView;

    // 无网络占位View
    private View mBadNetWorkFl;

    /**
     * 返回
     */
    private ImageView mBackIv;

    /**
     * 搜索框
     */
    private ClearEditText mClearEditText;

    /**
     * 搜索框后边的半透明区域
     */
    private View mSearchMaskView;

    /**
     * 第三级的返回按钮
     */
    private BtnClickLayout mLv2BackTitleRl;

    // 一级列表RecyclerView
    private RecyclerView mLevel0Rv;

    // 二级列表RecyclerView
    private RecyclerView mLevel1Rv;

    // 三级侧滑出现的列表RecyclerView
    private RecyclerView mLevel2Rv;

    // 三级菜单标题的显示文本
    private TextView mLv2BackTitleTv;

    // 一级列表Adapter
    private ProductAndSolutionLv0Adapter lv0Adapter;

    /**
     * Middle-list adapter; it is created again on every selection because mFilterLv1Items is
     * replaced by another list object instead of being changed in place.
     */
    private ProductAndSolutionLv1Adapter lv1Adapter;

    // 三级列表Adapter
    private ProductAndSolutionLv2Adapter lv2Adapter;

    /**
     * Middle-list row whose children fill the third list; its type name becomes the title of the
     * third panel.
     */
    private ProductAndSolutionLv1 mLv1Item;

    // 加载提示View
    private MyLoadingView mLoadingView;

    // 历史记录弹窗
    private HistoryListPopupWindow historyListPopupWindow;
    /**
     * Opens historyListPopupWindow at the bottom centre of the screen.
     */
    private BtnClickLayout mHistoryBtn;

    // 展示类型列表
    private List<Integer> checkedTypeList;
    /**
     * Container of the third list; its visibility is the state that onLv0ItemClick and
     * onPhysicalBakKeyClick check.
     */
    private RelativeLayout mRightContentLv2;
    /**
     * Filled and cleared in place only, so lv0Adapter and the history popup, which both hold this
     * same list object, see every reload.
     */
    private List<ProductAndSolutionLv0> mFilterLv0Items;//一级标题列表集合
    /**
     * Reassigned to the child list of the selected top item; an adapter built earlier keeps the
     * old list, so initLv1RecyclerView must run after each reassignment.
     */
    private List<ProductAndSolutionLv1> mFilterLv1Items;
    private List<ProductAndSolutionLv2> mFilterLv2Items;

    /**
     * 初始化构造函数,为了适配用户行为日志
     */
    public ProductAndSolutionFragment() {
        // Each new instance records one user-track action through addLog.
        addLog();
    }

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // Stored activity is later cast to MainActivity in execSearch, so it must be that class.
        mContext = activity;
    }

    private void addLog() {
        // Records a user-track action with fixed arguments; it runs on construction and on every
        // tap in any of the three lists.
        UserTrackManager.getInstance(application).saveUserAction(1, "",
                3, 0, "", "", "", "", 1, 0);
    }

    /**
     * 初始化视图组建
     */
    @Override
    public void initView() {
        // Needs mRootView, so it may only run after onCreateView has inflated the layout.
        mRightContentLv2 = (RelativeLayout) mRootView.findViewById(R.id.right_content_lv2_rl);
        mLevel0Rv = (RecyclerView) mRootView.findViewById(R.id.lv0_rv);
        mLevel1Rv = (RecyclerView) mRootView.findViewById(R.id.lv1_rv);
        mLevel2Rv = (RecyclerView) mRootView.findViewById(R.id.lv2_rv);

        mClearEditText = (ClearEditText) mRootView.findViewById(R.id.product_and_solution_search_clearedittext);
        mClearEditText.setSpeechDrawableVisible(false);
        mSearchMaskView = mRootView.findViewById(R.id.product_mask_view);
        mBackIv = (ImageView) mRootView.findViewById(R.id.product_and_solution_back_iv);
        mLv2BackTitleRl = (BtnClickLayout) mRootView.findViewById(R.id.lv2_back_title_rl);
        mLv2BackTitleTv = (TextView) mRootView.findViewById(R.id.lv2_back_title);
        mHistoryBtn = (BtnClickLayout) mRootView.findViewById(R.id.history_btn);

        mLoadingView = (MyLoadingView) mRootView.findViewById(R.id.product_and_solution_loading_view);
        mBadNetWorkFl = mRootView.findViewById(R.id.product_solution_bad_network_fl);

        // appLanguage 0 picks the Chinese placeholder image; any other value picks the English
        // one.
        mBadNetWorkFl.setBackgroundResource(SCTApplication.appLanguage == 0 ? R.drawable.wlwt_ch_selector
                : R.drawable.wlwt_en_selector);
    }

    private void showLoadingView(boolean isShow) {
        // The placeholder is hidden in both branches, so a retry started from the placeholder
        // removes it while loading.
        mBadNetWorkFl.setVisibility(View.GONE);
        if (isShow) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.getShimmerFrameLayout().startShimmerAnimation();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The lists must exist before initLv0RecyclerView and prepareHistoryPopupWindow take
        // references to them, and lastUpDateTime must be read before loadDirectoryData sends it.
        checkedTypeList = new ArrayList<Integer>(15);
        mFilterLv0Items = new ArrayList<ProductAndSolutionLv0>(15);
        mFilterLv1Items = new ArrayList<ProductAndSolutionLv1>(15);
        mFilterLv2Items = new ArrayList<ProductAndSolutionLv2>(15);
        initLv0RecyclerView();
        // The key joins a language prefix with appVersion, so switching language or upgrading the
        // app reads the default 0.
        lastUpDateTime = PreferencesUtils.getLong(mContext,
                SCTApplication.appLanguage == 0 ? "directorylastupdatetimechinese" + SCTApplication.appVersion
                        : "directorylastupdatetimeenglish" + SCTApplication.appVersion, 0);
        loadDirectoryData();
        prepareHistoryPopupWindow();

    }

    /**
     * 初始化历史记录PopWindow弹窗
     */
    private void prepareHistoryPopupWindow() {

        // Guard keeps a repeated initData from creating a second popup; the popup shares
        // mFilterLv0Items, which is still empty here and filled later.
        if (historyListPopupWindow == null) {
            historyListPopupWindow = new HistoryListPopupWindow(getActivity(), this);
           historyListPopupWindow.setNewestList(mFilterLv0Items);
        }

    }

    /**
     * 初始化一级(最外边)的recyclerView
     */
    private void initLv0RecyclerView() {
        // The adapter holds mFilterLv0Items itself, so the notifyDataSetChanged call in
        // loadDatasToUI is enough after the list is refilled.
        lv0Adapter = new ProductAndSolutionLv0Adapter(mContext, mFilterLv0Items);
        lv0Adapter.setItemClickListener(this);
        mLevel0Rv.setLayoutManager(new LinearLayoutManager(mContext));
        mLevel0Rv.setAdapter(lv0Adapter);
    }
    /**
     * 初始化二级(中间侧边)的recyclerView
     */
    private void initLv1RecyclerView() {

        // A new adapter is built for the current mFilterLv1Items object, because the previous
        // adapter still points at the list of the last selection.
        lv1Adapter = new ProductAndSolutionLv1Adapter(mContext, mFilterLv1Items);
        lv1Adapter.setItemClickListener(this);
        mLevel1Rv.setLayoutManager(new LinearLayoutManager(mContext));
        mLevel1Rv.setAdapter(lv1Adapter);

    }
    /**
     * 初始化第三级recyclerView,侧滑弹出的那个
     */
    private void initLv2RecyclerView() {
        lv2Adapter = new ProductAndSolutionLv2Adapter(mContext, mFilterLv2Items);
        lv2Adapter.setItemClickListener(this);
        // setHasStableIds must come before setAdapter, since RecyclerView rejects the change once
        // the adapter has observers. With a null item animator, notifyItemChanged in
        // onLv2ItemClick redraws rows without the default change animation.
        lv2Adapter.setHasStableIds(true);
        mLevel2Rv.setLayoutManager(new LinearLayoutManager(mContext));
        mLevel2Rv.setAdapter(lv2Adapter);
        mLevel2Rv.setItemAnimator(null);
    }

    /**
     * 请求网络接口获得目录数据, 请求中带上本地保存的上次更新时间;
     * 服务器没有返回新数据时,使用本地数据;
     * 如果没有网络，或是没有本地数据,则显示无网络白板
     */
    private void loadDirectoryData() {

        // When online, the answer arrives later in callBack or callError with POST_DIRECTORY_TAG,
        // and both hide the loading view. For example, Chinese with no stored time sends language
        // "0", types [14] and lastUpdateDate 0 inside the requestParamaters form field.
        if (NetworkUtils.isConnectivityAvailable(mContext)) {
            showLoadingView(true);
            try {
                Map<String, String> postMap = new HashMap<String, String>(15);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("language", String.valueOf(SCTApplication.appLanguage));
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(14);
                jsonObject.put("types", jsonArray);
                jsonObject.put("lastUpdateDate", lastUpDateTime);
                postMap.put("requestParamaters", jsonObject.toString());
                HttpsUtils httpUtils = new HttpsUtils("productInfo/findProductAndSolutionType", ProductAndSolutionFragment.this,
                        mContext, POST_DIRECTORY_TAG, false);

                httpUtils.post(postMap);

            } catch (Exception e) {
                // If building or posting the request throws, the cache is used at once, because no
                // callback will come.
                Log.e(TAG, "loadDirectoryData-->e: " + e.getMessage());
                loadDirectoryDataFromFile();
                loadDatasToUI();
            }
        } else {
            // Offline, only the cached file can supply data; loadDirectoryDataFromFile shows the
            // placeholder when the file is absent.
            loadDirectoryDataFromFile();
            loadDatasToUI();
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListener() {
        mBackIv.setOnClickListener(this);
        // Tapping the no-network placeholder simply runs the whole load again.
        mBadNetWorkFl.setOnClickListener(this);
        mSearchMaskView.setOnClickListener(this);
        mHistoryBtn.setOnClickListener(this);
        mClearEditText.setOnKeyListener(new View.OnKeyListener() { // 设置软件盘
            // 搜索监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否点击搜索按钮
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    execSearch();
                }

                // Returning false lets the edit text still handle the key, including Enter.
                return false;
            }
        });

        mClearEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box enters search mode: it takes focus, shows the cursor and covers
                // the lists with the mask. loseFocous undoes this.
                mClearEditText.requestFocus();

                mClearEditText.setCursorVisible(true);
                mSearchMaskView.setVisibility(View.VISIBLE);
                // False keeps the edit text handling the touch itself, so cursor placement still
                // works.
                return false;
            }
        });
        // 第三级
        mLv2BackTitleRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title bar of the third panel acts as its back button.
                showOrHideLv3Rl(false);
            }
        });
        ((MainActivity) getActivity()).setOnPhysicalBackKeyListener(this);
    }

    private void loseFocous() {
        // Leaves search mode: the mask goes, the typed text is discarded, and the cursor and
        // keyboard are hidden.
        mSearchMaskView.setVisibility(View.GONE);
        mClearEditText.setText("");
        mClearEditText.clearFocus();
        mClearEditText.setCursorVisible(false);
        ((MainActivity) getActivity()).setKeyBordInVisible();
    }

    /**
     * 执行查询功能
     */
    private void execSearch() {
        if (!TextUtils.isEmpty(mClearEditText.getText().toString())) {
            // The untrimmed text is reported when not empty, while the search below uses the
            // trimmed text.
            UplodaBrowserAction.getInstance(getActivity()).postUserBrowserRecode(3, mClearEditText.getText().toString());
        }
        ((MainActivity) mContext).setKeyBordInVisible();

        String searchName = mClearEditText.getText().toString().trim();
        // Types 1, 2 and 13 are appended to checkedTypeList, which is passed to
        // SearchResultFragment as the result types.
        checkedTypeList.add(1);
        checkedTypeList.add(2);
        checkedTypeList.add(13);

        // Text that is empty or only spaces shows a toast instead of opening the results.
        if (!"".equals(searchName)) {
            if (checkedTypeList.size() != 0) {
                CommonData searchRecord = new CommonData();
                searchRecord.setValueSTR1(searchName);
                searchRecord.setType(1);
                ((MainActivity) getActivity()).replaceFragment(new SearchResultFragment(searchRecord, checkedTypeList),
                        "SearchResultFragment");
            }
        } else {
            ToastUtils.show(getActivity(), R.string.search_title_cantnull, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; initView later looks up every view in this root.
        this.mRootView = inflater.inflate(R.layout.product_and_solution_new_layout, null);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_and_solution_back_iv: // 点击返回按钮
                // While the search mask is showing, back only leaves search mode; otherwise it
                // pops this fragment.
                if (mSearchMaskView.getVisibility() == View.VISIBLE) {
                    loseFocous();
                } else {
                    getManager().back();
                }

                break;
            case R.id.product_solution_bad_network_fl:
                loadDirectoryData();
                break;
            case R.id.product_mask_view:
                loseFocous();
                break;
            case R.id.history_btn:
                // The popup is null only until initData has run.
                if (historyListPopupWindow != null) {
                    historyListPopupWindow.showAtLocation(mLevel1Rv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void callBack(JSONObject data, int requestCode) {
        switch (requestCode) {

            case POST_DIRECTORY_TAG:
                // Hides the loading view before the status is checked, so every outcome below
                // starts with it gone.
                showLoadingView(false);
                // The status is compared as the string "200"; any other status, or a missing one,
                // falls back to the cache.
                if ("200".equals(data.optString("statuscode"))) {
                    try {
                        // An empty list is taken as no new data, so the cached tree is shown. A
                        // missing "list" key instead makes parseDirecJson throw, which is only
                        // logged below.
                        if (data.has("list") && data.getJSONArray("list").length() == 0) {
                            loadDirectoryDataFromFile();
                            loadDatasToUI();
                            return;
                        }

                        // The server's lastUpdateDate, or 0 when absent, is stored under the same
                        // language-and-version key that initData reads.
                        PreferencesUtils.putLong(mContext,
                                SCTApplication.appLanguage == 0 ? "directorylastupdatetimechinese" + SCTApplication.appVersion
                                        : "directorylastupdatetimeenglish" + SCTApplication.appVersion,
                                data.optLong("lastUpdateDate"));

                        // Clear, parse, save and bind run in this order, so the file always holds
                        // the tree just parsed from the reply.
                        mFilterLv0Items.clear();

                        parseDirecJson(data);

                        saveDirectoryDataToFile();

                        loadDatasToUI();
                    } catch (Exception e) {
                        // A parse failure is only logged; the loading view is already hidden and
                        // nothing is bound.
                        Log.e(TAG, "loadDirectoryData-->callBack.e: " + e.getMessage());
                    }
                } else {
                    loadDirectoryDataFromFile();
                    loadDatasToUI();
                }
                break;

            default:
                break;
        }
    }

    private void saveDirectoryDataToFile() {
        // Cache path inside the app files directory, with one file per language: "_cn" for
        // appLanguage 0, "_en" otherwise. loadDirectoryDataFromFile builds the same path.
        File localFile = new File(getActivity().getFilesDir().getAbsolutePath()
                + (SCTApplication.appLanguage == 0 ? "/local_types_product_solution_direc_cn"
                : "/local_types_product_solution_direc_en"));

        if (localFile.exists()) {
            // An old file that cannot be deleted is only logged; the write below still tries to
            // overwrite it.
            boolean isDeled = localFile.delete();
            if (!isDeled) {
                com.huawei.hwebgappstore.util.Log.e("删除失败");
            }
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(localFile);
            oos = new ObjectOutputStream(fos);
            // Java serialization writes the whole tree, so every model class down to
            // ProductAndSolutionLv4 must be Serializable; a NotSerializableException is an
            // IOException and is only logged.
            oos.writeObject(mFilterLv0Items);
            oos.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveDirectoryDataToFile-->e: " + e.getMessage());
        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    private void loadDirectoryDataFromFile() {
        File localFile = new File(getActivity().getFilesDir().getAbsolutePath()
                + (SCTApplication.appLanguage == 0 ? "/local_types_product_solution_direc_cn"
                : "/local_types_product_solution_direc_en"));
        if (localFile.exists()) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(localFile));
                // The list is cleared before readObject, so a failed or mismatched read leaves it
                // empty and loadDatasToUI then shows the placeholder too.
                mFilterLv0Items.clear();
                mFilterLv0Items.addAll((List<ProductAndSolutionLv0>) ois.readObject());
            } catch (Exception e) {
                // Any read or cast failure, or a missing file, shows the no-network placeholder.
                showBadNetWork();
                Log.e(TAG, "loadDirectoryDataFromFile-->e: " + e.getMessage());
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        } else {
            showBadNetWork();
        }
    }

    private void showBadNetWork() {
        // Hides the loading view and shows the placeholder, which acts as a retry button through
        // onClick.
        mLoadingView.setVisibility(View.GONE);
        mBadNetWorkFl.setVisibility(View.VISIBLE);
    }

    private void loadDatasToUI() {
        // At least one top item is needed. The middle list starts with the first top item's
        // children, matching the item that parseDirecJson marks as checked.
        if (mFilterLv0Items.size() >= 1) {
            lv0Adapter.notifyDataSetChanged();
            mFilterLv1Items =  mFilterLv0Items.get(0).getChildLists();
            initLv1RecyclerView();
        } else {
            showBadNetWork();
        }
    }

    private void parseDirecJson(JSONObject jsonObject) throws Exception {
        // A missing "list" array throws here; each entry becomes one top-level item, in order.
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        int jsonLen = jsonArray.length();
        for (int i = 0; i < jsonLen; i++) {
            ProductAndSolutionLv0 filterLv0Item = getFilterLV0ItemData(jsonArray.getJSONObject(i));
            if (i == 0) {
                // Only index 0 is set to "Y"; the others keep the isChecked value from the JSON,
                // or "" when it is missing.
                filterLv0Item.setIsChecked("Y");//默认选中第一个
            }
            mFilterLv0Items.add(filterLv0Item);
        }
    }

    private ProductAndSolutionLv0 getFilterLV0ItemData(JSONObject jsonObject) throws Exception {
        // The top item's typeId is both lvl0Id and the start of the id path passed down. "subList"
        // is required, since getJSONArray throws when it is missing, while the other fields fall
        // back to "".
        return new ProductAndSolutionLv0(jsonObject.optString("attr1"), jsonObject.optString("docName"),
                jsonObject.optString("isChecked"),
                getFilterLv1Items(jsonObject.getJSONArray("subList"), jsonObject.optString("typeId"),
                        jsonObject.optString("typeId")),
                jsonObject.optString("typeId"), jsonObject.optString("typeName"), jsonObject.optString("isHasBrief"),
                jsonObject.optString("typeId"));

    }

    /**
     * Builds one middle item per subList entry, keeping the server order; an exception from any
     * entry stops the whole parse.
     */
    private List<ProductAndSolutionLv1> getFilterLv1Items(JSONArray jsonArray, String lvl0Id,
                                                          String directoryTypeIds) throws Exception {
        int jsonLen = jsonArray.length();
        List<ProductAndSolutionLv1> filterLv1Items = new ArrayList<ProductAndSolutionLv1>(15);
        for (int i = 0; i < jsonLen; i++) {
            filterLv1Items.add(getFilterLv1Item(jsonArray.getJSONObject(i), lvl0Id, directoryTypeIds));
        }
        return filterLv1Items;
    }

    private ProductAndSolutionLv1 getFilterLv1Item(JSONObject jsonObject, String lvl0Id, String directoryTypeIds)
            throws Exception {
        // The id path gains this item's typeId: with top id "10" and this id "20", both the
        // third-level list and this item get "10,20".
        ProductAndSolutionLv1 solutionLv1 = new ProductAndSolutionLv1(jsonObject.optString("attr1"),
                jsonObject.optString("docName"), jsonObject.optString("imageUrl"), jsonObject.optString("isChecked"),
                getFilterLv2Items(jsonObject.getJSONArray("subList"), lvl0Id, jsonObject.optString("typeName"),
                        jsonObject.optString("url"), jsonObject.optString("isHasBrief"),
                        getDirectoryTypeIds(jsonObject, directoryTypeIds)),
                jsonObject.optString("typeId"),
                jsonObject.optString("typeName"), jsonObject.optString("url"), lvl0Id, jsonObject.optString("isHasBrief"),
                getDirectoryTypeIds(jsonObject, directoryTypeIds));

        return solutionLv1;

    }

    /**
     * 获取三级列表, 有详情时第三级第1个是 LV2点击查看详情的虚拟item;
     * 若当前第三级全部都没有子, 则该虚拟item标识为allWithOutChild
     *
     * @return 第三级列表
     * @throws Exception 解析失败
     */
    private List<ProductAndSolutionLv2> getFilterLv2Items(JSONArray jsonArray, String lvl0Id, String title,
                                                          String underliningUrl, String isHasBrief, String directoryTypeIds)
            throws Exception {

        // When isHasBrief is anything but "0", including "" when absent, a virtual header is
        // placed at index 0. Its id path repeats lvl0Id, giving "10,20,10" for the ids above.
        List<ProductAndSolutionLv2> filterLv2Items = new ArrayList<ProductAndSolutionLv2>(15);
        boolean isAllWithOutChild = true;
        int jsonLen = jsonArray.length();
        if (!"0".equals(isHasBrief)) {
            filterLv2Items.add(
                    new ProductAndSolutionLv2("", "", "", "", null, "", title, underliningUrl, lvl0Id, isHasBrief,
                            directoryTypeIds + "," + lvl0Id));

        }
        for (int i = 0; i < jsonLen; i++) {
            filterLv2Items.add(getFilterLv2Item(jsonArray.getJSONObject(i), lvl0Id, directoryTypeIds));

            // The header shifts the real rows by one, so row i sits at i + 1; the flag clears as
            // soon as any row has children.
            if (!ListUtils.isEmpty(filterLv2Items.get("0".equals(isHasBrief) ? i + 0 : i + 1).getChildLists())) {
                isAllWithOutChild = false;
            }
        }

        // For example, isHasBrief "1" with two childless rows gives three items and a header whose
        // attr1 is "allWithOutChild"; with no rows at all the header alone is marked.
        if (isAllWithOutChild && !"0".equals(isHasBrief)) {
            filterLv2Items.get(0).setAttr1("allWithOutChild");
        }

        return filterLv2Items;
    }

    private ProductAndSolutionLv2 getFilterLv2Item(JSONObject jsonObject, String lvl0Id, String directoryTypeIds)
            throws Exception {
        // The assignment inside the argument list runs before the last argument is read, since
        // Java evaluates arguments left to right; the children and this item therefore both get
        // the extended path, such as "10,20,30".
        ProductAndSolutionLv2 solutionLv2 = new ProductAndSolutionLv2(jsonObject.optString("attr1"),
                jsonObject.optString("docName"), jsonObject.optString("imageUrl"), jsonObject.optString("isChecked"),
                getFilterLv3Items(jsonObject.getJSONArray("subList"), lvl0Id,
                        directoryTypeIds = getDirectoryTypeIds(jsonObject, directoryTypeIds)),
                jsonObject.optString("typeId"), jsonObject.optString("typeName"), jsonObject.optString("url"), lvl0Id,
                jsonObject.optString("isHasBrief"), directoryTypeIds);
        return solutionLv2;

    }

    private List<ProductAndSolutionLv3New> getFilterLv3Items(JSONArray jsonArray, String lvl0Id,
                                                          String directoryTypeIds) throws Exception {
        // One ProductAndSolutionLv3New per subList entry, all sharing the path of their parent
        // row.
        List<ProductAndSolutionLv3New> filterLv3Items = new ArrayList<ProductAndSolutionLv3New>(15);
        int jsonLen = jsonArray.length();
        for (int i = 0; i < jsonLen; i++) {
            filterLv3Items.add(getFilterLv3Item(jsonArray.getJSONObject(i), lvl0Id, directoryTypeIds));
        }
        return filterLv3Items;
    }

    private ProductAndSolutionLv3New getFilterLv3Item(JSONObject jsonObject, String lvl0Id, String directoryTypeIds)
            throws Exception {
        // Same in-argument assignment as in getFilterLv2Item: with this id "40", the children and
        // this item both get "10,20,30,40".
        ProductAndSolutionLv3New solutionLv3 = new ProductAndSolutionLv3New(jsonObject.optString("attr1"),
                jsonObject.optString("docName"), jsonObject.optString("imageUrl"), jsonObject.optString("isChecked"),
                getFilterLv4Items(jsonObject.getJSONArray("subList"), lvl0Id,
                        directoryTypeIds = getDirectoryTypeIds(jsonObject, directoryTypeIds)),
                jsonObject.optString("typeId"), jsonObject.optString("typeName"), jsonObject.optString("url"), lvl0Id,
                jsonObject.optString("isHasBrief"), directoryTypeIds);
        return solutionLv3;

    }


    private List<ProductAndSolutionLv4> getFilterLv4Items(JSONArray jsonArray, String lvl0Id,
            String directoryTypeIds) throws Exception {
        // Leaf level: no subList is read, and each leaf keeps the parent's path, for example
        // "10,20,30,40", without its own typeId added.
        List<ProductAndSolutionLv4> filterLv3Items = new ArrayList<ProductAndSolutionLv4>(15);
        int jsonLen = jsonArray.length();
        for (int i = 0; i < jsonLen; i++) {
            filterLv3Items.add(getFilterLv4Item(jsonArray.getJSONObject(i), lvl0Id, directoryTypeIds));
        }
        return filterLv3Items;
    }

    private ProductAndSolutionLv4 getFilterLv4Item(JSONObject jsonObject, String lvl0Id, String directoryTypeIds)
            throws Exception {
        ProductAndSolutionLv4 solutionLv4 = new ProductAndSolutionLv4(jsonObject.optString("attr1"), jsonObject.optString("docName"),
                jsonObject.optString("imageUrl"), jsonObject.optString("isChecked"), jsonObject.optString("typeId"),
                jsonObject.optString("typeName"), jsonObject.optString("url"), lvl0Id, jsonObject.optString("isHasBrief"),
                directoryTypeIds);
        return solutionLv4;

    }


    /**
     * 显示或隐藏第三级的菜单列表
     *
     * @param show true显示, false隐藏
     */
    private void showOrHideLv3Rl(boolean show) {
        if (show) {
            // Slides the third panel in from the right when shown and out to the right when
            // hidden; the visibility set here is the state that the back handlers read.
            mRightContentLv2.setAnimation(AnimationUtils.makeInAnimation(mContext, false));
            mRightContentLv2.setVisibility(View.VISIBLE);
        } else {
            mRightContentLv2.setAnimation(AnimationUtils.makeOutAnimation(mContext, true));
            mRightContentLv2.setVisibility(View.GONE);
        }
    }

    private String getDirectoryTypeIds(JSONObject jsonObject, String directoryTypeIds) {
        // Appends a comma and the typeId; a missing typeId becomes "", which leaves a trailing
        // comma such as "10,".
        return directoryTypeIds + "," + jsonObject.optString("typeId");
    }

    @Override
    public void callError(Throwable t, int requestCode) {
        // Hides the loading view for every request code; a failed directory request then falls
        // back to the cache, just as an offline start does.
        showLoadingView(false);
        switch (requestCode) {

            case POST_DIRECTORY_TAG:
                Log.e("meiwang", "callError: " + t.toString()+ " code: " + requestCode);
                loadDirectoryDataFromFile();
                loadDatasToUI();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLv0ItemClick(int pos) {

        addLog();
        // Replaces the middle list with the tapped top item's children and builds a new adapter
        // for them.
        mFilterLv1Items = mFilterLv0Items.get(pos).getChildLists();
        initLv1RecyclerView();

        // The third panel belongs to the previous middle selection, so it is closed.
        if (mRightContentLv2.getVisibility() == View.VISIBLE) {
            showOrHideLv3Rl(false);
        }
    }

    @Override
    public void onLv1ItemClick(int pos) {
        addLog();
        // The tapped row supplies the third list and the panel title; the adapter is rebuilt
        // before the panel slides in.
        mFilterLv2Items = mFilterLv1Items.get(pos).getChildLists();
        mLv1Item = mFilterLv1Items.get(pos);
        mLv2BackTitleTv.setText(mLv1Item.getTypeName());
        initLv2RecyclerView();
        showOrHideLv3Rl(true);
    }

    @Override
    public void onLv2ItemClick(int pos, int expendPos) {
        addLog();

        // The previously expanded row is redrawn with the tapped position as payload; how that
        // payload is used is up to ProductAndSolutionLv2Adapter.
        if (expendPos != pos) {
            lv2Adapter.notifyItemChanged(expendPos, pos);
        }
        // Brings the tapped row into view after the change.
        mLevel2Rv.scrollToPosition(pos);

    }

    @Override
    public void onPhysicalBakKeyClick() {
        // Back first closes the third panel. Otherwise the listener is removed before leaving, so
        // MainActivity stops routing back presses to this fragment.
        if (mRightContentLv2.getVisibility() == View.VISIBLE) {
            showOrHideLv3Rl(false);
        } else {
            ((MainActivity) getActivity()).setOnPhysicalBackKeyListener(null);
            getManager().back();
        }

    }

    /**
     * 清空历史记录
     */
    @Override
    public void onClearClick() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup exists only if initData ran; the two calls let it unregister its event bus and
        // save its own data.
        if (historyListPopupWindow != null) {
            historyListPopupWindow.unRegisteredEventBus();
            historyListPopupWindow.saveDirectoryDataToFile();
        }
    }
}
