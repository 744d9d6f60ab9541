/*
 * Backs a list of expandable first-level navigation rows: each row shows a catalogue name and icon
 * and, when expanded, a column of second-level entries built from its sublist. The constructor and
 * updateAll copy the caller's maps into datas, and parseDatas splits each map's
 * "firstCatalogueName" and "sublist" values into the parallel titles and cataloguesLists lists,
 * which getView indexes by row position. Expanded state is kept on each FirstCatalogueNameEntity,
 * so it survives row rebuilding. Clicking a second-level entry fills a Bundle and swaps in a list
 * fragment through MainActivity, and clicking a row's picture area opens a detail fragment for its
 * link URL.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.interfaces.IExpandLayout;
import com.huawei.hwebgappstore.control.common.BaseListFragment;
import com.huawei.hwebgappstore.control.core.fragment.BaseLv1TypeFragment;
import com.huawei.hwebgappstore.control.core.fragment.BridgeInterfaceDetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.BaseListParamterObj;
import com.huawei.hwebgappstore.model.entity.BaseLv1ClickItem;
import com.huawei.hwebgappstore.model.entity.FirstCatalogueNameEntity;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.BaseLv1ListViewItem;
import com.huawei.hwebgappstore.view.util.HwaServiceFactory;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 程序导航一级 基本用法 - Adapter
 *
 */
@SuppressLint("InflateParams")
public class BaseLv1TypeAdapter extends BaseAdapter {
    /**
     * 更新全部
     */
    public static final int BASELV1TYPE_ADAPTER_UPDATEALL = 0x01;

    private LayoutInflater inflater;
    /**
     * getCount counts these raw maps, while getView reads titles and cataloguesLists at the same
     * position, so the three lists line up only when every map carries one title and one sublist,
     * in the same order.
     */
    private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>(0x0f);
    private List<FirstCatalogueNameEntity> titles = new ArrayList<FirstCatalogueNameEntity>(0x0f);
    private List<List<BaseDomain>> cataloguesLists = new ArrayList<List<BaseDomain>>(0x0f);
    private Context context;
    /**
     * Overwritten on every getView call; it only ever holds the entity of the row currently being
     * built.
     */
    private FirstCatalogueNameEntity firEntity;
    private int typeId;
    private String typeUrl;
    private String infoUrl;
    private int language;
    private UserTrackManager userTrackManager;
    private CatalogueDao catalogueDao;
    private BaseLv1TypeFragment fragment;

    /**
     * Created lazily on the first accepted picture-area click and reused afterwards; each click
     * replaces its arguments with a new Bundle.
     */
    private BridgeInterfaceDetailFragment bridgeInterfacetFragment;

    //带外链接点击事件
    private LinearLayout picPointEvent;
    //带外链接模块 LOGO 二级目录
    private ImageView baseLv1ItemIV;
    //上次点击时间
    private long lastTime;
    //当前点击时间
    private long currentTime;

