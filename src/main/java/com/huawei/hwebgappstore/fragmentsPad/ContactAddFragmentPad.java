/*
 * Form for entering a new contact on a pad layout. After the activity exists, the scan image and
 * submit button are wired to listener objects. showCardRecognitionDialog lets the user fill the
 * card from an album image or a new photo. SaveContactTask sends an AddContactBean through
 * ApiClient.addContact. On status "1" it swaps a new CardOrganizerListFragmentPad into
 * settingFragment's listViewNext container; otherwise it shows the server's message or a generic
 * failure toast.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.jsonbean.AddContactBean;
import com.huawei.hwebgappstore.jsonbean.BlueWebResponseBean;

import java.util.ArrayList;

/**
 * Adding the new contact
 */
@SuppressLint("ValidFragment")
public class ContactAddFragmentPad extends EBGBaseFragmentPad {
	EditText nameEditText;
	EditText jobEditText;
	EditText companyEditText;
	EditText addressEditText;
	EditText phoneEditText;
	EditText telEditText;
	EditText faxEditText;
	EditText emailEditText;
	EditText webUrlEditText;
	EditText zipCodeEditText;
	Button submitButton;
	ArrayList<String> imagePaths = new ArrayList<String>();
	ImageView scanImageView;
	/**
	 * Created once the activity exists, since it needs the activity as its context.
	 */
	CacheManager dialogHelper;
	/**
	 * The success path of SaveContactTask calls into this field, so it relies on the one-argument
	 * constructor having set it.
	 */
	SettingFragmentPad settingFragment;

	public ContactAddFragmentPad() {
	}

	@SuppressLint("ValidFragment")
	public ContactAddFragmentPad(SettingFragmentPad settingFragment) {
		this.settingFragment = settingFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.contactaddlayout_pad, null);
		scanImageView = (ImageView) rootView.findViewById(R.id.saomiao);
		nameEditText = (EditText) rootView.findViewById(R.id.name_et);
		jobEditText = (EditText) rootView.findViewById(R.id.job_et);
		companyEditText = (EditText) rootView.findViewById(R.id.com_et);
		addressEditText = (EditText) rootView.findViewById(R.id.address_et);
		phoneEditText = (EditText) rootView.findViewById(R.id.phone_et);
		telEditText = (EditText) rootView.findViewById(R.id.tel_et);
		faxEditText = (EditText) rootView.findViewById(R.id.fax_number_et);
		emailEditText = (EditText) rootView.findViewById(R.id.email_et);
		webUrlEditText = (EditText) rootView.findViewById(R.id.weburl_et);
		zipCodeEditText = (EditText) rootView.findViewById(R.id.zipcode_et);
		submitButton = (Button) rootView.findViewById(R.id.submit_bt);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		dialogHelper = new CacheManager(getActivity());
		scanImageView.setOnClickListener(new ScanClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));

	}

	// Lets the user choose between picking a card image from the album and taking a photo
	static void showCardRecognitionDialog(ContactAddFragmentPad pad) {
		// The negative button opens the album picker and the positive button takes a picture; both
		// listeners get this fragment.
		new AlertDialog.Builder(pad.getActivity())
				.setTitle(pad.getString(R.string.card_recognition))
				.setNegativeButton(pad.getString(R.string.camera_album),
						new AlbumPickClickListener(pad))
				.setPositiveButton(pad.getString(R.string.taking_picture),
						new TakePictureClickListener(pad)).show();
	}

	final class SaveContactTask extends AsyncTask<Object, Void, Object> {

		protected final Object doInBackground(Object... params) {
			// Only the first element of the array is sent by saveContact.
			return saveContact(((AddContactBean[]) params));
		}

		protected final void onPostExecute(Object result) {
			BlueWebResponseBean bean = (BlueWebResponseBean) result;

			// Only status "1" counts as success; any other status, or a null bean from a failed
			// request, takes the else branch.
			if (bean != null && bean.getStatus().equals("1")) {

				Toast.makeText(getActivity(), bean.getErrormsg(),
						Toast.LENGTH_SHORT).show();
				// The new list fragment gets the same settingFragment and loads its own contacts
				// once its activity exists, so the saved contact appears there.
				CardOrganizerListFragmentPad cfg = new CardOrganizerListFragmentPad(settingFragment);
				settingFragment.getChildFragmentManager().beginTransaction()
						.replace(R.id.listViewNext, cfg)
						.commit();
			} else {
				// Shows the server's error message when a response arrived, and a generic failure
				// text when the request threw.
				Toast.makeText(getActivity(), bean != null ? bean.getErrormsg()
						: getString(R.string.data_acquirefail),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(bean);
		}

		protected final void onPreExecute() {
			super.onPreExecute();
		}

		private BlueWebResponseBean saveContact(
				AddContactBean... addContactBeans) {
			try {

				// A new ApiClient is created for each save. Any exception is caught and turned
				// into a null result.
				ApiClient service = new ApiClient();
				BlueWebResponseBean FavoriteListBean = service.addContact(
						addContactBeans[0], getString(R.string.lang));
				return FavoriteListBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
