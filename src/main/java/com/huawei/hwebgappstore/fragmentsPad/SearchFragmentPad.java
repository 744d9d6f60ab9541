/*
 * Shows hot search words and paged search results. onActivityCreated starts HotWordsTask, which
 * replaces hotWords and refreshes its list. The edit box, hot word list, radio group, result list
 * and pull-up refresh each get a listener object constructed with this fragment. SearchTask loads
 * page 1 for a keyword, replaces resultItems, records totalPage and sets pageIndex to 2;
 * LoadMoreTask appends page pageIndex and advances it. The tasks and ResultAdapter share
 * resultItems, pageIndex, totalPage and responseInfo, and LoadMoreTask fetches nothing until a
 * SearchTask has set totalPage above zero.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.jsonbean.ResponseInfoBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SearchFragmentPad extends EBGBaseFragmentPad {
	View rootView12;
	ListView searchList;
	EditText searchEdit;
	ArrayList<String> hotWords = new ArrayList<String>();
	HotWordAdapter hotAdapter;
	PullToRefreshListView resultList;
	ResultAdapter resultAdapter;
	ArrayList<ResponseBean> resultItems = new ArrayList<ResponseBean>();
	RadioGroup radioGroup;
	String searchKeyword = "";
	String pendingKeyword = "";
	/**
	 * Next page to request: a successful search leaves it at 2, and each non-empty extra page
	 * raises it by one.
	 */
	int pageIndex = 1;
	FragmentManager fragmentManager;
	ResponseInfoBean responseInfo;
	/**
	 * Zero until a search succeeds; LoadMoreTask only checks that it is above zero and never
	 * compares pageIndex against it.
	 */
	int totalPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView12 = inflater.inflate(R.layout.searchfragment_layout_pad, null);
		searchList = (ListView)rootView12.findViewById(R.id.search_list);
		radioGroup = (RadioGroup)rootView12.findViewById(R.id.radiogroup);
		resultList = (PullToRefreshListView)rootView12.findViewById(R.id.searchresult_listview);
		searchEdit = (EditText)rootView12.findViewById(R.id.search_et);
		return rootView12;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentManager = getFragmentManager();
		hotAdapter = new HotWordAdapter(getActivity(), hotWords);
		searchList.setAdapter(hotAdapter);
		searchList.setOnItemClickListener(new HotWordItemClickListener(this));
		
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		resultList.setScrollingWhileRefreshingEnabled(true);
		// Pulling only from the end of the list means the gesture loads more results rather than
		// refreshing from the top.
		resultList.setMode(PullToRefreshBase.b.PULL_FROM_END);
		resultList.a(true, true).setPullLabel(getString(R.string.continue_downpull));
		resultList.a(true, true).setReleaseLabel(getString(R.string.release_downpull));
		resultList.a(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		resultAdapter = new ResultAdapter(getActivity());
		resultList.setAdapter(resultAdapter);
		HotWordsTask hotWordsTask = new HotWordsTask();
        // An empty keyword is passed on to getHotWords as the first argument.
        hotWordsTask.execute("");
		radioGroup.setOnCheckedChangeListener(new SearchTypeChangeListener(this));
		resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
		resultList.setOnRefreshListener(new SearchResultRefreshListener(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private final class HotWordAdapter extends BaseAdapter {
		
		/**
		 * This is the same list object as hotWords, so HotWordsTask clearing and refilling that
		 * list shows here after notifyDataSetChanged.
		 */
		ArrayList<String> words;
		Context context;

		public HotWordAdapter(Context context,ArrayList<String> items) {
			this.context = context;
			this.words = items;
		}

		@Override
		public int getCount() {
			return words.size();
		}

		@Override
		public Object getItem(int position) {
			return words.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call; convertView is replaced, not reused.
			convertView =((Activity) context).getLayoutInflater()
					.inflate(R.layout.searchhot_listitem_pad, null);
			TextView textView = (TextView) convertView.findViewById(R.id.textTitle);
			textView.setText(words.get(position));
			return convertView;
		}
	}
	/**
	 * Shows the titles of the search results.
	 */
	private final class ResultAdapter extends BaseAdapter {

		Context context;

		public ResultAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the outer resultItems directly, so the search tasks change its contents
			// without handing it a new list.
			return resultItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers needing the result must index
			// resultItems themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.search_result_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(resultItems.get(position).getdDocTitle());
			return view;
		}
	}
	/**
	 * Loads the hot search words.
	 */
	private final class HotWordsTask extends AsyncTask<String, Void, String[]> {

    	String keyword;
        @Override
        protected String[] doInBackground(String... params) {
        	String[] result = null;
        	try {
        		keyword = params[0];
        		// The language string chooses the lang parameter: "Enterprise_WebAsset" sends zh,
        		// any other value sends en.
        		if(getString(R.string.language).equals("Enterprise_WebAsset")) {
					ApiClient apiClient = new ApiClient();
					result = apiClient.getHotWords(keyword, "&lang=zh");
				} else {
					ApiClient apiClient = new ApiClient();
					result = apiClient.getHotWords(keyword, "&lang=en");
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
            
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
			// A non-null array replaces the whole word list, so an empty array clears it without a
			// toast.
			if (result != null) {
				hotWords.clear();
				for (int i = 0; i < result.length; i++) {
					hotWords.add(result[i]);
				}
				hotAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.search_hotword_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}
            super.onPostExecute(result);
        }
    }
	final class LoadMoreTask extends
			AsyncTask<String, Void, ResponseInfoBean> {

		@Override
		protected ResponseInfoBean doInBackground(String... params) {
			ResponseInfoBean result = null;
			try {
				// With totalPage still 0, no request is made and null is returned, which
				// onPostExecute reports as a failed load.
				if (totalPage > 0) {
					ApiClient apiClient = new ApiClient();
					// params[0] and params[1] go to search unchanged, with a page size of "20" and
					// the current pageIndex as the page number.
					result = apiClient.search(getActivity().getString(
							R.string.sysnum_en_cn), getActivity().getString(
							R.string.indexdb_en_cn), params[0], params[1],
							"20", String.valueOf(pageIndex));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure returns a fresh bean instead of null, so onPostExecute takes the
				// non-null branch; neither of that branch's paths shows a toast.
				result = new ResponseInfoBean();
				result.setTotal(String.valueOf(pageIndex));
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				if (result.getList() != null && result.getList().size() > 0) {
					responseInfo = result;
					resultItems.addAll((ArrayList<ResponseBean>) responseInfo.getList());
					resultAdapter.notifyDataSetChanged();
					resultList.i();
					// pageIndex advances only after a non-empty page, so an empty or failed page
					// is requested again on the next pull.
					pageIndex++;
				} else {
					resultList.i();
				}
			} else {
				resultList.i();
				Toast.makeText(getActivity(),
						getString(R.string.more_data_acquirefail), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}
	final class SearchTask extends
		AsyncTask<String, Void, ResponseInfoBean> {

    	String keyword;
    	
        @Override
        protected ResponseInfoBean doInBackground(String... params) {
        	ResponseInfoBean result = null;
			try {
				keyword = params[0];
					ApiClient apiClient = new ApiClient();
					result = apiClient.search(getActivity().getString(
							R.string.sysnum_en_cn), getActivity().getString(
							R.string.indexdb_en_cn), params[0], params[1],
							"20", "1");
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
            return result;
        }

        @Override
        protected void onPreExecute() {
			super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(ResponseInfoBean result) {
			if (result != null) {
				// Reset to 1 and raised to 2 below, so the first LoadMoreTask after this search
				// asks for page 2.
				pageIndex = 1;
				responseInfo = result;
				// Old results are dropped before adding, so each new search replaces the list
				// rather than extending it.
				resultItems.clear();
				if (responseInfo.getList() != null)
					resultItems.addAll((ArrayList<ResponseBean>) responseInfo.getList());
				resultAdapter.notifyDataSetChanged();
				// The total page count comes from the response as a string; any value above zero
				// enables LoadMoreTask.
				totalPage = Integer.parseInt(result.getTotalPage());
				pageIndex++;
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.search_result_acquirefail), Toast.LENGTH_SHORT)
						.show();
			}
            super.onPostExecute(result);
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts under "ProductListScreen" here and ends under the same name in
		// onPause.
		MobclickAgent.onPageStart("ProductListScreen");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductListScreen");
	}
}
