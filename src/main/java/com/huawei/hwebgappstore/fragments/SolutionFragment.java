/*
 * Shows the solution tree as a pinned-header list, one row per child solution under its category
 * name, and opens a detail screen on a tap. SolutionLoadTask fetches the tree in the background:
 * from the API, in zh or en by the language resource, when the network is available, and otherwise
 * from the cache file SolutionFragment2. Four parallel lists record each row's category id, id,
 * name and extended question, and the click handler reads them by position. The first online
 * result is serialised to JSON and written to the cache file in onDestroy. A detail screen that
 * returns 2022 with menu "1" switches the navigator to HomeChangeFragment.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.activity.ResoureDetailActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.PinnedHeaderAdapter;
import com.huawei.hwebgappstore.async.PinnedHeaderListView;
import com.huawei.hwebgappstore.async.ProductItem;
import com.huawei.hwebgappstore.custom.ProductSectionAdapter;
import com.huawei.hwebgappstore.jsonbean.SolutionBean;
import com.huawei.hwebgappstore.jsonbean.SolutionChildrenBean;
import com.huawei.hwebgappstore.jsonbean.SolutionClassifyBean;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 解决方案树
 */
@SuppressLint("ValidFragment")
public class SolutionFragment extends EBGBaseFragment {

	TextView titleText;
	PinnedHeaderListView sectionListView;
	private ProductSectionAdapter sectionData;
	private PinnedHeaderAdapter pinnedAdapter;
	ImageView leftButton, rightButton6;
	View rootView3;
	/**
	 * Parallel lists, one entry per child solution in load order; the same index in each refers to
	 * the same row.
	 */
	List<String> classifyIds = new ArrayList<String>();
	List<String> solutionIds = new ArrayList<String>();
	List<String> solutionNames = new ArrayList<String>();
	List<String> extendQuestions = new ArrayList<String>();
	/**
	 * JSON of the first online load, or null; written to the cache file in onDestroy.
	 */
	String cachedJson = null;
	/**
	 * Counts finished loads; only the first one can fill cachedJson.
	 */
	int loadCount = 0;
	LeftAndRightActivity leftAndRightActivity;
   List<SolutionClassifyBean> classifyList=new ArrayList<SolutionClassifyBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView3 = inflater.inflate(R.layout.list_product, null);
		leftButton = (ImageView) rootView3.findViewById(R.id.left);
		rightButton6 = (ImageView) rootView3.findViewById(R.id.right);
		// satelliteMenu and searchButton are fields inherited from EBGBaseFragment and are only
		// bound here.
		satelliteMenu = (SatelliteMenu) rootView3.findViewById(R.id.menu11);
		titleText = (TextView) rootView3.findViewById(R.id.detail_title);
		searchButton = (ImageView) rootView3.findViewById(R.id.search);

