/*
 * Shows a pull-to-refresh list of case entries loaded from a remote API. Three bottom popups
 * (technology, product, industry) list filter tags, and a sort popup opens under the header.
 * onActivityCreated seeds the list from a cache file, then starts ContentLoadTask with the three
 * filter ids; that task loads page 1 and resets the paging state. Pulling from the end is handed
 * to the registered refresh listener, and LoadMoreTask appends further pages while pageIndex does
 * not exceed totalPages. SearchLoadTask fills the three tag lists, and onDestroy writes the JSON
 * from the first successful online load back to the cache file. The tasks and adapters share
 * caseItems, pageIndex, totalPages and cacheJson, and every task callback that touches them runs
 * on the UI thread.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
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
import com.huawei.hwebgappstore.jsonbean.TechnologyChildrenBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The view fields inflated in onCreateView must exist before onActivityCreated, which attaches
 * listeners and popups to them.
 */
@SuppressLint("ValidFragment")
public class SussessCaseFragment extends EBGBaseFragment {
	/**
	 * 列表适配器
	 */
	private CaseListAdapter caseAdapter;
	/**
	 * 总页数
	 */

	private int totalPages;
	private int screenWidth;

	/**
	 * 缓存的json串
	 */
	String cacheJson;
	/**
	 * 排序弹出的listview
	 */
	private ListView sortListView;
	/**
	 * 获取的产品信息
	 */
	private ProductBean1 productBean;
	private IndustryBean industryBean;
	private IndustryfeedbackBean industryFeedback;

	private ProductfeedbackBean productFeedback;
	TechnologyBean technologyBean;
	/**
	 * 获取的过滤信息标签---技术标签
	 */
	private ListView technologyListView;
	private TechnologyAdapter technologyAdapter;

	/**
	 * 获取的过滤信息标签---产品标签
	 */
	private ListView productListView;
	private ProductAdapter productAdapter;

	/**
	 * 获取的过滤信息标签---行业标签
	 */
	private ListView industryListView;
	private IndustryAdapter industryAdapter;

	PullToRefreshListView pullListView;
	
	/**
	 * 成功案例标题
	 */
	TextView detailTitle;
	/**
	 * 锚点布局--菜单布局
	 */
	RelativeLayout anchorLayout;
	/**
	 * 技术弹出框
	 */
	PopupWindow technologyPopup;
	/**
	 * 产品弹出框
	 */
	PopupWindow productPopup;
	/**
	 * 行业弹出框
	 */
	PopupWindow industryPopup;
	/**
	 * 排序弹出框
	 */
	PopupWindow sortPopup;
	/**
	 * 排序弹出框显示的标签
	 */
	String[] sortLabels;
	/**
	 * 排序弹出框显示的内容
	 */
	String[] sortSubtitles;
	SortPopupAdapter sortAdapter;
	/**
	 * 头部的窗口
	 */
	RelativeLayout topCenterLayout;
	View technologyPopupView;
	View productPopupView;
	View industryPopupView;
	View sortPopupView;
	/**
	 * 可见区域的顶部位置
	 */
	float windowTop;
	/**
	 * Counts successful ContentLoadTask results; only the result that arrives while it is still 0
	 * is serialized into cacheJson.
	 */
	int loadCount;
	/**
	 * Number of the next page to request; ContentLoadTask leaves it at 2 and each appended page
	 * raises it by one.
	 */
	int pageIndex = 1;
	/**
	 * Every response page received since the last full reload, in arrival order; ContentLoadTask
	 * clears it before adding page 1.
	 */
	List<ResponseInfoBean> loadedPages = new ArrayList<ResponseInfoBean>();
	/**
	 * The rows the list shows; CaseListAdapter reads this field directly, so reassigning or
	 * clearing it changes what the list displays.
	 */
	List<ResponseBean> caseItems = new ArrayList<ResponseBean>();

	/**
	 * These three lists are handed to or read by the popup adapters; SearchLoadTask appends to
	 * them in place, so the adapters see the new items after notifyDataSetChanged.
	 */
	List<ProductChildrenBean> productChildren = new ArrayList<ProductChildrenBean>();
	List<IndustryChildrenBean> industryChildren = new ArrayList<IndustryChildrenBean>();

