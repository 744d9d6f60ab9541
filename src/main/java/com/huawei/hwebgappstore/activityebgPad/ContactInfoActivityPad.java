/*
 * Pad form for viewing and editing a contact's ten fields. When launched with extras,
 * ContactLoadTask fetches the contact by its "id" using the stored user token and fills the
 * fields. Delete and upload are handled by listener classes built with this activity. On back, the
 * screen returns 2036 to its caller if dataChanged is true.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.AddContactBean;
import com.huawei.hwebgappstore.jsonbean.ContactInfoBean;

public class ContactInfoActivityPad extends Activity {

	EditText nameEdit,jobEdit,companyEdit,addressEdit,phoneEdit,telEdit,faxEdit,emailEdit,zipcodeEdit, webEdit;
	Button uploadButton;
	String userToken;
	ApiClient apiClient = new ApiClient();
	String contactId;
	private String deviceToken;
	private SharedPreferences prefs = null;
	ImageView deleteButton;
	ContactInfoBean contactInfo;
	AddContactBean contactData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_infolayout_activity_pad);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		prefs = this.getSharedPreferences("systemXml", Context.MODE_PRIVATE);
		userToken = prefs.getString("usertoken", "");
		deviceToken = prefs.getString("devicetoken", "");
		nameEdit = (EditText) findViewById(R.id.name_et);
		jobEdit = (EditText) findViewById(R.id.job_et);
		companyEdit = (EditText) findViewById(R.id.com_et);
		addressEdit = (EditText) findViewById(R.id.address_et);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		telEdit = (EditText) findViewById(R.id.tel_et);
		faxEdit = (EditText) findViewById(R.id.fax_number_et);
		emailEdit = (EditText) findViewById(R.id.email_et);
		webEdit = (EditText) findViewById(R.id.weburl_et);
		zipcodeEdit = (EditText) findViewById(R.id.zipcode_et);
		uploadButton = (Button) findViewById(R.id.upload_bt);
		deleteButton = (ImageView) findViewById(R.id.delete_info);
		super.onCreate(savedInstanceState);
		
		// If extras exist but carry no "id", contactId is null and is still passed to the load
		// task.
		if(getIntent().getExtras() != null){
			contactId = getIntent().getExtras().getString("id");
			// Parameter order matters: loadContact reads the id from index 0 and the token from
			// index 1.
			new ContactLoadTask().execute(new String[]{contactId, userToken});
		}
		
		deleteButton.setOnClickListener(new DeleteContactClickListener(this));

		uploadButton.setOnClickListener(new UploadContactClickListener(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// dataChanged starts false, so 2036 is returned only after something sets it to true.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(dataChanged){
				setResult(2036, new Intent());
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
    	}
		return super.onKeyDown(keyCode, event);
	}
	
	boolean dataChanged = false;

	
	private final class ContactLoadTask extends AsyncTask<String, Integer, ContactInfoBean> {
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final ContactInfoBean doInBackground(String... params) {
			return loadContact(params);
		}
		
		private ContactInfoBean loadContact(String... strings) {
			ContactInfoBean result = null;
			try {
				// Exceptions are printed and give a null result, which onPostExecute reports with
				// a "data acquire failed" toast.
				result = apiClient.getContactInfo(strings[0], strings[1], ContactInfoActivityPad.this.getString(R.string.lang));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(ContactInfoBean result) {
			// A non-null response whose data is null leaves every field unchanged and shows no
			// toast.
			if(result !=null ){
				contactInfo = result;
				if(contactInfo.getData() != null){
					contactData = contactInfo.getData();
					nameEdit.setText(contactInfo.getData().getContanctname());
					jobEdit.setText(contactInfo.getData().getJobanddept());
					companyEdit.setText(contactInfo.getData().getCompany());
					addressEdit.setText(contactInfo.getData().getAddress());
					phoneEdit.setText(contactInfo.getData().getMobile());
					telEdit.setText(contactInfo.getData().getTelnumber());
					faxEdit.setText(contactInfo.getData().getFaxnumber());
					emailEdit.setText(contactInfo.getData().getEmail());
					webEdit.setText(contactInfo.getData().getWebaddress());
					zipcodeEdit.setText(contactInfo.getData().getZipcode());
				}
				
			}else{
				Toast.makeText(ContactInfoActivityPad.this, ContactInfoActivityPad.this.getString(R.string.data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Returns true only when an active network exists and its state is CONNECTED; with no active
	 * network it returns false.
	 */
	protected final boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();

		return (networkInfo != null)
				&& (networkInfo.getState() == NetworkInfo.State.CONNECTED);
	}
}
