/*
 * Shows one existing contact. onCreate reads the contact id from the "id" extra and, with the user
 * token the base class loaded, starts LoadContactTask. That task fetches the record off the main
 * thread and copies its data into the ten edit texts. The response is kept in contactInfo and its
 * data in contactBean, and the back, delete and submit actions go to listeners that receive this
 * activity.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.AddContactBean;
import com.huawei.hwebgappstore.jsonbean.ContactInfoBean;

public class ContactInfoActivity extends EBGBaseActivity {
	Button submitButton;
	ImageView deleteImageView;
	ContactInfoBean contactInfo;
	EditText nameEditText, jobEditText, companyEditText, addressEditText,
	phoneEditText, telEditText, faxEditText, emailEditText,
	webUrlEditText, zipcodeEditText;
	/**
	 * Stays null until a load returns non-null data.
	 */
	AddContactBean contactBean;
	String contactId;
	ApiClient apiClient = new ApiClient();

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.contact_infolayout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		leftView = (ImageView) findViewById(R.id.left);
		nameEditText = (EditText) findViewById(R.id.name_et);
		jobEditText = (EditText) findViewById(R.id.job_et);
		companyEditText = (EditText) findViewById(R.id.com_et);
		addressEditText = (EditText) findViewById(R.id.address_et);
		phoneEditText = (EditText) findViewById(R.id.phone_et);
		telEditText = (EditText) findViewById(R.id.tel_et);
		faxEditText = (EditText) findViewById(R.id.fax_number_et);
		emailEditText = (EditText) findViewById(R.id.email_et);
		webUrlEditText = (EditText) findViewById(R.id.weburl_et);
		zipcodeEditText = (EditText) findViewById(R.id.zipcode_et);
		submitButton = (Button) findViewById(R.id.submit_bt);
		deleteImageView = (ImageView) findViewById(R.id.delete_info);
		// super.onCreate must run before the task parameters are built because it reads userToken
		// from preferences; before it the field is still null.
		super.onCreate(arg0);

		// Without extras nothing is loaded and the form stays empty; with extras but no "id",
		// contactId is null and is still sent.
		if (getIntent().getExtras() != null) {
			contactId = getIntent().getExtras().getString("id");
			String[] params = {contactId, userToken};
			new LoadContactTask().execute(params);
		}

		leftView.setOnClickListener(new InfoBackClickListener(this));
		deleteImageView.setOnClickListener(new DeleteInfoClickListener(this));
		submitButton.setOnClickListener(new SubmitInfoClickListener(this));
	}

	private final class LoadContactTask extends AsyncTask<String, Void, ContactInfoBean> {

		@Override
		protected final void onPostExecute(ContactInfoBean result) {
			if (result != null) {
				contactInfo = result;
				// A non-null response with null data fills nothing, shows no message and leaves
				// contactBean null; only a null response, from a call that threw, shows the
				// load-failure toast.
				if(contactInfo.getData()!=null){
					contactBean = contactInfo.getData();
					nameEditText.setText(contactInfo.getData().getContanctname());
					jobEditText.setText(contactInfo.getData().getJobanddept());
					companyEditText.setText(contactInfo.getData().getCompany());
					addressEditText.setText(contactInfo.getData().getAddress());
					phoneEditText.setText(contactInfo.getData().getMobile());
					telEditText.setText(contactInfo.getData().getTelnumber());
					faxEditText.setText(contactInfo.getData().getFaxnumber());
					emailEditText.setText(contactInfo.getData().getEmail());
					webUrlEditText.setText(contactInfo.getData().getWebaddress());
					zipcodeEditText.setText(contactInfo.getData().getZipcode());
				}
			} else {
				Toast.makeText(ContactInfoActivity.this,
						getString(R.string.data_acquirefail),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final ContactInfoBean doInBackground(
				String... params) {
			return loadContactInfo(params);
		}

		/**
		 * params[0] is the contact id and params[1] the user token, in the order onCreate builds
		 * them; exceptions are printed and become a null result.
		 */
		private ContactInfoBean loadContactInfo(String... params) {
			ContactInfoBean result = null;
			try {
				result = ApiClient.getContactInfo(params[0],
						params[1], getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation, and the event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
