/*
 * Drives the screen that shows every selectable model: a top bar, a horizontal category gallery
 * inside a scroll view, and a four-column grid whose header rows span the full width. getView must
 * run first to inflate and bind the views. onResume then builds the data and adapters once through
 * initData, and on every call reloads the lists through updateAllTypeModlesLayout. getModleList
 * merges the customized list read from the local DAO with the fragment's model and app lists and
 * flags the items already added; the same lists feed the grid adapter, and the gallery titles line
 * up with the grid's sections. Gallery taps scroll the grid to a matching header, grid scrolling
 * moves the gallery highlight back, and isupdateAll suppresses one scroll event after a
 * programmatic jump. As a network callback it stores or deletes the customized list depending on
 * the reply.
 */
package com.huawei.hwebgappstore.control.core.common;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.adapter.CommonAllModesGalleryAdapter;
import com.huawei.hwebgappstore.control.adapter.CommonAllModlesRecyclerAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.search.SearchModelFragment;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.core.common.CommonSpaceItemDecoration;
import com.huawei.hwebgappstore.model.core.common.CommonUseAIModelDao;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleConversion;
import com.huawei.hwebgappstore.model.core.common.CommonUseModleDB;
import com.huawei.hwebgappstore.model.core.common.OnItemCallBackListener;
import com.huawei.hwebgappstore.model.core.common.RecylerviewItemAnimator;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.fragmentres.FragmentFactory;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.view.CommonAllModesGallery;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.hwebgappstore.view.GuidePageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own NetWorkCallBack, so replies arrive in callBack and failures in callError.
 */
