/*
 * Shows a list of level-2 product and solution entries as RecyclerView rows, each of which either
 * opens a detail page or expands in place to reveal its level-3 rows, with a nested single-column
 * level-4 list under each level-3 row. Row 0 can act as a header that opens a detail page
 * directly. Leaf rows open a detail page, or an empty page when their url is empty. The fields
 * expendPosition and lastPosition are shared between binding, clicks and partial rebinds to track
 * which row is open. Registered listeners are told about each expansion. Every navigation first
 * posts a sticky EventBus Message carrying the DataInfo and then calls replaceFragment on the
 * context cast to MainActivity, so the context must be a MainActivity.
 */
package com.huawei.hwebgappstore.control.core.product_solution.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.common.MyGridLayoutManager;
import com.huawei.hwebgappstore.control.core.fragment.BridgeInterfaceDetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragmentEmpty;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.product_solution.viewholder.Lv2ViewHolder;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv2;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv3New;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.BtnClickLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductAndSolutionLv2Adapter extends RecyclerView.Adapter<Lv2ViewHolder> {

    /**
     * 父activity
     */
    private Context context;

    /**
     * Held by reference and never copied; clicks write the isChecked flag ("Y" or "N") straight
     * into these items.
     */
    private List<ProductAndSolutionLv2> lv2ItemsList;

    /**
     * 记录展开的是哪一个二级列表项
     */
    private int expendPosition = 0;

    /**
     * 记录最后一次展开的二级列表项
     */
    private int lastPosition = 0;

    /**
     * 每个view item
     */
    private View rootView;

    /**
     * 二级列表项被点击时的监听器
     */
    public interface Lv2ItemClickListener {
        /**
         * The adapter passes its current expendPosition as the second argument, that is, the row
         * that was open before this click, not the lastPosition field.
         */
        void onLv2ItemClick(int position, int lastPosition);
    }

    /**
     * 监听器列表
     */
    private List<Lv2ItemClickListener> listenerList;

    public ProductAndSolutionLv2Adapter(Context context, List<ProductAndSolutionLv2> lv2Items) {
        this.context = context;
        lv2ItemsList = lv2Items;
        // 15 is only the initial capacity; the list grows as needed.
        listenerList = new ArrayList<>(15);
    }

    /**
     * 添加二级列表项点击监听器
     */
    public void setItemClickListener(Lv2ItemClickListener listener) {
        // Listeners are only appended, never removed or de-duplicated, so registering the same one
        // twice makes it fire twice per expansion, in registration order.
        listenerList.add(listener);
    }

    @Override public Lv2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on every creation, so the field only ever refers to the most recently
        // inflated row.
        rootView = LayoutInflater.from(context).inflate(R.layout.product_and_solution_lv2_layout, parent, false);
        Lv2ViewHolder holder = new Lv2ViewHolder(rootView);
        return holder;
    }

    @Override public void onBindViewHolder(Lv2ViewHolder holder, int position) {
        ProductAndSolutionLv2 item = lv2ItemsList.get(position);
        // True when the item has no level-3 children; such a row navigates on click instead of
        // expanding.
        boolean isLv2ItemLastChild = ListUtils.isEmpty(item.getChildLists());
        // The header case needs both conditions. Position 0 with isHasBrief "1" is shown as a
        // header, while position 0 with isHasBrief "0" falls through to the normal row branch.
        if (position == 0 && !"0".equals(item.getIsHasBrief())) { // 第一个是tab标题项
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
            holder.getRightArrow1().setVisibility(View.VISIBLE);
            holder.getRightArrow2().setVisibility(View.GONE);
            // A header whose item has no children and whose attr1 is "allWithOutChild" takes the
            // smaller leaf styling instead of the white header style.
            if (isLv2ItemLastChild && "allWithOutChild".equals(item.getAttr1())) {
                holder.getRootView()
                        .setBackgroundColor(
                                context.getResources().getColor(R.color.compare_result_first_level_item_color));
                holder.getTitle().setTextSize(12);
                // Copying the current layout params into a new object and zeroing the margins
                // removes any margin the row had in its layout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.getRootView().getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                holder.getRootView().setLayoutParams(params);
            } else {
                holder.getRootView().setBackgroundColor(Color.WHITE);
                holder.getTitle().setTextSize(14);
            }
            // The header title is the localized prefix string followed by the type name, and its
            // expandable content is always hidden.
            holder.getTitle().setText(context.getResources().getString(R.string.data_center_cata_look) + item.getTypeName());
            holder.getLv3And4ContentLl().setVisibility(View.GONE);
            holder.getCheckedView().setVisibility(View.GONE);

        } else {
            holder.getRightArrow1().setVisibility(View.GONE);
            holder.getTitle().setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
            // Leaf rows get zero margins, the tinted background, 12sp text and no arrow. Rows with
            // children get 14sp text on white with the right arrow shown.
            if (isLv2ItemLastChild) { // 无子节点
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.getRootView().getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                holder.getRootView().setLayoutParams(params);
                holder.getRootView()
                        .setBackgroundColor(
                                context.getResources().getColor(R.color.compare_result_first_level_item_color));
                holder.getRightArrow2().setVisibility(View.GONE);
                holder.getTitle().setTextSize(12);
            } else { // 有子节点
                holder.getRightArrow2().setVisibility(View.VISIBLE);
                holder.getRootView().setBackgroundColor(Color.WHITE);
                holder.getTitle().setTextSize(14);
            }
            holder.getTitle().setText(item.getTypeName());
            // A recycled row that is flagged checked and sits at expendPosition is drawn collapsed
            // and its inflated content is cleared, so expansion is never restored by a full bind.
            // The item stays flagged "Y".
            if ("Y".equals(item.getIsChecked()) && position == expendPosition) { // 表示被选中了
                holder.getCheckedView().setVisibility(View.GONE);
                holder.getRightArrow2().setBackgroundResource(R.drawable.product_and_solution_right);
                holder.getTitle().setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
                holder.getLv3And4ContentLl().setVisibility(View.GONE);
                removeLv3AndLv4DataView(holder);
                // When no row other than 0 has been expanded yet, expendPosition is pinned back to
                // 0.
                if (lastPosition == 0) {
                    expendPosition = 0;
                }
            }

        }
        // A fresh listener is attached on every bind and captures this bind's position and item,
        // so a click always acts on the data the row was last bound with.
        holder.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Uses the same test as the header styling above, so the header never expands.
                if (position == 0 && !"0".equals(item.getIsHasBrief())) { // 如果是第一个,并且是tab标题目,直接跳转
                    // An empty url records history without the bridge flag and opens the empty
                    // detail page. Otherwise the url is opened in the bridge interface fragment.
                    if (StringUtils.isEmpty(item.getUrl())) {
                        DataInfo searchDataInfo = new DataInfo();
                        searchDataInfo.setDocName(item.getDocName());
                        searchDataInfo.setDocPath(item.getUrl());
                        searchDataInfo.setDocTitle(item.getTypeName());
                        searchDataInfo.setIsBridge("0");
                        postHistoryEvent(searchDataInfo);

                        DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                        ((MainActivity) context).replaceFragment(detailFragmentEmpty, "DetailFragmentEmpty");
                    } else {
                        BridgeInterfaceDetailFragment bridgeInterfaceFragment = new BridgeInterfaceDetailFragment(
                                context);
                        Bundle bundle = new Bundle();
                        bundle.putString("interfaceUrl", item.getUrl());
                        bundle.putString("title", item.getTypeName());
                        // The parent type id travels as the "type" string argument and also as the
                        // DataInfo's directoryTypeIds.
                        bundle.putString("type", item.getParentTypeId());

                        DataInfo searchDataInfo = new DataInfo();
                        searchDataInfo.setDocPath(item.getUrl());
                        searchDataInfo.setDocTitle(item.getTypeName());
                        //桥接标识
                        searchDataInfo.setIsBridge("1");
                        searchDataInfo.setDirectoryTypeIds(item.getParentTypeId());
                        postHistoryEvent(searchDataInfo);
                        // The same DataInfo instance is posted as history and handed to the
                        // fragment.
                        bundle.putSerializable("entity", searchDataInfo);

                        bridgeInterfaceFragment.setArguments(bundle);
                        ((MainActivity) context).replaceFragment(bridgeInterfaceFragment,
                                "BridgeInterfaceDetailFragment");
                    }
                } else if (isLv2ItemLastChild) { // 是否能直接跳转
                    // Same empty-url branch as the header, but a non-empty url goes through
                    // goToDetail, which needs a numeric parent type id.
                    if (StringUtils.isEmpty(item.getUrl())) {
                        DataInfo searchDataInfo = new DataInfo();
                        searchDataInfo.setDocName(item.getDocName());
                        searchDataInfo.setDocPath(item.getUrl());
                        searchDataInfo.setDocTitle(item.getTypeName());
                        searchDataInfo.setIsBridge("0");
                        postHistoryEvent(searchDataInfo);

                        DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                        ((MainActivity) context).replaceFragment(detailFragmentEmpty, "DetailFragmentEmpty");
                    } else {
                        goToDetail(item.getUrl(), item.getParentTypeId(), item.getDocName(), item.getImageUrl(),
                                item.getTypeName(), item.getDirectoryTypeIds());
                    }
                } else { // 是否需要展开
                    // A visible content area means the row is open, so this click collapses it.
                    if (holder.getLv3And4ContentLl().getVisibility() == View.VISIBLE) { // 打开了收起
                        holder.getLv3And4ContentLl().setVisibility(View.GONE);
                        holder.getCheckedView().setVisibility(View.GONE);
                        holder.getRightArrow2().setBackgroundResource(R.drawable.product_and_solution_right);
                        holder.getTitle().setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
                        removeLv3AndLv4DataView(holder);
                        item.setIsChecked("N");
                        // After a collapse, expendPosition becomes 0 when the item's isHasBrief is
                        // "0" and -1 otherwise; for example, collapsing row 3 with isHasBrief "1"
                        // leaves -1, which matches no row.
                        expendPosition = "0".equals(item.getIsHasBrief()) ? 0 : -1;
                    } else {
                        item.setIsChecked("Y");
                        // Listeners receive (position, expendPosition) before anything here
                        // updates state; expendPosition itself is not set to position on expand,
                        // only lastPosition is.
                        for (Lv2ItemClickListener listener : listenerList) {
                            listener.onLv2ItemClick(position, expendPosition);
                        }
                        lastPosition = position;
                        holder.getLv3And4ContentLl().setVisibility(View.VISIBLE);
                        holder.getCheckedView().setVisibility(View.VISIBLE);
                        holder.getRightArrow2().setBackgroundResource(R.drawable.product_and_solution_expand);
                        holder.getTitle().setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
                        // The content area is rebuilt from scratch on every expand; the
                        // removeAllViews calls on collapse and rebind keep the children from
                        // piling up.
                        addLv3AndLv4DataView(holder, item);
                    }
                }

            }
        });
    }

    /**
     * 跳转到详情
     */
    private void goToDetail(String url, String parentId, String docName, String imageUrl, String typeName, String directoryTypeIds) {
        // Builds a non-bridge DataInfo from the given fields, wraps it in a Bundle under "entity"
        // together with sourceMenuType 3, posts it as history and then shows
        // DetailProductFragment.
        DataInfo searchDataInfo = new DataInfo();
        searchDataInfo.setDocPath(url);
        // Integer.parseInt throws NumberFormatException when parentId is null or not a decimal
        // integer, so the click aborts before any history is posted.
        searchDataInfo.setType(Integer.parseInt(parentId));
        searchDataInfo.setDocName(docName);
        searchDataInfo.setImageUrl(imageUrl);
        searchDataInfo.setDocTitle(typeName);
        searchDataInfo.setDirectoryTypeIds(directoryTypeIds);
        searchDataInfo.setIsBridge("0");
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", searchDataInfo);
        bundle.putInt("sourceMenuType", 3);
        postHistoryEvent(searchDataInfo);
        DetailProductFragment detailFragment = new DetailProductFragment();
        detailFragment.setArguments(bundle);
        ((MainActivity) context).replaceFragment(detailFragment, "detailFragment");
    }

    /**
     * 移除三级和四级数据的所有子View
     */
    private void removeLv3AndLv4DataView(Lv2ViewHolder holder) {
        // Clears everything addLv3AndLv4DataView added, including the "view all" row and every
        // nested level-4 list.
        holder.getLv3And4ContentLl().removeAllViews();
    }

    /**
     * 添加三级和四级列表项
     */
    private void addLv3AndLv4DataView(Lv2ViewHolder holder, ProductAndSolutionLv2 item) {

        // Inflated with a null parent, so the root's layout attributes from XML are not applied
        // until it is added to the content area.
        final RelativeLayout lv2DetailRl = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.product_and_solution_lv2_detail_layout, null);
        lv2DetailRl.setBackgroundColor(Color.TRANSPARENT);

        final BtnClickLayout lv2DetailBtnClickLayout = lv2DetailRl.findViewById(R.id.lv_detail_root);
        // Clicking the "view all" row uses the same empty-url and bridge branching as the header
        // row.
        lv2DetailBtnClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (StringUtils.isEmpty(item.getUrl())) {
                    DataInfo searchDataInfo = new DataInfo();
                    searchDataInfo.setDocName(item.getDocName());
                    searchDataInfo.setDocPath(item.getUrl());
                    searchDataInfo.setDocTitle(item.getTypeName());
                    searchDataInfo.setIsBridge("0");
                    postHistoryEvent(searchDataInfo);

                    DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                    ((MainActivity) context).replaceFragment(detailFragmentEmpty, "DetailFragmentEmpty");
                } else {
                    BridgeInterfaceDetailFragment bridgeInterfacetFragment = new BridgeInterfaceDetailFragment(
                            context);

                    Bundle bundle = new Bundle();
                    bundle.putString("interfaceUrl", item.getUrl());
                    bundle.putString("title", item.getTypeName());
                    bundle.putString("type", item.getParentTypeId());

                    DataInfo searchDataInfo = new DataInfo();
                    searchDataInfo.setDocPath(item.getUrl());
                    searchDataInfo.setDocTitle(item.getTypeName());
                    //桥接标识
                    searchDataInfo.setIsBridge("1");
                    searchDataInfo.setDirectoryTypeIds(item.getParentTypeId());
                    postHistoryEvent(searchDataInfo);

                    bundle.putSerializable("entity", searchDataInfo);
                    bridgeInterfacetFragment.setArguments(bundle);
                    ((MainActivity) context).replaceFragment(bridgeInterfacetFragment,
                            "BridgeInterfaceDetailFragment");
                }
            }
        });
        TextView title = lv2DetailRl.findViewById(R.id.lv2_detail_title);
        title.setText(context.getResources().getString(R.string.data_center_cata_look) + item.getTypeName());
        title.setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
        // The "view all" row is added only when isHasBrief is not "0". The resulting order is that
        // row first, then for each level-3 item its title row followed by its level-4 list.
        if (!"0".equals(item.getIsHasBrief())) {
            holder.getLv3And4ContentLl().addView(lv2DetailRl);
        }

        final List<ProductAndSolutionLv3New> filterLv3 = item.getChildLists();

        for (final ProductAndSolutionLv3New lv3Item : filterLv3) {
            boolean isLv3ItemLastChild = ListUtils.isEmpty(lv3Item.getChildLists());
            RelativeLayout lv3Rl = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.product_and_solution_lv3_layout, null);
            TextView lv3Tv = lv3Rl.findViewById(R.id.lv3_title);
            lv3Tv.setText(lv3Item.getTypeName());
            // Level-3 titles that have level-4 children are drawn in fake bold to set them apart
            // from directly openable entries.
            lv3Tv.getPaint().setFakeBoldText(!isLv3ItemLastChild);
            BtnClickLayout lv3Root = lv3Rl.findViewById(R.id.lv3_root);
            lv3Root.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Clicking a level-3 row that has children does nothing, because its children
                    // are already listed in the nested level-4 list beneath it.
                    if (ListUtils.isEmpty(lv3Item.getChildLists())) {
                        if (StringUtils.isEmpty(lv3Item.getUrl())) {
                            DataInfo searchDataInfo = new DataInfo();
                            searchDataInfo.setDocName(lv3Item.getDocName());
                            searchDataInfo.setDocPath(lv3Item.getUrl());
                            searchDataInfo.setDocTitle(lv3Item.getTypeName());
                            searchDataInfo.setIsBridge("0");
                            postHistoryEvent(searchDataInfo);

                            DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                            ((MainActivity) context).replaceFragment(detailFragmentEmpty, "DetailFragmentEmpty");
                        } else {
                            goToDetail(lv3Item.getUrl(), lv3Item.getParentTypeId(), lv3Item.getDocName(),
                                    lv3Item.getImageUrl(), lv3Item.getTypeName(), lv3Item.getDirectoryTypeIds());
                        }
                    }
                }
            });

            holder.getLv3And4ContentLl().addView(lv3Rl);

            // lv4部分
            RelativeLayout lv4Rl = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.product_and_solution_lv4_recyclerview_layout, null);
            RecyclerView lv4Rv = lv4Rl.findViewById(R.id.lv4_rv);
            // A one-column grid, so level-4 entries are stacked vertically.
            MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(context, 1);
            myGridLayoutManager.setEvent(false);
            lv4Rv.setLayoutManager(myGridLayoutManager); // 单列布局
            // Each level-3 item gets its own level-4 adapter over its own child list.
            lv4Rv.setAdapter(new ProductAndSolutionLv4Adapter(context, lv3Item.getChildLists()));
            holder.getLv3And4ContentLl().addView(lv4Rl);
        }
    }

    @Override public int getItemCount() {
        return lv2ItemsList.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public void onBindViewHolder(Lv2ViewHolder holder, int position, List<Object> payloads) {
        // A partial rebind with any non-empty payload only touches the row at expendPosition;
        // every other row ignores the payload and stays as it is.
        if (payloads.isEmpty()) { // 若载荷列表为空,执行正常的更新UI操作
            onBindViewHolder(holder, position);
        } else { // 有载荷,才执行更新部分UI操作
            if (position == expendPosition) {
                holder.getCheckedView().setVisibility(View.GONE);
                holder.getRightArrow2().setBackgroundResource(R.drawable.product_and_solution_right);
                holder.getTitle().setTextColor(context.getResources().getColor(R.color.score_list_item_text_color));
                removeLv3AndLv4DataView(holder);
                holder.getLv3And4ContentLl().setVisibility(View.GONE);
                // Only the first payload is read, and it must be an Integer or the cast throws
                // ClassCastException. For example, with expendPosition 2, notifyItemChanged(2, 5)
                // collapses row 2 and then sets expendPosition to 5.
                expendPosition = (Integer) payloads.get(0);
            }
        }

    }

    /**
     * 发送历史操作记录
     */
    private void postHistoryEvent(DataInfo dataInfo) {
        // Message.obtain reuses a pooled instance. postSticky keeps the last Message so a
        // subscriber that registers later still receives it, and what 0 is the only code used
        // here.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = dataInfo;
        EventBus.getDefault().postSticky(message);
    }
}
