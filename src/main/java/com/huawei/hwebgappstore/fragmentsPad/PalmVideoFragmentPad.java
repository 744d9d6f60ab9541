/*
 * Shows a two-column list of videos that loads more when pulled past its end, with popups that
 * filter the list by year, product and industry. onActivityCreated first fills videoList from a
 * cache file, then starts RefreshTask for page 1. Pulling up runs LoadMoreTask for the page in
 * pageIndex. Picking a filter stores it in filterFirst, filterSecond or filterThird and reruns
 * RefreshTask with all three. FilterLoadTask fills the filter popups once. The first successful
 * online refresh is kept as JSON, and CacheSaveTask writes it to the cache file in onDestroy.
 * videoList, pageIndex, totalPages and videoViews are shared between the tasks' onPostExecute
 * callbacks and the adapter.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.DensityUtil;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.IndustryBean;
import com.huawei.hwebgappstore.jsonbean.IndustryChildrenBean;
import com.huawei.hwebgappstore.jsonbean.IndustryfeedbackBean;
import com.huawei.hwebgappstore.jsonbean.ProductBean1;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductfeedbackBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.jsonbean.SearchBean;
import com.huawei.hwebgappstore.jsonbean.TechnologyBean;
import com.huawei.hwebgappstore.jsonbean.VideoViewBean;
import com.huawei.hwebgappstore.jsonbean.YearBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class PalmVideoFragmentPad extends EBGBaseFragmentPad {

    /**
     * Counts refresh results that were not null. The response is serialized for the cache only
     * while it is still 0, which is the first such result of this fragment instance.
     */
    private int refreshCount;
    /**
     * JSON of the first online refresh result. It stays null if no refresh succeeded online, and
     * then CacheSaveTask writes nothing.
     */
    private String cachedResponseJson;
    private PullToRefreshListView pullListView;
    private VideoListAdapter videoAdapter;
    /**
     * Reset to the single page-1 response on each refresh, and appended with each later page's
     * response.
     */
    private List<ResponseInfoBean> responseInfos = new ArrayList<ResponseInfoBean>();
    /**
     * Flat list of videos behind VideoListAdapter, two per row. Refresh and load-more change it in
     * place, so the adapter always sees the current contents.
     */
    List<ResponseBean> videoList = new ArrayList<ResponseBean>();
    /**
     * Next page number for LoadMoreTask. A refresh sets it to 1 and then increments it, so the
     * first pull after a refresh asks for page 2.
     */
    int pageIndex = 1;
    /**
     * Page count reported by the last refresh. It starts at 0, so LoadMoreTask fetches nothing
     * until a refresh has reported a count.
     */
    private int totalPages;
    /**
     * Top of the window's visible frame, used as part of the sort popup's vertical offset.
     */
    private float statusBarOffset;
    /**
     * View counts last applied to the list, copied from the finishing task's own array.
     */
    private VideoViewBean[] videoViews;
    /****************** 时间筛选器 ******************/
    YearBean yearBean;
    /**
     * Index 0 holds the "all" label, followed by the server's years in reverse order. The year
     * popup's position maps directly into this list.
     */
    ArrayList<String> yearList = new ArrayList<String>();
    private YearAdapter yearAdapter;

    /****************** 产品筛选器 ******************/
    private ProductAdapter productAdapter;
    /**
     * Kept so that a tapped position can be turned back into a product ID. Its children list is
     * copied in the same order into productChildren.
     */
    private ProductBean1 productBean;
    /**
     * The same list object given to ProductAdapter, so adding to it and notifying the adapter
     * updates the product popup.
     */
    List<ProductChildrenBean> productChildren = new ArrayList<ProductChildrenBean>();
    /****************** 行业解决方案筛选器 ******************/
    private IndustryAdapter industryAdapter;
    private IndustryBean industryBean;
    /**
     * The same list object given to IndustryAdapter. It mirrors industryBean's children, and
     * positions in the popup index both.
     */
    List<IndustryChildrenBean> industryChildren = new ArrayList<IndustryChildrenBean>();

    /****************** 技术能力筛选器 ******************/
    private TechnologyBean technologyBean;
    private IndustryfeedbackBean industryFeedback;
    private ProductfeedbackBean productFeedback;
    private TextView detailTitle;
    /**
     * Year filter; an empty string means no year filter.
     */
    String filterFirst = "";
    /**
     * Product ID filter; an empty string means no product filter.
     */
    String filterSecond = "";
    /**
     * Industry ID filter; an empty string means no industry filter. The tasks receive the three
     * filters in the order year, product, industry.
     */
    String filterThird = "";
    private RelativeLayout mainLayout, topCenterLayout;
    /**
     * Five sixths of the screen width, in pixels. It sizes every popup and is also the basis for
     * the thumbnail size in VideoListAdapter.
     */
    private int popupWidth;
    private ListView sortListView, yearListView, productListView, industryListView;
    /****************** 筛选器弹出窗口 ******************/
    private PopupWindow sortPopup;
    PopupWindow yearPopup, productPopup, industryPopup;
    private View sortPopupView, yearPopupView, productPopupView, industryPopupView;
    /**
     * Titles of the sort popup rows. SortAdapter takes its row count from this array, so
     * popupSubtitles needs at least as many entries.
     */
    private String[] popupTitles;
    String[] popupSubtitles;
    SortAdapter sortAdapter ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with no parent, so any layout attributes on its root element are
        // not applied by this call.
        rootView = inflater.inflate(R.layout.ebg_palmvideo_fragment_layoutpad, null);
        detailTitle = (TextView) rootView.findViewById(R.id.detail_title);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout01);
        topCenterLayout = (RelativeLayout) rootView.findViewById(R.id.topCenterLayout);
        return rootView;
    }

    @Override
    
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

        // Reads the visible display frame from the window's root view. r.top is the height above
        // the visible area, stored below as statusBarOffset.
        View rootView = this.rootView.getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Worked case: on a screen 1200 px wide, the popups are 1000 px wide.
        popupWidth = dm.widthPixels*5/6;

        popupTitles = getResources().getStringArray(R.array.video_pop_array1);
        popupSubtitles =  getResources().getStringArray(R.array.video_pop_array2);

        /** 设置状态栏高度 */
        statusBarOffset = r.top;

        // Tapping the title area opens the sort popup, which is the entry point to all three
        // filter popups.
        topCenterLayout.setOnClickListener(new OnClickListener() {
        	 @Override
			public void onClick(View v) {
				 	showSortPopup();
			}
		});


        /****************** 排序popwindow ******************/
		sortPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
		sortListView = (ListView) sortPopupView.findViewById(R.id.popwindow_list);
        // The popup is focusable and has a background drawable, so on older platform versions it
        // can be closed by touching outside it or by pressing Back.
        sortPopup = new PopupWindow(sortPopupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.setAnimationStyle(R.style.animation);
        sortAdapter = new SortAdapter();
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order of popupTitles: 0 is year, 1 is product, 2 is
				// industry. The sort popup is closed before the chosen filter popup opens, and
				// other positions are ignored.
				switch (position) {
				case 0://年
					sortPopup.dismiss();
                    showYearPopup();
					break;
				case 1://产品
					sortPopup.dismiss();
                    showProductPopup();
					break;
				case 2://行业
					sortPopup.dismiss();
                    showIndustryPopup();
					break;
				default:
					break;
				}
			}
		});
        pullListView.setScrollingWhileRefreshingEnabled(true);
        // Only a pull past the bottom triggers the refresh listener, which here loads the next
        // page. Refreshing from page 1 happens only through RefreshTask.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 用于显示更多数据的脚步View
        pullListView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
        pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
        pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));

        // Seeds the list from the last saved response, so content shows before the network
        // answers. Any read or parse failure is logged and leaves the list empty.
        try {
            File cacheFile = new File(getActivity().getCacheDir().toString() + "/PalmVideoFragment");
            if (cacheFile.exists()) {
                String str = FileUtils.readFile(cacheFile);
                ObjectMapper mapper = new ObjectMapper();
                ResponseInfoBean responseInfo = mapper.readValue(str, ResponseInfoBean.class);
                if(responseInfo.getList() != null) {
                    videoList = responseInfo.getList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter reads the videoList field on every call, so the cached list assigned above
        // is what it shows first.
        videoAdapter = new VideoListAdapter(getActivity());
        pullListView.setAdapter(videoAdapter);
        // The first refresh runs with all three filters empty.
        new RefreshTask().execute(filterFirst, filterSecond, filterThird);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
             @Override
             public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                 // Label with the current date and time in abbreviated form, shown as the
                 // last-updated text of the loading footer.
                 String label = DateUtils.formatDateTime(
                         getAppContext(),
                         System.currentTimeMillis(),
                         DateUtils.FORMAT_SHOW_TIME
                                 | DateUtils.FORMAT_SHOW_DATE
                                 | DateUtils.FORMAT_ABBREV_ALL);
                 refreshView.getLoadingLayoutProxy()
                         .setLastUpdatedLabel(label);
                 // The arguments are page size 20, then the page number, then year, product and
                 // industry. pageIndex is read when the pull happens, not when the listener is
                 // set.
                 new LoadMoreTask().execute("20", String.valueOf(pageIndex), filterFirst, filterSecond, filterThird);
             }
        });
        /****************** 年筛选器 ******************/
		yearPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
		yearListView = (ListView) yearPopupView.findViewById(R.id.popwindow_list);
        // The filter popups are 130 dp tall, converted to pixels for this device.
        yearPopup = new PopupWindow(yearPopupView, popupWidth, DensityUtil.dip2px(getActivity(),130));
        yearPopup.setFocusable(true);
        yearPopup.setBackgroundDrawable(new BitmapDrawable());
        yearPopup.setAnimationStyle(R.style.animation_pop_down);
        yearAdapter = new YearAdapter();
    	yearListView.setAdapter(yearAdapter);
    	yearListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the "all" entry and clears the year filter. A new RefreshTask
				// restarts from page 1 and keeps the other two filters.
				filterFirst = position == 0 ? "" : yearList.get(position);
				new RefreshTask().execute(filterFirst, filterSecond, filterThird);
				yearPopup.dismiss();
			}
		});

		/****************** 产品筛选器 ******************/
		productPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
		productListView = (ListView) productPopupView.findViewById(R.id.popwindow_list);
        productPopup = new PopupWindow(productPopupView, popupWidth, DensityUtil.dip2px(getActivity(),130));
        productPopup.setFocusable(true);
        productPopup.setBackgroundDrawable(new BitmapDrawable());
        productPopup.setAnimationStyle(R.style.animation_pop_down);
        productAdapter = new ProductAdapter(getActivity(), productChildren);
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row at position 0 clears the product filter. Any other row looks up the ID
				// at the same index in productBean's children, which productChildren mirrors.
				filterSecond = position == 0 ? "" : productBean.getChildren().get(position).getProductID();
				new RefreshTask().execute(filterFirst, filterSecond, filterThird);
				productPopup.dismiss();
			}
		});

        /****************** 行业筛选器 ******************/
		industryPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
		industryListView = (ListView) industryPopupView.findViewById(R.id.popwindow_list);
        industryPopup = new PopupWindow(industryPopupView, popupWidth, DensityUtil.dip2px(getActivity(),130));
        industryPopup.setFocusable(true);
        industryPopup.setBackgroundDrawable(new BitmapDrawable());
        industryPopup.setAnimationStyle(R.style.animation_pop_down);
        industryAdapter = new IndustryAdapter(getActivity(), industryChildren);
    	industryListView.setAdapter(industryAdapter);
    	industryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same mapping as the product popup: position 0 clears the filter, other positions
				// index industryBean's children.
				filterThird = position == 0 ? "" : industryBean.getChildren().get(position).getIndustryID();
				new RefreshTask().execute(filterFirst, filterSecond, filterThird);
				industryPopup.dismiss();
			}
		});

		// Filter options are requested only when a connection exists at this moment. If offline,
		// FilterLoadTask is not started here and the filter popups stay empty.
		if(isNetworkConnected())
			new FilterLoadTask().execute();
    }

    /**
     * Rows of the sort popup. Each row shows a title and a subtitle from the two parallel string
     * arrays, and a new row view is inflated on every getView call.
     */
    final class SortAdapter extends BaseAdapter{

		SortViewHolder viewHolder = null;

		@Override
		public int getCount() {
			return popupTitles.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int poistion, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			viewHolder = new SortViewHolder();
			convertView = inflater.inflate(R.layout.plamvideo_popwindown_list_item, null);
			convertView.setTag(viewHolder);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_pop_head);
			viewHolder.subtitleView = (TextView)convertView.findViewById(R.id.tv_pop_middle);
			viewHolder.subtitleView.setText(popupSubtitles[poistion]);
			viewHolder.titleView.setText(popupTitles[poistion]);
			return convertView;
		}

		private final class SortViewHolder {
	        TextView titleView;
	        TextView subtitleView;
	    }
    }

    public final void showYearPopup() {
    	// The popup is placed at the bottom-right of the window with no offset. The view passed in
    	// only supplies the window it attaches to.
    	yearPopup.showAtLocation(yearPopupView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    public final void showProductPopup() {
    	productPopup.showAtLocation(productPopupView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    public final void showIndustryPopup() {
    	industryPopup.showAtLocation(industryPopupView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    /**
     * 显示排序窗口
     */
    public final void showSortPopup() {
		// Vertical offset equals the status bar offset plus the top layout's height. With r.top 50
		// and a top bar 100 px tall, the popup opens 150 px from the top, aligned right.
		sortPopup.showAtLocation(sortPopupView, Gravity.TOP | Gravity.RIGHT, 0, (int) (statusBarOffset+mainLayout.getHeight()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from PalmVideoDetailActivity started with request code 1007, finishing
        // with result code 2026 and carrying the extra "menu" equal to "1", swaps this screen for
        // HomeChangeFragment.
        if(requestCode == 1007 && resultCode == 2026) {
            String result = data.getStringExtra("menu");
            if(result != null && "1".equals(result)) {
                callback.replaceFragment(new HomeChangeFragment(), 0);
            }
        }
    }

    /**
     * Fetches the filter tree in the language given by R.string.lang. Any exception is logged and
     * yields null, which onPostExecute reports with a toast.
     */
    private final class FilterLoadTask extends AsyncTask<Object, Integer, SearchBean> {
        @Override
        protected SearchBean doInBackground(Object... params) {
            SearchBean searchBean = null;
            try {
                ApiClient client = new ApiClient();
                searchBean = client.fetchSearchFilters(getString(R.string.lang));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchBean;
        }

        @Override
        protected void onPostExecute(SearchBean result) {
            // A result that comes back after the user left the screen is dropped, as getString
            // would throw then.
            if (result != null && getAppContext() != null) {
                // Years are appended after the "all" entry in reverse server order. For example,
                // server years [2013, 2014, 2015] become [all, 2015, 2014, 2013].
                yearBean = result.getYear();
                yearList.add(getString(R.string.all_str));//全部
                ArrayList<String> temp = (ArrayList<String>) yearBean.getChildren();
                ArrayList<String> sort = new ArrayList<String>();
                for (int i = temp.size() - 1; i >=0; i--) {
                	sort.add((String) temp.get(i));
				}
                yearList.addAll(sort);
                yearAdapter.notifyDataSetChanged();

                /****************** 产品筛选器 ******************/
                productBean = result.getProduct();
                // Appends into the list shared with ProductAdapter, so notifying the adapter is
                // enough to show the products.
                productChildren.addAll(productBean.getChildren());
                productAdapter.notifyDataSetChanged();

                /****************** 行业解决方案筛选器 ******************/
                industryBean = result.getIndustry();
                industryChildren.addAll(industryBean.getChildren());
                industryAdapter.notifyDataSetChanged();

                /****************** 技术能力筛选器 ******************/
                industryFeedback = result.getIndustryfeedback();
                productFeedback = result.getProductfeedback();
                technologyBean = result.getTechnology();
            } else {
                // The toast is skipped when the fragment no longer has a context.
                if (getAppContext() != null)
                    Toast.makeText(getAppContext(), getString(R.string.video_kinds_acquirefail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 数据请求：刷新
     */
    final class RefreshTask extends
            AsyncTask<String, Integer, ResponseInfoBean> {
        /**
         * View counts fetched in the background together with the page, handed to onPostExecute
         * through this field.
         */
        private VideoViewBean[] views;

        @Override
        protected ResponseInfoBean doInBackground(String... params) {
            // With no connection, the cached response is returned as it is, and a missing or
            // unreadable file gives null. Online, the task always asks for page 1 with size 20,
            // passing params as product (1), industry (2) and year (0) in the API's argument
            // order.
            ResponseInfoBean result = null;
            try {
                if(!isNetworkConnected()) {
                    File cacheFile = new File(getActivity().getCacheDir().toString() + "/PalmVideoFragment");
                    String str = FileUtils.readFile(cacheFile);
                    ObjectMapper mapper = new ObjectMapper();
                    result = mapper.readValue(str, ResponseInfoBean.class);
                    return result;
                }
                ApiClient client = new ApiClient();
                result = client.fetchVideoList("20", "1",
                        getActivity().getString(R.string.language),
                        getActivity().getString(R.string.enterprise_en_cn),
                        params[1], params[2], params[0]);
                // View counts need a second request using the IDs from this page; null means no
                // counts are available.
                views = fetchVideoViews(client, result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, on both the success
            // path and the failure path.
            progressDialog.showWithTimeout(15000L);
        }

        @Override
        protected void onPostExecute(ResponseInfoBean result) {

            if (result != null) {
                // Only the first result, and only while online, becomes the cached JSON. Later
                // refreshes, such as filtered ones, leave it as it is, and results read from the
                // cache file are not written back.
                if(refreshCount == 0 && isNetworkConnected()) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        cachedResponseJson = mapper.writeValueAsString(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshCount++;
                // Reset to 1 here and incremented at the end, so the next load-more requests page
                // 2.
                pageIndex = 1;
                if(result.getTotalPage() != null) {
                    totalPages = Integer.valueOf(result.getTotalPage());//页面总数
                }
                // Both lists are cleared in place so that the adapter keeps working on the same
                // videoList object.
                responseInfos.clear();
                videoList.clear();
                responseInfos.add(result);
                // Keeps only videos entered more than 24 hours (86,400,000 ms) ago. A video
                // entered 2 hours ago is left out, and one whose date fails to parse is logged and
                // left out.
                if(result.getList() != null && result.getList().size()>0) {
                    for (ResponseBean responseBean : result.getList()) {
                        Date now = new Date();
                        Date creatDate;
                        try {
                            creatDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                                         .parse(responseBean.getdInDate());//录入时间
                            long diff = now.getTime() - creatDate.getTime();
                            if(diff > 1000*60*60*24)
                                videoList.add(responseBean);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Matches each count to a video by comparing the video ID with dDocName, and
                    // sets a "times played" label. If the lookup throws, it is logged and the list
                    // shows without count labels.
                    try {
                         videoViews = views;
                         for (ResponseBean bean : videoList) {
                          for(int i = 0;i<videoViews.length;i++){
                        	  if(videoViews[i].getVideoID().equals(bean.getdDocName())){
                        		  bean.setVideoCount(getString(R.string.times_played)+videoViews[i].getViews());
                        	  }
                          }
                       }
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }else {
                    if (getAppContext() != null)
                        Toast.makeText(getAppContext(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
                }

                videoAdapter.notifyDataSetChanged();
                // Stops the loading indicator in case a pull was in progress.
                pullListView.onRefreshComplete();
                pageIndex++;
            } else {
                // A null result leaves the current list and page state as they were.
                pullListView.onRefreshComplete();
                if (getAppContext() != null)
                    Toast.makeText(getAppContext(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

    }

    /**
     * Each row shows two videos, so the row count is the video count divided by 2 and rounded up.
     * For example, 5 videos give 3 rows.
     */
    final class VideoListAdapter extends BaseAdapter {
        Context context;

        public VideoListAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // two videos per row
            return videoList.size() % 2 == 0 ? videoList.size() / 2 : videoList.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            VideoRowHolder rowHolder;
            View rowView;
            // A new row gets a holder of its views. A recycled row reuses its stored holder, so
            // every field below must be set again for each position.
            if (convertView == null) {
                rowHolder = new VideoRowHolder();
                rowView = getActivity().getLayoutInflater().inflate(
                        R.layout.ebg_palmvideo_list_row_pad, null);
                rowHolder.textTitle = (TextView) rowView.findViewById(R.id.textTitle);
                rowHolder.textTopLabel=(TextView) rowView.findViewById(R.id.textTitletop);
                rowHolder.textDate=(TextView) rowView.findViewById(R.id.textTitleDate);
                rowHolder.textTitle2=(TextView) rowView.findViewById(R.id.textTitle2);
                rowHolder.textTopLabel2=(TextView) rowView.findViewById(R.id.textTitletop2);
                rowHolder.textDate2=(TextView) rowView.findViewById(R.id.textTitleDate2);
                rowHolder.imageLeft=(ImageView) rowView.findViewById(R.id.video_image);
                rowHolder.imageRight=(ImageView) rowView.findViewById(R.id.video_image2);
                rowHolder.layoutLeft=(LinearLayout)rowView.findViewById(R.id.tv_layoutNew1);
                rowHolder.layoutRight=(LinearLayout)rowView.findViewById(R.id.tv_layoutNew2);
                rowView.setTag(rowHolder);
            } else {
                rowView = convertView;
                rowHolder = (VideoRowHolder) convertView.getTag();
            }

            // Worked case: popupWidth 1000 px and 60 dp = 90 px give a width of 455. For the
            // height, 910/16 = 56 under integer division, 56*9 = 504, and /2 = 252. That gives a
            // thumbnail of about 16:9.
            int width=(popupWidth-DensityUtil.dip2px(getActivity(), 60))/2;
            int height=(popupWidth-DensityUtil.dip2px(getActivity(), 60))/16*9/2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // Side margins are 15 dp; top and bottom margins are 10 raw pixels.
            lp.setMargins(DensityUtil.dip2px(getActivity(), 15), 10,DensityUtil.dip2px(getActivity(), 15), 10);


            // A full row needs the right-hand index 2p+1 to exist. With 5 videos, rows 0 and 1 are
            // full, and row 2 has 2*2+1 = 5, equal to the size, so it takes the next branch.
            if (position*2+1 < videoList.size()) {

                rowHolder.imageLeft.setLayoutParams(lp);
                imageLoader.displayImage(videoList.get((position*2)).getImgUrl(),rowHolder.imageLeft, imageOptions);
                rowHolder.textTitle.setText(videoList.get((position*2)).getdDocTitle());
                // Shows the first 10 characters of the entry date, which is the yyyy-MM-dd part of
                // the format parsed in RefreshTask.
                rowHolder.textDate.setText(videoList.get((position*2)).getdInDate().subSequence(0, 10));
                rowHolder.textTopLabel.setText(videoList.get(position*2).getVideoCount());
                // The listener captures the final position and opens the detail screen with that
                // video and the videocount flag. Request code 1007 lets onActivityResult pick up
                // the return.
                rowHolder.layoutLeft.setOnClickListener(new OnClickListener() {
                    public int index;

                    @Override
                    public void onClick(View v) {

                        index=position*2;
                        Intent i = new Intent(getActivity(),PalmVideoDetailActivity.class);
                        i.putExtra("detail", videoList.get(index));
                        i.putExtra("videocount", true);
                        startActivityForResult(i, 1007);
                    }
                });

                rowHolder.imageRight.setLayoutParams(lp);
                imageLoader.displayImage(videoList.get((position*2+1)).getImgUrl(),rowHolder.imageRight, imageOptions);
                rowHolder.textTitle2.setText(videoList.get((position*2+1)).getdDocTitle());
                rowHolder.textDate2.setText(videoList.get((position*2+1)).getdInDate().subSequence(0, 10));
                rowHolder.textTopLabel2.setText(videoList.get(position*2+1).getVideoCount());
                rowHolder.layoutRight.setOnClickListener(new OnClickListener() {

                    int index;
                    @Override
                    public void onClick(View v) {
                        index=position*2+1;
                        Intent i = new Intent(getActivity(),PalmVideoDetailActivity.class);
                        i.putExtra("detail", videoList.get(index));
                        i.putExtra("videocount",true);
                        startActivityForResult(i, 1007);
                    }
                });
                // A recycled row may have had its right half hidden as a last row, so a full row
                // makes it visible again.
                rowHolder.layoutRight.setVisibility(View.VISIBLE);
                rowHolder.imageRight.setVisibility(View.VISIBLE);
            }else if(position*2+1 == videoList.size()){
                rowHolder.imageLeft.setLayoutParams(lp);
                imageLoader.displayImage(videoList.get(((position*2))).getImgUrl(),rowHolder.imageLeft, imageOptions);
                rowHolder.textTitle.setText(videoList.get((position*2)).getdDocTitle());
                rowHolder.textDate.setText(videoList.get((position*2)).getdInDate().subSequence(0, 10));
                rowHolder.textTopLabel.setText(videoList.get(position*2).getVideoCount());
                rowHolder.layoutLeft.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getActivity(),PalmVideoDetailActivity.class);
                        i.putExtra("detail", videoList.get((position * 2)));
                        i.putExtra("videocount", true);
                        startActivityForResult(i, 1007);
                    }
                });
                // INVISIBLE rather than GONE keeps the left video at half width in the last row.
                rowHolder.layoutRight.setVisibility(View.INVISIBLE);
                rowHolder.imageRight.setVisibility(View.INVISIBLE);
            }

            return rowView;
        }

        private final class VideoRowHolder {
            ImageView imageLeft;
            ImageView imageRight;

            TextView textTitle;
            TextView textTitle2;
            TextView textTopLabel;
            TextView textTopLabel2;
            TextView textDate;
            TextView textDate2;
            LinearLayout layoutLeft;
            LinearLayout layoutRight;
        }
    }

    /**
     * Collects the dDocName of each video in list order and asks for all their view counts in one
     * call. It returns null when there is no list or the call fails.
     */
    private VideoViewBean[] fetchVideoViews(ApiClient client, ResponseInfoBean result) {
        if (result == null || result.getList() == null) return null;
        try {
            List<String> ids = new ArrayList<String>();
            for (ResponseBean bean : result.getList()) {
                ids.add(bean.getdDocName());
            }
            return client.getVideoViews(ids);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    final class LoadMoreTask extends
            AsyncTask<String, Integer, ResponseInfoBean> {
        /**
         * Tells a skipped request apart from a failed one: only a request that was actually sent
         * shows a failure toast.
         */
        private boolean requestSent = false;
        private VideoViewBean[] views;

        @Override
        protected ResponseInfoBean doInBackground(String... params) {
            ResponseInfoBean result = null;
            try {

                // Nothing is fetched when the list is empty or all pages are loaded. With
                // totalPages 3, pageIndex 4 after page 3 ends the pull with no request and no
                // message.
                if(videoList.size() == 0 || pageIndex > totalPages) {
                    requestSent = false;
                    return result;
                }
                requestSent = true;

                ApiClient client = new ApiClient();
                // Arguments are page size and page, then product (3), industry (4) and year (2),
                // the same API order RefreshTask uses.
                result = client.fetchVideoList(params[0], params[1],
                        getActivity().getString(R.string.language),
                        getActivity().getString(R.string.enterprise_en_cn),
                        params[3], params[4], params[2]);
                views = fetchVideoViews(client, result);

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResponseInfoBean result) {
            if (result != null) {
                responseInfos.add(result);
                try {
                    List<ResponseBean> moreList = result.getList();
                    if(moreList != null) {
                        videoViews = views;
                        for (ResponseBean bean : moreList) {
                            // Pages without view counts are still added, just without count
                            // labels.
                            for (int i = 0; videoViews != null && i < videoViews.length; i++) {
                                if(videoViews[i].getVideoID().equals(bean.getdDocName())){
                                    bean.setVideoCount(getString(R.string.times_played) + videoViews[i].getViews());
                                }
                            }
                        }

                        // New videos are appended as they come, without the 24-hour age filter
                        // that RefreshTask applies.
                        videoList.addAll(moreList);
                    } else {
                        if (getAppContext() != null)
                            Toast.makeText(getAppContext(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoAdapter.notifyDataSetChanged();
                // The page number advances only after a non-null result, so a failed page is
                // requested again on the next pull.
                pageIndex++;
            } else {
                if(requestSent) {
                    if (getAppContext() != null)
                        Toast.makeText(getAppContext(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on every outcome, including skipped requests, so the pull indicator always
            // stops.
            pullListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    /**
     * Rows of the product popup, showing product names from the list it shares with the fragment.
     * A new row view is inflated on every getView call.
     */
    private final class ProductAdapter extends BaseAdapter {

    	ProductViewHolder viewHolder;
        Context context;
        List<ProductChildrenBean> productChildren;

        public ProductAdapter(Context context, List<ProductChildrenBean> productChildren) {
            super();
            this.context = context;
            this.productChildren = productChildren;
        }

        @Override
        public int getCount() {
            return productChildren.size();
        }

        @Override
        public Object getItem(int position) {
            return productChildren.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

	         LayoutInflater inflater = LayoutInflater.from(getActivity());
	         viewHolder = new ProductViewHolder();
	         convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
	         viewHolder.textView= (TextView) convertView.findViewById(R.id.tv_pop);
	         convertView.setTag(viewHolder);
	         viewHolder.textView.setText(productChildren.get(position).getProductname());
	         return convertView;
        }

	    private final class ProductViewHolder{

	   		TextView textView;

		}

    }

    /**
     * Rows of the industry popup, showing industry names from the list it shares with the
     * fragment. A new row view is inflated on every getView call.
     */
    private final class IndustryAdapter extends BaseAdapter {

    	IndustryViewHolder viewHolder;
        Context context;
        List<IndustryChildrenBean> industryChildren;

        public IndustryAdapter(Context context, List<IndustryChildrenBean> industryChildren) {
            super();
            this.context = context;
            this.industryChildren = industryChildren;
        }

        @Override
        public int getCount() {
            return industryChildren.size();
        }

        @Override
        public Object getItem(int position) {
            return industryChildren.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

	         LayoutInflater inflater = LayoutInflater.from(getActivity());
	         viewHolder = new IndustryViewHolder();
	         convertView=inflater.inflate(R.layout.popwindouw_list_item, null);
	         viewHolder.textView= (TextView) convertView.findViewById(R.id.tv_pop);
	         convertView.setTag(viewHolder);
	         viewHolder.textView.setText(industryChildren.get(position).getIndustryname());
	         return convertView;
        }

	    private final class IndustryViewHolder{

	   		TextView textView;

		}

    }

    /**
     * 年筛选器
     */
    private final class YearAdapter extends BaseAdapter {

    	/**
    	 * Rows of the year popup, read straight from yearList, so "all" is always the first row
    	 * once filters have loaded.
    	 */
    	YearViewHolder viewHolder = null;

        public YearAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return yearList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

	         LayoutInflater inflater = LayoutInflater.from(getActivity());
	         viewHolder = new YearViewHolder();
	         convertView=inflater.inflate(R.layout.popwindouw_list_item, null);
	         viewHolder.textView= (TextView) convertView.findViewById(R.id.tv_pop);
	         convertView.setTag(viewHolder);
	         viewHolder.textView.setText(yearList.get(position));
	         return convertView;
        }

	    final class YearViewHolder{

	   		TextView textView;

		}

    }

    @Override
    public void onDestroy() {
        // The activity is taken now and passed to the task, because getActivity() may no longer
        // return it once the background write runs.
        new CacheSaveTask().execute(getActivity());
        super.onDestroy();
    }

    private final class CacheSaveTask extends AsyncTask<FragmentActivity, Object, FragmentActivity> {
        @Override
        protected FragmentActivity doInBackground(FragmentActivity... activities) {
            try {
                // Writes to the same cache path that onActivityCreated and offline refreshes read.
                // Without a cached response the old file, if any, is kept.
                if(cachedResponseJson != null) {
                    File cacheFile = new File(activities[0].getCacheDir().toString() + "/PalmVideoFragment");
                    FileUtils.writeFile(cachedResponseJson, cacheFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("Videos-List"); // 保证 onPageEnd 在onPause
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Closes the page span that onResume opened under the same "Videos-List" name.
    	MobclickAgent.onPageEnd("Videos-List");
    }
}
