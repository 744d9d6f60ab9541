/*
 * Shows the child entries of one solution as a list that loads twenty more rows per pull from its
 * end. It follows the same flow as the product list: onCreate reads the intent extras and starts
 * InitialLoadTask, and each pull starts a LoadMoreTask for page page_. Both tasks append to items
 * and increment page_ on success. The first load keeps only entries with an image URL, while later
 * pages are appended whole and also refresh totalPage. Tapping a row opens EBGNewsDetailActivity
 * with that entry, and the back button opens EBGSolutionDetailActivity with the solution ids.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

public class EBGSolutionDetailListActivity extends EBGBaseActivity {

	String solutionsId;
	String solutionsChildId;
	String solutionsChildName;
	String extenQuery;
	/**
	 * Page count reported by the server; 0 until a response carries one, and updated by both
	 * tasks.
	 */
	int totalPage;
	PullToRefreshListView listView;
	SatelliteMenu satelliteMenu;
	TextView titleView4;
	private ResponseInfoBean responseInfo;
	private ListAdapter adapter;
	/**
	 * Rows shown by ListAdapter, appended in onPostExecute of both tasks and never cleared.
	 */
	List<ResponseBean> items = new ArrayList<ResponseBean>();
	/**
	 * One-based number of the next page to request; loadPictureDate and the pull handler both read
	 * it.
	 */
	int page_ = 1;
	ImageView backButton;
	ImageView searchButton;
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置切换动画，从右边进入，左边退出
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		setContentView(R.layout.ebg_productdetail_listlayout);
		backButton = (ImageView) findViewById(R.id.left);
		listView = (PullToRefreshListView) findViewById(R.id.pull_list);
		satelliteMenu = (SatelliteMenu) findViewById(R.id.menu11);
		titleView4 = (TextView) findViewById(R.id.detail_title);

		super.onCreate(savedInstanceState);

		MenuHelper.setupMenu(this, satelliteMenu, 1022, 2022);
		// 获取父页面传递过来的数据
		if (getIntent().getExtras() != null) {
			solutionsId = (String) getIntent().getExtras().get("solutionsId");
			// The extra keys are spelled "solutionsChidrenId" and "solutionsChidrenName", and must
			// match the sender exactly.
			solutionsChildId = (String) getIntent().getExtras().get(
					"solutionsChidrenId");
			solutionsChildName = (String) getIntent().getExtras().get(
					"solutionsChidrenName");
			extenQuery = (String) getIntent().getExtras().get("extenquestr");
		}
		titleView4.setText(solutionsChildName);

		// backButton返回按钮
		backButton.setOnClickListener(new OnClickListener() {
			

			public void onClick(View view) {

				// Passes the same three values used for the list request, under
				// "solutionChildList", so the detail screen receives the ids and query.
				String[] para = { solutionsId, solutionsChildId,extenQuery };
				Intent intentSolution = new Intent(
						EBGSolutionDetailListActivity.this,
						EBGSolutionDetailActivity.class);
				intentSolution.putExtra("solutionId", solutionsId);
				intentSolution.putExtra("solutionChildList", para);
				startActivity(intentSolution);
			}
		});
		searchButton = (ImageView) findViewById(R.id.search);
		searchButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(EBGSolutionDetailListActivity.this,EBGSearchActivity.class);
				startActivity(intent);
			}
		});
		// Lets the user keep scrolling the rows while a page is loading.
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setMode(Mode.PULL_FROM_END);
		listView.getLoadingLayoutProxy(true, true).setPullLabel(
				getString(R.string.continue_downpull));
		listView.getLoadingLayoutProxy(true, true).setReleaseLabel(
				getString(R.string.release_downpull));
		listView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
				getString(R.string.loading_downpull));
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);

		// Offline at start, items stays empty; loadMore still requests page 1 on a later pull,
		// because page_ is still 1.
		if (isNetworkConnected()) {
			String[] para = { solutionsId, solutionsChildId,extenQuery };
			new InitialLoadTask().execute(para);
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The clicked position indexes both listView.getItemAtPosition and items, and the
				// whole entry travels as a Serializable under "mainList" beside its title, author
				// and subtype.
				ResponseBean item = (ResponseBean) listView.getItemAtPosition(position);
				String titleName = item.getdDocTitle();
				Intent intent = new Intent(EBGSolutionDetailListActivity.this,
						EBGNewsDetailActivity.class);
				intent.putExtra("titleName", titleName);
				String[] newsDetail = { item.getdDocAuthor(), item.getdSubType() };
				intent.putExtra("newsDetail", newsDetail);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mainList", items.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isNetworkConnected()) {
					String label = getString(R.string.last_update)
							+ DateUtils.formatDateTime(
									EBGSolutionDetailListActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// These become param[0] (page size) and param[1] (page number) in loadMore.
					String[] para = { "20", page_ + "" };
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
		MobclickAgent.onPageStart("SolutionDetailListScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SolutionDetailListScreen");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 1022 is the request code given to MenuHelper.setupMenu; a 2031 result carrying a "menu"
		// extra is passed up with result code 1022 and this screen closes.
		if (requestCode == 1022 && resultCode == 2031) {
			String menu = intent.getStringExtra("menu");
			if (menu != null) {
				setResult(1022, intent);
				finish();
			}
		}
	}

	/**
	 * Runs on the background thread and uses page_ as the page number, which is 1 at the initial
	 * load; param holds solutionsId, solutionsChildId and extenQuery in that order. Any exception
	 * yields null, which is reported as a failed load.
	 */
	private ResponseInfoBean loadPictureDate(String... param) {
		try {
			ApiClient client = new ApiClient();
			responseInfo = client.getSolutionChildList("20", page_ + "",
					param[0], param[1], param[2], getApplicationContext()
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
			Context context = this.context;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (view == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = getLayoutInflater();
				view = inflater
						.inflate(R.layout.solution_childlist_row, null);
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
			return loadPictureDate(param);
		}

		@Override
		protected final void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				if (result.getTotalPage() != null) {
					totalPage = Integer.valueOf(result.getTotalPage());
				}
				if (result.getList() != null) {
					// Only entries with a non-empty image URL are kept. Example: a first page of
					// 20 with 5 lacking images adds 15 rows, yet page_ still advances to 2.
					for (ResponseBean item : result.getList()) {
						if (!TextUtils.isEmpty(item.getImgUrl())) {
							items.add(item);
						}
					}
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// page_ moves to 2 whether or not any row was kept.
				page_++;
			} else {
				listView.onRefreshComplete();
				Toast.makeText(EBGSolutionDetailListActivity.this,
						getString(R.string.data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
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
		 * Set true only when a request is sent, so the failure toast appears only when a request
		 * was sent and came back null.
		 */
		private boolean hasError = false;

		@Override
		protected final ResponseInfoBean doInBackground(String... param) {
			return loadMore(param);
		}

		@Override
		protected final void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				// The total is refreshed from each later page too, so a count reported after the
				// first load governs when the pulls stop.
				if (result.getTotalPage() != null) {
					totalPage = Integer.valueOf(result.getTotalPage());
				}
				if (result.getList() != null) {
					// Unlike the first load, entries without an image URL are appended as well.
					items.addAll(result.getList());
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				page_++;
			} else {
				listView.onRefreshComplete();
				if (hasError) {
					Toast.makeText(EBGSolutionDetailListActivity.this,
							getString(R.string.more_data_acquirefail),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

		private ResponseInfoBean loadMore(String... param) {
			try {
				// Unlike the product list, this check does not look at whether items is empty. If
				// the first load failed, page_ is still 1, so the first page is requested here.
				if (page_ <= totalPage || page_ == 1) {
					// Example: with totalPage 2 and page_ 2, page 2 is fetched; page_ then becomes
					// 3, 3 <= 2 fails, and further pulls end silently.
					hasError = true;
					ApiClient client = new ApiClient();
					return client.getSolutionChildList(param[0], param[1],
							solutionsId, solutionsChildId, extenQuery,
							getApplicationContext().getString(R.string.language));
				} else {
					hasError = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