		return rootView3;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleText.setText(getString(R.string.solution_str));
		// Looked up through the activity, so the list must be in the window by the time the
		// activity is created.
		sectionListView = (PinnedHeaderListView) getActivity().findViewById(
				R.id.section_list_view);
		leftAndRightActivity = (LeftAndRightActivity) getActivity();
		sectionListView = (PinnedHeaderListView) getActivity().findViewById(
				R.id.section_list_view);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftAndRightActivity.showLeftMenu();

			}
		});
		rightButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftAndRightActivity.showRightMenu();

			}
		});

		// A new load starts each time the activity is created; the loading dialog shows until
		// onPostExecute.
		SolutionLoadTask task = new SolutionLoadTask();
		task.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1010, the detail screen, with result 2022 is handled; the "menu" extra must
		// be "1" to switch fragments.
		if (requestCode == 1010 && resultCode == 2022) {
			String nextMenu = data.getStringExtra("menu");
			if (nextMenu != null && "1".equals(nextMenu)) {
				navigator.showFragment(new HomeChangeFragment(), 0);
			}
		}
	}

	final class SolutionLoadTask extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			SolutionBean solutionBean = (SolutionBean) result;
			super.onPostExecute(solutionBean);

			// An offline result came from the cache file itself, so only an online first load is
			// saved.
			if (loadCount == 0 && solutionBean != null && isNetworkAvailable()) {
				try {
					cachedJson = new ObjectMapper()
							.writeValueAsString(solutionBean);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			loadCount++;

			try {
				
				SolutionMenuAdapter adapter = new SolutionMenuAdapter(
						getActivity());

				// A null result throws here, inside the try; the error is printed, no adapter is
				// set, and the dialog below is still dismissed.
				List<SolutionClassifyBean> all = solutionBean.getChildren();
				List<ProductItem> items = new ArrayList<ProductItem>();

				// Each child adds one entry to all four lists and one item. For example, category
				// A with two children and B with one give indices 0 and 1 under A and index 2
				// under B, and the click lookups assume the tapped position equals that index.
				for (SolutionClassifyBean solutionBean2 : all) {
					
					adapter.add(new SolutionMenuItem(solutionBean2
							.getSolutionsname()));
					List<SolutionChildrenBean> children = solutionBean2
							.getChildren();
					for (SolutionChildrenBean child : children) {
						classifyIds.add(solutionBean2.getSolutionsid());
						solutionIds.add(child.getSolutionsid());
						solutionNames.add(child.getSolutionsname());
						extendQuestions.add(child.getExtenquestr());
						items.add(new ProductItem(child.getSolutionsname(),
								solutionBean2.getSolutionsname()));
					}

				}
				// The section adapter takes an array, so the items are copied over in order.
				ProductItem[] outgoingArray = new ProductItem[items.size()];
				int i = 0;
				for (ProductItem e : items) {

					outgoingArray[i] = e;
					i++;
				}
				sectionData = new ProductSectionAdapter(getActivity(),
						outgoingArray);
				// set up pinned header
				pinnedAdapter = new PinnedHeaderAdapter(getActivity()
						.getLayoutInflater(), sectionData);
				sectionListView.setAdapter(pinnedAdapter);
				sectionListView.setOnScrollListener(pinnedAdapter);

				// Inflated against the list without attaching; the list draws it as the sticky
				// section header.
				View pinnedHeaderView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_section, sectionListView, false);

				sectionListView.setPinnedHeaderView(pinnedHeaderView);

				// 解决方案菜单
				sectionListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								Intent intentResult = new Intent();
								Bundle extra = new Bundle();
								// The extras carry the tapped row's four values plus a flag; the
								// detail screen is started for result 1010.
								extra.putString("rightclassifyid",
										classifyIds.get(arg2));
								extra.putString("rightid", solutionIds.get(arg2));
								extra.putString("rightname",
										solutionNames.get(arg2));
								extra.putString("rightextenquestr",
										extendQuestions.get(arg2));
								extra.putString("flag", "解决方案");
								intentResult.putExtras(extra);
								intentResult.setClass(getActivity(),
										ResoureDetailActivity.class);
								SolutionFragment.this
										.startActivityForResult(intentResult,
												1010);

							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			loadingDialog.dismiss();
		}

		@Override
		protected Object doInBackground(Object... params) {

			return loadSolutions();
		}

		/**
		 * Offline, the cache file is read and parsed as a SolutionBean; online, the API is called
		 * with a language suffix. Any exception, such as a missing cache file, gives null.
		 */
		private SolutionBean loadSolutions() {

			try {
				SolutionBean solutionBean = null;
				if (!isNetworkAvailable()) {
					String cachePath = getActivity().getCacheDir().toString()
							+ "/SolutionFragment2";
					File cacheFile = new File(cachePath);
					String json = FileUtils.readFromFile(cacheFile);

					solutionBean = (SolutionBean) new ObjectMapper()
							.readValue(json, SolutionBean.class);

					return solutionBean;
				}
				// 根据语种请求相关数据
				if (getString(R.string.language)
						.equals("Enterprise_WebAsset")) {
					ApiClient apiClient = new ApiClient();
					solutionBean = apiClient.getSolutions("&lang=zh");
				} else {
					ApiClient apiClient = new ApiClient();
					solutionBean = apiClient.getSolutions("&lang=en");
				}
				return solutionBean;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shown with a 20000 ms argument; onPostExecute dismisses it after every load.
			loadingDialog.show(20000L);
		}

	}

	/**
	 * Rows with a search icon and a category name.
	 */
	public final class SolutionMenuAdapter extends ArrayAdapter<SolutionMenuItem> {

		public SolutionMenuAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.ebg_leftmenu_rowitem, null);
			}
			((ImageView) convertView.findViewById(R.id.row_icon))
					.setImageResource(getItem(position).iconRes);
			((TextView) convertView.findViewById(R.id.row_title))
					.setText(getItem(position).name);
			return convertView;
		}

	}

	private final class SolutionMenuItem {
		public String name;
		public int iconRes;

		public SolutionMenuItem(String name) {

			this.name = name;
			this.iconRes = android.R.drawable.ic_menu_search;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Writes only when an online first load produced JSON, so a failed or offline session
		// leaves the existing cache file alone.
		try {
			if (cachedJson != null) {
				File file = new File(getActivity().getCacheDir().toString()
						+ "/SolutionFragment2");
				FileUtils.writeToFile(cachedJson, file);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Paired with onPageEnd in onPause to report time spent on this page.
		 MobclickAgent.onPageStart("Solutions-List");		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		 MobclickAgent.onPageEnd("Solutions-List");
	}

}
