/*
 * Shows a popup listing the products of the current product's series. In single-select mode,
 * tapping one item opens a comparison page at once. In multi-select mode, items are ticked for
 * comparison and confirmed with a button. Callers set the mount layout, inflater, product, lists
 * and listener through setters, then call show, which builds the popup, inflates the grid, wires
 * the button and binds data, in that order. All selection works on deep copies of the caller's
 * lists, so the caller's lists change only when the OK button copies the working lists back and
 * fires the callback.
 */
package com.huawei.hwebgappstore.control.core.compare.productseries;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragmentExpand;
import com.huawei.hwebgappstore.control.core.compare.callback.CompareCallback;
import com.huawei.hwebgappstore.control.core.compare.adapter.ProductSeriesGridAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.SerializableUtils;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.pop.DetailPopup;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 跳转至同系列其他产品的弹框显示
 */
public class ProductSeriesDialog {
    private FrameLayout dialogLayout;
    private LayoutInflater inflater;
    private List<DataInfo> sourceList;
    private List<CompareProductBean> compareSourceList;
    private ImageView iconView;
    private TextView titleView;
    private TextView hintView;
    private TextView countView;
    private Button okButton;
    private RecyclerView recyclerView;
    private ProductSeriesGridAdapter adapter;
    private RelativeLayout popupRoot;
    private Context context;
    private DetailPopup popup;
    private CompareCallback listener;
    private DataInfo productInfo;
    /**
     * Working deep copy of the series list; the grid adapter, the span sizes and the selection
     * toggles all read this list rather than sourceList.
     */
    private List<DataInfo> selectedInfos = new ArrayList<>(15);
    /**
     * Working copy of the beans picked for comparison; its size is the selected count used for the
     * selection limit and the remaining-slot text.
     */
    private List<CompareProductBean> selectedBeans = new ArrayList<>(15);
    /**
     * Passed to the opened comparison fragment as its editable flag.
     */
    private boolean expandMode = false;
    private boolean singleSelect = true;
    /**
     * Picks the flag string built into each comparison bean: "N" when true, "Y" when false.
     */
    private boolean primary = true;
    private Drawable drawable;
    private RequestOptions requestOptions;

    /**
     * Handed to the grid adapter so that a tap on an item comes back into onItemSelected with that
     * item's position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemSelected(position);
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public ProductSeriesDialog(Context context) {

        this.context = context;

        // Glide options: cache every variant on disk, use the default icon as placeholder,
        // fallback and error image, and apply a center crop followed by corners rounded by 8.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.drawable.lv_icon_default);
        requestOptions.fallback(R.drawable.lv_icon_default);
        requestOptions.error(R.drawable.lv_icon_default);
        requestOptions.centerCrop();
        requestOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));
    }

    /**
     * 弹框显示
     */
    public void show() {
        // The order matters: initViews adds content to the root that initPopup creates,
        // bindOkClick needs the button from initViews, and bindData needs the popup, the grid and
        // the button.
        initPopup();
        initViews();
        bindOkClick();
        bindData();
    }

    /**
     * 设置标志确定是否是从扩展详情内调用
     *
     * @param expandMode 是否是从扩展详情内调用
     */
    public void setExpandMode(boolean expandMode) {
        this.expandMode = expandMode;
    }

    /**
     * 设置弹框挂载的页面
     *
     * @param dialogLayout 弹框挂载的页面
     */
    public void setDialogLayout(FrameLayout dialogLayout) {
        this.dialogLayout = dialogLayout;
    }

    /**
     * 设置弹窗布局填充器
     *
     * @param inflater 弹窗布局填充器
     */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * 设置当前的产品内容
     *
     * @param info 当前的产品内容
     */
    public void setProductInfo(DataInfo info) {
        this.productInfo = info;
    }

    /**
     * 同系列产品列表集合
     *
     * @param list 同系列产品列表集合
     */
    public void setSourceList(List<DataInfo> list) {
        this.sourceList = list;
        // Deep-copies the list so that toggling selection leaves the caller's objects untouched
        // until OK is pressed; a copy failure is only logged and can leave the copy partial.
        copyInfos(list, selectedInfos);
    }

    /**
     * 同系列产品比较List对象
     *
     * @param list 同系列产品比较List对象
     */
    public void setCompareSourceList(List<CompareProductBean> list) {
        this.compareSourceList = list;
        copyBeans(list, selectedBeans);

    }

    /**
     * 是否是单选
     *
     * @param single 是否是单选
     */
    public void setSingleSelect(boolean single) {
        this.singleSelect = single;
    }

    /**
     * 设置当前的产品是否是主要的
     *
     * @param primary 设置当前的产品是否是主要的
     */
    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    /**
     * 设置弹框的监听
     *
     * @param listener 弹框的监听
     */
    public void setListener(CompareCallback listener) {
        this.listener = listener;
    }

    /**
     * 获取弹框
     *
     * @return 弹框
     */
    public DetailPopup getPopup() {
        return popup;
    }

