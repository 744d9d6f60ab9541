/*
 * A purchase consultation form with contact fields, an industry spinner and a product spinner
 * filled from the server, a submit action, a link to recent consultations and two views that dial
 * a fixed number. IndustryLoadTask fetches both spinner lists when the activity is created, and
 * the spinner listeners copy the ids of the chosen entries into selectedIndustry and
 * selectedProduct. On submit, the name, email and phone must be filled and the email must match a
 * pattern; SubmitConsultTask then posts eight strings and, on a result of "1", returns to the home
 * screen. onResume and onPause report the page's start and end to analytics.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.HomeChangeFragment;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.IndustryChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PurchaseConsultFragmentPad extends EBGBaseFragmentPad{
	
	TextView detailTitleView;
	TextView detailTitle1View;
	TextView detailTitle2View;
	TextView callNumberView;
	TextView callView;//call
	EditText nameEdit;//用户名
	EditText emailEdit;//电子邮箱
	EditText phoneEdit;//联系电话
	Spinner industrySpinner;//行业
	Spinner productSpinner;//产品
	EditText summaryEdit;//提要
	Button submitButton;//提交
	Button searchButton;//最近

	IndustryAdapter industryAdapter;
	ProductAdapter productAdapter;

	/**
	 * Start empty; the spinner listeners overwrite them with the id of the selected entry.
	 */
	String selectedIndustry = "";//选中的行业的id
	String selectedProduct = "";//选中的产品类别id

	/**
	 * IndustryLoadTask replaces these lists rather than filling them, so the adapters and
	 * listeners use the lists from the server response.
	 */
	List<IndustryChildrenBean> industryList = new ArrayList<IndustryChildrenBean>();//行业spinner的值
	List<ProductChildrenBean> productList = new ArrayList<ProductChildrenBean>();//产品类别的spinner的值
	ArrayList<String> selectedNames = new ArrayList<String>();//选中的值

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
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.egb_purchase_fragment_pad, null);
		detailTitleView = (TextView) rootView.findViewById(R.id.detail_title);
		detailTitle1View = (TextView) rootView.findViewById(R.id.detail_title1);
		detailTitle2View = (TextView) rootView.findViewById(R.id.detail_title2);
		nameEdit = (EditText) rootView.findViewById(R.id.name_et);
		emailEdit = (EditText) rootView.findViewById(R.id.email_et);
		phoneEdit = (EditText) rootView.findViewById(R.id.phone_et);
		industrySpinner = (Spinner) rootView.findViewById(R.id.industry_spinner);
		productSpinner = (Spinner) rootView.findViewById(R.id.product_spinner);
		summaryEdit = (EditText) rootView.findViewById(R.id.summary_et);
		searchButton = (Button) rootView.findViewById(R.id.search_bt);
		submitButton = (Button) rootView.findViewById(R.id.submit_bt);

		callNumberView = (TextView) rootView.findViewById(R.id.purchase_text_callNumber);
		callView = (TextView) rootView.findViewById(R.id.purchase_text_call);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The task ignores its argument.
		new IndustryLoadTask().execute("");//异步加载可选的产品和类别信息

		callNumberView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer; both call views start
				// the same intent.
				Intent intent = new Intent(Intent.ACTION_CALL, 
						Uri.parse("tel:"+PurchaseConsultFragmentPad.this.getString(R.string.call_number)));
				startActivity(intent);
				
			}
		});
		callView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, 
						Uri.parse("tel:"+PurchaseConsultFragmentPad.this.getString(R.string.call_number)));
				startActivity(intent);
				
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing email key gives "", which is neither null nor the text "null", so only
				// a stored "null" string leads to the login screen.
				String email = PurchaseConsultFragmentPad.this.prefs.getString("email", "");
				if(email != null && !email.equals("null")){
					PurchaseConsultFragmentPad.this.getParentFragment().getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new RecentConsultFragmentPad())
					.commitAllowingStateLoss();
				}else{
					PurchaseConsultFragmentPad.this.getParentFragment().getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, new AccountLoginFragmentPad())
					.commitAllowingStateLoss();
				}
			}
		});
		//准备提交
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {			
				// Each of these flags requires text that is not blank after trimming.
				boolean b1 = (nameEdit.getText().toString() != null && !nameEdit.getText().toString().trim().equals(""));
				boolean b2 = (emailEdit.getText().toString() != null && !emailEdit.getText().toString().trim().equals(""));
				boolean b3 = (phoneEdit.getText().toString() != null && !phoneEdit.getText().toString().trim().equals(""));
				// The spinner listeners keep these set to the ids of the current selections.
				boolean b5 = (selectedIndustry != null);
				boolean b6 = (selectedProduct != null);
				//验证邮箱
				String emailStr = emailEdit.getText().toString();
				// The local part is one letter, then up to 20 letters, digits, underscores or
				// dots, then a letter, digit or underscore, so it is 2 to 22 characters long. The
				// domain is a letter, up to 19 word characters, one dot and 2 to 6 letters, so a
				// domain containing a second dot does not match.
				boolean emailValidate = Pattern.matches(
						"^\\p{Alpha}[\\w.]{0,20}[\\p{Alpha}0-9_]@\\p{Alpha}[\\w]{0,19}\\.[\\p{Alpha}]{2,6}$", emailStr);

				if(b1 && b2 && emailValidate && b3 && b5 && b6){//若成立 提交在线咨询信息
					// The order matters to submitPurchaseConsult: name, company (taken from the
					// stored realname), email, phone, industry id, product id, summary, language.
					new SubmitConsultTask().execute(new String[]{nameEdit.getText().toString(),//用户名
							PurchaseConsultFragmentPad.this.prefs.getString("realname", ""),//公司
							emailEdit.getText().toString(),//邮箱
							phoneEdit.getText().toString(),//联系方式
							selectedIndustry,//行业
							selectedProduct,//产品类别
							summaryEdit.getText().toString(),//摘要
							PurchaseConsultFragmentPad.this.getString(R.string.lang)//语言
							});
				}else if(!emailValidate){
					// Reached only when the email fails the pattern: a blank email shows the
					// general missing-fields message, and any other text shows the email-format
					// message. For example, a filled name with the email "abc" gives the email
					// message.
					if(emailStr == null || emailStr.trim().equals("")){
						if(PurchaseConsultFragmentPad.this.getHostActivity() != null){
							Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), 
									getResources().getString(R.string.purcashing_msg), Toast.LENGTH_SHORT).show();
						}
					}else{
						if(PurchaseConsultFragmentPad.this.getHostActivity() != null){
							Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), 
									getResources().getString(R.string.purcashing_msgemail), Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					// The email is valid here, but the name or phone is blank.
					if(PurchaseConsultFragmentPad.this.getHostActivity() != null){
						Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), 
								getResources().getString(R.string.purcashing_msg), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the tracked page covers only the time the fragment
		// is resumed.
		MobclickAgent.onPageStart("PurchaseConsultScreen");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PurchaseConsultScreen");
	}
	//提交在线咨询信息
	final class SubmitConsultTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because execute received a String[], which Java passes as the varargs
			// array itself; separate arguments would arrive as an Object[], and the cast would
			// throw.
			String[] s=(String[])params;
			return submitConsult(s);
		}

		@Override
		protected void onPostExecute(Object result) {
			String str = (String) result; 
			// Only "1" is success; any other value, including null after an exception, shows
			// nothing and leaves the form as it is.
			if(str != null && str.equals("1")){
				if(getHostActivity() != null){
					Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), getString(R.string.purchas_consulte_submit), Toast.LENGTH_SHORT).show();
				}
				// Without the inherited callback, the activity's content_frame is replaced
				// directly and the menu closed, which needs the host to be LeftAndRightActivity;
				// with a callback, the callback does the replacement.
				if(callback == null){
					if(getActivity() != null){
						getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, new HomeChangeFragment()).commitAllowingStateLoss();
						((LeftAndRightActivity) getActivity()).getMenuController().closeMenu();
					}
				}else{
					callback.replaceFragment(new HomeChangeFragment(), 0);
				}
			}
			super.onPostExecute(str);
		}

		//提交在线咨询信息
		private String submitConsult(String... args){
			String result=null;
			try {
				result= new ApiClient().submitPurchaseConsult(args);
			} catch (Exception e) {
				e.printStackTrace();				
			}
			
			return result;
		}
		
	}
	//产品类别 行业信息 异步加载Task
	final class IndustryLoadTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadLookups();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// A null map means the request threw. Each list is checked separately, so an empty
			// list still lets the other spinner load, with a toast for the empty one.
			Map<String,Object> map = (Map<String, Object>) result;
			if(map != null){
				// Reads the "industry" and "product" keys of the map returned by
				// getIndustryProductData.
				industryList = (List<IndustryChildrenBean>) map.get("industry");
				productList = (List<ProductChildrenBean>) map.get("product");

				if(industryList.size() != 0){
					industryAdapter = new IndustryAdapter(getActivity(), industryList);
					industrySpinner.setAdapter(industryAdapter);
					// The spinner also reports its initial selection at position 0 through this
					// listener, so the first entry's id is used if the user never changes it.
					industrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions index the same list the adapter shows, so the stored id
							// matches the visible entry.
							selectedIndustry = industryList.get(position).getIndustryid();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				}else{
					if(getHostActivity() != null){
						Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
					}
				}
				if(productList.size() != 0){
					productAdapter = new ProductAdapter(getActivity(), productList);
					productSpinner.setAdapter(productAdapter);
					productSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							selectedProduct = productList.get(position).getProductid();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
				}else{
					if(getHostActivity() != null){
						Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				if(getHostActivity() != null){
					Toast.makeText(PurchaseConsultFragmentPad.this.getHostActivity(), getString(R.string.content_data_acquirefail), Toast.LENGTH_SHORT).show();
				}
			}

			super.onPostExecute(map);
		}

		private Map<String,Object> loadLookups(){
			Map<String,Object> map = null;
			//向服务器请求产品类别行业的下拉数据
			try {
				// The lists are requested in the language given by the lang string resource.
				map = new ApiClient().getIndustryProductData(getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();			
			}				

			return map;
		}
	}

	/**
	 * Spinner rows show product names; getItem returns the name, not the bean, and each id is its
	 * position.
	 */
	private final class ProductAdapter extends BaseAdapter{
		Context context;
		List<ProductChildrenBean> products;

		public ProductAdapter(Context context,List<ProductChildrenBean> products){
			this.context = context;
			this.products = products;
		}
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position).getProductname();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView; the context must
			// be an Activity for this cast.
			View rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.spinner_item_complete, null);
			TextView text1 = (TextView) rowView.findViewById(R.id.text1);
			text1.setText(products.get(position).getProductname());
			return rowView;
		}
	}

	/**
	 * Same structure as ProductAdapter, over industry names.
	 */
	private final class IndustryAdapter extends BaseAdapter{
		Context context;
		List<IndustryChildrenBean> industries;

		public IndustryAdapter(Context context,List<IndustryChildrenBean> industries){
			this.context = context;
			this.industries = industries;
		}
		@Override
		public int getCount() {
			return industries.size();
		}

		@Override
		public Object getItem(int position) {
			return industries.get(position).getIndustryname();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.spinner_item_complete, null);
			TextView text1 = (TextView) rowView.findViewById(R.id.text1);
			text1.setText(industries.get(position).getIndustryname());
			return rowView;
		}
	}

}
