/*
 * Backs a list of products in which tapping a row opens a three-column grid of its sub items, and
 * tapping a grid item sends that item to product comparison. Row taps go through
 * expandClickListener to onItemExpand, which records the row in expandPosition and its grid in
 * gridView and then fetches the sub items through loadSubInfos. The fetch callback fills
 * expandedInfos and stores the result on the row, and the next getView redraws that row through
 * showExpandedGrid. expandedPosition decides which row is drawn open, while expandPosition decides
 * which row grid clicks and loaded results refer to, so both must point at the same row while a
 * grid is shown. Grid clicks build a CompareProductBean and either hand it to a comparison
 * callback or open a comparison fragment on the hosting activity, which must be a
 * MainActivityHome.
 */
package com.huawei.hwebgappstore.control.core.compare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragmentExpand;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.CompareProductCallback;
import com.huawei.hwebgappstore.model.core.compare.ProductListModel;
import com.huawei.hwebgappstore.model.core.content.DataInfoParser;
import com.huawei.hwebgappstore.model.entity.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.my.MyExpandGridView;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as a ResponseCallback, whose successful reply fills the grid of the row at
 * expandPosition.
 */
public class ProductCompareAdapter extends BaseListAdapter implements ResponseCallback {
    private Activity activity;

    /**
     * List type handed to ProductListModel when sub items are fetched; drawing does not use it.
     */
    private int type;

    /**
     * The adapter's own list of rows; setItems, appendItems and updateItem change only this list,
     * never the caller's.
     */
    private List<DataInfo> dataList;

    private LayoutInflater inflater;

    /**
     * When set, grid clicks go to toggleCompare instead of opening a new comparison fragment.
     */
    private CompareProductCallback compareManager;// 比较管理器
    /**
     * Adapter of the open grid, rebuilt from expandedInfos each time that grid is shown or
     * reloaded.
     */
    private CompareGridAdapter expandAdapter;
    /**
     * 为0时展开项数据需从服务器加载，否则使用已有的子项数据
     */
    private int expandMode = 0;

    /**
     * Runs the ProductListModel request in loadSubInfos and delivers its result to an
     * ObjectCallback.
     */
    private PresenterLauncher loader;
    private boolean compareMode = false;
    /**
     * Row drawn open by getView; -1 means every row is collapsed. It is reset to -1 on a failed
     * load or when showExpandedGrid finds no sub items.
     */
    private int expandedPosition = -1;// 保留扩展项位置
    /**
     * Sub items shown in the open grid; measureGridHeight counts rows from its size and
     * toggleCompare flips the checked state of its entries, so it must hold the same items as the
     * grid's adapter.
     */
    private List<DataInfo> expandedInfos = new ArrayList<DataInfo>(15); // Data of expanded position ;
    /**
     * Read only by buildCompareBean when choosing the flag string of the bean.
     */
    private boolean compareFlag = true;
    /**
     * Passed to the comparison fragment as its editable state and, with the cache preference,
     * decides whether a current comparison fragment is cleared first.
     */
    private boolean expandCompare = false;
    /**
     * Passed to every CompareGridAdapter built here.
     */
    protected boolean inCompare = false;

    /**
     * Row whose sub items are being loaded or shown; grid clicks and both load callbacks use this
     * index, so it must stay within dataList.
     */
    private int expandPosition;// 放置当前展开项列表下标

    /**
     * Grid of the last expanded row, kept so the asynchronous load results can hide it or give it
     * a new adapter.
     */
    private GridView gridView;

    /**
     * Index passed along with every bean sent to the comparison callback.
     */
    private int selectedIndex = -1;

    /**
     * Host fragment; toggleCompare branches on whether it is a ProductCompareFragmentExpand.
     */
    private BaseSwipeBackFragment fragment;

    private SCTApplication application;