	List<TechnologyChildrenBean> technologyChildren = new ArrayList<TechnologyChildrenBean>();

	/**
	 * 二级参数
	 */
	String filterIdB = "";
	/**
	 * 三级参数
	 */
	String filterIdC = "";

	/**
	 * 一级参数
	 */
	String filterIdA = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 显示内容 顶部按钮 菜单布局 列表布局
		 */
		rootView = inflater.inflate(R.layout.ebg_sussesscase_fragment_layout,
				null);
		// The back, right, menu and search views are assigned to fields that this class uses but
		// does not declare.
		backButton = (ImageView) rootView.findViewById(R.id.left);
		rightButton = (ImageView) rootView.findViewById(R.id.right);
		// 成功案例标题
		detailTitle = (TextView) rootView.findViewById(R.id.detail_title);
		satelliteMenu = (SatelliteMenu) rootView.findViewById(R.id.menu11);
		/**
		 * 获取列表布局
		 */
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list);
		anchorLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout01);
		/**
		 * 搜索按钮
		 */
		searchButton = (ImageView) rootView.findViewById(R.id.search);
		/**
		 * 头部窗口
		 */
		topCenterLayout = (RelativeLayout) rootView
				.findViewById(R.id.topCenterLayout);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		// The labels and subtitles arrays are used index by index: SortPopupAdapter counts rows by
		// sortLabels but reads sortSubtitles at the same position, so the subtitles array needs at
		// least as many entries.
		sortLabels = getResources().getStringArray(
				R.array.sussesscase_pop_array);
		sortSubtitles = getResources().getStringArray(
				R.array.video_pop_array2);
		View view = rootView.getRootView();
		Rect rect = new Rect();
		// The top of the visible frame is the first on-screen row below any system bar;
		// showSortPopup adds it to the header height to place the sort popup.
		view.getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		windowTop = rect.top;
		/**
		 * 获取左右菜单的Activity
		 */
		activity = (LeftAndRightActivity) getActivity();
		backButton.setOnClickListener(new LeftButtonListener(this));
		rightButton.setOnClickListener(new RightButtonListener(this));
		topCenterLayout.setOnClickListener(new TitleLayoutListener(this));
		/**
		 * 排序跳转的显示框
		 */
		sortPopupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		sortListView = (ListView) sortPopupView
				.findViewById(R.id.popwindow_list);
		sortPopup = new PopupWindow(sortPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置弹出框是否能获取焦点
		sortPopup.setFocusable(true);
		// 点击外部是否让弹出框消失
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setAnimationStyle(R.style.animation);
		sortAdapter = new SortPopupAdapter();
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new SortItemListener(this));

		pullListView.setScrollingWhileRefreshingEnabled(true);
		// Pulling from the end only, so the gesture loads more pages instead of reloading the
		// list.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		/**
		 * 获取缓存数据
		 */
		File file = new File(getActivity().getCacheDir().toString()
				+ "/SussessCaseFragment");
		try {
			String json = "";
			if (file.exists()) {
				json = FileUtils.readFile(file);
				ObjectMapper mapper = new ObjectMapper();
				// If the file is absent, its list is null, or parsing throws, caseItems stays the
				// empty list it was created with.
				if (mapper.readValue(json, ResponseInfoBean.class).getList() != null) {
					caseItems = mapper.readValue(json, ResponseInfoBean.class)
							.getList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is created after the cache read so its first getCount already reflects any
		// cached rows.
		caseAdapter = new CaseListAdapter(getActivity());
		pullListView.setAdapter(caseAdapter);
		String filterIdA = this.filterIdA;
		String filterIdB = this.filterIdB;
		String filterIdC = this.filterIdC;
		// The ids go in the order A, B, C, and ContentLoadTask maps them onto its request
		// parameters by index.
		ContentLoadTask contentLoadTask = new ContentLoadTask();
		contentLoadTask.execute(new String[] { filterIdA,
				filterIdB, filterIdC });
		pullListView.setOnItemClickListener(new CaseItemListener(this));

		// 上拉加载更多
		pullListView.setOnRefreshListener(new CaseRefreshListener(this));
		/**
		 * 技术的弹出框加入listview
		 */

		technologyPopupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		technologyListView = (ListView) technologyPopupView
				.findViewById(R.id.popwindow_list);
		// Each filter popup spans the full width and is 130 dp tall, converted to pixels for the
		// current density.
		technologyPopup = new PopupWindow(technologyPopupView,
				LayoutParams.MATCH_PARENT, DensityUtil
						.dip2px(getActivity(), 130.0F));
		// 设置弹出框是否能获取焦点
		technologyPopup.setFocusable(true);
		// 点击外部是否让弹出框消失
		technologyPopup.setBackgroundDrawable(new BitmapDrawable());
		technologyPopup.setAnimationStyle(R.style.animation_pop_down);
		technologyAdapter = new TechnologyAdapter();
		technologyListView.setAdapter(technologyAdapter);
		technologyListView.setOnItemClickListener(new TechnologyItemListener(this));

		/**
		 * 产品的列表加入弹出窗口
		 */
		productPopupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		productListView = (ListView) productPopupView
				.findViewById(R.id.popwindow_list);
		productPopup = new PopupWindow(productPopupView,
				LayoutParams.MATCH_PARENT, DensityUtil
						.dip2px(getActivity(), 130.0F));
		productPopup.setFocusable(true);
		productPopup.setBackgroundDrawable(new BitmapDrawable());
		productPopup.setAnimationStyle(R.style.animation_pop_down);
		productAdapter = new ProductAdapter(getActivity(), productChildren);
		productListView.setAdapter(productAdapter);
		productListView.setOnItemClickListener(new ProductItemListener(this));

		/**
		 * 行业的列表加入弹出窗口
		 */
		industryPopupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null);
		industryListView = (ListView) industryPopupView
				.findViewById(R.id.popwindow_list);
		industryPopup = new PopupWindow(industryPopupView,
				LayoutParams.MATCH_PARENT, DensityUtil
						.dip2px(getActivity(), 130.0F));
		industryPopup.setFocusable(true);
		industryPopup.setBackgroundDrawable(new BitmapDrawable());
		industryPopup.setAnimationStyle(R.style.animation_pop_down);
		industryAdapter = new IndustryAdapter(getActivity(), industryChildren);
		industryListView.setAdapter(industryAdapter);
		industryListView.setOnItemClickListener(new IndustryItemListener(this));

		/**
		 * 加载搜索的类别
		 */
		if (isNetworkAvailable()) {
			new SearchLoadTask().execute(new String[] {});
		}
	}

	/**
	 * 技术的类型弹出框
	 */
	public final void showTechnologyPopup() {
		// Each filter popup shows at the bottom of the screen. The passed view only supplies the
		// window token, so any attached view would do.
		technologyPopup.showAtLocation(technologyPopupView, Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * 产品的类型的弹出框
	 */
	public final void showProductPopup() {
		productPopup.showAtLocation(productPopupView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 行业的类型的弹出框
	 */
	public final void showIndustryPopup() {
		industryPopup.showAtLocation(industryPopupView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击显示排序的Popupwindow的控件
	 */
	public final void showSortPopup() {
		// The popup's top edge is placed just under the header, e.g. windowTop 75 and an anchor
		// height of 120 give a y offset of 195 pixels.
		sortPopup.showAtLocation(sortPopupView, Gravity.LEFT | Gravity.TOP, 0,
				(int) (windowTop + anchorLayout.getHeight()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, and the "menu" extra must equal "1", before the navigator
		// switches to HomeChangeFragment at index 0; any other result is ignored.
		if (requestCode == 1011 && resultCode == 2031) {
			String menuTop = data.getStringExtra("menu");
			if (menuTop != null && "1".equals(menuTop)) {
				navigator.switchFragment(new HomeChangeFragment(), 0);
			}
		}
	}

	/**
	 * 排序按钮显示弹出框Popupadapter
	 */
	final class SortPopupAdapter extends BaseAdapter {
		/**
		 * One holder field is shared by all rows and replaced on every getView call, so it only
		 * ever refers to the latest row.
		 */
		SortHolder holder = null;

		@Override
		public int getCount() {
			return sortLabels.length;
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A new row is inflated on every call and the recycled convertView is not reused.
			LayoutInflater inflater = LayoutInflater
					.from(SussessCaseFragment.this.getActivity());
			holder = new SortHolder();
			convertView = inflater
					.inflate(
							R.layout.plamvideo_popwindown_list_item, null);
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_pop_head);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.tv_pop_middle);
			holder.subtitleView.setText(sortSubtitles[position]);
			holder.titleView.setText(sortLabels[position]);
			return convertView;
		}

		private final class SortHolder {
			TextView titleView;
			TextView subtitleView;
		}

	}

	/**
	 * 技术信息显示的adapter
	 */
	private final class TechnologyAdapter extends BaseAdapter {
		/**
		 * Only the latest row's holder is kept here, the same as in the sort adapter.
		 */
		TechnologyHolder holder = null;

		@Override
		public int getCount() {
			return technologyChildren.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = LayoutInflater
					.from(SussessCaseFragment.this.getActivity());
			holder = new TechnologyHolder();
			convertView = inflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_pop);
			convertView.setTag(holder);
			// The row text comes straight from the shared technologyChildren list, so position
			// must be below its current size.
			holder.label.setText(technologyChildren.get(position)
					.getTechnologyname());
			return convertView;
		}

		final class TechnologyHolder {
			TextView label;
		}

	}

	/**
	 * 产品的显示List的adapter
	 */
	private final class ProductAdapter extends BaseAdapter {
		/**
		 * The adapter keeps a reference to the list passed in, not a copy, so appends to
		 * productChildren show after notifyDataSetChanged.
		 */
		ProductHolder holder;
		Context context;
		List<ProductChildrenBean> items;

		@Override
		public Object getItem(int position) {
			// Returns the tag bean itself rather than the position; the tag-click listener can
			// read the chosen product from it.
			return (ProductChildrenBean) items.get(position);
		}

		public ProductAdapter(Context ctx, List<ProductChildrenBean> list) {
			context = ctx;
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = LayoutInflater
					.from(SussessCaseFragment.this.getActivity());
			holder = new ProductHolder();
			convertView = inflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_pop);
			convertView.setTag(holder);
			holder.label.setText(items.get(position).getProductname());
			return convertView;
		}

		private final class ProductHolder {
			TextView label;
		}

	}

	/**
	 * 行业信息显示的adapter
	 */
	private final class IndustryAdapter extends BaseAdapter {
		/**
		 * Holds the shared industryChildren list by reference, the same way ProductAdapter holds
		 * productChildren.
		 */
		IndustryHolder holder;
		Context context;
		List<IndustryChildrenBean> items;

		@Override
		public Object getItem(int position) {
			return (IndustryChildrenBean) items.get(position);
		}

		public IndustryAdapter(Context ctx, List<IndustryChildrenBean> list) {
			context = ctx;
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			LayoutInflater inflater = LayoutInflater
					.from(SussessCaseFragment.this.getActivity());
			holder = new IndustryHolder();
			convertView = inflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_pop);
			convertView.setTag(holder);
			holder.label.setText(items.get(position).getIndustryname());
			return convertView;
		}

		private final class IndustryHolder {
			TextView label;
		}

	}

	/**
	 * 显示的ListAdapter的viewHolder类
	 */
	final class CaseViewHolder {
		TextView titleView;
		TextView timeView;
		ImageView imageView;
	}

	/**
	 * 显示的ListAdapter中使用
	 */
	private final class CaseListAdapter extends BaseAdapter {
		Context context;

		@Override
		public Object getItem(int position) {
			return (ResponseBean) caseItems.get(position);
		}

		public CaseListAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			return caseItems.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Context ctx = context;
			CaseViewHolder viewHolder;
			// Unlike the popup adapters, this one reuses recycled rows: it inflates only when
			// convertView is null and otherwise takes the holder from the tag.
			if (convertView == null) {
				viewHolder = new CaseViewHolder();
				convertView = SussessCaseFragment.this.getActivity()
						.getLayoutInflater()
						.inflate(
								R.layout.sussess_case_list_row,
								null);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.textIile);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.newsTime);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CaseViewHolder) convertView.getTag();
			}
			viewHolder
					.titleView
					.setText(caseItems.get(position)
							.getdDocTitle());
			// Shows the first 10 characters of the entry's date, so a 19-character timestamp is
			// cut to its date part. Any value shorter than 10 characters would throw here.
			viewHolder
					.timeView
					.setText(caseItems.get(position).getdInDate()
							.subSequence(0, 10));
			// The image is loaded asynchronously into the row's ImageView with the shared display
			// options.
			imageLoader.displayImage(caseItems.get(position).getImgUrl(),
					viewHolder.imageView, imageOptions);
			return convertView;
		}

	}

	@Override
	public void onDestroy() {
		// The cache write runs on a background thread after this call; the activity is handed over
		// so the task can reach the cache directory.
		CacheSaveTask task = new CacheSaveTask();
		task.execute(new FragmentActivity[] { getActivity() });
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CaseStudies-List");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CaseStudies-List");
	}

	/**
	 * 缓存成功案例的数据
	 * 
	 */
	private final class CacheSaveTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			// The cast works because execute received a FragmentActivity[], which the varargs
			// parameter receives as the same array.
			FragmentActivity activity = ((FragmentActivity[]) params)[0];
			try {
				// When no online load has succeeded, cacheJson is null and the existing cache file
				// is left as it was.
				if (cacheJson != null) {
					File cacheFile = new File(activity.getCacheDir().toString()
							+ "/SussessCaseFragment");
					FileUtils.writeFile(cacheJson, cacheFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	final class ContentLoadTask extends
			AsyncTask {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The loading indicator is given a 25000 ms (25 s) limit; onPostExecute stops it on
			// both success and failure.
			loadingDialog.startLoading(25000L);
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// The params arrive as the String[] built in onActivityCreated, in the order
			// filterIdA, filterIdB, filterIdC.
			String[] urlParams = (String[]) params;
			ResponseInfoBean infoBean = null;
			try {
				// When offline, the cached JSON is parsed instead; a missing or unreadable file is
				// caught below, null is returned, and the failure toast is shown.
				if (!isNetworkAvailable()) {
					File cacheFile = new File(getActivity().getCacheDir()
							.toString() + "/SussessCaseFragment");
					String json = FileUtils.readFile(cacheFile);
					ObjectMapper mapper = new ObjectMapper();
					infoBean = mapper
							.readValue(json, ResponseInfoBean.class);
				} else {
					ApiClient client = new ApiClient();
					// Requests page "1" with a page size of "20". The filter ids are passed as B,
					// A, C, i.e. urlParams[1], urlParams[0], urlParams[2].
					infoBean = ApiClient
							.fetchCaseList(
									"20",
									"1",
									getActivity().getString(
											R.string.language),
									getActivity().getString(
											R.string.enterprise_en_cn),
									getActivity()
											.getString(
													R.string.enterprise_en_cn6058),
									urlParams[1], urlParams[0],
									urlParams[2]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infoBean;

		}

		/**
		 * 每一次加载完成的结果
		 */
		@Override
		protected final void onPostExecute(Object result) {
			ResponseInfoBean infoBean = (ResponseInfoBean) result;
			if (infoBean != null) {

				// Only the first successful online result is cached, so later reloads with other
				// filters do not replace what onDestroy writes.
				if (loadCount == 0 && isNetworkAvailable()) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						cacheJson = mapper.writeValueAsString(infoBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				loadCount++;
				if (infoBean.getTotalPage() != null) {
					totalPages = Integer.valueOf(infoBean.getTotalPage());
				}
				// Resets paging: pageIndex goes to 1 and is raised to 2 at the end of this block,
				// so the next LoadMoreTask asks for page 2.
				pageIndex = 1;
				loadedPages.clear();
				caseItems.clear();
				loadedPages.add(infoBean);
				if (infoBean.getList() != null
						&& infoBean.getList().size() > 0) {
					caseItems.addAll(infoBean.getList());
				}
				// A new adapter is installed after the lists are refilled, so the list redraws
				// from the reset caseItems.
				caseAdapter = new CaseListAdapter(getActivity());
				pullListView.setAdapter(caseAdapter);
				caseAdapter.notifyDataSetChanged();
				pageIndex++;
			} else {
				if (getSafeContext() != null) {
					Toast.makeText(
							getSafeContext(),
							getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
			loadingDialog.stopLoading();
		}

	}

	/**
	 * Expects five string parameters: params[0] and params[1] go first, then params[3], params[2]
	 * and params[4] follow the app's string resources.
	 */
	final class LoadMoreTask extends AsyncTask {
		private boolean hasMore = false;

		/**
		 * 在后台执行的方法
		 */
		@Override
		protected final Object doInBackground(Object... params) {
			return fetchPage((String[]) params);
		}

		private ResponseInfoBean fetchPage(String... params) {
			try {
				// Fetches only when rows exist and pages remain. For example, with totalPages 3 it
				// loads pages 2 and 3; at pageIndex 4 hasMore becomes false and null is returned.
				if (caseItems.size() != 0
						&& pageIndex <= totalPages) {
					hasMore = true;
					ApiClient client = new ApiClient();
					return ApiClient
							.fetchCaseList(
									params[0],
									params[1],
									getActivity().getString(
											R.string.language),
									getActivity().getString(
											R.string.enterprise_en_cn),
									getActivity()
											.getString(
													R.string.enterprise_en_cn6058),
									params[3], params[2],
									params[4]);
				} else {
					hasMore = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			ResponseInfoBean infoBean = (ResponseInfoBean) result;

			// A returned page is appended to the rows and the page history, and pageIndex moves on
			// to the next page.
			if (infoBean != null) {
				loadedPages.add(infoBean);
				if (infoBean.getList() != null) {
					caseItems.addAll(infoBean.getList());
				}
				caseAdapter.notifyDataSetChanged();
				// onRefreshComplete is called in both branches so the pull indicator never stays
				// spinning.
				pullListView.onRefreshComplete();
				pageIndex++;
			} else {
				pullListView.onRefreshComplete();
				// The failure toast appears only when a request was actually made; reaching the
				// last page ends the pull silently.
				if (hasMore && getSafeContext() != null) {
					Toast.makeText(
							getSafeContext(),
							getString(R.string.more_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载过滤标签
	 * 
	 */
	private final class SearchLoadTask extends
			AsyncTask {
		@Override
		protected final Object doInBackground(Object... params) {
			return fetchSearch();
		}

		/**
		 * A failed request is caught and logged, and null is returned so onPostExecute shows the
		 * failure toast.
		 */
		private SearchBean fetchSearch() {
			SearchBean searchBean = null;
			try {
				ApiClient client = new ApiClient();
				searchBean = ApiClient.fetchSearchBean(getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchBean;
		}

		@Override
		protected final void onPostExecute(Object result) {
			SearchBean searchbean = (SearchBean) result;
			if (searchbean != null) {
				technologyBean = searchbean.getTechnology();
				// Children are appended without clearing the lists first, and each adapter is
				// notified right after its list grows.
				technologyChildren.addAll(technologyBean.getChildren());
				technologyAdapter.notifyDataSetChanged();
				productBean = searchbean.getProduct();
				productChildren.addAll(productBean.getChildren());
				productAdapter.notifyDataSetChanged();
				industryBean = searchbean.getIndustry();
				industryChildren.addAll(industryBean.getChildren());
				industryAdapter.notifyDataSetChanged();
				// The feedback beans are stored in fields but are not otherwise read in this
				// class.
				industryFeedback = searchbean.getIndustryfeedback();
				productFeedback = searchbean.getProductfeedback();
				technologyBean = searchbean.getTechnology();
			} else {
				if (getSafeContext() != null) {
					Toast.makeText(getSafeContext(),
							getString(R.string.sussess_casekinds_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}

}
