/*
 * Shows a list of events two per row, with pull-up paging, a dropdown list of options anchored
 * under the title bar, and a file cache in the app cache directory. onActivityCreated shows any
 * cached list at once, then starts RefreshTask for type "1", which fetches page 1 (or rereads the
 * cache when offline), fills in image URLs and replaces the shared events list. LoadMoreTask
 * appends later pages to that same list, and the page counter links the two tasks. The JSON of the
 * first online refresh is kept in memory and written back to the cache file by SaveCacheTask when
 * the fragment is destroyed.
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
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.EventActivitiesListBean;
import com.huawei.hwebgappstore.jsonbean.EventActivitiesListChildBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.UrlHashUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***********************************
 * 活动Fragment
 * 
 */

@SuppressLint("ValidFragment")
public class EventActivitiesFragmentPad extends EBGBaseFragmentPad {
	/**
	 * The first refresh is started with types[0].
	 */
	String[] types = { "1", "2", "3" };
	/**
	 * Set by RefreshTask only after a successful refresh, to the type that task was started with.
	 */
	String currentType = "1";
	private PullToRefreshListView listView;
	/**
	 * Shared by reference with EventListAdapter: RefreshTask clears and refills it, LoadMoreTask
	 * appends to it, and the adapter reads it.
	 */
	private List<EventActivitiesListChildBean> events = new ArrayList<>();
	private EventListAdapter listAdapter;
	/**
	 * Next page number for LoadMoreTask: a successful refresh leaves it at 2, and each non-null
	 * load-more result raises it by one. For example, after a refresh it requests "2", then "3".
	 */
	private int page = 1;
	// 标题
	private TextView detailTitle;
	/**
	 * Its height sets how far below the status bar the dropdown is placed.
	 */
	private RelativeLayout anchorLayout;
	private RelativeLayout topCenterLayout;// 顶部title部分
	// 状态栏高度
	private float statusBarHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment framework attaches the returned view.
		rootView = inflater.inflate(
				R.layout.ebg_event_activities_fragment_layout_pad, null);