    /**
     * @param context        Context
     * @param dataList       The items of list need to be shown
     * @param type           list type used when loading sub items
     */
    public ProductCompareAdapter(Activity context, List<DataInfo> dataList, int type) {
        this.activity = context;
        inflater = LayoutInflater.from(context);
        // Copying into a new list keeps the caller's list out of the adapter's edits; a null list
        // throws here.
        this.dataList = new ArrayList<DataInfo>(15);
        this.dataList.addAll(dataList);
        this.type = type;
        loader = new PresenterLauncher(context);
    }

    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }

    public void setCompareMode(boolean compareMode) {
        this.compareMode = compareMode;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 更新当前项
     */
    @Override
    public void updateItem(int expandedPosition, Object info) {
        // Only an index inside the list is replaced; a larger index leaves the list as it is and
        // triggers no refresh. Removing and then adding at the same index keeps the other rows in
        // place.
        if (dataList.size() > expandedPosition) {
            dataList.remove(expandedPosition);
            dataList.add(expandedPosition, (DataInfo) info);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the views of one compare_item row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private RelativeLayout container;
        private TextView titleText;
        private ImageView iconImage;
        private MyExpandGridView expandGrid;
        private ImageView titleImage;
        private TextView compareText;
    }

    @Override
    public void setItems(List<?> items) {
        if (items != null && dataList != null) {
            dataList.clear();
            dataList.addAll((List<DataInfo>) items);
            notifyDataSetChanged();
        } else {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(List<?> items) {
        // Null or empty input is ignored and triggers no refresh.
        if (items != null && dataList != null && items.size() > 0) {
            dataList.addAll((List<DataInfo>) items);
            notifyDataSetChanged();
        }
    }

    private void showExpandedGrid(final MyExpandGridView expandGrid,
                                  TextView compareText, ImageView titleImage) {

        // Forces the grid to full width before its height is measured.
        ViewGroup.LayoutParams lp = expandGrid.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // With an expandMode other than 0, the grid shows the sub items already stored on the row
        // at expandPosition rather than freshly loaded ones.
        if (expandMode != 0) {
            expandedInfos.clear();
            expandedInfos.addAll(dataList.get(expandPosition).getSubInfos());
        }

        // An empty sub item list hides the grid and clears expandedPosition, so the row is drawn
        // collapsed on the next bind. Otherwise a fresh CompareGridAdapter is set, the row shows
        // its collapse text and icon, and the grid height is fixed to fit all items.
        if (expandedInfos != null && expandedInfos.size() != 0) {
            expandAdapter = new CompareGridAdapter(expandedInfos, activity,
                    inCompare);
            expandGrid.setAdapter(expandAdapter);
            expandGrid.setVisibility(View.VISIBLE);
            compareText.setText(R.string.product_advantage_collapse);
            titleImage.setImageResource(R.drawable.common_down_click);
            measureGridHeight(expandGrid);
        } else {
            expandGrid.setVisibility(View.GONE);
            expandedPosition = -1;
        }
    }

    /**
     * Calculate total height of grid view according to count of elements we
     * need show , ensure show all elements of grid view
     *
     * @param gridLeft
     */
    public void measureGridHeight(GridView gridLeft) {

        float count = 0;
        int columns = 3;
        int rows;
        float itemHeight;
        float gridviewPadding;
        float totalHeight;
        ListAdapter gridAdapter = gridLeft.getAdapter();
        if (gridAdapter == null) {
            return;
        }
        count = gridAdapter.getCount();
        totalHeight = 0;
        // One cell per row of three is measured, taking it as the height of its whole row; seven
        // items measure cells 0, 3 and 6. measure(0, 0) passes unspecified specs, so each cell
        // reports its natural size.
        for (int i = 0; i < count; i += columns) {
            View listItem = gridAdapter.getView(i, null, gridLeft);
            listItem.measure(0, 0);
            itemHeight = listItem.getMeasuredHeight();
            totalHeight += itemHeight;
        }
        // The row count is the ceiling of the expandedInfos size over three, so seven items give 3
        // rows. It counts expandedInfos, not the adapter, so both must hold the same items.
        if (expandedInfos.size() % 3 == 0) {
            rows = expandedInfos.size() / 3;
        } else {
            rows = expandedInfos.size() / 3 + 1;
        }
        gridviewPadding = computeGridPadding(rows);
        totalHeight += gridviewPadding;
        ViewGroup.LayoutParams lp = gridLeft.getLayoutParams();
        // Fractional pixels are dropped by intValue.
        lp.height = ((Float) totalHeight).intValue();
        gridLeft.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        gridLeft.setLayoutParams(lp);

    }

    /**
     * Calculate padding of grid view
     *
     * @param rows
     * @return padding
     */
    private float computeGridPadding(int rows) {
        float gridviewPadding;
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 10 dp plus 16 dp for each gap between rows, converted to pixels. Three rows
        // at density 2 give (10 + 2 × 16) × 2 = 84 px, and one row gives 10 dp.
        gridviewPadding = (10 + (rows - 1) * 16) * density;
        return gridviewPadding;
    }

    /**
     * 文档收藏时编辑状态的选中效果并把数据发送给比较管理器，文档收藏时中间无编辑状态。
     *
     * @param bean
     * @param i
     */
    private void toggleCompare(CompareProductBean bean, int i) {
        // Inside a comparison fragment the tap toggles the item. An unchecked item is added and
        // checked only while getOtherCount is below 3; at 3 or more the max-count toast is shown
        // instead. A checked item is removed and unchecked.
        if (fragment instanceof ProductCompareFragmentExpand) {
            if ((!expandedInfos.get(i).isChecked())
                    && (((ProductCompareFragmentExpand) fragment).getOtherCount() < 3)) {
                compareManager.onItemAdded(bean, selectedIndex);
                expandedInfos.get(i).setChecked(true);
            } else if ((!expandedInfos.get(i).isChecked())
                    && (((ProductCompareFragmentExpand) fragment).getOtherCount() >= 3)) {
                ToastUtil.showToast(activity, R.string.compare_max_4_num);
            } else {
                compareManager.onItemRemoved(bean, selectedIndex);
                expandedInfos.get(i).setChecked(false);
            }
            // Rebinding redraws the open grid through showExpandedGrid with a new adapter, so the
            // changed checked states appear.
            notifyDataSetChanged();
        } else {
            // Outside a comparison fragment no limit or checked state applies; the fragment's
            // activity must be a MainActivityHome.
            compareManager.onItemAdded(bean, selectedIndex);
            ((MainActivityHome) fragment.getSupportActivity()).clearCompareFragment();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> listView, View convertView,
                                int location, long id) {
            // The tapped item is read from the sub items stored on the row at expandPosition, so
            // location must be valid for that list.
            DataInfo infoBean = dataList
                    .get(expandPosition).getSubInfos().get(location);
            if (infoBean == null)
                return;
            DataInfo bean = dataList.get(expandPosition);
            CompareProductBean compareProductBean = buildCompareBean(
                    infoBean, bean);
            int i = 0;
            int size = expandedInfos.size();
            // Finds the same item in expandedInfos by doc name, because toggleCompare flips the
            // checked flag on the entry in that list.
            for (i = 0; i < size; i++) {
                DataInfo infoChild = expandedInfos.get(i);
                if (infoChild.getDocName().equals(infoBean.getDocName())) {
                    break;
                }
            }
            // 未找到时使用第一项
            if (i >= size) {
                i = 0;
            }

            if (compareManager != null) {
                toggleCompare(compareProductBean, i);
            } else {
                // The cache flag is stored per language, under compareDataIsCache followed by the
                // language index.
                boolean isCache = PreferenceUtil.getBoolean(activity,
                        "compareDataIsCache"
                                + SCTApplication.getLanguageIndex(), false);
                // Both branches open a comparison fragment holding only the tapped product. Only
                // this branch first clears a comparison fragment that is already current, and only
                // when comparison data is cached and expandCompare is set.
                if (expandCompare && isCache) {
                    List<CompareProductBean> list = new ArrayList<CompareProductBean>(
                            15);
                    list.add(compareProductBean);
                    // 在比较Fragment中，再启动一个比较Fragment，必须清空之前。
                    if (((MainActivityHome) activity).getCurrentFragment() instanceof ProductCompareFragmentExpand) {

                        ((MainActivityHome) activity).clearCompareFragment();
                    }
                    ProductCompareFragmentExpand compareFragment = new ProductCompareFragmentExpand(
                            list);
                    compareFragment.setEditable(expandCompare);
                    ((MainActivityHome) activity).addFragment(
                            compareFragment, "productCompareFragmentExpand");
                } else {
                    List<CompareProductBean> list = new ArrayList<CompareProductBean>(
                            15);
                    list.add(compareProductBean);
                    ProductCompareFragmentExpand compareFragment = new ProductCompareFragmentExpand(
                            list);
                    compareFragment.setEditable(expandCompare);
                    ((MainActivityHome) activity).addFragment(
                            compareFragment, "productCompareFragmentExpand");
                }

            }

        }
    };

    /**
     * 封装产品比较Bean。
     *
     * @param infoBean
     * @param productCartItem
     * @return
     */
    private CompareProductBean buildCompareBean(
            final DataInfo infoBean, DataInfo productCartItem) {

        // The row's doc name is stored beside the sub item's doc name, title and image URL, which
        // ties the compared item to its parent product.
        String sn = productCartItem.getDocName();

        String itemSN = infoBean.getDocName();
        String name = infoBean.getDocTitle();
        String icon = infoBean.getImageUrl();

        CompareProductBean compareProductBean = null;
        // The fourth argument is N while compareFlag is true and Y otherwise.
        if (compareFlag) {
            compareProductBean = new CompareProductBean(itemSN, name, icon,
                    "N", sn);

        } else {
            compareProductBean = new CompareProductBean(itemSN, name, icon,
                    "Y", sn);
        }
        return compareProductBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is supplied; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (null == view) {
            view = inflater.inflate(R.layout.compare_item, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.rl_compare_item);
            holder.titleText = (TextView) view.findViewById(R.id.compare_title_tv);
            holder.iconImage = (ImageView) view.findViewById(R.id.compare_icon_igv);
            holder.compareText = (TextView) view.findViewById(R.id.compare_compare);
            holder.titleImage = (ImageView) view.findViewById(R.id.compare_item_title_image);
            holder.expandGrid = (MyExpandGridView) view.findViewById(R.id.compare_expand_gridview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleText.setTextColor(activity.getResources().getColor(R.color.top_gray));
        // Only the row at expandedPosition shows its grid. Every other row is reset to collapsed,
        // which also clears state left on recycled views.
        if ((expandedPosition != -1)
                && (expandedPosition == position)) { // Show or hide Expanded View
            showExpandedGrid(holder.expandGrid, holder.compareText, holder.titleImage);
        } else {
            holder.expandGrid.setVisibility(View.GONE);
            holder.compareText
                    .setText(R.string.product_advantage_contrast);
            holder.titleImage.setImageResource(R.drawable.common_expand_click);
        }

        // Both tags are reset on every bind, so the open state that onItemExpand flips always
        // starts from false after a redraw.
        holder.compareText.setTag(false);
        holder.titleText.setTag(false);

        holder.expandGrid.setOnItemClickListener(itemClickListener);
        // The position tag is how expandClickListener knows which row was tapped.
        holder.container.setTag(position);
        holder.container.setOnClickListener(expandClickListener);

        DataInfo info = dataList.get(position);
        String title = info.getDocTitle();
        String imgUrl = info.getImageUrl();

        if (title != null) {
            holder.titleText.setText(title);
        }
        holder.titleText.setTextColor(activity.getResources().getColor(R.color.top_gray));
        // Rows without an image URL get the default icon straight away, without going through
        // loadImage.
        if (!StringUtil.isEmpty(imgUrl)) {
            loadImage(imgUrl, holder.iconImage);
        } else {
            holder.iconImage.setImageResource(R.drawable.lv_icon_default);
        }
        return view;
    }

    private void loadImage(String imgUrl, ImageView iconImage) {
        // Casts the activity to MainActivityHome, so this works only inside that activity. The
        // app's auto download setting decides whether the web icon is fetched or the default is
        // shown.
        application = ((MainActivityHome) activity).app;
        if (application.isAutoDownloadIcon()) {
            Utils.displayWebImage(activity, iconImage,
                    iconImage.getTag(R.id.data) + "", imgUrl);
        } else {
            iconImage.setImageResource(R.drawable.lv_icon_default);
        }
    }

    /*
     * Callback that handles Expanded Grid View clicking events
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a network an open row may still be collapsed, but opening another row only
            // shows the network toast.
            if (NetworkUtils2.isNetworkConnected(activity)) {
                int position = (Integer) v.getTag();
                if (expandedPosition == position) { // Collapsed current expanded
                    // section
                    expandedPosition = -1;
                    notifyDataSetChanged();
                } else { // Shrink current and expand target
                    expandedPosition = position;
                    // expandedPosition is set before loading, so the row already counts as open
                    // while its sub items load.
                    onItemExpand(v, position, 0);
                }
            } else {
                int position = (Integer) v.getTag();
                if (expandedPosition == position) { // Collapsed current expanded
                    // section
                    expandedPosition = -1;
                    notifyDataSetChanged();
                } else { // 无网络时提示
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.setting_network_bad), true);
                }
            }
        }
    };

    /**
     * Expands the clicked item: toggles the tags of the compare and title
     * views and loads or shows the sub items of the item.
     */
    private void onItemExpand(View v, int position, long id) {
        // Records the row for the load callbacks and grid clicks, which all use expandPosition.
        expandPosition = position;
        MyExpandGridView expandGrid = (MyExpandGridView) v.findViewById(R.id.compare_expand_gridview);
        TextView compareText = (TextView) v.findViewById(R.id.compare_compare);
        TextView titleText = (TextView) v.findViewById(R.id.compare_title_tv);
        Boolean bool = (Boolean) compareText.getTag();

        compareText.setTag(!bool.booleanValue());
        titleText.setTag(!bool.booleanValue());

        // While the tag was false, expandMode 0 fetches the sub items from the server. Any other
        // mode redraws from the stored sub items and shows a no-data toast when the row has none.
        // While the tag was true, the row is only redrawn.
        if (!bool) {
            if (expandMode != 0) {
                if (dataList != null && !ListUtils.isEmpty(dataList) && dataList
                        .get(position) != null && dataList.get(
                        position).getSubInfos().size() == 0) {
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.product_compare_nodata_tips), true);
                }
                notifyDataSetChanged();
            } else {
                loadSubInfos(expandPosition);
            }
        } else {
            notifyDataSetChanged();
        }
        gridView = expandGrid;

    }

    @Override
    public void onSuccess2(JSONObject response, int flag) {
        int language = SCTApplication.getLanguageType();
        // Language type 0 selects a different parser flag from every other language.
        int parserFLag = language == 0 ? 208 : 209;

        List<DataInfo> subList = new DataInfoParser(parserFLag,
                language, 1)
                .parseList(response);

        // Only a non-empty parse replaces the row's sub items and the grid's adapter. The adapter
        // is set directly on gridView without notifyDataSetChanged, so measureGridHeight does not
        // run on this path.
        if ((subList != null) && (subList.size() > 0)) {
            dataList.get(expandPosition).setSubInfos(subList);
            final GridView grid = gridView;
            expandedInfos.clear();
            expandedInfos.addAll(subList);
            expandAdapter = new CompareGridAdapter(expandedInfos, activity,
                    inCompare);
            grid.setAdapter(expandAdapter);
        }
    }

    @Override
    public void onError2(Throwable e, int flag) {
    }

    /*
     * load sub items
     */
    @SuppressWarnings("unchecked")
    private void loadSubInfos(final int pos) {
        // The row's doc name and the adapter's list type select which sub items are fetched.
        String docName = dataList.get(pos)
                .getDocName();

        ProductListModel listModel = new ProductListModel(docName, type,
                0);
        listModel.setForceRefresh(true);
        loader.launch(listModel, new ObjectCallback() {

                    @Override
                    public void onObject(Object response) {
                        // On failure the remembered grid is hidden and the row is collapsed.
                        if (response instanceof Throwable) {
                            // failed
                            GridView grid = gridView;
                            if (grid != null) {
                                grid.setVisibility(View.GONE);
                            }
                            expandedPosition = -1;
                            expandedInfos.clear();
                            notifyDataSetChanged();
                            return;
                        } else {
                            // succeed
                            List<DataInfo> dataInfos = null;
                            // A response that is not a List fails the cast and is logged, leaving
                            // dataInfos null, so expandedInfos keeps its earlier contents.
                            try {
                                dataInfos = (List<DataInfo>) response;
                            } catch (Exception e) {
                                LogUtil2.logError(e.getMessage());
                            }
                            // An empty result still clears expandedInfos but keeps the row's
                            // stored sub items. showExpandedGrid then hides the grid and collapses
                            // the row.
                            if (dataInfos != null) {
                                expandedInfos.clear();
                                expandedInfos.addAll(dataInfos);
                                if ((dataInfos != null)
                                        && (dataInfos.size() > 0)) {
                                    if (dataList.size() > expandPosition) {
                                        dataList.get(expandPosition)
                                                .setSubInfos(dataInfos);
                                    }
                                }
                            }
                        }
                        // Rebinding lets getView call showExpandedGrid for the open row with the
                        // new expandedInfos.
                        notifyDataSetChanged();
                    }
                }, new HashMap<String, Object>(15)
        );
    }

    @Override
    public int findPosition(List<?> items, int type) {
        // Type 1 replaces all rows, type 2 appends, and any other type changes nothing; the
        // resulting row count is returned either way.
        switch (type) {
            case 1:
                setItems(items);
                break;
            case 2:
                appendItems(items);
                break;
            default:
                break;
        }
        return getCount();
    }
}
