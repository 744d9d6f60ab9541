/*
 * Lists other apps fetched from the server and opens an app's download link when its row is
 * tapped. onActivityCreated binds an AppListAdapter to the appList field and starts AppLoadTask.
 * The task fetches through ApiClient off the main thread and, when the status is "1", replaces the
 * contents of appList in place. The adapter holds the same list object, so notifyDataSetChanged is
 * enough to show the new rows. The progress dialog, image loader and image options come from the
 * base fragment.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class MoreHuaweiAppFragmentPad extends EBGBaseFragmentPad{
	
	ListView listView;
	
	/**
	 * Shared with the adapter by reference, so it must be cleared and refilled rather than
	 * reassigned.
	 */
	ArrayList<HWAppDataListResponseBean>appList=new ArrayList<HWAppDataListResponseBean>();
	AppListAdapter adapter;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.more_app_listlayout_pad, null);
    	listView=(ListView)rootView.findViewById(R.id.pull_list);
    	return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	adapter=new AppListAdapter(getActivity(), appList);
    	listView.setAdapter(adapter);   	
    	// Started after the adapter is set, so the list shows empty until the result arrives.
    	new AppLoadTask().execute("");
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Hands the tapped row's download URL to whichever activity handles ACTION_VIEW
				// for that URI.
				Intent intent=new Intent(Intent.ACTION_VIEW);
				
				Uri uri=Uri.parse(appList.get(position).getDownloadUrl());
				intent.setData(uri);
				startActivity(intent);
			}
        });
    }
    
    /**
     * 加载应用列表数据
     */
    private final class AppLoadTask extends AsyncTask{

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Shows the base progress dialog with a 20000 ms timeout; onPostExecute stops it on
    		// every path.
    		progressDialog.startProgress(20000L);//超时
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Any exception, including a network failure, leaves null, which onPostExecute reports
			// with a toast.
			HWAppResponseBean appBean=null;
			try {
				ApiClient client=new ApiClient();
				appBean=client.getAppList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appBean;
		}

		@Override
		protected void onPostExecute(Object result) {
			HWAppResponseBean appBean=(HWAppResponseBean)result;
			
			// A non-null response whose status is not "1" leaves the list unchanged and shows no
			// message.
			if(appBean!=null){
				String code=appBean.getStatus();
				if(code.equals("1")){
					appList.clear();
					appList.addAll(appBean.getData().getList());
					adapter.notifyDataSetChanged();
				}
			}else{
				ToastUtil.show(MoreHuaweiAppFragmentPad.this, getString(R.string.more_app_datafail));
			}
			super.onPostExecute(appBean);
			progressDialog.stopProgress();
		}
    }
    
    private final class AppListAdapter extends BaseAdapter{

        Context context;
    	List<HWAppDataListResponseBean>appList;
    	
    	public AppListAdapter(Context c,List<HWAppDataListResponseBean>l){
    		this.context=c;
    		this.appList=l;
    	}
    	
    	@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The icon loads asynchronously through the base fragment's image loader and options.
			View row=((Activity)context).getLayoutInflater().inflate(R.layout.more_app_list_row, null);
			TextView titleText=(TextView)row.findViewById(R.id.textTitle);
			titleText.setText(appList.get(position).getAppName());
			ImageView imageView=(ImageView)row.findViewById(R.id.image);
			imageLoader.displayImage(appList.get(position).getAppIcon(), imageView,imageOptions);
			return row;
		}
    } 
}
