/*
 * Builds a product comparison screen: the first bean passed in is the base product, the rest form
 * a list of products to compare against it, and a vertical stack of expandable vendor rows is
 * filled from a model launched in initData. Each vendor adds three children to contentLayout in
 * order (header row, series RecyclerView, divider), so code that shows or hides vendors addresses
 * them as firmIndex * 3 plus an offset. Tapping a series opens a ProductSeriesDialog that is given
 * otherCompareList itself and this fragment as listener, and onItemChanged and onConfirm then
 * refresh the count, the hint and which vendor blocks stay visible. Non-primary vendors expand
 * only for a logged-in user whose role id is "3" or "4"; a logged-out tap shows a login popup and
 * parks the row in the pending fields until loginCallback replays it. The compare button hands a
 * merged copy of both lists to CompareBetweenFragment.
 */
package com.huawei.hwebgappstore.control.core.compare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.compare.adapter.ProductCompareTagAdapter;
import com.huawei.hwebgappstore.control.core.compare.adapter.ProductSeriesListAdapter;
import com.huawei.hwebgappstore.control.core.compare.callback.CompareCallback;
import com.huawei.hwebgappstore.control.core.compare.productseries.ProductSeriesDialog;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.MainFragment;
import com.huawei.hwebgappstore.model.CompareProductSingleListener;
import com.huawei.hwebgappstore.model.core.compare.CompareMoreProductModel;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.productcompare.FirmObj;
import com.huawei.hwebgappstore.model.factory.FragmentFactory;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.ProgressView;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品型号对比扩展页面
 */
@SuppressLint("ValidFragment")
public class ProductCompareFragmentExpand extends BaseSwipeBackFragment implements View.OnClickListener, LoginCallback2 , CompareCallback , CompareProductSingleListener {

    /**
     * 容器
     */
    private CommonTopBar topBar;
    /**
     * Holds three children per vendor: the header row at firmIndex * 3, its series list at
     * firmIndex * 3 + 1 and its divider at firmIndex * 3 + 2; removeCompareProduct and
     * updateHiddenColumns depend on this order.
     */
    private LinearLayout contentLayout;
    /**
     * Switched together with loadingLayout by showLoading, so exactly one of the two is VISIBLE.
     */
    private FrameLayout hasDataLayout;
    /**
     * Passed to MainActivityHome.updateView when the vendor load fails, returns null or returns an
     * empty list.
     */
    private FrameLayout noDataLayout;
    /**
     * Container given to each ProductSeriesDialog as its layout.
     */
    private FrameLayout popLayout;
    private MyLoadingView loadingLayout;
    /**
     * Inflated in onCreateView and searched by initView, so initView has to run after
     * onCreateView.
     */
    private View contentView;
    /**
     * Inflated in initView only to reach progressView.
     */
    private View loadingAnimView;
    /**
     * Language index from SCTApplication, sent to the vendor model as a string.
     */
    private int siteId;
    /**
     * 对比
     */
    private TextView compareHintView;
    /**
     * After prepareCompareData this holds exactly one bean, the first of productBeans; the compare
     * button uses its element 0 as the base product.
     */
    private List<CompareProductBean> compareList;
    /**
     * The remaining beans; the dialog receives this same list object, so its selections change it,
     * and its first element's withVendor decides which vendor blocks are hidden.
     */
    private List<CompareProductBean> otherCompareList;
    private RecyclerView baseRecyclerView;
    private RecyclerView compareRecyclerView;
    private LinearLayout compareButtonLayout;
    /**
     * Mode 0 adapter for the base product; both tag adapters report clicks to this fragment.
     */
    private ProductCompareTagAdapter baseTagAdapter;
    private ProductCompareTagAdapter compareTagAdapter;
    /**
     * Shows the total of both lists, e.g. "(3)".
     */
    private TextView countView;

    /**
     * Replaced by a new dialog on every series click.
     */
    private ProductSeriesDialog compareHelper;
    /**
     * One adapter per vendor row, in row order; its size serves as the row count when rows are
     * restored, and it is cleared before a reload.
     */
    private List<ProductSeriesListAdapter> seriesAdapters = new ArrayList<>(15);
    /**
     * Vendor list from the last successful load; indexed in step with seriesAdapters and the row
     * children.
     */
    private List<FirmObj> firmList; //厂商对象集合对象
    // 当前展开中的索引
    private int expandedIndex = -1;
    // 是否需要登陆
    private boolean waitingLogin = false;
    /**
     * Source of the account and role id; created in initData before initCompareViews because
     * prepareCompareData already queries it.
     */
    private CommonDataDao dataDao;
    // 进度条
    private ProgressView progressView;

