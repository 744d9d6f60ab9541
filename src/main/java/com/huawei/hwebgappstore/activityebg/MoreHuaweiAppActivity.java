/*
 * Shows a list of apps fetched once when the screen opens. AppListLoadTask shows a progress
 * indicator and calls ApiClient.getHuaweiAppList in the background. On status "1" it replaces the
 * contents of apps, the same list object the adapter holds, and refreshes the list; a null
 * response shows a failure toast. Each row shows an app name and loads its icon through the base
 * activity's imageLoader, and tapping any row opens AppDetailActivity with an intent carrying no
 * extras.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.HWAppDataListResponseBean;
import com.huawei.hwebgappstore.jsonbean.HWAppResponseBean;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreHuaweiAppActivity extends EBGBaseActivity {
	/**
	 * Shared by reference with the adapter, so onPostExecute changes it in place with clear and
	 * addAll instead of assigning a new list.
	 */
	ArrayList<HWAppDataListResponseBean> apps = new ArrayList<HWAppDataListResponseBean>();
	ListView listView;
	AppListAdapter adapter;
	private ImageView backButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 重写onCreate
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_listlayout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		
		backButton = (ImageView) findViewById(R.id.left);
		listView = (ListView) findViewById(R.id.pull_list);
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(R.string.huawei_otherappdownload);
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.out_to_right);
			}
		});
		adapter = new AppListAdapter(this, apps);
		listView.setAdapter(adapter);
		// doInBackground never reads this argument array.
		new AppListLoadTask().execute(new String[] { "" });
		

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(MoreHuaweiAppActivity.this,
						AppDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.out_to_left);
			}

		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	protected void onResume() {

		super.onResume();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);

	}

	private final class AppListLoadTask extends AsyncTask {

		private AppListLoadTask() {
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return fetchHuaweiApps();
		}

		@Override
		protected final void onPostExecute(Object result) {
			HWAppResponseBean response = (HWAppResponseBean) result;

			if (response != null) {
				// Any other status leaves the current list unchanged and shows no toast.
				if (response.getStatus().equals("1")) {
					apps.clear();
					apps.addAll(response.getData().getList());
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastUtil.showToast(MoreHuaweiAppActivity.this,
						getString(R.string.more_app_datafail));
			}
			
			super.onPostExecute(response);
			// Reached on success and on failure alike, so the progress indicator started in
			// onPreExecute is always hidden.
			contextHelper.hideProgress();
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background request starts.
			contextHelper.showProgress(20000L);
		}

		/**
		 * Exceptions are caught and printed, so a failure reaches onPostExecute as null and
		 * triggers the failure toast.
		 */
		private HWAppResponseBean fetchHuaweiApps() {
			HWAppResponseBean appFiles = null;
			try {
				ApiClient dataHelper = new ApiClient();
				appFiles = dataHelper.getHuaweiAppList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appFiles;
		}
	}

	/**
	 * Reads the list it was given in the constructor, which is the activity's apps list, so
	 * changes made in the load task show up after notifyDataSetChanged.
	 */
	private final class AppListAdapter extends BaseAdapter {
		List<HWAppDataListResponseBean> apps;
		Context context;

		@Override
		public final Object getItem(int arg0) {
			return (HWAppDataListResponseBean) apps.get(arg0);
		}

		public AppListAdapter(Context context,
				List<HWAppDataListResponseBean> listsR) {
			this.context = context;
			this.apps = listsR;
		}

		@Override
		public final int getCount() {
			return this.apps.size();
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,

		ViewGroup parent) {						

			// A new row is inflated on every call instead of reusing convertView.
			View mSlideView = ((Activity) context).getLayoutInflater().inflate(R.layout.more_app_list_row, null);
			TextView textView = (TextView) mSlideView.findViewById(R.id.textTitle);
			textView.setText(apps.get(position).getAppName());
			ImageView imageView = (ImageView) mSlideView.findViewById(R.id.image);
			// imageLoader and imageOptions are fields of the base activity; the icon is loaded
			// from the app's icon address.
			imageLoader.displayImage(apps.get(position).getAppIcon(), imageView, imageOptions);
			return mSlideView;
		}
	}

}
