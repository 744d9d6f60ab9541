/*
 * Shows solution categories on a tablet screen as a list with pinned section headers, plus a
 * pull-up list of solution documents. When the activity is created, SolutionLoadTask loads the
 * solution tree from the network, or from a file in the app cache directory when offline. It then
 * flattens the tree into parallel id and name lists and into section rows. The first online result
 * is kept as JSON and written to that same file in onDestroy, so the offline path reads what an
 * earlier online session saved. RefreshTask reloads page one of the document list and resets
 * paging, and LoadMoreTask appends later pages while pageIndex does not exceed totalPages.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.PinnedHeaderAdapter;
import com.huawei.hwebgappstore.async.PinnedHeaderListView;
import com.huawei.hwebgappstore.async.ProductItem;
import com.huawei.hwebgappstore.custom.ProductSectionAdapter;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.jsonbean.SolutionBean;
import com.huawei.hwebgappstore.jsonbean.SolutionChildrenBean;
import com.huawei.hwebgappstore.jsonbean.SolutionClassifyBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SolutionFragmentPad extends EBGBaseFragmentPad {
	
	View rootView14;
	TextView titleView;
	
	/**
	 * pageIndex is the next page to ask for. RefreshTask sets it to 2 after loading page one, and
	 * each successful LoadMoreTask adds one. totalPages stays 0 until RefreshTask reads the
	 * server's total, so until then LoadMoreTask requests nothing.
	 */
	int pageIndex = 1, totalPages;
	/**
	 * Counts finished SolutionLoadTask runs, failed ones included; only run 0 may record
	 * cachedJson.
	 */
	int loadCount;
	PullToRefreshListView pullListView;
	private SolutionAdapter listAdapter;
	/**
	 * Shared by the adapter and both paging tasks: RefreshTask clears and refills this same list,
	 * and LoadMoreTask appends to it.
	 */
	List<ResponseBean> items = new ArrayList<ResponseBean>();
	
	/**
	 * Parallel lists with one entry per child solution. Index i in each list describes the i-th
	 * child added in SolutionLoadTask, in the same order as the ProductItem array behind the
	 * section list.
	 */
	List<String> parentIds = new ArrayList<String>();
	List<String> childIds = new ArrayList<String>();
	List<String> childNames = new ArrayList<String>();
	List<String> extenQueries = new ArrayList<String>();
	
	/**
	 * Stays null until the first online load succeeds; onDestroy writes the cache file only when
	 * it is non-null, so otherwise the existing file is left as it was.
	 */
	String cachedJson;
	/**
	 * categoryId, productId and searchKey are the filters that LoadMoreTask sends with every page
	 * request.
	 */
	String categoryId, productId, solutionSource, searchKey;
	private PinnedHeaderListView sectionListView;
	private PinnedHeaderAdapter sectionAdapter;
	private ProductSectionAdapter sectionData;
	List<SolutionClassifyBean> classifyList = new ArrayList<SolutionClassifyBean>();

	private ResponseInfoBean responseBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		rootView14 = inflater.inflate(R.layout.list_product_pad,null);
		titleView = (TextView) rootView14.findViewById(R.id.detail_title);
		sectionListView = (PinnedHeaderListView) rootView14.findViewById(R.id.section_list_view);
		pullListView = (PullToRefreshListView) rootView14.findViewById(R.id.pull_list);
		return rootView14;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleView.setText(getString(R.string.solution_str));
		// The task's onPostExecute runs on the main thread after this method returns, so the pull
		// list below is set up before any loaded data arrives.
		new SolutionLoadTask().execute();
		// 下拉刷新相关
		pullListView.setScrollingWhileRefreshingEnabled(true);
		// Pulling past the bottom of the list, not the top, fires the refresh listener. The labels
		// are set on both the start and end loading layouts.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		
		listAdapter = new SolutionAdapter(getActivity(), items);
		pullListView.setAdapter(listAdapter);
		pullListView.setOnItemClickListener(new SolutionItemClickListener(this));
		pullListView.setOnRefreshListener(new SolutionRefreshListener(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1010 with result 2022 and a "menu" extra of "1" switches the host to the
		// home fragment; every other result is ignored.
		if (requestCode == 1010 && resultCode == 2022) {
			String menuId = data.getStringExtra("menu");
			if (menuId != null && "1".equals(menuId))
				callback.switchFragment(new HomeChangeFragment(), 0);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception while building the path or writing the file is printed and swallowed, so
		// destruction still completes.
		try {
			if (cachedJson != null) {
				File file = new File(getActivity().getCacheDir().toString() + "/SolutionFragment2");
				FileUtils.writeString(cachedJson, file);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same page name, so Umeng records the time between onResume and
		// onPause as one page view.
		MobclickAgent.onPageStart("Solutions-List");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Solutions-List");
	}
	
	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		TextView titleView;
		TextView dateView;
		ImageView imageView;
	}
	
	private final class SolutionAdapter extends BaseAdapter {
		
		Context context;
		List<ResponseBean> items;
		
		public SolutionAdapter(Context context,List<ResponseBean> items) {
			this.context = context;
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Context context2 = context;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the tag is reused and refilled below.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.solution_childlist_row, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.textIile);
				holder.dateView = (TextView) convertView.findViewById(R.id.newsTime);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleView.setText(items.get(position).getdDocTitle());
			holder.dateView.setText(items.get(position).getdInDate());
			// imageLoader and imageOptions are not declared in this class and come from the base
			// fragment.
			imageLoader.displayImage(items.get(position).getImgUrl(), holder.imageView,imageOptions);
			return convertView;
		}
	}
	
	final class SolutionLoadTask extends AsyncTask<String, Void, SolutionBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.showLoading(20000L);
		}

		@Override
		protected SolutionBean doInBackground(String... arg0) {
			return fetchSolutions();
		}

		@Override
		protected void onPostExecute(SolutionBean result) {
			super.onPostExecute(result);
			// 首次联网加载时记下数据的 JSON，onDestroy 时写入缓存文件
			if (loadCount == 0 && isNetworkConnected() && result != null) {
				try {
					ObjectMapper mapper = new ObjectMapper();
					cachedJson = mapper.writeValueAsString(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadCount++;
			// A null result throws inside this try when getChildren is called and is printed, so
			// no section list is built but the loading dialog still hides.
			try {
				MenuAdapter menuAdapter = new MenuAdapter(getActivity());
				List<SolutionClassifyBean> result1 = result.getChildren();
				List<ProductItem> items = new ArrayList<ProductItem>();
				for (SolutionClassifyBean bean : result1) {
					menuAdapter.add(new MenuItem(bean.getSolutionsname()));
					
					// Example: category A with children x and y, and category B with child z, give
					// rows x/A, y/A, z/B and parentIds [A-id, A-id, B-id].
					for (SolutionChildrenBean childbean : bean.getChildren()) {
						parentIds.add(bean.getSolutionsid());
						childIds.add(childbean.getSolutionsid());
						childNames.add(childbean.getSolutionsname());
						extenQueries.add(childbean.getExtenquestr());
						items.add(new ProductItem(childbean.getSolutionsname(), bean.getSolutionsname()));
					}
				}
				// ProductSectionAdapter takes an array, so the collected rows are copied into one
				// in list order.
				ProductItem[] productItem = new ProductItem[items.size()];
				int count = 0;
				for (ProductItem bean : items) {
					productItem[count] = bean;
					count++;
				}
				sectionData = new ProductSectionAdapter(getActivity(), productItem);
				sectionAdapter = new PinnedHeaderAdapter(getActivity().getLayoutInflater(), sectionData);
				
				sectionListView.setAdapter(sectionAdapter);
				sectionListView.setOnScrollListener(sectionAdapter);
				// The header is inflated against the list but not attached, so it gets the list's
				// layout params without being added as a child.
				sectionListView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.list_section, sectionListView, false));
				sectionListView.setOnItemClickListener(new SolutionSectionClickListener(this));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			progressDialog.hideLoading();
		}

		private SolutionBean fetchSolutions() {
			SolutionBean solutionBean = null;
			try {
				// Offline, a missing or unreadable cache file makes the read or parse throw; the
				// exception is caught and null is returned.
				if (!isNetworkConnected()) {
					File file = new File(getActivity().getCacheDir().toString() + "/SolutionFragment2");
					String json = FileUtils.readString(file);
					ObjectMapper mapper = new ObjectMapper();
					solutionBean = mapper.readValue(json, SolutionBean.class);
				} else {
					// Only a language resource equal to "Enterprise_WebAsset" requests Chinese;
					// any other value requests English.
					if (getString(R.string.language).equals("Enterprise_WebAsset")) {
						solutionBean = new ApiClient().fetchSolutionTree("&lang=zh");
					} else {
						solutionBean = new ApiClient().fetchSolutionTree("&lang=en");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return solutionBean;
		}
	}
	
	private final class MenuItem {
		public String name;
		public int iconResId;

		public MenuItem(String name) {
			this.name = name;
			// Every menu item gets the same system search icon; only the name varies.
			this.iconResId = android.R.drawable.ic_menu_search;
		}
	}

	public final class MenuAdapter extends ArrayAdapter<MenuItem> {
		public MenuAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and both the icon and the title are reset on every
				// call, so no stale values remain.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ebg_leftmenu_rowitem, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconResId);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).name);
			return convertView;
		}
	}
	
	/**
	 * Reloads page one. It expects three params, which are passed after page size "20" and page
	 * "1" to the list request.
	 */
	final class RefreshTask extends AsyncTask<String, Void, ResponseInfoBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.showLoading(20000L);
		}

		@Override
		protected ResponseInfoBean doInBackground(String... arg0) {
			return fetchFirstPage(arg0);
		}

		@Override
		protected void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				if (result.getTotalPage() != null)
					totalPages = Integer.valueOf(result.getTotalPage());
				if (result.getList() != null) {
					items.clear();
					for (ResponseBean bean : result.getList()) {
						// On refresh, only entries with a non-empty image URL are kept.
						if (!TextUtils.isEmpty(bean.getImgUrl())) {
							items.add(bean);
						}
					}
				}
				// pageIndex is reset to 1 and then raised to 2 after the adapter is set, so the
				// next LoadMoreTask asks for page 2.
				pageIndex = 1;
				listAdapter = new SolutionAdapter(getActivity(), items);
				pullListView.setAdapter(listAdapter);
				pullListView.onRefreshComplete();
				pageIndex++;
			} else {
				// A null result covers both a failed request and a caught exception; the refresh
				// indicator is closed either way before the toast.
				pullListView.onRefreshComplete();
				Toast.makeText(getActivity(), getString(R.string.data_acquirefail), Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
			progressDialog.hideLoading();
		}

		private ResponseInfoBean fetchFirstPage(String... params) {
			ResponseInfoBean infoBean = null;
			try {
				responseBean = new ApiClient().fetchSolutionList("20", "1", params[0], params[1], params[2], getActivity().getString(R.string.language));
				infoBean = responseBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infoBean;
		}
	}
	
	final class LoadMoreTask extends AsyncTask<String, Integer, ResponseInfoBean> {

		/**
		 * Set on the background thread before the result is delivered. It separates running past
		 * the last page, which shows no toast, from a failed fetch, which shows one.
		 */
		private boolean hasMore = false;

		@Override
		protected void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				// Appends in place to the same list the adapter holds, so notifyDataSetChanged is
				// enough to show the new rows.
				if (result.getList() != null)
					items.addAll(result.getList());
				listAdapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				pageIndex++;
			} else {
				pullListView.onRefreshComplete();
				if (hasMore) {
					Toast.makeText(getActivity(), getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected ResponseInfoBean doInBackground(String... params) {
			return fetchPage(params);
		}

		private ResponseInfoBean fetchPage(String... params) {
			ResponseInfoBean ResponseInfoBeans = null;
			try {
				// Example: with totalPages 3 and pageIndex 4, no request is made and null is
				// returned, so the indicator closes silently.
				if (pageIndex <= totalPages) {
					hasMore = true;
					ResponseInfoBeans = new ApiClient().fetchSolutionList(params[0], params[1], categoryId, productId, searchKey, getActivity().getString(R.string.language));
				} else {
					hasMore = false;
					ResponseInfoBeans = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ResponseInfoBeans;
		}
	}

}
