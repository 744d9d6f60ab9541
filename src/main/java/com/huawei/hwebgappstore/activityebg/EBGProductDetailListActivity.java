/*
 * Shows the child entries of one product as a list that loads twenty more rows each time the user
 * pulls up from its end. onCreate reads the ids, title and query string from the launching intent,
 * binds the views and starts InitialLoadTask, which fetches the first page and records totalPage.
 * Each pull from the end starts a LoadMoreTask for the page number held in page. Both tasks append
 * to the shared items list on the UI thread, notify the adapter and increment page on success, so
 * page names the next page to request. ListAdapter draws its rows straight from items.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.Mode;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase.OnRefreshListener;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.MenuHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EBGProductDetailListActivity extends EBGBaseActivity {

	String productId;
	String productChildId;
	String productChildName;
	String extenQuery;
	/**
	 * Set from the first response's page count and 0 until then, so LoadMoreTask requests nothing
	 * more unless a total arrives.
	 */
	int totalPage;
	ImageView backbutton;
	TextView titleView3;
	ImageView searchButton;
	PullToRefreshListView listView;
	SatelliteMenu satelliteMenu;
	private ResponseInfoBean responseInfo;
	private ListAdapter adapter;
	/**
	 * Rows shown by ListAdapter; both tasks append to it in onPostExecute and it is never cleared.
	 */
	List<ResponseBean> items = new ArrayList<ResponseBean>();
	/**
	 * One-based number of the next page to fetch; the first load asks for page "1" and moves this
	 * to 2.
	 */
	int page=1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1020 is the request code given to MenuHelper.setupMenu; a 2031 result carrying a "menu"
		// extra is passed up as 2020 and this screen closes, so the menu choice reaches the
		// caller.
		if (requestCode == 1020 && resultCode == 2031) {
			String menu = data.getStringExtra("menu");
			if (menu != null) {
				setResult(2020, data);
				finish();
			}
		}
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置切换动画，从右边进入，左边退出
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		setContentView(R.layout.ebg_productdetail_listlayout);
		backbutton = (ImageView) findViewById(R.id.left);
		listView = (PullToRefreshListView) findViewById(R.id.pull_list);
		satelliteMenu = (SatelliteMenu) findViewById(R.id.menu11);
		titleView3 = (TextView) findViewById(R.id.detail_title);
		searchButton = (ImageView) findViewById(R.id.search);

		super.onCreate(savedInstanceState);

		MenuHelper.setupMenu(this, satelliteMenu, 1020, 2020);

		searchButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(EBGProductDetailListActivity.this, EBGSearchActivity.class);
				startActivity(intent);
			}
		});
		// Without extras the ids, title and query stay null and are sent as null in every request.
		if (getIntent().getExtras() != null) {
			productId = (String) getIntent()
					.getExtras().get("productId");
			productChildId = (String) getIntent().getExtras().get(
					"productChildId");
			productChildName = (String) getIntent().getExtras().get(
					"productChildName");
			extenQuery = (String) getIntent().getExtras().get("extenquestr");
		}
		titleView3.setText(productChildName);

		// 返回监听事件
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(
						EBGProductDetailListActivity.this,
						EBGProductInfoActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
		});

		// Only a pull from the end triggers refresh, so it serves as load-more rather than as a
		// reload of the first page.
		listView.setMode(Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));

		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);

		// Offline at start, nothing is fetched and items stays empty; later pulls then request
		// nothing, because loadMore checks items.size() first.
		if (isNetworkConnected()) {
			String[] para = { productId, productChildId ,extenQuery};
			new InitialLoadTask().execute(para);
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isNetworkConnected()) {
					String label = getString(R.string.last_update)
							+ DateUtils.formatDateTime(
									EBGProductDetailListActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// These become param[0] (page size) and param[1] (page number) in loadMore.
					String[] para = { "20", page + "" };
					new LoadMoreTask().execute(para);
				} else {
					// Offline, the refreshing state is cleared after one second so the list does
					// not stay stuck in it.
					listView.postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回时，设置切换动画，从左边进入，右边退出
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Finishing before overridePendingTransition makes the exit use the right-hand
			// animations; the key still goes on to super.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.out_to_right);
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
		MobclickAgent.onPageStart("ProductDetailListScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page count opened in onResume under the same name.
		MobclickAgent.onPageEnd("ProductDetailListScreen");
	}

	/**
	 * Runs on the background thread with param in the order productId, productChildId, extenQuery;
	 * page size 20 and page 1 are fixed. Any exception yields null, which InitialLoadTask reports
	 * as a failed load.
	 */
	private ResponseInfoBean loadProDate(String... param) {
		try {
			ApiClient client = new ApiClient();
			responseInfo = client.getProductChildList("20", "1", param[0],
					param[1], param[2], getApplicationContext()
							.getString(R.string.language));
			return responseInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Built with resource 0 and overriding getCount, getItem and getView to read items, so the
	 * ArrayAdapter's own list plays no part in what is shown.
	 */
	private final class ListAdapter extends ArrayAdapter {
		Context context;

		public ListAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				view = inflater
						.inflate(R.layout.product_childlist_row, null);
				holder.titleView = (TextView) view.findViewById(R.id.textIile);
				holder.dateView = (TextView) view.findViewById(R.id.newsTime);
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.titleView.setText(items.get(position).getdDocTitle());
			holder.dateView.setText(items.get(position).getdInDate());
			imageLoader.displayImage(items.get(position).getImgUrl(),
					holder.imageView, imageOptions);
			return view;
		}
	}

	private final class ViewHolder {
		TextView titleView;
		TextView dateView;
		ImageView imageView;
	}

	/*
	 * 异步类
	 */
	private final class InitialLoadTask extends
			AsyncTask<String, Void, ResponseInfoBean> {
		@Override
		protected final ResponseInfoBean doInBackground(String... param) {
			return loadProDate(param);
		}

		@Override
		protected final void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				if (result.getTotalPage() != null) {
					totalPage = Integer.valueOf(result.getTotalPage());
				}
				if (result.getList() != null) {
					items.addAll(result.getList());
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// After the first page, page is 2, which the next pull requests.
				page ++;
			} else {
				listView.onRefreshComplete();
				Toast.makeText(EBGProductDetailListActivity.this,
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
			// Closes the indicator opened in onPreExecute, on success and failure alike.
			contextHelper.hideLoading();
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			contextHelper.showLoading(20000L);
		}
	}

	/*
	 * 异步去添加更多内容
	 */
	final class LoadMoreTask extends AsyncTask<String, Void, ResponseInfoBean> {
		/**
		 * Set true only when a request is actually sent, so a null result shows the failure toast
		 * for a failed request but stays silent when there was nothing left to load.
		 */
		private boolean hasError = false;

		@Override
		protected final ResponseInfoBean doInBackground(String... param) {
			return loadMore(param);
		}

		@Override
		protected final void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				if (result.getList() != null) {
					items.addAll(result.getList());
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				page ++;
			} else {
				listView.onRefreshComplete();
				if (hasError) {
					Toast.makeText(EBGProductDetailListActivity.this,
							getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT)
							.show();
				}
			}
			super.onPostExecute(result);
		}
		private ResponseInfoBean loadMore(String... param) {
			try {
				// Nothing has loaded yet, so no page is requested and the pull ends quietly.
				if (items.size() == 0) {
					hasError = false;
				} else {
					// Example: with totalPage 3, pulls fetch pages 2 and 3; after page 3 succeeds
					// page is 4, 4 <= 3 fails, and later pulls return null without a toast.
					if (page <= totalPage) {
						hasError = true;
						ApiClient client = new ApiClient();
						return client.getProductChildList(
								param[0],param[1],productId , productChildId,extenQuery, getApplicationContext()
										.getString(R.string.language));
					} else {
						hasError = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
