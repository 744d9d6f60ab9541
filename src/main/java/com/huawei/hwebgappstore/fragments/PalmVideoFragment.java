/*
 * Shows a paged, filterable list of videos and keeps a disk cache of its first page.
 * onActivityCreated shows any cached page at once. FirstPageTask then replaces it with page 1 from
 * ApiClient, or from the cache when offline, and fetches a view count for each video. LoadMoreTask
 * appends further pages on pull-up while currentPage stays within totalPages, and
 * SearchOptionsTask fills the year, product and industry popup lists. The JSON of the first page
 * result is kept in cachedJson and written back to the same cache file by CacheSaveTask on
 * destroy; every task reports back on the main thread into the videos list that VideoAdapter draws
 * from.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.common.DensityUtil;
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
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class PalmVideoFragment extends EBGBaseFragment {

    TextView detailTitle;
    PullToRefreshListView videoListView;
    private VideoAdapter videoAdapter;
    /**
     * Number of the next page to ask for. FirstPageTask resets it to 1 and raises it to 2 after a
     * good result, and LoadMoreTask raises it after each page it handles, so after pages 1 to 3 it
     * holds 4.
     */
    int currentPage = 1;
    RelativeLayout topCenterLayout;
    PopupWindow sortPopupWindow;
    View sortPopupView;
    private ListView sortListView;
    SortAdapter sortAdapter;
    int screenWidth;
    RelativeLayout layout01;
    /**
     * Page count reported by the first page. It stays 0 until then, so a pull-up before any first
     * page makes loadMore see currentPage 1 > 0 and skip the request.
     */
    int totalPages;
    /**
     * Top of the window's visible display frame in pixels, read once in onActivityCreated and used
     * to place the sort popup.
     */
    float top;
    /**
     * View counts from the latest finished task, matched to rows by comparing getVideoID with each
     * row's dDocName.
     */
    VideoViewBean videoViews[];
    /**
     * Every page response since the last first-page load, in arrival order; FirstPageTask clears
     * it before adding page 1.
     */
    List<ResponseInfoBean> pageResponses = new ArrayList<ResponseInfoBean>();
    /**
     * Rows drawn by VideoAdapter. The adapter reads this field on each call, so reassigning it to
     * the cached list, clearing it or appending pages all show after notifyDataSetChanged.
     */
    List<ResponseBean> videos = new ArrayList<ResponseBean>();
    PopupWindow yearPopupWindow;
    View yearPopupView;
    private ListView yearListView;
    /**
     * Year popup rows: the "all" label first, then the server's years in reverse order.
     */
    ArrayList<String> yearLabels = new ArrayList<String>();
    private YearAdapter yearAdapter;
    private ListView productListView;
    PopupWindow productPopupWindow;
    View productPopupView;
    private ProductAdapter productAdapter;
    List<ProductChildrenBean> productChildren = new ArrayList<ProductChildrenBean>();
    PopupWindow industryPopupWindow;
    View industryPopupView;
    private ListView industryListView;
    private IndustryAdapter industryAdapter;
    List<IndustryChildrenBean> industryChildren = new ArrayList<IndustryChildrenBean>();
    /**
     * Count of non-null first-page results; the first page is serialized into cachedJson only
     * while this is still 0.
     */
    int loadCount;
    String sortItems[];
    /**
     * The three filter values handed to FirstPageTask in this order; all start empty.
     */
    String queryFirst = "";
    String querySecond = "";
    String queryThird = "";
    /**
     * First page as JSON for the disk cache. While it is null, CacheSaveTask writes nothing and
     * the old file stays as it was.
     */
    String cachedJson;
    String sortSubItems[];
    YearBean year;
    private IndustryBean industry;
    private IndustryfeedbackBean industryFeedback;
    private ProductBean1 product;
    private ProductfeedbackBean productFeedback;
    private TechnologyBean technology;

    /**
     * Only inflates the layout and looks up views; onActivityCreated relies on these references
     * when it wires listeners and data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ebg_palmvideo_fragment_layout, null);
        backButton = (ImageView) rootView.findViewById(R.id.left);
        rightButton = (ImageView) rootView.findViewById(R.id.right);
        detailTitle = (TextView) rootView.findViewById(R.id.detail_title);
        satelliteMenu = (SatelliteMenu) rootView.findViewById(R.id.menu11);
        videoListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
        layout01 = (RelativeLayout) rootView.findViewById(R.id.relativeLayout01);
        searchButton = (ImageView) rootView.findViewById(R.id.search);
        topCenterLayout = (RelativeLayout) rootView.findViewById(R.id.topCenterLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = rootView.getRootView();
        // The visible display frame is read at this point in the lifecycle, and only its top is
        // kept.
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display width in pixels, used by VideoAdapter to size each cover.
        screenWidth = dm.widthPixels;
        // SortAdapter sizes its list from sortItems but also reads sortSubItems at the same
        // position, so the second array needs at least as many entries as the first.
        sortItems = getResources().getStringArray(R.array.video_pop_array1);
        sortSubItems = getResources().getStringArray(R.array.video_pop_array2);
        top = frame.top;
        activity = (LeftAndRightActivity) getActivity();
        backButton.setOnClickListener(new PalmVideoBackClickListener(this));
        rightButton.setOnClickListener(new PalmVideoRightClickListener(this));
        topCenterLayout.setOnClickListener(new PalmVideoTitleClickListener(this));
        sortPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
        sortListView = (ListView) sortPopupView.findViewById(R.id.popwindow_list);
        sortPopupWindow = new PopupWindow(sortPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable closes on a touch outside it or on Back,
        // the usual PopupWindow setup; the three filter popups below repeat it.
        sortPopupWindow.setFocusable(true);
        sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sortPopupWindow.setAnimationStyle(R.style.animation);
        sortAdapter = new SortAdapter();
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new PalmVideoSortItemClickListener(this));
        // Only pulling at the end of the list is enabled, and the list can still scroll while a
        // load runs.
        videoListView.setScrollingWhileRefreshingEnabled(true);
        videoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        videoListView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
        videoListView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
        videoListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
        // Show the cached list until the first page has been loaded
        try {
            // The cache path is the cache directory plus "/PalmVideoFragment", the same file
            // CacheSaveTask writes and loadFirstPage reads offline. Any read or parse error is
            // printed and leaves videos empty.
            File cacheFile = new File((new StringBuilder(String.valueOf(getActivity().getCacheDir().toString()))).append("/PalmVideoFragment").toString());
            if (cacheFile.exists()) {
                String videoJson = FileUtils.readString(cacheFile);
                ObjectMapper mapper = new ObjectMapper();
                ResponseInfoBean videoResponseBean = (ResponseInfoBean) mapper.readValue(videoJson, ResponseInfoBean.class);
                // A cached response without a list leaves videos as the empty list.
                if (videoResponseBean.getList() != null) {
                    videos = videoResponseBean.getList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoAdapter = new VideoAdapter(getActivity());
        videoListView.setAdapter(videoAdapter);
        // Filter params go in the order first, second, third; loadFirstPage passes params[0] as
        // the last getVideoList argument and params[1], params[2] just before it.
        FirstPageTask firstPageTask = new FirstPageTask();
        String params[] = {
                queryFirst, querySecond, queryThird
        };
        firstPageTask.execute(params);
        videoListView.setOnItemClickListener(new PalmVideoItemClickListener(this));
        videoListView.setOnRefreshListener(new PalmVideoRefreshListener(this));
        yearPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
        yearListView = (ListView) yearPopupView.findViewById(R.id.popwindow_list);
        // The year, product and industry popups share one layout, are 130dp high and are shown
        // from the bottom of the screen.
        yearPopupWindow = new PopupWindow(yearPopupView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 130F));
        yearPopupWindow.setFocusable(true);
        yearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        yearPopupWindow.setAnimationStyle(R.style.animation_pop_down);
        yearAdapter = new YearAdapter();
        yearListView.setAdapter(yearAdapter);
        yearListView.setOnItemClickListener(new PalmVideoYearItemClickListener(this));
        productPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
        productListView = (ListView) productPopupView.findViewById(R.id.popwindow_list);
        productPopupWindow = new PopupWindow(productPopupView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 130F));
        productPopupWindow.setFocusable(true);
        productPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        productPopupWindow.setAnimationStyle(R.style.animation_pop_down);
        productAdapter = new ProductAdapter(getActivity(), productChildren);
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(new PalmVideoProductItemClickListener(this));
        industryPopupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
        industryListView = (ListView) industryPopupView.findViewById(R.id.popwindow_list);
        industryPopupWindow = new PopupWindow(industryPopupView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 130F));
        industryPopupWindow.setFocusable(true);
        industryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        industryPopupWindow.setAnimationStyle(R.style.animation_pop_down);
        industryAdapter = new IndustryAdapter(getActivity(), industryChildren);
        industryListView.setAdapter(industryAdapter);
        industryListView.setOnItemClickListener(new PalmVideoIndustryItemClickListener(this));
        // Filter options are only requested online; offline the three filter popups stay empty,
        // with not even the "all" entry in the year list.
        if (isNetworkAvailable()) {
            new SearchOptionsTask().execute(new String[0]);
        }
    }

    /**
     * Docked to the bottom; its rows are present only after SearchOptionsTask has succeeded.
     */
    public final void showYearPopup() {
        yearPopupWindow.showAtLocation(yearPopupView, Gravity.BOTTOM, 0, 0);
    }

    public final void showProductPopup() {
        productPopupWindow.showAtLocation(productPopupView, Gravity.BOTTOM, 0, 0);
    }

    public final void showIndustryPopup() {
        industryPopupWindow.showAtLocation(industryPopupView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1007 with result 2026 is handled. A "menu" extra of "1" replaces this
        // screen with HomeChangeFragment through navigator at index 0, and any other value does
        // nothing.
        if (requestCode == 1007 && resultCode == 2026) {
            String select = data.getStringExtra("menu");
            if (select != null && "1".equals(select)) {
                HomeChangeFragment fragment1 = new HomeChangeFragment();
                navigator.switchFragment(fragment1, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The save is started before super.onDestroy and receives the activity as its parameter,
        // so the background write finds the cache directory through it; the write may finish after
        // this method returns.
        CacheSaveTask cacheSaveTask = new CacheSaveTask();
        cacheSaveTask.execute(new FragmentActivity[] {
                getActivity()
        });
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported under the same page name, so each resume pairs with the
        // following pause.
        MobclickAgent.onPageStart("Videos-List");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Videos-List");
    }

    public final void showSortPopup() {
        // Pinned to the left edge just below the top bar: y is the frame top plus layout01's
        // height, e.g. 50 + 120 gives 170 pixels.
        sortPopupWindow.showAtLocation(sortPopupView, Gravity.LEFT | Gravity.TOP, 0, (int) (top + (float) layout01.getHeight()));
    }

    /**
     * Each sort row pairs a heading from sortItems with a line from sortSubItems at the same
     * index; getItem and getItemId both return the position itself.
     */
    final class SortAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return sortItems.length;
        }

        @Override
        public final Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public final long getItemId(int position) {
            return Integer.valueOf(position);
        }

        SortViewHolder holder = null;

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored and a fresh row is inflated on every call, so holder only
            // ever refers to the last row built.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            holder = new SortViewHolder();
            convertView = inflater.inflate(R.layout.plamvideo_popwindown_list_item, null);
            convertView.setTag(holder);
            holder.headText = (TextView) convertView.findViewById(R.id.tv_pop_head);
            holder.middleText = (TextView) convertView.findViewById(R.id.tv_pop_middle);
            holder.middleText.setText(sortSubItems[position]);
            holder.headText.setText(sortItems[position]);

            return convertView;
        }

        private final class SortViewHolder {
            TextView headText;
            TextView middleText;

            @SuppressWarnings("unused")
            SortViewHolder() {
                super();
            }
        }

        @SuppressWarnings("unused")
        SortAdapter() {
            super();
        }

    }

    /**
     * Views of one video row, stored as the row's tag so that a recycled row skips the
     * findViewById lookups.
     */
    final class VideoViewHolder {

        TextView titleView;
        TextView topView;
        TextView dateView;
        ImageView coverView;

        @SuppressWarnings("unused")
        VideoViewHolder() {
            super();
        }
    }

    /**
     * Draws one row per entry of the fragment's videos field; context is stored, but rows are
     * inflated through getActivity().
     */
    private final class VideoAdapter extends BaseAdapter {

        @Override
        public final Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder vh;
            if (convertView == null) {
                vh = new VideoViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ebg_palmvideo_list_row, null);
                vh.titleView = (TextView) convertView.findViewById(R.id.textTitle);
                vh.topView = (TextView) convertView.findViewById(R.id.textTitletop);
                vh.dateView = (TextView) convertView.findViewById(R.id.textTitleDate);
                vh.coverView = (ImageView) convertView.findViewById(R.id.video_image);
                convertView.setTag(vh);
            } else {
                vh = (VideoViewHolder) convertView.getTag();
            }
            vh.titleView.setText(videos.get(position).getdDocTitle());
            vh.topView.setText(videos.get(position).getVideoCount());
            // Only the first ten characters of dInDate are shown, the date part of a "yyyy-MM-dd
            // hh:mm:ss" value; a value shorter than ten characters would throw here.
            vh.dateView.setText(((String) videos.get(position).getdInDate()).subSequence(0, 10));
            // Cover fills the width minus side margins, at a 16:9 ratio
            FrameLayout.LayoutParams imgparams = new FrameLayout.LayoutParams(screenWidth - DensityUtil.dip2px(getActivity(), 30F), (screenWidth - DensityUtil.dip2px(getActivity(), 30F)) / 16 * 9);
            // Width is the screen width minus 30dp, and height is that width / 16 * 9 in integer
            // steps: on a 1080 px screen at density 3 the width is 990, and 990 / 16 = 61, times
            // 9, gives 549. The 15dp side margins add up to the 30dp taken off, while the 10 top
            // and bottom margins are raw pixels.
            imgparams.gravity = Gravity.LEFT | Gravity.TOP;
            imgparams.setMargins(DensityUtil.dip2px(getActivity(), 15F), 10, DensityUtil.dip2px(getActivity(), 15F), 10);
            vh.coverView.setLayoutParams(imgparams);
            if (TextUtils.isEmpty(videos.get(position).getImgUrl())) {
                vh.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // imageLoader and imageOptions come from the base class; an empty URL is still passed
            // on.
            imageLoader.displayImage(videos.get(position).getImgUrl(), vh.coverView, imageOptions);
            return convertView;
        }

        @Override
        public final int getCount() {
            return videos.size();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        Context context;

        public VideoAdapter(Context context) {
            super();
            this.context = context;
        }
    }

    /**
     * Runs on a background thread with the activity as its only parameter and writes cachedJson to
     * the cache file; errors are printed and the result is always null.
     */
    private final class CacheSaveTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object params[]) {
            FragmentActivity filesDir[] = (FragmentActivity[]) params;
            try {
                // Nothing is written when no first page was serialized, for example when every
                // first-page result arrived while offline.
                if (cachedJson != null) {
                    File cacheFile = new File((new StringBuilder(String.valueOf(filesDir[0].getCacheDir().toString()))).append("/PalmVideoFragment").toString());
                    FileUtils.writeString(cachedJson, cacheFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private CacheSaveTask() {
            super();
        }

    }

    /**
     * Fetches the filter options in the background with the language from R.string.lang, then
     * fills the filter lists on the main thread.
     */
    private final class SearchOptionsTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object params[]) {
            SearchBean searchBean;
            try {
                String currentLan = getString(R.string.lang);
                searchBean = new ApiClient().getSearchOptions(currentLan);
            } catch (Exception e) {
                e.printStackTrace();
                searchBean = null;
            }
            return searchBean;
        }

        @Override
        protected final void onPostExecute(Object object) {
            SearchBean searchBean = (SearchBean) object;
            // A null result means the request threw. In that case no filter lists are filled, and
            // a toast is shown only while a context is still attached. A result that comes back
            // after the user left the screen is dropped, as getString would throw then.
            if (searchBean != null && getSafeContext() != null) {
                year = searchBean.getYear();
                yearLabels.add(getString(R.string.all_str));
                ArrayList<String> yearStrings = (ArrayList<String>) year.getChildren();
                ArrayList<String> yearReverseStrings = new ArrayList<String>();
                // Years are copied in reverse: children [2013, 2014, 2015] become labels [all,
                // 2015, 2014, 2013]. Each run appends to yearLabels, since nothing here clears it.
                for (int i = yearStrings.size() - 1; i >= 0; i--) {
                    yearReverseStrings.add(yearStrings.get(i));
                }
                yearLabels.addAll(yearReverseStrings);
                yearAdapter.notifyDataSetChanged();

                product = searchBean.getProduct();
                // productChildren and industryChildren are the same list objects the two adapters
                // were built with, so adding to them and notifying is enough to show the rows.
                productChildren.addAll(product.getChildren());
                productAdapter.notifyDataSetChanged();

                industry = searchBean.getIndustry();
                industryChildren.addAll(industry.getChildren());
                industryAdapter.notifyDataSetChanged();

                // These three values are kept in fields; they fill no popup here.
                industryFeedback = searchBean.getIndustryfeedback();
                productFeedback = searchBean.getProductfeedback();
                technology = searchBean.getTechnology();
            } else if (getSafeContext() != null) {
                Toast.makeText(getSafeContext(), getString(R.string.video_kinds_acquirefail), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(object);
        }

        private SearchOptionsTask() {
            super();
        }

    }

    /**
     * Lists industry names from the list it was given, which is the fragment's industryChildren;
     * each getView inflates a new row and overwrites holder.
     */
    private final class IndustryAdapter extends BaseAdapter {

        public IndustryAdapter(Context context, List<IndustryChildrenBean> items) {
            super();
            this.context = context;
            this.items = items;
        }

        Context context;
        List<IndustryChildrenBean> items;

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        IndustryViewHolder holder;

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            holder = new IndustryViewHolder();
            convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_pop);
            convertView.setTag(holder);
            holder.text.setText(items.get(position).getIndustryname());
            return convertView;
        }

        private final class IndustryViewHolder {
            TextView text;

            @SuppressWarnings("unused")
            IndustryViewHolder() {
                super();
            }
        }

    }

    /**
     * Works like IndustryAdapter but shows product names from the fragment's productChildren.
     */
    private final class ProductAdapter extends BaseAdapter {

        public ProductAdapter(Context context, List<ProductChildrenBean> items) {
            super();
            this.context = context;
            this.items = items;
        }

        Context context;
        List<ProductChildrenBean> items;

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        ProductViewHolder holder;

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            holder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_pop);
            convertView.setTag(holder);
            holder.text.setText(items.get(position).getProductname());
            return convertView;
        }

        private final class ProductViewHolder {
            TextView text;

            @SuppressWarnings("unused")
            ProductViewHolder() {
                super();
            }
        }

    }

    /**
     * Loads page 1 in the background behind a loading dialog. On the main thread it then replaces
     * videos, pageResponses and the page counters with the result.
     */
    final class FirstPageTask extends AsyncTask {
        /**
         * Written by loadFirstPage on the background thread and read in onPostExecute; AsyncTask
         * makes what doInBackground wrote visible to onPostExecute.
         */
        private VideoViewBean[] views;

        @Override
        protected final Object doInBackground(Object params[]) {
        	// Params are the three filter strings in the order first, second, third.
        	return loadFirstPage((String[]) params);
        }

		@Override
		protected final void onPostExecute(Object object) {
		    ResponseInfoBean videoResponseBean = (ResponseInfoBean) object;
		    if (videoResponseBean != null) {
		        // Only the first non-null result is serialized, and only if the network is up now.
		        // This happens before view counts are set, so the cached JSON holds the rows as
		        // the server sent them.
		        if (loadCount == 0) {
		            if (isNetworkAvailable()) {
		                try {
		                    ObjectMapper mapper3 = new ObjectMapper();
		                    cachedJson = mapper3.writeValueAsString(videoResponseBean);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		        loadCount++;
		        // Reset to 1 here and raised to 2 below once this page is shown.
		        currentPage = 1;
		        if (videoResponseBean.getTotalPage() != null) {
		            totalPages = Integer.valueOf(videoResponseBean.getTotalPage());
		        }
		        pageResponses.clear();
		        // Both lists are emptied whenever a non-null result arrives, so cached rows shown
		        // before are dropped even when the new list turns out empty.
		        videos.clear();
		        pageResponses.add(videoResponseBean);
		        if (videoResponseBean.getList() != null && videoResponseBean.getList().size() > 0) {
		            // Only list videos published more than a day ago
		            for (ResponseBean resource : videoResponseBean.getList()) {
		                Date currentime = new Date();
		                SimpleDateFormat sdf = new SimpleDateFormat(
		                        "yyyy-MM-dd hh:mm:ss");
		                try {
		                    Date added = sdf.parse(resource.getdInDate());
		                    long minus = currentime.getTime() - added.getTime();
		                    // 86400000 ms is 24 hours: a video added 23 hours ago is left out, and
		                    // one added 25 hours ago is kept. An entry whose date does not parse
		                    // is left out too.
		                    if (minus > 86400000L) {
		                        videos.add(resource);
		                    }
		                } catch (ParseException e) {
		                    e.printStackTrace();
		                }
		            }
		            // View counts come from a second request keyed by each video's dDocName, made
		            // with the page in the background. If it failed, the list still shows, just
		            // without counts, because the adapter refresh sits outside this try.
		            try {
		                // Offline no count request is made, so views is null and videoViews.length
		                // throws into the catch below, leaving every row without a count.
		                videoViews = views;
		                for (ResponseBean video : videos) {
		                    for (int i = 0; i < videoViews.length; i++) {
		                        if (videoViews[i].getVideoID().equals(video.getdDocName())) {
		                            // Each match sets the row's count text to the times_played
		                            // label followed by the number.
		                            video.setVideoCount(getString(R.string.times_played) + videoViews[i].getViews());
		                        }
		                    }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        } else if (getSafeContext() != null) {
		            Toast.makeText(getSafeContext(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
		        }
		        videoAdapter.notifyDataSetChanged();
		        videoListView.onRefreshComplete();
		        // After a good first page this becomes 2, the page LoadMoreTask asks for next.
		        currentPage++;
		    } else {
		        // On a null result the old rows, such as cached ones, stay on screen and only the
		        // pull indicator is reset.
		        videoListView.onRefreshComplete();
		        if (getSafeContext() != null) {
		            Toast.makeText(getSafeContext(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
		        }
		    }
		    super.onPostExecute(object);
		    // Dismissed on both paths; onPreExecute showed it with a 15000 ms limit.
		    loadingDialog.dismissLoading();
		}

		private FirstPageTask() {
		    super();
		}

        /**
         * Offline it parses the cache file instead of calling the server and makes no view-count
         * request. Online it asks for page "1" with "20" as the argument before it, then fetches
         * counts for the returned rows. Any exception, such as a read or parse failure, makes it
         * return null.
         */
        private ResponseInfoBean loadFirstPage(String[] params) {
            ResponseInfoBean videoResponseBean = null;
            try {
                if (!isNetworkAvailable()) {
                    // Offline: fall back to the cached first page
                    File cacheFile = new File((new StringBuilder(String.valueOf(getActivity().getCacheDir().toString()))).append("/PalmVideoFragment").toString());
                    String videoJson = FileUtils.readString(cacheFile);
                    ObjectMapper mapper = new ObjectMapper();
                    videoResponseBean = (ResponseInfoBean) mapper.readValue(videoJson, ResponseInfoBean.class);
                } else {
                    // Both language strings are read through getActivity(); if the fragment is
                    // detached by now, that call fails into the catch and the result is null.
                    String language = getActivity().getString(R.string.language);
                    String languageFlag = getActivity().getString(R.string.enterprise_en_cn);
                    videoResponseBean = new ApiClient().getVideoList("20", "1", language, languageFlag, params[1], params[2], params[0]);
                    views = fetchVideoViews(videoResponseBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                videoResponseBean = null;
            }
            return videoResponseBean;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showLoading(15000L);
        }
    }

    /**
     * Collects the dDocName of every row in list order and asks for all their view counts in one
     * call. Returns null for a null result or list, and when the call throws.
     */
    private VideoViewBean[] fetchVideoViews(ResponseInfoBean result) {
        if (result == null || result.getList() == null) {
            return null;
        }
        try {
            List<String> videoIds = new ArrayList<String>();
            for (ResponseBean video : result.getList()) {
                videoIds.add(video.getdDocName());
            }
            return new ApiClient().getVideoViews(videoIds);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the next page on pull-up and appends it; unlike FirstPageTask it never clears rows and
     * shows no loading dialog.
     */
    final class LoadMoreTask extends AsyncTask {
        /**
         * Same hand-off as in FirstPageTask: written in the background, read in onPostExecute.
         */
        private VideoViewBean[] views;

        @Override
        protected final Object doInBackground(Object params[]) {
        	return loadMore((String[]) params);
        }

		@Override
		protected final void onPostExecute(Object object) {
		    ResponseInfoBean videoResponseBean = (ResponseInfoBean) object;
		    if (videoResponseBean != null) {
		        // pageResponses only grows here; FirstPageTask is what clears it.
		        pageResponses.add(videoResponseBean);
		        try {
		            List<ResponseBean> resources = videoResponseBean.getList();
		            if (resources != null) {
		                videoViews = views;
		                for (ResponseBean video : resources) {
		                    // The null check in the loop condition lets a failed count request
		                    // skip matching without throwing, so the page is still appended.
		                    for (int i = 0; videoViews != null && i < videoViews.length; i++) {
		                        if (videoViews[i].getVideoID().equals(video.getdDocName())) {
		                            video.setVideoCount(getString(R.string.times_played) + videoViews[i].getViews());
		                        }
		                    }
		                }
		                // New rows are appended after their view counts are set. If the count
		                // request failed, the page is still added, just without counts.
		                videos.addAll(resources);
		            } else {
		                // A response without a list adds nothing and shows a toast, but
		                // currentPage is still raised below.
		                if (getSafeContext() != null) {
		                    Toast.makeText(getSafeContext(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
		                }
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        videoAdapter.notifyDataSetChanged();
		        currentPage++;
		    } else {
		        // A null result with requested false means no request was made because there were
		        // no rows yet or the last page was passed, so it ends silently; with requested
		        // true the call failed and a toast is shown.
		        if (requested) {
		            if (getSafeContext() != null) {
		                Toast.makeText(getSafeContext(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
		            }
		        }
		    }
		    // The pull indicator is reset on every path, whether or not a request was made.
		    videoListView.onRefreshComplete();
		    super.onPostExecute(object);
		}

		private LoadMoreTask() {
		    super();
		}

		/**
		 * Set by loadMore in the background and read in onPostExecute to tell a skipped request
		 * from a failed one.
		 */
		private boolean requested = false;

        private ResponseInfoBean loadMore(String params[]) {
            ResponseInfoBean videoResponseBean = null;
            try {
                // With totalPages 3 and pages 1 to 3 loaded, currentPage is 4 and no request is
                // made. Nothing is fetched either while the list has no rows.
                if (videos.size() == 0 || currentPage > totalPages) {
                    requested = false;
                } else {
                    requested = true;
                    String language = getActivity().getString(R.string.language);
                    String languageFlag = getActivity().getString(R.string.enterprise_en_cn);
                    // Params hold five strings: params[0] and params[1] fill the first two
                    // arguments, then params[3], params[4] and params[2] go where FirstPageTask
                    // puts its second, third and first filter.
                    videoResponseBean = new ApiClient().getVideoList(params[0], params[1], language, languageFlag, params[3], params[4], params[2]);
                    views = fetchVideoViews(videoResponseBean);
                }
            } catch (Exception e) {
                // After an exception, null is returned while requested keeps the value set above,
                // so a call that threw after requested = true leads to the toast.
                e.printStackTrace();
            }
            return videoResponseBean;
        }

    }

    /**
     * Lists yearLabels; position 0 is the "all" entry and the rest are the server's years in
     * reverse. getItem and getItemId return the position itself.
     */
    private final class YearAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return yearLabels.size();
        }

        @Override
        public final Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public final long getItemId(int position) {
            return Integer.valueOf(position);
        }

        YearViewHolder holder = null;

        /**
         * Like the other popup adapters, it inflates a new row on each call and overwrites holder.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            holder = new YearViewHolder();
            convertView = inflater.inflate(R.layout.popwindouw_list_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_pop);
            convertView.setTag(holder);
            holder.text.setText(yearLabels.get(position));
            return convertView;
        }

        final class YearViewHolder {
            TextView text;

            @SuppressWarnings("unused")
            YearViewHolder() {
                super();
            }
        }

        @SuppressWarnings("unused")
        YearAdapter() {
            super();
        }

    }

}
