/*
 * Presents a purchase consultation form with contact fields, industry and product spinners, a
 * summary box, and submit, dial and consult buttons. onCreateView binds every widget, and
 * onActivityCreated starts ConsultDataTask, which fetches a map whose "industry" and "product"
 * lists fill the two spinners through their adapters. Button and selection handling lives in
 * listener classes that are given this fragment or the task. ConsultSubmitTask sends the form
 * values through ApiClient and, on a status of "1", confirms with a toast and returns to
 * HomeChangeFragment. It goes through the navigator if one was set and otherwise replaces the
 * content frame directly.
 */
package com.huawei.hwebgappstore.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.IndustryChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交中心
 */
public class EBGPurchaseConsultFragment extends EBGBaseFragment {
	/** 行业列表适配器 */
	IndustryAdapter industryAdapter;
	/** 商品列表适配器 */
	ProductAdapter productAdapter;
	/** 行业列表 */
	List<IndustryChildrenBean> industries = new ArrayList<IndustryChildrenBean>();
	/** 商品列表 */
	List<ProductChildrenBean> products = new ArrayList<ProductChildrenBean>();
	/** 标题 */
	TextView titleView;
	/** 副标题 */
	TextView subtitleView;
	/** 第三级标题 */
	TextView thirdTitleView;
	/** 用户名编辑框 */
	EditText nameEditText;
	/** 用户邮箱编辑框 */
	EditText emailEditText;
	/** 用户手机编辑框 */
	EditText phoneEditText;
	/** 行业选择下拉框 */
	Spinner industrySpinner;
	/** 商品列表下拉框 */
	Spinner productSpinner;
	/** 简介编辑框 */
	EditText summaryEditText;
	/** 提交按钮 */
	Button submitButton;
	/** 拨电话按钮 */
	Button dialButton;
	/** 咨询按钮 */
	Button consultButton;
	/** 已选择行业 */
	String selectedIndustry = "";
	/** 已选择商品 */
	String selectedProduct = "";
	/** 选择商品名列表 */
	ArrayList<String> productNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// rootView is the base class field, so the base onCreateView would also return this view.
		// satelliteMenu and searchButton must be assigned here before the base onActivityCreated
		// configures them.
		rootView = inflater.inflate(R.layout.egb_purchase_fragment, null);
		// 左侧栏按钮
		backButton = (ImageView) rootView.findViewById(R.id.left);
		// 动态栏
		satelliteMenu = (SatelliteMenu) rootView.findViewById(R.id.menu11);
		// 标题
		titleView = (TextView) rootView.findViewById(R.id.detail_title);
		// 副标题
		subtitleView = (TextView) rootView.findViewById(R.id.detail_title1);
		// 副副标题
		thirdTitleView = (TextView) rootView.findViewById(R.id.detail_title2);
		// 用户名
		nameEditText = (EditText) rootView.findViewById(R.id.name_et);
		// 邮箱地址
		emailEditText = (EditText) rootView.findViewById(R.id.email_et);
		// 电话号
		phoneEditText = (EditText) rootView.findViewById(R.id.phone_et);
		// 行业
		industrySpinner = (Spinner) rootView.findViewById(R.id.industry_spinner);
		// 商品
		productSpinner = (Spinner) rootView.findViewById(R.id.product_spinner);
		// 简介
		summaryEditText = (EditText) rootView.findViewById(R.id.summary_et);
		// 竖向栏按钮
		searchButton = (ImageView) rootView.findViewById(R.id.search);
		// 拨号按钮
		dialButton = (Button) rootView.findViewById(R.id.dial_bt);
		// 咨询按钮
		consultButton = (Button) rootView.findViewById(R.id.search_bt);
		// 提交按钮
		submitButton = (Button) rootView.findViewById(R.id.submit_bt);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Fills the activity field declared in the base class, which the base itself never
		// assigns.
		activity = (LeftAndRightActivity) getActivity();
		// 初期化行业下拉框
		new ConsultDataTask().execute("");

		// Each listener is given this fragment, which lets it reach the package-visible form
		// fields.
		backButton.setOnClickListener(new BackButtonListener(this));
		// 拨号按钮点击事件
		dialButton.setOnClickListener(new DialButtonListener(this));

		consultButton.setOnClickListener(new ConsultButtonListener(this));

