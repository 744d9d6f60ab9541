/*
 * Shows a paged list of events for one category, with a popup in the top bar for switching
 * category. On start it fills the list from a JSON file in the app cache directory, then runs
 * RefreshEventsTask for the first category; pulling from the end of the list runs MoreEventsTask
 * for the next page. Both tasks fetch in the background, rewrite image URLs through fillImageUrls,
 * and update the shared events list that the adapter displays, with pageNumber tracking the next
 * page to ask for. The first network result is kept as JSON in cachedJson, and SaveCacheTask
 * writes it back to the same cache file when the fragment is destroyed. Tapping a row opens
 * BriefingActivity with the whole list and the tapped position.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.huawei.hwebgappstore.activity.BriefingActivity;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.common.DensityUtil;
import com.huawei.hwebgappstore.jsonbean.EventActivitiesListBean;
import com.huawei.hwebgappstore.jsonbean.EventActivitiesListChildBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.UrlHashUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动 Fragment
 */
@SuppressLint("ValidFragment")
public class EventActivitiesFragment extends EBGBaseFragment
{
    PullToRefreshListView pullListView;
    private EventListAdapter eventAdapter;

    /**
     * Shared data for the list: the adapter holds this same list object and the row click passes
     * it on, so the tasks change it in place with clear and addAll rather than replacing it. The
     * cache load in onActivityCreated is the only place the reference changes, and it runs before
     * the adapter is built.
     */
    List<EventActivitiesListChildBean> events = new ArrayList<EventActivitiesListChildBean>();

    /**
     * Number of the next page MoreEventsTask will request. Each successful refresh resets it to 1
     * and then increments it, so the first load-more asks for page 2.
     */
    int pageNumber = 1;
    TextView titleView;
    float windowTop;
    /**
     * Category ids indexed by popup position; index 0 is also the category loaded on start. The
     * popup's string array must not have more entries than this array, or a tap will index past
     * its end.
     */
    String[] tabIds = {"1", "2", "3"};
    /**
     * Category that load-more requests use. It is set as soon as a popup item is tapped, and set
     * again when a refresh succeeds.
     */
    String categoryId = "1";
    /**
     * Counts non-null refresh results, so only the very first one can be saved into cachedJson.
     */
    int refreshCount;
    /**
     * JSON of the first successful network refresh. It stays null, and nothing is written on
     * destroy, until such a refresh arrives.
     */
    String cachedJson;