    /**
     * Stores a copy of the caller's list rather than the list itself, so later changes to the
     * caller's list only reach the adapter through updateAll or setDatas. Parsing with isFirst
     * true applies the default expansion rule once.
     */
    public BaseLv1TypeAdapter(BaseLv1TypeFragment fragment, Context context,
                              List<Map<String, Object>> datas, String typeUrl, String infoUrl, int typeId,
                              int language) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        if (this.datas == null) {
            this.datas = new ArrayList<Map<String, Object>>(0x0f);
        }
        this.datas.clear();
        this.datas.addAll(datas);
        this.typeUrl = typeUrl;
        this.infoUrl = infoUrl;
        this.language = language;
        this.typeId = typeId;
        parseDatas(this.datas, true);
        userTrackManager = UserTrackManager.getInstance(context
                .getApplicationContext());
        this.catalogueDao = new CatalogueDao(DbHelper.getInstance(context));
    }

    // ----------- Getters And Setters---------
    public List<Map<String, Object>> getDatas() {
        return datas;
    }

    /**
     * Replaces only the raw maps: titles and cataloguesLists are not reparsed and no refresh is
     * requested, so the rows keep showing the previous parse until updateAll runs.
     */
    public void setDatas(List<Map<String, Object>> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<Map<String, Object>>(0x0f);
        }

        this.datas.clear();
        this.datas.addAll(datas);
    }

    /**
     * 解析
     *
     * @param datas
     */
    private void parseDatas(List<Map<String, Object>> datas, boolean isFirst) {
        // Both derived lists are emptied first, so parsing the same data again rebuilds them
        // instead of appending duplicates.
        titles.clear();
        cataloguesLists.clear();
        for (Map<String, Object> data : datas) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // A map with neither key adds nothing to either list, which shifts every later
                // title and sublist one position away from its map.
                if ("firstCatalogueName".equals(entry.getKey())) {
                    FirstCatalogueNameEntity entity = (FirstCatalogueNameEntity) entry
                            .getValue();
                    titles.add(entity);
                    //展开当前导航
                    if (isFirst) {
                        // Every title in the first parse gets the same flag. The two matching
                        // typeIds depend on the app language: 2 or 19 when appLanguage is 0,
                        // otherwise 6 or 20. For example, with appLanguage 0 and typeId 19, every
                        // row starts expanded; with typeId 3, all start collapsed. Later parses
                        // leave the flags as the new entities carry them.
                        entity.setShow((typeId == (SCTApplication.appLanguage == 0 ? 2 : 6))
                                || typeId == (SCTApplication.appLanguage == 0 ? 19 : 20));
                    }
                }
                if ("sublist".equals(entry.getKey())) {
                    // Unchecked cast: a value under "sublist" that is not a List throws
                    // ClassCastException here.
                    cataloguesLists.add((List<BaseDomain>) entry.getValue());
                }
            }
        }
    }

    /**
     * 全部更新
     *
     * @param datas
     */
    public void updateAll(List<Map<String, Object>> datas) {
        // A null list is ignored, leaving the current rows and sending no refresh.
        if (null != datas && this.datas != null) {
            titles.clear();
            cataloguesLists.clear();
            this.datas.clear();
            this.datas.addAll(datas);
            parseDatas(this.datas, false);
            notifyDataSetChanged();
        }
    }

    /**
     * Only BASELV1TYPE_ADAPTER_UPDATEALL triggers an update; any other tag leaves the data as it
     * is. Either way, the current row count is returned.
     */
    public int refreshBaseLv1AdapterWithBack(List<Map<String, Object>> datas, int tag) {
        switch (tag) {
            case BASELV1TYPE_ADAPTER_UPDATEALL: {

                updateAll(datas);
                break;
            }
            default:
                break;
        }
        return getCount();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    // -------------------extends BaseAdapter-------

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across updates that reorder
        // rows.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // When there are no titles, or the title at this position is null, nothing is inflated and
        // the incoming view is returned as given.
        if (!ListUtils.isEmpty(titles) && titles.get(position) != null){
            firEntity = titles.get(position);
            final List<BaseDomain> catalogues = cataloguesLists.get(position);
            // A fresh row is inflated on every call and the recycled view is ignored, so listeners
            // and second-level children are rebuilt from the entity's show flag each time.
            view = inflater.inflate(R.layout.base_lv_one_item_first, null);
            // 一级条目
            final RelativeLayout baseLv1Layout = (RelativeLayout) view
                    .findViewById(R.id.base_lv1_ll);
            // 二级条目
            final LinearLayout baseLv2Layout = (LinearLayout) view
                    .findViewById(R.id.base_lv2_ll);
            final ImageView rightImageView = (ImageView) view
                    .findViewById(R.id.lv1_title_image);

            // 带外带点击链接（LIKE：SOLUTIONS）
            picPointEvent = (LinearLayout) view.findViewById(R.id.base_lv_pic_point_event);
            // 带外带点击OR有下级目录
            baseLv1ItemIV = (ImageView) view.findViewById(R.id.base_lv_mark_bg);

            // 设置添加一级条目 名称
            final TextView baseLv1ItemTV = (TextView) view
                    .findViewById(R.id.base_lv1_item_tv);

            baseLv1ItemTV.setText(firEntity.getFirstCatalogueName());

            //添加图标
            int picId = firEntity.getFirstCataloguePicture();
            // A picture id of -1 means the entity has no icon, so a fallback drawable is shown.
            if (picId != -1){
                baseLv1ItemIV.setImageResource(picId);
            } else {
                baseLv1ItemIV.setImageResource(R.drawable.home_list_rong_cuo_img);
            }

            baseLv1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the row: collapsing removes the second-level views and clears the
                    // flag, and expanding builds them with isLv1TypeClick true, so a
                    // BaseLv1ClickItem event is posted.
                    if (titles.get(position).isShow()) {
                        baseLv2Layout.removeAllViews();
                        titles.get(position).setShow(false);
                        rightImageView.setImageDrawable(context
                                .getApplicationContext().getResources()
                                .getDrawable(R.drawable.common_expand_click));
                    } else {
                        // The timed span covers only building the second-level views and swapping
                        // the arrow, so the reported duration is that build time.
                        long enterTimestamp = System.currentTimeMillis();
                        initSecondCategory(catalogues, baseLv2Layout,
                                titles.get(position).getFirstCatalogueName(),
                                true, position);
                        titles.get(position).setShow(true);
                        rightImageView.setImageDrawable(context
                                .getApplicationContext().getResources()
                                .getDrawable(R.drawable.common_down_click));
                        long leaveTimestamp = System.currentTimeMillis();
                        long duration = leaveTimestamp - enterTimestamp;
                        // 时长上限 3000 毫秒
                        duration = duration > 3000L ? 3000L : duration;

                        Map<String, String> hashMap = new HashMap<String, String>(1);
                        hashMap.put("ev_l", "button");

                        // Events are filed under infoUrl, falling back to typeUrl when infoUrl is
                        // empty.
                        String pageName = StringUtils.isEmpty(infoUrl) ? typeUrl : infoUrl;

                        HwaServiceFactory
                                .onEventDuration(context, pageName, duration, hashMap);
                    }
                }
            });
            // Restores the saved state on every rebuild. It passes false so an ordinary redraw of
            // an expanded row posts no click event.
            if (titles.get(position).isShow()) {
                rightImageView.setImageDrawable(context
                        .getApplicationContext().getResources()
                        .getDrawable(R.drawable.common_down_click));
                initSecondCategory(catalogues, baseLv2Layout, titles
                        .get(position).getFirstCatalogueName(), false, position);
            } else {
                rightImageView.setImageDrawable(context
                        .getApplicationContext().getResources()
                        .getDrawable(R.drawable.common_expand_click));
                baseLv2Layout.removeAllViews();
            }
        }
        // picPointEvent was reassigned above, so this listener attaches to the picture area of the
        // row just inflated and reads that row's URL through position.
        picPointEvent.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v, int trice) {
                currentTime = System.currentTimeMillis();
                Log.e("Morgan", "currentTime = " + currentTime);
                // Drops clicks within 2000 ms of the last accepted one. For example, if a click is
                // accepted at time t, a click at t+1500 is ignored and a click at t+2500 is
                // accepted.
                if (currentTime - lastTime > 2000){
                    Log.e("Morgan", "toDetail Start");
                    lastTime = currentTime;
                    String url = titles.get(position).getFristCataloguePicUrl();
                    // With an empty URL nothing is opened, but the click is still recorded by
                    // recordUserTrack.
                    if (!StringUtils.isEmpty(url)) {
                        int num = PreferencesUtils.getInt(context.getApplicationContext(), "detail", 0);
                        if (bridgeInterfacetFragment == null){
                            bridgeInterfacetFragment = new BridgeInterfaceDetailFragment(context);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("interfaceUrl", url);
                        bundle.putString("title", titles.get(position).getFirstCatalogueName());
                        bundle.putSerializable("entity", new DataInfo());
                        bridgeInterfacetFragment.setArguments(bundle);
                        // The shared "detail" counter is incremented and stored before use, so
                        // each navigation gets a new tag such as "toDetail6" after "toDetail5".
                        PreferencesUtils.putInt(context.getApplicationContext(), "detail", ++num);
                        ((MainActivity) context).replaceFragment(bridgeInterfacetFragment, "toDetail" + num);
                    }
                    recordUserTrack();
                }
            }
        });

        return view;
    }

    /**
     * Maps this adapter's typeId to a module type, saves a user-track record with fixed values,
     * and sends the same three values to MainActivity's event method. It requires the context to
     * be a MainActivity.
     */
    private void recordUserTrack() {

        userTrackManager = UserTrackManager.getInstance(context.getApplicationContext());
        int moudleType = userTrackManager.getMoudleTypeByTypeId(typeId);
        userTrackManager.saveUserTrack("", "", moudleType, 9, 0);
        ((MainActivity) context).umengEvent(moudleType, 9, 0);

    }

    /**
     * 初始化二级条目
     *
     * @param catalogues
     * @param baseLv2Layout
     * @param firstName     父级菜单的名称
     */
    private void initSecondCategory(final List<BaseDomain> catalogues,
                                    LinearLayout baseLv2Layout, String firstName, boolean isLv1TypeClick, int clickPosition) {
        // Appends to baseLv2Layout without clearing it. Callers only pass a freshly inflated or
        // just-emptied layout, so entries are not doubled. Every element must be a Catalogue, or
        // the cast below throws.
        final int size = catalogues.size();

        for (int i = 0; i < size; i++) {
            final Catalogue catalogue = (Catalogue) catalogues.get(i);
            String secondCatalogueName = catalogue.getTitle();

            BaseLv1ListViewItem view = new BaseLv1ListViewItem(context, null);
            view.setSecondCategoryName(secondCatalogueName);
            baseLv2Layout.addView(view);
            setListViewItemClick(catalogues, firstName, catalogue, i, view);
        }
        if (isLv1TypeClick) {
            // Posted only after all child views are added, carrying the clicked row position and
            // its number of second-level entries.
            EventBus.getDefault().post(new BaseLv1ClickItem(clickPosition, size));
        }
    }

    /**
     * 跳流转
     *
     * @param catalogues
     * @param firstName
     * @param catalogue
     * @param itemPosition
     * @param view
     */
    private void setListViewItemClick(final List<BaseDomain> catalogues,
                                      final String firstName, final Catalogue catalogue, final int itemPosition,
                                      BaseLv1ListViewItem view) {
        view.setOnClickListener(new BaseClickListener() {

            @Override
            public void onClick(View v, int trice) {
                SCTFragment infoFragment = null;
                // Reuses the host fragment's own info fragment when it has one; otherwise, a new
                // BaseListFragment is built from this adapter's type and URL settings.
                if (fragment.getInfoFragment() != null) {
                    infoFragment = fragment.getInfoFragment();
                } else {
                    infoFragment = getSctInfoFragment();
                }
                int num = PreferencesUtils.getInt(context
                        .getApplicationContext(), "detail", 0);
                Bundle bundle = new Bundle();
                bundle.putString("firstCatalogueName", firstName);
                bundle.putSerializable("secondCatalogue", catalogue);
                // The cast requires the sublist to be an ArrayList; any other List type throws
                // ClassCastException on click.
                bundle.putSerializable("catalogues",
                        (ArrayList<BaseDomain>) catalogues);
                bundle.putInt("position", itemPosition);
                bundle.putInt("language", language);
                bundle.putString("attr1",
                        catalogue.getAttr1());
                bundle.putBoolean("cachData", fragment.isCacthData());
                // Search keys from MainActivity's search layout are forwarded only when there is
                // at least one.
                if (!ListUtils.isEmpty(((MainActivity) context)
                        .getSearch_layout().getKeys())) {
                    bundle.putSerializable("keys", (ArrayList) ((MainActivity) context)
                            .getSearch_layout().getKeys());
                }
                // The counter is bumped before it is used in the tag, which is made of
                // "infoFragment", the typeId and the count. For example, typeId 2 and count 5 give
                // "infoFragment25".
                PreferencesUtils.putInt(context.getApplicationContext(), "detail", ++num);
                if (infoFragment != null) {
                    infoFragment.setArguments(bundle);
                    ((MainActivity) fragment.getActivity()).replaceFragment(
                            infoFragment, new StringBuffer("infoFragment")
                                    .append(typeId).append(num).toString());
                }
                // Records the action for the current list endpoint after each second-level click.
                addLog(infoUrl);
            }
        });
    }

    /**
     * Chooses which list and position to put in the bundle by querying the catalogue's children
     * from the database. With no children, the bundle gets a one-element list holding the
     * catalogue itself, at position 0. With children and a non-zero catalogue id, it gets the
     * children list, starting at 0. With children and id 0, it keeps the sibling list and the
     * clicked position. Without a DAO, the bundle is left untouched.
     */
    private void doProductCatagoryBranch(Bundle bundle,
                                         final Catalogue catalogue, List<BaseDomain> catalogues,
                                         int itemPosition) {

        if (catalogueDao != null) {
            com.huawei.hwebgappstore.util.Log.e("select current id = " + catalogue.getCatalogueId());
            ArrayList<Catalogue> children = (ArrayList) catalogueDao.getCatalogues(
                    catalogue.getCatalogueId(), language);
            if (ListUtils.isEmpty(children)) {
                ArrayList<Catalogue> cata = new ArrayList<Catalogue>(0x0f);
                if (ListUtils.isEmpty(catalogueDao.getCatalogues(catalogue
                        .getCatalogueId(), language))) {
                    cata.add(catalogue);
                }
                bundle.putSerializable("catalogues", cata);
                int i = 0;
                // The position stays 0 unless the catalogue is found in cata, and then it is its
                // index there.
                if (cata.indexOf(catalogue) != -1)
                    i = cata.indexOf(catalogue);
                bundle.putInt("position", i);
            } else {
                if (catalogue.getCatalogueId() != 0) {
                    bundle.putSerializable("catalogues", children);
                    bundle.putInt("position", 0);
                } else {
                    bundle.putSerializable("catalogues",
                            (ArrayList<BaseDomain>) catalogues);
                    bundle.putInt("position", itemPosition);
                }
            }
        }
    }

    /**
     * Builds a list fragment with screen and type levels fixed at 2. The host fragment's expand
     * layout is passed along only when it has one.
     */
    @NonNull
    private SCTFragment getSctInfoFragment() {
        SCTFragment infoFragment;
        BaseListParamterObj baseListParamterObj = new BaseListParamterObj();
        baseListParamterObj.setTypeId(typeId);
        baseListParamterObj.setScreenLeave(2);
        baseListParamterObj.setTypeLeave(2);
        baseListParamterObj.setTypeUrl(typeUrl);
        baseListParamterObj.setInfoUrl(infoUrl);
        IExpandLayout expandLayout = fragment.getExpandLayout();
        if (expandLayout != null) {
            infoFragment = new BaseListFragment(baseListParamterObj, expandLayout);
        } else {
            infoFragment = new BaseListFragment(baseListParamterObj);
        }
        return infoFragment;
    }

    /**
     * Maps each of four known list endpoints to a fixed action code before saving it; any other
     * infoUrl, including null, records nothing.
     */
    private void addLog(String infoUrl) {
        if ("productInfo/findProductList".equals(infoUrl)) {
            UserTrackManager.getInstance(context).saveUserAction(1, "", 3, 0, "", "", "", "", 1, 0);
        } else if ("solutionInfo/findSolutionList".equals(infoUrl)) {
            UserTrackManager.getInstance(context).saveUserAction(1, "", 4, 0, "", "", "", "", 1, 0);
        } else if ("servingInfo/findServingList".equals(infoUrl)) {
            UserTrackManager.getInstance(context).saveUserAction(1, "", 23, 0, "", "", "", "", 1, 0);
        } else if ("productCompare/findProductSeriesList".equals(infoUrl)) {
            UserTrackManager.getInstance(context).saveUserAction(1, "", 12, 0, "", "", "", "", 1, 0);
        }
    }
}
