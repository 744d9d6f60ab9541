/*
 * Shows the contacts returned for userToken in a pull-to-refresh list, with an edit mode that
 * reveals a button frame in each row. onCreate wires the title bar, the add button and the list
 * listeners, then starts LoadContactsTask when the inherited userToken is non-empty. The same task
 * reruns when a child screen returns result code 2036 or 2034. It fetches the list off the UI
 * thread, then on the UI thread replaces the shared contacts and checkedStates lists that
 * ContactAdapter reads to build rows.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CardOrganizerListActivity extends EBGBaseActivity {

	private ImageView leftButton;

	TextView rightButton;

	private TextView titleView3;

	PullToRefreshListView listView;

	Button addContactButton;

	private ContactListBean contactBean;

	ContactAdapter adapter;

	/**
	 * Rows shown by ContactAdapter; LoadContactsTask replaces the whole list on each load.
	 */
	List<ContactListResponseBean> contacts = new ArrayList<ContactListResponseBean>();

	private ViewGroup rootView = null;

	/**
	 * getView reads this each time it builds a row: when true, the row's button frame is shown and
	 * its right-hand image hidden.
	 */
	boolean editMode = false;

	// 页数
	private int pageNumber = 1;

	/**
	 * Holds one false per contact, in the same order as contacts, and is rebuilt with each load.
	 */
	List<Boolean> checkedStates = new ArrayList<Boolean>();

	ApiClient requestHelper = new ApiClient();

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 2036 || resultCode == 2034) {
			new LoadContactsTask().execute(userToken);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		rootView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.ebg_mycardorganizer_listlayout, null);

		setContentView(rootView);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		leftButton = (ImageView) findViewById(R.id.left);
		listView = (PullToRefreshListView) findViewById(R.id.pull_list);

		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setText(getString(R.string.edit_it));

		addContactButton = (Button) findViewById(R.id.add_contact);

		titleView3 = (TextView) findViewById(R.id.detail_title);
		titleView3.setText(getString(R.string.my_card_organizer));
		listView.setScrollingWhileRefreshingEnabled(true);
		// PULL_FROM_END makes a pull at the bottom of the list trigger RefreshListener;
		// getLoadingLayoutProxy(true, true) applies the labels to both ends.
		listView.setMode(Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true)
				.setReleaseLabel(getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		adapter = new ContactAdapter(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnLongClickListener(new ItemLongClickListener(this));

		listView.setOnRefreshListener(new RefreshListener(this));

		rightButton.setOnClickListener(new RightButtonClickListener(this));
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		addContactButton.setOnClickListener(new AddContactClickListener(this));

		String token = userToken;
		// Without a token nothing is loaded and the list stays empty.
		if (token != null && !"".equals(token)) {
			new LoadContactsTask().execute(token);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with the reverse slide animation, and the event still goes on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Count and rows come from the contacts list, not from ArrayAdapter's own storage, so adding
	 * to or clearing the adapter itself changes nothing shown. Resource 0 is never used because
	 * getView inflates its own layout.
	 */
	final class ContactAdapter extends ArrayAdapter<ResponseBean> {

		Context context = null;

		public ContactAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		@Override
		public final int getCount() {

			return contacts.size();
		}

		@Override
		public final long getItemId(int position) {

			return position;
		}

		@Override
		public final View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row always
			// matches the current editMode and position.
			View v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.favorite_childlist_row, null);
			TextView text = (TextView) v.findViewById(R.id.textIile);

			final Button deleteButton = (Button) v.findViewById(R.id.btn_right);
			// Listeners capture the position when the row is built; the image listener also gets
			// this row's button.
			deleteButton.setOnClickListener(new DeleteItemClickListener(this, position));

			final FrameLayout frameL = ((FrameLayout) v
					.findViewById(R.id.frameLayout2));
			ImageView right = (ImageView) v.findViewById(R.id.image_right);

			if (editMode) {
				frameL.setVisibility(View.VISIBLE);
				right.setVisibility(View.GONE);
			} else {
				frameL.setVisibility(View.GONE);
				right.setVisibility(View.VISIBLE);
			}
			text.setText(((ContactListResponseBean) contacts.get(position))
					.getContanctname());
			ImageView img = (ImageView) v.findViewById(R.id.imageC);
			img.setOnClickListener(new ItemImageClickListener(this, position, deleteButton));

			return v;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FavoritesListScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FavoritesListScreen");
	}

	private final class LoadContactsTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... arg0) {
			return loadContacts();
		}

		/**
		 * On any exception it returns null and leaves contactBean at its previous value.
		 */
		private ContactListBean loadContacts() {
			ContactListBean b = null;
			try {
				contactBean = requestHelper.getContactList(userToken, getString(R.string.lang));
				b = contactBean;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return b;
		}

		@Override
		protected final void onPostExecute(Object result) {
			ContactListBean b = (ContactListBean) result;
			// A null bean shows a failure toast; null data only completes the refresh and bumps
			// pageNumber; empty data clears both lists and notifies; non-empty data replaces the
			// rows and sets a new adapter.
			if (b != null) {
				if (b.getData() != null) {
					if (b.getData().size() > 0) {
						contacts.clear();
						contacts.addAll(b.getData());

						adapter = new ContactAdapter(CardOrganizerListActivity.this);
						listView.setAdapter(adapter);

						checkedStates.clear();
						for (final ContactListResponseBean bean : b.getData()) {
							checkedStates.add(false);
						}
						// For example, three contacts give checkedStates of three falses, and
						// pageNumber is reset to 1 here and then raised to 2 below.
						pageNumber = 1;
					} else {
						contacts.clear();
						checkedStates.clear();
						adapter.notifyDataSetChanged();
					}
				}
				listView.onRefreshComplete();
				pageNumber++;
			} else {
				listView.onRefreshComplete();
				Toast.makeText(CardOrganizerListActivity.this,
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}

			super.onPostExecute(b);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
}
