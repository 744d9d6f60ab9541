/*
 * Shows the signed-in user's favorites as a paged list, fetched in the background with
 * ApiClient.getFavorites using the current page number and userToken. An initial load starts in
 * onActivityCreated when a token is present, and each pull from the list's end fetches the next
 * page. Both tasks append results to favoriteList, add one unchecked flag per item to
 * checkedStates, and advance page only on success. Tapping a row hands a one-item ResponseBean
 * list to the hosting SearchActivityPad, while the edit label toggles editMode, which the adapter
 * reads on every redraw to swap each row's checkbox area and right-hand image.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.SearchActivityPad;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.FavDataListResponseBean;
import com.huawei.hwebgappstore.jsonbean.FavResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.OnRefreshListener;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class FavoritesListFragmentPad extends EBGBaseFragmentPad {
	TextView editLabel;
	ApiClient fetcher = new ApiClient();
	/**
	 * Holds the last result of the initial load task; the refresh task never writes it.
	 */
	private FavResponseBean response;
	/**
	 * Backing data for the adapter, which reads it directly instead of its own ArrayAdapter
	 * storage; items are only ever appended, one fetched page at a time.
	 */
	List<FavDataListResponseBean> favoriteList = new ArrayList<FavDataListResponseBean>();
	FavoritesAdapter adapter;
	boolean editMode = false;
	/**
	 * Next page to request; it starts at 1 and rises by one after each successful fetch, e.g. the
	 * initial load asks for page 1 and the first pull then asks for page 2, while a failed fetch
	 * leaves it unchanged so the next pull asks for the same page again.
	 */
	int page = 1;
	/**
	 * Parallel to favoriteList: entry i is the checkbox state of favorite i, so both lists must
	 * grow together for getView's lookup by position to stay in range.
	 */
	List<Boolean> checkedStates = new ArrayList<Boolean>();
	PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.ebg_favorite_listlayout_pad, null);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list);
		editLabel = (TextView) rootView.findViewById(R.id.right);
		editLabel.setText(getString(R.string.edit_it));
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setScrollingWhileRefreshingEnabled(true);
		// Only a pull from the list's end is enabled, so the gesture works as load-more and
		// appends rather than reloading.
		listView.setMode(com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		adapter = new FavoritesAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// row 0 belongs to the pull-to-refresh header
				if (position != 0) {
					// For example, a tap on list position 3 opens favoriteList entry 2.
					FavDataListResponseBean bean = favoriteList.get(position-1);
					if (bean != null) {
						// Copies the favorite's fields into the ResponseBean shape that
						// getAppdDetail takes, passed as a single-item list opened at index 0.
						List<ResponseBean> list = new ArrayList<ResponseBean>();
						ResponseBean responseBean = new ResponseBean();
						responseBean.setAid(bean.getDdocid());
						responseBean.setWayt(bean.getDdoctitle());
						responseBean.setPubd(bean.getDdocdate());
						responseBean.setSums(bean.getDdocsums());
						responseBean.setMnun(bean.getDdocmnum());
						responseBean.setDdk_column(bean.getDdk_column());
						responseBean.setDit_tag(bean.getDit_tag());
						responseBean.setApmt(bean.getApmt());
						responseBean.setPkey(bean.getPkey());
						list.add(responseBean);
						((SearchActivityPad) getActivity()).getAppdDetail(
								list, 0, false);
					}

				}

			}
		});
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
                // The page number is captured when the pull starts; the task advances it only if
                // its fetch succeeds.
                if (refreshView.getCurrentMode() == com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode.PULL_FROM_END) {
					String[] params = new String[] { page + "", userToken };
					FavoritesRefreshTask task = new FavoritesRefreshTask();
					task.execute(params);
				}
			}
		});
		editLabel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the mode and relabels the control; the rows change only after the
				// redraw below, because getView reads editMode.
				editMode = !editMode;
				if (editMode) {
					editLabel.setText(getString(R.string.back_it));
				} else {
					editLabel.setText(getString(R.string.edit_it));
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		});
		// Without a non-empty token no initial request is sent and the list stays empty.
		if (userToken != null && !"".equals(userToken)) {
			String[] params = new String[] { page + "", userToken };
			FavoritesLoadTask backTask = new FavoritesLoadTask();
			backTask.execute(params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFavorite");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFavorite");
	}

	private final class FavoritesLoadTask extends
			AsyncTask<String, Integer, FavResponseBean> {

		@Override
		protected final FavResponseBean doInBackground(String... params) {
			// Runs off the main thread; any exception from the fetch is printed and turned into
			// null, which onPostExecute treats as failure.
			return loadFavorites(params);
		}

        @Override
        protected final void onPostExecute(FavResponseBean favResponseBean) {
            if (favResponseBean != null) {
                // A non-null response is taken to carry data and a list; its items are appended
                // after those already shown.
                favoriteList.addAll(favResponseBean.getData().getList());
                // Adding one false per new item keeps checkedStates the same length as
                // favoriteList.
                for (FavDataListResponseBean bean : favResponseBean.getData().getList()) {
                    checkedStates.add(false);
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                page++;
            } else {
                // On failure page stays the same and no items are added.
                Toast.makeText(getActivity(),
                        getString(R.string.data_acquirefail), Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(favResponseBean);
        }

		private FavResponseBean loadFavorites(String... params) {
			try {
				response = fetcher.getFavorites(params[0], params[1]);
				return response;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Runs the same fetch as the load task for each pull from the end; unlike it, this task also
	 * ends the refresh indicator when the fetch fails, and it does not store its result in
	 * response.
	 */
	final class FavoritesRefreshTask extends
			AsyncTask<String, Integer, FavResponseBean> {

		private FavoritesRefreshTask() {
		}

		@Override
		protected final FavResponseBean doInBackground(String... params) {
			return loadFavorites(params);
		}

		@Override
		protected final void onPostExecute(FavResponseBean favResponseBean) {
			super.onPostExecute(favResponseBean);
			if (favResponseBean != null) {				
				favoriteList.addAll(favResponseBean.getData().getList());
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				page++;
				for (FavDataListResponseBean bean : favResponseBean.getData().getList()) {
					checkedStates.add(false);
				}
			} else {
				// Ends the loading indicator on failure as well as on success.
				listView.onRefreshComplete();
				Toast.makeText(getActivity(),
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}
		}

		private FavResponseBean loadFavorites(String... params) {
			try {
				/*
				 * params[0] page; params [1] userToken
				 */
				return fetcher.getFavorites(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Rows come from the fragment's favoriteList and checkedStates rather than from ArrayAdapter's
	 * own items, which stay empty; that is why getCount is overridden.
	 */
	final class FavoritesAdapter extends ArrayAdapter<ResponseBean> {

		Context context;

		public FavoritesAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		@Override
		public final int getCount() {
			return favoriteList.size();
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the listeners
			// and drawables are set fresh for each row.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.favorite_childlist_row, null);
			TextView titleTV = (TextView) convertView
					.findViewById(R.id.textIile);

			final Button favoriteButton = (Button) convertView
					.findViewById(R.id.btn_right);
			// Only the checked drawable is applied here; unchecked rows keep the layout's default
			// background.
			if (checkedStates.get(position)) {
				favoriteButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.check_boxb));
			}
			favoriteButton.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Stores the toggled state for this favorite before swapping the drawable, so
					// the choice survives the row being redrawn.
					checkedStates.set(position, !checkedStates.get(position));
					if (checkedStates.get(position)) {
						v.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.check_boxb));
					} else {
						v.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.check_box));
					}
				}
			});

			FrameLayout leftLayout = (FrameLayout) convertView
					.findViewById(R.id.frameLayout2);
			ImageView rightImage = (ImageView) convertView
					.findViewById(R.id.image_right);
			// Edit mode shows the checkbox area and hides the right image; normal mode does the
			// reverse.
			if (editMode) {
				leftLayout.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
			} else {
				leftLayout.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
			}
			titleTV.setText(favoriteList.get(position).getDdoctitle());
			ImageView playBtn = (ImageView) convertView
					.findViewById(R.id.imageC);
			playBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dispatch by getAtyp: "M" goes to highResVideoDialog with the item's getLurl
					// and getGrad, "A" passes getDd_url to realDownloadBook, and "ML" and every
					// other type pass getLmas instead.
					if ("M".equals(favoriteList.get(position).getAtyp())) {
						highResVideoDialog(favoriteList
								.get(position).getLurl(), favoriteList.get(position).getGrad(),favoriteButton);

					} else {
						if ("A".equals(favoriteList.get(position)
								.getAtyp())) {
                            realDownloadBook(
                                    favoriteList.get(position).getDig1id(),
                                    favoriteList.get(position).getDd_url(),
                                    favoriteList.get(position).getAtyp(),
                                    favoriteButton,
                                    position);
                        } else if ("ML".equals(favoriteList.get(position)
								.getAtyp())) {
							realDownloadBook(
									favoriteList.get(position).getDig1id(),
									favoriteList.get(position).getLmas(),
									favoriteList.get(position).getAtyp(),
									favoriteButton,
									position);
						} else {
							realDownloadBook(
									favoriteList.get(position).getDig1id(),
									favoriteList.get(position).getLmas(),
									favoriteList.get(position).getAtyp(),
									favoriteButton,
									position);
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public final long getItemId(int position) {
			// The id is the row position itself, not any id taken from the favorite.
			return position;
		}

	}

}
