/*
 * Shows a paged, two-column list of case entries on tablets, with a title-bar category popup and
 * three filter popups for technology, product and industry. onActivityCreated builds the list and
 * all popups, shows any items cached in a file under the app cache directory, and starts
 * InitialLoadTask for the first page. When online it also starts SearchTask to fill the filter
 * popups. InitialLoadTask replaces caseItems and sets pageIndex to 2, LoadMoreTask appends later
 * pages while pageIndex does not exceed totalPages, and CaseListAdapter reads caseItems two
 * entries per row. The first online result is kept as JSON in cacheJson, and CacheSaveTask writes
 * it to the cache file when the fragment is destroyed.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.huawei.hwebgappstore.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SussessCaseFragmentPad extends EBGBaseFragmentPad {
	/**
	 * One entry per page response accepted so far; each initial load clears it before adding its
	 * result, and LoadMoreTask appends to it.
	 */
	private List<ResponseInfoBean> responseInfos = new ArrayList<ResponseInfoBean>();
	private PullToRefreshListView pullList;
	/**
	 * Flat list of loaded cases, read directly by CaseListAdapter and LoadMoreTask.
	 * onActivityCreated may reassign it from the cache file before the first adapter is created.
	 */
	List<ResponseBean> caseItems = new ArrayList<ResponseBean>();
	private CaseListAdapter caseAdapter;
	/**
	 * Row headings of the category popup; their count sets the popup's row count, so
	 * popupSubtitles must hold at least as many entries.
	 */
	private String[] popupTitles;
	private PopupWindow categoryPopup;
	CategoryPopAdapter categoryAdapter;
	/**
	 * Top edge of the window's visible frame in pixels, used as the base of the category popup's
	 * vertical offset.
	 */
	private float statusBarHeight;

	private TextView titleView;
	private ListView categoryList;
	private RelativeLayout topBar;
	private RelativeLayout topCenterLayout;
	/**
	 * JSON of the first successful initial load received while online; it stays null otherwise,
	 * and CacheSaveTask then writes nothing.
	 */
	private String cacheJson;

	/**
	 * Next page for LoadMoreTask: each initial load sets it to 2, and each successful LoadMoreTask
	 * raises it by one.
	 */
	int pageIndex = 1;
	/**
	 * Raised on every non-null initial result, offline ones included, so if the first result came
	 * from the cache file, no later online result is cached.
	 */
	private int pageCount;// 已完成的首次加载次数，仅缓存第一次的结果
	String[] popupSubtitles;

	/**
	 * Backing lists of the three filter popups. The product and industry adapters hold these same
	 * list objects, so they must be filled in place, as SearchTask does, and never reassigned.
	 */
	List<ProductChildrenBean> productChildren = new ArrayList<ProductChildrenBean>();
	List<IndustryChildrenBean> industryChildren = new ArrayList<IndustryChildrenBean>();
	List<TechnologyChildrenBean> technologyChildren = new ArrayList<TechnologyChildrenBean>();

	TechnologyBean technologyBean;
	private ProductBean1 productBean;
	private IndustryBean industryBean;
	private IndustryfeedbackBean industryFeedback;
	private ProductfeedbackBean productFeedback;
	/**
	 * Page total from the last initial load. It stays zero until then, which makes LoadMoreTask
	 * return nothing because pageIndex 1 is already above it.
	 */
	private int totalPages;

	/**
	 * Five sixths of the screen width in pixels, set in onActivityCreated; it sizes every popup
	 * and the case thumbnails.
	 */
	private int popupWidth;
	private View categoryView;
	private View productView;
	private ListView productList;
	private View industryView;
	private ListView industryList;
	private View technologyView;
	private ListView technologyList;
	PopupWindow technologyPopup;
	PopupWindow productPopup;
	PopupWindow industryPopup;
	private ProductPopAdapter productAdapter;
	private IndustryPopAdapter industryAdapter;
	private TechnologyPopAdapter technologyAdapter;
	String paramTwo = "";
	String paramThree = "";
	String paramOne = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the container decides the root view's size.
		rootView = inflater.inflate(R.layout.ebg_sussesscase_fragment_layout_pad, null);
		titleView = (TextView) rootView.findViewById(R.id.detail_title);
		pullList = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
		topBar = (RelativeLayout) rootView.findViewById(R.id.relativeLayout01);
		topCenterLayout = (RelativeLayout) rootView.findViewById(R.id.topCenterLayout);
		return rootView;
	}

	/**
	 * Views of one list row, which shows two cases side by side: the Left fields hold the
	 * even-indexed case and the Right fields hold the next one.
	 */
	final class ViewHolder {
		TextView titleLeft;
		TextView titleRight;
		TextView timeLeft;
		TextView timeRight;
		ImageView imageLeft;
		ImageView imageRight;
		RelativeLayout layoutLeft;
		RelativeLayout layoutRight;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		popupTitles = getResources().getStringArray(R.array.sussesscase_pop_array);
		popupSubtitles = getResources().getStringArray(R.array.video_pop_array2);

		View view = rootView.getRootView();
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int phoneWidth = metrics.widthPixels;
		// Integer arithmetic: a 1280-pixel-wide screen gives 1280 * 5 / 6 = 1066 pixels.
		popupWidth = phoneWidth * 5 / 6;

		// The visible frame begins below the status bar, so its top edge serves as the status bar
		// height.
		statusBarHeight = rect.top;

		topCenterLayout.setOnClickListener(new SussessCaseTitleClickListener(this));
		// 初始化弹出窗口
		categoryView = getActivity().getLayoutInflater().inflate(R.layout.popwindow,
				null);
		categoryList = (ListView) categoryView.findViewById(R.id.popwindow_list);
		categoryPopup = new PopupWindow(categoryView, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		categoryPopup.setFocusable(true);
		// A non-null background lets the focusable popup be dismissed by touching outside it or
		// pressing back.
		categoryPopup.setBackgroundDrawable(new BitmapDrawable());
		categoryPopup.setAnimationStyle(R.style.animation);
		categoryAdapter = new CategoryPopAdapter();
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new SussessCaseCategoryItemListener(this));

		pullList.setScrollingWhileRefreshingEnabled(true);
		// Loading starts only when the list is pulled at its end, and the list can still scroll
		// while a load runs.
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullList.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		pullList.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		pullList.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		// The same cache file is read here and by InitialLoadTask and written by CacheSaveTask.
		File cacheFile = new File(getActivity().getCacheDir().toString() + "/SussessCaseFragment");
		try {
			if (cacheFile.exists()) {
				String jsonstr = FileUtil.readFile(cacheFile);
				ObjectMapper om = new ObjectMapper();
				// The file is parsed twice, once to test for a list and once to take it. A missing
				// file skips this step; a read or parse failure is only logged, so caseItems stays
				// empty.
				if (om.readValue(jsonstr, ResponseInfoBean.class).getList() != null) {
					caseItems = om.readValue(jsonstr, ResponseInfoBean.class).getList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created after the cache read, so cached items show at once until InitialLoadTask
		// replaces them.
		caseAdapter = new CaseListAdapter(getActivity());
		pullList.setAdapter(caseAdapter);
		// 请求第一页数据
		new InitialLoadTask().execute(paramOne, paramTwo, paramThree);
		pullList.setOnRefreshListener(new SussessCaseRefreshListener(this));

		technologyView = getActivity().getLayoutInflater().inflate(R.layout.popwindow,
				null);
		technologyList = (ListView) technologyView.findViewById(R.id.popwindow_list);
		// The three filter popups share popupWidth and a fixed height of 130 dp converted to
		// pixels.
		technologyPopup = new PopupWindow(technologyView, popupWidth,
				DensityUtil.dip2px(getActivity(), 130.0F));
		technologyPopup.setFocusable(true);
		technologyPopup.setBackgroundDrawable(new BitmapDrawable());
		technologyPopup.setAnimationStyle(R.style.animation_pop_down);
		technologyAdapter = new TechnologyPopAdapter();
		technologyList.setAdapter(technologyAdapter);
		technologyList.setOnItemClickListener(new SussessCaseTechnologyItemListener(this));

		productView = getActivity().getLayoutInflater().inflate(R.layout.popwindow,
				null);
		productList = (ListView) productView.findViewById(R.id.popwindow_list);
		productPopup = new PopupWindow(productView, popupWidth,
				DensityUtil.dip2px(getActivity(), 130.0F));
		productPopup.setFocusable(true);
		productPopup.setBackgroundDrawable(new BitmapDrawable());
		productPopup.setAnimationStyle(R.style.animation_pop_down);
		// Hands the adapter the productChildren list itself, which SearchTask fills later.
		productAdapter = new ProductPopAdapter(getActivity(), productChildren);
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(new SussessCaseProductItemListener(this));

		industryView = getActivity().getLayoutInflater().inflate(R.layout.popwindow,
				null);
		industryList = (ListView) industryView.findViewById(R.id.popwindow_list);
		industryPopup = new PopupWindow(industryView, popupWidth,
				DensityUtil.dip2px(getActivity(), 130.0F));
		industryPopup.setFocusable(true);
		industryPopup.setBackgroundDrawable(new BitmapDrawable());
		industryPopup.setAnimationStyle(R.style.animation_pop_down);
		industryAdapter = new IndustryPopAdapter(getActivity(), industryChildren);
		industryList.setAdapter(industryAdapter);
		industryList.setOnItemClickListener(new SussessCaseIndustryItemListener(this));
		// Filter categories are requested only when the device is online at this point; otherwise
		// the three popups stay empty.
		if (isNetworkConnected()) {
			new SearchTask().execute();
		}
	}

	public final void showTechnologyPopup() {
		// Placed in the bottom-right corner of the window with no offset; product and industry
		// popups open the same way.
		technologyPopup.showAtLocation(technologyView, Gravity.BOTTOM
				| Gravity.RIGHT, 0, 0);
	}

	public final void showProductPopup() {
		productPopup.showAtLocation(productView, Gravity.BOTTOM | Gravity.RIGHT,
				0, 0);
	}

	public final void showIndustryPopup() {
		industryPopup.showAtLocation(industryView, Gravity.BOTTOM | Gravity.RIGHT,
				0, 0);
	}

	public final void showCategoryPopup() {
		// Anchored top-right and moved down by the status bar plus the title bar, so it opens just
		// below the title bar. Example: a 50-pixel status bar and a 96-pixel bar give y = 146.
		categoryPopup.showAtLocation(categoryView, Gravity.RIGHT | Gravity.TOP, 0,
				(int) (statusBarHeight + topBar.getHeight()));
	}

	/**
	 * Fetches the filter categories for the language in R.string.lang off the main thread. Any
	 * exception yields null, and a null result shows a toast instead.
	 */
	private final class SearchTask extends AsyncTask<String, Void, SearchBean> {

		@Override
		protected void onPostExecute(SearchBean result) {
			if (result != null) {
				technologyBean = result.getTechnology();
				// Children are appended rather than replaced; each adapter is notified right after
				// its list grows.
				technologyChildren.addAll(technologyBean.getChildren());
				technologyAdapter.notifyDataSetChanged();
				productBean = result.getProduct();
				productChildren.addAll(productBean.getChildren());
				productAdapter.notifyDataSetChanged();
				industryBean = result.getIndustry();
				industryChildren.addAll(industryBean.getChildren());
				industryAdapter.notifyDataSetChanged();
				industryFeedback = result.getIndustryfeedback();
				productFeedback = result.getProductfeedback();
				technologyBean = result.getTechnology();

			} else {
				// The toast is skipped when getAppContext() returns null.
				if (getAppContext() != null) {
					Toast.makeText(
							getAppContext(),
							getString(R.string.sussess_casekinds_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected SearchBean doInBackground(String... params) {
			try {
				new ApiClient();
				return ApiClient.getSearchBean(getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on this exact request and result code pair. A "menu" extra of "1" swaps in
		// HomeChangeFragment through the host callback at index 0.
		if (requestCode == 1011 && resultCode == 2031) {
			String menu = data.getStringExtra("menu");
			if (menu != null) {
				if ("1".equals(menu)) {
					callback.changeFragment(new HomeChangeFragment(), 0);
				}
			}
		}
	}

	/**
	 * 加载更多的任务
	 */
	final class LoadMoreTask extends
			AsyncTask<String, Void, ResponseInfoBean> {

		/**
		 * Set in doInBackground and read in onPostExecute. It stays false when no request was
		 * made, so reaching the last page ends the pull without a toast.
		 */
		private boolean showErrorOnFail = false;

		@Override
		protected final ResponseInfoBean doInBackground(
				final String... params) {
			try {
				// No request is made when nothing is loaded or every page has been fetched.
				// Example: with totalPages 3, the initial load leaves pageIndex at 2, two
				// successful loads raise it to 4, and the next pull returns null here with no
				// toast.
				if (caseItems.size() == 0 || pageIndex > totalPages) {
					showErrorOnFail = false;
					return null;
				}
				showErrorOnFail = true;
				new ApiClient();
				// The caller must pass five strings: the first two fill the slots where
				// InitialLoadTask passes "20" and "1", and params[3], params[2], params[4] follow
				// in the order InitialLoadTask uses for params[1], params[0], params[2].
				return ApiClient.getCaseList(params[0], params[1],
						getActivity().getString(R.string.language),
						getActivity().getString(R.string.enterprise_en_cn),
						getActivity().getString(R.string.enterprise_en_cn6058),
						params[3], params[2], params[4]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected final void onPostExecute(
				final ResponseInfoBean result) {
			if (result != null) {
				// Only a non-null result raises pageIndex, so a failed page is asked for again on
				// the next pull. onRefreshComplete runs on both paths to end the pull state.
				responseInfos.add(result);
				if (result.getList() != null) {
					caseItems.addAll(result.getList());
				}

				caseAdapter.notifyDataSetChanged();
				pullList.onRefreshComplete();
				pageIndex += 1;

			} else {
				pullList.onRefreshComplete();
				if (showErrorOnFail && getAppContext() != null) {
					Toast.makeText(getAppContext(),
							getString(R.string.more_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 首次初始加载的任务
	 */
	final class InitialLoadTask extends
			AsyncTask<String, Void, ResponseInfoBean> {
		@Override
		protected final ResponseInfoBean doInBackground(
				final String... params) {
			try {
				// Offline, the first page comes from the cache file. A missing or unparsable file
				// throws, is logged, and yields null, which shows the failure toast.
				if (!isNetworkConnected()) {
					String jsonStr = FileUtil.readFile(new File(getActivity()
							.getCacheDir()
							.toString() + "/SussessCaseFragment"));
					ObjectMapper om = new ObjectMapper();
					ResponseInfoBean entity = om.readValue(jsonStr, ResponseInfoBean.class);
					return entity;
				} else {
					new ApiClient();
					// Online, the fixed first arguments "20" and "1" are passed, then the language
					// strings and the filter values in the order params[1], params[0], params[2].
					return ApiClient.getCaseList("20", "1", getActivity()
							.getString(R.string.language), getActivity()
							.getString(R.string.enterprise_en_cn),
							getActivity().getString(R.string.enterprise_en_cn6058),
							params[1], params[0], params[2]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Paired with dismissLoading at the end of onPostExecute, which runs on both success
			// and failure.
			progressDialog.showLoading(15000L);
		}

		@Override
		protected final void onPostExecute(
				final ResponseInfoBean result) {
			if (result != null) {
				// Only the first successful result is serialized for the cache, and only if the
				// device is online when it arrives.
				if (pageCount == 0 && isNetworkConnected()) {
					try {
						cacheJson = new ObjectMapper().writeValueAsString(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				pageCount += 1;
				if (result.getTotalPage() != null) {
					// getTotalPage must hold a numeric string; when it is null, the previous
					// totalPages is kept.
					totalPages = Integer.valueOf(result.getTotalPage());
				}
				// Old pages are dropped before the new result is added. pageIndex goes to 1 here
				// and to 2 below, so the next LoadMoreTask asks for page 2.
				pageIndex = 1;
				responseInfos.clear();
				caseItems.clear();
				responseInfos.add(result);
				if (result.getList() != null && result.getList().size() > 0) {
					caseItems.addAll(result.getList());
				}
				// A fresh adapter is set on each initial load, which returns the list to its top.
				caseAdapter = new CaseListAdapter(getActivity());
				pullList.setAdapter(caseAdapter);
				caseAdapter.notifyDataSetChanged();
				pageIndex += 1;
			} else {
				if (getAppContext() != null) {
					Toast.makeText(
							getAppContext(),
							getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
			progressDialog.dismissLoading();

		}
	}

	/**
	 * Lists each popupTitles entry with the popupSubtitles entry at the same index beneath it;
	 * getItem and getItemId both return the position itself.
	 */
	final class CategoryPopAdapter extends BaseAdapter {
		ItemHolder holder = null;

		@Override
		public final int getCount() {
			return popupTitles.length;
		}

		@Override
		public final Object getItem(final int position) {
			return position;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position,
				final View convertView, final ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			holder = new ItemHolder();
			View rowView = layoutInflater.inflate(
					R.layout.plamvideo_popwindown_list_item, null);
			rowView.setTag(holder);

			holder.head = (TextView) rowView.findViewById(R.id.tv_pop_head);
			holder.middle = (TextView) rowView.findViewById(R.id.tv_pop_middle);

			holder.middle.setText(popupSubtitles[position]);
			holder.head.setText(popupTitles[position]);
			return rowView;
		}

		private final class ItemHolder {
			TextView head;
			TextView middle;
		}

	}

	/**
	 * Reads the fragment's technologyChildren field directly, so SearchTask's addAll followed by
	 * notifyDataSetChanged refreshes it.
	 */
	private final class TechnologyPopAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return technologyChildren.size();
		}

		final class ItemHolder {
			TextView label;
		}

		ItemHolder holder = null;

		@Override
		public final Object getItem(final int position) {
			return position;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position,
				final View convertView, final ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(SussessCaseFragmentPad.this
					.getActivity());
			holder = new ItemHolder();
			View rowView = layoutInflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = (TextView) rowView.findViewById(R.id.tv_pop);
			rowView.setTag(holder);
			holder.label.setText(technologyChildren.get(position).getTechnologyname());
			return rowView;
		}
	}

	/**
	 * Shows the product name of each entry in the list it was given, which is the fragment's
	 * productChildren.
	 */
	private final class ProductPopAdapter extends BaseAdapter {
		Context context;
		List<ProductChildrenBean> items;

		private final class ItemHolder {
			TextView label;
		}

		ItemHolder holder;

		public ProductPopAdapter(Context context,
				List<ProductChildrenBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(final int position) {
			ProductChildrenBean item = (ProductChildrenBean) items.get(position);
			return item;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position,
				final View convertView, final ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(SussessCaseFragmentPad.this
					.getActivity());
			holder = new ItemHolder();
			View rowView = layoutInflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = (TextView) rowView.findViewById(R.id.tv_pop);
			rowView.setTag(holder);
			holder.label.setText(items
					.get(position)
					.getProductname());
			return rowView;
		}
	}

	/**
	 * Shows the industry name of each entry in the list it was given, which is the fragment's
	 * industryChildren.
	 */
	private final class IndustryPopAdapter extends BaseAdapter {
		Context context;
		List<IndustryChildrenBean> items;

		private final class ItemHolder {
			TextView label;
		}

		ItemHolder holder;

		public IndustryPopAdapter(Context context,
				List<IndustryChildrenBean> items) {
			super();
			this.context = context;
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(final int position) {
			IndustryChildrenBean item = (IndustryChildrenBean) items.get(position);
			return item;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position,
				final View convertView, final ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(SussessCaseFragmentPad.this
					.getActivity());
			holder = new ItemHolder();
			View rowView = layoutInflater.inflate(
					R.layout.popwindouw_list_item, null);
			holder.label = (TextView) rowView.findViewById(R.id.tv_pop);
			rowView.setTag(holder);
			holder.label.setText(items
					.get(position)
					.getIndustryname());
			return rowView;
		}
	}

	/**
	 * Packs consecutive caseItems into rows of two and reuses recycled rows through ViewHolder.
	 */
	final class CaseListAdapter extends BaseAdapter {
		Context context;

		public CaseListAdapter(Context context) {
			super();
			this.context = context;
		}

		// 每行显示两个案例
		@Override
		public final int getCount() {
			// Rows are caseItems.size() / 2 rounded up: 5 items give 2 + 1 = 3 rows, and 4 items
			// give 2.
			return caseItems.size() % 2 == 0 ? caseItems.size() / 2 : caseItems
					.size() / 2 + 1;
		}

		@Override
		public final Object getItem(final int position) {
			ResponseBean item = caseItems.get(position);
			return item;
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final View getView(final int position,
				View convertView, final ViewGroup parent) {
			// The context must be an Activity because its inflater is used; the fragment passes
			// getActivity().
			Activity activity = (Activity) context;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater li = activity.getLayoutInflater();
				View view = li.inflate(
						R.layout.sussess_case_list_row_pad, null);
				holder.titleLeft = (TextView) view.findViewById(R.id.textIile1);
				holder.titleRight = (TextView) view.findViewById(R.id.textIile2);

				holder.timeLeft = (TextView) view.findViewById(R.id.newsTime1);
				holder.timeRight = (TextView) view.findViewById(R.id.newsTime2);

				holder.imageLeft = (ImageView) view.findViewById(R.id.image1);
				holder.imageRight = (ImageView) view.findViewById(R.id.image2);

				holder.layoutLeft = (RelativeLayout) view
						.findViewById(R.id.tv_layoutNew1);
				holder.layoutRight = (RelativeLayout) view
						.findViewById(R.id.tv_layoutNew2);
				view.setTag(holder);
				convertView = view;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			android.widget.FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
					popupWidth * 5 / 24, (popupWidth * 5 / 24) / 16 * 9);
			ll.gravity = Gravity.RIGHT | Gravity.TOP;
			// Margins are raw pixels, not dp.
			ll.setMargins(5, 10, 10, 10);
			// With 5 items, rows 0 and 1 pass 1 < 5 and 3 < 5 and show the pairs (0,1) and (2,3);
			// row 2 has 5 == 5 and shows item 4 alone.
			if (position * 2 + 1 < caseItems.size()) {
				holder.imageLeft.setLayoutParams(ll);
				imageLoader.displayImage(caseItems.get(position * 2)
						.getImgUrl(), holder.imageLeft, imageOptions);
				holder.titleLeft.setText(caseItems.get(position * 2)
						.getdDocTitle());
				// Only the first 10 characters of the date are shown, so every getdInDate value
				// must be at least that long or subSequence throws.
				holder.timeLeft.setText(caseItems.get(position * 2).getdInDate()
						.subSequence(0, 10));
				// The listener gets the adapter and the row position, not the case index.
				holder.layoutLeft.setOnClickListener(new SussessCaseLeftItemListener(this, position));

				holder.imageRight.setLayoutParams(ll);
				holder.imageRight.setVisibility(View.VISIBLE);
				imageLoader.displayImage(caseItems.get(position * 2 + 1)
						.getImgUrl(), holder.imageRight, imageOptions);
				holder.titleRight.setText(caseItems.get(position * 2 + 1)
						.getdDocTitle());
				holder.timeRight
						.setText(caseItems.get(position * 2 + 1).getdInDate()
								.subSequence(0, 10));
				holder.layoutRight.setOnClickListener(new SussessCaseRightItemListener(this, position));

			} else if (position * 2 + 1 == caseItems.size()) {
				holder.imageLeft.setLayoutParams(ll);
				imageLoader.displayImage(caseItems.get(position * 2)
						.getImgUrl(), holder.imageLeft, imageOptions);
				holder.titleLeft.setText(caseItems.get(position * 2)
						.getdDocTitle());
				holder.timeLeft.setText(caseItems.get(position * 2).getdInDate()
						.subSequence(0, 10));
				holder.layoutLeft.setOnClickListener(new SussessCaseSingleItemListener(this, position));

				holder.imageRight.setLayoutParams(ll);
				// The right-hand image is hidden for a single-item row. The pair branch above
				// makes it visible again when a recycled row is reused for a pair.
				holder.imageRight.setVisibility(View.GONE);
				// Text and the click listener are cleared too, so a recycled pair row keeps no
				// stale right-hand content or action.
				holder.titleRight.setText("");
				holder.timeRight.setText("");
				holder.layoutRight.setOnClickListener(null);
			}

			return convertView;
		}
	}

	/**
	 * Writes cacheJson to the cache file that onActivityCreated and InitialLoadTask read. Nothing
	 * is written when cacheJson is null, and write errors are only logged.
	 */
	private final class CacheSaveTask extends
			AsyncTask<FragmentActivity, Void, FragmentActivity> {

		@Override
		protected FragmentActivity doInBackground(
				FragmentActivity... params) {
			try {
				if (cacheJson != null) {
					File file = new File(params[0].getCacheDir()
							.toString() + "/SussessCaseFragment");
					FileUtil.writeFile(cacheJson, file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public void onDestroy() {
		// The activity is read here and handed to the task, which uses only its cache directory.
		new CacheSaveTask().execute(getActivity());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the analytics library pairs the start and
		// end of the visit.
		MobclickAgent.onPageStart("CaseStudies-List");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CaseStudies-List");
	}
}