		// 标题
		detailTitle = (TextView) rootView.findViewById(R.id.detail_title);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list);
		// popwindow弹出窗体定位锚点
		anchorLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout01);
		// 顶部title部分
		topCenterLayout = (RelativeLayout) rootView
				.findViewById(R.id.topCenterLayout);

		return rootView;
	}

	/**
	 * Built once in onActivityCreated; showPopupWindow must not run before that.
	 */
	PopupWindow popupWindow;
	private ListView popList;
	private View popView;
	private String[] popItems;
	// 缓存
	private String cachedJson;
	/**
	 * Counts non-null refresh results, so only the first one is considered for caching.
	 */
	private int loadCount;
	private PopupAdapter popAdapter;
	/**
	 * Five sixths of the screen width; also the base for event image sizes in EventListAdapter.
	 */
	private int popWidth;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 筛选框(顶部)
		View view = rootView.getRootView();
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Integer arithmetic, for example 1200 px wide gives 1200*5/6 = 1000.
		popWidth = metric.widthPixels * 5 / 6;
		popItems = getResources().getStringArray(R.array.eventactivities_pop_array);
		statusBarHeight = frame.top;
		topCenterLayout.setOnClickListener(new TopCenterClickListener(this));
		popView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		popList = (ListView) popView.findViewById(R.id.popwindow_list);
		popupWindow = new PopupWindow(popView, popWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focus and a background drawable, the dropdown takes touch and key events and can be
		// dismissed by touching outside it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		popAdapter = new PopupAdapter();
		popList.setAdapter(popAdapter);
		popList.setOnItemClickListener(new PopupItemClickListener(this));

		// 允许刷新列表滚动选择
		listView.setScrollingWhileRefreshingEnabled(true);

		// 从底部上拉加载
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		// Cache read: a missing file leaves events empty, and any read or parse error is printed
		// and ignored.
		try {
			File fileCache = new File(getActivity().getCacheDir().toString()
					+ "/EventActivitiesFragment");
			if (fileCache.exists()) {
				String json = FileUtils.readFile(fileCache);
				EventActivitiesListBean value = new ObjectMapper().readValue(
						json, EventActivitiesListBean.class);
				if (value.getList() != null) {
					// Replaces the list reference itself, which is why the adapter is built only
					// after this block.
					events = value.getList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listAdapter = new EventListAdapter(getActivity(), events);
		listView.setAdapter(listAdapter);

		// The online refresh runs even when cached rows are already shown; its result replaces
		// them.
		String[] params = new String[1];
		params[0] = types[0];
		new RefreshTask().execute(params);

		listView.setOnRefreshListener(new RefreshListener(this));
	}

	//显示顶部筛选popwindow
	public final void showPopupWindow() {
		// Anchored at the top right edge, with y equal to the status bar plus the anchor height.
		// For example, 50 + 96 puts the dropdown at y = 146.
		popupWindow.showAtLocation(popView, Gravity.TOP
				| Gravity.RIGHT, 0,
				(int) (statusBarHeight + anchorLayout.getHeight()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2026 for request 1007 is handled, and only a "menu" extra of "1" acts:
		// it switches to the home fragment.
		if (requestCode == 1007 && resultCode == 2026) {
			String backMenu = data.getStringExtra("menu");
			if (backMenu != null) {
				if ("1".equals(backMenu)) {
					// 回主界面
					callback.switchFragment(new HomeChangeFragment(), 0);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// The activity is passed in so the background write can still reach its cache directory.
		new SaveCacheTask().execute(getActivity());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end are paired across onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("EventActivitiesScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EventActivitiesScreen");
	}

	private final class SaveCacheTask extends AsyncTask<FragmentActivity, Void, Void> {
        private SaveCacheTask() {
        }

        @Override
		protected Void doInBackground(FragmentActivity... params) {
			try {
				// Nothing is written unless an online refresh succeeded, so an older cache file
				// survives offline sessions.
				if (cachedJson != null) {
					File fileCache = new File(params[0].getCacheDir().toString()
							+ "/EventActivitiesFragment");
					FileUtils.writeFile(cachedJson, fileCache);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

    /**
     * Holds the views for both halves of one two-event row, cached in the row's tag.
     */
    final class ViewHolder {
        TextView titleLeft;
        TextView titleRight;
        TextView countryLeft;
        TextView countryRight;
        TextView timeLeft;
        TextView timeRight;
        TextView placeLeft;
        TextView placeRight;
        ImageView imageLeft;
        ImageView imageRight;
        RelativeLayout layoutLeft;//点击事件所需
        RelativeLayout layoutRight;
    }//提高listview效率

    /**
     * Each list row shows items 2p (left) and 2p+1 (right) for row position p.
     */
    final class EventListAdapter extends BaseAdapter {

		Context context;
		List<EventActivitiesListChildBean> items;

		public EventListAdapter(Context context,
				List<EventActivitiesListChildBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// Rounds up: 4 items give 2 rows, 5 give 3, 0 give none.
			if (items.size() % 2 == 0) {
				return items.size() / 2;
			} else {
				return items.size() / 2 + 1;
			}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
            ViewHolder holder;
			// Views are looked up only when a row is first inflated; recycled rows reuse them
			// through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ebg_event_list_row_pad, null);
				holder.titleLeft = (TextView) convertView
						.findViewById(R.id.textIile1);
				holder.titleRight = (TextView) convertView
						.findViewById(R.id.textIile2);
				holder.timeLeft = (TextView) convertView
						.findViewById(R.id.newsTime1);
				holder.timeRight = (TextView) convertView
						.findViewById(R.id.newsTime2);
				holder.placeLeft = (TextView) convertView
						.findViewById(R.id.eventPlace1);
				holder.placeRight = (TextView) convertView
						.findViewById(R.id.eventPlace2);
				holder.countryLeft = (TextView) convertView
						.findViewById(R.id.eventCountry1);
				holder.countryRight = (TextView) convertView
						.findViewById(R.id.eventCountry2);
				holder.imageLeft = (ImageView) convertView
						.findViewById(R.id.image1);
				holder.imageRight = (ImageView) convertView
						.findViewById(R.id.image2);
				holder.layoutLeft = (RelativeLayout) convertView
						.findViewById(R.id.tv_layoutNew1);
				holder.layoutRight = (RelativeLayout) convertView
						.findViewById(R.id.tv_layoutNew2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Width is popWidth/5. Height is evaluated left to right in integers: with popWidth
			// 1000, 5000/24 = 208, 208/16 = 13, 13*9 = 117, so the image is 200 by 117.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(popWidth*1/5, popWidth * 5 / 24 / 16* 9 );
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.setMargins(5, 10, 10, 10);
			// Full row when the right index exists. With 5 items, rows 0 and 1 pass (1<5, 3<5) and
			// row 2 falls through to the single case (5==5).
			if ((position * 2 + 1) < items.size()) {
                holder.imageLeft.setLayoutParams(params);
				imageLoader.displayImage(items.get(position * 2).getImgUrl(),
                        holder.imageLeft, imageOptions);
                holder.titleLeft.setText(items.get(position * 2).getEventName());
                holder.placeLeft
						.setText(getString(R.string.event_place)
								+ items.get(position * 2).getEventAddress());
                holder.countryLeft
						.setText(getString(R.string.event_country)
								+ items.get(position * 2).getCountryName());
                // Shows the first ten characters of the start date, so the date string must be at
                // least ten characters long.
                holder.timeLeft.setText(getString(R.string.event_start_time)
						+ items.get(position * 2).getReleaseStartDate()
								.subSequence(0, 10));
                // Each half gets its own listener, given the adapter and the row position.
                holder.layoutLeft
						.setOnClickListener(new LeftItemClickListener(this,
								position));

                holder.imageRight.setLayoutParams(params);
				imageLoader.displayImage(
						items.get(position * 2 + 1).getImgUrl(),
                        holder.imageRight, imageOptions);
                holder.titleRight
						.setText(items.get(position * 2 + 1).getEventName());
                holder.placeRight.setText(getString(R.string.event_place)
						+ items.get(position * 2 + 1).getEventAddress());
                holder.countryRight.setText(getString(R.string.event_country)
						+ items.get(position * 2 + 1).getCountryName());
                holder.timeRight
						.setText(getString(R.string.event_start_time)
								+ items.get(position * 2 + 1)
										.getReleaseStartDate().subSequence(0, 10));
                holder.layoutRight
						.setOnClickListener(new RightItemClickListener(this,
								position));
                // Reset to visible because a recycled row may last have been used for a single odd
                // item.
                holder.layoutRight.setVisibility(View.VISIBLE);
                holder.imageRight.setVisibility(View.VISIBLE);
			} else if ((position * 2 + 1) == items.size()) {
                holder.imageLeft.setLayoutParams(params);
				imageLoader.displayImage(items.get(position * 2).getImgUrl(),
                        holder.imageLeft, imageOptions);
                holder.titleLeft.setText(items.get(position * 2).getEventName());
                holder.placeLeft
						.setText(getString(R.string.event_place)
								+ items.get(position * 2).getEventAddress());
                holder.countryLeft
						.setText(getString(R.string.event_country)
								+ items.get(position * 2).getCountryName());
                holder.timeLeft.setText(getString(R.string.event_start_time)
						+ items.get(position * 2).getReleaseStartDate()
								.subSequence(0, 10));
                // A separate listener type is used when the row holds only one event.
                holder.layoutLeft.setOnClickListener(new SingleItemClickListener(
						this, position));
                holder.layoutRight.setVisibility(View.INVISIBLE);
                holder.imageRight.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Inflates a fresh view on every call instead of reusing convertView, and overwrites the
	 * shared holder field each time. It yields one row per popItems entry.
	 */
	private final class PopupAdapter extends BaseAdapter {
        PopupViewHolder holder = null;

        @Override
        public int getCount() {
            return popItems.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the label.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater
                    .from(getActivity());
            holder = new PopupViewHolder();
            convertView = inflater.inflate(
                    R.layout.popwindouw_list_item, null);
            holder.label = (TextView) convertView.findViewById(
                    R.id.tv_pop);
            convertView.setTag(holder);
            holder.label.setText(popItems[position]);

            return convertView;
        }

        private final class PopupViewHolder {
            TextView label;
        }
    }

	/**
	 * Runs on background threads. Each bean's key is "ev_" plus the hash of its mini-site URL, and
	 * all keys go in one request. Beans whose key is absent or null in the response keep their
	 * current image URL. Beans sharing a mini-site URL share a key and get the same image. Any
	 * failure is printed and leaves every bean unchanged.
	 */
	private void fillImageUrls(List<EventActivitiesListChildBean> beans) {
		List<String> ids = new ArrayList<>();
		for(EventActivitiesListChildBean childBean : beans){
			String key = "ev_" + UrlHashUtil.hash(childBean.getMiniSiteUrl());
			ids.add(key);
		}
		try {
			ApiClient apiClient = new ApiClient();
			String jsonData = apiClient.getImageUrls(ids);
			JSONObject jsonObj = new JSONObject(jsonData);
			String status = jsonObj.getString("status");
			// Image URLs are applied only when status is "1".
			if("1".equals(status)){
				// The "data" value is read as text and parsed into an object mapping keys to URLs.
				JSONObject data = new JSONObject(jsonObj.getString("data"));
				for(EventActivitiesListChildBean childBean : beans){
					// Rebuilt the same way as the request key, so both loops must hash identically
					// for lookups to match.
					String key = "ev_" + UrlHashUtil.hash(childBean.getMiniSiteUrl());
					if(!data.isNull(key)){
						childBean.setImgUrl(data.getString(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads page 1 of one type and replaces the whole list.
	 */
	final class RefreshTask extends AsyncTask<String, Void, EventActivitiesListBean> {
        String requestType;

        private RefreshTask() {
        }

        @Override
		protected void onPreExecute() {
			super.onPreExecute();
			// loading框
			progressDialog.showLoading(25000L);
		}

        @Override
		protected EventActivitiesListBean doInBackground(String... params) {
			EventActivitiesListBean value = null;
			try {
				requestType = params[0];
				// Offline, the cache file is read whatever type was requested. A missing or
				// unreadable file yields null, which onPostExecute reports with a toast.
				if (!isNetworkConnected()) {
					File fileCache = new File(getActivity().getCacheDir()
							.toString() + "/EventActivitiesFragment");

					String json = FileUtils.readFile(fileCache);

					value = new ObjectMapper().readValue(
							json, EventActivitiesListBean.class);
				} else {
					String langTwo = getString(R.string.lang_two);
					getString(R.string.lang);// 结果未使用
					// A refresh always asks for page "1".
					value = new ApiClient().getEventList("1",
                            langTwo, params[0]);
					if (value != null && value.getList() != null) {
						fillImageUrls(value.getList());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return value;
		}

		@Override
		protected void onPostExecute(EventActivitiesListBean result) {
			if (result != null) {
				// Network state is checked again here, and only the first successful result is
				// serialized for the cache.
				if (loadCount == 0 && isNetworkConnected()) {
					try {
						cachedJson = new ObjectMapper().writeValueAsString(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				loadCount++;

				if (result.getList() != null) {
					// Reset then incremented below, so after any successful refresh the next
					// load-more asks for page 2.
					page = 1;// 当成功返回数据时page复位到1
					events.clear();
					events.addAll(result.getList());
					// A new adapter is set over the same list, which also returns the list view to
					// its top.
					listAdapter = new EventListAdapter(getActivity(), events);
					listView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
					// requestType is the type this refresh was asked for, online or from the cache.
					currentType = requestType;
					page++;// 加载更多
				}
			} else {
				if (getAppContext() != null) {
					Toast.makeText(getAppContext(), getString(R.string.content_data_acquirefail),
                            Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
			progressDialog.dismissLoading();
		}
	}

	/**
	 * Requests the page in the page field for the given type and appends the results to events.
	 */
	final class LoadMoreTask extends AsyncTask<String, Void,EventActivitiesListBean> {
        private boolean loadAttempted = false;

        private LoadMoreTask() {
        }

        @Override
		protected EventActivitiesListBean doInBackground(String... params) {
			EventActivitiesListBean value = null;
			try {
				// With nothing shown yet, no request is made. loadAttempted stays false so no
				// failure toast appears.
				if (events.size() != 0) {
					loadAttempted = true;
					String langTwo = getString(R.string.lang_two);
					getString(R.string.lang);// 结果未使用
					// The page field is read here on the background thread and advanced only in
					// onPostExecute.
					value = new ApiClient().getEventList((page) + "",
                            langTwo, params[0]);
					if (value != null && value.getList() != null) {
						fillImageUrls(value.getList());
					}
				} else {
					loadAttempted = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return value;
		}

		@Override
		protected void onPostExecute(EventActivitiesListBean result) {
			if (result != null) {
				if (result.getList() != null) {
					List<EventActivitiesListChildBean> childBeans = result.getList();
					events.addAll(childBeans);					
				}
				listAdapter.notifyDataSetChanged();
				// Advanced whenever a result arrives, even if its list is null.
				page++;
			} else {
				if (loadAttempted) {
					if (getAppContext() != null) {
						Toast.makeText(getAppContext(),
								getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Always called, so the pull indicator stops on success, failure and skipped loads
			// alike.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
