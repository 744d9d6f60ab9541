/*
 * Shows the product catalogue as a list with pinned section headers, one section per product
 * category. onActivityCreated starts ProductLoadTask, which fetches a ProductBean from ApiClient
 * when the network is up and otherwise parses the JSON cached in the file "EBGProductFragment2".
 * The first result loaded online is kept as JSON in cachedJson, and onDestroy writes it back to
 * that same file so a later offline visit can show it. onPostExecute flattens each category and
 * its child products into four index-aligned string lists plus one ProductItem per child, then
 * installs the adapters on the list view.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.PinnedHeaderAdapter;
import com.huawei.hwebgappstore.async.PinnedHeaderListView;
import com.huawei.hwebgappstore.async.ProductItem;
import com.huawei.hwebgappstore.custom.ProductSectionAdapter;
import com.huawei.hwebgappstore.jsonbean.ProductBean;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductClassifyBean;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
@SuppressLint("ValidFragment")
public class EBGProductFragment extends EBGBaseFragment {
	/** 左侧栏按钮 */
	ImageView leftButton;
	/** 右侧栏按钮 */
	ImageView rightButton3;
	/** 显示的view */
	View contentView;
	/** 主Activity对象 */
	LeftAndRightActivity activity2;
	/** 商品分类ID列表 */
	List<String> categoryIds = new ArrayList<String>();
	/** 商品ID列表*/
	List<String> childProductIds = new ArrayList<String>();
	/** 商品名列表*/
	List<String> productNames = new ArrayList<String>();
	/** 商品查询条件列表*/
	List<String> extenQueries = new ArrayList<String>();
	/** 数据缓存 */
	String cachedJson;
 	List<ProductClassifyBean> classifyList = new ArrayList<ProductClassifyBean>();
	/** 加载次数*/
	int loadCount;
	/** 列表对象 */
	private PinnedHeaderListView listView;
	/** 滚动列表适配器 */
	private PinnedHeaderAdapter listAdapter;
	/** 滚动列表适配器 */
	private ProductSectionAdapter sectionAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The satellite menu and search button must be assigned here because the base
		// onActivityCreated configures them; the list view is looked up in the activity's layout,
		// not in contentView.
		contentView = inflater.inflate(R.layout.list_product, null);
		leftButton = (ImageView) contentView.findViewById(R.id.left);
		rightButton3 = (ImageView) contentView.findViewById(R.id.right);
		satelliteMenu=(SatelliteMenu) contentView.findViewById(R.id.menu11);
		listView = (PinnedHeaderListView) getActivity().findViewById(R.id.section_list_view);
		searchButton = (ImageView) contentView.findViewById(R.id.search);
		return contentView;
	}

	/**
	 * 加载第一级目录
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity2 = (LeftAndRightActivity) getActivity();
		// Looked up again here, when the activity's own onCreate has completed.
		listView = (PinnedHeaderListView) getActivity().findViewById(R.id.section_list_view);
		// 左侧栏按钮点击事件
		leftButton.setOnClickListener(new ProductLeftButtonListener(this));
		//右侧栏按钮点击事件
		rightButton3.setOnClickListener(new ProductRightButtonListener(this));
		// The task runs once per onActivityCreated, and its results are appended to the lists
		// above rather than replacing them.
		new ProductLoadTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result code pair, with a "menu" extra of "1", sends the user to
		// the home screen; every other result is ignored.
		if (requestCode == 1002 && resultCode == 2020) {
			String strStatus = data.getStringExtra("menu");
			if (strStatus != null && "1".equals(strStatus)) {
				navigator.switchFragment(new HomeChangeFragment(), 0);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 把数据缓存在本地
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(cachedJson != null){
				// This path must match the one read in loadProductBean. Nothing is written when no
				// online load was recorded, so the earlier cache file is kept.
				File f = new File(getActivity().getCacheDir().toString() + "/EBGProductFragment2");
				FileUtils.writeToFile(cachedJson,f);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 左侧栏列表 适配器
	 */
	public final class ProductMenuAdapter extends ArrayAdapter<MenuItem> {
		public ProductMenuAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses the recycled row when the list passes one and inflates only for new rows.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.ebg_leftmenu_rowitem, null);
			} else {
				view = convertView;
			}
			// 设置 图片
			ImageView icon = (ImageView) view.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconResId);
			// 设置 文字
			TextView title = (TextView) view.findViewById(R.id.row_title);
			title.setText(getItem(position).name);
			return view;
		}
	}

	/**
	 * 左侧栏数据对象
	 */
	private final class MenuItem {
		/** 名称 */
		public String name;
		/** 图片名 */
		public int iconResId;

		public MenuItem(String tag) {
			this.name = tag;
			// Every entry gets the same platform search icon; only the name differs.
			iconResId=android.R.drawable.ic_menu_search;
		}
	}

	/**
	 * 商品表 异步处理 任务
	 */
	final class ProductLoadTask extends AsyncTask{
		/**
		 * 商品数据访问
		 */
		@Override
		protected final Object doInBackground(Object... args){
			return loadProductBean();
		}

		private ProductBean loadProductBean(){
			ProductBean product = null;
			try{
				// Offline, the last cached JSON is parsed; online, products are requested for the
				// language in the lang string resource. A missing cache file, bad JSON or a failed
				// request is printed and yields null.
				if(!isNetworkAvailable()){
					String json = FileUtils.readFromFile(new File(getActivity().getCacheDir().toString() + "/EBGProductFragment2"));
					product = new ObjectMapper().readValue(json, ProductBean.class);
				}else{
					ApiClient ap = new ApiClient();
					product = ap.getProducts(getString(R.string.lang));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return product;
		}

		@Override
		protected final void onPostExecute(Object result) {
			ProductBean product = (ProductBean)result;
			super.onPostExecute(product);
			// 记录待缓存的数据
			try{
				// Records only the first load, and only while online, so data parsed from the
				// cache is not serialized again. loadCount still rises when nothing is recorded.
				if(loadCount == 0 && product != null && isNetworkAvailable()){
					ObjectMapper propObjectMapper = new ObjectMapper();
					cachedJson = propObjectMapper.writeValueAsString(product);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			loadCount++;
			// If product is null, getChildren throws inside this block and the list is left unset,
			// but the dialog below is still dismissed.
			try{
				ProductMenuAdapter adapter = new ProductMenuAdapter(getActivity());
				List<ProductClassifyBean> classifys = product.getChildren();
				List<ProductItem> items = new ArrayList<ProductItem>();
				// Each child product adds one entry at the same index to categoryIds,
				// childProductIds, productNames and extenQueries, plus a ProductItem labelled with
				// its category. For example, categories with 2 and 3 children give 2 menu entries
				// and 5 entries in each list.
				for(ProductClassifyBean classify : classifys){
					adapter.add(new MenuItem(classify.getProductname()));
					List<ProductChildrenBean> childProducts = classify.getChildren();
					for(ProductChildrenBean childProduct : childProducts){
						categoryIds.add(classify.getProductid());
						childProductIds.add(childProduct.getProductid());
						productNames.add(childProduct.getProductname());
						extenQueries.add(childProduct.getExtenquestr());
						items.add(new ProductItem(childProduct.getProductname(),classify.getProductname()));
					}
				}
				// Copies items into an array in the same order, because ProductSectionAdapter
				// takes an array.
				ProductItem[] productItems1 = new ProductItem[items.size()];
				int i = 0;
				for (ProductItem b : items) {
					productItems1[i] = b;
					i++;
				}

				sectionAdapter = new ProductSectionAdapter(
						getActivity(), productItems1);
				listAdapter = new PinnedHeaderAdapter(getActivity()
						.getLayoutInflater(), sectionAdapter);
				// The same adapter object is also registered as the scroll listener, and a
				// list_section row is inflated as the pinned header view.
				listView.setAdapter(listAdapter);
				listView.setOnScrollListener(listAdapter);
				listView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(
						R.layout.list_section, listView, false));
				listView.setOnItemClickListener(new ProductItemClickListener(this));
			}catch(Exception e){
				e.printStackTrace();
			}
			loadingDialog.dismiss();
		}

		@Override
		protected final void onPreExecute(){
			super.onPreExecute();
			// Shows the dialog with 20 * 1000 = 20000 before loading starts; onPostExecute
			// dismisses it whatever the outcome.
			loadingDialog.show(20 * 1000);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts timing for the page "Products-List"; onPause ends it under the same name, so the
		// two strings must stay equal.
		MobclickAgent.onPageStart("Products-List");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Products-List");
	}

}