    private void initPopup() {
        // Requires setDialogLayout before show; the popup is mounted on that layout, and its
        // content area becomes the parent for the inflated dialog view.
        popup = new DetailPopup(context, dialogLayout);
        popupRoot = popup.getRlContent();
    }

    private void initViews() {
        // Inflated without attaching, then added to popupRoot explicitly once the grid's layout
        // manager is set.
        View content = inflater.inflate(R.layout.product_series_dialog_view, popupRoot, false);
        iconView = content.findViewById(R.id.series_dialog_icon_igv);
        titleView = content.findViewById(R.id.series_dialog_title_tv);
        hintView = content.findViewById(R.id.series_dialog_tv);
        countView = content.findViewById(R.id.series_dialog_select_tv);
        okButton = content.findViewById(R.id.series_dialog_ok);
        recyclerView = content.findViewById(R.id.series_dialog_rv);

        // A row has 100 spans, so each item's span size acts as a percentage of the row width.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 100);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a 300px title plus 64dp (192px at density 3) on a 1080px screen
                // less 24dp (72px) gives 492 * 100 / 1008 = 48 spans. Any result above 100 is
                // capped at a full row.
                String text = selectedInfos.get(position).getDocTitle();
                // 按标题文字宽度占可用屏宽的比例分配列数
                return Math.min(100, (int) (new TextView(context).getPaint().measureText(text)
                        + DensityUtil2.dp2px(context, 64.0F)) * 100
                        / (DensityUtil2.getScreenWidth((Activity) context) - DensityUtil2.dp2px(context, 24.0F)));
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        popupRoot.addView(content);
    }

