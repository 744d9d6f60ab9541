/*
 * Drives an expandable list of parent products in which only the row at curOpenTag is open and
 * shows a three-column grid of child products. Tapping a row toggles it. Children come from the
 * parent's own sub-list when currentURLTag is nonzero; otherwise postHWProducts fetches them over
 * the network. Either way they are gathered into tmpSubInfo, and the redraw that follows lets
 * getView build and size the grid through setGridViewParams. Tapping a child turns it into a
 * CompareProductBean, which is either passed to the selection listener with a three-item cap or
 * used to open a ProductCompareFragmentExpand. curOpenTag, currentPosition, tmpSubInfo and
 * currentView are shared by the click handlers, the network callbacks and getView.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.app.Activity;
import android.util.Log;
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
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.core.compare.ProductCompareFragmentExpand;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.OnCompareProductSelected;
import com.huawei.hwebgappstore.model.core.compare.GetCompareProductList;
import com.huawei.hwebgappstore.model.core.json.DataInfoJson;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.MyExpandGridView;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProductCompareAdapter extends CommondBaseAdapter implements
        NetWorkCallBack {
    private LayoutInflater listContainer;
    private List<DataInfo> listItems;
    private Activity iContext;
    /**
     * Chooses where children come from: 0 makes clickProductItem fetch them, any other value reads
     * them from the parent row's sub-list.
     */
    private int currentURLTag = 0;
    private int language;
    private SCTApplication application;
    private UnitActionUtil actionUtil;
    private boolean isStackNoCache = false;
    /**
     * Position of the single expanded row, or -1 when every row is collapsed.
     */
    private int curOpenTag = -1;
    /**
     * Grid of the row last tapped open; callBack sets a new adapter on it directly and the fetch
     * error path hides it.
     */
    private GridView currentView;
    /**
     * Children of the open row, shared by the grid adapter, the height calculation and the child
     * click handling, so it must match the grid being shown.
     */
    private List<DataInfo> tmpSubInfo = new ArrayList<DataInfo>(15);
    /**
     * Index into listItems of the row whose children are in tmpSubInfo; clickProductItem sets it
     * before expanding.
     */
    private int currentPosition;
    private boolean isHuaWeiFirm = true;
    private OnCompareProductSelected onCompareProductSelected;
    private SCTFragment fragment;
    /**
     * Passed on to each compare fragment opened here and, together with a cached flag, decides
     * whether an existing compare fragment is popped first.
     */
    private boolean isFromBaseDetailFragment = false;

    public void setIsFromBaseDetailFragment(boolean isFromBaseDetailFragment) {
        this.isFromBaseDetailFragment = isFromBaseDetailFragment;
    }

    /**
     * Handed to every CompareGridAdapter this class creates.
     */
    protected boolean isShowCheckIvLayout = false;

    public void setCurOpenTag(int tag) {
        this.curOpenTag = tag;
    }

    public void setCurrentPosition(int curOpentPosition) {
        this.currentPosition = curOpentPosition;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Sent back with every select and deselect event; stays -1 until setViewId is called.
     */
    private int viewId = -1;

    public void setIsHuaWeiFirm(boolean isHuaWeiFirm) {
        this.isHuaWeiFirm = isHuaWeiFirm;
    }

    public void setStackNoCache(boolean stackNoCache) {
        this.isStackNoCache = stackNoCache;
    }

    public void setCurrentURLTag(int currentURLTag) {
        this.currentURLTag = currentURLTag;
    }

    /**
     * Replaces the item in place only when position is below the size; larger positions are
     * ignored without a redraw, and infos must be a DataInfo or the cast fails.
     */
    @Override
    public void updateDataById(int position,
            Object infos) {
        if(this.listItems.size() > position) {
            this.listItems.remove(position);
            this.listItems.add(position, (DataInfo) infos);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return listItems != null ? listItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    /**
     * A null list clears all items, so passing null empties the adapter instead of being ignored.
     */
    @Override
    public void updateAll(List<?> listItems) {
        if (listItems != null && this.listItems != null) {
            this.listItems.clear();
            this.listItems.addAll((Collection<? extends DataInfo>) listItems);
            this.notifyDataSetChanged();
        }
        else {
            this.listItems.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list changes nothing and triggers no redraw.
     */
    @Override
    public void addList(List<?> listItems) {
        if (listItems != null && this.listItems != null) {
            if (listItems.size() > 0) {
                this.listItems.addAll((Collection<? extends DataInfo>) listItems);
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies dataList into a list the adapter owns, so clearing it later leaves the caller's list
     * alone; dataList must not be null. Without a selection listener, child taps open a compare
     * fragment.
     */
    public ProductCompareAdapter(Activity context, List<DataInfo> dataList,
            int lang) {
        iContext = context;
        listContainer = LayoutInflater.from(context);
        listItems = new ArrayList<DataInfo>(15);
        listItems.addAll(dataList);
        language = lang;
        actionUtil = new UnitActionUtil(context);
    }

    /**
     * With a listener and its hosting fragment, child taps go through
     * dealWithOnCompareProductSelected instead of opening a fragment.
     */
    public ProductCompareAdapter(Activity context, List<DataInfo> dataList,
            int lang,
            OnCompareProductSelected onCompareProductSelected,
            SCTFragment fragment) {
        iContext = context;
        listContainer = LayoutInflater.from(context);
        listItems = new ArrayList<DataInfo>(15);
        listItems.addAll(dataList);
        language = lang;
        this.onCompareProductSelected = onCompareProductSelected;
        this.fragment = fragment;
        actionUtil = new UnitActionUtil(context);
    }

    /**
     * Views of one list row, stored as the row's tag so recycled rows skip the lookups.
     */
    static private class ViewHolder {
        // 整个item
        private RelativeLayout rl_compare_item;
        // 标题
        private TextView title;
        // 图标
        private ImageView icon;
        // 对比文字
        private TextView compareText;
        // 展开图标
        private ImageView compareItemArrow;
        // 网格布局view
        private MyExpandGridView gridView;
    }

    /**
     * Called from getView only for the open row. In nonzero mode it refills tmpSubInfo from the
     * parent's sub-list; in mode 0 it relies on tmpSubInfo already filled by postHWProducts. An
     * empty list hides the grid and resets curOpenTag, so the row counts as collapsed from then
     * on.
     */
    private void setGridViewParams(MyExpandGridView gridView,
            TextView compareText, ImageView compareItemArrow) {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        ViewGroup.LayoutParams ggParams = gridView.getLayoutParams();
        ggParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (currentURLTag != 0) {
            // Level1
            tmpSubInfo.clear();
            tmpSubInfo.addAll(listItems.get(currentPosition).getSubInfos());
        }
        // A non-empty list gets a new grid adapter, the collapse text, the down arrow and an
        // explicit height so the whole grid shows inside the list row.
        int size = tmpSubInfo.size();
        if (size != 0) {
            mCompareGridAdapter = new CompareGridAdapter(tmpSubInfo, iContext,
                    isShowCheckIvLayout);
            gridView.setAdapter(mCompareGridAdapter);
            gridView.setVisibility(View.VISIBLE);
            compareText.setText(R.string.product_advantage_collapse);
            compareItemArrow.setImageResource(R.drawable.common_down_click);
            setListViewHeightBasedOnChildren(gridView);
        }
        else {
            gridView.setVisibility(View.GONE);
            curOpenTag = -1;
        }
    }

    /**
     * Measures only the first item of each grid row (indices 0, 3, 6, ...) and adds their heights
     * to the padding. The row count comes from tmpSubInfo rather than the adapter. Example: 7
     * children gives 3 measured items, squareSize = 7 / 3 + 1 = 3, and padding of (3 - 1) * 16 +
     * 10 = 42 dp.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            float totalHeight = 0;
            int col = 3;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i += col) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            int size = tmpSubInfo.size();
            int squareSize = size % 3 == 0 ? size / 3 : (size / 3) + 1;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = (Float
                    .valueOf(totalHeight + getGridViewAllPading(squareSize)))
                            .intValue();
            ViewGroup.LayoutParams ggParams = listView.getLayoutParams();
            ggParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Padding in pixels for squareSize grid rows: 16 dp between rows plus 10 dp, times the screen
     * density. Example: 1 row at density 2 gives 10 * 2 = 20 px.
     */
    private float getGridViewAllPading(int squareSize) {
        final float scale = iContext.getResources().getDisplayMetrics().density;
        float pading = (squareSize - 1) * 16 + 10;
        return pading * scale;
    }

    /**
     * Looks the child up in the open parent's sub-list. Its index in tmpSubInfo comes from the
     * first item with the same docName, or 0 when none matches, because check marks are kept on
     * the tmpSubInfo items.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            DataInfo dataInfo = listItems.get(currentPosition).getSubInfos()
                    .get(position);
            if (dataInfo != null) {
                DataInfo dataInfoRight = listItems.get(currentPosition);
                CompareProductBean compareProductBean = convertDataInfo2ProductBean(
                        dataInfo, dataInfoRight);
                Log.e("devlog", "dataInfo: " + dataInfo.toString());
                int temSize = tmpSubInfo.size();
                int clickPos = 0;
                for (int i = 0; i < temSize; i++) {
                    if (tmpSubInfo.get(i).getDocName()
                            .equals(dataInfo.getDocName())) {
                        clickPos = i;
                        break;
                    }
                }
                if (onCompareProductSelected != null) {
                    dealWithOnCompareProductSelected(compareProductBean,
                            clickPos);
                }
                else {
                    // The cached flag is read under a key that includes the current app language,
                    // so each language keeps its own value.
                    boolean hasCache = PreferencesUtils.getBoolean(iContext,
                            "compareDataIsCache"
                                    + SCTApplication.appLanguage,
                            false);
                    // When a compare fragment is already showing, it is popped before the new one
                    // is added, so they do not pile up. Apart from this, both branches open the
                    // same fragment holding only the tapped product.
                    if (isFromBaseDetailFragment && hasCache) {
                        com.huawei.hwebgappstore.util.Log.e("xh--ProductCompareFragment--c");
                        List<CompareProductBean> compareProductBeans = new ArrayList<CompareProductBean>(
                                15);
                        compareProductBeans.add(compareProductBean);
                        if (((MainActivity) iContext)
                                .getCurrentFragment() instanceof ProductCompareFragmentExpand) {
                            ((MainActivity) iContext).getManager().back();
                        }
                        ProductCompareFragmentExpand fragment = new ProductCompareFragmentExpand(
                                compareProductBeans);
                        fragment.setIsFromBaseDetailFragment(
                                isFromBaseDetailFragment);
                        ((MainActivity) iContext).replaceFragment(fragment,
                                "productCompareFragmentExpand");
                    }
                    else {
                        List<CompareProductBean> compareProductBeans = new ArrayList<CompareProductBean>(
                                15);
                        compareProductBeans.add(compareProductBean);
                        ProductCompareFragmentExpand fragment = new ProductCompareFragmentExpand(
                                compareProductBeans);
                        fragment.setIsFromBaseDetailFragment(
                                isFromBaseDetailFragment);
                        ((MainActivity) iContext).replaceFragment(fragment,
                                "productCompareFragmentExpand");
                    }
                }
            }
        }
    };

    /**
     * When the host is a ProductCompareFragmentExpand, an unchecked child is selected and checked
     * only if fewer than 3 products are selected. At 3 or more only a toast is shown, and a
     * checked child is deselected and unchecked. Any other host gets the selection and then
     * navigates back.
     */
    private void dealWithOnCompareProductSelected(
            CompareProductBean compareProductBean, int clickPos) {
        if (fragment instanceof ProductCompareFragmentExpand) {
            if (!tmpSubInfo.get(clickPos).isChecked() && ((ProductCompareFragmentExpand) fragment)
                    .getCurrentSelectedCompareProductCount() < 3) {
                onCompareProductSelected.onProductSelected(compareProductBean,
                        viewId);
                tmpSubInfo.get(clickPos).setChecked(true);
            }
            else if (!tmpSubInfo.get(clickPos).isChecked()
                    && ((ProductCompareFragmentExpand) fragment)
                            .getCurrentSelectedCompareProductCount() >= 3) {
                ToastUtils.show(iContext, R.string.compare_max_4_num);
            }
            else {
                onCompareProductSelected
                        .onProductDesSelected(compareProductBean, viewId);
                tmpSubInfo.get(clickPos).setChecked(false);
            }
            // Redraws so the grid shows the new check state.
            ProductCompareAdapter.this.notifyDataSetChanged();
        }
        else {
            onCompareProductSelected.onProductSelected(compareProductBean,
                    viewId);
            fragment.getManager().back();
        }
    }

    /**
     * Builds the bean from the child's docName, title and image URL and gives the parent's docName
     * as the father id; the fourth argument is "N" or "Y" depending on the boolean set by its
     * setter.
     */
    private CompareProductBean convertDataInfo2ProductBean(DataInfo dataInfo,
            DataInfo dataInfoRight) {
        String fatherProductId = dataInfoRight.getDocName();
        String productId = dataInfo.getDocName();
        String productName = dataInfo.getDocTitle();
        String productIcon = dataInfo.getImageUrl();
        CompareProductBean compareProductBean = new CompareProductBean(
                productId, productName, productIcon,
                isHuaWeiFirm ? "N" : "Y", fatherProductId);
        com.huawei.hwebgappstore.util.Log.e("xh--convertDataInfo2ProductBean=" + compareProductBean.toString());
        return compareProductBean;
    }

    /**
     * The context must be a MainActivity, because the application object comes from it. The image
     * view's R.id.data tag is passed as a string key, and the default icon is shown when automatic
     * icon download is turned off.
     */
    private void setImageIcon(String newsIconUrl, ImageView ivNewsIcon) {
        application = ((MainActivity) iContext).app;
        if (application.isAutoDownloadIcon()) {
            Utils.displayWebImage(iContext, ivNewsIcon,
                    "" + ivNewsIcon.getTag(R.id.data), newsIconUrl);
        }
        else {
            ivNewsIcon.setImageResource(R.drawable.lv_icon_default);
        }
    }

    /**
     * Binds one parent row: title, icon and click listeners, plus the grid only when this row is
     * the open one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取列表项视图或布局文件(View convertView)
        final ViewHolder listItemViews;
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.compare_item, null);
            listItemViews = new ViewHolder();
            listItemViews.rl_compare_item = (RelativeLayout) convertView
                    .findViewById(R.id.rl_compare_item);
            listItemViews.title = (TextView) convertView
                    .findViewById(R.id.compare_title_tv);
            listItemViews.icon = (ImageView) convertView
                    .findViewById(R.id.compare_icon_igv);
            listItemViews.compareText = (TextView) convertView
                    .findViewById(R.id.compare_compare);
            listItemViews.compareItemArrow = (ImageView) convertView
                    .findViewById(R.id.compare_item_title_image);
            listItemViews.gridView = (MyExpandGridView) convertView
                    .findViewById(R.id.compare_expand_gridview);
            convertView.setTag(listItemViews);
        }
        else {
            listItemViews = (ViewHolder) convertView.getTag();
        }
        listItemViews.title
                .setTextColor(iContext.getResources().getColor(R.color.top_gray));
        // Every row other than the open one is shown collapsed, with the compare text and the
        // expand arrow.
        if (curOpenTag == -1 || curOpenTag != position) {
            listItemViews.gridView.setVisibility(View.GONE);
            listItemViews.compareText
                    .setText(R.string.product_advantage_contrast);
            listItemViews.compareItemArrow
                    .setImageResource(R.drawable.common_expand_click);
        }
        else {
            setGridViewParams(listItemViews.gridView, listItemViews.compareText,
                    listItemViews.compareItemArrow);
        }
        // item布局控件事件
        listItemViews.compareText.setTag(false);
        listItemViews.title.setTag(false);
        // 点击整个产品对比item
        listItemViews.gridView.setOnItemClickListener(onItemClickListener);
        // The row's position is stored as the layout's tag, and onClickListener reads it back to
        // know which row was tapped.
        listItemViews.rl_compare_item.setTag(position);
        listItemViews.rl_compare_item.setOnClickListener(onClickListener);
        // 具体对比数据内容 title,icon
        DataInfo curDataInfo = listItems.get(position);
        String curtitle = curDataInfo.getDocTitle();
        String curicon = curDataInfo.getImageUrl();
        if (curtitle != null) {
            listItemViews.title.setText(curtitle);
        }
        listItemViews.title.setTextColor(
                iContext.getResources().getColor(R.color.top_gray));
        // Rows with an empty icon URL get the default icon right away, which also replaces any
        // image left from a recycled row.
        if (!StringUtils.isEmpty(curicon)) {
            setImageIcon(curicon, listItemViews.icon);
        }
        else {
            listItemViews.icon.setImageResource(R.drawable.lv_icon_default);
        }
        return convertView;
    }

    /**
     * Parses the response with the app language and a page type that depends on it. A non-empty
     * result is stored on the parent at currentPosition, copied into tmpSubInfo and set as a new
     * adapter on currentView without a full redraw; a null or empty result is ignored. currentView
     * must already be set.
     */
    @Override
    public void callBack(JSONObject result, int requestCode) {
        DataInfoJson callJson = new DataInfoJson(
                (SCTApplication.appLanguage == 0) ? 208
                        : 209,
                SCTApplication.appLanguage, 1);
        List<DataInfo> temp = callJson.parseJson(result);
        com.huawei.hwebgappstore.util.Log.e4chw("CCC", " callBack list : " + temp);
        if (temp != null) {
            if (temp.size() > 0) {
                listItems.get(currentPosition).setSubInfos(temp);
                GridView moreButton = currentView;
                tmpSubInfo.clear();
                tmpSubInfo.addAll(temp);
                mCompareGridAdapter = new CompareGridAdapter(tmpSubInfo,
                        iContext, isShowCheckIvLayout);
                moreButton.setAdapter(mCompareGridAdapter);
            }
        }
    }

    @Override
    public void callError(Throwable error, int requestCode) {
    }

    /**
     * Flag 1 replaces every item and flag 2 appends; any other flag changes nothing. The item
     * count is returned either way.
     */
    @Override
    public int refreshAdapterWithBack(List<?> listItems, int refreshUIFlag) {
        switch (refreshUIFlag) {
            case 1:
                updateAll(listItems);
                break;
            case 2:
                addList(listItems);
                break;
        }
        return getCount();
    }

    private CompareGridAdapter mCompareGridAdapter;

    /**
     * Fetches the children of the row at position by its docName, with type 0 and the progress
     * popup shown. A Throwable hides the grid, collapses every row and clears tmpSubInfo. A list,
     * even an empty one, replaces tmpSubInfo, but it is saved on the parent only when it is
     * non-empty and the index is valid. The redraw then makes setGridViewParams show the grid, or
     * collapse the row when the list is empty.
     */
    private void postHWProducts(int position) {
        String docName = listItems.get(position).getDocName();
        int currentType = 0;
        final GetCompareProductList action = new GetCompareProductList(docName,
                language, currentType);
        action.setIsShowPopuwindow(true);
        actionUtil.doAction(action, new IAfterUnitActionDo() {
            @Override
            public void doAfter(Object o) {
                if (o instanceof Throwable) {
                    if (currentView != null) {
                        currentView.setVisibility(View.GONE);
                    }
                    curOpenTag = -1;
                    tmpSubInfo.clear();
                    ProductCompareAdapter.this.notifyDataSetChanged();
                    return;
                }
                @SuppressWarnings("unchecked")
                List<DataInfo> temp = (List<DataInfo>) o;
                com.huawei.hwebgappstore.util.Log.e4chw("CCC", " action list : " + temp);
                if (temp != null) {
                    tmpSubInfo.clear();
                    tmpSubInfo.addAll(temp);
                    if (temp.size() > 0) {
                        if (listItems.size() > currentPosition) {
                            listItems.get(currentPosition).setSubInfos(temp);
                        }
                    }
                }
                ProductCompareAdapter.this.notifyDataSetChanged();
            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * The open row can always be collapsed, but another row opens only when the network is
     * available; offline, a network toast is shown and nothing changes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isConnectivityAvailable(iContext)) {
                int tag = (Integer) v.getTag();
                if (curOpenTag == tag) {
                    curOpenTag = -1;
                    ProductCompareAdapter.this.notifyDataSetChanged();
                }
                else {
                    curOpenTag = tag;
                    clickProductItem(v, tag, 0);
                }
            }
            else {
                int tag = (Integer) v.getTag();
                if (curOpenTag == tag) {
                    curOpenTag = -1;
                    ProductCompareAdapter.this.notifyDataSetChanged();
                }
                else {
                    ToastUtils.show(iContext, iContext.getResources()
                            .getString(R.string.setting_network_bad), true);
                }
            }
        }
    };

    /**
     * v is the tapped row layout, and the grid and labels are found inside it. The compare-text
     * tag flips on every call; from false it expands, otherwise it just redraws. currentView is
     * set last, so the fetch callbacks reach this row's grid.
     */
    private void clickProductItem(View v, int position, long id) {
        // 如果事件源文字处于"对比"状态,点击以后就展开设备列表
        currentPosition = position;
        MyExpandGridView moreButton = (MyExpandGridView) v
                .findViewById(R.id.compare_expand_gridview);
        TextView compareText = (TextView) v.findViewById(R.id.compare_compare);
        TextView title = (TextView) v.findViewById(R.id.compare_title_tv);
        Boolean tag = (Boolean) compareText.getTag();
        compareText.setTag(!tag);
        title.setTag(!tag);
        if (!tag) {
            // 如果多级,Level1直接赋值
            if (currentURLTag != 0) {
                if (listItems != null) {
                    // 需要先判断所有子节点是否为空,再判断具体部分
                    if (!ListUtils.isEmpty(listItems)) {
                        if (listItems.get(position) != null) {
                            if (listItems.get(position).getSubInfos()
                                    .size() == 0) {
                                ToastUtils.show(iContext,
                                        iContext.getResources().getString(
                                                R.string.product_compare_nodata_tips),
                                        true);
                            }
                        }
                    }
                }
                ProductCompareAdapter.this.notifyDataSetChanged();
            }
            else {
                postHWProducts(currentPosition);
            }
        }
        else {
            ProductCompareAdapter.this.notifyDataSetChanged();
        }
        currentView = moreButton;
    }

    /**
     * Unchecks the first child with this docName under each parent; break leaves only the inner
     * loop, so the same product under several parents is unchecked in each. Every parent's
     * sub-list must be non-null, and there is one redraw per match.
     */
    public void cancelOneVsProduct(String docName) {
        com.huawei.hwebgappstore.util.Log.e4chw("CCC", "docName : " + docName);
        int size = listItems.size();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < listItems.get(i).getSubInfos().size(); j++) {
                com.huawei.hwebgappstore.util.Log.e4chw("CCC", "listItems.get(i).getSubInfos().get(j).getDocName() : "
                        + listItems.get(i).getSubInfos().get(j).getDocName());
                if (docName.equals(
                        listItems.get(i).getSubInfos().get(j).getDocName())) {
                    listItems.get(i).getSubInfos().get(j).setChecked(false);
                    ProductCompareAdapter.this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
