/*
 * Shows search results for the hotWord and searchType extras as a list of document titles.
 * SearchTask requests page 1 with a page size of "20", stores totalPages from the response and
 * moves pageIndex to 2. LoadMoreSearchTask then requests page pageIndex, and each success appends
 * to results and adds one. results backs SearchResultAdapter directly, so every task appends to it
 * and then calls notifyDataSetChanged.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;

import java.util.ArrayList;

public class SearchResultActivity extends EBGBaseActivity{
	String searchType="";
	ImageView backButton;
	PullToRefreshListView resultList;
	String hotWord;
	SearchResultAdapter resultAdapter;
	int pageIndex=1,totalPages;
	ResponseInfoBean responseInfo;
	ArrayList<ResponseBean> results=new ArrayList<ResponseBean>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.ebg_searchresult_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		
		super.onCreate(savedInstanceState);
		// With no extras, hotWord stays null and searchType stays ""; with extras, a missing key
		// sets that field to null. In every case the search still starts.
		if (getIntent().getExtras()!=null) 
		{
			hotWord=getIntent().getStringExtra("hotWord");
			searchType=getIntent().getStringExtra("searchType");
		}
		backButton=(ImageView) findViewById(R.id.left);
		backButton.setOnClickListener(new SearchBackClickListener(this));
		resultList=(PullToRefreshListView) findViewById(R.id.searchresult_listview);
		resultList.setScrollingWhileRefreshingEnabled(true);
		resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);	//设置刷新模式
		resultList.loadingLayouts(true,true).setPullLabel(getString(R.string.continue_downpull));
		resultList.loadingLayouts(true,true).setReleaseLabel(getString(R.string.release_downpull));
		resultList.loadingLayouts(true,true).setRefreshingLabel(getString(R.string.loading_downpull));
		resultAdapter=new SearchResultAdapter(SearchResultActivity.this);
		resultList.setAdapter(resultAdapter);
		new SearchTask().execute(hotWord,searchType);
		resultList.setOnRefreshListener(new SearchRefreshListener(this));
		resultList.setOnItemClickListener(new ItemClickListener(this));
	}
	
	@Override
	protected void onDestroy() 
	{
		
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onRestart() 
	{
	
		super.onRestart();
	}
	@Override
	protected void onResume() 
	{
		
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		
		super.onSaveInstanceState(outState);
	}
	//搜索任务
	final class LoadMoreSearchTask extends AsyncTask<String, Integer, ResponseInfoBean>{

		@Override
		protected void onPostExecute(ResponseInfoBean result) {
			// On success the rows are appended and pageIndex advances, e.g. page 2 is loaded and
			// pageIndex becomes 3. finishRefresh runs on both branches so the pull indicator
			// stops.
			if (result!=null) {
				results.addAll((ArrayList<ResponseBean>) result.getList());
				resultAdapter.notifyDataSetChanged();
				resultList.finishRefresh();
				pageIndex++;
			}
			else {
				resultList.finishRefresh();
				Toast.makeText(SearchResultActivity.this, getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		@Override
		protected ResponseInfoBean doInBackground(String... params) {
			return fetchMore(params);
		}
		/**
		 * Sends a request only when totalPages is above 0, that is, after SearchTask succeeded
		 * with a positive page count; otherwise it returns null and the failure toast shows.
		 * params[0] and params[1] take the positions where SearchTask passes the hot word and the
		 * search type.
		 */
		private ResponseInfoBean fetchMore(String... params){
			try 
			{
				if(totalPages>0)
				{
					ApiClient client=new ApiClient();
					ResponseInfoBean response = client.searchDocuments(
							getApplicationContext().getString(R.string.sysnum_en_cn), 
							getApplicationContext().getString(R.string.indexdb_en_cn), 
							params[0], params[1],"20", String.valueOf(pageIndex));
					return response;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}



	}
	private final class SearchResultAdapter extends BaseAdapter
	{
		Context context;
		public SearchResultAdapter(Context context)
		{
			this.context=context;
		}
		@Override
		public int getCount() {
			
			return results.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			// getItem returns the position itself, not the ResponseBean; the bean is
			// results.get(position).
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rView=null;
			// A fresh row is inflated on each call without reusing convertView, and only the
			// document title is shown.
			rView=LayoutInflater.from(context).inflate(R.layout.search_result_list_item, null);
			
			((TextView)rView.findViewById(R.id.textView1)).setText(results.get(position).getdDocTitle());
			
			return rView;
		}

		
		
	}
	private final class SearchTask extends AsyncTask<String, Integer, ResponseInfoBean> 
	{
		String keyword;
		public SearchTask()
		{
			
		}
		@Override
		protected void onPostExecute(ResponseInfoBean result)
		{
			
			if (result!=null) {
				// responseInfo keeps the whole first-page response; a null list adds no rows, but
				// totalPages and pageIndex still update.
				responseInfo=result;
				if (result.getList() != null)
					results.addAll((ArrayList<ResponseBean>) result.getList());
				resultAdapter.notifyDataSetChanged();
				
				// getTotalPage must be numeric or Integer.parseInt throws. A failed search leaves
				// totalPages at 0, so LoadMoreSearchTask never sends a request.
				totalPages=Integer.parseInt(result.getTotalPage());
				pageIndex++;
			}
			else {
				Toast.makeText(SearchResultActivity.this, getString(R.string.search_result_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
		}
		
		@Override
		protected ResponseInfoBean doInBackground(String... params) {
			return search(params);
		}
		
		private ResponseInfoBean search(String... params)
		{
			try 
			{
				keyword=params[0];
				ApiClient client=new ApiClient();
				// The fixed "1" means this task always fetches the first page, whatever pageIndex
				// holds.
				ResponseInfoBean response = client.searchDocuments(
						getApplicationContext().getString(R.string.sysnum_en_cn), 
						getApplicationContext().getString(R.string.indexdb_en_cn), 
						params[0], params[1],"20", "1");
				return response;
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}
	}
}