		submitButton.setOnClickListener(new SubmitButtonListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 行业下拉列表 适配器
	 */
	private final class IndustryAdapter extends BaseAdapter {
		/** 上下文对象 */
		Context context;
		/** 行业列表 */
		List<IndustryChildrenBean> industryItems;

		/**
		 * Keeps the given list itself, so the adapter and the fragment share one industries list.
		 */
		public IndustryAdapter(Context context, List<IndustryChildrenBean> industryItems) {
			this.context = context;
			this.industryItems = industryItems;
		}

		@Override
		public final int getCount() {
			return industryItems.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns the industry name rather than the bean, so callers of getItem receive a
			// String.
			return industryItems.get(position).getIndustryname();
		}

		@Override
		public final long getItemId(int position) {
			// The position is used as the id, since no other id is read from the beans.
			return position;
		}

		@Override
		public final View getView(final int position,  View convertView, ViewGroup parent) {
			// Inflates a new row on every call and never reuses convertView; the context must be
			// an Activity or the cast fails.
			View view =((Activity) context).getLayoutInflater().inflate(R.layout.spinner_item_complete, null);
			TextView label = (TextView) view.findViewById(R.id.text1);
			label.setText(industryItems.get(position).getIndustryname());
			return view;
		}
	}

	/**
	 * 商品下拉列表 适配器
	 */
	private final class ProductAdapter extends BaseAdapter {
		/** 上下文 */
		Context context;
		/** 商品列表 */
		List<ProductChildrenBean> productItems;

		/**
		 * Mirrors IndustryAdapter for products: it shares the given list and shows product names.
		 */
		public ProductAdapter(Context context, List<ProductChildrenBean> productItems) {
			this.context = context;
			this.productItems = productItems;
		}

		@Override
		public final int getCount() {
			return productItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return productItems.get(position).getProductname();
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			View view =((Activity) context).getLayoutInflater().inflate(R.layout.spinner_item_complete, null);
			TextView label1 = (TextView) view.findViewById(R.id.text1);
			label1.setText(productItems.get(position).getProductname());
			return view;
		}
	}

	/**
	 * Loads the spinner contents once per onActivityCreated; doInBackground ignores the string
	 * passed to execute.
	 */
	final class ConsultDataTask extends AsyncTask{
		@Override
		protected final Object doInBackground(Object... arg0) {
			return loadConsultData();
		}

		private Map<String,Object> loadConsultData(){
			Map<String,Object> consultItems = null;
			try{
				ApiClient ap = new ApiClient();
				// Any failed request is printed and yields null, which onPostExecute reports with
				// a toast.
				consultItems = ap.getConsultData(getString(R.string.lang));
			}catch(Exception e){
				e.printStackTrace();
			}
			return consultItems;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result){
			Map<String,Object> consultItems = (Map<String,Object>)result;
			// The map's "industry" and "product" entries are cast to bean lists and replace the
			// fragment's lists, which the new adapters then share.
			if(consultItems != null){
				// 加载行业
				industries = (List<IndustryChildrenBean>) consultItems
						.get("industry");
				products = (List<ProductChildrenBean>) consultItems
						.get("product");
				// An empty list leaves its spinner without an adapter and shows the failure toast,
				// so two empty lists show the toast twice.
				if (industries.size() != 0) {
					industryAdapter = new IndustryAdapter(
							getActivity(), industries);
					industrySpinner.setAdapter(industryAdapter);
					industrySpinner.setOnItemSelectedListener(new IndustrySelectListener(this));
				} else {
					// The toast appears only while a context is available, because the fragment
					// may have been detached while the task ran.
					if(getSafeContext() != null)
						Toast.makeText(getSafeContext(),
								getString(R.string.content_data_acquirefail),
								Toast.LENGTH_SHORT).show();
				}
				
				if (products.size() != 0) {
					productAdapter = new ProductAdapter(getActivity(), products);
					productSpinner.setAdapter(productAdapter);
					productSpinner.setOnItemSelectedListener(new ProductSelectListener(this));
				} else {
					if(getSafeContext() != null)
						Toast.makeText(getSafeContext(),
								getString(R.string.content_data_acquirefail),
								Toast.LENGTH_SHORT).show();
				}
			} else {
				if(getSafeContext() != null)
					Toast.makeText(getSafeContext(),
							getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(consultItems);
		}

		@Override
		protected final void onPreExecute(){
			super.onPreExecute();
		}
	}

	/**
	 * 提供 商品咨询 异步处理任务
	 */
	final class ConsultSubmitTask extends AsyncTask{
		@Override
		protected final Object doInBackground(Object... args){
			// The values given to execute are forwarded as a string array to
			// submitPurchaseConsult, in the order they were passed.
			return submitConsult((String[])args);
		}

		private String submitConsult(String ... args){
			String status = null;
			try{
				ApiClient ap = new ApiClient();
				// Exceptions are printed and leave status null, which onPostExecute treats like
				// any status other than "1".
				status = ap.submitPurchaseConsult(args);
			}catch(Exception e){
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected final void onPostExecute(Object result){
			String status = (String)result;
			// Only the status "1" counts as success; any other value, including null, leaves the
			// form unchanged and shows no message.
			if(status != null && status.equals("1")){
				if(getSafeContext() != null)
					Toast.makeText(getSafeContext(), getString(R.string.purchas_consulte_submit), Toast.LENGTH_SHORT).show();
				// Without a navigator, the home fragment replaces content_frame directly and the
				// side menu is closed, but only while an activity is attached.
				// commitAllowingStateLoss lets the commit go through even if the activity saved
				// its state while the task ran.
				if(navigator == null){
					// 没有导航器时直接替换为首页
					if(getActivity() != null){
						FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						HomeChangeFragment contentFragment = new HomeChangeFragment();
						mFragmentTransaction.replace(R.id.content_frame, contentFragment).commitAllowingStateLoss();
						((LeftAndRightActivity)getActivity()).getSideMenu().closeMenu();
					}
				}else{
					// With a navigator set, the switch goes through it with the same 0 argument
					// that EBGProductFragment uses.
					navigator.switchFragment(new HomeChangeFragment(), 0);
				}
			}
			super.onPostExecute(status);
		}

		@Override
		protected final void onPreExecute(){
			super.onPreExecute();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name "PurchaseConsultScreen" must match the onPageEnd call in onPause for the
		// analytics pairing.
		MobclickAgent.onPageStart("PurchaseConsultScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PurchaseConsultScreen");
	}
}
