/*
 * Feeds a list view of first-level catalogue entries, each of which expands in place to show its
 * second-level rows. The constructor and updateData split every source map into two parallel
 * lists: the first-level entity under "firstCatalogueName" and its child list under "sublist".
 * getView and the click handlers then index both lists by the same position as catalogueMaps. The
 * expanded state lives on each entity rather than in the views, so rebuilt rows follow it. Tapping
 * a title toggles that state and reports the expansion; tapping a child opens a detail fragment in
 * the host activity and records a statistics event.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.common.BaseListFragment;
import com.huawei.hwebgappstore.control.core.compare.ProductSeriesListFragment;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CatalogueDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.BaseLv1ClickItem;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.FirstCatalogueNameEntity;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.baseview.BaseLv1ListViewItem;
import com.huawei.hwebgappstore.view.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 一级目录列表适配器
 */
@SuppressLint("InflateParams")
public class Lv1CatalogueAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the entity most recently bound in getView; the click handlers read
     * firstCatalogues by position instead.
     */
    private FirstCatalogueNameEntity currentFirstCatalogue;

    /**
     * Raw source rows; getCount and getItem read this list, so its size must match the two derived
     * lists below.
     */
    private List<Map<String, Object>> catalogueMaps = new ArrayList<Map<String, Object>>(15);
    /**
     * Parallel to subCatalogueLists: index i in both comes from the i-th map, which holds for each
     * map with exactly one entry for each of the two keys.
     */
    private List<FirstCatalogueNameEntity> firstCatalogues = new ArrayList<FirstCatalogueNameEntity>(15);
    private List<List<BaseDomain>> subCatalogueLists = new ArrayList<List<BaseDomain>>(15);

    private BaseLv1TypeFragment fragment;
    private StatisticsManager productService;
    private CatalogueDao catalogueDao;
    private int typeId;
    private String typeUrl;
    private String infoUrl;
    private int language;

    public Lv1CatalogueAdapter(BaseLv1TypeFragment fragment, Context context, List<Map<String, Object>> catalogueLists,
                               String typeUrl, String infoUrl, int typeId, int language) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        if (null == this.catalogueMaps) {
            this.catalogueMaps = new ArrayList<Map<String, Object>>(15);
        }
        this.catalogueMaps.clear();
        this.catalogueMaps.addAll(catalogueLists);
        this.typeUrl = typeUrl;
        this.infoUrl = infoUrl;
        this.language = language;
        this.typeId = typeId;
        // Passing true seeds each entity's expanded flag from typeId; the later updateData passes
        // false so reloaded entities keep the flag they carry.
        bindCatalogues(catalogueMaps, true);
        productService = StatisticsManager.getInstance(context.getApplicationContext());
        catalogueDao = new CatalogueDao(DatabaseManager.getInstance(context));// 初始化数据库
    }

    public List<Map<String, Object>> getCatalogueMaps() {
        return catalogueMaps;
    }

    /**
     * Rebuilds both derived lists from scratch; keys other than the two matched here are ignored,
     * and a map lacking "sublist" would shift later children onto the wrong titles.
     */
    private void bindCatalogues(List<Map<String, Object>> catalogueLists, boolean isNeedJudeg) {
        firstCatalogues.clear();
        subCatalogueLists.clear();
        for (Map<String, Object> catalogues : catalogueLists) {
            for (Map.Entry<String, Object> catalogueMap : catalogues.entrySet()) {
                if ("firstCatalogueName".equals(catalogueMap.getKey())) {
                    FirstCatalogueNameEntity firstCatalogue = (FirstCatalogueNameEntity) catalogueMap.getValue();
                    firstCatalogues.add(firstCatalogue);
                    if (isNeedJudeg) {
                        // Starts expanded only for two typeIds, chosen by language index: with
                        // index 0 typeId 2 or 19 expands, otherwise 6 or 20. For example, index 1
                        // with typeId 19 gives false, so that entry starts collapsed.
                        firstCatalogue.stShow(typeId == (SCTApplication.getLanguageIndex() == 0 ? 2 : 6) || typeId == (SCTApplication
                                .getLanguageIndex() == 0 ? 19 : 20));
                    }
                }
                if ("sublist".equals(catalogueMap.getKey())) {
                    subCatalogueLists.add((List<BaseDomain>) catalogueMap.getValue());
                }
            }
        }
    }

    /**
     * A null list is ignored and the adapter keeps its current rows; otherwise the contents are
     * replaced and the list view is told to redraw.
     */
    public void updateData(List<Map<String, Object>> list) {
        if (list != null) {
            if (catalogueMaps != null) {
                firstCatalogues.clear();
                subCatalogueLists.clear();
                catalogueMaps.clear();
                catalogueMaps.addAll(list);
                bindCatalogues(catalogueMaps, false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新数据
     *
     * @param list
     * @param pageIndex
     * @return
     */
    public int refreshData(List<Map<String, Object>> list, int pageIndex) {
        // Only the first page replaces the data; any other pageIndex leaves the rows as they are
        // and just returns the current count.
        if (pageIndex == 1) {
            updateData(list);
        }

        return getCount();
    }

    @Override
    public int getCount() {
        return catalogueMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return catalogueMaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no first-level entries, or a null one at this position, nothing is built and the
        // passed convertView is returned unchanged.
        if (!ListUtils.isEmpty(firstCatalogues) && firstCatalogues.get(position) != null) {
            currentFirstCatalogue = firstCatalogues.get(position);
            final List<BaseDomain> list = subCatalogueLists.get(position);
            // A fresh row is inflated on every call instead of reusing convertView, so the child
            // rows added below never pile up on a recycled layout.
            convertView = inflater.inflate(R.layout.base_lv_one_item_first, null);
            final RelativeLayout lv1RlTitle = (RelativeLayout) convertView.findViewById(R.id.base_lv1_ll);
            final LinearLayout subLayout = (LinearLayout) convertView.findViewById(R.id.base_lv2_ll);
            final ImageView titleImage = (ImageView) convertView.findViewById(R.id.lv1_title_image);
            TextView lv1TvTitle = (TextView) convertView.findViewById(R.id.base_lv1_item_tv);
            lv1TvTitle.setText(currentFirstCatalogue.getFirstCatalogueName());
            currentFirstCatalogue.getFirstCataloguePicture();
            bindFirstClickListener(position, list, lv1RlTitle, subLayout, titleImage);
            // Re-renders the stored state: an expanded entry gets its children rebuilt without
            // posting the expansion event, because that event belongs to user taps only.
            if (firstCatalogues.get(position).isShow()) {
                titleImage.setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.arrow_down));
                addSecondItems(list, subLayout, firstCatalogues.get(position).getFirstCatalogueName(), false, position);
            } else {
                titleImage.setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.arrow_right));
                subLayout.removeAllViews();
            }
        }
        return convertView;
    }

    /**
     * 为1级目录绑定事件
     *
     * @param position
     * @param list
     * @param lv1RlTitle
     * @param subLayout
     * @param titleImage
     */
    private void bindFirstClickListener(final int position, final List<BaseDomain> list, final RelativeLayout lv1RlTitle,
                                        final LinearLayout subLayout, final ImageView titleImage) {
        lv1RlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the same entity flag that getView reads, so a row scrolled away and
                // redrawn keeps the state chosen here.
                if (firstCatalogues.get(position).isShow()) {
                    subLayout.removeAllViews();
                    firstCatalogues.get(position).stShow(false);
                    titleImage
                            .setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.arrow_right));
                } else {
                    // Times how long building the child rows takes, to report it as the duration
                    // of this expansion.
                    long startTime = System.currentTimeMillis();
                    addSecondItems(list, subLayout, firstCatalogues.get(position).getFirstCatalogueName(), true, position);
                    firstCatalogues.get(position).stShow(true);
                    titleImage.setImageDrawable(context.getApplicationContext().getResources().getDrawable(R.drawable.arrow_down));
                    long costSeconds = System.currentTimeMillis() - startTime;
                    // Caps the reported duration at 3000 ms; for example a 4500 ms build is
                    // reported as 3000.
                    costSeconds = costSeconds > 3000 ? 3000 : costSeconds;
                    Map<String, String> mapVars = new HashMap<String, String>(1);
                    mapVars.put("ev_l", "button");
                    // The event key is typeUrl when infoUrl is non-empty, and infoUrl otherwise.
                    EventTracker.onEventDuration(context, !StringUtil.isEmpty(infoUrl) ? typeUrl : infoUrl, costSeconds, mapVars);
                }
            }
        });
    }

    /**
     * Appends one view per child in list order and binds each to its own index j, which later
     * becomes the "position" argument of the detail screen.
     */
    private void addSecondItems(final List<BaseDomain> list, final LinearLayout subLayout, final String firstCatalogueName,
                                boolean isNeedSend, int position) {
        // 添加二级控件
        int size = list.size();
        for (int j = 0; j < size; j++) {
            // Each child must be a Catalogue, since the cast fails for any other BaseDomain
            // subtype.
            final Catalogue secondCatalogue = (Catalogue) list.get(j);
            String sublist = secondCatalogue.getTitle();
            final BaseLv1ListViewItem item = new BaseLv1ListViewItem(context, null);
            item.setSecondCategoryName(sublist);
            subLayout.addView(item);
            // 二级绑定事件
            bindSecondClickListener(list, firstCatalogueName, secondCatalogue, j, item);
        }
        if (isNeedSend) {
            // Tells subscribers which first-level position expanded and how many child rows it
            // added, only when the expansion came from a tap.
            EventBus.getDefault().post(new BaseLv1ClickItem(position, size));
        }
    }

    /**
     * 为二级按钮绑定事件
     *
     * @param list
     * @param firstCatalogueName
     * @param secondCatalogue
     * @param j
     * @param item
     */
    private void bindSecondClickListener(final List<BaseDomain> list, final String firstCatalogueName, final Catalogue secondCatalogue,
                                         final int j, final BaseLv1ListViewItem item) {
        item.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int viewId) {
                //生成二级目录界面
                BaseSwipeBackFragment detailFragment = null;
                // A host given its own detail fragment hands out a fresh instance of it; without
                // one the list fragment is built here.
                if (fragment.recreateFragment() != null) {
                    detailFragment = fragment.recreateFragment();
                } else {
                    detailFragment = createDetailFragment();
                }

                // A running counter kept in preferences; it gives each opened detail fragment a
                // distinct tag.
                int num = PreferenceUtil.getInt(context.getApplicationContext(), "detail", 0);
                Bundle args = new Bundle();
                args.putString("firstCatalogueName", firstCatalogueName);
                args.putSerializable("secondCatalogue", secondCatalogue);
                // The cast needs the child list to be an ArrayList, as Bundle stores it as a
                // Serializable.
                args.putSerializable("catalogues", (ArrayList<BaseDomain>) list);
                args.putInt("position", j);
                args.putInt("language", language);
                args.putString("attr1", secondCatalogue.getAttr1());
                args.putBoolean("cachData", fragment.isCacheEnabled());
                // Assumes the adapter's context is the MainActivityHome activity; search keys are
                // forwarded only when the search layout holds some.
                if (!ListUtils.isEmpty(((MainActivityHome) context).getSearchLayout().getKeys())) {
                    args.putSerializable("keys", (ArrayList<String>) ((MainActivityHome) context).getSearchLayout().getKeys());
                }

                // Stored before the fragment is added, so the next tap reads num + 1. For example,
                // with typeId 2 and a stored 4, this fragment's tag is "infoFragment25" and the
                // counter becomes 5.
                PreferenceUtil.putInt(context.getApplicationContext(), "detail", num + 1);

                if (detailFragment != null) {
                    detailFragment.setArguments(args);
                    ((MainActivityHome) fragment.getFragmentActivity()).addFragment(detailFragment,
                            new StringBuffer("infoFragment").append(typeId).append(num + 1).toString());
                }
                // Sends the statistics report matched to infoUrl.
                requestListData(infoUrl);
            }
        });
    }

    @NonNull
    private BaseSwipeBackFragment createDetailFragment() {
        // The parameter object is used only by BaseListFragment; a host with a list controller
        // gets a ProductSeriesListFragment built from typeId alone.
        BaseListParamterObj paramterObj = new BaseListParamterObj();
        paramterObj.stTypeId(typeId);
        // Both screen and type levels are set to 2 for a list opened from a second-level entry.
        paramterObj.stScreenLeave(2);
        paramterObj.stTypeLeave(2);
        paramterObj.stTypeUrl(typeUrl);
        paramterObj.stInfoUrl(infoUrl);
        return (fragment.getListController() != null) ? new ProductSeriesListFragment(typeId) : new BaseListFragment(paramterObj);
    }

    private void requestListData(String typeUrl) {
        // Maps each known list endpoint to its own report code (3, 4, 23 or 12); any other URL
        // sends no report.
        if ("productInfo/findProductList".equals(typeUrl)) {
            StatisticsManager.getInstance(context).report(1, "", 3, 0,
                    "", "", "", "",
                    1, 0);
        } else if ("solutionInfo/findSolutionList".equals(typeUrl)) {
            StatisticsManager.getInstance(context).report(1, "", 4, 0,
                    "", "", "", "",
                    1, 0);
        } else if ("servingInfo/findServingList".equals(typeUrl)) {
            StatisticsManager.getInstance(context).report(1, "", 23, 0,
                    "", "", "", "",
                    1, 0);
        } else if("productCompare/findProductSeriesList".equals(typeUrl)) {
            StatisticsManager.getInstance(context).report(1, "", 12, 0,
                    "", "", "", "",
                    1, 0);
        }
    }
}
