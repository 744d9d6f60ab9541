/*
 * Shows a purchase consultation form. Industry and product options load on a background task and
 * fill two spinners, whose selections store tag IDs in the industry and product fields. Submit
 * checks name, email, email format, phone and summary in that order, then sends all six values on
 * a second task. The dial and search buttons both call the number in R.string.huawei_tel directly.
 * The back arrow and any key press set result 2027 and finish.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.IndustryChildrenBean;
import com.huawei.hwebgappstore.jsonbean.ProductChildrenBean;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.MenuHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseConsultActivity extends EBGBaseActivity{
	SatelliteMenu satelliteMenu;
	TextView titleView1;
	TextView titleView2;
	EditText nameEdit;
	EditText emailEdit;
	EditText phoneEdit;
	Spinner industrySpinner;
	Spinner productSpinner;
	EditText summaryEdit;
	Button dialButton;
	Button submitButton;
	Button searchButton;
	/**
	 * These start empty and are replaced by the lists from the loaded options, which the spinner
	 * listeners then index.
	 */
	List<IndustryChildrenBean> industrys = new ArrayList<IndustryChildrenBean>();
	List<ProductChildrenBean> products = new ArrayList<ProductChildrenBean>();
	ArrayList<String> arrind = new ArrayList<String>();
	IndustryAdapter industryAdapter;
	ProductAdapter productAdapter;
	/**
	 * These are the selected tag IDs. They stay "" until a spinner reports a selection, so a
	 * submit sent after a failed option load carries empty values.
	 */
	String industry = "";
	String product = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.egb_purchase_fragment);
		// The task starts before the views are found. That is fine because onPostExecute runs on
		// the main thread and cannot run until onCreate has returned and the spinner fields are
		// set.
		new LoadOptionsTask().execute("");
		leftView = (ImageView) findViewById(R.id.left);
		leftView.setImageDrawable(getResources().getDrawable(R.drawable.back_bg));
		satelliteMenu = (SatelliteMenu) findViewById(R.id.menu11);
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(getString(R.string.purchas_consulte));
		
		titleView1 = (TextView) findViewById(R.id.detail_title1);
		titleView2 = (TextView) findViewById(R.id.detail_title2);
		nameEdit = (EditText) findViewById(R.id.name_et);
		emailEdit = (EditText) findViewById(R.id.email_et);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		industrySpinner = (Spinner) findViewById(R.id.industry_spinner);
		productSpinner = (Spinner) findViewById(R.id.product_spinner);
		summaryEdit = (EditText) findViewById(R.id.summary_et);
		dialButton = (Button) findViewById(R.id.dial_bt);
		submitButton = (Button) findViewById(R.id.submit_bt);
		searchButton = (Button) findViewById(R.id.search_bt);
		super.onCreate(savedInstanceState);
		MenuHelper.setupMenu(this, satelliteMenu, 1027, 2027);
		leftView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(2027);
				finish();
				PurchaseConsultActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
			}
		});
		dialButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tel = getString(R.string.huawei_tel);
				String uriString = "tel:"+tel;
				Uri uri =Uri.parse(uriString);
				// ACTION_CALL places the call directly, without going through the dialer screen,
				// and it needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,uri); 
				startActivity(intent); 
				PurchaseConsultActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			}
		});
		// The search button does the same thing as the dial button: it calls the same number.
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tel = getString(R.string.huawei_tel);
				String uriString = "tel:"+tel;
				Uri uri =Uri.parse(uriString);
				Intent intent = new Intent(Intent.ACTION_CALL,uri); 
				startActivity(intent); 
				PurchaseConsultActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String name = nameEdit.getText().toString();
				String email = emailEdit.getText().toString();
				String phone = phoneEdit.getText().toString();
				String summary = summaryEdit.getText().toString();
				// Only the first failing check shows a toast. Email must match EMAIL_REGULAR_STR
				// in full, because String.matches tests the whole string. The other fields are
				// only checked for "", so whitespace passes.
				if("".equals(name))
				{
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.name_null), Toast.LENGTH_LONG).show();
				}
				else if("".equals(email))
				{
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.email_null), Toast.LENGTH_LONG).show();
				}
				else if(!(email.matches(EBGBaseActivity.EMAIL_REGULAR_STR)))
				{
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.email_incorrect), Toast.LENGTH_LONG).show();
				}
				else if("".equals(phone))
				{
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.phone_null), Toast.LENGTH_LONG).show();
				}
				else if("".equals(summary))
				{
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.summary_null), Toast.LENGTH_LONG).show();
				}
				else
				{
					// submitPurchaseConsult receives the values in this order: name, email, phone,
					// industry, product, summary.
					new SubmitConsultTask().execute(new String[]{name,email,phone,industry,product,summary});
				}
			}
		});
	}
	
	/**
	 * This is a raw AsyncTask. A String[] passed to execute's Object varargs arrives as that same
	 * array, so the (String[]) cast in doInBackground holds.
	 */
	final class SubmitConsultTask extends AsyncTask
	{
		protected final Object doInBackground(Object... params) {
			return submitConsult((String[])params);
		}
		
		/**
		 * Returns the server status string, or null if the request throws.
		 */
		private static String submitConsult(String... register)
		{
			try
			{
				return new ApiClient().submitPurchaseConsult(register);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Only status "1" shows a toast. Any other status or null shows nothing, and the form is
		 * left as it was.
		 */
		protected final void onPostExecute(Object result) {
			String status = (String) result;
			if(status != null)
			{
				if(status.equals("1"))
				{
					Toast.makeText(PurchaseConsultActivity.this,
							getString(R.string.purchas_consulte_submit), Toast.LENGTH_SHORT)
							.show();
				}
			}
			super.onPostExecute(status);
		}

		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
	final class LoadOptionsTask extends AsyncTask
	{
		protected final Object doInBackground(Object... obj) {
			return loadOptions();
		}
		
		private   Map<String,Object> loadOptions()
		{
			try
			{
				// The options are requested in the language given by the R.string.lang resource,
				// so they follow the device locale.
				return new ApiClient().getConsultOptions(getString(R.string.lang));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		protected final void onPostExecute(Object obj) {
			Map<String,Object> map = (Map)obj;
			if(map != null)
			{
				
				// The loaded lists replace the activity's fields, so the listeners below index the
				// same lists that the adapters display.
				industrys = (List<IndustryChildrenBean>) map.get("industry");
				products = (List<ProductChildrenBean>) map.get("product");
				if(industrys.size() != 0)
				{
					industryAdapter = new IndustryAdapter(PurchaseConsultActivity.this, industrys);
	        industrySpinner.setAdapter(industryAdapter);
	        industrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position maps to the tag ID. A Spinner reports its initial selection after
				// layout, so the first item's ID is stored without the user touching it.
				industry = industrys.get(arg2).getTagId();
			}
			public void onNothingSelected(AdapterView<?> arg0) {	
			}	
	        });
				}
				else
				{
					// Each empty list shows its own toast, so two empty lists show two toasts.
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
				if(products.size() != 0)
				{
					productAdapter = new ProductAdapter(PurchaseConsultActivity.this, products);
	        productSpinner.setAdapter(productAdapter);
	        productSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							product = products.get(arg2).getTagId();
						}
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
	        });
				}
				else
				{
					Toast.makeText(PurchaseConsultActivity.this, getString(R.string.content_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(PurchaseConsultActivity.this, getString(R.string.content_data_acquirefail),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(obj);
		}

		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
	/**
	 * getItem returns the industry name, not the bean. getView inflates a new row on every call
	 * and ignores the recycled view; BaseAdapter uses getView for the dropdown rows too.
	 */
	private final class IndustryAdapter extends BaseAdapter {
    List<IndustryChildrenBean> industrys;
    Context context;
    public IndustryAdapter(Context context,List<IndustryChildrenBean> list) {
        this.context = context;
        this.industrys = list;
    }

    public final int getCount() {
        return industrys.size();
    }

    public final Object getItem(int i) {
        return industrys.get(i).getIndustryname();
    }

    /**
     * The row position doubles as the item ID.
     */
    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int index, View v, ViewGroup parent) {
    	View view = ((Activity)context).getLayoutInflater().inflate(R.layout.spinner_item_complete, null); 
    	TextView textView = (TextView) view.findViewById(R.id.text1);
    	textView.setText(industrys.get(index).getIndustryname());
        return view;
    }

}
	/**
	 * Works like IndustryAdapter, but over the product names.
	 */
	private final class ProductAdapter extends BaseAdapter {
    List<ProductChildrenBean> productTags;
    Context context;
    public ProductAdapter(Context context,List<ProductChildrenBean> list) {
        this.context = context;
        this.productTags = list;
    }

    public final int getCount() {
        return productTags.size();
    }

    public final Object getItem(int i) {
        return productTags.get(i).getProductname();
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int index, View v, ViewGroup parent) {
    	View view = ((Activity)context).getLayoutInflater().inflate(R.layout.spinner_item_complete, null); 
    	TextView textView = (TextView) view.findViewById(R.id.text1);
    	textView.setText(productTags.get(index).getProductname());
        return view;
    }
}
	/**
	 * Unlike QuestionnaireActivity, this runs for every key, not just back: it sets 2027 and
	 * finishes, then passes the key to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		setResult(2027);
		finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		return super.onKeyDown(keyCode, event);
	}
	protected void onRestart() {
		super.onRestart();
	}
	protected void onResume() {
		super.onResume();
	}
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	protected void onDestroy() {
		super.onDestroy();
	}
}
