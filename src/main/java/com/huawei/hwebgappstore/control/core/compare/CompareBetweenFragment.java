/*
 * Shows a side-by-side comparison of several products: a row of product columns with add and
 * delete controls, a sticky list of parameter rows bound to CompareResultAdapter, and a header
 * listing advantage texts between product pairs. Data comes in two ways: filterProduct(Callback2)
 * loads the whole saved comparison through CompareAllListModel, while filterProduct() requests
 * details for the current products plus pendingProduct and hands the answer to handleCompareResult
 * and applyCompareData. Both paths replace mCompareProductBeans, advantageBeans and the adapter,
 * then redraw the columns and the advantage header. Removals go through RemoveProductListener,
 * which keeps the list, the adapter columns and CompareCache in step. initView must run before
 * initData and initListener, because both use the views it looks up.
 */
package com.huawei.hwebgappstore.control.core.compare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.compare.adapter.CompareResultAdapter;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;
import com.huawei.hwebgappstore.model.CompareProductCallback;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.core.compare.CompareAllListModel;
import com.huawei.hwebgappstore.model.core.compare.CompareCache;
import com.huawei.hwebgappstore.model.core.compare.CompareDataConverter;
import com.huawei.hwebgappstore.model.core.compare.CompareDetailRequest;
import com.huawei.hwebgappstore.model.entity.AdvantageBean;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.CompareResultLeftTitle;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.StickyListView;
import com.huawei.hwebgappstore.view.SyncHorizontalScrollView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.custom.CustomTextView;
import com.huawei.hwebgappstore.view.util.image.ImageLoader;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.TagImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The second constructor takes arguments, which the lint check for fragments flags; this
 * annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class CompareBetweenFragment extends BaseSwipeBackFragment implements View.OnClickListener, CompareProductCallback {
    private StickyListView stickyListView_compare;
    private CommonTopBar topBar;
    private TextView diffButton;
    /**
     * Passed unchanged to adapter.setShowFullList and to updateDiffButton; true selects black text
     * and the off switch drawable. bindResultList resets it to true each time it binds new data.
     */
    private boolean mIsHideSameValue = true;
    private LinearLayout productNameLayout;
    private SyncHorizontalScrollView productNameScrollView;
    private LinearLayout sameValueLayout;
    private ImageView sameValueSwitchCompat;
    private TextView clearAllProduct;
    private ImageView backHome;
    private LinearLayout advantageLayout;
    /**
     * Read only in initView and initData, so setOnlyForShow has to be called before those run for
     * it to take effect.
     */
    private boolean isOnlyForShow = false;
    /**
     * Products shown as columns, in column order. Index i here matches column i in
     * refreshProductColumns and row i of the adapter's product data, and removal code relies on
     * that alignment.
     */
    private List<CompareProductBean> mCompareProductBeans = new ArrayList<CompareProductBean>(15);
    private List<AdvantageBean> advantageBeans = new ArrayList<AdvantageBean>(15);
    /**
     * Only the no-argument constructor sets this to false. It decides what the add button does
     * when no product is left.
     */
    private boolean isProAnalysis = true;
    private CompareResultAdapter adapter_itemAdapter;
    private PresenterLauncher loader;
    /**
     * Nullable; reloadIfPending treats null the same as false.
     */
    private Boolean isRefresh = null;
    private Handler mHandler = new Handler();
    /**
     * Chooses the loading path in initData: 0 shows empty rows and then requests details, 1 loads
     * the saved comparison, 2 loads it and then calls reloadIfPending. Any other value loads
     * nothing there.
     */
    private int pageNumber = -1;
    private SCTApplication app;
    private FrameLayout guideFramwLayut;
    private TextView guide_detail_link;

    private LinearLayout advantageHeader;
    private CompareCache productCache;
    /**
     * Product waiting to join the comparison. It is appended to the next detail request and moved
     * into mCompareProductBeans only once that request's answer is applied.
     */
    private CompareProductBean pendingProduct;

    /**
     * Starts on page 1 with isProAnalysis off, so initData loads the saved comparison, and an
     * empty add button opens a new chooser instead of going back.
     */
    public CompareBetweenFragment() {
        pageNumber = 1;
        isProAnalysis = false;
    }

    /**
     * Keeps the product as pending, so the first detail request includes it.
     */
    public CompareBetweenFragment(CompareProductBean compareProductBean, int pageNumber) {
        this.pageNumber = pageNumber;
        pendingProduct = compareProductBean;
    }


    @Override
    public void onAttach(Activity activity) {
        // The casts below need the host activity to be MainActivityHome; any other host throws
        // ClassCastException here.
        super.onAttach(activity);
        loader = new PresenterLauncher(getFragmentActivity());
        productCache = new CompareCache(getFragmentActivity());
        app = ((MainActivityHome) getFragmentActivity()).app;
    }

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and kept in root so initView can look up views. The swipe-back
        // wrapper is what gets returned to the framework.
        root = inflater.inflate(R.layout.compare_between, null);
        return createSwipeBackView(root);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) root.findViewById(R.id.compare_result_top_bar);
        diffButton = (TextView) root.findViewById(R.id.compare_dif_button);
        diffButton.setOnClickListener(this);
        stickyListView_compare = (StickyListView) root.findViewById(R.id.compare_result_sticky_lv);
        productNameLayout = (LinearLayout) root.findViewById(R.id.compare_result_product_name_ll);
        productNameScrollView = (SyncHorizontalScrollView) root.findViewById(R.id.compare_result_top_product_name_sv);
        sameValueLayout = (LinearLayout) root.findViewById(R.id.compare_between_hide_common_ll);
        sameValueSwitchCompat = (ImageView) root.findViewById(R.id.compare_between_hide_common_iv);
        clearAllProduct = (TextView) root.findViewById(R.id.compare_product_clear_all_tv);

        guideFramwLayut = (FrameLayout) root.findViewById(R.id.compare_guide);
        guide_detail_link = (TextView) root.findViewById(R.id.rotate_ok_tv);
        backHome = (ImageView) root.findViewById(R.id.compare_product_home_iv);

        // Only the home button is wired here; the other click targets are wired in initListener.
        backHome.setOnClickListener(this);

        if (isOnlyForShow) {
            clearAllProduct.setVisibility(View.GONE);
            backHome.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        if (isOnlyForShow) {
            topBar.setLeftBackText(R.string.common_back_text);
        } else {
            topBar.setLeftBackText(((MainActivityHome) getFragmentActivity()).getMenuTitle());
        }
        topBar.setCenterTextView(R.string.product_advantage_analyse);
        stickyListView_compare.setShadowVisible(true);
        // Must precede loadAdvantageHeader, because it assigns advantageLayout and
        // advantageHeader, which that method uses.
        addAdvantageHeader();
        // Draws columns from whatever list exists now, for example one set through
        // setProductBeans, before any response arrives.
        refreshProductColumns();
        loadAdvantageHeader();
        // The guide stays visible until its OK button stores isCompareGuide as true.
        if (!PreferenceUtil.getBoolean(getActivity(), "isCompareGuide")) {
            guideFramwLayut.setVisibility(View.VISIBLE);
        }
        if (pageNumber == 0) {
            // Placeholder rows fill the screen while the request for the current products plus the
            // pending one is running.
            showEmptyList();
            filterProduct();
        } else if (pageNumber == 1) {
            filterProduct(null);
        } else if (pageNumber == 2) {
            // Runs reloadIfPending only after the saved comparison has been applied, so that
            // method sees the loaded product list.
            filterProduct(new Callback2() {
                @Override
                public void onDone() {
                    reloadIfPending();
                }
            });
        }

        // When the arguments carry compare=true, an extra detail request is sent. This can run
        // alongside whichever page path started above.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean compare = bundle.getBoolean("compare");
            if (compare) {
                filterProduct();
            }
        }
    }


    /**
     * Runs CompareAllListModel asynchronously and posts the answer through mHandler. The result
     * map must hold allTitlesList, contentList, advantageList and productBeansList. Any cast or
     * binding failure is caught and logged, in which case the callback does not run. The parameter
     * map is sent empty.
     */
    private void filterProduct(final Callback2 callback) {
        CompareAllListModel listModel = new CompareAllListModel();

        listModel.attachContext(getFragmentActivity());

        HashMap<String, Object> params = new HashMap<String, Object>(15);

        loader.launchAsync(listModel, mHandler, new ObjectCallback() {

            @Override
            public void onObject(Object result) {
                try {
                    HashMap<String, Object> hasMap = (HashMap<String, Object>) result;
                    List<CompareResultLeftTitle> allTitlesList = (List<CompareResultLeftTitle>) hasMap
                            .get("allTitlesList");
                    List<Map<String, String>> contentList = (List<Map<String, String>>) hasMap
                            .get("contentList");
                    // Both lists are replaced outright, not merged, so products added earlier on
                    // this page are dropped unless they are in the loaded data.
                    advantageBeans = (List<AdvantageBean>) hasMap.get("advantageList");
                    mCompareProductBeans = (List<CompareProductBean>) hasMap
                            .get("productBeansList");
                    bindResultList(allTitlesList, contentList);
                    refreshProductColumns();
                    loadAdvantageHeader();
                    if (callback != null) {
                        callback.onDone();
                    }
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }, params);

    }

    /**
     * Clears and rebuilds the header on every call. Each advantage becomes one text row such as
     * "P1 VS P2 :faster", with names looked up in mCompareProductBeans. Entries that name a
     * product no longer in the list are skipped. An empty advantage list hides the header
     * entirely.
     */
    private void loadAdvantageHeader() {
        // remove all children before
        advantageLayout.removeAllViews();
        if (advantageBeans.size() == 0) {
            advantageHeader.setVisibility(View.GONE);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (AdvantageBean advantageBean : advantageBeans) {
            CustomTextView new_textView = new CustomTextView(getFragmentActivity());
            new_textView.setTextSize(R.dimen.default_buttom_testsize);
            new_textView.setTextColor(R.color.compare_result_same_value_black);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            String hwProductName = findProductName(advantageBean.getHwProductId());
            String productName = findProductName(advantageBean.getProductId());
            if (hwProductName == null || productName == null) {
                continue;
            }
            stringBuilder.append(hwProductName);
            stringBuilder.append(" VS ");
            stringBuilder.append(productName);
            stringBuilder.append(" :");
            stringBuilder.append(advantageBean.getAdvantage());
            new_textView.setText(stringBuilder.toString());
            // Empties the buffer so the next row does not carry the previous pair's text.
            stringBuilder.delete(0, stringBuilder.length());
            advantageLayout.addView(new_textView, params);
        }
        advantageHeader.setVisibility(View.VISIBLE);

    }

    /**
     * Linear search that returns the name of the first product whose id equals productId, or null
     * when none matches; loadAdvantageHeader uses the null to skip an entry.
     */
    private String findProductName(String productId) {
        String hwProductName = null;
        int advantageSize = mCompareProductBeans.size();
        for (int index = 0; index < advantageSize; index++) {
            CompareProductBean productBean = mCompareProductBeans.get(index);
            if (productId.equals(productBean.getProductId())) {
                hwProductName = productBean.getProductName();
                break;
            }
        }

        return hwProductName;
    }

    /**
     * Called once from initData. Each call adds another header view to the list.
     */
    private void addAdvantageHeader(){
        LayoutInflater inflater = LayoutInflater.from(getFragmentActivity());
        View headerView = inflater.inflate(R.layout.advantage_hw_result_compare, null);
        stickyListView_compare.addHeaderView(headerView);
        advantageLayout = (LinearLayout)headerView.findViewById(R.id.compare_result_hw_advantage_ll);
        advantageHeader = (LinearLayout)headerView.findViewById(R.id.compare_advantage_header_parent);
    }


    /**
     * Lets filterProduct(Callback2) signal that its result has been applied.
     */
    interface Callback2 {
        void onDone();
    }

    /**
     * Used after the page-2 load. When isRefresh is true and the list does not hold exactly 4
     * products, the request covers the loaded products plus the pending one. Otherwise the list is
     * cleared first, so only the pending product, if any, is requested. For example, with 3 loaded
     * products and isRefresh true, 4 products are requested.
     */
    private void reloadIfPending() {
        if (mCompareProductBeans.size() != 4 && isRefresh != null && isRefresh) {
            filterProduct();
        } else {
            mCompareProductBeans.clear();
            filterProduct();
        }
    }

    private void bindResultList(List<CompareResultLeftTitle> mCompareResultLeftTitle,
                                List<Map<String, String>> productDatas) {
        // A new adapter is built on every bind and linked to the product-name scroll view, so the
        // header and the rows scroll horizontally together.
        adapter_itemAdapter = new CompareResultAdapter(getFragmentActivity(), mCompareResultLeftTitle, productDatas);
        adapter_itemAdapter.bindScrollView(productNameScrollView);
        stickyListView_compare.setAdapter(adapter_itemAdapter);
        mIsHideSameValue = true;
        // Display and filter
        if (productDatas.size() > 1) {
            showDiffControls();
            int counts = adapter_itemAdapter.getTitleCount();
            int compareCounts = adapter_itemAdapter.getDiffTitleCount();
            if (compareCounts == 0 || counts == compareCounts) {
                disableDiffClick();
            }
        } else {
            hideDiffControls();
        }
    }

    private void showEmptyList() {

        // Binds blank titles with no product data, so the grid shows empty lines instead of a
        // blank area.
        List<Map<String, String>> productDatas = new ArrayList<Map<String, String>>(15);
        List<CompareResultLeftTitle> mCompareResultLeftTitle = new ArrayList<CompareResultLeftTitle>(15);
        // Fill the visible height with empty rows
        int comparePrductItemWidth = DensityUtil2.dip2px(getFragmentActivity(), 50);
        int compareTopDefaultWidth = DensityUtil2.dip2px(getFragmentActivity(), 48);
        int buttomHeight = DensityUtil2.dip2px(getFragmentActivity(), 93);
        // Usable height is the screen height minus the top bar and the bottom area. If the three
        // sizes convert to 150, 144 and 279 pixels on a 1920-pixel screen, then 1920-144-279 =
        // 1497.
        int allHeight = DensityUtil2.getScreenSize(getFragmentActivity())[1] - compareTopDefaultWidth - buttomHeight;
        int counts;
        // Ceiling division, so a partial row at the bottom still gets filled: 1497/150 is 9 with
        // 147 left over, which gives 10 rows.
        if (allHeight % comparePrductItemWidth == 0) {
            counts = allHeight / comparePrductItemWidth;
        } else {
            counts = allHeight / comparePrductItemWidth + 1;
        }
        for (int index = 0; index < counts; index++) {
            mCompareResultLeftTitle.add(new CompareResultLeftTitle(null, "", false));
        }
        adapter_itemAdapter = new CompareResultAdapter(getFragmentActivity(), mCompareResultLeftTitle, productDatas);
        adapter_itemAdapter.bindScrollView(productNameScrollView);
        stickyListView_compare.setAdapter(adapter_itemAdapter);
    }

    @Override
    public void initListener() {
        // The top-bar back button returns the product list exactly as the system back key does.
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitWithResult();
            }
        });
        sameValueLayout.setOnClickListener(this);
        clearAllProduct.setOnClickListener(this);
        guide_detail_link.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both the text button and the switch row flip the same flag, restyle the controls and
        // tell the adapter. The switch row stays clickable even after disableDiffClick.
        switch (view.getId()) {
            //产品对比同异显示
            case R.id.compare_dif_button:
            case R.id.compare_between_hide_common_ll:
                mIsHideSameValue = !mIsHideSameValue;
                updateDiffButton(mIsHideSameValue);
                adapter_itemAdapter.setShowFullList(mIsHideSameValue);
                break;
            //产品对比清楚所有产品
            case R.id.compare_product_clear_all_tv:
                clearAllProduct();
                break;
            //首页
            case R.id.compare_product_home_iv:
                ((MainActivityHome) getFragmentActivity()).setPage(0);
                ((MainActivityHome) getFragmentActivity()).backToFragment(MainFragment.class, false);
                break;

            //点击确定
            case R.id.rotate_ok_tv:
                // Storing the preference keeps initData from showing the guide again.
                guideFramwLayut.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(getActivity(), "isCompareGuide", true);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread and, every 100 ms while the list is not empty, posts a removal
     * of column 0 to the UI thread. Removing position 0 always takes the clear-everything branch
     * of removeProduct, which empties the list and leaves the page. The size check inside the
     * posted runnable skips removals posted after the list is already empty.
     */
    private void clearAllProduct() {

        ParallelTaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        int compareSize = mCompareProductBeans.size();
                        while (compareSize > 0) {
                            SystemClock.sleep(100);
                            ((MainActivityHome) getFragmentActivity()).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (mCompareProductBeans.size() > 0) {
                                        RemoveProductListener lister = new RemoveProductListener(0);
                                        lister.removeProduct();
                                    }
                                }
                            });
                            compareSize = mCompareProductBeans.size();
                        }
                    }
                });
    }

    /**
     * Bound to one column index. Delete icons get one per filled column, and clearAllProduct uses
     * one for index 0.
     */
    private final class RemoveProductListener implements View.OnClickListener {

        private int position = -1;
        private boolean isCancle = false;

        private RemoveProductListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            removeProduct();
        }

        /**
         * Removes the product at position along with any advantages that only it used. It then
         * either clears the whole comparison and navigates away, or removes just that column and
         * updates the filter controls, the columns, the advantage header and the cache.
         */
        private void removeProduct() {
            // Remove the corresponding data
            CompareProductBean removeProduct = mCompareProductBeans
                    .remove(position);
            removeAdvantagesFor(removeProduct.getProductId());
            // The clear branch runs when removing the first column, or when no remaining product
            // has a withVendor flag of N. For example, removing C from [A(N), B(Y), C(Y)] keeps A
            // and takes the partial path; removing B from [B(Y), A(N)] clears everything, because
            // it is position 0.
            if (!hasNoVendorProduct() || position == 0) {
                // Clear
                mCompareProductBeans.clear();
                advantageBeans.clear();
                adapter_itemAdapter.clearProducts();
                hideDiffControls();
                isCancle = true;
                // The now-empty state is cached so the comparison does not come back when the page
                // is reopened.
                productCache.saveCompareCache(mCompareProductBeans,
                        adapter_itemAdapter.getProductData(),
                        adapter_itemAdapter.getAllTitles(),
                        advantageBeans);
                // With no BaseLv1TypeFragment in the stack, a factory-made fragment with the
                // chooser title replaces the stack down to MainFragment; otherwise the stack
                // unwinds to that fragment.
                if (findFragment(BaseLv1TypeFragment.class) == null) {
                    BaseSwipeBackFragment secondLevelFragment = FragmentFactory.createFragment(12);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getFragmentActivity().getResources().getString(R.string.common_nomarl_choose13));
                    secondLevelFragment.setArguments(bundle);
                    ((MainActivityHome) getFragmentActivity()).replaceFragment(secondLevelFragment, MainFragment.class, false);
                } else {
                    ((MainActivityHome) getFragmentActivity()).backToFragment(
                            BaseLv1TypeFragment.class,
                            false);
                }
                return;
            }
            // remain full products
            adapter_itemAdapter.removeProduct(position);
            if (2 <= mCompareProductBeans.size()) {
                // When the toggle would have no effect, the view is forced back to the default
                // filter state and the button is disabled. Otherwise a button disabled earlier is
                // re-enabled.
                if (adapter_itemAdapter.getTitleCount() == adapter_itemAdapter
                        .getDiffTitleCount()
                        || adapter_itemAdapter.getDiffTitleCount() == 0) {
                    if (!mIsHideSameValue) {
                        mIsHideSameValue = true;
                        updateDiffButton(mIsHideSameValue);
                        adapter_itemAdapter.setShowFullList(mIsHideSameValue);
                    }
                    disableDiffClick();
                } else if (!diffButton.isClickable()) {
                    showDiffControls();
                }

            } else {
                // Fewer than two products: hide the filter
                hideDiffControls();
            }
            refreshProductColumns();
            loadAdvantageHeader();
            // Saves the reduced comparison so it is restored on the next visit.
            productCache.saveCompareCache(mCompareProductBeans,
                    adapter_itemAdapter.getProductData(),
                    adapter_itemAdapter.getAllTitles(),advantageBeans);
        }

        /**
         * An id still present in another column keeps its advantages. Otherwise every entry naming
         * that id on either side is dropped. The index and size step back after each removal so
         * the element that shifts into the slot is still checked. For example, removing B from
         * [(H,B), (H,C), (B,D)] removes the first and third entries.
         */
        private void removeAdvantagesFor(String manId){
            int advantageSize = advantageBeans.size();
            for (CompareProductBean productBean : mCompareProductBeans){
                if (manId.equals(productBean.getProductId())) {
                    return;
                }
            }
            for (int advantagePos = 0; advantagePos < advantageSize; advantagePos++){
                AdvantageBean advantageBean = advantageBeans.get(advantagePos);
                String mpId = advantageBean.getProductId();
                String mpHwId = advantageBean.getHwProductId();
                if (manId.equals(mpId) || manId.equals(mpHwId)) {
                    advantageBeans.remove(advantagePos);
                    advantagePos--;
                    advantageSize--;
                }
            }
        }

        /**
         * Returns true as soon as any product's withVendor flag equals N, ignoring case, and false
         * for an empty list.
         */
        private boolean hasNoVendorProduct(){
            for (CompareProductBean productBean : mCompareProductBeans){
                if ("N".equalsIgnoreCase(productBean.getWithVendor())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The key press is always consumed, and the page exits through exitWithResult.
        exitWithResult();
        return true;
    }

    /**
     * 使程序退出时会回调产品对比详情
     */
    private void exitWithResult() {
        // Hands the current products back under the key mProductBeans with result code 4 before
        // closing, so the previous page can update its selection.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mProductBeans", (ArrayList<CompareProductBean>) mCompareProductBeans);
        setFragmentResult(4, bundle);
        finishFragment();
    }

    /**
     * Marks the page as view-only, which hides the clear-all and home buttons.
     *
     * @param isShow
     */
    public void setOnlyForShow(boolean isShow) {
        // Must be set before initView and initData run; changing it later does not re-hide or
        // re-show anything.
        isOnlyForShow = isShow;
    }

    private void refreshProductColumns() {
        // Walks every fixed slot in productNameLayout. Slots below the product count show a
        // product, the slot equal to the count shows the add button, and later slots stay blank.
        // For example, 2 products in 4 slots give products in slots 0 and 1, add in slot 2, and an
        // empty slot 3.
        int productSize = mCompareProductBeans.size();
        LinearLayout layout;
        int childCount = productNameLayout.getChildCount();
        ImageView productImage, addProduct, deleteProduct;
        TextView productName;
        for (int index = 0; index < childCount; index++) {
            layout = (LinearLayout) productNameLayout.getChildAt(index);
            productImage = (ImageView) layout
                    .findViewById(R.id.compare_result_product_iv);
            productName = (TextView) layout
                    .findViewById(R.id.compare_result_product_tv);
            addProduct = (ImageView) layout
                    .findViewById(R.id.compare_result_add_product_iv);
            deleteProduct = (ImageView) layout
                    .findViewById(R.id.compare_result_delete_product_iv);
            // Each slot is reset first so a reused slot keeps no old image, name or listener from
            // a product that has since moved or been removed.
            addProduct.setOnClickListener(null);
            deleteProduct.setOnClickListener(null);
            productImage.setImageDrawable(null);
            productName.setText("");
            if (index < productSize) {
                // Exists and displays the product or collection
                final CompareProductBean productBean = mCompareProductBeans
                        .get(index);
                addProduct.setVisibility(View.GONE);
                deleteProduct.setVisibility(View.VISIBLE);
                final String tempProductName = productBean.getProductName();
                productName.setText(tempProductName);
                loadProductImage(productImage, productBean.getImageUrl());
                // The listener captures this slot's index, which is why the columns are rebuilt
                // after every list change.
                deleteProduct.setOnClickListener(new RemoveProductListener(
                        index));
                // Product names can be cut off in the narrow column, so tapping one shows the full
                // name in a dialog.
                productName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProductNameDialog(tempProductName);
                    }
                });
            } else if (index == productSize) {
                // Adding a product entry
                addProduct.setVisibility(View.VISIBLE);
                deleteProduct.setVisibility(View.GONE);
                addProduct.setOnClickListener(addProductListener);
            } else {
                // Others are not for display
                addProduct.setVisibility(View.GONE);
                deleteProduct.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener addProductListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // With no products and isProAnalysis off, a chooser fragment is pushed under the tag
            // CompareFragmentType. In every other case the host activity goes back to the previous
            // screen.
            if (mCompareProductBeans.size() == 0) {
                if (isProAnalysis){
                    getSupportActivity().goBack();
                } else {
                    BaseSwipeBackFragment secondLevelFragment = FragmentFactory.createFragment(12);
                    Bundle bundle = new Bundle();
                    bundle.putString("title",getFragmentActivity().getResources().getString(R.string.common_nomarl_choose13));
                    secondLevelFragment.setArguments(bundle);
                    ((MainActivityHome) getFragmentActivity()).addFragment(secondLevelFragment, "CompareFragmentType");
                }
            } else {
                getSupportActivity().goBack();
            }
        }
    };

    private void loadProductImage(ImageView productView, String imageUrl) {
        // A blank URL, or automatic icon download switched off, gives the default icon. Otherwise
        // the image loads through the default ImageLoader with a TagImageListener tied to this
        // view and URL. A loading failure is only logged, which leaves the drawable that
        // refreshProductColumns cleared.
        if (!StringUtil.isBlankOrNullText(imageUrl)) {
            if (app.isAutoDownloadIcon()) {
                try {
                    ImageLoader imageloader = ImageLoaderFactory.createDefault();
                    imageloader.loadImage(this.application, productView, imageUrl, 10,
                            new TagImageListener(
                                    productView, imageUrl));
                } catch (Exception e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            }else{
                productView.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            productView.setImageResource(R.drawable.lv_icon_default);
        }
    }

    private void updateDiffButton(boolean isHideDiff) {
        // Both states use the same label; only the text colour and the switch drawable change.
        // false gives red text and the on switch, true gives black text and the off switch.
        if (!isHideDiff) {
            diffButton.setBackground(null);
            diffButton.setText(R.string.product_gone_same_item);
            diffButton.setTextColor(getActivity().getResources().getColor(
                    R.color.compare_result_dif_value_red));
            sameValueSwitchCompat.setBackground(getResources().getDrawable(R.drawable.seting_switch_on));
        } else {
            diffButton.setBackground(null);
            diffButton.setText(R.string.product_gone_same_item);
            diffButton.setTextColor(getActivity().getResources().getColor(
                    R.color.compare_result_same_value_black));
            sameValueSwitchCompat.setBackground(getResources().getDrawable(R.drawable.seting_switch_off));
        }
    }

    /**
     * Display and filter
     */
    public void showDiffControls() {
        // Re-enables clicks that disableDiffClick switched off, makes all three controls visible,
        // and restyles them from the current flag.
        diffButton.setClickable(true);
        diffButton.setVisibility(View.VISIBLE);
        sameValueSwitchCompat.setVisibility(View.VISIBLE);
        sameValueLayout.setVisibility(View.VISIBLE);
        updateDiffButton(mIsHideSameValue);
    }

    /**
     * Hidden and filter
     */
    public void hideDiffControls() {
        diffButton.setVisibility(View.GONE);
        sameValueSwitchCompat.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the switch row's space, so the layout below does not
        // move.
        sameValueLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Disables clicking the filter button
     */
    public void disableDiffClick() {
        // Only the text button loses clicks; the switch row keeps its listener.
        diffButton.setClickable(false);
    }

    @Override
    public void onItemAdded(CompareProductBean mCompareProductBean, int pos) {
        // The position is not used. The new product waits as pending until the detail request that
        // includes it returns.
        pendingProduct = mCompareProductBean;
        filterProduct();
    }
    @Override
    public void onItemRemoved(CompareProductBean mCompareProductBean, int pos) {
    }

    /**
     * Sets the products to compare.
     * @param mProductBeans
     */
    public void setProductBeans(List<CompareProductBean> mProductBeans) {
        // Copies into the existing list instead of keeping the caller's list. Clearing
        // pendingProduct makes handleCompareResult drop any answer still on its way.
        mCompareProductBeans.clear();
        mCompareProductBeans.addAll(mProductBeans);
        pendingProduct = null;
    }

    /**
     * 显示产品名称设置Dialog显示
     *
     * @param productName
     */
    private void showProductNameDialog(String productName) {
        final Dialog dialog = new Dialog(getFragmentActivity(),
                R.style.base_self_product_dialog);
        View view = LayoutInflater.from(getFragmentActivity()).inflate(
                R.layout.product_choose_dialog, null);
        // The dialog is 60 percent of the screen width, for example 648 of 1080 pixels. The
        // message scrolls if the name is long.
        int nScreenWidth = ((MainActivityHome) getFragmentActivity())
                .getWindowManager().getDefaultDisplay().getWidth(); // 手机屏幕的宽度

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                nScreenWidth * 60 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, lp);

        TextView txtAlertDialogTitle = (TextView) view
                .findViewById(R.id.product_choose_title);
        TextView txtMessage = (TextView) view.findViewById(R.id.product_choose_content);
        txtAlertDialogTitle.setText(getResources().getString(
                R.string.product_compare_productName_tips));
        txtMessage.setText(productName);
        txtMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        dialog.show();
    }

    // Requests the comparison of the current products plus the pending one
    private void filterProduct() {
        // The pending product goes last, which is also where applyCompareData appends it to
        // mCompareProductBeans, so result rows line up with columns by index.
        List<CompareProductBean> compareProcuctBeanList = new ArrayList<CompareProductBean>(15);
        compareProcuctBeanList.addAll(mCompareProductBeans);
        if (pendingProduct != null){
            compareProcuctBeanList.add(pendingProduct);
        }

        final CompareDetailRequest request = new CompareDetailRequest(getFragmentActivity(), SCTApplication
                .getLanguageIndex(), compareProcuctBeanList);
        // Records the pending product this request was built with, for the staleness check in
        // handleCompareResult.
        request.setProduct(pendingProduct);

        loader.launch(request, new ObjectCallback() {

                    @Override
                    public void onObject(Object result) {
                        // 获取内容
                        handleCompareResult((Map<String, Object>) result, request);

                    }
                }, new HashMap<String, Object>(15));
    }

    /***
     * 请求网络后返回信息，包括了错误信息
     *
     * @param mResultMap
     * @param request
     */

    private void handleCompareResult(Map<String, Object> mResultMap,
                                     final CompareDetailRequest request) {
        // Only the response to the newest request is applied. The request carries the pending
        // product it was built with, and the identity check drops any older response once
        // onItemAdded or setProductBeans has replaced pendingProduct.
        if (request.getProduct() != pendingProduct){
            return;
        }
        List<Map<String, Object>> productModels = null;

        boolean isNetBad = false;
        try {
            // A missing isNetBad key fails on unboxing, and a null map fails on the lookup. Both
            // are caught and logged, and isNetBad then stays false.
            isNetBad = (Boolean) mResultMap.get("isNetBad");
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        // On a network error or missing data, only a toast is shown. The current state and
        // pendingProduct stay as they were, so a later request still includes the pending product.
        if (isNetBad) {
            String netError = getFragmentActivity().getResources().getString(
                    R.string.setting_network_bad);
            ToastUtil.show(getFragmentActivity(), netError);
            return;
        }

        // 内部错误信息
        try {
            if (mResultMap != null) {
                productModels = (List<Map<String, Object>>) mResultMap.get("compareResult");
            } else {
                productModels = null;
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
            productModels = null;
        }

        if (productModels == null) {
            String netError = getFragmentActivity().getResources().getString(
                    R.string.product_compare_nodata_tips);
            ToastUtil.show(getFragmentActivity(), netError);
            return;
        }
        CompareDataConverter compareDataConverter = new CompareDataConverter();
        List<CompareResultLeftTitle> allTitlesList = compareDataConverter.buildTitles(productModels);
        // A response whose products yield no parameter titles is treated the same as a missing
        // result.
        if (allTitlesList.size() == 0){
            String netError = getFragmentActivity().getResources().getString(
                    R.string.product_compare_nodata_tips);
            ToastUtil.show(getFragmentActivity(), netError);
            return;
        }
        applyCompareData(productModels, compareDataConverter, allTitlesList);
    }

    private void applyCompareData(List<Map<String, Object>> productModels,
                                  CompareDataConverter compareDataConverter,
                                  List<CompareResultLeftTitle> allTitlesList) {
        // One map per product, in request order. advantageBeans is replaced with the merged
        // advantages of this response.
        List<Map<String, String>> contentList = compareDataConverter
                .flattenParameters(productModels);
        advantageBeans = compareDataConverter.mergeAdvantages(productModels);
        // The pending product is committed before the scan below, so it occupies the same index as
        // its row in contentList.
        if (pendingProduct != null){
            mCompareProductBeans.add(pendingProduct);
            pendingProduct = null;
        }
        List<Map<String, String>> tempRemoveContents = new ArrayList<Map<String, String>>();
        List<CompareProductBean> tempRemoveProductBeans = new ArrayList<CompareProductBean>();
        // Collects every product whose parameter map is empty, together with the bean at the same
        // index. Removal waits until after the loop so indices do not shift during the scan. For
        // example, with 3 rows of which row 1 is empty, product 1 is dropped and a toast shows its
        // name followed by the no-data text.
        for (int contentPosition = 0; contentPosition < contentList.size(); contentPosition++) {
            Map<String, String> contentStringMaps = contentList.get(contentPosition);
            if (0 == contentStringMaps.values().size()) {
                tempRemoveContents.add(contentList.get(contentPosition));
                tempRemoveProductBeans.add(mCompareProductBeans.get(contentPosition));
            }
        }
        contentList.removeAll(tempRemoveContents);
        mCompareProductBeans.removeAll(tempRemoveProductBeans);
        for (int contentRemovedPosition = 0; contentRemovedPosition < tempRemoveProductBeans.size(); contentRemovedPosition++) {
            CompareProductBean productBean = tempRemoveProductBeans.get(contentRemovedPosition);
            String tips = productBean.getProductName()
                    + getFragmentActivity().getResources().getString(
                    R.string.haveno_data);
            ToastUtil.show(getFragmentActivity(), tips, true);
        }
        // The adapter is rebuilt first, so the cache below saves its product data and titles
        // rather than the raw response.
        bindResultList(allTitlesList, contentList);
        loadAdvantageHeader();
        refreshProductColumns();
        productCache.saveCompareCache(mCompareProductBeans, adapter_itemAdapter.getProductData(),
                adapter_itemAdapter.getAllTitles(), advantageBeans);
    }

    /**
     * 恢复对比内的方向信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // The comparison grid may rotate with the device while this page is showing; onPause
        // forces portrait again.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // 同时悬浮框恢复
        if (((MainActivityHome) getFragmentActivity())
                .getScrollLayout() != null) {
            ((MainActivityHome) getFragmentActivity()).getScrollLayout()
                    .refreshLayout();
        }
    }

    /**
     * 栈撤的时候恢复纵向
     */
    @Override
    public void onPause() {
        super.onPause();

        // The product list is also published as a result on every pause, not only on an explicit
        // exit.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mProductBeans", (ArrayList<CompareProductBean>) mCompareProductBeans);
        setFragmentResult(4, bundle);

        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the scroll-view links that the adapter registered through bindScrollView.
        SyncHorizontalScrollView.clearLinkedScrollViews();
    }
}
