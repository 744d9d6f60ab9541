/*
 * Shows a pad-layout insights screen with an auto-scrolling focus carousel above a two-column list
 * of periodical issues. On activity creation it first shows what two files in the app cache
 * directory hold, then starts FocusTask and PeriodicalListTask to fetch fresh data, which replace
 * the cached content when they finish. PeriodicalListTask fetches an index of issues and loads its
 * first entry, and each pull at the end of the list runs PeriodicalTask to append the next entry
 * from that index. JSON from the first online load of each kind is kept in fields and written back
 * to the cache files by CacheSaveTask when the fragment is destroyed.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.EBGNewsDetailsActivity;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.custom.CircleFlowIndicator;
import com.huawei.hwebgappstore.custom.FocusPagerAdapter;
import com.huawei.hwebgappstore.custom.ViewFlow;
import com.huawei.hwebgappstore.jsonbean.NewsFocusBean;
import com.huawei.hwebgappstore.jsonbean.PeriodocalBean;
import com.huawei.hwebgappstore.jsonbean.PeriodocalInnerListBean;
import com.huawei.hwebgappstore.jsonbean.PeriodocalListBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HuaweiInsightFragmentPad extends EBGBaseFragmentPad {

    private int[] defaultImages = {R.drawable.store_default};
    private String[] labels = {"收藏"};
    private ArrayList<String> titles;
    private List<ImageView> dotImageViews;

    /**
     * Focus JSON exactly as received on the first online FocusTask load. CacheSaveTask writes it
     * to the focus cache file in onDestroy, and while it stays null that file is left untouched.
     */
    String focusCacheJson;
    /**
     * Periodical bean serialized back to JSON after the first successful online
     * PeriodicalListTask. It is saved to the periodical cache file on destroy, and null means that
     * file is not rewritten.
     */
    String periodicalCacheJson;
    //轮播图总加载次数，通过focusLoadCount==0判断是否轮播图进行了首次加载
    int focusLoadCount;
    //图刊总加载次数，通过periodicalLoadCount==0判断是否图刊进行了首次加载
    int periodicalLoadCount;
    /**
     * Carousel width, five sixths of the screen width. List cell image sizes are also derived from
     * it.
     */
    int focusWidth;
    int screenHeight;
    /**
     * Holds only the carousel data parsed from the cache file. The network result goes straight to
     * the adapter and is not stored here.
     */
    NewsFocusBean[] focusBeans;
    private List<ImageView> focusImageViews;
    ViewFlow viewFlow;
    CircleFlowIndicator indicator;
    private TextView circleTitle;
    TextView titleView;
    /**
     * Issue index from the last online PeriodicalListTask. Entry 0 is loaded first, and entry
     * pageIndex is loaded on each later pull.
     */
    ResponseInfoBean responseInfo;
    List<ResponseBean> responseList = new ArrayList<ResponseBean>();
    /**
     * Every loaded issue bean, in load order. It is cleared when a fresh list load succeeds.
     */
    List<PeriodocalBean> periodicalBeans = new ArrayList<PeriodocalBean>();
    /**
     * Flat list of every item shown. Each ListAdapter built here holds this same list object, so
     * adding to it and then calling notifyDataSetChanged updates the screen.
     */
    List<PeriodocalListBean> periodicalItems = new ArrayList<PeriodocalListBean>();
    /**
     * Index into responseList of the next issue to append. It starts at 1 because
     * PeriodicalListTask already loaded entry 0, and it only advances when a pull succeeds.
     */
    int pageIndex = 1;
    /**
     * Size of responseList after the last online index load. While it is zero, PeriodicalTask
     * fetches nothing and returns null, so the pull shows the failure toast.
     */
    int listCount;
    PullToRefreshListView listView;
    private ListAdapter adapter;

    boolean loadFlag = false;
    View rootView8;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView8 = inflater.inflate(R.layout.ebg_insight_fragment_layout_pad, null);

        titleView = (TextView) rootView8.findViewById(R.id.detail_title);
        listView = (PullToRefreshListView) rootView8.findViewById(R.id.pull_list);

        circleTitle = (TextView) rootView8.findViewById(R.id.tv_CircleTitle);
        circleTitle = (TextView) rootView8.findViewById(R.id.tv_CircleTitle);
        viewFlow = (ViewFlow) rootView8.findViewById(R.id.viewflow2);
        indicator = (CircleFlowIndicator) rootView8.findViewById(R.id.viewflowindic);

        return rootView8;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titles = new ArrayList<String>();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer math: a 1200 px wide screen gives 1200 * 5 / 6 = 1000.
        focusWidth = dm.widthPixels * 5 / 6;
        screenHeight = dm.heightPixels;
        try {
            String url = "http://news-portal.example/?m=event&a=getFocusNewsList";
            focusImageViews = new ArrayList<ImageView>();
            dotImageViews = new ArrayList<ImageView>();
            // Started before the cache is read below. Its onPostExecute runs on the main thread
            // only after this method returns, so the network carousel always replaces the cached
            // one, never the reverse.
            new FocusTask().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Height is a quarter of the width, so a focusWidth of 1000 gives a 1000 x 250 carousel.
        viewFlow.setLayoutParams(new FrameLayout.LayoutParams(focusWidth, focusWidth / 4));
        listView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling past the end of the list starts a refresh, and the listener below turns
        // that into loading the next issue.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
        listView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
        listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));

        try {
            // Cached items are shown at once. A missing or unparsable file is silently ignored and
            // the list starts empty. This mapper keeps Jackson's default of failing on unknown
            // properties.
            File periodicalCache = new File(getActivity().getCacheDir().toString() + "/HuaweiInsightFragment2");
            String json = FileUtils.readFile(periodicalCache);
            ObjectMapper mapper = new ObjectMapper();
            PeriodocalBean bean = mapper.readValue(json, PeriodocalBean.class);
            if (bean.getList() != null && bean.getList().size() > 0) {
                periodicalItems.addAll(bean.getList());
            }
        } catch (Exception e) {
        }
        // The adapter wraps periodicalItems itself, so later tasks update it by changing that
        // list.
        adapter = new ListAdapter(getActivity(), periodicalItems);
        listView.setAdapter(adapter);
        String url = "http://news-portal.example/content.php?act=getindexlist";
        // The progress dialog shown by this task covers the first list load.
        new PeriodicalListTask().execute(url);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // When offline, the pull indicator is reset at once so the list does not stay
                    // in the refreshing state.
                    if (!isNetworkAvailable()) {
                        listView.onRefreshComplete();
                        return;
                    }
                    // Page size and page number go in as strings. Which issue is loaded comes from
                    // pageIndex, not from these arguments.
                    new PeriodicalTask().execute("1000", "1");
                } catch (Exception e) {
                    listView.onRefreshComplete();
                    e.printStackTrace();
                }
            }
        });

        // The carousel is filled from the cache only when the cache file exists. If parsing fails,
        // the carousel is left for the network load to fill.
        File focusCache = new File(getActivity().getCacheDir().toString() + "/HuaweiInsightFragment1");
        if (focusCache.exists()) {
            try {
                String json = FileUtils.readFile(focusCache);
                ObjectMapper mapper = new ObjectMapper();
                focusBeans = mapper.readValue(json, NewsFocusBean[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parsing failed, so the cached carousel is skipped and the method ends here.
            if (focusBeans == null) {
                return;
            }
            // Same setup as in FocusTask.onPostExecute: the real image count goes to
            // setmSideBuffer, then the indicator, time span and start selection are set before the
            // auto-flow timer starts.
            viewFlow.setAdapter(new FocusPagerAdapter(getActivity(), focusBeans, focusWidth, false, "pad"));
            viewFlow.setmSideBuffer(focusBeans.length); // 实际图片张数
            viewFlow.setFlowIndicator(indicator);
            viewFlow.setTimeSpan(15000);
            viewFlow.setSelection(1000);
            viewFlow.startAutoFlowTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1004 with result code 2031 and a "menu" extra of "1" switches the host
        // to HomeChangeFragment through the inherited callback. Any other result is ignored.
        if (requestCode == 1004 && resultCode == 2031) {
            String menu = intent.getStringExtra("menu");
            if (menu != null && "1".equals(menu)) {
                callback.switchFragment(new HomeChangeFragment(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The activity is captured here, before super.onDestroy, so the background task has a
        // context for the cache directory. Only JSON captured during this fragment's life is
        // written.
        new CacheSaveTask().execute(getActivity());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // tracked once.
        MobclickAgent.onPageStart("ICTInsights");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ICTInsights");
    }


    /**
     * Loads carousel data off the main thread and installs it in viewFlow. Any failure yields
     * null, which shows a toast and leaves the current carousel in place.
     */
    private final class FocusTask extends AsyncTask<String, Void, NewsFocusBean[]> {

        @Override
        protected final NewsFocusBean[] doInBackground(String... params) {
            return fetchFocusBeans(params);
        }

        @Override
        protected final void onPostExecute(NewsFocusBean[] result) {
            if (result != null) {
                try {
                    // Both lists are cleared on every successful load, so repeated loads do not
                    // pile up stale entries.
                    focusImageViews.clear();
                    titles.clear();
                    viewFlow.setAdapter(new FocusPagerAdapter(getActivity(), result, focusWidth, false, "pad"));
                    viewFlow.setmSideBuffer(result.length); // 实际图片张数
                    viewFlow.setFlowIndicator(indicator);
                    viewFlow.setTimeSpan(15000);
                    viewFlow.setSelection(1000);
                    viewFlow.startAutoFlowTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The toast needs a host activity. When getHostActivity returns null, the failure
                // passes silently.
                if (getHostActivity() != null) {
                    ToastUtil.show(getHostActivity(), getString(R.string.focus_data_acquirefail));
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Reads the cache file when offline and the URL when online. Any exception, such as a
         * missing file or unparsable JSON, is caught and gives null.
         */
        private NewsFocusBean[] fetchFocusBeans(String... params) {
            NewsFocusBean[] beans = null;
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON fields are skipped here, unlike in the cache parse in
                // onActivityCreated.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                if (!isNetworkAvailable()) {
                    File focusCache = new File(getActivity().getCacheDir().toString() + "/HuaweiInsightFragment1");
                    String foucsContent = FileUtils.readFile(focusCache);
                    beans = mapper.readValue(foucsContent, NewsFocusBean[].class);
                } else {
                    // The language string resource is appended to the URL before the request.
                    String focusContent = ApiClient.httpGet(params[0] + getString(R.string.lang));
                    // Only the first response fetched while still online is kept for caching.
                    // focusLoadCount rises before parsing, so a response that fails to parse still
                    // counts as the first load.
                    if (focusLoadCount == 0 && isNetworkAvailable()) {
                        focusCacheJson = focusContent;
                    }
                    focusLoadCount++;
                    beans = mapper.readValue(focusContent, NewsFocusBean[].class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beans;
        }
    }

    /**
     * Loads the issue index and its first issue, replacing any list shown from cache. It shows the
     * progress dialog for the duration of the load.
     */
    private final class PeriodicalListTask extends AsyncTask<String, Void, PeriodocalBean> {

        @Override
        protected final PeriodocalBean doInBackground(String... params) {
            return fetchPeriodicalList();
        }

        @Override
        protected final void onPostExecute(PeriodocalBean result) {
            if (result != null) {
                // The bean is serialized again with a default mapper, so the cache holds Jackson's
                // output rather than the server text.
                if (periodicalLoadCount == 0 && isNetworkAvailable()) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        periodicalCacheJson = mapper.writeValueAsString(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                periodicalLoadCount++;
                // Clearing first replaces the cached items instead of appending to them.
                periodicalBeans.clear();
                periodicalItems.clear();
                periodicalBeans.add(result);
                if (result.getList() != null && result.getList().size() > 0) {
                    periodicalItems.addAll(result.getList());
                }
                adapter.notifyDataSetChanged();
            } else {
                // A null result while online leaves the list as it is, with no toast. Offline, the
                // cache is read again and appended without clearing, and a new adapter over the
                // same list is installed.
                if (!isNetworkAvailable()) {
                    try {
                        File periodicalCache = new File(getActivity().getCacheDir().toString() + "/HuaweiInsightFragment2");
                        String json = FileUtils.readFile(periodicalCache);
                        ObjectMapper mapper = new ObjectMapper();
                        PeriodocalBean bean = mapper.readValue(json, PeriodocalBean.class);
                        periodicalBeans.add(bean);
                        // If the cached bean has no list, addAll throws and the catch shows the
                        // failure toast.
                        periodicalItems.addAll(bean.getList());
                        adapter = new ListAdapter(getActivity(), periodicalItems);
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        if (getHostActivity() != null) {
                            ToastUtil.show(getHostActivity(), getString(R.string.focus_data_acquirefail));
                        }
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
            // Dismissed on both branches, matching the show in onPreExecute.
            progressDialog.dismiss();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog.show(20000);
        }

        /**
         * Returns the cached bean when offline. Online, it fetches the index and then the issue
         * for its first entry, and any exception gives null.
         */
        private PeriodocalBean fetchPeriodicalList() {
            PeriodocalBean periodicalBean = null;
            try {
                if (!isNetworkAvailable()) {
                    File periodicalCache = new File(getActivity().getCacheDir().toString() + "/HuaweiInsightFragment2");
                    String json = FileUtils.readFile(periodicalCache);
                    ObjectMapper mapper = new ObjectMapper();
                    periodicalBean = mapper.readValue(json, PeriodocalBean.class);
                } else {
                    new ApiClient();
                    // If this call returns null, the next line throws and the catch returns null.
                    responseInfo = ApiClient.getPeriodicalIndex("1000", "1", getActivity().getString(R.string.language),
                            getActivity().getString(R.string.enterprise_en_cn7068));
                    responseList = responseInfo.getList();
                    listCount = responseList.size();
                    // An empty index fetches no issue and returns null, which while online leaves
                    // the list unchanged.
                    if (listCount > 0) {
                        // The WebAsset language value selects a different periodical endpoint.
                        // Paging in PeriodicalTask makes the same choice.
                        if (getActivity().getString(R.string.language).equals("Enterprise_WebAsset")) {
                            new ApiClient();
                            periodicalBean = ApiClient.getWebAssetPeriodical("1000", "1",
                                    responseList.get(0).getdID());
                        } else {
                            new ApiClient();
                            periodicalBean = ApiClient.getPeriodical("1000", "1",
                                    responseList.get(0).getdID());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return periodicalBean;
        }
    }

    /**
     * Appends one more issue on each pull. Success advances pageIndex, while failure leaves it, so
     * the next pull retries the same entry.
     */
    final class PeriodicalTask extends AsyncTask<String, Void, PeriodocalBean> {

        @Override
        protected final PeriodocalBean doInBackground(String... params) {
            return fetchPeriodical(params);
        }

        @Override
        protected final void onPostExecute(PeriodocalBean result) {
            if (result != null) {
                periodicalBeans.add(result);
                // A null item list still counts as success: nothing is added, but pageIndex
                // advances.
                if (result.getList() != null) {
                    periodicalItems.addAll(result.getList());
                }
                adapter.notifyDataSetChanged();
                // The refresh ends on both branches, so the pull indicator always resets.
                listView.onRefreshComplete();
                pageIndex++;
            } else {
                listView.onRefreshComplete();
                if (getHostActivity() != null) {
                    ToastUtil.show(getHostActivity(), getString(R.string.focus_data_acquirefail));
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Right after the first load pageIndex is 1, so the first pull fetches responseList entry
         * 1 and the next entry 2. An index past the end throws, is caught and returns null, so
         * each pull after the last issue shows the failure toast.
         */
        private PeriodocalBean fetchPeriodical(String... params) {
            PeriodocalBean periodicalBean = null;
            try {
                if (listCount > 0) {
                    new ApiClient();
                    // Same language-based endpoint choice as fetchPeriodicalList.
                    if (getActivity().getString(R.string.language).equals("Enterprise_WebAsset")) {
                        periodicalBean = ApiClient.getWebAssetPeriodical(params[0], params[1],
                                responseList.get(pageIndex).getdID());
                    } else {
                        periodicalBean = ApiClient.getPeriodical(params[0], params[1],
                                responseList.get(pageIndex).getdID());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return periodicalBean;
        }
    }

    /**
     * Writes the captured JSON to the two cache files off the main thread. It runs from onDestroy,
     * and the files are read on the next onActivityCreated and by the offline paths.
     */
    private final class CacheSaveTask extends AsyncTask<FragmentActivity, Void, FragmentActivity> {

        @Override
        protected final FragmentActivity doInBackground(FragmentActivity... params) {
            return saveCaches(params);
        }

        /**
         * Each file is written only when its field is non-null. An exception while writing the
         * focus file also skips the periodical file.
         */
        private FragmentActivity saveCaches(FragmentActivity... params) {
            try {
                if (focusCacheJson != null) {
                    File focusCache = new File(params[0].getCacheDir().toString() + "/HuaweiInsightFragment1");
                    FileUtils.writeFile(focusCacheJson, focusCache);
                }

                if (periodicalCacheJson != null) {
                    File periodicalCache = new File(params[0].getCacheDir().toString() + "/HuaweiInsightFragment2");
                    FileUtils.writeFile(periodicalCacheJson, periodicalCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Holds the left (1) and right (2) cells of one row, so a recycled row view skips the
     * findViewById lookups.
     */
    final class ViewHolder{
        ImageView image1;
        ImageView image2;
        TextView titleView1;
        TextView titleView2;
        TextView timeView1;
        TextView timeView2;
        RelativeLayout layout1;
        RelativeLayout layout2;
    }

    /**
     * Shows items two per row. Row p holds items 2p and 2p + 1.
     */
    final class ListAdapter extends BaseAdapter{

        Context context;
        List<PeriodocalListBean> items;
        public ListAdapter(Context context, List<PeriodocalListBean> items) {
            this.context = context;
            this.items = items;
        }
        @Override
        public int getCount() {
            // Rows are the item count divided by two, rounded up: 5 items give 3 rows, 4 give 2,
            // and 0 give 0.
            return items.size()%2==0? items.size()/2:(items.size()/2+1);
        }
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.huaweiinsight_list_row_pad, null);
                holder.titleView1 = (TextView) convertView.findViewById(R.id.textIile1);
                holder.titleView2 = (TextView) convertView.findViewById(R.id.textIile2);
                holder.timeView1 = (TextView) convertView.findViewById(R.id.newsTime1);
                holder.timeView2 = (TextView) convertView.findViewById(R.id.newsTime2);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
                holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.tv_layoutNew1);
                holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.tv_layoutNew2);
                convertView.setTag(holder);
            }else{
                holder =  (ViewHolder) convertView.getTag();
            }
            // With a focusWidth of 1000, integer steps give a width of 5000 / 24 = 208 and a
            // height of 208 / 16 = 13, then 13 * 9 = 117.
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(focusWidth*5/24, focusWidth*5/24/16*9);
            layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
            layoutParams.setMargins(5, 10, 10, 10);
            // With 5 items, rows 0 and 1 fill both cells because 1 < 5 and 3 < 5. Row 2 has 5 ==
            // size, so only its left cell is filled.
            if ((position * 2+ 1) < items.size()) {
                // The image is the first inner-list entry's URL with its host name rewritten. An
                // item with an empty inner list throws here.
                String imageUrl1 =  items.get(position * 2).getInnerList().get(0).getURL().replace("www.vendor.example", "enterprise.vendor.example");
                imageLoader.displayImage(imageUrl1, holder.image1, imageOptions);
                holder.titleView1.setText(items.get(position * 2)
                        .getdDocTitle());
                holder.timeView1.setText(items.get(position * 2)
                        .getdLinkTypeName());
                // The listener reads periodicalItems, the same list object as items, at click
                // time. Clicks arrive on the main thread, so runOnUiThread runs the body at once.
                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PeriodocalInnerListBean r = periodicalItems
                                        .get(position * 2).getInnerList().get(0);
                                String url = r.getURL();
                                url = url.replace("www.vendor.example",
                                        "enterprise.vendor.example");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), EBGNewsDetailsActivity.class);
                                intent.putExtra("type", "period_details");
                                intent.putExtra("title", 	periodicalItems.get(position * 2).getdDocTitle());
                                // The detail screen gets the rewritten image URL as its url extra,
                                // together with the title and dID of the same item.
                                intent.putExtra("url", url);
                                intent.putExtra("dID", periodicalItems.get(position * 2).getdID());
                                startActivity(intent);
                            }
                        });
                    }
                });
                holder.image2.setVisibility(View.VISIBLE);
                // The right cell follows the same steps as the left cell, using item 2p + 1.
                String imageUrl2 =  items.get(position * 2 + 1).getInnerList().get(0).getURL().replace("www.vendor.example", "enterprise.vendor.example");
                imageLoader.displayImage(imageUrl2, holder.image2, imageOptions);
                holder.titleView2.setText(items.get(position * 2 + 1)
                        .getdDocTitle());
                holder.timeView2.setText(items.get(position * 2 + 1)
                        .getdLinkTypeName());
                holder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PeriodocalInnerListBean r = periodicalItems.get(
                                        position * 2 + 1).getInnerList().get(0);
                                String url = r.getURL();
                                url = url.replace("www.vendor.example",
                                        "enterprise.vendor.example");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), EBGNewsDetailsActivity.class);
                                intent.putExtra("type", "period_details");
                                intent.putExtra("title", periodicalItems.get(
                                        position * 2 + 1).getdDocTitle());
                                intent.putExtra("url", url);
                                intent.putExtra("dID", periodicalItems.get(
                                        position * 2 + 1).getdID());
                                startActivity(intent);
                            }
                        });
                    }
                });
            } else if ((position * 2 + 1) == items.size()) {
                String imageUrl =  items.get(position * 2).getInnerList().get(0).getURL().replace("www.vendor.example", "enterprise.vendor.example");
                imageLoader.displayImage(imageUrl, holder.image1, imageOptions);
                holder.titleView1
                .setText(items.get(position * 2).getdDocTitle());
                holder.timeView1.setText(items.get(position * 2)
                        .getdLinkTypeName());
                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PeriodocalInnerListBean r = periodicalItems
                                        .get(position * 2).getInnerList().get(0);
                                String url = r.getURL();
                                url = url.replace("www.vendor.example",
                                        "enterprise.vendor.example");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), EBGNewsDetailsActivity.class);
                                intent.putExtra("type", "period_details");
                                intent.putExtra("title", 	periodicalItems.get(position * 2).getdDocTitle());
                                intent.putExtra("url", url);
                                intent.putExtra("dID", periodicalItems.get(position * 2).getdID());
                                startActivity(intent);
                            }
                        });
                    }
                });
                // Only this branch hides image2, and the first branch makes it visible again
                // when a recycled view is reused for a full row.
                holder.image2.setVisibility(View.GONE);
                // Right-cell texts are blanked so a recycled row shows nothing stale.
                holder.titleView2.setText("");
                holder.timeView2.setText("");
                // Removes the right cell's listener so a recycled row does not open an old item.
                holder.layout2.setOnClickListener(null);
            }
            return convertView;
        }
    }
}