    RelativeLayout topCenterLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Looks up the title-bar controls and the list. The base fragment's fields, such as
        // backButton, satelliteMenu and searchButton, are assigned here too, so they are ready
        // before onActivityCreated wires them.
        rootView = inflater.inflate(R.layout.ebg_event_activities_fragment_layout, null);
        backButton = (ImageView) rootView.findViewById(R.id.left);
        rightButton = (ImageView) rootView.findViewById(R.id.right);
        titleView = (TextView) rootView.findViewById(R.id.detail_title);
        satelliteMenu = (SatelliteMenu) rootView.findViewById(R.id.menu11);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
        anchorLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayout01);
        searchButton = (ImageView) rootView.findViewById(R.id.search);
        //activity类型标题栏中间布局
        topCenterLayout = (RelativeLayout)rootView.findViewById(R.id.topCenterLayout);
       
        return rootView;
    }
    
    
    PopupWindow popupWindow;
    RelativeLayout anchorLayout;
    View popupView;
    String[] popupItems;
    int screenWidth;
    private ListView popupListView;
    private PopupAdapter popupAdapter;
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.defaultlong)
            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.defaultlong)
            // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)
            // 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)
            // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)
            // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565)
            // 设置图片以如何的编码方式显示
            .build();
        // 构建完成
       
        View view = rootView.getRootView();
        // The top of the visible display frame is the edge just below the status bar. showPopup
        // uses it to place the popup under the title bar.
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame); //状态栏高度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels. EventListAdapter uses it to size each thumbnail to the full row
        // width.
        screenWidth = dm.widthPixels;
        popupItems = getResources().getStringArray(R.array.eventactivities_pop_array);
        windowTop = frame.top;
        activity = (LeftAndRightActivity) getActivity();

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onBackPressed();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens LeftAndRightActivity with position -1 and asks for a result. Request code
                // 1007 is the one onActivityResult checks for.
                Intent intent = new Intent(getActivity(), LeftAndRightActivity.class);
                intent.putExtra("position", -1);
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(intent, 1007);
            }
        });
        
        // 中间位置显示分类选项
        topCenterLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPopup();           
            }
        });
        
        popupView = getActivity().getLayoutInflater().inflate(R.layout.popwindow, null);
        popupListView = (ListView) popupView.findViewById(R.id.popwindow_list);
        // Full width and content height. The popup is focusable and has a background drawable, so
        // a touch outside it or the back key can dismiss it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.animation);
        popupAdapter = new PopupAdapter();
        popupListView.setAdapter(popupAdapter);
        popupListView.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
             
                // The tapped position picks the category id. The list is reloaded from page 1 for
                // that category, and the popup is closed right away without waiting for the task.
                categoryId = tabIds[position];
                String[] params = {tabIds[position]};
                new RefreshEventsTask().execute(params);
                popupWindow.dismiss();                
            }
        });
        
        // ListView设置滚动监听事件，滚动到底部的时候加载新的内容
        pullListView.setScrollingWhileRefreshingEnabled(true);
        // Refresh is triggered only by pulling at the end of the list, which serves as load-more
        // here. The three labels below are the texts shown while pulling, ready to release, and
        // loading.
        pullListView.setMode(PullToRefreshBase.b.PULL_FROM_END);
        // 设置各个状态的提示：下拉，松开加载，加载中
        pullListView.a(true, true).setPullLabel(getString(R.string.continue_downpull));
        pullListView.a(true, true).setReleaseLabel(getString(R.string.release_downpull));
        pullListView.a(true, true).setRefreshingLabel(getString(R.string.loading_downpull));

        try
        {
            // Try to load from cache
            File cacheFile = new File(getActivity().getCacheDir().toString() + "/EventActivitiesFragment");
            // A cached list from an earlier session is shown at once, before the network refresh
            // finishes. A missing file leaves events empty, and a parse failure is caught and
            // logged, so the fragment still starts.
            if (cacheFile.exists())
            {
                String json = FileUtils.readFile(cacheFile);
                EventActivitiesListBean child = new ObjectMapper().readValue(json, EventActivitiesListBean.class);
                if(child.getList()!=null)
                {
                    events = child.getList();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The adapter must be created after the cache load, because the load may replace the
        // events reference.
        eventAdapter = new EventListAdapter(getActivity(), events);
        pullListView.setAdapter(eventAdapter);
        String[] params = {tabIds[0]};
        // The initial load always uses the first category, "1", whatever categoryId held before.
        new RefreshEventsTask().execute(params);

        // 设置单击listView事件监听器
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	
                Intent intent = new Intent(activity, BriefingActivity.class);
                // Passes the entire current list plus the tapped position, so BriefingActivity can
                // locate the chosen event within it.
                intent.putExtra("eventList", (Serializable) events);
                intent.putExtra("positionId", position);
                activity.startActivity(intent);
            }

        });

        // ListView 上拉加载更多
        pullListView.setOnRefreshListener(new PullToRefreshBase.c<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Load-more stays in the category currently shown, so the next page matches the
                // rows already listed.
                String[] params = {categoryId};
                new MoreEventsTask().execute(params);
            }
        });
    }
    
    // 顶部弹出分类选择列表
    public final void showPopup()
    {
        // Drawn at the left edge, with its top at windowTop plus the title bar height. For
        // example, a frame top of 50 and an anchor height of 96 put the popup at y = 146, just
        // below the bar.
        popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, 0, (int) (windowTop + anchorLayout.getHeight()));
    }
    
    // Top Bar 弹出的分类选择列表的Adapter
    private final class PopupAdapter extends BaseAdapter
    {
        PopupItemHolder holder = null;

        @Override
        public int getCount()
        {
            // One row per entry of the string array read in onActivityCreated.
            return popupItems.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call, and its label shows the popupItems entry at the
            // same position.
            LayoutInflater inflate = LayoutInflater.from(EventActivitiesFragment.this.getActivity());
            holder = this.new PopupItemHolder();
            View view = inflate.inflate(R.layout.popwindouw_list_item, null);

            holder.label = (TextView) view.findViewById(R.id.tv_pop);
            view.setTag(holder);
            holder.label.setText(popupItems[position]);

            return view;
        }

        // 分类选项的holder
        private final class PopupItemHolder
        {
        	TextView label;
        }
    }

    // Event 列表的Adapter
    private final class EventListAdapter extends BaseAdapter
    {

        Context context;
        /**
         * The same list object the fragment passes in. Changes made through the fragment's events
         * field show here after notifyDataSetChanged.
         */
        List<EventActivitiesListChildBean> events;

        @Override
        public Object getItem(int position)
        {
            return events.get(position);
        }

        public EventListAdapter(Context context, List<EventActivitiesListChildBean> events)
        {
            this.context = context;
            this.events = events;
        }

        @Override
        public int getCount()
        {
            return events.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	
        	EventRowHolder viewHolder;
            
            // A new row is inflated only when there is no recycled view. A recycled row keeps its
            // view lookups in the EventRowHolder tag.
            if (convertView == null)
            {
                viewHolder = new EventRowHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ebg_event_list_row, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.textTitle);
                viewHolder.topText = (TextView) (convertView.findViewById(R.id.textTitletop));
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.textTitleDate);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.video_image);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (EventRowHolder) convertView.getTag();
            }

            // 地点和国家
            String date = getString(R.string.event_place) + events.get(position).getEventAddress() + "    "
                + getString(R.string.event_country) + events.get(position).getCountryName();
            viewHolder.titleText.setText(events.get(position).getEventName());
            viewHolder.dateText.setText(date);
            // Shows only the first 10 characters of the start date, so each event needs a start
            // date at least that long, or subSequence throws.
            viewHolder.topText.setText(getString(R.string.event_start_time) + events.get(position).getReleaseStartDate().subSequence(0, 10));

            // 图片
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - DensityUtil.dip2px(getActivity(), 30), (screenWidth - DensityUtil.dip2px(getActivity(), 30)) / 3);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.setMargins(DensityUtil.dip2px(getActivity(), 15), 10, DensityUtil.dip2px(getActivity(), 15), 5);
            viewHolder.thumbnail.setLayoutParams(params);
            imageLoader.displayImage(events.get(position).getImgUrl(), viewHolder.thumbnail, imageOptions);
        	return convertView;
        }
    }

    // Event 列表的holder
    final class EventRowHolder
    {
        TextView titleText;
        TextView topText;
        TextView dateText;
        ImageView thumbnail;
    }
    
    /**
     * Replaces each event's image URL with the one the image service returns for it. Runs on the
     * task's background thread.
     */
    private void fillImageUrls(List<EventActivitiesListChildBean> loaded)
    {
        // Each event's key is "ev_" followed by UrlHashUtil's hash of its mini-site URL. The same
        // key is rebuilt in the second loop, so it can be looked up in the response data.
        List<String> shortUrlList = new ArrayList<String>();
        for (EventActivitiesListChildBean eventactivitieschild: loaded)
        {
            shortUrlList.add("ev_"+UrlHashUtil.hash(eventactivitieschild.getMiniSiteUrl()));
        }
        try
        {
            ApiClient apiclient = new ApiClient();
            String result1 = apiclient.getImageUrls(shortUrlList);
            JSONObject jsonObj = new JSONObject(result1);
            // Only status "1" is treated as success. The data field holds a JSON string that is
            // parsed a second time into an object keyed by the event keys.
            String status = jsonObj.getString("status");
            if("1".equals(status))
            {
                JSONObject data = new JSONObject(jsonObj.getString("data"));
                for (EventActivitiesListChildBean eventactivitieschild: loaded)
                {
                    String shortUrl = "ev_"+UrlHashUtil.hash(eventactivitieschild.getMiniSiteUrl());
                    // Events whose key is absent or null keep their original image URL. Any
                    // request or parse failure is caught and logged, which likewise leaves every
                    // URL unchanged.
                    if(!data.isNull(shortUrl))
                    {
                        eventactivitieschild.setImgUrl(data.getString(shortUrl));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 刷新整个列表（第一页）
     */
    final class RefreshEventsTask extends AsyncTask<String,Void,EventActivitiesListBean>
    {

        String lastCategoryId;

        @Override
        protected EventActivitiesListBean doInBackground(String... params)
        {
            try
            {
                // The category is recorded here, but it only becomes categoryId in onPostExecute,
                // and only if the result has a list.
                lastCategoryId = params[0];
                // Offline, the list comes from the cache file instead. If that file is missing or
                // fails to parse, the exception is caught and null is returned, so onPostExecute
                // shows the failure toast.
                if (!isNetworkAvailable())
                {
                    String json = FileUtils
                        .readFile(new File(getActivity().getCacheDir().toString() + "/EventActivitiesFragment"));
                    return new ObjectMapper().readValue(json, EventActivitiesListBean.class);
                }
                else
                {
                   // Always requests page "1" for the given category, along with the language
                   // string from resources. Image URLs are then rewritten on this background
                   // thread, before the result reaches the UI thread.
                   EventActivitiesListBean result = new ApiClient().getEventActivities("1", getString(R.string.lang_two), params[0]);
                   if (result != null && result.getList() != null)
                   {
                       fillImageUrls(result.getList());
                   }
                   return result;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EventActivitiesListBean result)
        {
            if (result != null)
            {
                // Only the first non-null result is cached, and only if the network is up when it
                // arrives. Because refreshCount rises even for a result read from the cache, a
                // first offline load means no later refresh is ever saved.
                if (refreshCount == 0 && isNetworkAvailable())
                {

                    try
                    {
                        cachedJson = new ObjectMapper().writeValueAsString(result);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                refreshCount++;
               if(result.getList()!= null)
               {
                   // The page counter is reset to 1 and then incremented at the end, leaving it at
                   // 2, the page the next load-more should fetch.
                   pageNumber = 1;
                   events.clear();
                   events.addAll(result.getList());
                   eventAdapter = new EventListAdapter(getActivity(), events);
                   
                   // The adapter is set again, not just notified, which returns the list to its
                   // first row after a category switch.
                   pullListView.setAdapter(eventAdapter);
                   eventAdapter.notifyDataSetChanged();
                   categoryId = lastCategoryId;

                   pageNumber++;
               }
            }
            else
            {
                if (getSafeContext() != null)
                {
                    Toast.makeText(getSafeContext(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT)
                        .show();
                }
            }

            super.onPostExecute(result);
            // The loading dialog opened in onPreExecute is dismissed on both success and failure.
            loadingDialog.dismissLoading();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Passes 25000 to showLoading; onPostExecute always dismisses the dialog.
            loadingDialog.showLoading(25000L);
        }

    }
    
    /**
     * 翻页方式的加载新的Page加载
     */
    final class MoreEventsTask extends AsyncTask<String,Void,EventActivitiesListBean>
    {
        /**
         * Tells onPostExecute whether a request was actually made, so the failure toast appears
         * only for a real failed request and not when the list was empty.
         */
        private boolean moreRequested = false;

        @Override
        protected EventActivitiesListBean doInBackground(String... params)
        {
            try
            {
                // Load-more runs only when some rows are already shown. With an empty list it
                // returns null without any request.
                if (events.size() != 0)
                {
                    moreRequested = true;                   
                    // Fetches the page pageNumber for the given category. Only this new page is
                    // passed through fillImageUrls, because earlier rows were already rewritten.
                    EventActivitiesListBean result = new ApiClient().getEventActivities(pageNumber+"", getString(R.string.lang_two), params[0]);
                    if (result != null && result.getList() != null)
                    {
                        // Only the newly loaded page is resolved.
                        fillImageUrls(result.getList());
                    }
                    return result;
                }
                else
                {
                    moreRequested = false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(EventActivitiesListBean result)
        {
            if (result != null)
            {
            	if(result.getList()!=null)
            	{
            		List<EventActivitiesListChildBean> listElement = result.getList();
            		
            		// New rows are appended to the shared list, so the adapter shows them after
            		// the notify call.
            		events.addAll(listElement);
            	}
                eventAdapter.notifyDataSetChanged();
                // The counter advances after any non-null result, even one with no list, so the
                // next pull asks for the following page.
                pageNumber++;
            }
            else
            {
                if (moreRequested)
                {
                    if (getSafeContext() != null)
                    {
                        Toast.makeText(getSafeContext(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            pullListView.i();
            super.onPostExecute(result);
        }
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request started by the right button. A result code of 2026 with menu "1"
        // switches the navigator to HomeChangeFragment.
        if (requestCode == 1007 && resultCode == 2026)
        {
            String menu = data.getStringExtra("menu");
            if (menu != null)
            {
                if ("1".equals(menu))
                {
                    navigator.changeFragment(new HomeChangeFragment(), 0);
                }
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        // The activity is passed in so the task can find the cache directory. The file path
        // matches the one read on start and when offline.
        new SaveCacheTask().execute(getActivity());
        super.onDestroy();
    }
    
    private final class SaveCacheTask extends AsyncTask<FragmentActivity,Void,FragmentActivity>
    {
        @Override
        protected FragmentActivity doInBackground(FragmentActivity... params)
        {
            try
            {
                // With no cached JSON, nothing is written and any earlier file is left as it was.
                if (cachedJson != null)
                {
                    File cacheFile = new File(params[0].getCacheDir().toString() + "/EventActivitiesFragment");
                    FileUtils.writeFile(cachedJson, cacheFile);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Starts page tracking for this screen. onPause ends it under the same name, so each
        // visible period forms one pair.
        MobclickAgent.onPageStart("EventActivitiesScreen");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("EventActivitiesScreen");
    }
}
