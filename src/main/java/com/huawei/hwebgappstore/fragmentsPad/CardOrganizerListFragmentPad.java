/*
 * Shows the signed-in user's contacts in a pull-to-refresh list. Once the activity exists, it
 * wires the list, header text and add button to listener objects. If the base class found a user
 * token, it then starts LoadContactListTask, which fetches on a background thread and refills the
 * shared contacts and checkedStates lists on the UI thread. ContactListAdapter reads contacts
 * directly, so its row count always follows that list. A result code of 2036, arriving through
 * onActivityResult or onResultReceived, repeats the load.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.ContactListBean;
import com.huawei.hwebgappstore.jsonbean.ContactListResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Card Organizer list of Contacts
 */
@SuppressLint("ValidFragment")
public class CardOrganizerListFragmentPad extends EBGBaseFragmentPad {

	PullToRefreshListView listView;
	ContactListAdapter adapter;
	/**
	 * Filled only by LoadContactListTask. After a non-empty load it has the same length as
	 * checkedStates, index for index.
	 */
	List<ContactListResponseBean> contacts = new ArrayList<ContactListResponseBean>();
	/**
	 * Read by ContactListAdapter.getView to choose between the delete frame and the arrow image on
	 * every row.
	 */
	boolean editMode = false;
	private ContactListBean contactListBean;
	/**
	 * Reset to 1 on a non-empty load and then incremented, so it is 2 after that load; an empty
	 * load only increments it.
	 */
	private int page = 1;
	List<Boolean> checkedStates = new ArrayList<Boolean>();
	ApiClient contactService = new ApiClient();
	/**
	 * Set only by the one-argument constructor; it stays null after the no-argument one.
	 */
	SettingFragmentPad settingFragment;
	TextView rightTextView;
	private TextView detailTitleView;
	Button addContactButton;

	public CardOrganizerListFragmentPad() {
	}

	@SuppressLint("ValidFragment")
	public CardOrganizerListFragmentPad(SettingFragmentPad settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.ebg_mycardorganizer_listlayout_pad, null);

		rightTextView = (TextView) rootView.findViewById(R.id.right);
		detailTitleView = (TextView) rootView.findViewById(R.id.detail_title);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list);
		addContactButton = (Button) rootView.findViewById(R.id.add_contact);

		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView.setScrollingWhileRefreshingEnabled(true);
		// Refresh is triggered by pulling at the end of the list; the labels below are set on both
		// the start and end loading proxies.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));

		// The adapter exists before any data arrives, so it reports a count of 0 until contacts is
		// filled.
		adapter = new ContactListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		listView.setOnLongClickListener(new ContactItemLongClickListener(this));
		listView.setOnRefreshListener(new ContactRefreshListener(this));
		rightTextView.setOnClickListener(new RightTextClickListener(this));

		addContactButton.setOnClickListener(new AddContactClickListener(this));
		
		// userToken comes from preferences in the base onActivityCreated, with "" as the default,
		// so the super call above must run first; the empty check also covers a missing token.
		if (userToken != null && !"".equals(userToken)) {
			new LoadContactListTask().execute(userToken);
		}

		
	}

	/**
	 * Forwards to onActivityResult, reordering the arguments to match its signature.
	 */
	public final void onResultReceived(Intent data, int requestCode,
			int resultCode) {
		onActivityResult(requestCode, resultCode, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2036 reloads the list with the current userToken.
		if(resultCode == 2036){
			new LoadContactListTask().execute(userToken);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * doInBackground ignores its arguments; loadContactList reads the userToken field directly.
	 */
	private final class LoadContactListTask extends
			AsyncTask<Object, Void, Object> {
		protected final Object doInBackground(Object... params) {
			return loadContactList();
		}

		/**
		 * Runs on the UI thread. A null bean means the request threw; an empty data list clears
		 * the old rows and checked states.
		 */
		protected final void onPostExecute(Object result) {
			ContactListBean bean = (ContactListBean) result;
			if (bean != null) {
				if (bean.getData() != null && bean.getData().size() > 0) {
					contacts.clear();
					contacts.addAll(bean.getData());
					// A fresh adapter is set so every row is rebuilt from the refilled contacts
					// list.
					adapter = new ContactListAdapter(getActivity());
					listView.setAdapter(adapter);
					checkedStates.clear();
					// Adds one false per item, so 3 contacts give [false, false, false], matching
					// contacts in size.
					for (@SuppressWarnings("unused")
					Object object : bean.getData()) {
						checkedStates.add(false);

					}
					page = 1;
				} else if (bean.getData() != null) {
					contacts.clear();
					checkedStates.clear();
					adapter.notifyDataSetChanged();
				}
				// Called on any non-null result, including an empty one, so the pull indicator
				// stops; a null result stops it in the branch below.
				listView.onRefreshComplete();
				page++;
			} else {
				listView.onRefreshComplete();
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
		 * The response is also kept in contactListBean. Any exception becomes null, which
		 * onPostExecute reports with a failure toast.
		 */
		private ContactListBean loadContactList() {
			try {
				contactListBean = contactService.getContactList(userToken,
						getString(R.string.lang));
				return contactListBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * getCount and getView read the outer contacts list; nothing is ever added to the adapter's
	 * own backing array.
	 */
	final class ContactListAdapter extends ArrayAdapter<ResponseBean> {

		Context context;

		public ContactListAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		public final int getCount() {
			return contacts.size();
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so each row gets fresh
		 * listeners bound to its position.
		 */
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View usefulView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.favorite_childlist_row, null);
			TextView textView = (TextView) usefulView
					.findViewById(R.id.textIile);
			Button contactDeleteButton = (Button) usefulView
					.findViewById(R.id.btn_right);
			contactDeleteButton
					.setOnClickListener(new ContactRowDeleteListener(this,
							position));
			FrameLayout frameLayout = (FrameLayout) usefulView
					.findViewById(R.id.frameLayout2);
			ImageView rightImage = (ImageView) usefulView
					.findViewById(R.id.image_right);
			// In edit mode the delete frame shows and the arrow image hides; otherwise it is the
			// reverse.
			if (editMode) {
				frameLayout.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);

			} else {
				frameLayout.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);

			}
			// position is always below contacts.size() because getCount returns that size.
			textView.setText(contacts.get(position).getContanctname());
			ImageView image = (ImageView) usefulView.findViewById(R.id.imageC);
			image.setOnClickListener(new ContactImageClickListener(this,
					position, contactDeleteButton));
			return usefulView;
		}

	}
}
