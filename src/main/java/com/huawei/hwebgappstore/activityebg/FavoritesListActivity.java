/*
 * Shows the signed-in user's favorites as a pull-to-refresh list that loads more items from its
 * end. On success, the opening load task and the pull-triggered refresh task both send pageNumber
 * and the user token to ApiClient.getFavoriteList. They then append the returned items to
 * favoriteItems, add one false flag per item to selectedFlags, and advance pageNumber. The adapter
 * reads favoriteItems and selectedFlags by row position, so the two lists have to stay the same
 * length and in the same order. The right title button toggles editMode, which swaps each row's
 * arrow image for its delete frame.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.FavDataListResponseBean;
import com.huawei.hwebgappstore.jsonbean.FavResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.OnRefreshListener;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListActivity extends EBGBaseActivity {
	FavoritesAdapter adapter;
	private FavResponseBean response;

	/**
	 * Rows in display order. Each successful page is appended after the earlier ones, and a row's
	 * delete button removes the entry at that row's index.
	 */
	List<FavDataListResponseBean> favoriteItems = new ArrayList<FavDataListResponseBean>();
	PullToRefreshListView pullListView;
	private ViewGroup rootView = null;
	TextView rightButton;
	boolean editMode = false;
	/**
	 * Page to request next, starting at 1. It goes up by one only after a page arrives, so after a
	 * failure the next pull asks for the same page again.
	 */
	int pageNumber = 1;
	private ImageView backButton;
	private TextView titleView5;

	 /**
	  * One flag per entry of favoriteItems, at the same index; true means that row's delete button
	  * is visible. getView reads it by position, so it must never be shorter than favoriteItems.
	  */
	 List<Boolean> selectedFlags = new ArrayList<Boolean>();
	ApiClient dataHelper = new ApiClient();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.ebg_favorite_listlayout, null);
		setContentView(rootView);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		backButton = (ImageView) findViewById(R.id.left);

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setText(getString(R.string.edit_it));
		// 我的收藏界面
		titleView5 = (TextView) findViewById(R.id.detail_title);
		titleView5.setText(getString(R.string.mycollection));
		pullListView.setScrollingWhileRefreshingEnabled(true);
		// Pulling from the end asks for the next page instead of reloading the first one.
		pullListView.setMode(Mode.PULL_FROM_END);
		pullListView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		pullListView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));

		// Set the adapter
		adapter = new FavoritesAdapter(this);
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// The favorite's id is passed as a string, built by concatenating it with an empty
				// string.
				intent.putExtra("id", favoriteItems.get(position).getId() + "");
				intent.setClass(FavoritesListActivity.this,
						FavoritesDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.out_to_left);

			}
		});
		pullListView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}

		});

		pullListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// With no token the pull opens login instead of loading, and the pull is completed
				// at once.
				if (userToken == null || "".equals(userToken)) {
					pullListView.onRefreshComplete();
					Intent intent = new Intent();
					intent.setClass(FavoritesListActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.out_to_left);
				} else {
					// Page number first, token second: fetchFavorites reads them back as params[0]
					// and params[1].
					String[] params = { pageNumber + "", userToken };
					new FavoritesRefreshTask().execute(params);
				}
			}
		});

		rightButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Entering edit mode replaces selectedFlags with a list of false values of the
				// same length, so every delete button starts hidden. Leaving edit mode keeps the
				// flags as they are.
				if (!editMode) {
					List<Boolean> tempList = new ArrayList<Boolean>();
					for (int i = 0; i < selectedFlags.size(); i++) {
						tempList.add(false);
					}
					selectedFlags = tempList;
					editMode = true;
					rightButton.setText(getString(R.string.finish));
					adapter.notifyDataSetChanged();
				} else {
					editMode = false;
					rightButton.setText(getString(R.string.edit_it));
					adapter.notifyDataSetChanged();
				}

			}
		});
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.out_to_right);
			}
		});
		// With no token, nothing loads when the screen opens, and the list stays empty until a
		// pull sends the user to login.
		if (userToken == null || "".equals(userToken)) {

		} else {
			String[] params = { pageNumber + "", userToken };
			new FavoritesLoadTask().execute(params);
		}
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with the reverse slide and still passes the event on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MyFavorite");
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("MyFavorite");
	}

	

	/**
	 * Fetches a page on a background thread. onPostExecute runs on the UI thread, where both lists
	 * and the adapter are updated together.
	 */
	private final class FavoritesLoadTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {

			return fetchFavorites((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			FavResponseBean response = (FavResponseBean) result;
			if (response != null) {
				// For example, a page of 10 items appends 10 entries here and 10 false flags
				// below, so the two lists stay aligned.
				favoriteItems.addAll(response.getData().getList());
				for (Object total : response.getData()
						.getList()) {
					selectedFlags.add(false);
				}
				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				pageNumber += 1;
			} else {
				// On failure only a toast appears; favoriteItems, selectedFlags and pageNumber are
				// left unchanged.
				Toast.makeText(FavoritesListActivity.this,
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(response);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any exception from the request is caught and printed, so a failure reaches onPostExecute
		 * as null. The result is also stored in the activity's response field.
		 */
		private FavResponseBean fetchFavorites(String... params) {
			FavResponseBean favLists = null;
			try {

				response = dataHelper.getFavoriteList(params[0], params[1]);
				favLists = response;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return favLists;
		}
	}

	/**
	 * Sends the same request as FavoritesLoadTask but is started by a pull, so it also ends the
	 * refreshing state when the request fails.
	 */
	final class FavoritesRefreshTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {

			return fetchFavorites((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			FavResponseBean response = (FavResponseBean) result;
			super.onPostExecute(response);
			if (response != null) {
				favoriteItems.addAll(response.getData().getList());
				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				pageNumber += 1;
				for (Object total : response.getData()
						.getList()) {
					selectedFlags.add(false);
				}
			} else {
				pullListView.onRefreshComplete();
				Toast.makeText(FavoritesListActivity.this,
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}
		}

		private FavResponseBean fetchFavorites(String... params) {
			FavResponseBean favLists = null;
			try {

				response = dataHelper.getFavoriteList(params[0], params[1]);
				favLists = response;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return favLists;
		}
	}

	/**
	 * Builds rows directly from favoriteItems and selectedFlags rather than from the
	 * ArrayAdapter's own storage. That is why getCount is overridden and the superclass gets no
	 * list.
	 */
	final class FavoritesAdapter extends ArrayAdapter<ResponseBean> {

		Context context;

		public FavoritesAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		public final int getCount() {
			return favoriteItems.size();
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,

		ViewGroup parent) {
			// A new row is inflated on every call, so the click listeners below always capture the
			// current position.
			View mSlideView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.favorite_childlist_row, null);

			final TextView titleText = (TextView) mSlideView
					.findViewById(R.id.textIile);
			final Button del = (Button) mSlideView.findViewById(R.id.btn_right);
			// A row whose flag is true shows its delete button when it is built.
			if (selectedFlags.get(position)) {
				del.setVisibility(View.VISIBLE);
			}
			del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removes the entry and its flag at the same index so later rows keep their
					// matching flags. The refresh then rebuilds every row with shifted positions.
					favoriteItems.remove(position);
					selectedFlags.remove(position);
					adapter.notifyDataSetChanged();

				}
			});
			final FrameLayout frameDelete = (FrameLayout) mSlideView
					.findViewById(R.id.frameLayout2);
			ImageView rightImage = (ImageView) mSlideView
					.findViewById(R.id.image_right);

			// In edit mode each row shows its delete frame instead of the arrow image.
			if (!editMode) {
				frameDelete.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
			} else {
				frameDelete.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
			}

			titleText.setText(favoriteItems.get(position).getDdoctitle());

			ImageView selectButton = (ImageView) mSlideView
					.findViewById(R.id.imageC);
			selectButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Outside edit mode the tap does nothing. In edit mode it flips this row's
					// flag and shows or hides the delete button directly, without refreshing the
					// whole list.
					if (editMode) {
						System.out.println(selectedFlags.get(position));
						if (selectedFlags.get(position)) {
							del.setVisibility(View.GONE);
							selectedFlags.set(position, false);
						} else {
							del.setVisibility(View.VISIBLE);
							selectedFlags.set(position, true);
						}
					}
				}
			});
			return mSlideView;
		}
	}

}