public class CommonAllModlesRecyclerView implements
        NetWorkCallBack {

    /**
     * Request code compared in callBack; replies carrying any other code are ignored there.
     */
    private static final int GET_HOME_SUBSCRIBER_MODEL_CODE = 1;
    private Context context;
    private View view;
    private GridLayoutManager layoutManager;
    /**
     * Recreated in initCustomizedGridView; updateAllTypeModlesLayout skips all its work while this
     * is still null, that is, before initData has run.
     */
    private CommonAllModlesRecyclerAdapter customizedRecyclerAdapter;
    private CommonUseFragment commonUseFragment;

    private RecylerviewItemAnimator recylerviewItemAnimator;

    /**
     * Gallery labels in display order: the customized title, the history title only when use
     * history is non-empty, then every entry of allTypeTitles. Its indexes are the gallery
     * positions used by the click and scroll listeners.
     */
    private ArrayList<String> catalogueTitles;
    private String[] allTypeTitles;

    private CommonAllModesGalleryAdapter definedGalleryAdapter;

    private RecyclerView customizedRecyclerView;
    private Handler handler = new Handler();
    /**
     * Makes onResume run initData only on its first call.
     */
    private boolean isFirstIn = true;
    private HorizontalScrollView hScrollView;
    private CommonAllModesGallery casesCategoryView;
    private CommonTopBar commonTopBar;
    private GuidePageView guidePageView;

    /**
     * Filled from the DAO in getModleList, then appended to by onSwipe and onAdd; this same
     * instance is passed to the adapter's setList and written by saveUserSubscriber.
     */
    private List<CommonUseModle> myCustomizedModlesList;
    /**
     * Fragment models followed by bua apps; its add flags are set in getModleList and the list is
     * handed to SearchModelFragment.
     */
    private List<CommonUseModle> allTypesModleList;
    private List<CommonUseModle> buaAppsList;
    /**
     * True while the grid is in manage mode; the adapter and the top bar's right label both follow
     * it.
     */
    private boolean isManagerModle;
    private String selectedName;

    private HttpsUtils httpsUtils;
    private CommonUseModleDB commonUseModleDB;
    private CommonUseAIModelDao commonUseAIModelDao;
    private CommonUseModleConversion commonUseModleConversion;


    /**
     * Grid callbacks from the adapter; swipe and add both append to the customized list without a
     * duplicate check, and onMove does nothing.
     */
    private OnItemCallBackListener onItemCallBackListener = new OnItemCallBackListener() {

        @Override
        public void onSwipe(BaseDomain baseDomain, int position) {
            myCustomizedModlesList.add((CommonUseModle) baseDomain);
        }

        @Override
        public void onSelectedChanged(int position) {

            Log.e("onSelectedChanged");
            // History items never start manage mode; the first selection of any other item
            // switches it on once, refreshes the whole grid and turns the right label into the
            // complete text.
            if (!customizedRecyclerAdapter.isHistoryItem(position)) {
                if (!isManagerModle) {
                    isManagerModle = true;
                    customizedRecyclerAdapter.setIsManagerModle(
                            isManagerModle);
                    customizedRecyclerAdapter.notifyDataSetChanged();
                    setTopBarRight();
                }
                Log.e("onSelectedChanged");
            }
        }

        @Override
        public void onMove(int from, int to) {

        }

        @Override
        public void onItemClick(BaseDomain object, int position) {
            commonUseFragment.onModleItemClick((CommonUseModle) object);
        }

        @Override
        public void onAdd(BaseDomain object, int position) {
            myCustomizedModlesList.add((CommonUseModle) object);
        }
    };
    /**
     * Set just before a programmatic grid scroll so the next onScrolled call only clears it
     * instead of recomputing the gallery highlight.
     */
    private boolean isupdateAll = false;
    /**
     * Last gallery index highlighted by the scroll listener; the highlight and gallery scroll run
     * only when the computed index differs from it.
     */
    private int lastGalleryPosition = 0;


    public CommonAllModlesRecyclerView(Context context,
                                       CommonUseFragment commonUseFragment) {
        this.context = context;
        this.commonUseFragment = commonUseFragment;
        commonUseModleDB = new CommonUseModleDB(context);
        myCustomizedModlesList = new ArrayList<>(15);
        allTypesModleList = new ArrayList<>(15);
        buaAppsList = new ArrayList<>(15);
        commonUseAIModelDao = new CommonUseAIModelDao(context);
        commonUseModleConversion = new CommonUseModleConversion(context);
    }


    /**
     * Inflates a new layout on each call and rebinds the view fields to it; this must precede
     * onResume, whose work reads those fields.
     */
    public View getView() {
        view = LayoutInflater.from(context).inflate(
                R.layout.common_all_modle_layout_recyclerview, null);
        initView();
        setTopBar();
        initListener();
        return view;
    }


    // =============function===================

    public void initView() {

        commonTopBar = (CommonTopBar) view.findViewById(R.id.common_all_modles_topbar);
        customizedRecyclerView = (RecyclerView) view.findViewById(R.id.common_mycustomized_recylerview);
        guidePageView = (GuidePageView) view.findViewById(R.id.home_pager_guide);
        casesCategoryView = (CommonAllModesGallery) view
                .findViewById(R.id.baseTypeDoc_list_definedgallery);
        casesCategoryView.setNews(false);
        hScrollView = (HorizontalScrollView) view
                .findViewById(R.id.baseTypeDoc_list_hsv);
    }

    private void setTopBar() {

        commonTopBar.setLeftImageViewNoLine(R.drawable.topbar_comment_back_up);
        int backText = R.string.menu_common_nomarl;
        commonTopBar.setLeftBackText(backText);
        commonTopBar.setCenterTextView(R.string.common_all_modle);
        commonTopBar.setRightImageView(R.drawable.nav_search_btn_new);

    }

    /**
     * Shows the complete label while in manage mode and the default right label otherwise;
     * onSelectedChanged calls it right after entering manage mode.
     */
    public void setTopBarRight() {
        if (isManagerModle) {
            commonTopBar.setRightTextView(
                    0,
                    R.string.complete,
                    R.color.black,
                    R.dimen.defualt_textsize_2
            );

        } else {
            commonTopBar.setRightTextView(
                    0,
                    R.string.common_all_modle_right_tex,
                    R.color.black,
                    R.dimen.defualt_textsize_2

            );

        }
    }

    /**
     * Manage mode is reset on every resume, and the lists are reloaded from the DAO and the
     * fragment before the grid is refreshed; the guide preference is stored as true each time.
     */
    public void onResume() {
        if (isFirstIn) {
            initData();
            isFirstIn = false;
        }
        isManagerModle = false;
        updateAllTypeModlesLayout(true);
        PreferencesUtils.putBoolean(context, "guideKey", true);
    }


    public void initData() {
        // haveKnowed is fixed to true, so the guide page is hidden whenever initData runs.
        boolean haveKnowed =true;
        if (haveKnowed) {
            guidePageView.setVisibility(View.GONE);
        }
        isManagerModle = false;
        commonTopBar.setTopBarLineVisible(false);
        // The type titles must be loaded before both init calls below: the adapter receives them
        // and initAllTitles appends them.
        allTypeTitles = context.getResources().getStringArray(R.array.common_all_modle_type_list);
        initCustomizedGridView();
        initDefinedView();
    }


    private void initDefinedView() {
        initAllTitles();
        definedGalleryAdapter = new CommonAllModesGalleryAdapter(context, catalogueTitles);
        casesCategoryView.setIsChangeItemColor(true);
        casesCategoryView.setAdapter(definedGalleryAdapter);

    }

    /**
     * Clears and refills the same list instance the gallery adapter was built on, rather than
     * creating a new one. For example, with non-empty history and three type titles the list holds
     * five labels and the first type title sits at index 2; with no history it sits at index 1.
     */
    private void initAllTitles() {
        if (catalogueTitles == null) {
            catalogueTitles = new ArrayList<>(15);
        } else {
            catalogueTitles.clear();
        }
        catalogueTitles.add(context.getString(R.string.common_all_modle_my_customized));
        if (FragmentFactory.getUseHistory(SCTApplication.appLanguage).size() > 0) {
            catalogueTitles.add(context.getString(R.string.common_all_modle_my_history));
        }
        for (String title : allTypeTitles) {
            catalogueTitles.add(title);
        }
    }

    private void initCustomizedGridView() {
        getModleList();

        recylerviewItemAnimator = new RecylerviewItemAnimator();

        // Any previous adapter's lists are cleared before that adapter is dropped.
        if (customizedRecyclerAdapter != null) {
            customizedRecyclerAdapter.clearAllList();
            customizedRecyclerAdapter = null;
        }
        customizedRecyclerAdapter =
                new CommonAllModlesRecyclerAdapter(
                        context,
                        allTypeTitles,
                        onItemCallBackListener,
                        recylerviewItemAnimator
                );

        customizedRecyclerAdapter.setIsManagerModle(isManagerModle);
        customizedRecyclerAdapter.setFragment(commonUseFragment);
        // Passes the history list, the customized list and the combined list, in that order.
        customizedRecyclerAdapter.setList(
                FragmentFactory.getUseHistory(SCTApplication.appLanguage),
                myCustomizedModlesList,
                allTypesModleList
        );


        customizedRecyclerView.setAdapter(customizedRecyclerAdapter);

        layoutManager = new GridLayoutManager(context, 4);
        // Header positions span all four columns and every other item takes one, so each header
        // starts its own row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return customizedRecyclerAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });


        customizedRecyclerView.setLayoutManager(layoutManager);
        customizedRecyclerView.addItemDecoration(new CommonSpaceItemDecoration(context));

        customizedRecyclerView.setItemAnimator(recylerviewItemAnimator);


    }


    private List<CommonUseModle> myCustomizedModlesListTemp;

    private void getModleList() {
        Log.e("getModleList");


        // Reads the customized models for the current language with 32 as the second argument; the
        // result replaces the list's contents, keeping the list instance the adapter holds.
        myCustomizedModlesListTemp =
                commonUseAIModelDao.getModleListFromDb(
                        SCTApplication.appLanguage,
                        32
                );


        myCustomizedModlesList.clear();
        myCustomizedModlesList.addAll(myCustomizedModlesListTemp);

        List<CommonUseModle> list = commonUseFragment.getAllModleList();
        // Resets each fragment model's add flag: items with size type 1 or id 28 are flagged and
        // the rest cleared. Items from buaAppsList are not reset here, so they keep any earlier
        // flag.
        for (CommonUseModle modle:list) {
            if(modle.getSizeType() == 1 || modle.getId() == 28){
                modle.setAdd(true);
            }else {
                modle.setAdd(false);
            }
        }
        Log.e("getModleList");
        buaAppsList = commonUseFragment.getBuaAppsList();


        allTypesModleList.clear();
        allTypesModleList.addAll(list);
        allTypesModleList.addAll(buaAppsList);


        // Flags every item in allTypesModleList whose id matches a customized model by comparing
        // each pair. For example, customized ids 5 and 9 against items with ids 5, 7 and 9 flag
        // the first and third, while item 7 keeps whatever the previous loop set.
        int size = myCustomizedModlesList.size();
        Log.e("getModleList");
        for(int i = 0; i<size; i++){
              CommonUseModle customizedModle = myCustomizedModlesList.get(i);
              int customizedId = customizedModle.getId();
              int typeModleSize  = allTypesModleList.size();
            for (int j = 0 ; j< typeModleSize; j++){
                CommonUseModle typeModle = allTypesModleList.get(j);
                int typeModleId = typeModle.getId();
                if(customizedId == typeModleId){
                    typeModle.setAdd(true);
                }
            }
        }

        Log.e("getModleList");
    }


    /**
     * isNeedFresh true reloads all lists first; false only pushes the current lists and manage
     * flag to the adapter. Afterwards the gallery titles are rebuilt, the first title is
     * highlighted, and both the grid and the gallery scroll back to the start.
     */
    public void updateAllTypeModlesLayout(boolean isNeedFresh) {
        if (isNeedFresh) {
            getModleList();
        }
        if (customizedRecyclerAdapter != null) {
            customizedRecyclerAdapter.setIsManagerModle(isManagerModle);
            customizedRecyclerAdapter.setList(
                    FragmentFactory.getUseHistory(SCTApplication.appLanguage),
                    myCustomizedModlesList,
                    allTypesModleList
            );
            customizedRecyclerAdapter.notifyDataSetChanged();
            initAllTitles();
            definedGalleryAdapter.notifyDataSetChanged();
            casesCategoryView.setAdapter(definedGalleryAdapter);
            // Marks the coming programmatic scroll so the scroll listener skips one event and
            // keeps the first-title highlight set below.
            isupdateAll = true;
            scrollRecyclerView(catalogueTitles.get(0));
            casesCategoryView.changeItemColor(0, false);
            hScrollView.scrollTo(0, 0);
        }

    }

    public void initListener() {
        commonTopBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back acts only while the common use fragment is current: the activity switches
                // to view 0 first, and the fragment's own view switch runs 50 ms later on a
                // handler bound to the calling thread's looper.
                if (commonUseFragment.isInCommonUseFragment()) {
                    ((MainActivity) context).setCurrentView(0);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            commonUseFragment.setCurrentView(0);
                        }
                    }, 50);

                }

            }
        });

        commonTopBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search receives the combined models-and-apps list.
                if (commonUseFragment.isInCommonUseFragment()) {
                    SearchModelFragment searchModelFragment = new SearchModelFragment(allTypesModleList);
                    ((MainActivity) context).getManager().replace(searchModelFragment, "SearchModelFragment");
                }
            }
        });

        guidePageView.setKnowViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonUseFragment.isInCommonUseFragment()) {
                    guidePageView.setVisibility(View.GONE);
                    scrollRecyclerView(catalogueTitles.get(0));
                }
            }
        });
        casesCategoryView
                .setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        if (commonUseFragment.isInCommonUseFragment()) {

                            // The gallery supplies the horizontal offset for the tapped item, and
                            // the tapped title is looked up in the grid so its header is scrolled
                            // to the top.
                            int offSetX = casesCategoryView.getItemPosition(position);
                            hScrollView.smoothScrollBy(offSetX, 0);
                            selectedName = catalogueTitles.get(position);
                            scrollRecyclerView(selectedName);

                        }

                    }
                });

        customizedRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll event after a programmatic jump only clears the flag.
                if (isupdateAll) {
                    isupdateAll = false;
                } else {
                    // Maps the first visible grid item to a gallery index. Items with size type
                    // 100, 101 or 102 are matched by their title in catalogueTitles, and other
                    // items go through getCurrentTitlePosition. Indexes of -1 or past the title
                    // count are ignored.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    List<CommonUseModle> list = customizedRecyclerAdapter.getModleList();

                    if (list != null) {
                        int sizeType = list.get(position).getSizeType();
                        int galleryPosition;
                        String title = list.get(position).getTitle();
                        if (sizeType == 100 || sizeType == 102 || sizeType == 101) {

                            galleryPosition = catalogueTitles.indexOf(title);
                        } else {
                            galleryPosition = getCurrentTitlePosition(position, list);
                        }
                        if (-1 != galleryPosition && galleryPosition < catalogueTitles.size()) {
                            if (lastGalleryPosition != galleryPosition) {
                                lastGalleryPosition = galleryPosition;
                                casesCategoryView.changeItemColor(galleryPosition, false);
                                int offSetX = casesCategoryView.getItemPosition(galleryPosition);//计算要滚动到下一个Item的偏移量
                                hScrollView.smoothScrollBy(offSetX, 0);//滚动到下一个Item
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Asks the adapter for the position of the row titled name and places it at the top of the
     * grid; -1 means no such title and leaves the grid where it is.
     */
    private void scrollRecyclerView(String name) {
        // Scroll to navigated option
        int scrollToPosion = customizedRecyclerAdapter.getScrollToTitlePosion(name);
        if (scrollToPosion != -1) {
            layoutManager.scrollToPositionWithOffset(scrollToPosion, 0);

        }
    }

    /**
     * Clears the gallery adapter only if initDefinedView has created it.
     */
    public void clear() {
        if (definedGalleryAdapter != null) {
            definedGalleryAdapter.clear();
        }

    }

    /**
     * Derives a gallery index from a grid position using section sizes, each counting one header
     * row. With 3 customized models and 2 history items, customSize is 4 and historySize 3, so
     * positions 0 to 3 give 0, positions 4 to 6 give 1, and later positions give the item's model
     * type plus 2. Without history, historySize is 0 and later items give the model type plus 1,
     * because there is one fewer leading gallery title.
     */
    private int getCurrentTitlePosition(int itemPosition, List<CommonUseModle> list) {
        int result = 0;
        int historySize = 0;
        if (FragmentFactory.getUseHistory(SCTApplication.appLanguage).size() > 0) {
            historySize = FragmentFactory.getUseHistory(SCTApplication.appLanguage).size() + 1;
        }
        int customSize = myCustomizedModlesList.size() + 1;

        if (itemPosition <= historySize + customSize - 1) {
            if (itemPosition <= customSize - 1) {
                result = 0;
            } else if (historySize > 0) {
                result = 1;
            }
        } else {
            if (FragmentFactory.getUseHistory(SCTApplication.appLanguage).size() > 0) {
                result = list.get(itemPosition).getModleType() + 2;
            } else {
                result = list.get(itemPosition).getModleType() + 1;
            }
        }
        return result;
    }


    @Override
    public void callBack(JSONObject data, int code) {
        Log.e4chw("MOTO", "CommonAllModlesRecyclerView data : " + data.toString());
        // Only replies to GET_HOME_SUBSCRIBER_MODEL_CODE are handled: a status code text of 200
        // deletes the list stored with 33 for the current language, and any other status saves the
        // customized list instead.
        if (GET_HOME_SUBSCRIBER_MODEL_CODE == code) {
            if ("200".equals(data.optString("statusCode"))) {
                commonUseAIModelDao.deleteModleListToDB(33,
                        SCTApplication.appLanguage);
            } else {

                saveUserSubscriber();
            }
        }
    }

    @Override
    public void callError(Throwable error, int code) {
        // A failed request saves the customized list the same way a non-200 reply does.
        Log.e4chw("MOTO", "CommonAllModlesRecyclerView callError error : " + error.toString());
        saveUserSubscriber();
    }

    /**
     * Writes the current customized list for the current language with 33 as the last argument,
     * the same value callBack passes when deleting.
     */
    private void saveUserSubscriber() {
        commonUseAIModelDao.insertModleListToDB(myCustomizedModlesList, SCTApplication.appLanguage, 33);
    }

}
