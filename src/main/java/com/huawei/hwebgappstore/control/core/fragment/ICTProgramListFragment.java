/*
 * Lists ICT audio and video items for a selected catalogue, with pull-to-refresh and a detail
 * player opened on tap. initDatas creates three collections, hands them to ParseIctData and then
 * requests the catalogue list; after each parse the fragment pushes those same collections to the
 * base list view. Two requests share callBack and are told apart by flag: POST_LIST loads
 * catalogues and initial items, and POST_PAGE_LIST loads items for catalogList.get(itemPosition).
 * Changing catalogue, refreshing, loading more and returning from the detail fragment all resend
 * the second request, and callError rolls back a failed page step.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.interfaces.BaseAdapterItemClickListener;
import com.huawei.hwebgappstore.control.adapter.ICTProgramDetailListAdapter;
import com.huawei.hwebgappstore.control.common.BaseListViewFragmentExpand;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ICTBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.TimeUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.util.ParseIctData;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICTProgramListFragment extends BaseListViewFragmentExpand
        implements NetWorkCallBack, ICTProgramDetailFragmentNew.OnBackListener {
    /**
     * 获取ICT视频列表
     */
    private static final int POST_LIST = 1;
    /**
     * 获取ICT视频二级目录列表
     */
    private static final int POST_PAGE_LIST = 2;
    /**
     * Row-count threshold: callError treats an adapter with this many rows or fewer as empty, and
     * passes it to the load-more helpers.
     */
    public static final int DELEVERY_LISTVIEW_PADDING = 1;

    private ICTProgramDetailListAdapter adapter;
    private CommomXListView xListView;

    private List<Catalogue> catalogList;
    /**
     * True after the last result or error left no rows; it lets onCataloguChang reload even the
     * catalogue already selected.
     */
    private boolean isShowNodata;
    private List<DataInfo> catalogItemList;
    private ParseIctData parseIctData;
    /**
     * Index into catalogList of the catalogue whose items are requested.
     */
    private int itemPosition = 0;
    /**
     * Set to 1 on catalogue change and refresh, raised by load more, and lowered again by a failed
     * load more but never below 1.
     */
    private int currentPage = 1;

    private Context context;
    /**
     * 是否是加载更多
     */
    private boolean isOnLoadMore;
    private int deliveryLoadCount = 15;
    /**
     * 视频播放列表
     */
    private SparseArray<ICTBean> itemListForDetail;

    /**
     * The context must be a MainActivity; it is used for network checks and fragment replacement.
     */
    public ICTProgramListFragment(Context context) {
        this.context = context;
    }

    @Override
    public void initDatas() {
        // The collections are recreated on each call and given to ParseIctData, while the adapter
        // below is created only once.
        catalogList = new ArrayList<Catalogue>(15);
        catalogItemList = new ArrayList<DataInfo>(15);
        itemListForDetail = new SparseArray<ICTBean>(15);
        parseIctData = new ParseIctData(catalogList, catalogItemList, itemListForDetail);
        getTopBar().setCenterTextView(R.string.classify_program);
        if (adapter == null) {
            adapter = new ICTProgramDetailListAdapter(getActivity());
            adapter.setBaseAdapterItemClickListener(new BaseAdapterItemClickListener() {

                @Override
                public void onItemClick(int position, View view) {

                    // Opens the detail only with connectivity; the tapped entry is marked playing,
                    // and the whole play list plus this fragment as back listener go to the
                    // detail.
                    if (NetworkUtils.isConnectivityAvailable(context)) {
                        if (catalogItemList != null) {
                            Rect rect = new Rect();
                            itemListForDetail.get(position).setPlay(true);
                            ICTProgramDetailFragmentNew detailFragment = new ICTProgramDetailFragmentNew
                                    (context, itemListForDetail.get(position), position, true);
                            detailFragment.setPlayList(itemListForDetail);
                            detailFragment.setOnBackListener(ICTProgramListFragment.this);
                            // The ripple animation fills rect from the tapped view, and the detail
                            // fragment receives that rect.
                            RippleEnterAnimation.create(view, 2, rect)
                                    .setDuration(250).start();
                            detailFragment.setRect(rect);
                            ((MainActivity) context).replaceFragment(detailFragment,
                                    "ICTProgramDetailFragment");
                        }
                    } else {
                        ToastUtils.show(getActivity(), R.string.setting_network_bad);
                    }
                }
            });
        }
        xListView = getxListView();
        xListView.setXListViewListener(this);//loadmore viwe
        xListView.setDividerHeight(DisplayUtil.dip2px(getActivity(), 1));
        // Pull-to-load starts disabled; pull-to-refresh is on.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        ((FrameLayout) xListView.getParent().getParent()).setPadding(0, 0,
                0, 0);
        // Binds the adapter with the still-empty item list before the catalogue request goes out.
        updateDataListAllAndAdapter(getBaseDomainList(catalogItemList), adapter);
        clickListener();
        postList();
    }
   
    /**
     * Clears the playing flag when the screen resumes; it reads keys 0 to size-1, so it expects
     * entries stored under consecutive positions from 0.
     */
    private void clearItemListForDetailState() {
    	if(itemListForDetail != null) {
    		int len = itemListForDetail.size();
    		for (int i = 0; i < len; i++) {
				itemListForDetail.get(i).setPlay(false);
			}
    	}
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	clearItemListForDetailState();
    }


    /**
     * Copies into a new List<BaseDomain> because Java generics do not let a List<DataInfo> pass as
     * one; each call returns a fresh list.
     */
    private List<BaseDomain> getBaseDomainList(List<DataInfo> dataInfoList) {
        List<BaseDomain> baseDomainList = new ArrayList<BaseDomain>(15);
        for (BaseDomain baseDomain : dataInfoList) {
            baseDomainList.add(baseDomain);
        }
        return baseDomainList;
    }

    /**
     * Requests the catalogue list with typeId 12, and registers the HttpsUtils with MainActivity.
     */
    private void postList() {
        try {
            httpsUtils = new HttpsUtils("audioVoice/findAudioCatalogs", this,
                    getActivity(), POST_LIST, false);
            ((MainActivity) getActivity()).setCommonHttpsUtils(httpsUtils);
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("typeId", "12");
            params.put("requestParamaters", jsonObject.toString());
            httpsUtils.post(params);
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
    }

    @Override
    public void setBaseAdatpterListener() {

    }

    @Override
    public void onCataloguChang(int position) {
        // Reloads only for a different catalogue, or for the same one when it showed no data;
        // page, item list and adapter are reset before the request.
        if (itemPosition != position || isShowNodata) {
            itemPosition = position;
            currentPage = 1;
            catalogItemList.clear();
            if (adapter != null)
                adapter.clearAllData();
            postCatalogList();
        }
    }

    private void postCatalogList() {
        try {
            httpsUtils = new HttpsUtils("audioVoice/findAudioDatas", this,
                    getActivity(), POST_PAGE_LIST, true);
            ((MainActivity) getActivity()).setCommonHttpsUtils(httpsUtils);
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("typeId", "12");
            // Needs catalogList to hold an entry at itemPosition; its attr1 is sent as the
            // catalogue id.
            jsonObject.put("cataId", catalogList.get(itemPosition).getAttr1());
            params.put("requestParamaters", jsonObject.toString());
            httpsUtils.post(params);
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
    }

	@Override
	protected void onFilterCompleteClick(List<String> result) {
		
	}

    @Override
    public void onRefresh() {
        // Resets to page one and clears items before resending; the refresh indicator stops right
        // away, not when the reply arrives.
        currentPage = 1;
        xListView.setRefreshTime(TimeUtils.getCurrentTimeInString());
        catalogItemList.clear();
        postCatalogList();
        xListView.stopRefresh();
    }

    @Override
    public void onLoadMore(CommomXListView.IXListViewListener ixListViewListener) {
        // isOnLoadMore lets callError undo this increment.
        currentPage++;
        isOnLoadMore = true;
        postCatalogList();
    }

    private void clickListener() {
        getTopBar().setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getManager().back();
            }
        });
    }


    @Override
    public void callBack(JSONObject data, int flag) {
        switch (flag) {
            case POST_LIST:
                // After parsing, items and catalogues are pushed to the view and the empty flag is
                // updated.
                parseIctData.parseAllList(data);
                updateDataListAll(getBaseDomainList(catalogItemList), false);
                updateCataloguListAll(catalogList, true);
                isShowNodata(getBaseDomainList(catalogItemList));
                break;
            case POST_PAGE_LIST:
                // Items are parsed only when list is present, but the view is refreshed either way
                // with what catalogItemList holds.
                if (data.has("list")) {
                    Log.e4chw("MOTO", "ICT list fragment data : "
                            + data.toString());
                    try {
                        JSONArray subJson = data.getJSONArray("list");
                        parseIctData.parseSubList(subJson);
                    } catch (JSONException e) {
                        Log.e(e.getMessage());
                    }
                }
                updateDataListAll(getBaseDomainList(catalogItemList), false);
                isShowNodata(getBaseDomainList(catalogItemList));
                break;
            default:
                break;
        }
    }

    @Override
    public void callError(Throwable throwable, int code) {
        // A failed load more rolls the page back: page 3 becomes 2, while page 1 stays 1.
        if (isOnLoadMore) {
            isOnLoadMore = false;
            if (currentPage > 1) {
                currentPage--;
            }
        }
        if (xListView != null) {
            xListView.checkIsNeedLoadMoreWithCount(DELEVERY_LISTVIEW_PADDING, deliveryLoadCount);
        }
        // One row or fewer counts as empty, so the next catalogue change reloads even the same
        // catalogue.
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > DELEVERY_LISTVIEW_PADDING) {
                isShowNodata = false;
            } else {
                isShowNodata = true;
            }
        }
        loadmoreFinish(DELEVERY_LISTVIEW_PADDING);//show loadmore can clicked.
        // Runs after the current message on this thread's looper; if the item list is still empty,
        // updateDataListAll gets null and true.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (catalogItemList != null && catalogItemList.size() == 0) {
                    updateDataListAll(null, true);
                }
            }
        });

    }

    @Override
    public void changeCollectState(boolean isFollow) {

    }

    @Override
    public void onDestroy() {
        // Drops the collection references; the deferred check in callError tests catalogItemList
        // for null before using it.
        super.onDestroy();
        if (catalogList != null) {
            catalogList = null;
        }
        if (catalogItemList != null) {
            catalogItemList = null;
        }
        if (itemListForDetail != null) {
            itemListForDetail = null;
        }
    }

    /**
     * 是否展现空数据
     */
    private boolean isShowNodata(List<? extends BaseDomain> result) {
        // Stores and returns whether the result is null or empty.
        if (result != null && result.size() > 0) {
            return isShowNodata = false;
        }
        return isShowNodata=true;
    }

    @Override
    public void onBack() {
        // Called through the detail fragment's back listener: clears the items and reloads the
        // selected catalogue.
        catalogItemList.clear();
        postCatalogList();
    }
}