    /**
     * 华为在集合中的索引
     */
    private int huaweiIndex = -1;
    /**
     * The inflater received in onCreateView, handed to each dialog.
     */
    private LayoutInflater layoutInflater;
    /**
     * 当前选择
     */
    private List<CompareProductBean> productBeans;
    /**
     * Set in onAttach and used for adapters, layout managers, the dialog and the compare button.
     */
    private Context context;
    /**
     * pendingIndex through pendingTextView keep the vendor row tapped while logged out, so
     * loginCallback can toggle that row after login; pendingIndex goes back to -1 after a
     * successful replay.
     */
    private int pendingIndex = -1;
    private FirmObj pendingFirm;
    private RecyclerView pendingRecycler;
    private ImageView pendingImageView;
    private TextView pendingTextView;
    /**
     * Passed to the dialog as expand mode and to CompareBetweenFragment as setOnlyForShow; read
     * only when those are opened, so a later change applies from the next opening.
     */
    private boolean editable = false;
    /**
     * Runs the vendor model in loadFirmData; created in initData.
     */
    private PresenterLauncher taskRunner;
    /**
     * The adapter built most recently by setupSeriesList; addFirmRow stores it in seriesAdapters
     * and toggleFirm notifies it when expanding.
     */
    private ProductSeriesListAdapter seriesAdapter;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Keeps the given list reference; prepareCompareData reads element 0, so the list has to be
     * non-empty before initData, and onFragmentResult clears and replaces it.
     */
    public ProductCompareFragmentExpand(List<CompareProductBean> arrProduct) {
        this.productBeans = arrProduct;
    }