    private void bindData() {
        // Hides the drawer's detail image, text and divider and shrinks its top bar to a 16dp
        // strip.
        popup.setDismissOnClick(true);
        popup.setListView(recyclerView);//设置详情页面布局属性
        popup.getDrawerView().getDetailIv().setVisibility(View.GONE);
        popup.getDrawerView().getDetailTv().setVisibility(View.GONE);
        popup.getDrawerView().getvLine().setVisibility(View.GONE);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , DensityUtil2.dp2px(context, 16.0F));//适配
        popup.getDrawerView().getDetailTopBar().setLayoutParams(relativeLayoutParams);//设置顶部栏的属性
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        titleView.setText(productInfo.getDocTitle());
        // Single mode always shows a maximum of 1. Multi mode shows the remaining slots as 4 minus
        // the selected count minus one, so 1 bean already selected shows 2.
        if (singleSelect) {
            hintView.setText(context.getResources().getString(R.string.product_base_select));
            countView.setText(String.format(Locale.ROOT,
                    context.getResources().getString(R.string.product_max_select), 1));
        } else {
            hintView.setText(context.getResources().getString(R.string.product_compare_select));
            countView.setText(String.format(Locale.ROOT,
                    context.getResources().getString(R.string.product_option_select), 4 - getSelectedCount() - 1));
        }
        // The adapter receives the working copies, so the ticks it draws follow selectedInfos and
        // selectedBeans rather than the caller's lists.
        adapter = new ProductSeriesGridAdapter(context, selectedInfos, selectedBeans, itemClickListener);
        recyclerView.setAdapter(adapter);
        updateOkButton();
    }

    /**
     * The button is hidden in single mode. In multi mode it starts unselected and disabled and is
     * turned on once any series item's doc name equals any selected bean's product id. This takes
     * items × beans comparisons, and if nothing matches the button stays disabled.
     */
    private void updateOkButton() {
        if (singleSelect) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            okButton.setSelected(false);
            okButton.setEnabled(false);
            int selectedCount = selectedInfos.size();
            int compareCount = selectedBeans.size();
            String ssid;
            String csid;
            for (int index = 0; index < selectedCount; index++) {
                for (int compareIndex = 0; compareIndex < compareCount; compareIndex++) {
                    csid = selectedBeans.get(compareIndex).getProductId();
                    ssid = selectedInfos.get(index).getDocName();
                    if (csid.equals(ssid)) {
                        okButton.setSelected(true);
                        okButton.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * 拷贝
     *
     * @param fList 同系列产品比较List对象
     * @param tList 同系列产品比较List对象
     */
    private void copyBeans(List<CompareProductBean> fList, List<CompareProductBean> tList) {
        // Clears the target first and then appends deep copies one by one; on an exception it only
        // logs, leaving the target holding the copies made before the failure.
        try {
            tList.clear();
            int size = fList.size();
            for (int index = 0; index < size; index++) {
                tList.add(SerializableUtils.deepCopy(fList.get(index)));
            }
        } catch (IOException exception) {
            LogUtil2.logError("IOException" + exception.toString());
        } catch (ClassNotFoundException exception) {
            LogUtil2.logError("ClassNotFoundException" + exception.toString());
        }
    }

    /**
     * Same clear-then-deep-copy steps as copyBeans, applied to DataInfo lists, with the same
     * partial result on failure.
     */
    private void copyInfos(List<DataInfo> fList, List<DataInfo> tList) {
        try {
            tList.clear();
            int size = fList.size();
            for (int index = 0; index < size; index++) {
                tList.add(SerializableUtils.deepCopy(fList.get(index)));
            }
        } catch (IOException exception) {
            LogUtil2.logError("IOException" + exception.toString());
        } catch (ClassNotFoundException exception) {
            LogUtil2.logError("ClassNotFoundException" + exception.toString());
        }
    }

    private void bindOkClick() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择对比产品，确定刷新界面
                copyBeans(selectedBeans, compareSourceList);
                copyInfos(selectedInfos, sourceList);
                popup.dismiss();
                listener.onConfirm();
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Does nothing before show, because the popup and adapter are created there; otherwise it
        // redraws the grid and shows the popup again.
        if (popup != null && adapter != null) {
            adapter.notifyDataSetChanged();
            popup.show();
        }
    }

    /**
     * The context must be a MainActivityHome, because the comparison page is opened through its
     * replaceFragment.
     */
    private void openCompareFragment(int position) {
        if (popup != null) {
            popup.dismiss();
        }

        // The comparison page gets a one-element list holding only the bean built from the tapped
        // item and the current product.
        CompareProductBean compareProductBean = buildCompareBean(selectedInfos.get(position), productInfo);
        List<CompareProductBean> compareProductBeanList = new ArrayList<>(15);
        compareProductBeanList.add(compareProductBean);
        //打开产品对比扩展页
        ProductCompareFragmentExpand fragment = new ProductCompareFragmentExpand(compareProductBeanList);
        fragment.setEditable(expandMode);
        ((MainActivityHome) context).replaceFragment(fragment, "productCompareFragmentExpand");
    }

    /**
     * The bean takes its id, title and image from the selected item and its second id from the
     * current product's doc name, with the flag chosen by primary.
     */
    private CompareProductBean buildCompareBean(DataInfo selectInfo, DataInfo productInfo) {
        String bcproductId = productInfo.getDocName();
        String csproductId = selectInfo.getDocName();
        String title = selectInfo.getDocTitle();
        String imageUrl = selectInfo.getImageUrl();
        CompareProductBean compareProductBean;
        if (primary) {
            compareProductBean = new CompareProductBean(csproductId, title, imageUrl, "N", bcproductId);
        } else {
            compareProductBean = new CompareProductBean(csproductId, title, imageUrl, "Y", bcproductId);
        }
        return compareProductBean;
    }

    private void onItemSelected(int position) {
        // In single mode a tap opens the comparison at once and never changes the tick state.
        if (singleSelect) {
            openCompareFragment(position);
        } else {
            // Deselecting is always allowed and removes the matching bean.
            if (selectedInfos.get(position).isSelected()) {
                selectedInfos.get(position).setIsSelected(!selectedInfos.get(position).isSelected());
                updateSelection(selectedInfos.get(position), false);
            } else {
                // Selecting is allowed only while fewer than 3 beans are picked. At 3 a toast is
                // shown instead, and the slot text then reads 4 - 3 - 1 = 0.
                if (3 > getSelectedCount()) {
                    selectedInfos.get(position).setIsSelected(!selectedInfos.get(position).isSelected());
                    updateSelection(selectedInfos.get(position), true);
                } else {
                    ToastUtil.show(context, R.string.compare_max_4_num);
                }
            }

            // After either branch, the button state, the slot count and the grid are all refreshed
            // so they match the new selection.
            updateOkButton();
            countView.setText(String.format(Locale.ROOT, context.getResources().getString(R.string.product_option_select),
                    4 - getSelectedCount() - 1));

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the number of working beans, or 0 when ListUtils reports the list as empty.
     */
    private int getSelectedCount() {
        if (!ListUtils.isEmpty(selectedBeans)) {
            return selectedBeans.size();
        }
        return 0;
    }

    /**
     * Selecting appends a freshly built bean. Deselecting removes only the first bean whose
     * product id equals the item's doc name, and leaves the list unchanged when none matches.
     */
    private void updateSelection(DataInfo dataInfo, boolean isSelect) {
        if (selectedBeans == null) {
            return;
        }
        if (isSelect) {
            selectedBeans.add(buildCompareBean(dataInfo, productInfo));
        } else {
            int index = -1;
            int compareCount = selectedBeans.size();
            for (int compareIndex = 0; compareIndex < compareCount; compareIndex++) {
                String csid = selectedBeans.get(compareIndex).getProductId();
                String ssid = dataInfo.getDocName();
                if (csid.equals(ssid)) {
                    index = compareIndex;
                    break;
                }
            }
            if (index >= 0) {
                selectedBeans.remove(index);
            }
        }
    }

    /**
     * 设置Icon
     *
     * @param drawable 图标
     */
    public void setIcon(Drawable drawable) {
        // Must be set before show; bindData applies it only when it is non-null, otherwise the
        // layout's own image stays.
        this.drawable = drawable;
    }
}
