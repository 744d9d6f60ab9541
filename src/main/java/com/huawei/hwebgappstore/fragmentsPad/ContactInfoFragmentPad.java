/*
 * Shows one contact's details in editable fields. onActivityCreated reads the contact id from the
 * fragment arguments, starts LoadContactInfoTask with that id and the user token, and wires the
 * delete, save and upload listeners. The task runs on a background thread. On the UI thread it
 * stores the response in contactInfoBean and its data in contact, then copies six of the data's
 * values into the matching fields.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.AddContactBean;
import com.huawei.hwebgappstore.jsonbean.ContactInfoBean;

@SuppressLint("ValidFragment")
public class ContactInfoFragmentPad extends EBGBaseFragmentPad {
	ApiClient contactService;
	Button saveButton;
	Button uploadButton;
	EditText nameEditText;
	EditText jobEditText;
	EditText companyEditText;
	EditText addressEditText;
	EditText phoneEditText;
	EditText telEditText;
	EditText otherEditText;
	ImageView deleteImageView;
	ContactInfoBean contactInfoBean;
	/**
	 * Null until a load returns data; it then holds the same object the fields were filled from.
	 */
	AddContactBean contact;
	String contactId;

	SettingFragmentPad settingFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.contact_infolayout_pad, null);
		deleteImageView = (ImageView) rootView.findViewById(R.id.delete_info);
		nameEditText = (EditText) rootView.findViewById(R.id.name_et);
		jobEditText = (EditText) rootView.findViewById(R.id.job_et);
		companyEditText = (EditText) rootView.findViewById(R.id.com_et);
		addressEditText = (EditText) rootView.findViewById(R.id.address_et);
		phoneEditText = (EditText) rootView.findViewById(R.id.phone_et);
		telEditText = (EditText) rootView.findViewById(R.id.tel_et);
		otherEditText = (EditText) rootView.findViewById(R.id.other_et);
		saveButton = (Button) rootView.findViewById(R.id.save_bt);
		uploadButton = (Button) rootView.findViewById(R.id.upload_bt);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here; if the bundle has no "id" key, getString returns
		// null.
		contactId = getArguments().getString("id");
		// Array order matters: loadContactInfo reads params[0] as the contact id and params[1] as
		// the user token.
		new LoadContactInfoTask()
				.execute(new String[] { contactId, userToken });
		deleteImageView.setOnClickListener(new InfoDeleteClickListener(this));
		saveButton.setOnClickListener(new InfoSaveClickListener(this));
		uploadButton.setOnClickListener(new InfoUploadClickListener(this));
	}

	private final class LoadContactInfoTask extends
			AsyncTask<String, Void, Object> {

		protected final Object doInBackground(String... params) {
			return loadContactInfo(params);
		}

		protected final void onPostExecute(Object result) {
			ContactInfoBean bean = (ContactInfoBean) result;
			if (bean != null) {
				contactInfoBean = bean;
				// Fields are filled only when data is present; otherEditText is never set by this
				// method.
				if (contactInfoBean.getData() != null) {
					contact = contactInfoBean.getData();
					nameEditText.setText(contactInfoBean.getData().getContanctname());
					jobEditText.setText(contactInfoBean.getData().getJobanddept());
					companyEditText.setText(contactInfoBean.getData().getCompany());
					addressEditText.setText(contactInfoBean.getData().getAddress());
					phoneEditText.setText(contactInfoBean.getData().getMobile());
					telEditText.setText(contactInfoBean.getData().getTelnumber());
					
				}

			} else if (getAppContext() != null) {
				// Reached when the request threw and returned null; the toast shows only while
				// getAppContext still finds a context.
				Toast.makeText(getActivity(),
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(bean);
		}

		protected final void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception is caught and null is returned, which onPostExecute handles as a failure.
		 */
		private ContactInfoBean loadContactInfo(String... params) {
			try {
				
				ContactInfoBean addFavoriteBean = contactService
						.getContactInfo(params[0], params[1],
								getString(R.string.lang));
				return addFavoriteBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