    /**
     * Stores the activity as the context used by adapters, layout managers and dialogs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Saves the inflater argument for the dialog, inflates the content with the activity's
     * inflater and returns what createContentView builds from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        LayoutInflater from = LayoutInflater.from(getFragmentActivity());
        contentView = from.inflate(R.layout.product_compare_expand_layout, null);
        return createContentView(contentView);
    }

    /**
     * Binds views from contentView; the compare button starts in the selected state.
     */
    @Override
    public void initView() {
        topBar = contentView.findViewById(R.id.compare_expand_topbar);
        contentLayout = contentView.findViewById(R.id.compare_expand_content);
        noDataLayout = contentView.findViewById(R.id.show_nodata_view_layout);
        popLayout = contentView.findViewById(R.id.pop_layout);
        loadingAnimView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.load_data_animation_laytou, null);
        progressView = (ProgressView) loadingAnimView.findViewById(R.id.load_data_progressview);
        hasDataLayout = contentView.findViewById(R.id.product_compare_expand_layout_hasdata_layout);
        loadingLayout = contentView.findViewById(R.id.product_compare_expand_layout_loading_layout);
        baseRecyclerView = contentView.findViewById(R.id.base_compare_recycle_view);
        compareRecyclerView = contentView.findViewById(R.id.compare_recycle_view);
        compareHintView = contentView.findViewById(R.id.compare_hint_tv);
        countView = contentView.findViewById(R.id.product_compare_count_tv);
        compareButtonLayout = contentView.findViewById(R.id.product_compare_ll);
        compareButtonLayout.setSelected(true);
    }


    /**
     * 设置count
     *
     * @param count
     */
    private void setCountText(int count) {
        // A count of 3 is shown as "(3)".
        String countStr = "(" + String.valueOf(count) + ")";
        countView.setText(countStr);
    }

    /**
     * 展示loading界面
     */
    private void showLoading(boolean isShow) {
        // true hides the data layout and shows the loading view; false does the reverse.
        if (isShow) {
            hasDataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            hasDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the lists and dataDao must exist before initCompareViews, and taskRunner
     * before loadFirmData.
     */
    @Override
    public void initData() {
        compareList = new ArrayList<>(15);
        otherCompareList = new ArrayList<>(15);
        // 返回按钮
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Casts the host to MainActivityHome, so any other host activity throws ClassCastException
        // here.
        int menuTitle = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(menuTitle);

        // 标题
        topBar.setCenterTextView(R.string.product_compare);

        //数据库处理
        dataDao = new CommonDataDao(DatabaseManager.getInstance(getFragmentActivity()));
        siteId = SCTApplication.getLanguageIndex();
        taskRunner = new PresenterLauncher(getFragmentActivity());
        // 加载loading界面
        showLoading(true);
        // Builds the tag lists from productBeans right away while the vendor rows wait for the
        // model result.
        initCompareViews();
        // 获取数据
        loadFirmData();
    }

    /**
     * 初始化对比列表
     */
    private void initCompareViews() {
        // Fills the lists before the adapters are built; the adapters hold these same list
        // objects, so later in-place edits show after notifyDataSetChanged.
        prepareCompareData();
        // 创建基础对比列表
        baseTagAdapter = new ProductCompareTagAdapter(context, compareList, 0);
        baseTagAdapter.setClickListener(this);
        // 设置布局管理器
        baseRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        baseRecyclerView.setHasFixedSize(true);
        baseRecyclerView.setAdapter(baseTagAdapter);

        // 其他对比列表
        compareTagAdapter = new ProductCompareTagAdapter(context, otherCompareList, 1);
        compareTagAdapter.setClickListener(this);
        // 设置布局管理器
        compareRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                try {
                    int itemCount = state.getItemCount();
                    if (itemCount > 0) {
                        // With 5 items and an item 40px tall the list measures 3 * 40 = 120px plus
                        // 8dp; with 2 items, 80px plus 8dp.
                        int childCount = Math.min(itemCount, 3);
                        int width = 0;
                        int height = 0;
                        for (int i = 0; i < childCount; i++) {
                            // Each pass takes the view for position 0, so every added height is
                            // that item's measured height.
                            View view = recycler.getViewForPosition(0);
                            if (view != null) {
                                measureChild(view, widthSpec, heightSpec);
                                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                                int measuredHeight = view.getMeasuredHeight();
                                width = width > measuredWidth ? width : measuredWidth;
                                height += measuredHeight;
                            }
                            // Called inside the loop, so the last pass sets the final size; the
                            // width is always the full size of widthSpec.
                            setMeasuredDimension(width, height + DensityUtil2.dip2px(context, 8.0F));
                        }
                    } else {
                        // An empty list measures the default way.
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                } catch (Exception e) {
                    // Exceptions while measuring are logged and not rethrown.
                    LogUtil2.error(e.getMessage());
                }
            }
        });
        compareRecyclerView.setHasFixedSize(true);
        compareRecyclerView.setAdapter(compareTagAdapter);
        // 刷新对比列表
        updateHintVisibility();
    }

    /**
     * 准备对比数据
     */
    private void prepareCompareData() {
        // Both lists are cleared first so this can run again after onFragmentResult reloads
        // productBeans.
        compareList.clear();
        // Throws IndexOutOfBoundsException when productBeans is empty.
        compareList.add(productBeans.get(0));
        otherCompareList.clear();
        if (productBeans.size() > 1) {
            for (int i = 1, size = productBeans.size(); i < size; i++) {
                otherCompareList.add(productBeans.get(i));
            }
        }
        String roleId = dataDao.getUerRoleId(2);
        // If the first other product's withVendor is not "N" (ignoring case) and the role id is
        // neither "3" nor "4", all other products are dropped; e.g. role "1" with withVendor "Y"
        // leaves only the base product and the count "(1)".
        if (!ListUtils.isEmpty(otherCompareList) && !"N".equalsIgnoreCase(otherCompareList.get(0).getWithVendor())) {
            if (!"3".equals(roleId) && !"4".equals(roleId)) {
                otherCompareList.clear();
            }
        }
        // 更新选择索引
        refreshSelectedIndex();
        // Counts after the possible clearing, so dropped products are not counted.
        setCountText(compareList.size() + otherCompareList.size());
    }

    @Override
    public void initListener() {
        // The top bar's left button returns to the previous page.
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportActivity().goBack();
            }
        });
        // Routes the compare button to onClick.
        compareButtonLayout.setOnClickListener(this);
    }


    /**
     * load厂商数据
     */
    private void loadFirmData() {
        // The model receives productBeans and siteId; the result comes back through onObject.
        CompareMoreProductModel moreProductModel = new CompareMoreProductModel(getFragmentActivity(), productBeans, siteId + "");
        taskRunner.launch(moreProductModel, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                // 退出动画
                showLoading(false);
                // A Throwable or null result shows the no-data view with true; an empty list shows
                // it with false.
                if (object instanceof Throwable || null == object) {
                    // 没有数据不显示
                    ((MainActivityHome) getFragmentActivity()).updateView(noDataLayout, 0, true);
                } else {
                    try {
                        // A non-List result throws ClassCastException, which is logged, and
                        // firmList keeps its previous value (null on the first load).
                        firmList = (List<FirmObj>) object;
                    } catch (Exception e) {
                        LogUtil2.error(e.getMessage());
                    }
                    if (firmList != null) {
                        if (firmList.size() > 0) {
                            addFirmViews(firmList);
                        } else {
                            // 没有数据不显示
                            ((MainActivityHome) getFragmentActivity()).updateView(noDataLayout, 0, false);
                        }
                    }
                }
            }
        }, new HashMap<>(15));
    }


    /**
     * When logged in without role "3" or "4", rows are built only if the first vendor is the
     * primary one, and then only that single row; logged-out users get every row. E.g. role "1"
     * and vendors [primary, A, B] build one row; [A, primary] build none.
     */
    private void addFirmViews(List<FirmObj> firms) {
        int size = firms.size();
        boolean hasAccount = hasAccount();
        String roleId = dataDao.getUerRoleId(2);
        if (hasAccount) {
            if (!"3".equals(roleId) && !"4".equals(roleId)) {
                // Returns before any row or hidden-column update when the first vendor is not the
                // primary one.
                if(!getResources().getString(R.string.product_compare_huawei).equalsIgnoreCase(firms.get(0).gtFirmName())){
                    // 只有华为厂商
                    return;
                }
                size = 1;
            }
        }
        String hwFirm = getResources().getString(R.string.product_compare_huawei);
        for (int i = 0; i < size; i++) {
            FirmObj firm = firms.get(i);
            String firmName = firm.gtFirmName();
            // huaweiIndex becomes the row index of the primary vendor; if no name matches it keeps
            // its previous value.
            if (hwFirm.equalsIgnoreCase(firmName)) {
                huaweiIndex = i;
            }
            addFirmRow(contentLayout, firm, i);
        }
        // 找出不可操作的列表
        updateHiddenColumns();
    }

    /**
     * 添加厂商行
     *
     * @param contentLayout
     * @param firmObj
     * @param firmIndex
     */
    private void addFirmRow(LinearLayout contentLayout, FirmObj firmObj, int firmIndex) {
        // Header row is 56dp high with the vendor index as view id.
        LinearLayout pLinearLayout = new LinearLayout(getFragmentActivity());
        pLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil2.dip2px(getFragmentActivity(), 56.0F));
        pLinearLayout.setLayoutParams(buttomLayoutParams);
        pLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        pLinearLayout.setId(firmIndex);
        // 厂商行
        ImageView firmIcon = new ImageView(getFragmentActivity());
        LinearLayout.LayoutParams firmIconLayoutParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getActivity(), 40.0F),
                DensityUtil2.dip2px(getActivity(), 27.0F));
        firmIconLayoutParams.setMargins(DensityUtil2.dip2px(getActivity(), 20.0F), 0, 0, 0);
        firmIcon.setLayoutParams(firmIconLayoutParams);
        firmIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Logo chosen by exact vendor name, see getFirmLogo.
        firmIcon.setBackground(getFirmLogo(firmObj.gtFirmName()));

        pLinearLayout.addView(firmIcon);
        // 厂商名称
        WindowManager wm = (WindowManager) getFragmentActivity().getSystemService(Context.WINDOW_SERVICE);
        // Text width is derived from the default display's full width.
        TextView textView = createFirmNameView(firmObj, wm.getDefaultDisplay().getWidth());
        pLinearLayout.addView(textView);

        final ImageView downImageView = new ImageView(getFragmentActivity());
        // Adds the header row to contentLayout, making it the first of this vendor's three
        // children.
        addExpandButton(contentLayout, pLinearLayout, downImageView);
        final TextView line = new TextView(getFragmentActivity());
        styleDivider(line);
        // 厂商中文名称
        final String hwFirm = getResources().getString(R.string.product_compare_huawei);
        // 型号行
        final RecyclerView recyclerView = new RecyclerView(getFragmentActivity());
        // Also assigns the seriesAdapter field that is stored in seriesAdapters below.
        setupSeriesList(firmObj, firmIndex, hwFirm, recyclerView);
        // 厂商行点击事件
        pLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String firm = firmObj.gtFirmName();
                if (!hwFirm.equalsIgnoreCase(firm)) {
                    // 非华为厂商
                    onFirmClick(firmObj, recyclerView, downImageView, line, firmIndex);
                } else {
                    // 华为厂商
                    boolean isShow = firmObj.isShow();
                    toggleFirm(firmObj, recyclerView, downImageView, line, isShow);
                    // Records the tapped vendor as the expanded one.
                    expandedIndex = firmIndex;
                }
            }
        });
        // Series list and divider are added after the header, at firmIndex * 3 + 1 and firmIndex *
        // 3 + 2.
        contentLayout.addView(recyclerView);
        contentLayout.addView(line);
        // Stores the adapter setupSeriesList just created, keeping seriesAdapters in row order.
        seriesAdapters.add(seriesAdapter);
    }

    @NonNull
    private TextView createFirmNameView(FirmObj firm, int screenWidth) {
        TextView textView = new TextView(getFragmentActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - DensityUtil2.dip2px(getFragmentActivity(), 112.0F),
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DensityUtil2.dip2px(getFragmentActivity(), 16.0F), 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.top_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.compareTextSize));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(firm.gtFirmName());
        return textView;
    }

    /**
     * The button is 24dp square with a 12dp right margin and the collapsed icon, added as the
     * row's last child before the row joins contentLayout.
     */
    private void addExpandButton(LinearLayout contentLayout, LinearLayout pLinearLayout, ImageView downImageView) {
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getFragmentActivity(), 24.0F),
                DensityUtil2.dip2px(getFragmentActivity(), 24.0F));
        imageLayoutParams.setMargins(0, 0, DensityUtil2.dip2px(getFragmentActivity(), 12.0F), 0);
        downImageView.setLayoutParams(imageLayoutParams);
        downImageView.setBackground(getResources().getDrawable(R.drawable.common_expand_click));
        pLinearLayout.addView(downImageView);
        contentLayout.addView(pLinearLayout);
    }

    /**
     * 厂商分割线
     * @param line
     */
    private void styleDivider(TextView line) {
        // A 1-pixel-high line inset 20dp from the left, matching the logo's margin.
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.setMargins(DensityUtil2.dip2px(getFragmentActivity(), 20.0F), 0, 0, 0);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(getResources().getColor(R.color.compare_gray_backgroud));
    }

    /**
     * 设置型号列表
     *
     * @param firm
     * @param firmIndex
     * @param hwFirm
     * @param recyclerView
     */
    private void setupSeriesList(FirmObj firm, int firmIndex, String hwFirm, RecyclerView recyclerView) {
        // Full width and wrapping its content; starts GONE until the vendor is expanded.
        LinearLayout.LayoutParams resourceItemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(resourceItemParam);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 这里用线性显示 类似于listview
        recyclerView.setNestedScrollingEnabled(true);
        // 创建列表
        seriesAdapter = new ProductSeriesListAdapter(context, firm.getFirmProductLists(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Records which vendor the dialog was opened from.
                expandedIndex = firmIndex;
                DataInfo dataInfo = firm.getFirmProductLists().get(position);
                // The dialog is told whether the clicked series belongs to the primary vendor.
                boolean isPrimary = hwFirm.equalsIgnoreCase(firm.gtFirmName());
                openCompareDialog(dataInfo, isPrimary, getFirmLogo(firm.gtFirmName()));
            }
        });
        recyclerView.setAdapter(seriesAdapter);

        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 厂商点击
     *
     * @param firm
     * @param recyclerView
     * @param downImageView
     * @param line
     * @param position
     */
    private void onFirmClick(FirmObj firm, RecyclerView recyclerView, ImageView downImageView, TextView line, int position) {
        // Offline taps only show a toast and change no state.
        if (!NetworkUtils2.isNetworkConnected(getFragmentActivity())) {
            ToastUtil.show(getFragmentActivity(), getResources().getString(R.string.setting_network_bad), true);
            return;
        }

        // Logged-out taps park the row in the pending fields and open the privacy/login popup with
        // this fragment as LoginCallback2, which later replays the toggle.
        if (!hasAccount()) {
            pendingFirm = firm;
            pendingRecycler = recyclerView;
            pendingImageView = downImageView;
            pendingTextView = line;
            // 提示登陆
            ToastUtil.show(getFragmentActivity(), R.string.is_login, true);
            waitingLogin = true;
            pendingIndex = position;
            PrivacyPopupHelper.getInstance().showPrivacyPopup(getFragmentActivity(),this, 1);
            return;
        }
        String roleId = dataDao.getUerRoleId(2);

        // Only role ids "3" and "4" may expand non-primary vendors; others get a toast and nothing
        // toggles.
        if ("3".equals(roleId) || "4".equals(roleId)) {
            boolean isShow = firm.isShow();
            toggleFirm(firm, recyclerView, downImageView, line, isShow);
            expandedIndex = position;
        } else {
            ToastUtil.show(getFragmentActivity(), R.string.roldid_note, true);
        }


    }

    /**
     * 打开选择pop
     *
     * @param dataInfo
     * @param isPrimary
     * @param logo
     */
    private void openCompareDialog(DataInfo dataInfo, boolean isPrimary, Drawable logo) {
        // A fresh dialog is configured fully before show, then refreshed after it is shown.
        compareHelper = new ProductSeriesDialog(context);
        compareHelper.setDialogLayout(popLayout);
        // 设置布局填充器
        compareHelper.setInflater(layoutInflater);
        // 型号对象
        compareHelper.setProductInfo(dataInfo);
        // 原型号的子列表
        compareHelper.setSourceList(dataInfo.getSubInfos());
        // 原选择列表
        compareHelper.setCompareSourceList(otherCompareList);
        // 选择监听 这样可以删除对比列表
        compareHelper.setListener(this);
        // 设置编辑模式
        compareHelper.setExpandMode(editable);
        // 设置单项选择
        compareHelper.setSingleSelect(false);
        // 设置华为厂商
        compareHelper.setPrimary(isPrimary);
        // 设置logo
        if (logo != null) {
            compareHelper.setIcon(logo);
        }
        // 显示
        compareHelper.show();
        compareHelper.refresh();
    }


    /**
     * 厂商展开 关闭
     *
     * @param firm
     * @param recyclerView
     * @param downImageView
     * @param line
     * @param isShow
     */
    private void toggleFirm(FirmObj firm,
                            RecyclerView recyclerView,
                            ImageView downImageView,
                            TextView line,
                            boolean isShow) {
        // isShow is the current state: true collapses the list and shows the divider, false
        // expands it and hides the divider, and firm.isShow is flipped to match.
        if (isShow) {
            firm.stIsShow(false);
            recyclerView.setVisibility(View.GONE);
            downImageView.setBackground(getResources().getDrawable(R.drawable.common_expand_click));
            // After the first toggle the button is 20dp square with a 76-pixel right margin (raw
            // pixels, not dp), replacing the 24dp size and 12dp margin from addExpandButton.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getFragmentActivity(), 20.0F),
                    DensityUtil2.dip2px(getFragmentActivity(), 20.0F));
            imageLayoutParams.setMargins(0, 0, 76, 0);
            downImageView.setLayoutParams(imageLayoutParams);
            line.setVisibility(View.VISIBLE);
        } else {
            firm.stIsShow(true);
            recyclerView.setVisibility(View.VISIBLE);
            seriesAdapter.notifyDataSetChanged();
            downImageView.setBackground(getResources().getDrawable(R.drawable.common_down_click));
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getFragmentActivity(), 20.0F),
                    DensityUtil2.dip2px(getFragmentActivity(), 20.0F));
            imageLayoutParams.setMargins(0, 0, 76, 0);
            downImageView.setLayoutParams(imageLayoutParams);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否登陆
     */
    private boolean hasAccount() {
        // Logged in means the stored account for argument 2 is non-empty.
        return !(StringUtil.isEmpty(dataDao.getUerAccount(2)));
    }

    /**
     * 获取厂商logo
     *
     * @param firmName
     * @return
     */
    public Drawable getFirmLogo(String firmName) {
        // Matches names exactly and case-sensitively; unmatched names pass to getVendorLogo and
        // then getOtherLogo, ending at the default logo. A null name throws NullPointerException
        // because a String switch dereferences it.
        Drawable logoIcon = null;
        switch (firmName) {
            case "HUAWEI":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_huawei_pic);
                break;
            // The first two cases share one drawable, so both spellings of the primary vendor get
            // the same logo.
            case "华为产品":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_huawei_pic);
                break;
            case "CISCO":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_cisco_pic);
                break;
            case "IBM":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_ibm_pic);
                break;
            case "DELL":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_dell_pic);
                break;
            case "HP":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_hp_pic);
                break;
            case "INSPUR":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_inspur_pic);
                break;
            case "LENOVO":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_lenovo_pic);
                break;
            case "SUGON":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_sugon_pic);
                break;
            case "ZTE":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_zte_pic);
                break;
            case "CHECK POINT":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_checkpoint_pic);
                break;
            case "FORTINET":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_fortinet_pic);
                break;
            case "H3C":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_h3c_pic);
                break;
            default:
                logoIcon = getVendorLogo(firmName);
                break;
        }
        return logoIcon;
    }

    /**
     * Second stage of the name lookup; unmatched names go on to getOtherLogo.
     */
    private Drawable getVendorLogo(String firmName) {
        Drawable logoIcon;
        switch (firmName) {
            case "HP/H3C":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_hp_pic);
                break;
            case "ALU":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_alu_pic);
                break;
            case "ARUBA":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_aruba_pic);
                break;
            case "EMC":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_emc_pic);
                break;
            case "FUJITSU":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_fujitsu_pic);
                break;
            case "HDS":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_hds_pic);
                break;
            case "HIKVISION":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_hikvision_pic);
                break;
            case "HILLSTONE":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_hillstone_pic);
                break;
            default:
                logoIcon = getOtherLogo(firmName);
                break;
        }
        return logoIcon;
    }

    /**
     * Last stage of the name lookup; any name still unmatched gets the default logo.
     */
    private Drawable getOtherLogo(String firmName) {
        Drawable logoIcon;
        switch (firmName) {
            case "JUNIPER":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_juniper_pic);
                break;
            case "MACROSAN":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_macrosan_pic);
                break;
            case "NETAPP":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_netapp_pic);
                break;
            case "PALO ALTO":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_paloalto_pic);
                break;
            case "POLYCOM":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_polycom_pic);
                break;
            case "SAMSUNG":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_samsung_pic);
                break;
            case "SANGFOR":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_sangfor_pic);
                break;
            case "SUPERCLOUD":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_supercloud_pic);
                break;
            case "TOPSEC":
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_topsec_pic);
                break;
            default:
                logoIcon = getResources().getDrawable(R.drawable.cpdb_logo_default_pic);
                break;
        }
        return logoIcon;
    }


    /**
     * Only loginCModel 1 is handled; it relies on the pending fields set by onFirmClick, and
     * waitingLogin is cleared only in this branch.
     */
    @Override
    public void loginCallback(int loginCModel, Object Parameter) {
        if (loginCModel == 1) {
            String roleId = dataDao.getUerRoleId(2);
            if ("3".equals(roleId) || "4".equals(roleId)) {
                boolean isShow = pendingFirm.isShow();
                toggleFirm(pendingFirm, pendingRecycler, pendingImageView, pendingTextView, isShow);
                expandedIndex = pendingIndex;
                pendingIndex = -1;
            } else {
                ToastUtil.show(getFragmentActivity(), R.string.roldid_note, true);
            }
            waitingLogin = false;
        }
    }

    /**
     * Returns 0 before initData has created the list.
     */
    public int getOtherCount() {
        return otherCompareList ==null ? 0 : otherCompareList.size();
    }


    /**
     * 根据其它对比列表的 item进行删除
     * @param param 删除的数据
     * @param removeFromSeries
     */
    private void removeCompareProduct(CompareProductBean param, boolean removeFromSeries) {
        // 列表对比集合 根据productId删除对象
        int index = -1;
        // Finds the first entry with an equal productId; if none matches nothing is removed, but
        // the list, hint and count are still refreshed.
        for (int j = 0, length = otherCompareList.size(); j < length; j++) {
            if (otherCompareList.get(j).getProductId().equals(param.getProductId())) {
                index = j;
                break;
            }
        }
        if (index >= 0) {
            otherCompareList.remove(index);
        }
        //刷新对比列表
        compareTagAdapter.notifyDataSetChanged();
        updateHintVisibility();
        // 更新数量
        setCountText(compareList.size() + otherCompareList.size());

        // 对比列表清空后重新显示所有厂商行
        if (otherCompareList.size() == 0) {
            if (!ListUtils.isEmpty(seriesAdapters) && expandedIndex != -1) {
                for (int firmIndex = 0; firmIndex < seriesAdapters.size(); firmIndex++) {
                    contentLayout.getChildAt(firmIndex * 3).setVisibility(View.VISIBLE);
                    contentLayout.getChildAt(firmIndex * 3 + 2).setVisibility(View.VISIBLE);
                    firmList.get(firmIndex).stIsShow(false);
                }
            }

        }
    }

    /**
     * Only the compare button's id is handled; other ids fall through.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 对比按钮
            case R.id.product_compare_ll:
                if (!NetworkUtils2.isNetworkConnected(context)) {
                    ToastUtil.show(context,context.getResources().getString(R.string.setting_network_bad));
                    return;
                }
                // The base product and 0 are passed to CompareBetweenFragment.
                CompareBetweenFragment between = new CompareBetweenFragment(compareList.get(0), 0);
                between.setOnlyForShow(editable);
                //拷贝数据 避免造成对比数据被替换
                List<CompareProductBean> ps = new ArrayList<>(15);
                ps.clear();
                ps.addAll(compareList);
                ps.addAll(otherCompareList);
                between.setProductBeans(ps);
                Bundle bundleNew=new Bundle();
                // Marks the target fragment as opened from a comparison.
                bundleNew.putBoolean("compare",true);
                between.setArguments(bundleNew);
                ((MainActivityHome) context).showFragment(between, "CompareBetweenFragment");
                break;
        }
    }

    /**
     * Mode 0 opens the product chooser, mode 1 removes the bean; other modes are ignored.
     */
    @Override
    public void onItemChanged(CompareProductBean param, int mode) {
        switch (mode) {
            case 0:
                // 点击添加型号
                if (!(((MainActivityHome) context).getCurrentFragment() instanceof ProductCompareFragment)) {
                    if (findFragment(BaseLv1TypeFragment.class) == null) {
                        BaseSwipeBackFragment homeChoose = FragmentFactory.createFragment(12, new Object[0]);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getFragmentActivity().getResources().getString(R.string.common_nomarl_choose13));
                        homeChoose.setArguments(bundle);
                        ((MainActivityHome) getFragmentActivity()).showFragment(homeChoose, MainFragment.class, false);
                    } else {
                        ((MainActivityHome) getFragmentActivity()).backToFragment(BaseLv1TypeFragment.class, false);
                    }
                }
                break;
            case 1:
                removeCompareProduct(param,true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only resultCode 4 with non-null data rebuilds the page; any exception during the rebuild is
     * logged.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                if (4 == resultCode) {
                    // 先清空所有
                    seriesAdapters.clear();
                    // The old list is cleared before the reference is replaced by the
                    // "mProductBeans" list.
                    productBeans.clear();
                    productBeans = (ArrayList<CompareProductBean>) data.getSerializable("mProductBeans");
                    // Removing all rows lets the rebuilt rows start again at child 0, keeping the
                    // firmIndex * 3 positions valid.
                    contentLayout.removeAllViews();
                    if (!ListUtils.isEmpty(productBeans)) {
                        // 加载loading界面
                        showLoading(true);
                        // 获取数据
                        loadFirmData();
                        initCompareViews();
                    }
                }
            } catch (Exception e) {
                LogUtil2.error(e.getMessage());
            }
        }
    }

    /**
     * 刷新展开索引
     */
    private void refreshSelectedIndex() {
        // withVendor "N" (ignoring case) on the first other product gives 0, any other value 1,
        // and an empty list -1.
        if (!ListUtils.isEmpty(otherCompareList)) {
            if ("N".equalsIgnoreCase(otherCompareList.get(0).getWithVendor())) {
                expandedIndex = 0;
            } else {
                expandedIndex = 1;
            }
        } else {
            expandedIndex = -1;
        }
    }

    /**
     * The hint shows only while there is no product to compare against.
     */
    private void updateHintVisibility() {
        if (ListUtils.isEmpty(otherCompareList)) {
            compareHintView.setVisibility(View.VISIBLE);
        } else {
            compareHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the dialog confirms: refreshes the list, hint and count, then re-applies which
     * vendor blocks are hidden.
     */
    @Override
    public void onConfirm() {
        if (null != compareTagAdapter) {
            compareTagAdapter.notifyDataSetChanged();
        }
        // 刷新对比列表
        updateHintVisibility();
        setCountText(compareList.size() + otherCompareList.size());
        // 确认后刷新不可选厂商
        updateHiddenColumns();
    }

    /**
     * 找出不可操作的列表
     */
    private void updateHiddenColumns() {
        // With huaweiIndex 1 the primary block is children 3 to 5: withVendor "N" hides every
        // other child, anything else hides those three; with huaweiIndex -1 nothing is hidden.
        if (!ListUtils.isEmpty(otherCompareList)) {
            // 每个厂商占三个子视图：厂商行、型号列表、分割线
            int huaweiStart = huaweiIndex * 3;
            if ("N".equals(otherCompareList.get(0).getWithVendor())) {
                for (int index = 0; index < contentLayout.getChildCount(); index++) {
                    if (huaweiIndex > -1 && !(index >= huaweiStart && index < huaweiStart + 3)) {
                            contentLayout.getChildAt(index).setVisibility(View.GONE);
                    }
                }
            } else {
                for (int index = 0; index < contentLayout.getChildCount(); index++) {
                    if (huaweiIndex > -1 && (index >= huaweiStart && index < huaweiStart + 3)) {
                        contentLayout.getChildAt(index).setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
